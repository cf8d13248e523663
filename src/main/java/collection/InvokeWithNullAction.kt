/*
 * Function object that calls the given ApiCallback with null.
 */
package collection

internal object InvokeWithNullAction : (ApiCallback<Void>) -> Unit {
    override fun invoke(callback: ApiCallback<Void>) = callback(null)
}

/*
 * Declares a single callback that receives one Boolean value when notified.
 */
package app.callback

interface BooleanCallback {
    fun onChanged(value: Boolean)
}

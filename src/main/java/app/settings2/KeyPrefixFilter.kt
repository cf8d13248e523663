/*
 * A predicate that accepts only keys starting with SB_MESSAGE_TEMPLATE_, compared
 * case-sensitively.
 */
package app.settings2

object KeyPrefixFilter: Function1<String, Boolean> {
    override fun invoke(k: String): Boolean {
        return k.startsWith("SB_MESSAGE_TEMPLATE_", false)
    }
}

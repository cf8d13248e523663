package viewmodel

/**
 * Base implementation of [CreationExtras] that allows changing its content.
 */
@Suppress("NewApi")
class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtras.Empty
) : CreationExtras() {

    /**
     * Entries are copied, so later changes here do not affect initialExtras.
     */
    init {
        extras.putAll(initialExtras.extras)
    }
}

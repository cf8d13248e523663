package app.runtime

/**
 * A value source of a fixed kind (AppUtils): getValue reads the kind's value, identity hands an
 * int back unchanged.
 */
interface Transformer {
    fun getValue(): Any?

    fun identity(n: Int): Int
}

package app.types

/**
 * A declared type as AppUtils.hashType reads it: its qualified name, and its nodes (the count
 * first, then each node by index).
 */
interface TypeElement {
    fun getQualifiedName(): String?

    fun getDeclaration(): Any?

    fun readInt(): Int

    fun readNode(index: Int): TypeElement
}

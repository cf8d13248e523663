package app.schema.internal

import app.schema.TypeElement

/** A nullable form of another element. */
interface NullableElement : TypeElement {
    val wrapped: TypeElement
}

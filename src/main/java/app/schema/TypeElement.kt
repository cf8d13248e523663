package app.schema

/** An element of a described type; see KeyedElement and internal.NullableElement. */
interface TypeElement

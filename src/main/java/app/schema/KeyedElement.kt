package app.schema

import app.reflect.MethodKey

/** An element that names the method it is read through. */
interface KeyedElement : TypeElement {
    val methodKey: MethodKey
}

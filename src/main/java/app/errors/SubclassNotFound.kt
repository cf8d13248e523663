package app.errors

import kotlinx.serialization.SerializationException
import kotlin.reflect.KClass

/**
 * Fails a polymorphic read or write whose subclass has no registered serializer; a null name means
 * the class discriminator was missing.
 */
fun throwSubclassNotFound(subClassName: String?, baseClass: KClass<*>): Nothing {
    val scope = "in the polymorphic scope of '${baseClass.simpleName}'"
    throw SerializationException(
        if (subClassName == null) {
            "Class discriminator was missing and no default serializers were registered $scope."
        } else {
            "Serializer for subclass '$subClassName' is not found $scope.\n" +
                "Check if class with serial name '$subClassName' exists and serializer is registered in a corresponding SerializersModule."
        }
    )
}

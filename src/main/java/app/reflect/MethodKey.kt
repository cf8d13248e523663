package app.reflect

/** Names one method: its name and the qualified names of its parameter types. */
data class MethodKey(val name: String, val parameterTypes: List<String>)

package app.channel

/**
 * An include or exclude filter.
 */
enum class InclusionFilter(val value: String) {
   /**
    * Callers read value for the string form, independent of the constant name.
    */
   INCLUDE("include"),
   EXCLUDE("exclude");

    companion object
}

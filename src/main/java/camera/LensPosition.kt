/*
 * Defines exactly three lens positions as singleton objects, each returning its
 * sealed-class-qualified name from toString.
 */
package camera

sealed class LensPosition {
    object Front : LensPosition() {
        override fun toString(): String = "LensPosition.Front"
    }

    object Back : LensPosition() {
        override fun toString(): String = "LensPosition.Back"
    }

    object External : LensPosition() {
        override fun toString(): String = "LensPosition.External"
    }
}

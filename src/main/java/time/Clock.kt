package time

/** The wall clock that stats stamp their times with, in milliseconds. */
object Clock {
    @JvmStatic
    fun now(): Long = System.currentTimeMillis()
}

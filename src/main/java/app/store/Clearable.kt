/*
 * The single clear operation shared by the three store interfaces and DatabaseTask.
 */
package app.store

interface Clearable {
    fun clear()
}

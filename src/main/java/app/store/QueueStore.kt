/*
 * A Clearable store contract whose one method returns an untyped, nullable list.
 */
package app.store

interface QueueStore : Clearable {
    fun loadBatch(taskTypes: ArrayList<String?>?): List<*>?
}

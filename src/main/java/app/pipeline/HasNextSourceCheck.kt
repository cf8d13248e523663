/*
 * Reports whether another source follows the one at index in the list.
 */
package app.pipeline

import source.MediaSource

class HasNextSourceCheck(
    val index: Int,
    val sources: List<MediaSource>
) : () -> Any? {
    /**
     * With three sources, indices 0 and 1 give true and 2 gives false; an empty list has lastIndex
     * -1 and so gives false.
     */
    override fun invoke() = index < sources.lastIndex
}

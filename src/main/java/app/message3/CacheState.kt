/*
 * Cache marker that is either empty or a chunk tagged with fromChunk; isFromChunk treats the empty
 * state as true.
 */
package app.message3

internal sealed class CacheState {

    fun isFromChunk(): Boolean {
        return this is CacheStateEmpty || (this is CacheStateChunk && this.fromChunk) // Empty cache is from chunk.
    }

    object CacheStateEmpty : CacheState()

    data class CacheStateChunk(val fromChunk: Boolean) : CacheState() {
        override fun toString(): String {
            return "Cache(fromChunk=$fromChunk)"
        }
    }
}

internal typealias CacheStateEmpty = CacheState.CacheStateEmpty
internal typealias CacheStateChunk = CacheState.CacheStateChunk

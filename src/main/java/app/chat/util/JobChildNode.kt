/*
 * Base for handler nodes owned by a JobImpl: a node either is the job's whole state or sits in the
 * job's node list, and dispose detaches it from whichever holds it, using compare-and-set retries
 * on the shared atomic fields.
 */
package app.chat.util

import fold.ListNode
import fold.RemovedNode

public abstract class JobChildNode : ListNode(), DisposeHandle, JobState {
    public lateinit var job: JobImpl

    public final override fun isHandlerActive(): Boolean = true

    public final override fun getNextNode(): NodeList? = null

    /**
     * Reads the lateinit job, so calling it before job is assigned throws
     * UninitializedPropertyAccessException.
     */
    public final override fun toString(): String =
        javaClass.simpleName + "@" + ConfigValueProvider.identityHashHex(this) +
            "[job@" + ConfigValueProvider.identityHashHex(job) + "]"

    public abstract fun handlesCancellation(): Boolean

    public abstract fun onCancellation(cause: Throwable?)

    public open fun getParent(): JobHandle = job

    public final override fun dispose() {
        val job = this.job
        while (true) {
            val state = JobImpl.stateUpdater.get(job)
            // A non-node state with a non-null next node is treated as a list; any other non-node
            // state means this node is no longer attached, and nothing is done.
            if (state !is JobChildNode) {
                // the job keeps a list of nodes: unlink this node from it
                if (state is JobState && state.getNextNode() != null) {
                    while (true) {
                        val next = ListNode.nextUpdater.get(this)
                        if (next is RemovedNode) return
                        if (next === this) return
                        val nextNode = next as ListNode
                        // The RemovedNode marker is cached on the successor, so retries reuse one
                        // instance.
                        var removed = ListNode.removedUpdater.get(nextNode) as RemovedNode?
                        if (removed == null) {
                            removed = RemovedNode(nextNode)
                            ListNode.removedUpdater.set(nextNode, removed)
                        }
                        do {
                            if (ListNode.nextUpdater.compareAndSet(this, next, removed)) {
                                nextNode.unlink()
                                return
                            }
                        } while (ListNode.nextUpdater.get(this) === next)
                    }
                }
                return
            }
            // Another node holds the state, so this one is already detached.
            if (state !== this) return
            // this node is the job's only state: reset the job to the empty state
            do {
                if (JobImpl.stateUpdater.compareAndSet(job, state, JobStates.emptyState)) return
            } while (JobImpl.stateUpdater.get(job) === state)
        }
    }
}

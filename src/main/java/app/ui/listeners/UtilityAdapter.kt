/*
 * Supplies flag values, resolves host names and ignores fragment host attachment on instances.
 * Static helpers handle ripple backgrounds, coroutine plumbing and view-tree pooling. On an
 * instance, `kind` picks which flag value supply() returns, and four shared presets fix that
 * choice. awaitTask resumes a suspended caller once a PendingTask finishes, using interceptedOf
 * for the caller. releasePoolingContainers drives a view sequence through createUnintercepted.
 * handleCoroutineException passes a coroutine failure to each registered handler and then to the
 * thread's uncaught handler.
 */
package app.ui.listeners

import analytics.FlagRegistry
import analytics.FlagSupplier
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.View
import awaiting.ImmediateExecutor
import awaiting.TaskCompletionResumer

import androidx.core.view.e1_2
import androidx.datastore.preferences.protobuf.l1_2
import androidx.fragment.app.w_2

import com.google.android.gms.internal.measurement.ee_2
import com.google.android.gms.internal.measurement.fe_2
import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.vd_2
import com.cyvavik.gorgulho.R
import coroutines.Continuation
import coroutines.CoroutineContext
import coroutines.EmptyCoroutineContext
import coroutines.intrinsics.RestrictedStartContinuation
import coroutines.intrinsics.RestrictedWrapperContinuation
import coroutines.intrinsics.StartContinuation
import coroutines.intrinsics.WrapperContinuation
import coroutines.jvm.BaseContinuationImpl
import coroutines.jvm.ContinuationImpl
import dispatch.SuspendableContinuation
import exceptions.ContextDiagnosticException
import exceptions.ExceptionHandlers
import functions.Function2
import navigation.FragmentCallback
import network.HostResolver
import pooling.ListenerHolder
import sequences.BuilderIterator
import tasks.PendingTask

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Only supply() reads `kind`; lookup and onHostAttached behave the same for every instance.
 */
open class UtilityAdapter(@JvmField val kind: Int) : FlagSupplier, FragmentCallback, HostResolver {

    /**
     * Each preset fixes the branch supply() takes: CONFIG_FLAG takes 2, FEATURE_FLAG 3,
     * CONFIG_LIMIT 4, and ROLLOUT_FLAG the final branch.
     */
    companion object {
        @JvmField
        val CONFIG_FLAG = UtilityAdapter(2)

        @JvmField
        val FEATURE_FLAG = UtilityAdapter(3)

        @JvmField
        val CONFIG_LIMIT = UtilityAdapter(4)

        @JvmField
        val ROLLOUT_FLAG = UtilityAdapter(5)

        @JvmStatic
        fun applyRipple(v: View, content: Drawable?) {
            val outValue = TypedValue()
            // References are resolved, and getColor then reads outValue.resourceId, so the theme
            // attribute must point to a color resource rather than an inline value.
            v.context.theme.resolveAttribute(
                android.R.attr.colorControlHighlight,
                outValue,
                true
            )
            val rippleColor = intArrayOf(
                v.context.getColor(outValue.resourceId)
            )
            // A single empty state set matches every state, so the one highlight color applies
            // always. With no mask, the ripple is clipped to `content`, or unbounded when
            // `content` is null.
            val states = Array(1) { IntArray(0) }
            val colorStateList = ColorStateList(states, rippleColor)
            v.background = RippleDrawable(colorStateList, content, null)
        }

        @JvmStatic
        fun awaitTask(task: PendingTask<*>, continuation: Continuation<Any?>): Any? {
            // Fast path for a finished task. A stored exception is thrown before cancellation is
            // checked, and only a clean, uncancelled task returns its result without suspending.
            if (task.isComplete()) {
                val exception = task.getException()
                if (exception != null) {
                    throw exception
                }
                if (task.isCanceled()) {
                    throw CancellationException("Task $task was cancelled normally.")
                }
                return task.getResult()
            }
            // For a pending task, the caller is resumed through a cancellable wrapper around its
            // intercepted continuation. Completion is delivered on an immediate executor, and
            // whatever getResultOrSuspend gives back goes to the caller unchanged.
            val cancellable = SuspendableContinuation<Any?>(1, interceptedOf(continuation))
            cancellable.prepare()
            task.addOnCompleteListener(ImmediateExecutor, TaskCompletionResumer(cancellable))
            return cancellable.getResultOrSuspend()
        }

        // Walks the view and all its descendants and notifies their pooling listeners, last added first
        @JvmStatic
        fun releasePoolingContainers(root: View) {
            // The iterator is both receiver and completion of the sequence block, so each value
            // the block yields becomes its next element.
            val block = e1_2(root, null)
            val iterator = BuilderIterator<Any?>()
            iterator.nextStep = createUnintercepted(iterator, iterator, block)
            while (iterator.hasNext()) {
                val child = iterator.next() as View
                var holder = child.getTag(R.id.pooling_container_listener_holder_tag) as ListenerHolder?
                if (holder == null) {
                    holder = ListenerHolder()
                    child.setTag(R.id.pooling_container_listener_holder_tag, holder)
                }
                val listeners = holder.listeners
                // Listeners are notified from the highest index down, so for [A, B, C] the order
                // is C, B, A.
                for (index in listeners.lastIndex downTo 0) {
                    listeners[index].onRelease()
                }
            }
        }

        @JvmStatic
        fun createUnintercepted(
            receiver: Continuation<*>,
            completion: Continuation<Any?>,
            block: Function2<*, *, *>
        ): Continuation<*> {
            // A compiled suspend block builds its own continuation through create. Any other block
            // is wrapped: an empty context gets the restricted start continuation, and any other
            // context is carried into StartContinuation.
            if (block is BaseContinuationImpl) {
                return block.create(receiver, completion)
            }
            val context = completion.context
            if (context === EmptyCoroutineContext) {
                return RestrictedStartContinuation(completion, receiver, block)
            }
            return StartContinuation(completion, context, block, receiver)
        }

        @JvmStatic
        fun handleCoroutineException(exception: Throwable, context: CoroutineContext) {
            // Every handler is tried in turn, and a failing one does not stop the loop. Its
            // throwable goes to the thread's uncaught handler, as is if it is the original
            // exception. Otherwise it is wrapped in a RuntimeException that is passed to l1_2.f
            // together with the original.
            for (handler in ExceptionHandlers.handlers) {
                try {
                    handler.handle(exception)
                } catch (t: Throwable) {
                    // Use thread's handler if custom handler failed to handle exception
                    val currentException = if (exception === t) {
                        exception
                    } else {
                        RuntimeException("Exception while trying to handle coroutine exception", t).also {
                            l1_2.f(it, exception)
                        }
                    }
                    val thread = Thread.currentThread()
                    thread.uncaughtExceptionHandler.uncaughtException(thread, currentException)
                }
            }
            try {
                // Even after all handlers run, the exception is paired with a
                // ContextDiagnosticException for the context, with failures there ignored. It then
                // always reaches the current thread's uncaught handler.
                l1_2.f(exception, ContextDiagnosticException(context))
            } catch (ignore: Throwable) {
            }
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
        }

        @JvmStatic
        fun interceptedOf(continuation: Continuation<Any?>): Continuation<Any?> =
            (continuation as? ContinuationImpl)?.intercepted() ?: continuation

        @JvmStatic
        fun invokeWithWrapper(
            block: Function2<Any?, Any?, Any?>,
            receiver: Any?,
            completion: Continuation<Any?>
        ): Any? {
            val context = completion.context
            // Uses the same empty-context split as createUnintercepted. The block runs at once
            // with the wrapper as its continuation, and its return value is handed back directly.
            val wrapper: BaseContinuationImpl = if (context === EmptyCoroutineContext) {
                RestrictedWrapperContinuation(completion)
            } else {
                WrapperContinuation(completion, context)
            }
            return block.invoke(receiver, wrapper)
        }
    }

    override fun lookup(hostname: String): List<InetAddress> {
        // A NullPointerException from the system lookup is turned into an UnknownHostException
        // with the original as cause. Other exceptions pass through unchanged.
        try {
            return InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            val unknownHost = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            unknownHost.initCause(e)
            throw unknownHost
        }
    }

    override fun onHostAttached(host: w_2) {}

    override fun supply(): Any? {
        // Every branch reads FlagRegistry.flags before fetching its value. Kind 4 narrows its
        // value to Int, and any kind other than 2, 3 or 4 takes the last branch.
        when (kind) {
            2 -> {
                FlagRegistry.flags
                return kc_2.i.get().x()
            }
            3 -> {
                FlagRegistry.flags
                return vd_2.i.get().zza()
            }
            4 -> {
                FlagRegistry.flags
                return kc_2.i.get().y().toInt()
            }
            else -> {
                FlagRegistry.flags
                return (ee_2.i.a.a as fe_2).zza()
            }
        }
    }
}

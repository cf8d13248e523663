/*
 * Groups unrelated helpers: a SQL placeholder builder, Parcel writers that frame each field as a
 * section, camera teardown, and helpers for resuming coroutines and handling flow exceptions. The
 * Parcel writers share one layout. beginSection writes a header int that carries the field type,
 * then a zero length slot. endSection later seeks back and overwrites that slot with the payload's
 * byte count. Each writer skips a null value entirely, so no section is written for it.
 */
package app.store

import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import app.json.JsonHelper
import camera.CameraDevice
import camera.CameraSession
import dispatch.DispatchedContinuation
import dispatch.ThreadContextOps
import kotlinx.coroutines.flow.FlowCollector
import jobs.DispatchedTask
import jobs.UndispatchedContext
import kotlin.coroutines.Continuation
import maps.internal.IMapProjection

object AppUtils {
    var sharedInstance: IMapProjection? = null

    /**
     * Returns n question marks, comma-separated and in parentheses; for example, n=3 gives
     * "(?,?,?)". Zero or negative n gives an empty string, not "()".
     */
    fun placeholders(n: Int): String {
        val sb = StringBuilder()
        if (n > 0) {
            sb.append("(")
            for (i in 0 until n) {
                if (i > 0) sb.append(",")
                sb.append("?")
            }
            sb.append(")")
        }
        return sb.toString()
    }

    // Writes the section header with a zero length placeholder and returns where the payload starts.
    fun beginSection(out: Parcel, type: Int): Int {
        // -0x10000 sets the upper 16 bits, so the type must fit in the low 16 bits. For example,
        // type 5 gives 0xFFFF0005.
        val header = -0x10000 or type
        out.writeInt(header)
        out.writeInt(0)
        // The returned position is just past the length slot, which is where endSection expects
        // the payload to start.
        return out.dataPosition()
    }

    // Patches the length placeholder written by beginSection.
    fun endSection(out: Parcel, startPos: Int) {
        val endPos = out.dataPosition()
        val size = endPos - startPos
        // The slot sits 4 bytes before startPos. For example, a payload from 8 to 20 writes 12 at
        // offset 4, and then the position returns to 20 so writing continues after the section.
        out.setDataPosition(startPos - 4)
        out.writeInt(size)
        out.setDataPosition(endPos)
    }

    /**
     * A null array writes nothing. Otherwise the section holds the element count, then, for each
     * element, either 0 for null or the element's byte length followed by its own parcel data.
     */
    fun writeParcelableArraySection(
        out: Parcel,
        type: Int,
        array: Array<out Parcelable?>?,
        flags: Int
    ) {
        if (array == null) return
        val startPos = beginSection(out, type)
        val length = array.size
        out.writeInt(length)
        for (i in 0 until length) {
            val item = array[i]
            if (item == null) {
                out.writeInt(0)
            } else {
                val beginPos = out.dataPosition()
                // This 1 is only a placeholder. It is overwritten at beginPos with the element's
                // byte length once the element has been written.
                out.writeInt(1)
                val itemStartPos = out.dataPosition()
                item.writeToParcel(out, flags)
                val endPos = out.dataPosition()
                // Seeks back to patch the length, then returns to endPos so the next element
                // follows this one.
                out.setDataPosition(beginPos)
                out.writeInt(endPos - itemStartPos)
                out.setDataPosition(endPos)
            }
        }
        endSection(out, startPos)
    }

    fun writeParcelableSection(
        out: Parcel,
        type: Int,
        item: Parcelable?,
        flags: Int
    ) {
        if (item == null) return
        val startPos = beginSection(out, type)
        item.writeToParcel(out, flags)
        endSection(out, startPos)
    }

    fun writeBundleSection(out: Parcel, type: Int, bundle: Bundle?) {
        if (bundle == null) return
        val startPos = beginSection(out, type)
        out.writeBundle(bundle)
        endSection(out, startPos)
    }

    /**
     * Packs the type into the low 16 bits and the size into the upper 16 bits of a single int,
     * unlike beginSection, which writes a separate length int. For example, type 3 and size 8 give
     * 0x00080003.
     */
    fun writeHeader(out: Parcel, type: Int, size: Int) {
        out.writeInt(type or (size shl 16))
    }

    /**
     * Same layout as the array writer, but every element is written with flags 0.
     */
    fun writeListSection(out: Parcel, type: Int, list: List<Parcelable?>?) {
        if (list == null) return

        val startPos = beginSection(out, type)
        val length = list.size
        out.writeInt(length)
        for (i in 0 until length) {
            val item = list[i]
            if (item == null) {
                out.writeInt(0)
            } else {
                val beginPos = out.dataPosition()
                out.writeInt(1)
                val itemStartPos = out.dataPosition()
                item.writeToParcel(out, 0)
                val endPos = out.dataPosition()
                out.setDataPosition(beginPos)
                out.writeInt(endPos - itemStartPos)
                out.setDataPosition(endPos)
            }
        }
        endSection(out, startPos)
    }

    fun writeBinderSection(out: Parcel, type: Int, binder: IBinder?) {
        if (binder == null) return
        val startPos = beginSection(out, type)
        out.writeStrongBinder(binder)
        endSection(out, startPos)
    }

    fun writeStringSection(out: Parcel, type: Int, value: String?) {
        if (value == null) return
        val startPos = beginSection(out, type)
        out.writeString(value)
        endSection(out, startPos)
    }

    /**
     * Calls state.utils.logCaller before stopping the preview and again before releasing the
     * surface. The camera is released only after both of those steps, and executor.completion is
     * then replaced by a new instance.
     */
    fun releaseCamera(executor: CameraSession, state: CameraDevice) {
        state.utils.logCaller()
        state.camera.apply { stopPreview() }
        state.utils.logCaller()
        state.surface.apply { release() }
        state.camera.apply {
            release()
            executor.completion = JsonHelper.createActiveInstance()
        }
    }

    /**
     * Reads the task state once, then resumes with a failure if getException returns an exception
     * and with getSuccessfulResult otherwise. When dispatch is true, the continuation must be a
     * DispatchedContinuation, or the cast throws.
     */
    fun <T> resumeContinuation(task: DispatchedTask<T>, continuation: Continuation<T>, dispatch: Boolean) {
        val state = DispatchedTask.stateUpdater.get(task)
        val exception = task.getException(state)
        val result = if (exception != null) Result.failure<T>(exception) else Result.success(task.getSuccessfulResult(state))
        if (dispatch) {
            val dc = continuation as DispatchedContinuation<T>
            val context = dc.delegate.context
            val oldState = ThreadContextOps.updateThreadContext(context, dc.value)
            // An UndispatchedContext is created only when updateThreadContext returns something
            // other than NO_THREAD_CONTEXT. While that context is not yet completed, the finally
            // block leaves the thread context unrestored.
            val undispatchedCompletion = if (oldState !== ThreadContextOps.NO_THREAD_CONTEXT) UndispatchedContext.create(dc.delegate, context, oldState) else null
            try {
                dc.delegate.resumeWith(result)
            } finally {
                if (undispatchedCompletion == null || undispatchedCompletion.isCompleted) {
                    ThreadContextOps.restoreThreadContext(context, oldState)
                }
            }
            return
        }
        continuation.resumeWith(result)
    }

    /**
     * If block returns normally, nothing else happens and cause is not rethrown.
     */
    suspend fun <T> FlowCollector<T>.callSuspending(block: suspend (FlowCollector<T>, Throwable?) -> Unit, cause: Throwable?) {
        try {
            block(this, cause)
        } catch (e: Throwable) {
            // When block throws a different exception while handling cause, cause is added to it
            // as suppressed before the new one is rethrown; the same instance is never paired
            // with itself.
            if (cause !== null && cause !== e) {
                e.addSuppressed(cause)
            }
            throw e
        }
    }
}

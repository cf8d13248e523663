/*
 * Gathers unrelated static helpers called from Java through @JvmStatic: array copying and range
 * checks, view styling, request-parameter building, a type hash, and focus-mode names. An AppUtils
 * instance also serves as a Transformer and a BufferCopier, and its kind picks which source
 * getValue reads. The companion holds one shared instance for each kind from 0 to 3. hasFeature
 * reads ChatManager's session info at call time.
 */
package app.runtime

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import kotlin.Pair as Pair2
import app.buffer.BufferCopier
import io.fotoapparat.parameter.FocusMode
import app.chat.ChatManager
import app.filter.MessagePayloadFilter
import app.insets.InsetsListener
import logging.Logger
import app.message.FileMessageParams
import app.message3.FileMessageSyncTask
import app.types.TypeElement
import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.yd_2
import app.params.UploadableFileUrlInfo
import app.params.FileMessageCreateParams
import java.nio.ShortBuffer
import java.util.Arrays
import java.util.HashMap

open class AppUtils(@JvmField val kind: Int) : Transformer, BufferCopier {
    /**
     * Kinds 0, 1 and 2 read three different accessors of kc_2.i.get(), and kind 1's result is
     * narrowed with toInt(). Every other kind, including 3 or a negative value, falls through to
     * yd_2.i.get().
     */
    override fun getValue(): Any? = when (kind) {
    0 -> { kc_2.i.get().v() }
    1 -> { kc_2.i.get().n0().toInt() }
    2 -> { kc_2.i.get().K() }
    else -> { yd_2.i.get().zzh() }
}
override fun identity(n: Int): Int = n
    /**
     * Moves all remaining elements of src into dst from their current positions and advances both
     * positions; a dst with too little room throws BufferOverflowException.
     */
    override fun copyBuffer(src: ShortBuffer, dst: ShortBuffer) { dst.put(src) }
    companion object{
        @JvmField
        val KIND_ZERO = AppUtils(0)
        @JvmField
        val KIND_ONE = AppUtils(1)
        @JvmField
        val KIND_TWO = AppUtils(2)
        @JvmField
        val KIND_THREE = AppUtils(3)
        /**
         * Does nothing when the resource resolves to no drawable. From Android Q the public setter
         * takes the drawable; older versions get only the resource id, and any reflection failure
         * is swallowed, leaving the default cursor.
         */
        @JvmStatic
        fun setCursorDrawable(target: EditText, ctx: Context, resId: Int) {
            val drawable = ctx.getDrawable(resId)
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    target.textCursorDrawable = drawable
                } else {
                    try {
                        // Older platforms keep the cursor as a resource id in a hidden field
                        val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                        f.isAccessible = true
                        f.set(target, resId)
                    } catch (_: Throwable) { }
                }
            }
        }
        /**
         * Returns a fixed-size list, so set works but add and remove throw
         * UnsupportedOperationException.
         */
        @JvmStatic
        fun asListView (arr:Array<Any?>):List<Any?>{
            var list:List<Any?> = Arrays.asList(*arr)

            return list
        }
        @JvmStatic
        @JvmOverloads
        fun copyObjects(dstOffset: Int = 0, srcOffset: Int = 0, length: Int, src: Array<Any?>, dst: Array<Any?>) {
            System.arraycopy(src, srcOffset, dst, dstOffset, length - srcOffset)
        }
        @JvmStatic
        fun copyInts(dstOffset: Int, srcOffset: Int, src: IntArray, dst: IntArray, length: Int) {
            System.arraycopy(src, srcOffset, dst, dstOffset, length - srcOffset)
        }
        @JvmStatic
        fun copyBytes(byteArray: ByteArray, dstOffset: Int, srcOffset: Int, destination: ByteArray, length: Int) {
            System.arraycopy(byteArray, srcOffset, destination, dstOffset, length - srcOffset)
        }
        /**
         * checkRange runs first because Arrays.copyOfRange accepts a toIndex past the end and pads
         * with nulls; here that case throws instead. For a size of 5 and a toIndex of 7, the
         * message reads toIndex (7) is greater than size (5).
         */
        @JvmStatic
        fun copyOfRange(original: Array<Any?>, from: Int, toIndex: Int):Array<Any?> {
            checkRange(toIndex, original.size)
            return Arrays.copyOfRange(original, from, toIndex)
        }
        @JvmStatic
        fun checkRange(toIndex: Int, size: Int) {
            if (toIndex > size)throw IndexOutOfBoundsException(
                "toIndex (" + toIndex.toString() + ") is greater than size (" + size.toString() + ").")
        }
        /**
         * Returns null when neither the task's upload info nor params carries a file URL; when
         * both exist, the upload info's URL wins. The request id, file size and channel URL come
         * from the task, and the other fields come from params.
         */
        @JvmStatic
        internal fun buildFileMessage(task: FileMessageSyncTask, params2: FileMessageCreateParams): FileMessageParams?  {
            val params = params2
            val uploadableFileInfo = task.uploadableFileInfo
            var fileUrl = uploadableFileInfo.uploadableFileUrlInfo?.fileUrl ?: params.fileUrl
            if (fileUrl != null) {
                val channel = task.channel
                val fileMessage = task.payload
                // Without upload info, one is built from fileUrl and the message's auth flag,
                // size, name and mime type.
                return FileMessageParams(fileMessage.requestId, params.parentMessageId, channel.url, params.message, params.data, params.customType, params.mentionType, params.mentionedUserIds, params.pushNotificationDeliveryOption, params.metaArrays, params.appleCriticalAlertOptions, params.replyToChannel, params.isPinnedMessage, fileMessage.getFileSize(), listOf(uploadableFileInfo.uploadableFileUrlInfo?: UploadableFileUrlInfo(fileUrl, null, fileMessage.requireAuth, fileMessage.getFileSize(), fileMessage.getFileName(), fileMessage.getMimeType())),params.pollId)
            }
            return null
        }
        /**
         * Sets the slots from fromIndex up to but excluding toIndex to null; Arrays.fill throws
         * for a reversed or out-of-bounds range.
         */
        @JvmStatic
        fun clearRange(arrayOfObjects: Array<Any?>, fromIndex: Int, toIndex: Int) {
            Arrays.fill(arrayOfObjects, fromIndex, toIndex, null)
        }
        /**
         * Mixes the qualified name with the parameter array's content hash, then folds in each
         * node's name hash and then each node's declaration hash with multiplier 31, using 0 for
         * null. If readInt() returns 3 on each call, both loops visit nodes 0, 1 and 2 in that
         * order.
         */
        @JvmStatic
        fun hashType(typeName: TypeElement, paramTypeNames: Array<TypeElement>): Int {
            val nameHash = (typeName.getQualifiedName().hashCode() * 31) + paramTypeNames.contentHashCode()
            var namesHash = 1
            var remaining = typeName.readInt()
            while (remaining > 0) {
                namesHash = (namesHash * 31) + (typeName.readNode(typeName.readInt() - remaining).getQualifiedName()?.hashCode() ?: 0)
                remaining--
            }
            var declarationsHash = 1
            remaining = typeName.readInt()
            while (remaining > 0) {
                declarationsHash = (declarationsHash * 31) + (typeName.readNode(typeName.readInt() - remaining).getDeclaration()?.hashCode() ?: 0)
                remaining--
            }
            return (nameHash * 31 + namesHash) * 31 + declarationsHash
        }
        /**
         * Returns false when there is no session info or no feature set, not only when the feature
         * is missing.
         */
        @JvmStatic
        fun hasFeature(feature: String): Boolean {
            return ChatManager.sessionInfo?.features?.contains(feature) ?: false
        }
        /**
         * The when has no else branch, so any new FocusMode case must be added here for this to
         * compile.
         */
        @JvmStatic
        fun focusModeToString(focusMode: FocusMode): String = when(focusMode) {
            FocusMode.Auto -> "auto"
            FocusMode.Macro -> "macro"
            FocusMode.Fixed -> "fixed"
            FocusMode.Infinity -> "infinity"
            FocusMode.Edof -> "edof"
            FocusMode.ContinuousFocusVideo -> "continuous-video"
            FocusMode.ContinuousFocusPicture -> "continuous-picture"
        }
        @JvmStatic
        fun applyInsetsListener(owner: View, target: View, window: Window) {
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(owner, InsetsListener(target, owner, window))
        }
        @JvmStatic
        fun cloneMatrix(matrix: FloatArray): FloatArray {
            return matrix.clone()
        }
        /**
         * Derives from the current typeface, so the family is kept and only the style changes.
         */
        @JvmStatic
        fun setTypefaceStyle(textView: TextView, style: Int) {
            textView.typeface = Typeface.create(textView.typeface, style)
        }
        /**
         * Replaces the view's background; radii follows GradientDrawable's eight-value layout, an
         * x and y radius for each corner starting top-left.
         */
        @JvmStatic
        fun applyRoundedBackground(target: View, color: ColorStateList, radii: FloatArray) {
            target.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = radii
                setColor(color)
            }
        }
        /**
         * Adds a key only for each flag that is true, always with the value true. False flags
         * leave the map untouched, so an earlier value under the same key survives.
         */
        @JvmStatic
        fun addFilterParams(map: HashMap<String, String>, messagePayloadFilter: MessagePayloadFilter) {
            if (messagePayloadFilter.withSortedMetaArray) {
                map["with_sorted_meta_array"] = "true"
            }
            if (messagePayloadFilter.includeReactionsSummary) {
                map["include_reactions_summary"] = "true"
            }
            if (messagePayloadFilter.includeThreadInfo) {
                map["include_thread_info"] = "true"
            }
            if (messagePayloadFilter.includeParentMessageInfo) {
                map["include_parent_message_info"] = "true"
            }
        }
        @JvmStatic
        fun setTextStyle(target: TextView, ctx: Context, style: Int) {
            target.setTextAppearance(style)
        }
        /**
         * If channel differs from a and dto differs from b, the warning is logged and (a, null) is
         * returned. If only channel differs, the result is (a, null); if only dto differs, it is
         * (null, b). When both match, a null on either side returns (channel, dto), otherwise
         * (channel, null); for channel = a = x and dto = b = y, both non-null, the result is (x,
         * null).
         */
        @JvmStatic
        fun resolvePair(channel: Any?, a: Any?, dto: Any?, b: Any?): Pair2<Any?, Any?> {
            val result = Pair2(channel, dto)
            return when {
                channel != a && dto != b -> {
                    Logger.warn("Ignoring value: $b; overwritten by $a.")
                    Pair2(a, null)
                }
                channel != a -> Pair2(a, null)
                dto != b -> Pair2(null, b)
                channel == null || dto == null -> result
                else -> Pair2(channel, null)
            }
        }

    }
}

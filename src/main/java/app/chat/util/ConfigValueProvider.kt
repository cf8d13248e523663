/*
 * Holds a small ValueAdapter whose getValue result depends on the kind given to the constructor,
 * plus a companion of unrelated static helpers. The companion exposes five shared instances; kinds
 * 3 to 6 each read from a different source, and any other kind, including the 7 used by
 * booleanFlagSecond, falls to the default branch. The remaining helpers cover Json format checks,
 * duration conversion, theme-dependent colours used by the fallback template and loading layout
 * builders, draining a channel into a collector, debug strings, and reading or writing Bundle
 * values.
 */
package app.chat.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.datastore.preferences.protobuf.l1_2
import app.runtime.Registry
import app.runtime.ValueAdapter
import app.serialization.ValueCursor
import app.serialization.ValueSink
import channels.ProducerChannel
import com.google.android.gms.internal.measurement.cd_2
import com.google.android.gms.internal.measurement.dd_2
import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.pd_2
import com.google.android.gms.internal.measurement.qd_2
import com.google.android.gms.internal.measurement.vd_2
import com.google.android.gms.internal.measurement.wc_2
import com.google.android.gms.internal.measurement.xc_2
import com.cyvavik.gorgulho.R
import setup.ChatConstants
import drawable.DrawableUtils
import flow.Collector
import flow.FailingCollector
import fold.DispatchedStep
import json.JsonDecoder
import json.JsonEncoder
import template.model.Body
import template.model.BoxViewParams
import template.model.Dimension
import template.model.Margin
import template.model.Padding
import template.model.TemplateParams
import template.model.TextStyle
import template.model.TextViewParams
import template.model.ViewStyle
import theme.ThemeStyle
import time.DurationUnit
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation

/**
 * kind is fixed at construction and only selects a branch in getValue; there is no range check, so
 * an unknown value takes the else branch.
 */
open class ConfigValueProvider(@JvmField val kind: Int) : ValueAdapter {
    override fun getValue(): Any? = when (kind) {
        3 -> {
            val a1 = (wc_2.i.a.a as xc_2).a()
            a1
        }
        4 -> {
            val entries = Registry.entries
            kc_2.i.get().o0()
        }
        5 -> {
            val entries = Registry.entries
            vd_2.i.get().b().toInt()
        }
        6 -> {
            val entries = Registry.entries
            (cd_2.i.a.a as dd_2).zzc()
        }
        else -> {
            val zza = (pd_2.i.a.a as qd_2).zza()
            zza
        }
    }

    companion object {
        @JvmField
        val booleanFlagFirst = ConfigValueProvider(3)

        @JvmField
        val booleanFlagSecond = ConfigValueProvider(7)

        @JvmField
        val intFlagValue = ConfigValueProvider(5)

        @JvmField
        val longFlagSecond = ConfigValueProvider(6)

        @JvmField
        val longFlagValue = ConfigValueProvider(4)

        @JvmStatic
        fun requireJsonEncoder(encoder: ValueSink) {
            // Only verifies the type and returns nothing; a non-Json encoder fails with
            // IllegalStateException naming its runtime class.
            if ((encoder as? JsonEncoder) == null) {
                throw IllegalStateException(
                    "This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got " +
                        encoder::class
                )
            }
        }

        @JvmStatic
        fun asJsonDecoder(decoder: ValueCursor): JsonDecoder {
            return decoder as? JsonDecoder
                ?: throw IllegalStateException(
                    "This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got " +
                        decoder::class
                )
        }

        @JvmStatic
        fun convertDurationUnit(value: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
            val targetTimeUnit = targetUnit.timeUnit
            val sourceTimeUnit = sourceUnit.timeUnit
            // Counts how many target units fit in one source unit; for seconds to milliseconds
            // this is 1000, so 2.5 becomes 2500.0.
            val sourceInTargets = targetTimeUnit.convert(1L, sourceTimeUnit)
            // When the source unit is smaller, as with milliseconds to seconds, the count is 0 and
            // the code falls to the division below: 1500.0 becomes 1500.0 / 1000 = 1.5.
            if (sourceInTargets > 0L) {
                return value * sourceInTargets
            }
            // the source unit is smaller than the target unit: divide instead
            return value / sourceTimeUnit.convert(1L, targetTimeUnit)
        }

        @JvmStatic
        fun convertDurationUnit(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            // Unlike the Double overload, there is no division fallback; the result comes straight
            // from the target unit's convert call.
            return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
        }

        @JvmStatic
        fun createFallbackTemplate(context: Context, message: String): TemplateParams {
            val title = context.getString(R.string.sb_text_template_message_fallback_title)
            val description = context.getString(R.string.sb_text_template_message_fallback_description)
            // An empty message makes the first line show the fallback title and adds the
            // description line below; message "" yields two text views, title then description,
            // while "Hi" yields one.
            val hasMessage = message.length > 0
            // Colours always come from ThemeStyle.Default, whatever theme the caller otherwise
            // uses.
            val theme = ThemeStyle.Default
            val texts = arrayListOf(
                TextViewParams(
                    Dimension(1), Dimension(1), message.takeIf { it.length > 0 } ?: title,
                    TextStyle(getPrimaryTextColor(theme), 4), 178
                )
            )
            // without a message the title is followed by a description line
            if (!hasMessage) {
                texts.add(
                    TextViewParams(
                        Dimension(1), Dimension(1), description,
                        TextStyle(getSecondaryTextColor(theme), 4), 178
                    )
                )
            }
            val boxStyle = ViewStyle(getBackgroundColor(theme), 16, Margin(50), Padding(6, 6, 12, 12), 14)
            val boxes = listOf(BoxViewParams(Dimension(1), Dimension(1), boxStyle, texts, 34))
            return TemplateParams(Body(boxes))
        }

        @JvmStatic
        fun createLoadingLayout(context: Context, isCompact: Boolean, theme: ThemeStyle): FrameLayout {
            val layout = FrameLayout(context)
            // The compact flag only chooses between the values 274 and 294 passed to l1_2.k; the
            // width of -1 is MATCH_PARENT.
            val height = l1_2.k(layout.resources, if (isCompact) 274 else 294)
            layout.layoutParams = FrameLayout.LayoutParams(-1, height)
            val bar = ProgressBar(context)
            val size = l1_2.k(bar.resources, 36)
            // The progress bar is square, sized through the same helper, with gravity 17, which is
            // Gravity.CENTER inside the frame.
            bar.layoutParams = FrameLayout.LayoutParams(size, size, 17)
            var color = "#70000000"
            // Ordinal 1 switches to the light translucent tint; ordinals 0 and 2 keep the dark
            // one, the same pair getSecondaryTextColor uses.
            when (theme.ordinal) {
                0 -> {}
                1 -> color = "#70FFFFFF"
                2 -> {
                    val chatHandler = ChatConstants.initHandler
                }
                else -> throw NoWhenBranchMatchedException()
            }
            bar.indeterminateDrawable = DrawableUtils.createTintedDrawable(
                context, R.drawable.sb_progress,
                ColorStateList.valueOf(Color.parseColor(color))
            )
            layout.addView(bar)
            return layout
        }

        /** Sends every element of [channel] to [collector], cancelling the channel afterwards when [consume] is set. */
        @JvmStatic
        suspend fun <T> emitAllFromChannel(collector: Collector<T>, channel: ProducerChannel<T>, consume: Boolean) {
            // A FailingCollector rethrows its stored error before any element is read, so in that
            // case the channel is neither drained nor cancelled.
            if (collector is FailingCollector) {
                throw collector.error
            }
            // Any failure, whether from the iterator or from emit, is rethrown unchanged after the
            // optional cancel.
            try {
                val iterator = channel.buffer.BufferIterator()
                while (iterator.hasNext()) {
                    collector.emit(iterator.next())
                }
            } catch (e: Throwable) {
                if (consume) {
                    // A CancellationException is passed through as it is; any other error is
                    // wrapped, so cancel always receives a CancellationException whose cause is
                    // the original error.
                    val cause = e as? CancellationException
                        ?: CancellationException("Channel was consumed, consumer had failed").apply { initCause(e) }
                    channel.cancel(cause)
                }
                throw e
            }
            // Reached only when iteration finished normally, so cancel is then called with no
            // cause.
            if (consume) {
                channel.cancel(null)
            }
        }

        @JvmStatic
        fun getBackgroundColor(theme: ThemeStyle): Int {
            var color = "#EEEEEE"
            when (theme.ordinal) {
                0 -> {}
                1 -> color = "#2C2C2C"
                2 -> {
                    val chatHandler = ChatConstants.initHandler
                }
                else -> throw NoWhenBranchMatchedException()
            }
            return Color.parseColor(color)
        }

        @JvmStatic
        fun getSecondaryTextColor(theme: ThemeStyle): Int {
            // Colour strings carry the alpha byte first, so #70000000 is black at alpha 0x70;
            // ordinal 1 swaps to white at the same alpha.
            var color = "#70000000"
            when (theme.ordinal) {
                0 -> {}
                1 -> color = "#70FFFFFF"
                2 -> {
                    val chatHandler = ChatConstants.initHandler
                }
                else -> throw NoWhenBranchMatchedException()
            }
            return Color.parseColor(color)
        }

        @JvmStatic
        fun identityHashHex(value: Any?): String = Integer.toHexString(System.identityHashCode(value))

        @JvmStatic
        fun getPrimaryTextColor(theme: ThemeStyle): Int {
            // Primary text uses a higher alpha (0xE0) than the secondary colour (0x70), in both
            // the light and dark variants.
            var color = "#E0000000"
            when (theme.ordinal) {
                0 -> {}
                1 -> color = "#E0FFFFFF"
                2 -> {
                    val chatHandler = ChatConstants.initHandler
                }
                else -> throw NoWhenBranchMatchedException()
            }
            return Color.parseColor(color)
        }

        @JvmStatic
        fun toDebugString(continuation: Continuation<*>): String {
            if (continuation is DispatchedStep) {
                return continuation.toString()
            }
            // If toString itself throws, runCatching falls back to the class name, so an exception
            // from toString does not escape this method.
            return runCatching { continuation.toString() + "@" + identityHashHex(continuation) }
                .getOrElse { continuation.javaClass.name + "@" + identityHashHex(continuation) }
        }

        @JvmStatic
        fun putValue(bundle: Bundle, value: Any) {
            // Only Double and Long keep their type under the fixed key "value"; anything else,
            // such as Int 5 or true, is stored as the string "5" or "true".
            if (value is Double) {
                bundle.putDouble("value", value)
                return
            }
            if (value is Long) {
                bundle.putLong("value", value)
                return
            }
            bundle.putString("value", value.toString())
        }

        @JvmStatic
        fun getTypedValue(bundle: Bundle, key: String, type: Class<*>, defaultValue: Any?): Any? {
            // A missing key and a stored null both return defaultValue without any type check.
            val value = bundle.get(key) ?: return defaultValue
            // isAssignableFrom accepts subclasses, so a stored Long passes when type is Number but
            // fails with IllegalStateException when type is String.
            if (!type.isAssignableFrom(value.javaClass)) {
                val canonicalName = type.canonicalName
                throw IllegalStateException(
                    "Invalid conditional user property field type. '" + key + "' expected [" + canonicalName +
                        "] but was [" + value.javaClass.canonicalName + "]"
                )
            }
            return value
        }
    }
}

package app.callbacks

import android.hardware.camera2.TotalCaptureResult
import android.text.Editable

import app.channel.BaseChannel

import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor

import dl.b_2
import w.z_2

class LogHelper : ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter,
    ObjectConstructor<Any?>, z_2.f_2.a_2 {
    override fun countLength(editable: Editable?): Int =
        TextInputLayout.c(editable)

    override fun apply(size: CornerSize): CornerSize =
        MaskableFrameLayout.a(size)

    override fun construct(): Any? =
        ConstructorConstructor.c()

    override fun a(result: TotalCaptureResult): Boolean =
        z_2.b(result, false)

    companion object {
        @JvmStatic
        fun dropSuffix(suffixLength: Int, start: Int, text: String): String {
            // Example: "abcdef" with start 1 and suffix 2 gives "bcd". It throws if start exceeds
            // length minus suffixLength.
            return text.substring(start, text.length - suffixLength)
        }

        @JvmStatic
        fun isNonLoggingLevel(value: Int): Boolean {
            // Levels 1 to 3 give false, 4 and 5 give true, and any other value throws.
            return when (value) {
                1, 2, 3 -> false
                4 -> true
                5 -> true
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun getUserByUrl(
            repository: UserRepository,
            authUser: String,
            dbScope: Int,
        ): BaseChannel {
            // Bit value 2 of dbScope selects fetch, so 3 gives true and 1 gives false.
            return repository.getUser(authUser, (dbScope and 2) != 0)
        }

        @JvmStatic
        fun appendBooleanAndChar(
            builder: StringBuilder,
            state: Boolean,
            token: Char,
        ): String {
            // The builder is mutated, and the whole of its contents is returned, not just the
            // added part.
            builder.append(state)
            builder.append(token)
            return builder.toString()
        }

        @JvmStatic
        fun logAtLevel(
            logger: b_2,
            level: Int,
        ): Boolean {
            // Level 1 maps to 40, down to level 5 at 0. The names in the message below pair 1 with
            // ERROR and 5 with TRACE.
            val r = when (level) {
                1 -> 40
                2 -> 30
                3 -> 20
                4 -> 10
                5 -> 0
                else -> throw NullPointerException()
            }
            return when (r) {
                0 -> logger.i()
                10 -> logger.b()
                20 -> logger.g()
                30 -> logger.a()
                40 -> logger.f()
                else -> throw IllegalArgumentException(
                    "Level [" + when (level) {
                        1 -> "ERROR"
                        2 -> "WARN"
                        3 -> "INFO"
                        4 -> "DEBUG"
                        5 -> "TRACE"
                        else -> "null"
                    } + "] not recognized."
                )
            }
        }
    }
}

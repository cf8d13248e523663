/*
 * Groups small helpers: a Material text-length counter and corner-size operator, plus static
 * functions that trim strings, map log levels 1 to 5, read a user through a repository and append
 * to a builder. Both level helpers throw NullPointerException for any level outside 1 to 5.
 */
package app.callbacks

import android.text.Editable

import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout

import org.slf4j.Logger
import org.slf4j.spi.LocationAwareLogger

// The instance members are the Material defaults (a character counter that counts the text,
// corner sizes kept as they are: the stand-in has no relative corner sizes to clamp).
class LogHelper : ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter {
    /**
     * A null editable counts as 0 characters.
     */
    override fun countLength(editable: Editable?): Int =
        editable?.length ?: 0

    override fun apply(size: CornerSize): CornerSize =
        size

    companion object {
        @JvmStatic
        fun dropSuffix(suffixLength: Int, start: Int, text: String): String {
            // Drops start characters from the front and suffixLength characters from the end, so
            // dropSuffix(2, 1, "abcde") gives "bc". It throws if start exceeds text.length -
            // suffixLength.
            return text.substring(start, text.length - suffixLength)
        }

        @JvmStatic
        fun isNonLoggingLevel(value: Int): Boolean {
            return when (value) {
                1, 2, 3 -> false
                4 -> true
                5 -> true
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun <T> getUserByUrl(
            repository: UserRepository<T, *>,
            authUser: String,
            dbScope: Int,
        ): T? {
            // Only bit 2 of dbScope sets the fetch flag: dbScope 3 passes true and dbScope 1
            // passes false. authUser is handed over as the url argument.
            return repository.getUser(authUser, (dbScope and 2) != 0)
        }

        @JvmStatic
        fun appendBooleanAndChar(
            builder: StringBuilder,
            state: Boolean,
            token: Char,
        ): String {
            // The builder is changed in place and its whole content is returned, so a builder
            // holding "x" with true and ';' yields "xtrue;".
            builder.append(state)
            builder.append(token)
            return builder.toString()
        }

        @JvmStatic
        fun logAtLevel(
            logger: Logger,
            level: Int,
        ): Boolean {
            // Level 1 maps to ERROR_INT, down to level 5 at TRACE_INT. The names in the message below
            // pair 1 with ERROR and 5 with TRACE.
            val levelInt = when (level) {
                1 -> LocationAwareLogger.ERROR_INT
                2 -> LocationAwareLogger.WARN_INT
                3 -> LocationAwareLogger.INFO_INT
                4 -> LocationAwareLogger.DEBUG_INT
                5 -> LocationAwareLogger.TRACE_INT
                else -> throw NullPointerException()
            }
            // Answers only whether the logger has the mapped level switched on; nothing is logged
            // here.
            return when (levelInt) {
                LocationAwareLogger.TRACE_INT -> logger.isTraceEnabled
                LocationAwareLogger.DEBUG_INT -> logger.isDebugEnabled
                LocationAwareLogger.INFO_INT -> logger.isInfoEnabled
                LocationAwareLogger.WARN_INT -> logger.isWarnEnabled
                LocationAwareLogger.ERROR_INT -> logger.isErrorEnabled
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

/*
 * Holds two shared decimal formats built with root-locale symbols, so the decimal separator is a
 * dot whatever the device locale.
 */
package app.location;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Decimal formats using the root locale.
 */

@SuppressWarnings("WeakerAccess")
public final class CoordinateFormats {
    public static final DecimalFormat SIX_DECIMAL_FORMAT;
    public static final DecimalFormat TWO_DECIMAL_FORMAT;

    static {
        // No integer digit is required, so 0.5 prints as .500000; exactly six fraction digits are
        // always written.
        SIX_DECIMAL_FORMAT = new DecimalFormat(".000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        TWO_DECIMAL_FORMAT = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Rounding down truncates, so 1.239 formats as 1.23 rather than 1.24, while the six-digit
        // format keeps the default rounding.
        TWO_DECIMAL_FORMAT.setRoundingMode(RoundingMode.DOWN);
    }

}

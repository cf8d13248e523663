/*
 * Checks DateFormatter's ISO date and time conversions in the default time zone, along with
 * NumberFormatter's duration text and decimal text.
 */
package com.cyvavik.umovandroid.lib.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class FormattersTest {

    @Test
    public void isoDatesAreWrittenAndReadInLocalTime() {
        DateFormatter formatter = new DateFormatter();
        // The date is built from local calendar fields, so the round trip holds in any default
        // zone.
        Date date = new GregorianCalendar(2024, Calendar.MARCH, 7, 9, 5, 3).getTime();

        assertEquals("2024-03-07 09:05:03", formatter.parseDateToDateTimeISOFormat(date));
        assertEquals("2024-03-07", formatter.parseDateToOnlyDateISOFormat(date));
        assertEquals("09:05", formatter.parseDateToOnlyTimeWithoutSecondsISOFormat(date));
        assertEquals(date, formatter.parseISOFormatToDate("2024-03-07 09:05:03"));
        // A date-only string parses to local midnight of that day.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 7).getTime(), formatter.parseDateIsoFormatToOnlyDate("2024-03-07"));
    }

    @Test
    public void aDurationIsShownAsHoursMinutesAndSecondsBeyondOneDay() {
        NumberFormatter formatter = new NumberFormatter();
        assertEquals("00:00:00", formatter.convertMillisecondsToHoursMinutesAndSeconds(0));
        // 3723000 ms = 3723 s = 1 h 2 min 3 s.
        assertEquals("01:02:03", formatter.convertMillisecondsToHoursMinutesAndSeconds(3723000));
        // 90000000 ms = 25 h, so hours go past 24 instead of wrapping.
        assertEquals("25:00:00", formatter.convertMillisecondsToHoursMinutesAndSeconds(90000000));
    }

    @Test
    public void decimalsAreFormattedBeyondIntRangeAndInPlainNotation() {
        // A comma decimal separator is accepted, a value beyond int range keeps all its digits,
        // and two decimals pad .5 to .50.
        assertEquals("-12345678901.50", new NumberFormatter("-12345678901,5").toString(2, true));
        // With seven decimals, 1e-7 prints as plain 0.0000001, not in exponent form.
        assertEquals("0.0000001", new NumberFormatter("0.0000001").toString(7, false, true));
    }
}

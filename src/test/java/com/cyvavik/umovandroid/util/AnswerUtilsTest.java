package com.cyvavik.umovandroid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnswerUtilsTest {

    @Test
    public void aDurationAnswerIsWrittenAndReadBackPartByPart() {
        String answer = AnswerUtils.INSTANCE.formatAnswerDurationField("12", "5", "7");

        assertEquals("12:05:07", answer);
        assertEquals("05", AnswerUtils.INSTANCE.formatDurationField(answer, 1));
        assertEquals("00", AnswerUtils.INSTANCE.formatDurationField("12:05", 2));
        assertEquals("00", AnswerUtils.INSTANCE.formatDurationField(null, 0));
    }

    @Test
    public void aTypedAnswerLosesCarriageReturnsAndGetsItsEuroSignBack() {
        assertEquals("10\u20ac\nok", AnswerUtils.INSTANCE.formatAnswer("10\u0080\r\nok"));
    }
}

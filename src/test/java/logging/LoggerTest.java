/*
 * Checks that the shared Logger writes only messages at or above its level, and that a multi-pair
 * log call writes just one of its pairs.
 */
package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import kotlin.Pair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    /**
     * The singleton's level is captured when the test object is built and restored after each
     * test, so changing it here does not leak into other tests.
     */
    private final LogLevel saved = Logger.INSTANCE.getLevel();

    @After
    public void restore() {
        Logger.INSTANCE.setLevel(saved);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thresholdIsInclusiveAndOnlyTheLowestLoggablePairIsWritten() {
        // Clears logs from earlier tests so the counts below hold only this test's output.
        ShadowLog.clear();
        Logger.INSTANCE.setLevel(LogLevel.INFO);
        Logger.debug("below threshold");
        Logger.info("at threshold");
        // With the level at INFO, DEBUG is dropped, and of WARN and ERROR only the lower one,
        // WARN, is written.
        Logger.INSTANCE.log(LogTag.CONNECTION, new Pair<>(LogLevel.DEBUG, "debug detail"),
                new Pair<>(LogLevel.WARN, "warn summary"), new Pair<>(LogLevel.ERROR, "error"));

        List<ShadowLog.LogItem> defaultLogs = ShadowLog.getLogsForTag(LogTag.DEFAULT.tag());
        assertEquals(1, defaultLogs.size());
        assertTrue(defaultLogs.get(0).msg.endsWith("at threshold"));
        List<ShadowLog.LogItem> connectionLogs = ShadowLog.getLogsForTag(LogTag.CONNECTION.tag());
        assertEquals(1, connectionLogs.size());
        assertTrue(connectionLogs.get(0).msg.endsWith("warn summary"));
    }
}

/*
 * Checks the gap-fill rules of MessageCollectionUtils on built pages: a page shorter than the
 * requested size ends the fill, a full page goes on or stops depending on the target timestamp,
 * and the page's newest and oldest timestamps are found whichever way it is sorted.
 */
package collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.message2.BaseMessage;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** When the gap fill of a message collection asks for one more page (FillNextGapTask, FillPreviousGapTask). */
public class GapFillRuleTest {

    /**
     * Builds count messages on one channel whose timestamps rise by one from fromTs, e.g.
     * page(1000, 3) gives 1000, 1001, 1002.
     */
    private static List<BaseMessage> page(long fromTs, int count) {
        List<BaseMessage> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new BaseMessage("channel", i + 1, fromTs + i) { });
        }
        return list;
    }

    @Test
    public void shortPageEndsTheFill() {
        assertFalse(MessageCollectionUtils.INSTANCE.shouldFillMore2(page(1000, 99), 100, 5000));
    }

    @Test
    public void fullPageGoesOnUntilItReachesTheTarget() {
        List<BaseMessage> full = page(1000, 100); // 1000..1099
        assertTrue(MessageCollectionUtils.INSTANCE.shouldFillMore2(full, 100, 5000));
        // The target 1050 already lies inside 1000..1099, so the same full page no longer asks for
        // more.
        assertFalse(MessageCollectionUtils.INSTANCE.shouldFillMore2(full, 100, 1050));
    }

    @Test
    public void edgesAreTakenFromTheEndsInEitherOrder() {
        List<BaseMessage> descending = page(1000, 3);
        java.util.Collections.reverse(descending);
        // Reversed, the list runs 1002, 1001, 1000, yet the latest is still 1002 and the oldest
        // 1000.
        assertEquals(1002L, MessageCollectionUtils.INSTANCE.getLatestTs2(descending));
        assertEquals(1000L, MessageCollectionUtils.INSTANCE.getOldestTs2(descending));
    }
}

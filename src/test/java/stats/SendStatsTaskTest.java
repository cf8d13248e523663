/*
 * Runs a SendStatsTask under Robolectric against a real daily stat storage and a StatCollector
 * whose sender is a lambda that records each batch. One local-cache stat stamped a day back is
 * stored, and the task is called once on the test thread. The test expects exactly one batch
 * holding that one stat, and nothing left to take from storage afterwards.
 */
package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.result.ChannelResult;
import app.stats2.LocalCacheStat;
import app.stats2.Stat;
import app.stats2.StatConfig;
import app.stats2.StatConfigType;
import app.stats2.StatType;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendStatsTaskTest {

    @Test
    public void theDailyCollectorSendsADayOfStatsBelowTheLowerThreshold() {
        DailyStatStorage storage = new DailyStatStorage(RuntimeEnvironment.getApplication(), "app1");
        storage.append(new LocalCacheStat(true, null, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        List<List<? extends Stat>> sent = new ArrayList<>();
        // The sender keeps every batch it is given and answers with a success result wrapping an
        // empty JSON object, so the collector sees the send as having worked.
        StatCollector collector = new StatCollector(StatConfigType.DAILY, storage, stats -> {
            sent.add(stats);
            return new ChannelResult.ChannelSuccess<>(new JsonObject());
        }, true, true);

        // One stored day is below the default lower threshold of 10.
        new SendStatsTask(collector, Collections.singleton(StatType.FEATURE_LOCAL_CACHE), new StatConfig()).call();

        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).size());
        // The sent day is marked and not offered again.
        assertTrue(storage.takeStats(1000).isEmpty());
        collector.destroy();
    }
}

package statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.util.ContextUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Delayed reports: events are stored first, then posted to the log host in batches of up to 50, each batch deleted
 * once the server answered, until the table is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayStatisticServiceTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void storedEventsGoOutInBatchesOf50AndAreDeleted() {
        for (int i = 0; i < 120; i++) {
            StatisticService.DELAY.onEvent(NewReportEvent.make(1001, Collections.<String, Object>singletonMap("index", i)));
        }
        StatisticService.DELAY.flush();

        ApiServerRule.waitFor(() -> {
            // The table is read on SCHEDULER, as the app does, so no read closes the database under a delete.
            FutureTask<Boolean> empty = new FutureTask<>(
                    () -> StatisticDatabaseManager.getInstance(ContextUtil.getContext()).queryEvents(50) == null);
            EventConstants.SCHEDULER.schedule(empty, 0, TimeUnit.MILLISECONDS);
            return server.state().getEvents().size() == 120 && empty.get();
        });
        assertEquals(Arrays.asList(50, 50, 20), server.state().getEventBatches());
        assertTrue(server.state().getEvents().get(0).toString().contains("\"index\""));
    }
}

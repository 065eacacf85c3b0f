package statistic;

import java.util.Map;

/**
 * Sends statistic events. INSTANT posts each event at once (and hands it to DELAY if that fails);
 * DELAY stores events in the statistic table and uploads them in batches on flush().
 */
public interface StatisticService {

    StatisticService INSTANT = new InstantStatisticService();

    StatisticService DELAY = new DelayStatisticService();

    void report(int eventId, Map<String, Object>... extraParams);

    void onEvent(NewReportEvent event);

    void flush();
}

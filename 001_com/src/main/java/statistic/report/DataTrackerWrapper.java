package statistic.report;

import com.norvarel.platform.datatracker.DataTracker;

import statistic.NewReportEvent;
import statistic.StatisticService;

/**
 * Sends one report: report() hands it to the DataTracker, which stores it and uploads it with the
 * next batch; reportNow() posts it at once through StatisticService.INSTANT.
 * Example: DataTrackerWrapper.create().cmd(119).event(NewReportEvent.make(119, body)).report();
 */
public class DataTrackerWrapper {

    private int cmd;
    private NewReportEvent event;

    private DataTrackerWrapper() {
    }

    public static DataTrackerWrapper create() {
        return new DataTrackerWrapper();
    }

    public DataTrackerWrapper cmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    public DataTrackerWrapper event(NewReportEvent event) {
        this.event = event;
        return this;
    }

    public void report() {
        if (event == null) {
            return;
        }
        DataTracker.newEvent().cmd(cmd).event(event).track();
    }

    public void reportNow() {
        if (event == null) {
            return;
        }
        StatisticService.INSTANT.onEvent(event);
    }
}

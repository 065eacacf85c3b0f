package com.norvarel.platform.datatracker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import selvirel.thread.QTThreadFactory;
import statistic.NewReportEvent;
import statistic.StatisticService;

/**
 * Collects tracked events and uploads them in batches. A tracked event is stored at once through
 * StatisticService.DELAY; the first event after an upload starts a timer, and when it fires every
 * stored event is uploaded. flush() uploads at once.
 * Example: DataTracker.newEvent().cmd(119).event(NewReportEvent.make(119, body)).track();
 */
public class DataTracker {

    /**
     * Events tracked within this window after the first one go up in the same batch.
     */
    private static final long UPLOAD_DELAY_SECONDS = 10;

    private static final DataTracker INSTANCE = new DataTracker();

    private final AtomicBoolean uploadScheduled = new AtomicBoolean(false);

    private DataTracker() {
    }

    public static DataTracker getInstance() {
        return INSTANCE;
    }

    public static EventBuilder newEvent() {
        return new EventBuilder();
    }

    /**
     * Uploads every stored event now.
     */
    public void flush() {
        StatisticService.DELAY.flush();
    }

    private void track(NewReportEvent event) {
        StatisticService.DELAY.onEvent(event);
        if (uploadScheduled.compareAndSet(false, true)) {
            QTThreadFactory.getScheduledThread().schedule(new Runnable() {
                @Override
                public void run() {
                    uploadScheduled.set(false);
                    flush();
                }
            }, UPLOAD_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    /**
     * One event on its way to the tracker: cmd(...) and event(...), then track().
     */
    public static class EventBuilder {
        private int cmd;
        private NewReportEvent event;

        public EventBuilder cmd(int cmd) {
            this.cmd = cmd;
            return this;
        }

        public EventBuilder event(NewReportEvent event) {
            this.event = event;
            return this;
        }

        /**
         * Hands the event to the tracker, with the builder's cmd (if one was given) written into
         * it. Without an event nothing is tracked.
         */
        public void track() {
            if (event == null) {
                return;
            }
            if (cmd != 0) {
                event.put("cmd", cmd);
            }
            INSTANCE.track(event);
        }
    }
}

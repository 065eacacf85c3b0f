/*
 * Puts report events into the local statistic database and uploads them later in batches of up to
 * 50. flush starts one upload loop, guarded by the uploading flag. reportTask reads a batch and
 * sends it as one JSON array. On a server response, reportBatch deletes those rows and runs
 * reportTask again, so the loop goes on until a query returns nothing. Every exit path clears the
 * flag so that a later flush can start a new loop. These exits are: no context, an empty batch, a
 * failure to build the body or send it, and a failed delete. A batch that fails to upload stays in
 * the database.
 */
package statistic;

import static statistic.EventConstants.SCHEDULER;
import static statistic.EventConstants.TAG;

import android.content.Context;
import android.text.TextUtils;

import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.QkdApi;
import com.selvirel.util.ContextUtil;
import com.renlenor.slog.SLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DelayStatisticService implements StatisticService {
    /**
     * True from the moment flush wins the compare-and-set until the loop ends. While it is true,
     * further flush calls start nothing.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);

    @Override
    public void report(int eventId, Map<String, Object>... extraParams) {
        onEvent(NewReportEvent.make(eventId, extraParams));
    }

    @Override
    public void onEvent(NewReportEvent event) {
        Context context = ContextUtil.getContext();
        if (context != null) {
            StatisticDatabaseManager.getInstance(context).enqueue(event);
        }
    }

    @Override
    public void flush() {
        // Only the caller that turns false into true schedules the task. Any other call returns at
        // once.
        if (uploading.compareAndSet(false, true)) {
            SCHEDULER.schedule(reportTask, 50, TimeUnit.MILLISECONDS);
        }
    }

    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            Context context = ContextUtil.getContext();
            if (context == null) {
                uploading.set(false);
                return;
            }

            // queryEvents also returns null when the read throws, so a read error ends the loop
            // here just as an empty table does.
            final List<NewReportEvent> events = StatisticDatabaseManager.getInstance(context).queryEvents(50);

            // reportBatch only clears the flag for a null or empty list, which ends the loop.
            if (events == null || events.isEmpty()) {
                reportBatch(events);
                return;
            }

            String jsonBody;
            try {
                JSONArray array = new JSONArray();
                for (NewReportEvent event : events) {
                    // Each stored JSON text is parsed back into an object, so the body is an array
                    // of objects rather than an array of quoted strings.
                    array.put(new JSONObject(event.toJson()));
                }
                jsonBody = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
                onReportFailed(events, e);
                return;
            }

            if (TextUtils.isEmpty(jsonBody)) {
                SLog.e(TAG, "build report events content failed, body = null");
                onReportFailed(events, new NullPointerException(""));
                return;
            }
            SLog.d(TAG, "延迟上报：" + jsonBody);

            QkdApi.getConfigApi().requestWithCallback(jsonBody, new Callback<EmptyResponse>() {
                @Override
                public void onResponse(Call<EmptyResponse> call, Response<EmptyResponse> response) {
                    SLog.d(TAG, "delay onSuccess " + response);

                    // Retrofit calls onResponse for any HTTP reply, including error status codes,
                    // so any reply causes the batch to be deleted.
                    DelayStatisticService.this.reportBatch(events);
                }

                @Override
                public void onFailure(Call<EmptyResponse> call, Throwable t) {
                    SLog.d(TAG, "delay onFailed");
                    // The rows are not deleted, so the same batch is sent again on the next flush.
                    onReportFailed(events, t);
                }
            });
        }
    };

    /**
     * 删除已上报的事件，删除成功后继续上报下一批
     */
    private void reportBatch(List<NewReportEvent> events) {

        Context context = ContextUtil.getContext();
        if (context == null) {
            uploading.set(false);
            return;
        }

        // 空
        if (events == null || events.isEmpty()) {
            uploading.set(false);
        } else {
            // The delete waits 50 ms on the shared scheduler. The created task is run directly
            // inside that scheduled runnable, not scheduled a second time.
            SCHEDULER.schedule(new Runnable() {
                @Override
                public void run() {
                    StatisticDatabaseManager.getInstance(context)
                            .createDeleteTask(events, new StatisticDatabaseManager.DeleteActionCallback() {
                                @Override
                                public void onDeleteSuccess() {
                                    SLog.d(TAG, "delete success, report next now!");
                                    // Goes on to the next batch on this thread. The flag stays
                                    // true.
                                    reportTask.run();
                                }

                                @Override
                                public void onDeleteFailed() {
                                    SLog.d(TAG, "delete failed~~~~");
                                    // Rows that could not be deleted stay in the table and are
                                    // uploaded again by a later loop.
                                    uploading.set(false);
                                }
                            })
                            .run();
                }
            }, 50, TimeUnit.MILLISECONDS);

        }

    }

    /**
     * 上报失败时重置上报状态
     */
    private void onReportFailed(List<NewReportEvent> events, Throwable t) {
        // Only the flag is reset. The batch stays stored for the next flush.
        uploading.set(false);
    }
}

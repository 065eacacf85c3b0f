/*
 * Sends each event by itself as a one-element JSON array, through the same config API call that
 * the delayed service uses. The send runs 50 ms later on the scheduled thread. If the network call
 * fails, the event goes to the delayed service, which stores it for a later batch upload.
 */
package statistic;

import static statistic.EventConstants.TAG;

import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.QkdApi;
import com.renlenor.slog.SLog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import selvirel.thread.QTThreadFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class InstantStatisticService implements StatisticService {

    @Override
    public void report(int eventId, Map<String, Object>... extraParams) {
        onEvent(NewReportEvent.make(eventId, extraParams));
    }

    @Override
    public void onEvent(NewReportEvent event) {
        QTThreadFactory.getScheduledThread().schedule(() -> {
                    try {
                        // Any exception while building or sending is printed and the event is
                        // dropped. Only the Retrofit onFailure path hands it to the delayed
                        // service.
                        sendImmediately(event, StatisticsUtil.getAppVersionCode(), StatisticsUtil.getAppVersionName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
        }, 50, TimeUnit.MILLISECONDS);
    }

    private void sendImmediately(NewReportEvent event, String appVersionCode, String appVersionName) throws JSONException {
        // toJson gives one object's JSON text, so the brackets give the same array shape as a
        // delayed batch that holds one event.
        String jsonBody = "[" + event.toJson() + "]";

        SLog.d(TAG, "立即上报：" + jsonBody);
        QkdApi.getConfigApi().requestWithCallback(jsonBody, new Callback<EmptyResponse>() {
            @Override
            public void onResponse(Call<EmptyResponse> call, Response<EmptyResponse> response) {
                SLog.d(TAG, "onSuccess " + response);
            }

            @Override
            public void onFailure(Call<EmptyResponse> call, Throwable t) {
                SLog.d(TAG, "onFailed");
                // DELAY.onEvent stores the event only if ContextUtil has a context at that moment;
                // otherwise it is lost.
                StatisticService.DELAY.onEvent(event);
            }
        });
    }

    /**
     * Nothing is queued here, so there is nothing to flush.
     */
    @Override
    public void flush() {

    }
}

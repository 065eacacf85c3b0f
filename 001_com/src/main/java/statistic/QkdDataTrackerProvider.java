/*
 * Gives the datatracker platform fixed settings and an upload hook. isEnabled returns false, there
 * are no extra params and no cache size, and one log URL serves both normal and real-time reports.
 * upload sends the content through the config API and turns the Retrofit result into a call on the
 * platform callback.
 */
package statistic;

import static statistic.EventConstants.TAG;

import com.norvarel.platform.datatracker.HttpRequestCallback;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;
import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.UrlConstants;
import com.renlenor.slog.SLog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 数据上报服务提供者
 */
public class QkdDataTrackerProvider implements IDataTrackerProvider {

    @Override
    public boolean isEnabled() {
        // Always false; nothing in this class can turn it on.
        return false;
    }

    @Override
    public String getProductName() {
        return "laotie";
    }

    @Override
    public String getLogTopic() {
        // The same text as StatisticsUtil.LOG_TOPIC, which fillCommonParams writes into every
        // event's topic field. Change both together.
        return "kanduoduo_client_log";
    }

    @Override
    public String getExtraParams() {
        return null;
    }

    @Override
    public long getMaxCacheSize() {
        return 0;
    }

    // 备用host，这里不用
    @Override
    public String getBackupUrl() {
        return null;
    }

    // 日志上报host
    @Override
    public String getReportUrl() {
        // Both report URLs build the same path on logHost, so normal and real-time reports go to
        // one endpoint.
        return UrlConstants.logHost + "/kdd_report";
    }

    // 实时上报host
    @Override
    public String getRealtimeReportUrl() {
        return UrlConstants.logHost + "/kdd_report";
    }

    // report的sign方法，这里不用
    @Override
    public String getSignKey() {
        return null;
    }

    @Override
    public IStrategy createStrategy() {
        // Each call returns a new strategy object.
        return new QkdStrategy();
    }

    @Override
    public void upload(String url, Map<String, String> map, String content, HttpRequestCallback callback) {

        // The content goes out through the same requestWithCallback call as the other services; url and
        // map do not affect the request.
        QkdApi.getConfigApi().requestWithCallback(content, new Callback<EmptyResponse>() {
            @Override
            public void onResponse(Call<EmptyResponse> call, Response<EmptyResponse> response) {
                SLog.d(TAG, "onSuccess " + response);
                // The callback may be null, so each result is checked before it is passed on.
                if (callback != null) {
                    // Retrofit calls onResponse for error status codes too, so the platform sees
                    // success and has to read the code itself.
                    callback.onSuccess(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<EmptyResponse> call, Throwable t) {
                SLog.d(TAG, "onFailed");
                if (callback != null) {
                    // The message is always the fixed text onFailed. The cause is in the
                    // Throwable.
                    callback.onFailed("onFailed", t);
                }
            }
        });
    }
}

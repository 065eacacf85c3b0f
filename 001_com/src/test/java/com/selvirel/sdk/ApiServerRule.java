package com.selvirel.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.api.IAccountApi;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.network.BaseNetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.ApiServer;
import stubs.server.ServerState;

/**
 * Starts the API server replacement on a free port for a test, points the app's hosts at it, and waits for the
 * events the app's APIs post.
 */
public class ApiServerRule extends ExternalResource {
    private static final long TIMEOUT_MS = 30000;

    private ApiServer server;
    private final List<Object> events = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        server = new ApiServer();
        server.start(0);
        UrlConstants.setBaseUrl("http://127.0.0.1:" + server.getPort());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void after() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    public ServerState state() {
        return server.getState();
    }

    /** Logs the phone in with the SMS code the server sent, as the login screen does, and keeps the member. */
    public void loginMember(String phone) {
        QkdApi.getAccountApi().getSmsCaptcha(phone, "1", "", "");
        String code = waitFor(() -> state().getSmsCode(phone));
        AccountEvent login = await(AccountEvent.class,
                QkdApi.getAccountApi().loginToServer(phone, code, "", IAccountApi.TYPE_PHONE).requestId);
        AccountUtil.getInstance().saveUser(((LoginResponse) login.data).getData());
    }

    @Subscribe
    public void onEvent(Object event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /**
     * Runs the main looper until the API posts its event for the request, and returns it.
     */
    public <T extends BaseNetworkEvent> T await(Class<T> type, int requestId) {
        return waitFor(() -> {
            synchronized (events) {
                for (Object event : events) {
                    if (type.isInstance(event) && ((BaseNetworkEvent) event).requestId == requestId) {
                        return type.cast(event);
                    }
                }
            }
            return null;
        });
    }

    /**
     * Runs the main looper until the condition gives a value (not null, not false).
     */
    public static <T> T waitFor(Callable<T> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
        return null;
    }
}

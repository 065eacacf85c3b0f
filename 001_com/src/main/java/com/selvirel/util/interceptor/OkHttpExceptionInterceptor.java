package com.selvirel.util.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Turns unchecked exceptions thrown while a call runs (bad header values, interceptor bugs,
 * platform errors inside OkHttp) into IOExceptions. OkHttp hands only IOExceptions to the call's
 * failure callback; anything else would crash the dispatcher thread and with it the app.
 */
public class OkHttpExceptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IOException("request " + chain.request().url() + " failed: " + e, e);
        }
    }
}

/*
 * OkHttp interceptor that writes a request and its response into one multi-line message and passes
 * it to the Logger in a single call. Level decides how much goes in: nothing, start lines,
 * headers, or bodies too. The request part is built before chain.proceed and the response part
 * after it, in the same StringBuilder; early returns for undecodable or binary response bodies log
 * what has been built so far. The static isOutOfMemory flag is shared by all instances, so once
 * reading one response body fails, every later body is replaced by an error line.
 */
package com.selvirel.sdk.network;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;

public final class CustomHttpLoggingInterceptor implements Interceptor {

    /**
     * Set to true when reading a response body as text throws anything; nothing in this class
     * resets it.
     */
    private static boolean isOutOfMemory = false;

    /**
     * Receives each finished message; DEFAULT forwards it to OkHttp's Platform logger at INFO.
     */
    public interface Logger {
        /**
         * 打印信息
         *
         * @param message 需要打印的信息
         */
        void log(String message);

        /**
         * 默认的打印类
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {
                Platform.get().log(Platform.INFO, message, null);
            }
        };

    }

    /**
     * Each level includes the output of the previous one: HEADERS adds headers to the BASIC start
     * lines, and BODY adds bodies to that.
     */
    public enum Level {
        /**
         * 不打印
         */
        NONE,
        /**
         * 打印请求行
         */
        BASIC,
        /**
         * 打印头部信息
         */
        HEADERS,
        /**
         * 打印全部的请求信息
         */
        BODY
    }

    public CustomHttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }


    public CustomHttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    private final Logger logger;

    /**
     * Rejecting null keeps intercept from ever seeing a null level; returning this allows chained
     * setup.
     */
    public CustomHttpLoggingInterceptor setLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * volatile so a level set on another thread is seen by the next request; intercept reads it
     * once into a local, so one exchange always logs at a single level.
     */
    private volatile Level level = Level.NONE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;

        Request request = chain.request();
        // NONE returns straight away: no buffering, timing or logging.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = (level == Level.BODY);
        boolean logHeaders = (logBody || level == Level.HEADERS);

        RequestBody requestBody = request.body();
        boolean hasRequestBody = (requestBody != null);

        StringBuilder requestBuilder = new StringBuilder(2048);

        Connection connection = chain.connection();
        // An application interceptor gets no connection, so the start line then reports HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;

        // At BASIC the size goes into the start line, e.g. "--> POST <url> http/1.1 (42-byte
        // body)"; contentLength is -1 when unknown.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        requestBuilder.append(requestStartMessage).append(newLine);
        if (logHeaders) {
            if (hasRequestBody) {
                // Request body headers are only present when installed as a network interceptor. When not
                // already present, force them to be included (if available) so their values are known.
                if (requestBody.contentType() != null) {
                    requestBuilder.append("Content-Type: ").append(requestBody.contentType()).append(newLine);
                }

                if (requestBody.contentLength() != -1) {
                    requestBuilder.append("Content-Length: ").append(requestBody.contentLength()).append(newLine);
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    requestBuilder.append(name).append(": ").append(headers.value(i)).append(newLine);
                }
            }
            // Three outcomes: no body or below BODY level ends the request log, a Content-Encoding
            // other than identity omits the body, and otherwise the body text is printed.
            if (!(logBody && hasRequestBody)) {
                requestBuilder.append("--> END ").append(request.method()).append(newLine);
            } else if (isBodyEncoded(request.headers())) {
                requestBuilder.append("--> END ").append(request.method()).append(" (encoded body omitted)").append(newLine);
            } else {

                Buffer buffer = new Buffer();
                // Writes a copy of the body into a local buffer for logging; the request handed to
                // proceed below is unchanged.
                requestBody.writeTo(buffer);

                Charset charset = utf8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // The charset comes from the body's content type and falls back to UTF-8 when
                    // none is given.
                    charset = contentType.charset(utf8);
                }

                requestBuilder.append(newLine);
                if (isPlainText(buffer)) {
                    requestBuilder.append(buffer.readString(charset)).append(newLine);
                    requestBuilder.append("--> END ").append(request.method()).append(" (").append(requestBody.contentLength()).append("-byte body)").append(newLine);
                } else {
                    requestBuilder.append("--> END ").append(request.method()).append(" (binary ").append(requestBody.contentLength()).append("-byte body omitted)").append(newLine);
                }
            }
        }
        long startNs = System.nanoTime();
        Response response;
        // Exceptions from proceed are rethrown unchanged, so a failed exchange logs nothing at
        // all, not even the request part.
        try {
            response = chain.proceed(request);

            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            // contentLength is -1 when the response length is unknown, giving "unknown-length".
            String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
            // At BASIC this reads e.g. "<-- 200 OK <url> (35ms, 120-byte body)"; with headers or
            // bodies the size is left out here.
            String content = "<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')';
            requestBuilder.append(content).append(newLine);
            if (logHeaders) {
                Headers headers = response.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    requestBuilder.append(headers.name(i)).append(": ").append(headers.value(i)).append(newLine);
                }
                if (!(logBody && HttpHeaders.hasBody(response))) {
                    requestBuilder.append("<-- END HTTP").append(newLine);
                } else if (isBodyEncoded(response.headers())) {
                    requestBuilder.append("<-- END HTTP (encoded body omitted)").append(newLine);
                } else {
                    BufferedSource source = responseBody.source();
                    // Buffers the whole body inside the source without consuming it, so the caller
                    // can still read the full body afterwards.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();
                    Charset charset = utf8;
                    MediaType contentType = responseBody.contentType();
                    if (null != contentType) {
                        try {
                            charset = contentType.charset(utf8);
                        } catch (UnsupportedCharsetException e) {

                            requestBuilder.append("Couldn't decode the response body; charset is likely malformed.").append(newLine);
                            requestBuilder.append("<-- END HTTP").append(newLine);
                            logger.log(requestBuilder.toString());

                            return response;
                        }
                    }

                    // Binary content is reported by byte count only and logged at once.
                    if (!isPlainText(buffer)) {
                        requestBuilder.append("<-- END HTTP (binary ").append(buffer.size()).append("-byte ").append("body ").append("omitted)").append(newLine);
                        logger.log(requestBuilder.toString());
                        return response;
                    }

                    // contentLength here is the declared length, so a chunked body (-1) is still
                    // printed, while a declared 0 gets the error line.
                    if (isOutOfMemory || contentLength == 0) {
                        requestBuilder.append("data == error!!! isOutOfMemory:").append(isOutOfMemory).append(" contentLength:").append(contentLength).append(newLine);
                    } else {
                        try {
                            // Reads from a clone so the buffered body stays intact for the caller.
                            requestBuilder.append("data == ").append(buffer.clone().readString(charset)).append(newLine);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            isOutOfMemory = true;
                        }
                    }

                    requestBuilder.append("<-- END HTTP (").append(buffer.size()).append("-byte body)").append(newLine);
                }
            }
        } catch (Exception e) {
            throw e;
        }

        logger.log(requestBuilder.toString());

        return response;
    }

    /**
     * Checks at most the first 64 bytes and at most 16 code points: a control character that is
     * not whitespace marks the data as binary, so tab and newline pass while a NUL byte does not.
     * An empty buffer counts as text, and a multi-byte sequence cut off at the 64-byte limit
     * throws EOFException and returns false.
     */
    static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * A missing header or "identity" means the bytes are readable as-is; any other value, such as
     * gzip, is treated as encoded.
     */
    private boolean isBodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }


    private static final String newLine = "\n";
    private static final Charset utf8 = Charset.forName("UTF-8");
}

/*
 * Builds one anonymous QkTrace per network request under command 10001, filling fixed keys for
 * request id, host, network type, status, request and parse durations, body length and save time,
 * with the command also written as a "cmd" field. The second builder records the same keys plus a
 * "message".
 */
package performace.trace;

import android.text.TextUtils;

import performace.core.QkTrace;

public class NetworkTrace {

    public static final int NETWORK_CMD = 10001;

    public static QkTrace makeTrace(String unique,String host,String networkType,int statusCode,
                                    long requestDuration, long parseDuration, long bodyLength,
                                    long timestamp){

        // A null or empty id becomes the literal "unknow", so every trace carries a unique value.
        unique = TextUtils.isEmpty(unique) ? "unknow" : unique;

        QkTrace trace = QkTrace.makeAnonymousTrace(NETWORK_CMD);
        trace.trace("cmd",NETWORK_CMD);
        trace.trace("unique",unique);
        trace.trace("network_type",networkType);
        trace.trace("req_duration",requestDuration);
        trace.trace("status",statusCode);
        trace.trace("parse_duration",parseDuration);
        trace.trace("saveTime",timestamp);
        trace.trace("length",bodyLength);
        trace.trace("host",host);
        return trace;
    }

    /**
     * The same fields as makeTrace, plus a free-form "message"; the two keep the same key names.
     */
    public static QkTrace makeTraceWithMessage(String unique,String host,String networkType,int statusCode,
                                    long requestDuration, long parseDuration, long bodyLength,
                                    long timestamp,String message){

        unique = TextUtils.isEmpty(unique) ? "unknow" : unique;

        QkTrace trace = QkTrace.makeAnonymousTrace(NETWORK_CMD);
        trace.trace("cmd",NETWORK_CMD);
        trace.trace("unique",unique);
        trace.trace("network_type",networkType);
        trace.trace("req_duration",requestDuration);
        trace.trace("status",statusCode);
        trace.trace("parse_duration",parseDuration);
        trace.trace("saveTime",timestamp);
        trace.trace("length",bodyLength);
        trace.trace("host",host);
        trace.trace("message",message);
        return trace;
    }
}

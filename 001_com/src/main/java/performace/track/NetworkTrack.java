/*
 * Builds standalone traces for one network request under command 10001. Each trace records cmd,
 * unique, request duration, status, length and host, and an empty unique or host is replaced by
 * "unknow". The second builder also records a message.
 */
package performace.track;

import android.text.TextUtils;

import performace.core.QkTrace;

/**
 * 网络请求的监控数据
 * 
 */
public class NetworkTrack {
	
	private static final int CMD_NETWORK = 10001;

	public static QkTrace makeTrace(String unique, String host, int status, long requestDuration, long length){
		unique = TextUtils.isEmpty(unique)?"unknow":unique;
		host   = TextUtils.isEmpty(host)?"unknow":host;
		QkTrace trace = QkTrace.makeAnonymousTrace(CMD_NETWORK);
		trace.trace("cmd", CMD_NETWORK);
		trace.trace("unique", unique);
		trace.trace("req_duration", requestDuration);
		trace.trace("status", status);
		trace.trace("length", length);
		trace.trace("host", host);
		return trace;
	}
	
	public static QkTrace makeTraceWithMessage(String unique, String host, int status, long requestDuration, long length, String message){
		unique = TextUtils.isEmpty(unique)?"unknow":unique;
		host   = TextUtils.isEmpty(host)?"unknow":host;
		QkTrace trace = QkTrace.makeAnonymousTrace(CMD_NETWORK);
		trace.trace("cmd", CMD_NETWORK);
		trace.trace("unique", unique);
		trace.trace("req_duration", requestDuration);
		trace.trace("status", status);
		trace.trace("length", length);
		trace.trace("host", host);
		// Concatenation turns a null message into the text "null" instead of failing.
		trace.trace("message", ""+message);
		return trace;
	}
}

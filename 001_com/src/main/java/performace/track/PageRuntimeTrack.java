/*
 * Measures one page's life from start to collection. recordPageStart mounts a trace on the
 * activity's intent with the start time in detail[] and a runtime snapshot in runtime[].
 * collectPageTrace detaches that trace, appends the end time and a second snapshot, adds any url,
 * attaches the formatter and returns the trace to the caller. The formatter turns the detail pair
 * into a duration and the snapshot pair into cpu percent, fps and pss change. Both calls must see
 * the same intent for the pair to match.
 */
package performace.track;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import performace.SherlockConfigure;
import performace.TraceTools;
import performace.core.QkTrace;
import performace.core.QkTraceMounter;
import performace.core.TraceNode;
import performace.core.TraceRefactor;
import performace.util.RuntimeSnapshot;

/**
 * 跟踪页面的运行时信息
 * 
 */
public class PageRuntimeTrack {

	private static final String TRACE_NAME = "RuntimeTrace";
	private static final int PAGE_CMD = 10003;
	
	private static TraceRefactor formatter = new TraceRefactor(){
		@Override
		public void visit(TraceNode node) {
			// 页面的启动耗时通过 [start,end] 采集，转化为时间时长
			{
				Object value = node.getValueByName("detail");
				if (List.class.isInstance(value)) {
					// detail node
					List<Object> details = (List) value;
					// Example: start 2000 and end 2750 give duration 750.
					if (details.size() == 2) {
						Object start = details.get(0);
						Object end = details.get(1);
						if (Number.class.isInstance(start) && Number.class.isInstance(end)) {
							long duration = ((Number) end).longValue() - ((Number) start).longValue();
							node.trace("duration", duration);
						}
						// detail is removed whenever it holds two entries, even if they are not
						// numbers and no duration was written.
						node.remove("detail");
					}
				}
			}
			{
				// 运行时的开始与结束也通过一组列表来采集， 需要转化为对应的cpu时间占比， fps 等
				Object value = node.getValueByName("runtime");
				if (List.class.isInstance(value)) {
					List<Object> runtimeSnapshots = (List) value;
					// Needs exactly one start and one end snapshot; any other count leaves runtime
					// unconverted.
					if (runtimeSnapshots.size() == 2 && RuntimeSnapshot.class.isInstance(runtimeSnapshots.get(0))
							&& RuntimeSnapshot.class.isInstance(runtimeSnapshots.get(1))) {
						RuntimeSnapshot first = (RuntimeSnapshot) runtimeSnapshots.get(0);
						RuntimeSnapshot last = (RuntimeSnapshot) runtimeSnapshots.get(1);
						// The ratio becomes a truncated percent, so 0.42 becomes 42.
						int cpu = (int) (RuntimeSnapshot.cpuUsageRatio(first, last) * 100);
						int fps = RuntimeSnapshot.framesPerSecond(first, last);
						int pss = RuntimeSnapshot.pssDelta(first, last);
						node.trace("cpu", cpu);
						node.trace("fps", fps);
						node.trace("pss", pss);
						node.remove("runtime");
					}
				}
			}
		}
	};
	
	
	public static void recordPageStart(Activity activity, SherlockConfigure configure){
		// A null activity or intent records nothing, and collectPageTrace then returns null for
		// the page.
		if (activity != null && activity.getIntent() != null) {
			QkTrace trace = QkTraceMounter.createAndMountTrace(PAGE_CMD, activity.getIntent());
			trace.trace("unique", activity.getClass().getSimpleName());
			trace.trace("detail[]", TraceTools.currentTime());
			trace.trace("runtime[]", RuntimeSnapshot.capture(configure.isPageCpuEnabled(), configure.isPageFpsEnabled(),
					configure.isPagePssEnabled()));
		}
	}
	
	/**
	 * 收集一次页面的运行时信息
	 */
	public static QkTrace collectPageTrace(Activity activity, SherlockConfigure configure){
		if (activity != null && activity.getIntent() != null) {
			QkTrace trace = QkTraceMounter.detachTraceFromIntent(PAGE_CMD,
					activity.getIntent());
			if (trace != null) {
				Bundle bundle = activity.getIntent().getExtras();
				if (bundle != null) {
					String url = bundle.getString("");
					// url[] is appended only when the extras hold a non-empty string.
					if (!TextUtils.isEmpty(url))
						trace.trace("url[]", url);
				}

				trace.trace("runtime[]", RuntimeSnapshot.capture(configure.isPageCpuEnabled(), configure.isPageFpsEnabled(),
						configure.isPagePssEnabled()));
				// The end time goes in as the second detail entry, matching the order the
				// formatter expects.
				trace.trace("detail[]", TraceTools.currentTime());
				// Only the formatter is set here; the caller decides when to format and report.
				trace.setTraceFormater(formatter);
				return trace;
			}
		}
		// Returned when there is no activity or intent, or when no trace was mounted on the
		// intent.
		return null;
	}
	
}

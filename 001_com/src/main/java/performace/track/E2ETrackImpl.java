/*
 * Tracks one page launch from end to end. onStart creates a trace, mounts it on the launching
 * intent under command 10002, attaches the formatter, and records an optional runtime snapshot,
 * the start time and the caller's class name. onResume and onRender add timestamps and optional
 * snapshots, reaching the trace through the started activity's intent. onPause detaches the trace,
 * stamps the pause time, then formats, logs and reports it on a pool thread. The formatter folds
 * op.start and op.render into one e2e duration, and folds the runtime list into cpu, fps and pss
 * values.
 */
package performace.track;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.norvarel.platform.datatracker.DataTracker;
import com.renlenor.slog.SLog;

import java.util.List;

import performace.core.QkTrace;
import performace.core.QkTraceMounter;
import performace.core.TraceNode;
import performace.core.TraceRefactor;
import performace.util.RuntimeSnapshot;

import selvirel.thread.QTThreadFactory;

import statistic.NewReportEvent;

/**
 * 跟踪一次页面启动的端到端过程
 * 
 */
public class E2ETrackImpl implements E2ETrack {

	private static final String TRACE_NAME = "PageTransferTrace";
	/**
	 * Used both as the key for mounting and finding the trace on the intent and as the cmd of the
	 * reported event.
	 */
	private static final int PAGE_TRACE_CMD = 10002;
	
	/**
	 * Shared by all instances; visit rewrites raw trace values into report fields when the trace
	 * is formatted.
	 */
	private static TraceRefactor formatter = new TraceRefactor() {
		@Override
		public void visit(TraceNode node) {
			// op 节点格式化为 e2e 
			{
				Object start = node.getValueByName("op.start");
				Object render = node.getValueByName("op.render");
				if( Number.class.isInstance( start ) ){
					Number renderTime = null;
					if( Number.class.isInstance(render) ){
						renderTime = (Number) render;
					}
					// Example: op.start 1000 and op.render 1450 give e2e 450, and the op node is
					// dropped. If no render time was recorded, op stays as it is.
					if (renderTime != null) {
						long delta = renderTime.longValue() - ((Number) start).longValue();
						node.trace("e2e", delta);
						node.removeTraceNode("op");
					}
				}
			}
			// runtime 节点格式化为 cpu, fps, pss 等 
			{
				Object value = node.getValueByName("runtime");
				if (List.class.isInstance(value)) {
					List<Object> runtimeSnapshots = (List) value;
					if (runtimeSnapshots.size() >= 2 && RuntimeSnapshot.class.isInstance(runtimeSnapshots.get(0))) {
						RuntimeSnapshot first = (RuntimeSnapshot) runtimeSnapshots.get(0);
						// With runtime collection on, snapshots are appended at start, resume and
						// render. With three entries the render snapshot (index 2) is the end
						// point; with any other count of two or more, index 1 is used.
						RuntimeSnapshot last = (RuntimeSnapshot) (runtimeSnapshots.size() == 3 ? runtimeSnapshots.get(2) : runtimeSnapshots.get(1));
						node.trace("cpu", RuntimeSnapshot.cpuUsageRatio(first, last));
						node.trace("fps", RuntimeSnapshot.framesPerSecond(first, last));
						node.trace("pss", RuntimeSnapshot.pssDelta(first, last));
						node.removeTraceNode("runtime");
					}
				}
			}
		}
	};
	
	/**
	 * When true, every lifecycle step also appends a RuntimeSnapshot to runtime[], which the
	 * formatter needs for cpu, fps and pss.
	 */
	private boolean collectRuntime = false;
	
	
	public E2ETrackImpl(boolean colectRuntime){
		this.collectRuntime = colectRuntime; 
	}
	/**
	 * 跟踪一次页面启动流程
	 */
	@Override
	public void onStart(Activity activity, Intent intent){
		// A null intent mounts no trace, so the later calls for this page have nothing to add to.
		if (intent != null) {
			QkTrace pageTrace = QkTraceMounter.createAndMountTrace(PAGE_TRACE_CMD, intent);
			// 设置格式化实现
			pageTrace.setTraceFormater(formatter);
			
			// 开始的时候就记录 runtime 数据
			if(collectRuntime) {
				pageTrace.trace("runtime[]", RuntimeSnapshot.capture());
			}
			
			// 再记录操作信息
			pageTrace.trace("op.start", SystemClock.elapsedRealtime());
			// Records the class name of the activity doing the launch; onResume records the target
			// page as unique.
			pageTrace.trace("from", activity.getClass().getSimpleName());
		}
	}
	
	@Override
	public void onResume(Activity activity){
		QkTraceMounter.putTraceValue(PAGE_TRACE_CMD, activity.getIntent(), "op.resume", SystemClock.elapsedRealtime());
		QkTraceMounter.putTraceValue(PAGE_TRACE_CMD, activity.getIntent(), "unique", activity.getClass().getSimpleName());
		
		if(collectRuntime) {
			QkTraceMounter.putTraceValue(PAGE_TRACE_CMD, activity.getIntent(), "runtime[]", RuntimeSnapshot.capture());
		}
	}
	
	@Override
	public void onRender(Activity activity){
		QkTraceMounter.putTraceValue(PAGE_TRACE_CMD, activity.getIntent(), "op.render", SystemClock.elapsedRealtime());
		
		if(collectRuntime) {
			QkTraceMounter.putTraceValue(PAGE_TRACE_CMD, activity.getIntent(), "runtime[]", RuntimeSnapshot.capture());
		}
	}
	
	@Override
	public void onPause(Activity activity){
		// Detaching first means later calls on this intent no longer reach the trace; from here
		// the runnable alone uses it.
		final QkTrace trace = QkTraceMounter.detachTraceFromIntent(PAGE_TRACE_CMD, activity.getIntent());
		if (trace != null) {
			trace.trace("op.pause", SystemClock.elapsedRealtime());
			// Formatting, logging and reporting run off the calling thread, after the pause
			// timestamp has been added.
			QTThreadFactory.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					trace.format();
					SLog.d("sherlock", trace.toString());
					DataTracker.newEvent().cmd(PAGE_TRACE_CMD).event(NewReportEvent.make(PAGE_TRACE_CMD, trace)).track();
				}
			});
		}
	}
}

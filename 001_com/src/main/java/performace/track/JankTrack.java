/*
 * Detects main-thread stalls. SafeLooper calls mark the start and end of each UI message in
 * uiBefore. A message start with no check pending schedules a check 300 ms later on a separate
 * "Jank" thread, and the check carries that start time. handleMessage compares the carried time
 * with the current uiBefore: a match means the same message is still running. A gap of 600 ms or
 * more counts as a jank. A gap from 300 up to 600 ms is decided by isJank, and otherwise the check
 * is posted again. Each counted jank raises jankCount and calls the onJank hook.
 */
package performace.track;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import performace.SherlockConfigure;
import performace.jank.SafeLooper;

/**
 * 跟踪程序的卡顿
 * 
 */
public class JankTrack implements Handler.Callback, SafeLooper.SafeLooperCallback,
		SafeLooper.SafeLooperExceptionCallback {

	private static final long STANDARD_JANK_MS = 300;
	private static final long LONG_JANK_MS = 600;
	private WeakReference<Activity> activityRef;
	private Handler handler = null;
	/**
	 * Keeps at most one check chain pending; it is cleared when a chain ends, so the next message
	 * start can begin a new one.
	 */
	private volatile boolean scheduled = false;
	/**
	 * Start time of the running UI message, or -1 when none is running. It is written on the UI
	 * thread and read on the Jank thread, hence volatile.
	 */
	private volatile long uiBefore = -1;
	private List<Long> jankTimes = new LinkedList<Long>();
	private int jankCount = 0;
	private SherlockConfigure configure = null;
	
	public JankTrack(SherlockConfigure configure){
		this.configure = configure;
		HandlerThread thread = new HandlerThread("Jank");
		thread.start();
		// Checks run on their own looper, so a stalled UI thread cannot delay them.
		handler = new Handler(thread.getLooper(), this);
	}
	
	public void startMonitoring(Activity activity){
		SafeLooper.post();
		SafeLooper.setCrashCallback(this, true);
		SafeLooper.setCallback(this);
		activityRef = new WeakReference<Activity>(activity);
		jankCount = 0;
		// Reports a count of 0 to the hook when monitoring begins.
		onJank(jankCount);
	}
	
	public void stopMonitoring(Activity activity){
		SafeLooper.postImmediately();
		SafeLooper.setCrashCallback(null, true);
		SafeLooper.setCallback((SafeLooper.SafeLooperCallback) null);
		Log.d("Sherlock","Activity " +activity+ " occur "+jankCount+" times!!!");
	}

	@Override
	public boolean handleMessage(Message msg) {
		long before = uiBefore;
		// No message is running, so the chain stops; the next onBeforeMessage schedules a fresh
		// check.
		if( before <= 0 ){
			// no operation in activity
			scheduled = false;
		}else{
			long when = (long) msg.obj;
			long gap = now() - before;
			if( when == before ){
				//如果 when ==　uiBefore 表示消息一直没有结束
				if(configure != null && configure.isDebugLogEnabled()){
					Log.d("Sherlock", "jank, when == uiBefore， gap= "+gap);
				}
				// Example: a message starts at 1000 and the check at 1300 sees a gap of 300, which
				// goes to isJank. If that says no, a recheck at 1600 sees 600 and counts a long
				// jank.
				if( gap >= LONG_JANK_MS ){
					// 超过长卡
					if(configure != null && configure.isDebugLogEnabled()){
						Log.i("Sherlock", "jank, long jank occured!");
					}
					onLongJank();
					scheduled = false;
				}else{
					if( gap >= STANDARD_JANK_MS ){
						// check jank
						if( isJank(gap) ){
							// a standard jank
							if(configure != null && configure.isDebugLogEnabled()){
								Log.i("Sherlock", "jank, standard jank occured!");
							}
							onLongJank();
							scheduled = false;
						}else{
							// not a long jank yet.
							handler.sendMessageDelayed(obtainMessage(0, before), LONG_JANK_MS - gap);
						}
					}else{
						// not a long or standard jank yet
						//		继续等待
						handler.sendMessageDelayed(obtainMessage(0, before), STANDARD_JANK_MS - gap);
					}
				}
			}else{
				
				//如果不相等，要如何处理？
				//	1. 如果 gap 没有超过标准卡顿， 则下一次轮询再观察
				//	2. 如果 gap 超过长卡， 则已经消耗过了
				//	3. 如果 gap 超过标准卡顿小于长卡， 也不做任何处理
				if( gap >= STANDARD_JANK_MS ){
					// 一个删除的消息长时间没有结束，可能不卡
					if(configure != null && configure.isDebugLogEnabled()){
						Log.e("Sherlock", "jank, when != uiBefore, gap = "+gap);
					}
					// The newer message has already run 300 ms or more, so the chain ends here
					// without counting a jank.
					scheduled = false;
				}else{
					if(configure != null && configure.isDebugLogEnabled()){
						Log.d("Sherlock", "jank, when != uiBefore， gap= "+gap);
					}
					// Re-arms with the newer message's start time. For example, a gap of 120
					// schedules the next check 180 ms later.
					handler.sendMessageDelayed(obtainMessage(0, before), STANDARD_JANK_MS - gap);
				}
			}
		}
		return true;
	}

	
	/////////////////////////////////////////////////////////////////////////////
	// SafeLooper 回调
	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onBeforeMessage() {
		// Every message start overwrites the timestamp, including while a check is pending.
		uiBefore = now();
		if( !scheduled ){
			scheduled = true;
			// Carries this start time so handleMessage can tell whether the same message is still
			// running.
			handler.sendMessageDelayed(obtainMessage(0,uiBefore), STANDARD_JANK_MS);
		}
	}

	@Override
	public void onAfterMessage() {
		// no operation on activity
		uiBefore = -1;
	}

	/////////////////////////////////////////////////////////////////////////////
	// SafeLooper 处理异常回调
	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// just ignore it
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// 卡顿检测
	/////////////////////////////////////////////////////////////////////////////
	
	private boolean isJank(long gap){
		//实现卡顿算法，
		//	如果 gap 小于标准卡顿，直接返回 false
		// 	如果 gap 大于长卡，直接返回 true
		//	如果 gap 在标准卡顿与长卡之间， 则通过统计 3s 内的卡顿次数来确定是否是
		boolean jank = false;
		Log.d("Sherlock", "jank, checkJank on gap "+gap);
		if( gap < STANDARD_JANK_MS ){
			jank = false;
		}else{
			if( gap >= LONG_JANK_MS ){
				jank = true;
			}else{
				long now = now();
				// Each gap between 300 and 600 ms records the time; entries are appended, so the
				// list stays in time order.
				jankTimes.add(now);
				
				// With fewer than three entries nothing is pruned and no jank is reported.
				if( jankTimes.size() < 3 ){
					jank = false;
				}else{
					// Drops entries from the head that are more than 3000 ms older than now.
					while( jankTimes.size() > 0 ){
						if( (now - jankTimes.get(0)) > 3000 ){
							jankTimes.remove(0);
						}else{
							break;
						}
					}
					// Example: entries at 1000, 2500 and 3800 are all within 3 s of 3800, so this
					// is a jank. The list is cleared, so three new occurrences are needed next
					// time.
					if( jankTimes.size() >= 3 ){
						jankTimes.clear();
						jank = true;
					}
				}
				
			}
		}
		return jank;
	}
	
	private void onLongJank(){
		// Called for both long and standard janks, so jankCount covers both kinds.
		jankCount ++;
		Log.d("Sherlock", "jank, on Long Jank Happend! " );
		onJank(jankCount);
	}
	/**
	 * Empty hook for subclasses; it gets the running count after each jank and 0 when monitoring
	 * starts.
	 */
	protected void onJank(int jankCount2) {
		
	}

	public int getJankCount(){
		return jankCount;
	}
	// 获取时间戳
	private static long now(){
		return SystemClock.elapsedRealtime();
	}
	
	private static Message obtainMessage(int what, long obj) {
		Message msg = Message.obtain();
		msg.what = what;
		// The long is boxed into a Long here; handleMessage unboxes it with its cast.
		msg.obj = obj;
		return msg;
	}
}

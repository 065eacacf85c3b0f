/*
 * Samples process resource use each time the run loop executes it. Each run builds a
 * RuntimeSnapshot with a timestamp and only the enabled metrics, namely PSS memory, process and
 * total CPU time, and the loop's frame count. It then compares this snapshot with the previous one
 * to get fps and a CPU usage ratio, passes them to the listener and logs them. create copies the
 * enable flags from the configuration and registers the instance with the loop.
 */
package performace.track;

import android.os.SystemClock;
import android.util.Log;

import performace.SherlockConfigure;
import performace.util.RunLoop;
import performace.util.RuntimeSnapshot;
import performace.util.RuntimeUtils;

public class HardwareResourceTrack implements Runnable {

	private RunLoop runLoop = null;
	/**
	 * Baseline from the previous run; it is null until the first run, so that run only stores a
	 * snapshot and reports nothing.
	 */
	RuntimeSnapshot lastSnapshot = null;
	private boolean memoryEnabled = false; 
	private boolean fpsEnabled = false;
	private boolean cpuEnabled = false;
	private Listener listener = null;
	
	public HardwareResourceTrack(RunLoop loop){
		runLoop = loop;
	}
	
	@Override
	public void run() {
		RuntimeSnapshot snapshot = new RuntimeSnapshot();
		snapshot.timestamp = SystemClock.elapsedRealtime();
		if(memoryEnabled)
			snapshot.pssMemory = RuntimeUtils.getPssMemory(null);
		if(cpuEnabled) {
			snapshot.processCpuTime = RuntimeUtils.getProcessCpuTime();
			snapshot.totalCpuTime = RuntimeUtils.getTotalCpuTime();
		}
		if (fpsEnabled) {
			snapshot.frames = runLoop.getFrameCount();
		}
		if(lastSnapshot != null) {
			int fps = RuntimeSnapshot.framesPerSecond(lastSnapshot, snapshot);
			// Memory is the current absolute PSS reading, not a change since the last sample.
			int memory = snapshot.pssMemory;
			float cpu = RuntimeSnapshot.cpuUsageRatio(lastSnapshot, snapshot);
			
			if (listener != null) {
				listener.onSample(memory, fps, cpu);
			}
			logResult(fps, memory, cpu);
		}
		lastSnapshot = snapshot;
	}
	
	public void setMemoryEnabled(boolean memoryEnabled) {
		this.memoryEnabled = memoryEnabled;
	}
	
	public void setFpsEnabled(boolean fpsEnabled) {
		this.fpsEnabled = fpsEnabled;
	}
	
	public void setCpuEnabled(boolean cpuEnabled) {
		this.cpuEnabled = cpuEnabled;
	}
	
	private void logResult(int fps, long usedMemory, float cpuUsage) {
		StringBuilder builder = new StringBuilder("Fps ");
		builder.append(fps)
			.append(", Cpu ")
			.append((int)(100 * cpuUsage))
			.append("%")
			.append(", Pss ")
			.append(usedMemory);
		Log.d("Sherlock", builder.toString());
		
	}
	
	public static HardwareResourceTrack create(RunLoop loop, SherlockConfigure configure) {
		HardwareResourceTrack instance = new HardwareResourceTrack(loop);
		instance.setMemoryEnabled(configure.isMemoryEnabled());
		instance.setCpuEnabled(configure.isCpuEnabled());
		instance.setFpsEnabled(configure.isFpsEnabled());
		
		// The flags are set before registering, so even the first scheduled run uses the
		// configured metrics.
		loop.addTask(instance);
		
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public interface Listener {
		public void onSample(int pss, int fps, float cpu);
	}
}

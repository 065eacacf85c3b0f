/*
 * Declares the four page lifecycle callbacks a page-startup tracker receives: start with the
 * launching intent, then resume, render and pause. It also offers a NOOP instance whose callbacks
 * do nothing, for callers that need a tracker that records nothing.
 */
package performace.track;

import android.app.Activity;
import android.content.Intent;

public interface E2ETrack {

	public void onStart(Activity activity, Intent intent);
	
	public void onResume(Activity activity);
	
	public void onRender(Activity activity);
	
	public void onPause(Activity activity);
	
	public static final E2ETrack NOOP = new E2ETrack(){

		@Override
		public void onStart(Activity activity, Intent intent) {
		}

		@Override
		public void onResume(Activity activity) {
		}

		@Override
		public void onPause(Activity activity) {
		}

		@Override
		public void onRender(Activity activity) {
		}};
}

/*
 * Holds a single trace method whose body is empty, so calling it has no effect.
 */
package performace.track;

public class DebugTrack {

		public void trace(){
		}
}

/*
 * Wraps a Runnable so that, across all threads, only the first run of the wrapper reaches the
 * target; getAndSet clears it atomically, so later runs do nothing.
 */
package performace.util;

import java.util.concurrent.atomic.AtomicReference;

public class Utils {
    public static Runnable runOnce(Runnable target){
        return new Runnable() {
            private AtomicReference<Runnable> pending = new AtomicReference<>(target);

            @Override
            public void run() {
                Runnable andSet = pending.getAndSet(null);
                if (andSet != null) {
                    andSet.run();
                }
            }
        };
    }
}

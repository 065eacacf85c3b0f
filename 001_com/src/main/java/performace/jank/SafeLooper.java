/*
 * Runs the main thread's message loop itself, so that an exception thrown while dispatching a
 * message is caught, reported and followed by a restarted loop rather than ending the thread.
 * post() queues an instance on the main Handler; its run() pulls each message from the queue
 * through reflection on MessageQueue.next and Message.target, dispatches it, and calls the
 * optional before/after hooks. A message carrying the static token ends the loop, so the main
 * Looper's own loop goes on. Caught exceptions go to a weakly held callback and then to the
 * default uncaught handler, with inSafeCrash telling CrashReportService whether the crash was
 * absorbed.
 */
package performace.jank;

import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SafeLooper implements Runnable {

    /**
     * A message whose obj is this object ends the loop. post and postDelayed remove any pending
     * one first.
     */
    private static final Object token = new Object();
    /**
     * Set while run() is looping on this thread; run() returns at once if it is set, so loops
     * never nest, and isLooping() reads it.
     */
    private static final ThreadLocal<SafeLooper> currentLooper = new ThreadLocal();

    /**
     * Every post goes through the main Looper, so the loop takes over the main thread's queue.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Runnable afterDispatchTask = null;

    /**
     * When true, the default handler is called with inSafeCrash TRUE, which makes
     * CrashReportService neither forward the crash nor lock itself.
     */
    private static boolean safeMode;

    public interface SafeLooperCallback {
        //some task before message dispatch
        void onBeforeMessage();
        //some task after message dispatch
        void onAfterMessage();
    }

    public interface SafeLooperExceptionCallback extends Thread.UncaughtExceptionHandler {}

    /**
     * Held weakly, so once the callback is collected, caught exceptions reach only the default
     * handler.
     */
    private static WeakReference<SafeLooperExceptionCallback> exceptionCallbackRef;

    private static SafeLooperCallback callback = null;

    /**
     * Captured when the class initializes; a handler installed as default later is not picked up
     * here.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Per-thread flag, FALSE by default, that run() sets to TRUE only around the default-handler
     * call made in safe mode.
     */
    private static final ThreadLocal<Boolean> inSafeCrash = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return falseValue();
        }

        protected Boolean falseValue() {
            return Boolean.FALSE;
        }
    };

    /**
     * Default uncaught handler that forwards the first crash not flagged as safe to whichever
     * handler was default when the instance was built, then ignores every later crash.
     */
    public static class CrashReportService implements Thread.UncaughtExceptionHandler {

        private static CrashReportService instance;

        private static volatile boolean handling = false;

        /**
         * Captured when getInstance() first builds the instance, so calling install() twice does
         * not make it point at itself.
         */
        private Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

        private CrashReportService() {
        }

        public static CrashReportService getInstance() {
            if (instance == null) {
                synchronized (CrashReportService.class) {
                    if (instance == null) {
                        instance = new CrashReportService();
                    }
                }
            }

            return instance;
        }

        public static void install() {
            Thread.setDefaultUncaughtExceptionHandler(CrashReportService.getInstance());
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {

            // handling is set only for crashes that are not flagged as safe and is never reset, so
            // after one real crash everything later is dropped.
            if (handling) {
                return;
            }

            if (Boolean.FALSE.equals(SafeLooper.inSafeCrash.get())) {
                handling = true;
            }

            if ( previousHandler != null && Boolean.FALSE.equals(SafeLooper.inSafeCrash.get())) {
                previousHandler.uncaughtException(thread,ex);
            }

        }

    }


    public static void post() {
        // Drops a pending stop token first, so a stop requested earlier cannot end the new loop.
        mainHandler.removeMessages(0, token);
        mainHandler.post(new SafeLooper());
    }

    public static void postDelayed(long ms) {
        mainHandler.removeMessages(0, token);
        // The token message ends a running loop once it is dequeued; if no loop is running, the
        // main Looper hands it to mainHandler, whose default handleMessage does nothing with it.
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(0, token), ms);
    }

    public static void postImmediately() {
        // With zero delay the token still waits behind messages already due, so those are
        // dispatched before the loop ends.
        postDelayed(0);
    }

    public static boolean isLooping(){
        return currentLooper.get() != null;
    }

    public static void setCrashCallback(SafeLooperExceptionCallback callback,boolean _safeMode){
        exceptionCallbackRef = new WeakReference<SafeLooperExceptionCallback>(callback);
        SafeLooper.safeMode = _safeMode;
    }

    public static void setAfterDispatchTask(Runnable afterDispatchTask) {
        SafeLooper.afterDispatchTask = afterDispatchTask;
    }

    public static void setCallback(SafeLooperCallback callback) {
        SafeLooper.callback = callback;
    }

    @Override
    public void run() {
        if (currentLooper.get() != null) {
            return;
        }

        Method nextMethod;
        Field targetField;
        try {
            // next and target are hidden members; if either lookup fails, run() returns and the
            // main Looper keeps dispatching as usual.
            nextMethod = MessageQueue.class.getDeclaredMethod("next");
            nextMethod.setAccessible(true);

            targetField = Message.class.getDeclaredField("target");
            targetField.setAccessible(true);

        } catch (Exception e) {
            return;
        }

        currentLooper.set(this);
        MessageQueue queue = Looper.myQueue();

        // The second call returns the identity left after clearing, which serves as the baseline
        // compared after each dispatch.
        Binder.clearCallingIdentity();
        final long ident = Binder.clearCallingIdentity();
        try {
            SafeLooperCallback callback;
            while (true) {
                // Re-read on every message, so setCallback takes effect from the next message,
                // while onAfterMessage goes to the same callback that got onBeforeMessage.
                callback = SafeLooper.callback;
                if(callback != null){
                    callback.onBeforeMessage();
                }

                // next() blocks until a message is due and returns null once the queue is
                // quitting.
                Message msg = (Message) nextMethod.invoke(queue); // might block
                if (msg == null || msg.obj == token) {
                    // queue is quitting or this loop was asked to stop
                    break;
                }

                Handler target = (Handler) targetField.get(msg);
                target.dispatchMessage(msg);

                if (Binder.clearCallingIdentity() != ident) {
                    // identity change is ignored
                }

                // KITKAT_WATCH is API 20; only below it is the message recycled here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    msg.recycle();
                }

                if(afterDispatchTask != null){
                    afterDispatchTask.run();
                }

                if(callback != null){
                    callback.onAfterMessage();
                }
            }
        } catch (Exception e) {

            // Only Exception subclasses are caught; an exception from next() arrives wrapped in
            // InvocationTargetException and is unwrapped below, while one from dispatchMessage
            // arrives as is.
            SafeLooperExceptionCallback callback = null;
            if(exceptionCallbackRef != null){
                callback = exceptionCallbackRef.get();
            }

            Throwable traceCause = e;

            if (traceCause instanceof InvocationTargetException) {
                InvocationTargetException ite = (InvocationTargetException) traceCause;
                Throwable cause = ite.getCause();
                if (cause != null) {
                    traceCause = cause;
                }
            }
            // The callback gets a new Throwable whose message is copied from the cause and whose
            // cause is the cause itself, so its own stack starts here.
            Throwable targetE = new Throwable(messageOf(traceCause), traceCause);
            if(callback != null){
                callback.uncaughtException(Thread.currentThread(),targetE);
            }

            final Throwable sanitized = sanitizeTrace(traceCause);
            // In normal mode inSafeCrash stays FALSE, so CrashReportService forwards and locks; in
            // safe mode it is TRUE only for the call and is then reset to FALSE.
            if (!safeMode && defaultHandler != null) {
                inSafeCrash.set(Boolean.FALSE);
                defaultHandler.uncaughtException(Thread.currentThread(), sanitized);
            } else if (defaultHandler != null) {
                inSafeCrash.set(Boolean.TRUE);
                defaultHandler.uncaughtException(Thread.currentThread(), sanitized);
                inSafeCrash.set(Boolean.FALSE);
            }

            // restart the loop after reporting the crash
            new Handler().post(this);
        }
        // Cleared after the catch as well, so the run() reposted by the catch passes the guard at
        // the top.
        currentLooper.set(null);
    }

    /**
     * Rewrites the frames of each Throwable in the cause chain in place and returns the same
     * object that was passed in.
     */
    private Throwable sanitizeTrace(Throwable cause) {
        Throwable result = cause;

        do {
            if (cause != null) {
                replaceOwnFrames(cause);
            }

            if (cause == null) {
                break;
            }

            cause = cause.getCause();
        } while(cause != null);

        return result;
    }

    /**
     * Frames of this class are renamed to java.lang.Runnable but keep their method, file and line,
     * so SafeLooper.run becomes Runnable.run; if any frame is null, the loop stops and the trace
     * is left unchanged.
     */
    private void replaceOwnFrames(Throwable throwable) {
        final StackTraceElement[] stackTrace = throwable.getStackTrace();
        boolean frameReplaced = false;
        List<StackTraceElement> newFrames = null;
        if (stackTrace != null) {
            frameReplaced = true;
            newFrames = new ArrayList<>(stackTrace.length);
            for (StackTraceElement frame : stackTrace) {
                if (frame != null) {
                    final String className = frame.getClassName();
                    if (SafeLooper.class.getName().equals(className)) {
                        StackTraceElement newFrame = new StackTraceElement(Runnable.class.getName(),
                                frame.getMethodName(),
                                frame.getFileName(),
                                frame.getLineNumber());
                        newFrames.add(newFrame);
                        frameReplaced = true;
                    } else {
                        newFrames.add(frame);
                    }
                } else {
                    frameReplaced = false;
                    break;
                }
            }
        }

        if (frameReplaced && newFrames != null) {
            throwable.setStackTrace(newFrames.toArray(new StackTraceElement[newFrames.size()]));
        }
    }

    private static String messageOf(final Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        if (throwable.getMessage() != null) {
            sb.append(throwable.getMessage());
        }
        // An exception with a null message yields an empty string rather than "null".
        return sb.toString();
    }
}

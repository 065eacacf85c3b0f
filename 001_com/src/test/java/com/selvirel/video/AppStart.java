package com.selvirel.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.selvirel.video.qkdbase.activity.JumpActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command's phone (run by start.sh, not by the test suite): grants the permissions the app asks for (phone
 * state, storage, location, microphone, camera) before the launch, launches the launcher activity through the app's
 * own application class, then takes the steps given in the system property "start.steps" (separated by ";"):
 * "tap:&lt;view&gt;", "tap:&lt;view&gt;*&lt;n&gt;", "type:&lt;field&gt;=&lt;text&gt;", "sms:&lt;field&gt;=&lt;phone&gt;", "back",
 * "wait:&lt;seconds&gt;", "link:&lt;uri&gt;", "relaunch", "home", "swipe:up|down", "press:&lt;view&gt;", "release:&lt;view&gt;",
 * "network:wifi|mobile", "screen:off|on", "push:&lt;json&gt;", "pushclick[:&lt;title&gt;]", "js:&lt;method&gt;=&lt;json&gt;",
 * "wechat:cancel", "alipay:cancel" (README "Start").
 * After the launch and after each step it prints the current activity and its visible texts (and those of a dialog in
 * front, which the steps then act on) and saves a PNG of the screen into the folder "start.out". "start.uri" gives the launcher intent's data (a deep link).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = AppStart.PhoneApplication.class, shadows = {AppStart.ShadowPhoneInstrumentation.class,
        AppStart.ShadowPushServer.class, AppStart.ShadowPageWebView.class}, instrumentedPackages = "com.umeng.message.PushAgent")
public class AppStart {
    /** A finger's pace: taps closer than this are not made (the app's fast-click guards read the wall clock). */
    private static final long TAP_MS = 600;
    /** Quick taps on one view, as a finger taps again and again. */
    private static final long QUICK_TAP_MS = 250;
    /** The services the phone runs, by class: created once, then given each start command and bind. */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    private File out;
    private int shot;
    private long lastTap;
    private int toastsPrinted;
    /** The screens out of sight (stopped), and whether the home screen is in front of the app's. */
    private final Set<Activity> stopped = new HashSet<>();
    private final Set<Activity> paused = new HashSet<>();
    private final Set<View> overlays = new HashSet<>();
    private String lastClip;
    private boolean home;
    private Bitmap display;
    private final Set<String> notifications = new HashSet<>();
    /** The notifications in the order the status bar showed them. */
    private final List<Notification> shown = new ArrayList<>();
    private final Set<String> smsRead = new HashSet<>();
    /** The request codes of the activities started and not opened yet, and those opened for a result. */
    private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
    private final Map<Activity, Intent> forResult = new HashMap<>();

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        // the phone's storage is mounted (16 GB, half free), its microphone hears a tone, its gallery answers for the
        // pictures it holds
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
        ShadowAudioRecord.setSource(new Microphone());
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        // the launcher shows the number the app sets on its icon
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("[start] launcher badge: " + intent.getIntExtra("badge_count", 0));
            }
        }, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"), Context.RECEIVER_EXPORTED);
        WeChatApp.install(app);
        // the display's frames come as the phone's clock goes (a spinning wheel does not run the clock ahead)
        ShadowChoreographer.setPaused(true);

        Intent launch = launcherIntent();
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, JumpActivity.class);
        }
        stack.add(Robolectric.buildActivity(JumpActivity.class, launch).setup());
        settle(2000);
        print("start");

        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            doStep(step);
            settle(1000);
            print(step);
        }
    }

    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, JumpActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void doStep(String step) throws Exception {
        Activity activity = top();
        String arg = step.substring(step.indexOf(':') + 1);
        if (activity == null && !step.startsWith("wait:") && !step.equals("relaunch") && !step.startsWith("link:")
                && !step.startsWith("push") && !step.startsWith("screen:")) {
            System.out.println("[start] the home screen is in front: " + step + " has nothing to act on");
        } else if (step.equals("back")) {
            // the back key as the phone sends it, down then up, to the window in front: a dialog shown takes it
            // first (its key listener, or its cancel), else the activity's onKeyDown
            Dialog dialog = dialogIn(activity);
            if (dialog != null) {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (step.startsWith("wait:")) {
            settle((long) (Double.parseDouble(arg) * 1000));
        } else if (step.startsWith("tap:")) {
            // "tap:<view>*<n>": n quick taps, at the pace a finger taps again (a logo's hidden panel)
            int star = arg.lastIndexOf('*');
            boolean repeated = star > 0 && arg.substring(star + 1).matches("\\d+");
            int times = repeated ? Integer.parseInt(arg.substring(star + 1)) : 1;
            String key = repeated ? arg.substring(0, star) : arg;
            View view = await(key);
            if (view == null) {
                System.out.println("[start] no view " + key);
            }
            for (int i = 0; view != null && i < times; i++) {
                if (i > 0) {
                    settle(QUICK_TAP_MS / 2);
                }
                tap(view, i > 0 ? QUICK_TAP_MS : TAP_MS);
            }
        } else if (step.startsWith("type:") || step.startsWith("sms:")) {
            String[] parts = arg.split("=", 2);
            String text = parts.length > 1 ? parts[1] : "";
            View view = await(parts[0]);
            if (view instanceof EditText) {
                ((EditText) view).setText(step.startsWith("sms:") ? smsCode(text) : text);
            } else {
                System.out.println("[start] no field " + parts[0]);
            }
        } else if (step.startsWith("link:")) {
            // a link tapped in another app: the system hands it to the activity that takes the app's scheme
            app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setClass(app, JumpActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (step.equals("relaunch")) {
            // the app's screens are closed, then the launcher icon is tapped again in the same process
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
            home = false;
            stack.add(Robolectric.buildActivity(JumpActivity.class, launcherIntent()).setup());
        } else if (step.equals("home")) {
            // the home key: the app's screen goes behind the home screen, its process goes on
            stop(stack.get(stack.size() - 1));
            home = true;
        } else if (step.startsWith("swipe:")) {
            swipe(screen(activity), arg.equals("up") ? -1 : 1);
        } else if (step.startsWith("press:") || step.startsWith("release:")) {
            View view = await(arg);
            if (view == null) {
                System.out.println("[start] no view " + arg);
            } else {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                touch(view.getRootView(), step.startsWith("press:") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP,
                        at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
            }
        } else if (step.equals("screen:off") || step.equals("screen:on")) {
            boolean on = step.equals("screen:on");
            PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
            shadowOf(power).setIsInteractive(on);
            if (!stack.isEmpty() && !home) {
                if (on) {
                    resume(stack.get(stack.size() - 1));
                } else {
                    stop(stack.get(stack.size() - 1));
                }
            }
            Intent screen = new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF);
            for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(screen)) {
                System.out.println("[start] " + screen.getAction() + " to " + receiver.getClass().getName());
            }
            app.sendBroadcast(screen);
        } else if (step.equals("network:wifi") || step.equals("network:mobile")) {
            // the phone joins a Wi-Fi network or goes back to the mobile one; the system announces the change
            boolean wifi = step.equals("network:wifi");
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI
                            : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(change)) {
                // a receiver is handed a context wrapper, as the system's receiver context is
                receiver.onReceive(new ContextWrapper(app.getBaseContext()), change);
            }
        } else if (step.startsWith("push:")) {
            // the push server delivers a message; the push SDK hands it on as it does: to the message service the app
            // set (its body, id and task id), else to its message handler
            UMessage message = new UMessage(new JSONObject(arg));
            String serviceClass = PushAgent.getInstance(app).getPushIntentServiceClass();
            if (serviceClass == null || serviceClass.isEmpty()) {
                PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message);
            } else {
                Intent intent = new Intent().setClassName(app, serviceClass).putExtra("body", arg)
                        .putExtra("id", message.msg_id).putExtra("task_id", message.task_id);
                ((UmengMessageService) service(intent).get()).onMessage(app, intent);
            }
        } else if (step.equals("pushclick") || step.startsWith("pushclick:")) {
            // the user taps the newest notification (whose title holds the text given): its intent is sent
            Notification tapped = null;
            for (Notification notification : shown) {
                CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
                if (notification.contentIntent != null && (step.equals("pushclick") || String.valueOf(title).contains(arg))) {
                    tapped = notification;
                }
            }
            if (tapped == null) {
                System.out.println("[start] no notification to tap");
            } else {
                tapped.contentIntent.send();
            }
        } else if (step.startsWith("js:")) {
            js(activity, arg);
        } else if (step.equals("wechat:cancel") || step.equals("alipay:cancel")) {
            cancelNext(step);
        } else {
            System.out.println("[start] unknown step " + step);
        }
    }

    /**
     * A finger's tap on a view: a label inside a clickable row or tab lands on the row; a row of a list (a dialog's
     * choices) is the list's item click; a label that nothing holds lands on the clickable view that lies under the
     * finger, else on the one clickable view its parent shows (a share button's icon above its label), else on
     * nothing. A disabled view takes the tap and does nothing.
     */
    private void tap(View view, long gap) throws InterruptedException {
        View label = view;
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        boolean row = !view.isClickable() && view.getParent() instanceof AdapterView;
        if (!view.isClickable() && !row) {
            View under = under(label);
            if (under == null && label.getParent() instanceof ViewGroup) {
                List<View> beside = new ArrayList<>();
                clickableIn((ViewGroup) label.getParent(), null, beside);
                under = beside.size() == 1 ? beside.get(0) : null;
            }
            if (under != null) {
                view = under;
            }
        }
        pace(gap);
        if (row) {
            // the list hands the tap to its item listener
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (!view.isClickable()) {
            System.out.println("[start] nothing clickable under " + name(label) + ": the tap does nothing");
        } else if (!view.isEnabled()) {
            System.out.println("[start] " + name(view) + " is disabled: the tap does nothing");
        } else {
            view.performClick();
        }
    }

    /** The clickable view shown under the middle of a view (the last drawn, topmost, of those the point lies in). */
    private static View under(View label) {
        int[] at = new int[2];
        label.getLocationOnScreen(at);
        Point middle = new Point(at[0] + label.getWidth() / 2, at[1] + label.getHeight() / 2);
        List<View> found = new ArrayList<>();
        clickableIn(label.getRootView(), middle, found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The clickable views shown in a view, in drawing order; with a point, only those it lies in. */
    private static void clickableIn(View view, Point at, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        Rect bounds = new Rect();
        if (at != null && (!view.getGlobalVisibleRect(bounds) || !bounds.contains(at.x, at.y))) {
            return;
        }
        if (view.isClickable()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickableIn(((ViewGroup) view).getChildAt(i), at, found);
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : view.getClass().getSimpleName();
        }
    }

    /** Waits until a finger's time (the gap given) has passed since the previous tap. */
    private void pace(long gap) throws InterruptedException {
        long wait = lastTap + gap - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastTap = System.currentTimeMillis();
    }

    /**
     * The SMS inbox: the newest code the API server replacement sent to the phone number (its log) and not read
     * before, waited for as a person waits for the message (up to 10 s).
     */
    private String smsCode(String phone) throws Exception {
        File log = new File(System.getProperty("start.sms", "target-server.log"));
        for (long until = System.currentTimeMillis() + 10000; System.currentTimeMillis() < until; settle(100)) {
            String code = null;
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("[sms] " + phone + " ")) {
                    code = line.substring(line.lastIndexOf(' ') + 1);
                }
            }
            if (code != null && smsRead.add(code)) {
                return code;
            }
        }
        return "";
    }

    /** A finger drawn over the middle of the screen, a half screen up (-1) or down (1), in 10 moves. */
    private void swipe(View root, int direction) throws InterruptedException {
        float x = root.getWidth() / 2f;
        float from = root.getHeight() * (direction < 0 ? 0.75f : 0.25f);
        float to = root.getHeight() * (direction < 0 ? 0.25f : 0.75f);
        pace(TAP_MS);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
    }

    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Runs the main looper for the time given, as the phone runs the app: opens the activities it starts (answers
     * those of other apps), runs the services it starts, closes finished activities.
     */
    private void settle(long ms) throws Exception {
        long step = 100;
        for (long t = 0; t < ms; t += step) {
            // the phone's time: the main looper's clock and the wall clock (the app's threads, its timers of a held
            // press) go on together
            long due = System.currentTimeMillis() + step;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                service(next).startCommand(0, 1);
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                open(next);
            }
            Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> done = stack.remove(i);
                    close(done);
                    if (i == stack.size() && i > 0 && !home) {
                        handBack(done.get(), stack.get(i - 1).get());
                        resume(stack.get(i - 1));
                    }
                }
            }
            loadPages();
            frame();
        }
    }

    /** The display's frame: the screen in front is drawn again when a view of it asked to be (an image fading in). */
    private void frame() {
        Activity activity = top();
        View root = activity == null || home ? null : screen(activity);
        if (root != null && root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
            if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight()) {
                display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(display));
        }
    }

    /** A screen loses the front (another screen opens over it); each screen is paused once, as on a phone. */
    private void pause(ActivityController<? extends Activity> controller) {
        if (paused.add(controller.get())) {
            controller.pause();
        }
    }

    /** A screen goes out of sight (another app's or the home screen in front, the screen off). */
    private void stop(ActivityController<? extends Activity> controller) {
        pause(controller);
        if (stopped.add(controller.get())) {
            controller.stop();
        }
    }

    /** A screen comes to the front again. */
    private void resume(ActivityController<? extends Activity> controller) {
        if (stopped.remove(controller.get())) {
            controller.restart();
        }
        if (paused.remove(controller.get())) {
            controller.resume();
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        controller.get().finish();
        stop(controller);
        stopped.remove(controller.get());
        paused.remove(controller.get());
        controller.destroy();
    }

    /** The running service an intent names, created as the phone creates it the first time. */
    @SuppressWarnings("unchecked")
    static ServiceController<? extends Service> service(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = SERVICES.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            SERVICES.put(name, controller);
            controller.create();
            System.out.println("[start] service " + name + " started");
        }
        return controller;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<?> cls = null;
        try {
            cls = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // another app's activity
        }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            outside(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // the phone closes the screens above a running one of that class; with single top that one gets the
            // intent instead of being opened anew
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                    for (int j = i + 1; j < stack.size(); j++) {
                        stack.get(j).get().finish();
                    }
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        pause(stack.get(i));
                        stack.get(i).newIntent(intent);
                        return;
                    }
                    stack.get(i).get().finish();
                    break;
                }
            }
        }
        try {
            if (!stack.isEmpty()) {
                pause(stack.get(stack.size() - 1));
            }
            home = false;
            // the launch is a message behind the screen in front's pending redraw: that frame runs first
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            stack.add(Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup());
            noteForResult(intent, stack.get(stack.size() - 1).get());
        } catch (Exception e) {
            System.out.println("[start] cannot open " + intent + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    /**
     * An activity of another app: the gallery, the camera and the crop tool answer the activity that asked, as those
     * apps would, with a small picture; for anything else the phone leaves the app and the user comes back.
     */
    private void outside(Intent request) throws Exception {
        if (answeredByWeChat(request)) {
            return;
        }
        Intent intent = Intent.ACTION_CHOOSER.equals(request.getAction())
                ? (Intent) request.getParcelableExtra(Intent.EXTRA_INTENT) : request;
        String action = String.valueOf(intent.getAction());
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
            File picture = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/gallery_" + shot + ".jpg");
            picture.getParentFile().mkdirs();
            write(picture(640, 480, Color.rgb(40, 120, 200)), Uri.fromFile(picture), 640);
            result.setData(Gallery.add(picture));
        } else if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) && output != null) {
            write(picture(800, 600, Color.rgb(200, 90, 40)), output, 800);
        } else if (action.equals("com.android.camera.action.CROP") && output != null) {
            Bitmap picked;
            try (InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
                picked = BitmapFactory.decodeStream(in);
            }
            int side = Math.min(picked.getWidth(), picked.getHeight());
            write(Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side),
                    output, intent.getIntExtra("outputX", side));
        } else if (action.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
            // the system's page for "display over other apps": the user allows it and comes back
            ShadowSettings.setCanDrawOverlays(true);
            System.out.println("[start] the user allows display over other apps and comes back");
            stop(stack.get(stack.size() - 1));
            resume(stack.get(stack.size() - 1));
            return;
        } else {
            System.out.println("[start] leaves the app for " + intent);
            return;
        }
        System.out.println("[start] answered " + action);
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** The WeChat app (WeChatApp) answers a request the app's WeChat SDK started it with. */
    private boolean answeredByWeChat(Intent request) {
        Intent answer = WeChatApp.answer(request);
        if (answer == null) {
            return false;
        }
        System.out.println("[start] WeChat answers " + answer.getComponent().getClassName() + " (errCode "
                + answer.getIntExtra("_wxapi_baseresp_errcode", 0) + ")");
        app.startActivity(answer);
        return true;
    }

    /** The next request to the WeChat or the Alipay app is cancelled by the user there. */
    private static void cancelNext(String step) {
        if (step.startsWith("wechat:")) {
            WeChatApp.cancelNext();
        } else {
            AuthTask.cancelNext();
        }
    }

    /**
     * An activity the app started for a result is kept with the intent it was started with (the phone hands its
     * result back to the activity below it when it finishes).
     */
    private void noteForResult(Intent intent, Activity opened) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(opened).getNextStartedActivityForResult()) != null) {
            requestCodes.put(started.intent, started.requestCode);
        }
        Integer requestCode = requestCodes.remove(intent);
        if (requestCode != null && requestCode >= 0) {
            forResult.put(opened, intent);
        }
    }

    /** A finished activity that was started for a result hands its result code and data to the one below. */
    private void handBack(Activity done, Activity below) {
        Intent request = forResult.remove(done);
        if (request != null) {
            shadowOf(below).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** A plain picture: one colour with a white disc in its middle. */
    private static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, paint);
        return bitmap;
    }

    private void write(Bitmap bitmap, Uri to, int width) throws Exception {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, width * bitmap.getHeight() / bitmap.getWidth(), true);
        try (OutputStream stream = app.getContentResolver().openOutputStream(to)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    /** The phone's microphone: a 440 Hz tone as 16 kHz 16-bit PCM, given at the pace it is heard. */
    static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private long sample;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                data[i] = (byte) value;
                data[i + 1] = (byte) (value >> 8);
            }
            try {
                Thread.sleep(size * 1000L / 32000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    /** The phone's picture gallery (MediaStore's images): the pictures it holds answer with their file path. */
    public static class Gallery extends ContentProvider {
        private static final List<File> PICTURES = new ArrayList<>();

        static Uri add(File picture) {
            PICTURES.add(picture);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PICTURES.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{PICTURES.get((int) ContentUris.parseId(uri) - 1).getAbsolutePath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Binds as the phone binds: the service the intent names runs and hands its binder to the connection. */
    @Implements(Instrumentation.class)
    public static class ShadowPhoneInstrumentation extends ShadowInstrumentation {
        @Override
        protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
            if (intent.getComponent() == null) {
                return super.getServiceConnectionDataWrapper(intent);
            }
            Service service = service(intent).get();
            System.out.println("[start] service " + intent.getComponent().getClassName() + " bound");
            return new ServiceConnectionDataWrapper(intent.getComponent(), service.onBind(intent));
        }
    }

    /** The app's application on the phone: its process is in the phone's process list (the push SDK asks for it). */
    public static class PhoneApplication extends TestQkdApplication {
        @Override
        public void onCreate() {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(getPackageName(),
                    android.os.Process.myPid(), null);
            shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
            super.onCreate();
        }
    }

    /**
     * The push server's part (a plain stand-in; the push SDK is served, its server can't be had): the SDK's
     * registration answers the app's callback with a device token of the start's own, and the alias the app sets for
     * that token is accepted.
     */
    @Implements(PushAgent.class)
    public static class ShadowPushServer {
        static final String DEVICE_TOKEN = "start" + UUID.randomUUID().toString().replace("-", "");

        @Implementation
        protected void register(IUmengRegisterCallback callback) {
            System.out.println("[start] push server: device token " + DEVICE_TOKEN);
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(DEVICE_TOKEN));
        }

        @Implementation
        protected void setAlias(String alias, String type, UTrack.ICallBack callback) {
            System.out.println("[start] push server: alias " + type + " " + alias);
            new Handler(Looper.getMainLooper()).post(() -> callback.onMessage(true, alias));
        }
    }

    /**
     * The phone's WebView (its loading and its scripts; Robolectric's WebView runs none): it keeps the bridge objects
     * the app adds and the page the app asks for, and prints each script the app sends to the page.
     */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        final Map<String, Object> bridges = new LinkedHashMap<>();
        String requested;
        String loaded;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            request(url);
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            request(url);
            super.loadUrl(url, headers);
        }

        private void request(String url) {
            if (url.startsWith("javascript:")) {
                System.out.println("[start] script to the page: " + url.substring("javascript:".length()));
            } else {
                requested = url;
            }
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            System.out.println("[start] script to the page: " + script);
            super.evaluateJavascript(script, callback);
        }

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            bridges.put(name, object);
            super.addJavascriptInterface(object, name);
        }
    }

    /** The WebViews of the screen in front (and of a dialog over it). */
    private List<WebView> webViews() {
        List<WebView> found = new ArrayList<>();
        Activity activity = top();
        if (activity != null && !home) {
            webViewsIn(activity.getWindow().getDecorView(), found);
            Dialog dialog = dialogIn(activity);
            if (dialog != null) {
                webViewsIn(dialog.getWindow().getDecorView(), found);
            }
        }
        return found;
    }

    private static void webViewsIn(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            webViewsIn(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * The WebView's loading: a page the app asked for is fetched from its server and printed with its title; the
     * WebView then tells the app's clients, as it does when a page has loaded.
     */
    private void loadPages() {
        for (WebView view : webViews()) {
            ShadowPageWebView page = Shadow.extract(view);
            String url = page.requested;
            if (url == null || url.equals(page.loaded)) {
                continue;
            }
            page.loaded = url;
            String title = "";
            String answer;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                answer = "HTTP " + connection.getResponseCode();
                try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    String html = new String(body.toByteArray(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(html);
                    title = m.find() ? m.group(1).trim() : "";
                }
            } catch (Exception e) {
                answer = "not loaded: " + e;
            }
            System.out.println("[start] page " + url + ": " + answer + (title.isEmpty() ? "" : ", title " + title));
            if (page.getWebViewClient() != null) {
                page.getWebViewClient().onPageStarted(view, url, null);
            }
            if (page.getWebChromeClient() != null) {
                page.getWebChromeClient().onProgressChanged(view, 100);
                if (!title.isEmpty()) {
                    page.getWebChromeClient().onReceivedTitle(view, title);
                }
            }
            if (page.getWebViewClient() != null) {
                page.getWebViewClient().onPageFinished(view, url);
            }
        }
    }

    /**
     * The page's part of the JS bridge, "js:&lt;method&gt;=&lt;json&gt;": the page in front calls the method on the bridge
     * object the app added to its WebView (the object's own method of that name, else its call(method, json)); what it
     * returns is printed.
     */
    private void js(Activity activity, String arg) throws Exception {
        String[] parts = arg.split("=", 2);
        String json = parts.length > 1 ? parts[1] : "{}";
        for (WebView view : webViews()) {
            if (!view.isShown()) {
                continue;
            }
            for (Map.Entry<String, Object> bridge : ((ShadowPageWebView) Shadow.extract(view)).bridges.entrySet()) {
                Method named = null;
                Method call = null;
                for (Method method : bridge.getValue().getClass().getMethods()) {
                    if (method.isAnnotationPresent(JavascriptInterface.class)) {
                        if (method.getName().equals(parts[0])) {
                            named = method;
                        } else if (method.getParameterCount() == 2) {
                            call = method;
                        }
                    }
                }
                if (named == null && call == null) {
                    continue;
                }
                Method method = named != null ? named : call;
                method.setAccessible(true);
                Object result = named == null ? call.invoke(bridge.getValue(), parts[0], json)
                        : named.getParameterCount() == 0 ? named.invoke(bridge.getValue()) : named.invoke(bridge.getValue(), json);
                System.out.println("[start] js " + bridge.getKey() + "." + parts[0] + "(" + json + ") returned: " + result);
                return;
            }
        }
        System.out.println("[start] no page with a bridge on " + activity.getClass().getName());
    }

    /** The screen in front, or null for the home screen (the app's screens are all closed). */
    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The view a step names on the screen in front, waited for as a person waits to see it (up to 5 s). */
    private View await(String key) throws Exception {
        View view = find(screen(top()), key);
        for (long until = System.currentTimeMillis() + 5000; view == null && System.currentTimeMillis() < until; ) {
            settle(100);
            view = find(screen(top()), key);
        }
        return view;
    }

    /** The view a step names: an id name or a visible text, or "&lt;id name&gt;/&lt;id name or text&gt;" for one inside another. */
    private View find(View view, String key) {
        int inside = key.indexOf('/');
        if (inside > 0) {
            View container = find(view, key.substring(0, inside));
            return container == null ? null : find(container, key.substring(inside + 1));
        }
        if (view.getId() != View.NO_ID && view.isShown()) {
            try {
                if (key.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (Exception ignored) {
                // views with generated ids have no name
            }
        }
        if (view instanceof TextView && view.isShown() && key.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a step acts on: the dialog in front, if one shows, else the activity. */
    private static View screen(Activity activity) {
        Dialog dialog = dialogIn(activity);
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The dialog shown in front of the screen given (not one of a screen behind it), or null. */
    private static Dialog dialogIn(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == activity ? dialog : null;
    }

    private void print(String step) throws Exception {
        Activity activity = top();
        View root = activity == null ? null : activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        if (root != null) {
            collectTexts(root, texts);
        }
        System.out.println("[start] after " + step + ": " + (activity == null ? "the home screen (the app runs in the background)"
                : activity.getClass().getName() + (home ? " (behind the home screen)" : "")));
        System.out.println("[start] texts: " + texts);
        Dialog dialog = activity == null ? null : dialogIn(activity);
        if (root != null && dialog != null) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("[start] dialog " + dialog.getClass().getName() + ": " + dialogTexts);
        }
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            String line = statusBar(notification);
            if (line != null && notifications.add(line)) {
                shown.add(notification);
                System.out.println("[start] notification: " + line);
            }
        }
        // a window the app shows over other apps (the float ball), once
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    && overlays.add(window)) {
                List<String> overlayTexts = new ArrayList<>();
                collectTexts(window, overlayTexts);
                System.out.println("[start] window over other apps: " + window.getClass().getName() + " " + overlayTexts);
            }
        }
        // what the app put on the clipboard
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String clip = clipboard.hasPrimaryClip() ? String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()) : null;
        if (clip != null && !clip.equals(lastClip)) {
            lastClip = clip;
            System.out.println("[start] clipboard: " + clip.replace("\n", " / "));
        }
        // every toast shown since the last print, in order
        List<Toast> toasts = shadowOf(app).getShownToasts();
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            Object toastText = text.get(Shadow.extract(toasts.get(toastsPrinted)));
            if (toastText != null) {
                System.out.println("[start] toast: " + toastText);
            }
        }
        if (root == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            // the dialog in front, dimmed behind, in the middle of the screen
            View front = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - front.getWidth()) / 2f, (root.getHeight() - front.getHeight()) / 2f);
            front.draw(canvas);
        }
        File png = new File(out, String.format("%02d.png", shot++));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[start] screen: " + png.getAbsolutePath());
    }

    /**
     * A notification as the status bar shows it: its title and text (a download's progress), or the texts of its own
     * layout, with its number (a launcher badge) and whether a running service holds it; null for one that shows nothing.
     */
    private String statusBar(Notification notification) {
        Bundle extras = notification.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        int max = extras.getInt(Notification.EXTRA_PROGRESS_MAX);
        String line = title + " / " + text + (max > 0 ? " " + extras.getInt(Notification.EXTRA_PROGRESS) + "/" + max : "");
        if (title == null && text == null) {
            if (notification.contentView == null) {
                return null;
            }
            List<String> texts = new ArrayList<>();
            collectTexts(notification.contentView.apply(app, null), texts);
            line = texts.toString();
        }
        return line + (notification.number > 0 ? " (badge " + notification.number + ")" : "")
                + ((notification.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0 ? " (held by a running service)" : "");
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

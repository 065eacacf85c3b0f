package com.selvirel.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.norvarel.framework.push.umeng.UmengPushService;
import com.selvirel.video.qkdbase.activity.JumpActivity;
import com.umeng.message.PushAgent;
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
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start command's phone (run by start.sh, not by the test suite): launches the launcher activity through the
 * app's own application class, grants the permissions the launcher asks for as a user would, then takes the steps
 * given in the system property "start.steps" (separated by ";"):
 * "tap:&lt;id name or visible text&gt;", "type:&lt;id name&gt;=&lt;text&gt;", "back", "wait:&lt;seconds&gt;".
 * After the launch and after each step it prints the current activity and its visible texts (and those of a dialog in
 * front, which the steps then act on) and saves a PNG of the screen into the folder "start.out". "start.uri" gives the launcher intent's data (a deep link).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppStart.ShadowPhoneInstrumentation.class)
public class AppStart {
    /** A finger's pace: taps closer than this are not made (the app's fast-click guards read the wall clock). */
    private static final long TAP_MS = 600;
    /** The services the phone runs, by class: created once, then given each start command and bind. */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    private File out;
    private int shot;
    private long lastTap;
    private Toast lastToast;
    /** The screens out of sight (stopped), and whether the home screen is in front of the app's. */
    private final Set<Activity> stopped = new HashSet<>();
    private boolean home;
    private Bitmap display;
    private final Set<String> notifications = new HashSet<>();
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
            // the back key as the phone sends it: down to the activity's onKeyDown, then up
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.startsWith("wait:")) {
            settle((long) (Double.parseDouble(arg) * 1000));
        } else if (step.startsWith("tap:")) {
            View view = await(arg);
            if (view == null) {
                System.out.println("[start] no view " + arg);
            } else {
                // a label inside a clickable row or tab: the tap lands on the row; a label under a clickable icon
                // (a share button): the tap lands on the icon
                View label = view;
                while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                View icon = view.isClickable() ? null : clickableIn((View) label.getParent());
                pace();
                if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    // a row of a list (a dialog's choices): the list hands the tap to its item listener
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    (icon != null ? icon : view).performClick();
                }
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
            // the push SDK hands a delivered message's body to the app's message service
            UmengPushService service = (UmengPushService) service(new Intent(app, UmengPushService.class)).get();
            service.onMessage(service, new Intent(app, UmengPushService.class).putExtra("body", arg));
        } else if (step.startsWith("pushclick:")) {
            // the user taps the message's notification: the push SDK calls the click handler the app gave it
            UMessage message = new UMessage(new JSONObject(arg));
            message.clickOrDismiss = true;
            PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, message);
        } else if (step.equals("wechat:cancel") || step.equals("alipay:cancel")) {
            cancelNext(step);
        } else {
            System.out.println("[start] unknown step " + step);
        }
    }

    /** Waits until a finger's time has passed since the previous tap. */
    private void pace() throws InterruptedException {
        long wait = lastTap + TAP_MS - System.currentTimeMillis();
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
        pace();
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

    /** A screen goes out of sight (another app's or the home screen in front, the screen off). */
    private void stop(ActivityController<? extends Activity> controller) {
        if (stopped.add(controller.get())) {
            controller.pause().stop();
        }
    }

    /** A screen comes to the front again. */
    private void resume(ActivityController<? extends Activity> controller) {
        if (stopped.remove(controller.get())) {
            controller.restart();
        }
        controller.resume();
    }

    private void close(ActivityController<? extends Activity> controller) {
        controller.get().finish();
        if (!stopped.remove(controller.get())) {
            controller.pause().stop();
        }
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
        try {
            if (!stack.isEmpty() && !stopped.contains(top())) {
                stack.get(stack.size() - 1).pause();
            }
            home = false;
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

    /** The screen in front, or null for the home screen (the app's screens are all closed). */
    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private View clickableIn(View view) {
        if (view.isClickable()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickableIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
        if (view.getId() != View.NO_ID) {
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (root != null && dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("[start] dialog " + dialog.getClass().getName() + ": " + dialogTexts);
        }
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            Bundle extras = notification.extras;
            int max = extras.getInt(Notification.EXTRA_PROGRESS_MAX);
            String line = extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (max > 0 ? " " + extras.getInt(Notification.EXTRA_PROGRESS) + "/" + max : "");
            if ((extras.getCharSequence(Notification.EXTRA_TITLE) != null || extras.getCharSequence(Notification.EXTRA_TEXT) != null)
                    && notifications.add(line)) {
                System.out.println("[start] notification: " + line);
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast && ShadowToast.getTextOfLatestToast() != null) {
            lastToast = toast;
            System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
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

    private void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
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

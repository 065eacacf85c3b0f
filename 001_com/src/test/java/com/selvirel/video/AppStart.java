package com.selvirel.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirel.video.qkdbase.activity.JumpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private File out;
    private int shot;

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, JumpActivity.class);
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

    private void doStep(String step) {
        Activity activity = top();
        if (step.equals("back")) {
            // the back key as the phone sends it: down to the activity's onKeyDown, then up
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.startsWith("wait:")) {
            settle((long) (Double.parseDouble(step.substring(5)) * 1000));
        } else if (step.startsWith("tap:")) {
            View view = find(screen(activity), step.substring(4));
            if (view == null) {
                System.out.println("[start] no view " + step.substring(4));
            } else {
                // a label inside a clickable row or tab: the tap lands on the row; a label under a clickable icon
                // (a share button): the tap lands on the icon
                View label = view;
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                View icon = view.isClickable() ? null : clickableIn((View) label.getParent());
                (icon != null ? icon : view).performClick();
            }
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            View view = find(screen(activity), parts[0]);
            if (view instanceof EditText) {
                ((EditText) view).setText(parts.length > 1 ? parts[1] : "");
            } else {
                System.out.println("[start] no field " + parts[0]);
            }
        } else {
            System.out.println("[start] unknown step " + step);
        }
    }

    /** Runs the main looper for the time given, opening the activities the app starts and closing finished ones. */
    private void settle(long ms) {
        long step = 100;
        for (long t = 0; t < ms; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing() && stack.size() > 1) {
                    stack.remove(i).pause().stop().destroy();
                    stack.get(stack.size() - 1).resume();
                }
            }
            if (stack.get(stack.size() - 1).get().isFinishing()) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (Exception e) {
            System.out.println("[start] cannot open " + intent + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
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

    private View find(View view, String key) {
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
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[start] after " + step + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("[start] texts: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("[start] dialog " + dialog.getClass().getName() + ": " + dialogTexts);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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

package com.zaldatec.whatsflash;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldatec.whatsflash.activities.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, the host: launches ActivityLauncher as the home screen
 * would, then starts each of the app's activities that the running one asks for, until none is
 * pending, and prints the resumed activity with the texts on its screen.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = launch(ActivityLauncher.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("Resumed: " + activity.getClass().getName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    /** Starts the activity, then follows the app's own activity starts; returns the last one. */
    public static Activity launch(Class<? extends Activity> first, Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), first);
        ActivityController<? extends Activity> controller = null;
        while (intent != null) {
            if (controller != null) {
                controller.pause().stop();
                if (controller.get().isFinishing()) {
                    controller.destroy();
                }
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
            intent = nextStartedActivity(2000);
        }
        return controller.get();
    }

    /** Runs the main looper, with the app's background tasks, until the app starts one of its activities. */
    public static Intent nextStartedActivity(long waitMillis) throws InterruptedException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (long waited = 0; waited < waitMillis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && pkg.equals(started.getComponent().getPackageName())) {
                    return started;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The texts of the visible views under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}

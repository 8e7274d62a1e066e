package com.car.carmode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app in Robolectric, the host that stands in for the phone
 * (README: mvn test -Dtest=StartApp). It starts the manifest's launcher activity, lets the splash
 * run, sends the connectivity broadcast that a phone delivers once the dashboard has resumed, and
 * prints which screen is shown and the dashboard's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash = open(intent);
        while ((intent = shadowOf(splash.get()).getNextStartedActivity()) == null) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("Splash counted to " + texts(splash.get().getWindow().getDecorView()));
        splash.pause().stop();
        Activity dashboard = open(intent).get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        System.out.println("Screen shown: " + dashboard.getClass().getSimpleName());
        System.out.println("Visible texts: " + texts(dashboard.getWindow().getDecorView()));
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opening " + activity.getSimpleName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.isShown() && text.length() > 0 ? "[" + text.getText() + "] " : "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}

/*
 * Checks the splash countdown and when a return to the dashboard brings the splash back: after
 * more than two seconds away, but not after a rotation, a tile's app or voice search.
 */
package com.car.carmode;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import com.car.carmode.UI.Main.MainActivity;
import com.car.carmode.UI.Preloader.PreLoaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends DashboardTestCase {

    @Test
    public void launcherCountsToNinetyNineThenOpensDashboardWhenOffline() {
        // No active network, the offline case this test times.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PreLoaderActivity splash = Robolectric.buildActivity(PreLoaderActivity.class, launch).setup().get();
        TextView count = splash.findViewById(R.id.loadingCount_textView);

        // Each 50 ms tick shows the next count, 0 through 99, and nothing starts until after the
        // hundredth tick, 5 seconds in.
        for (int tick = 0; tick < 100; tick++) {
            assertNull(nextStarted());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            assertEquals(Integer.toString(tick), count.getText().toString());
        }
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rotationDuringCountdownOpensDashboardOnce() {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<PreLoaderActivity> splash = Robolectric.buildActivity(PreLoaderActivity.class).setup();
        for (int tick = 0; tick < 200; tick++) {
            if (tick == 50) {
                // Recreated 2.5 seconds into the countdown; 200 ticks, 10 seconds, leave time for
                // a second countdown to finish, yet only one dashboard start may be queued.
                splash.recreate();
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void returnAfterMoreThanTwoSecondsShowsSplash() throws Exception {
        // 2500 ms of real time away is past two seconds, so the resume starts the splash.
        leaveAndReturn(dashboard(), 2500);
        assertEquals(PreLoaderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rotationDoesNotShowSplash() {
        // recreate destroys and rebuilds the activity, as a rotation does, without any real time
        // passing away.
        dashboard().recreate();
        assertNull(nextStarted());
    }

    @Test
    public void returnWithinThirtySecondsFromAppOfATileDoesNotShowSplash() throws Exception {
        install("com.dialer", dial());
        ActivityController<MainActivity> dashboard = dashboard();
        dashboard.get().findViewById(R.id.phoneContainer).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        // 3000 ms away is past two seconds but inside the thirty seconds allowed after opening a
        // tile's app.
        leaveAndReturn(dashboard, 3000);
        assertNull(nextStarted());
    }

    @Test
    public void returnFromVoiceSearchDoesNotShowSplash() throws Exception {
        install("com.recognizer", new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        ActivityController<MainActivity> dashboard = dashboard();
        dashboard.get().findViewById(R.id.voiceSearchContainer).performClick();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, nextStarted().getAction());
        // 2500 ms away is past two seconds, yet a return from voice search starts no splash.
        leaveAndReturn(dashboard, 2500);
        assertNull(nextStarted());
    }

    static IntentFilter dial() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addDataScheme("tel");
        return filter;
    }
}

/*
 * Drives the speedometer through GPS provider switches, fixes and GNSS status updates, checking
 * which of the speed text, loading wheel and no-GPS icon is shown, and checks the km/h or mph
 * choice across restarts.
 */
package com.car.carmode;

import android.location.GnssStatus;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.car.carmode.UI.Main.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SpeedometerTest extends DashboardTestCase {

    @Test
    public void speedometerFollowsProviderFixesAndLostSignal() {
        // The provider is off before the dashboard exists, so it opens with the no-GPS icon.
        gpsProvider(false);
        MainActivity dashboard = dashboard().get();
        TextView speed = dashboard.findViewById(R.id.speedMeter_textView);
        View noGps = dashboard.findViewById(R.id.noGPSConnection_imageView);
        View wheel = dashboard.findViewById(R.id.progress_wheel);
        assertShown(true, noGps);
        assertShown(false, speed, wheel);

        // With the provider on but no fix yet, the wheel shows instead of the speed.
        gpsProvider(true);
        assertShown(true, wheel);
        assertShown(false, noGps);

        fix(10);
        // 10 m/s times 3.6 is 36 km/h.
        assertEquals("36", speed.getText().toString());
        assertShown(true, speed);
        assertShown(false, wheel, noGps);

        // Five seconds of looper time pass with no fix, more than GPSManager's 3000 ms limit, so
        // the next satellite status counts as a lost signal.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(locationManager).simulateGnssStatus(new GnssStatus.Builder().build());
        idle();
        assertShown(true, noGps);
        assertShown(false, speed);

        // The first fix after a lost signal brings the speed back: 12 m/s is 43.2 km/h, shown as
        // 43.
        fix(12);
        assertEquals("43", speed.getText().toString());
        assertShown(true, speed);
        assertShown(false, wheel, noGps);
    }

    @Test
    public void fixWithinThreeSecondsKeepsSpeedAfterHundredDaysOfUptime() {
        TextView speed = dashboard().get().findViewById(R.id.speedMeter_textView);
        gpsProvider(true);
        // Moves elapsedRealtime to exactly 100 days, 8,640,000,000 ms, which is above
        // Integer.MAX_VALUE.
        ShadowSystemClock.advanceBy(Duration.ofDays(100).minusMillis(SystemClock.elapsedRealtime()));
        fix(10);
        // 2900 ms after the fix is under the 3000 ms limit, so the next satellite status keeps the
        // speed shown.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2900));
        shadowOf(locationManager).simulateGnssStatus(new GnssStatus.Builder().build());
        idle();
        assertShown(true, speed);
    }

    @Test
    public void providerChangedWhileAwayShowsOnReturn() throws Exception {
        ActivityController<MainActivity> dashboard = dashboard();
        fix(10);
        View noGps = dashboard.get().findViewById(R.id.noGPSConnection_imageView);
        View wheel = dashboard.get().findViewById(R.id.progress_wheel);

        // The provider switches while the dashboard is stopped; the GPS state set meanwhile
        // decides the views once it resumes.
        dashboard.pause().stop();
        gpsProvider(false);
        dashboard.restart().resume();
        assertShown(true, noGps);
        assertShown(false, wheel);

        dashboard.pause().stop();
        gpsProvider(true);
        dashboard.restart().resume();
        assertShown(true, wheel);
        assertShown(false, noGps);
    }

    @Test
    public void speedTileSwitchesUnitsKeptAcrossRestarts() {
        ActivityController<MainActivity> dashboard = dashboard();
        TextView label = dashboard.get().findViewById(R.id.speedWithMeasurementUnits_textView);
        assertEquals("Speed km/h", label.getText().toString());
        dashboard.get().findViewById(R.id.speedContainer).performClick();
        assertEquals("Speed mph", label.getText().toString());
        // After switching to mph, 10 m/s is about 22.37 mph, shown as 22.
        fix(10);
        assertEquals("22", ((TextView) dashboard.get().findViewById(R.id.speedMeter_textView)).getText().toString());

        // The activity is destroyed and a new one built, so the mph choice has to come from
        // storage that outlives the activity.
        dashboard.pause().stop().destroy();
        MainActivity restarted = dashboard().get();
        assertEquals("Speed mph", ((TextView) restarted.findViewById(R.id.speedWithMeasurementUnits_textView)).getText().toString());
        restarted.findViewById(R.id.speedContainer).performClick();
        assertEquals("Speed km/h", ((TextView) restarted.findViewById(R.id.speedWithMeasurementUnits_textView)).getText().toString());
    }
}

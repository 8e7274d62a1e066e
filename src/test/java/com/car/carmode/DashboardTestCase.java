/*
 * Each test gets a new Robolectric application, cleared singletons and a stopped background timer
 * afterwards; subclasses drive the dashboard with helpers that simulate GPS fixes, provider
 * switches, installed apps and leaving and returning.
 */
package com.car.carmode;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.car.carmode.Compass.CompassManager;
import com.car.carmode.GPS.Automat.GPSAutomatLab;
import com.car.carmode.UI.Main.MainActivity;
import com.car.carmode.YahooTemperature.Automat.TemperatureAutomatLab;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the dashboard as the app joins it, with Robolectric standing in for the phone. The app
 * keeps its state in process-wide singletons, which are dropped before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DashboardTestCase {
    protected Application app;
    protected LocationManager locationManager;

    @Before
    public void forgetSingletons() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Cleared by reflection so no state from an earlier test carries over; the field names
        // must match the static fields in those classes, or setup fails.
        ReflectionHelpers.setStaticField(GPSAutomatLab.class, "sGPSAutomatLab", null);
        ReflectionHelpers.setStaticField(TemperatureAutomatLab.class, "sTemperatureAutomatLab", null);
        ReflectionHelpers.setStaticField(TemperatureAutomatLab.class, "sTemperatureAutomatCallback", null);
        // Cleared too so a SensorManager kept from an earlier test's application is not reused.
        ReflectionHelpers.setStaticField(CompassManager.class, "sensorManager", null);
    }

    @After
    public void stopBackgroundTimer() {
        ((MyApplication) app).stopTimerCheckingBackground(app);
    }

    protected ActivityController<MainActivity> dashboard() {
        // setup() runs create, start, postCreate, resume and visible, so the returned dashboard is
        // already resumed.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Leaves the dashboard and comes back after the given time. */
    protected void leaveAndReturn(ActivityController<MainActivity> dashboard, long millis) throws InterruptedException {
        dashboard.pause().stop();
        // Real time passes here while the main looper is left unidled.
        Thread.sleep(millis);
        dashboard.restart().resume();
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected void fix(float metersPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.15);
        location.setLongitude(17.11);
        // Speed in metres per second; 10 m/s is 36 km/h.
        location.setSpeed(metersPerSecond);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        // Runs whatever the fix queued on the main looper, so the views are updated before the
        // caller checks them.
        idle();
    }

    protected void gpsProvider(boolean enabled) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        // Runs what the provider switch queued on the main looper before the caller checks the
        // views.
        idle();
    }

    /** Installs an app whose activity handles the filter, in the package given. */
    protected void install(String packageName, IntentFilter filter) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // An implicit startActivity only resolves activities whose filter has CATEGORY_DEFAULT, so
        // the category is added to every filter given.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    protected Intent nextStarted() {
        // Removes and returns the oldest started activity not yet taken, or null; each call
        // consumes one.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void assertShown(boolean shown, View... views) {
        for (View view : views) {
            // INVISIBLE and GONE both count as not shown.
            assertEquals(shown, view.getVisibility() == View.VISIBLE);
        }
    }
}

/*
 * Feeds simulated accelerometer and magnetometer readings to the dashboard and reads the end angle
 * of the compass image's rotate animation, which should be the negated average heading.
 */
package com.car.carmode;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.car.carmode.UI.Main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CompassTest extends DashboardTestCase {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magneticField;
    private ImageView compass;

    @Before
    public void addSensors() {
        sensorManager = (SensorManager) app.getSystemService(SensorManager.class);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magneticField = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Added before the dashboard is set up, so any sensor lookup it makes during setup sees
        // both sensors.
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magneticField);
        MainActivity dashboard = dashboard().get();
        compass = dashboard.findViewById(R.id.compassImage);
    }

    private void send(Sensor sensor, float... values) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build());
    }

    /** Lying flat, the phone's top towards each heading in turn, ten readings each. */
    private float turnedTo(double... headings) {
        // Gravity along +z alone means the phone lies flat; one reading is enough because
        // ProcessCompassData keeps the latest values of each sensor.
        send(accelerometer, 0, 0, 9.81f);
        for (int reading = 0; reading < 10; reading++) {
            // With two headings the ten readings alternate, for example 350.5, 10.5, 350.5 and so
            // on, five of each, which fills the ten-reading window so no earlier reading stays in
            // the average.
            double heading = Math.toRadians(headings[reading % headings.length]);
            // The field vector (-22 sin h, 22 cos h, -40) in microtesla puts north at angle h from
            // the phone's top; for h = 90 it is (-22, 0, -40).
            send(magneticField, (float) (-22 * Math.sin(heading)), (float) (22 * Math.cos(heading)), -40);
        }
        // mToDegrees is RotateAnimation's private end angle, read by reflection from the compass
        // image's current animation.
        return ReflectionHelpers.<Float>getField((RotateAnimation) compass.getAnimation(), "mToDegrees");
    }

    @Test
    public void compassTurnsToHeading() {
        assertEquals(-90, turnedTo(90.5), 0);
        assertEquals(0, turnedTo(0.5), 0);
    }

    @Test
    public void averageOfHeadingsIsTakenAsDirections() {
        // The headings are averaged as directions: 350.5 and 10.5 give 0, not their arithmetic
        // mean of 180.5, and 170.5 with 190.5 give 180, shown as -180.
        assertEquals(0, turnedTo(350.5, 10.5), 0);
        assertEquals(-180, turnedTo(170.5, 190.5), 0);
    }
}

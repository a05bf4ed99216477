/*
 * Feeds built sensor events straight into onSensorChanged and records what reaches the listener
 * given here: a heading, a shake or a tilt. The tests check that a heading waits for both magnetic
 * and accelerometer readings. They also check that tilts are throttled to about one per 100 ms and
 * that a shake needs two strong changes, with further ones ignored for 2 s.
 */
package com.tapjoy.mraid.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.tapjoy.mraid.controller.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorHelperTest {
    final List<String> got = new ArrayList<>();
    /**
     * The listener turns each callback into a string: the heading as rounded thousandths, a shake
     * as a word, and a tilt by its x value alone.
     */
    final a helper = new a(RuntimeEnvironment.getApplication(), new f() {
        public void a(float heading) { got.add("heading " + Math.round(heading * 1000)); }
        public void a() { got.add("shake"); }
        public void a(float x, float y, float z) { got.add("tilt " + x); }
    });

    private void send(int type, float... values) {
        // ShadowSensor supplies a sensor of the given type, because a SensorEvent carries the
        // sensor it came from.
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build();
        helper.onSensorChanged(event);
    }

    @Test
    public void headingOnceBothSensorsHaveReported() {
        send(Sensor.TYPE_MAGNETIC_FIELD, 30, 0, -40);
        // A magnetic reading alone produces nothing.
        assertEquals(Collections.emptyList(), got);
        // flat, magnetic north along the device's x axis: the y axis points west, azimuth -pi/2
        send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        // -pi/2 times 1000 rounds to -1571.
        assertEquals("heading -1571", got.get(0));
        got.clear();
        send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        // A repeated accelerometer reading adds no heading here, while the next magnetic reading
        // does.
        assertFalse(got.contains("heading -1571"));
        send(Sensor.TYPE_MAGNETIC_FIELD, 30, 0, -40);
        assertTrue(got.contains("heading -1571"));
    }

    @Test
    public void shakeAfterTwoStrongChangesAndTiltAtMostEvery100ms() throws InterruptedException {
        send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f); // within 100 ms: not reported
        for (float x : new float[] {0, 60, 0, 60, 0}) {
            // Sleeping 150 ms puts each reading past the 100 ms gap, so every one is reported as a
            // tilt.
            Thread.sleep(150);
            send(Sensor.TYPE_ACCELEROMETER, x, 0, 9.81f);
        }
        // strong changes at 60, 0, 60, 0: the second pair falls within 2 s of the shake
        assertEquals(List.of("tilt 0.0", "tilt 0.0", "tilt 60.0", "shake", "tilt 0.0", "tilt 60.0", "tilt 0.0"), got);
    }
}

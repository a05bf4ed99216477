/*
 * Combines accelerometer and magnetic-field events into an orientation and a shake signal. It
 * forwards both, plus raw acceleration, to the controller held in field a. Each sensor type fills
 * its own buffer. Once both sensors have a fresh reading, the pair becomes a rotation matrix and
 * orientation, and both flags are cleared. Accelerometer events also feed a shake detector that
 * compares summed axis values and counts strong changes over time.
 */
package com.tapjoy.mraid.a;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tapjoy.mraid.controller.f;

public final class a implements SensorEventListener {
	public SensorManager e;
    public int b = 0;
    public int c = 0;
    public int d = 0;
    private int sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
    private float[] accelValues = new float[]{0.0F, 0.0F, 0.0F};
    private float[] lastAccelValues = new float[]{0.0F, 0.0F, 0.0F};
    f a;
    private float[] magneticValues;
    private float[] orientationValues = new float[]{-1.0F, -1.0F, -1.0F};
    private long lastSampleTime;
    private long lastShakeTime;
    private long lastStrongChangeTime;

    private int strongChangeCount;
    private boolean magneticReady;
    private boolean accelReady;

	public a(Context context, f controller) {
		this.a = controller;
		// The manager is kept in the public field e; this class does not register itself with it,
		// so events arrive only after some caller registers it.
		e = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public final void onSensorChanged(SensorEvent sensorevent) {
		Sensor sensor = sensorevent.sensor;
		switch (sensor.getType()) {
		case Sensor.TYPE_MAGNETIC_FIELD:
			magneticValues = sensorevent.values.clone();
			magneticReady = true;
			break;
		case Sensor.TYPE_ACCELEROMETER:
			// Saving the previous reading before replacing it lets the shake check compare the two
			// latest accelerometer events.
			lastAccelValues = accelValues;
			accelValues = sensorevent.values.clone();
			accelReady = true;
			break;
		default:
			break;
		}
		
		// Both flags must be set, so orientation is computed once per fresh pair of readings, not
		// on every event.
		if (magneticValues != null && accelValues != null && accelReady && magneticReady) {
			accelReady = false;
			magneticReady = false;
			float[] rotation_matrix = new float[9];
			float[] inclination_matrix = new float[9];
			SensorManager.getRotationMatrix(rotation_matrix, inclination_matrix, accelValues, magneticValues);
			orientationValues = new float[3];
			SensorManager.getOrientation(rotation_matrix, orientationValues);
			// orientationValues[0] is the azimuth in radians.
			a.a(orientationValues[0]);
		}

		// a shake is two strong acceleration changes within 500 ms, reported at most once every 2 s
		if (sensorevent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastStrongChangeTime > 500) {
				strongChangeCount = 0;
			}
			long sampleTime = currentTime - lastSampleTime;
			if (sampleTime > 100) {
				float totalAccelerometer= accelValues[0] + accelValues[1] + accelValues[2];
				float totalLastAccelerometer = lastAccelValues[0] + lastAccelValues[1] + lastAccelValues[2];
				// Example: summed axes moving from 9.8 to 24.8 over a 120 ms gap give 15 / 120 *
				// 10000 = 1250, above the 1000 threshold. On the first sample lastSampleTime is 0,
				// so the gap is huge and the value is near zero.
				float acceleration = Math.abs(totalAccelerometer - totalLastAccelerometer) / sampleTime * 10000F;
				if (acceleration > 1000.0F) {
					strongChangeCount++;
					if (strongChangeCount >= 2) {
						if (currentTime - lastShakeTime > 2000) {
							lastShakeTime = currentTime;
							strongChangeCount = 0;
							a.a();
						}
					}
					lastStrongChangeTime = currentTime;
				}
				lastSampleTime = currentTime;
				// Raw values reach the controller only for accepted samples, so at most one every
				// 100 ms.
				a.a(accelValues[0], accelValues[1], accelValues[2]);
			}
		}
	}
}

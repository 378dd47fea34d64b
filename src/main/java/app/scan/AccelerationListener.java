/*
 * Handles the legacy SensorListener callback and, for accelerometer readings only, computes the
 * magnitude of the acceleration vector in units of gravity from the three axis values.
 */
package app.scan;

import android.hardware.SensorListener;
import android.hardware.SensorManager;

public final class AccelerationListener implements SensorListener
{
	@Override
	public final void onSensorChanged(int sensor, float[] values)
	{
		if (sensor == SensorManager.SENSOR_ACCELEROMETER)
		{
			final float x = values[0];
			final float y = values[1];
			final float z = values[2];

			// Standard gravity in m/s².
			final float gravity = 9.80665F;
			// Dividing each axis by gravity first makes the root come out in g; a device at rest
			// reading (0, 0, 9.80665) gives 1.
			final double totalSqr =
				Math.pow((x / gravity), 2) +
				Math.pow((y / gravity), 2) +
				Math.pow((z / gravity), 2);
			// Total acceleration in g; the value is not used further.
			final double moveAX = Math.sqrt(totalSqr);
		}
	}

	@Override
	public final void onAccuracyChanged(int sensor, int accuracy)
	{
	}
}

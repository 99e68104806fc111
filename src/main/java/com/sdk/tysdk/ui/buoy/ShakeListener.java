/*
 * Detects shakes from the accelerometer and notifies an OnShakeListener. The constructor registers
 * at game rate only when an accelerometer exists. Readings are taken at most every 70 ms, and a
 * shake fires when the change between two readings is fast enough, at most once per second.
 */
package com.sdk.tysdk.ui.buoy;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
    /**
     * Threshold for |change in acceleration| / dt in ms * 10000. For example, a change of 25 over
     * 80 ms gives 3125, which counts as a shake.
     */
    private static final int SPEED = 3000;
    private static final int INTERVAL = 1000;
    private OnShakeListener listener;
    private float lastX, lastY, lastZ;
    private long lastTime, lastShake;

    public ShakeListener(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor s = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (s != null)
            sm.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
    }

    public void setOnShakeListener(OnShakeListener l) {
        listener = l;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long dt = now - lastTime;
        // Readings closer than 70 ms are dropped without updating the stored values. The first
        // reading compares against zeros over a dt measured from the epoch, so its speed is near
        // zero.
        if (dt < 70)
            return;
        lastTime = now;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Within 1000 ms of the last shake no new one fires, but the stored values still update.
        if (Math.sqrt(dx * dx + dy * dy + dz * dz) / dt * 10000 > SPEED && now - lastShake > INTERVAL) {
            lastShake = now;
            if (listener != null)
                listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}

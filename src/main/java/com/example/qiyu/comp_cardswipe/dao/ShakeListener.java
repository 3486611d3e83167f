/*
 * Detects shakes from accelerometer samples and registers itself when constructed. A sample that
 * arrives at least 150 ms after the last accepted one is compared with that one. The change in
 * acceleration per millisecond is scaled up and tested against a threshold, and the callback fires
 * when the threshold is reached.
 */
package com.example.qiyu.comp_cardswipe.dao;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
    private Context context;

    /**
     * Milliseconds; samples that arrive sooner than this after the last accepted one are dropped
     * before any math is done.
     */
    private static final int MIN_SHAKE_INTERVAL = 150;
    private static final int SHAKE_THRESHOLD = 3000;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Both this and the last readings start at zero, so the first sample's interval is the whole
     * epoch time and its scaled velocity is near zero, never a shake.
     */
    private long lastShakeTime;
    private float lastX, lastY, lastZ;

    private OnShakeListenerCallBack callBack;

    public ShakeListener(Context context) {
        this.context = context;
        register();
    }

    /**
     * Registers nothing, without any error, when the sensor service or an accelerometer is
     * missing.
     */
    public void register() {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastShakeTime;
        if (timeInterval < MIN_SHAKE_INTERVAL) {
            return;
        }
        // Updated for every accepted sample, not only for shakes, so it throttles sampling.
        lastShakeTime = currentTime;


        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        double velocity = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);

        // Example: a delta magnitude of 60 over 200 ms gives 60 / 200 * 10000 = 3000, just enough
        // to fire.
        double velocityVal = velocity / timeInterval * 10000;

        // callBack is not null-checked, so setOnShakeListener must be called before such a sample
        // arrives.
        if (velocityVal >= SHAKE_THRESHOLD) {
            callBack.onShake();
        }
    }

    public void setOnShakeListener(OnShakeListenerCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnShakeListenerCallBack {
        void onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

}

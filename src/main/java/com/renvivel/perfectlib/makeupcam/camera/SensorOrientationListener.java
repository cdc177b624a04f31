package com.renvivel.perfectlib.makeupcam.camera;

import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.Sensor;

/**
 * Keeps the latest gravity (or acceleration) reading in the preview helper, from which it
 * computes the device rotation.
 */
final class SensorOrientationListener implements SensorEventListener {
    private final LivePreviewHelper helper;

    SensorOrientationListener(LivePreviewHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (helper.deviceRotationLock) {
            System.arraycopy(event.values, 0, helper.sensorValues, 0, helper.sensorValues.length);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

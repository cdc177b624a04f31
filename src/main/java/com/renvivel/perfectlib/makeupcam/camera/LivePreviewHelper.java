/*
 * Works out the camera and screen geometry a live GPU preview needs, and the device tilt from a
 * gravity or accelerometer sensor. onCameraOpened stores the lens facing, sensor orientation and
 * preview size. applyOnPreview then reads the display rotation, derives the camera rotation, and
 * from that the GPU Rotation and the two flip flags. getDeviceRotation reads sensorValues under
 * deviceRotationLock and combines them with the last camera rotation, while onResume and onPause
 * register and unregister the sensor listener.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.torletro.clgpuimage.Rotation;
import com.renvivel.common.PfCommons;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;

public final class LivePreviewHelper {

    private static final String TAG = "LivePreviewHelper";

    private final SensorEventListener sensorListener;
    private final SensorManager sensorManager;
    private final Sensor gravitySensor;

    /**
     * Guards reads of sensorValues; both are package-visible so the listener built with this
     * helper can reach them.
     */
    final Object deviceRotationLock;
    final float[] sensorValues;
    final WindowManager windowManager;

    /**
     * Volatile because the values are written and read on different threads without locks. Each
     * field is visible on its own, but a group of fields is not updated atomically.
     */
    private volatile boolean frontCamera;
    private volatile int cameraOrientation;
    private volatile int previewWidth, previewHeight;
    private volatile int screenRotation, cameraRotation;
    private volatile Rotation gpuRotation;
    private volatile boolean horizontallyFlipped, verticallyFlipped;

    public LivePreviewHelper() {
        deviceRotationLock = new Object();
        sensorValues = new float[]{0, 0, 0};
        sensorListener = new SensorOrientationListener(this);
        sensorManager = (SensorManager) PfCommons.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Prefers the gravity sensor and falls back to the accelerometer. If both are missing,
        // gravitySensor stays null, onResume registers nothing and getDeviceRotation always
        // returns 90.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        gravitySensor = sensor;

        if (gravitySensor == null) {
            Log.e(TAG, "sensor is null");
        }

        windowManager = (WindowManager) Objects.requireNonNull(
                PfCommons.getApplicationContext().getSystemService(Context.WINDOW_SERVICE),
                "Can't get WINDOW_SERVICE."
        );
    }

    public void onResume() {
        try {
            if (gravitySensor != null) {
                // Listener failures are logged and swallowed so lifecycle callbacks never throw.
                sensorManager.registerListener(sensorListener, gravitySensor, SensorManager.SENSOR_DELAY_UI);
            }
        } catch (final Exception e) {
            Log.e(TAG, "onResume", e);
        }
    }

    public void onPause() {
        try {
            sensorManager.unregisterListener(sensorListener);
        } catch (final Exception e) {
            Log.e(TAG, "onPause", e);
        }
    }

    /**
     * Only stores the values; call applyOnPreview afterwards to recompute the rotations and flips.
     */
    public void onCameraOpened(boolean frontCamera, int cameraOrientation, int previewWidth, int previewHeight) {
        this.frontCamera = frontCamera;
        this.cameraOrientation = cameraOrientation;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public void applyOnPreview() {
        // Must run first, because updateGpuRotation reads the screenRotation and cameraRotation it
        // sets.
        updateRotations();
        updateGpuRotation(screenRotation, cameraRotation);
    }

    private void updateRotations() {
        final int windowRotation = this.windowManager.getDefaultDisplay().getRotation();
        // An unrecognised display rotation leaves degrees at 0.
        int degrees = 0;
        switch (windowRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        screenRotation = degrees;

        // Front camera: (360 - (270 + 0) % 360) % 360 = 90 for orientation 270 with screen at 0.
        // Back camera: (90 - 90 + 360) % 360 = 0 for orientation 90 with screen at 90.
        final int result = frontCamera ?
                (360 - (cameraOrientation + degrees) % 360) % 360 :
                (cameraOrientation - degrees + 360) % 360;

        cameraRotation = result;
    }

    private void updateGpuRotation(int screenRotation, int cameraRotation) {
        // Any value other than 90, 180 or 270, including 0, maps to NORMAL.
        switch (cameraRotation) {
            case 90:
                gpuRotation = Rotation.ROTATION_90;
                break;

            case 180:
                gpuRotation = Rotation.ROTATION_180;
                break;

            case 270:
                gpuRotation = Rotation.ROTATION_270;
                break;

            default:
                gpuRotation = Rotation.NORMAL;
                break;
        }

        final int orientation = PfCommons.getApplicationContext().getResources().getConfiguration().orientation;
        final boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Comes to 0 when sensor orientation plus screen rotation is a multiple of 180, for
        // example 90 + 90, and to 90 for 90 + 0.
        final int degree = (cameraOrientation + screenRotation) % 180;

        // Checked case by case, landscape does not change the outcome. The back camera flips both
        // axes exactly when degree is nonzero. The front camera flips only horizontally when
        // degree is 0 and only vertically otherwise.
        if (!frontCamera) {
            if ((landscape && degree == 0) || (!landscape && degree != 0)) {
                if (landscape) {
                    horizontallyFlipped = false;
                    verticallyFlipped = false;
                } else {
                    horizontallyFlipped = true;
                    verticallyFlipped = true;
                }
            } else {
                if (!landscape) {
                    horizontallyFlipped = false;
                    verticallyFlipped = false;
                } else {
                    horizontallyFlipped = true;
                    verticallyFlipped = true;
                }
            }
        } else {
            if ((landscape && degree == 0) || (!landscape && degree != 0)) {
                if (landscape) {
                    horizontallyFlipped = true;
                    verticallyFlipped = false;
                } else {
                    horizontallyFlipped = false;
                    verticallyFlipped = true;
                }
            } else {
                if (!landscape) {
                    horizontallyFlipped = true;
                    verticallyFlipped = false;
                } else {
                    horizontallyFlipped = false;
                    verticallyFlipped = true;
                }
            }
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getScreenRotation() {
        return screenRotation;
    }

    public int getCameraRotation() {
        return cameraRotation;
    }

    public Rotation getGpuRotation() {
        return gpuRotation;
    }

    public boolean flipHorizontal() {
        return horizontallyFlipped;
    }

    public boolean flipVertical() {
        return verticallyFlipped;
    }

    public int getDeviceRotation() {
        synchronized (deviceRotationLock) {
            return computeDeviceRotation(sensorValues);
        }
    }

    private int computeDeviceRotation(float[] vals) {
        // The x reading must exceed the y reading by more than 3 to count as a sideways hold.
        final float autoRotateThreshold = 3.0F;

        if (gravitySensor == null) {
            return 90;
        }

        // All three near zero matches the initial array, meaning no usable sample yet, so the
        // default of 90 is returned.
        final boolean isRoughlyZero = 0.01 > Math.abs(vals[0]) && 0.01 > Math.abs(vals[1]) && 0.01 > Math.abs(vals[2]);

        if (isRoughlyZero) {
            return 90;
        }

        // |z| above 9.2, close to the 9.81 m/s² of gravity, means the device lies flat, where tilt
        // gives no orientation.
        final boolean screenFaceUpForSure = Math.abs(vals[2]) > 9.2F;

        if (screenFaceUpForSure) {
            return 90;
        }

        // For vals (8, 2, 3) with cameraRotation 90: 8 > 2 + 3 and x > 0, so the result is (90 +
        // 270) % 360 = 0. For vals (1, 9, 2) the y branch returns cameraRotation unchanged.
        if (Math.abs(vals[0]) > Math.abs(vals[1]) + autoRotateThreshold) {
            if (vals[0] > 0.0f) {
                return (cameraRotation + 270) % 360;
            } else {
                return (cameraRotation + 90) % 360;
            }
        } else {
            if (vals[1] > 0.0f) {
                return cameraRotation;
            } else {
                return (cameraRotation + 180) % 360;
            }
        }
    }
}

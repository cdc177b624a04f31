package com.dalbebex.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera, on the host's side: Robolectric's camera, which also tells which camera was
 * opened last and keeps the last preview frame, and whose picture (the four-argument takePicture)
 * is a JPEG of that frame, turned by the parameters' rotation.
 */
@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {
    private static volatile Camera lastOpened;
    private volatile byte[] lastFrame;

    @Implementation
    protected static Camera open(int cameraId) {
        final Camera camera = ShadowCamera.open(cameraId);
        lastOpened = camera;
        return camera;
    }

    /** The camera opened last, or null. */
    public static Camera lastOpened() {
        return lastOpened;
    }

    /** Sends an NV21 frame to the preview callback, as the device's camera does. */
    public static void sendFrame(byte[] nv21) {
        final ShadowHostCamera camera = Shadow.extract(lastOpened);
        camera.lastFrame = nv21;
        camera.invokePreviewCallback(nv21);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
            Camera.PictureCallback jpeg) {
        if (jpeg == null || lastFrame == null) {
            return;
        }
        final Camera.Parameters parameters = lastOpened.getParameters();
        final Camera.Size size = parameters.getPreviewSize();
        final String degrees = parameters.get("rotation");
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        toBitmap(lastFrame, size.width, size.height, degrees == null ? 0 : Integer.parseInt(degrees)).compress(Bitmap.CompressFormat.JPEG, 95, out);
        jpeg.onPictureTaken(out.toByteArray(), lastOpened);
    }

    /** NV21 (BT.601, luma 16-235) to ARGB, turned clockwise by 0, 90, 180 or 270 degrees. */
    static Bitmap toBitmap(byte[] nv21, int width, int height, int degrees) {
        final boolean sideways = degrees % 180 != 0;
        final int outWidth = sideways ? height : width;
        final Bitmap picture = Bitmap.createBitmap(outWidth, sideways ? width : height, Bitmap.Config.ARGB_8888);
        final int[] argb = new int[width * height];
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                final int uv = width * height + (y / 2) * width + (x & ~1);
                final float l = 1.164f * ((nv21[y * width + x] & 0xff) - 16), v = (nv21[uv] & 0xff) - 128f, u = (nv21[uv + 1] & 0xff) - 128f;
                final int tx = degrees == 90 ? height - 1 - y : degrees == 180 ? width - 1 - x : degrees == 270 ? y : x;
                final int ty = degrees == 90 ? x : degrees == 180 ? height - 1 - y : degrees == 270 ? width - 1 - x : y;
                argb[ty * outWidth + tx] = Color.rgb(clamp(l + 1.596f * v), clamp(l - 0.391f * u - 0.813f * v), clamp(l + 2.018f * u));
            }
        }
        picture.setPixels(argb, 0, outWidth, 0, 0, outWidth, picture.getHeight());
        return picture;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    @Resetter
    public static void reset() {
        lastOpened = null;
    }
}

package com.renvivel.perfectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torletro.clgpuimage.GPUImage;

/**
 * The view that shows the camera preview drawn by its {@link GPUImage}'s renderer. Work for the
 * renderer goes to its GL thread through {@link #runOnGLThread}; every picture the renderer draws
 * is shown at this view's next draw.
 */
public class CameraView extends View {
    private final GPUImage gpuImage = new GPUImage();
    private final Rect bounds = new Rect();

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage.getRender().setGlInvalidator(this::postInvalidate);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void runOnGLThread(Runnable runnable) {
        gpuImage.getRender().runOnGLThread(runnable);
    }

    public void requestRender() {
        gpuImage.getRender().requestRender();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Bitmap picture = gpuImage.getRender().getBitmap();
        if (picture != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(picture, null, bounds, null);
        }
    }
}

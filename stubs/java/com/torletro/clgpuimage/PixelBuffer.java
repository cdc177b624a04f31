package com.torletro.clgpuimage;

import android.graphics.Bitmap;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Stand-in for the GPU renderer (there is no GPU here): an offscreen surface of width x height
 * that lives in memory. The renderer it takes draws on the thread that calls update or getBitmap,
 * and the picture is stretched to the surface as a viewport would. Without alpha bits in the
 * config the picture is opaque.
 */
public class PixelBuffer {
    /**
     * The bit sizes asked of the surface.
     */
    public static final class EGLConfigChooser {
        final int redSize;
        final int greenSize;
        final int blueSize;
        final int alphaSize;
        final int depthSize;
        final int stencilSize;

        EGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }
    }

    public static final class EGLConfigChooserBuilder {
        private int redSize = 8;
        private int greenSize = 8;
        private int blueSize = 8;
        private int alphaSize = 8;
        private int depthSize;
        private int stencilSize;

        public EGLConfigChooserBuilder redSize(int size) {
            redSize = size;
            return this;
        }

        public EGLConfigChooserBuilder greenSize(int size) {
            greenSize = size;
            return this;
        }

        public EGLConfigChooserBuilder blueSize(int size) {
            blueSize = size;
            return this;
        }

        public EGLConfigChooserBuilder alphaSize(int size) {
            alphaSize = size;
            return this;
        }

        public EGLConfigChooserBuilder depthSize(int size) {
            depthSize = size;
            return this;
        }

        public EGLConfigChooserBuilder stencilSize(int size) {
            stencilSize = size;
            return this;
        }

        public EGLConfigChooser build() {
            return new EGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
        }
    }

    private final int width;
    private final int height;
    private final EGLConfigChooser configChooser;
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height, EGLContext sharedContext) {
        this(width, height, sharedContext, new EGLConfigChooserBuilder().build(), false);
    }

    /**
     * The shared context and the last argument set up the EGL context, which the stand-in has none
     * of.
     */
    public PixelBuffer(int width, int height, EGLContext sharedContext, EGLConfigChooser configChooser, boolean contextOption) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid pixel buffer size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.configChooser = configChooser;
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
        renderer.attach(this);
    }

    /**
     * Draws one pass of the renderer.
     */
    public void update() {
        if (renderer != null) {
            renderer.drawFrame();
        }
    }

    public Bitmap getBitmap() {
        return getBitmap(true);
    }

    /**
     * The surface's pixels, after a fresh draw pass when draw is true. An undrawn surface is
     * transparent black.
     */
    public Bitmap getBitmap(boolean draw) {
        if (draw) {
            update();
        }
        final Bitmap picture = renderer != null ? renderer.getBitmap() : null;
        final int[] pixels = new int[width * height];
        if (picture != null) {
            final Bitmap fitted = picture.getWidth() == width && picture.getHeight() == height
                    ? picture
                    : Bitmap.createScaledBitmap(picture, width, height, true);
            fitted.getPixels(pixels, 0, width, 0, 0, width, height);
            if (configChooser.alphaSize == 0) {
                for (int i = 0; i < pixels.length; ++i) {
                    pixels[i] |= 0xFF000000;
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public void destroy() {
        if (renderer != null) {
            renderer.attach(null);
            renderer = null;
        }
    }
}

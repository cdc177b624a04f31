package com.torletro.clgpuimage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import com.torletro.clgpuimage.util.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the GPU renderer (there is no GPU here). It owns one HandlerThread as its GL
 * thread: runOnGLThread posts there, and requestRender and setYUVBuffer post a draw pass. A draw
 * pass runs the queued draw-time tasks, initialises the filter once, tells it the output size
 * when that changes (the frame's size, turned by the rotation), calls its onDraw, draws the
 * latest input (an NV21 frame turned into ARGB by BT.601, or an image) through the filter's
 * pixels, turns and mirrors it as set by setRotation, keeps the result as {@link #getBitmap()},
 * and last calls the frame's listener. Once a {@link PixelBuffer} takes the renderer, that pixel
 * buffer draws instead, on its caller's thread.
 */
public class GPUImageRenderer {
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    public interface OnFrameAvailableListener<T> {
        void onFrameAvailable(T buffer);
    }

    /**
     * One camera frame in NV21: a width x height luma plane followed by interleaved V and U at
     * half resolution.
     */
    public static final class YUVBuffer {
        final byte[] data;
        final int width;
        final int height;
        final long timestamp;

        private YUVBuffer(Builder builder) {
            this.data = builder.data;
            this.width = builder.width;
            this.height = builder.height;
            this.timestamp = builder.timestamp;
        }

        public static Builder builder() {
            return new Builder();
        }

        public long getTimestamp() {
            return timestamp;
        }

        public static final class Builder {
            private byte[] data;
            private int width;
            private int height;
            private long timestamp = -1L;

            public Builder data(byte[] data) {
                this.data = data;
                return this;
            }

            public Builder width(int width) {
                this.width = width;
                return this;
            }

            public Builder height(int height) {
                this.height = height;
                return this;
            }

            public Builder timestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public YUVBuffer build() {
                if (data == null || width <= 0 || height <= 0 || data.length < width * height * 3 / 2) {
                    throw new IllegalArgumentException("Not an NV21 frame of " + width + "x" + height);
                }
                return new YUVBuffer(this);
            }
        }
    }

    private static final int NO_TEXTURE = -1;

    private final Object lock = new Object();
    private final Queue<Runnable> drawTasks = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean drawPending = new AtomicBoolean();

    // Touched on the GL thread only.
    private GPUImageFilter filter;
    private boolean filterInitialized;
    private int outputWidth;
    private int outputHeight;
    private int inputTexture = NO_TEXTURE;

    // Guarded by lock.
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private YUVBuffer yuvBuffer;
    private OnFrameAvailableListener<? super YUVBuffer> frameListener;
    private int[] image;
    private int imageWidth;
    private int imageHeight;
    private HandlerThread glThread;
    private Handler glHandler;
    private boolean released;
    private PixelBuffer surface;
    private Runnable glInvalidator;

    private volatile Bitmap picture;

    private GPUImageRenderer(GPUImageFilter filter) {
        this.filter = filter;
    }

    public static GPUImageRenderer newInstance(GPUImageFilter filter) {
        return new GPUImageRenderer(filter);
    }

    /**
     * Takes effect at the next draw pass: the old filter is destroyed and the new one initialised.
     */
    public void setFilter(final GPUImageFilter filter) {
        drawTasks.add(() -> {
            final GPUImageFilter old = this.filter;
            if (old != filter) {
                if (filterInitialized) {
                    old.destroy();
                }
                this.filter = filter;
                filterInitialized = false;
                initFilter();
            }
        });
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        synchronized (lock) {
            this.rotation = rotation;
            this.flipHorizontal = flipHorizontal;
            this.flipVertical = flipVertical;
        }
    }

    /**
     * Keeps the frame as the latest input and draws it; the listener, when given, hears of the
     * frame once it is drawn.
     */
    public void setYUVBuffer(YUVBuffer buffer, OnFrameAvailableListener<? super YUVBuffer> listener) {
        synchronized (lock) {
            yuvBuffer = buffer;
            frameListener = listener;
            image = null;
        }
        requestRender();
    }

    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (recycle) {
            bitmap.recycle();
        }
        synchronized (lock) {
            image = pixels;
            imageWidth = width;
            imageHeight = height;
            yuvBuffer = null;
            frameListener = null;
        }
        requestRender();
    }

    public void deleteImage() {
        synchronized (lock) {
            image = null;
        }
    }

    public void releaseImage() {
        synchronized (lock) {
            yuvBuffer = null;
            frameListener = null;
        }
        picture = null;
    }

    /**
     * Destroys the filter on the GL thread and ends that thread once its queue is done; later
     * tasks and draw requests are dropped.
     */
    public void release() {
        final HandlerThread thread;
        final Handler handler;
        synchronized (lock) {
            thread = glThread;
            handler = glHandler;
            glThread = null;
            glHandler = null;
            released = true;
        }
        if (handler != null) {
            handler.post(this::destroyFilter);
            thread.quitSafely();
        } else {
            destroyFilter();
        }
    }

    public void runOnGLThread(Runnable runnable) {
        final Handler handler = glHandler();
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void requestRender() {
        synchronized (lock) {
            if (surface != null) {
                return;
            }
        }
        final Handler handler = glHandler();
        if (handler != null && drawPending.compareAndSet(false, true)) {
            handler.post(() -> {
                drawPending.set(false);
                drawFrame();
            });
        }
    }

    /**
     * Called after every draw pass that drew a picture.
     */
    public void setGlInvalidator(Runnable glInvalidator) {
        synchronized (lock) {
            this.glInvalidator = glInvalidator;
        }
    }

    /**
     * The picture the last draw pass drew, or null before the first.
     */
    public Bitmap getBitmap() {
        return picture;
    }

    void attach(PixelBuffer surface) {
        synchronized (lock) {
            this.surface = surface;
        }
    }

    /**
     * Starts the GL thread on first use; null once released.
     */
    private Handler glHandler() {
        synchronized (lock) {
            if (glHandler == null && !released) {
                glThread = new HandlerThread("GLThread");
                glThread.start();
                glHandler = new Handler(glThread.getLooper());
            }
            return glHandler;
        }
    }

    private void initFilter() {
        if (!filterInitialized) {
            filter.onInit();
            filter.onInitialized();
            filterInitialized = true;
            if (outputWidth > 0 && outputHeight > 0) {
                filter.onOutputSizeChanged(outputWidth, outputHeight);
            }
        }
    }

    private void destroyFilter() {
        if (filterInitialized) {
            filter.destroy();
            filterInitialized = false;
        }
    }

    /**
     * One draw pass, on the GL thread (or the pixel buffer's thread).
     */
    void drawFrame() {
        Runnable task;
        while ((task = drawTasks.poll()) != null) {
            task.run();
        }
        initFilter();

        final YUVBuffer buffer;
        final OnFrameAvailableListener<? super YUVBuffer> listener;
        final int[] source;
        final int width;
        final int height;
        final float[] coordinates;
        final boolean turned;
        final Runnable invalidator;
        synchronized (lock) {
            buffer = yuvBuffer;
            listener = frameListener;
            frameListener = null;
            if (buffer != null) {
                width = buffer.width;
                height = buffer.height;
                source = null;
            } else {
                width = imageWidth;
                height = imageHeight;
                source = image;
            }
            coordinates = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
            turned = rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
            invalidator = glInvalidator;
        }
        if (buffer == null && source == null) {
            filter.onDraw(NO_TEXTURE, floatBuffer(CUBE), floatBuffer(coordinates));
            return;
        }

        final int pictureWidth = turned ? height : width;
        final int pictureHeight = turned ? width : height;
        if (pictureWidth != outputWidth || pictureHeight != outputHeight) {
            outputWidth = pictureWidth;
            outputHeight = pictureHeight;
            filter.onOutputSizeChanged(pictureWidth, pictureHeight);
        }

        final int[] pixels = buffer != null ? nv21ToArgb(buffer.data, width, height) : source.clone();
        inputTexture = ShaderProgramUtil.loadTexture(IntBuffer.wrap(pixels), width, height, inputTexture);
        filter.onDraw(inputTexture, floatBuffer(CUBE), floatBuffer(coordinates));
        filter.drawPixels(pixels, width, height);
        picture = Bitmap.createBitmap(orient(pixels, width, height, coordinates, pictureWidth, pictureHeight),
                pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);

        if (listener != null) {
            listener.onFrameAvailable(buffer);
        }
        if (invalidator != null) {
            invalidator.run();
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * BT.601 (studio range) NV21 to ARGB.
     */
    static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        final int[] argb = new int[width * height];
        final int frameSize = width * height;
        for (int y = 0; y < height; ++y) {
            final int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; ++x) {
                final int c = Math.max(0, (nv21[y * width + x] & 0xFF) - 16) * 298;
                final int uv = uvRow + (x & ~1);
                final int e = (nv21[uv] & 0xFF) - 128;
                final int d = (nv21[uv + 1] & 0xFF) - 128;
                final int r = clamp((c + 409 * e + 128) >> 8);
                final int g = clamp((c - 100 * d - 208 * e + 128) >> 8);
                final int b = clamp((c + 516 * d + 128) >> 8);
                argb[y * width + x] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    /**
     * Samples the picture through the quad's texture coordinates: output pixel (x, y), counted
     * from the top left, reads the source at the coordinate interpolated between the quad's
     * corners.
     */
    private static int[] orient(int[] pixels, int width, int height, float[] coordinates, int outWidth, int outHeight) {
        // corners: 0 bottom left, 1 bottom right, 2 top left, 3 top right
        final float tls = coordinates[4], tlt = coordinates[5];
        final float trs = coordinates[6], trt = coordinates[7];
        final float bls = coordinates[0], blt = coordinates[1];
        final int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; ++y) {
            final float v = (y + 0.5f) / outHeight;
            for (int x = 0; x < outWidth; ++x) {
                final float u = (x + 0.5f) / outWidth;
                final float s = tls + (trs - tls) * u + (bls - tls) * v;
                final float t = tlt + (trt - tlt) * u + (blt - tlt) * v;
                final int sx = Math.min(width - 1, (int) (s * width));
                final int sy = Math.min(height - 1, (int) (t * height));
                out[y * outWidth + x] = pixels[sy * width + sx];
            }
        }
        return out;
    }
}

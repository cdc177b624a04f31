/*
 * Runs frame work on its own looper thread while keeping at most one frame waiting: sendNewFrame
 * replaces any frame not yet picked up with the newest, and the posted task hands that frame to
 * the subclass's processing. The thread starts inside the constructor, and start and getLooper are
 * overridden so callers can neither start it again nor reach its looper; post queues other work on
 * the same thread.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.torletro.clgpuimage.GPUImageRenderer;

import java.util.concurrent.atomic.AtomicReference;

public abstract class FrameProcessingThread extends HandlerThread
{
    final AtomicReference<Frame> pendingFrame = new AtomicReference<Frame>();
    /**
     * Clears the slot while taking the frame, so the next sendNewFrame finds it empty and posts
     * again.
     */
    private final Runnable frameTask = () -> processing(pendingFrame.getAndSet(null));
    private final Handler handler;
    private long frameCount, droppedFrameCount;

    public static final class Frame
    {
        public byte[] data;
        public int width;
        public int height;

        public GPUImageRenderer.OnFrameAvailableListener<? super GPUImageRenderer.YUVBuffer> listener;

        public long timestamp = -1L;
        public boolean needToResetTracking;
        public int frameOrientation = -1;

        public GPUImageRenderer.YUVBuffer createBuffer()
        {
            return GPUImageRenderer.YUVBuffer.builder()
                    .data(data)
                    .width(width)
                    .height(height)
                    .timestamp(timestamp)
                    .build();
        }

        @Override
        public String toString()
        {
            return "Frame data: " + Integer.toHexString(System.identityHashCode(data)) +
                    " data length: " + (data != null ? data.length : 0) +
                    " width: " + width +
                    " height: " + height;
        }
    }

    protected abstract void processing(Frame frame);

    public FrameProcessingThread(String name)
    {
        super(name);
        // Started through super because this class's own start throws; the looper must exist
        // before the handler is built on it.
        super.start();
        handler = new Handler(super.getLooper());
    }

    @Override
    public final synchronized void start()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean quit()
    {
        Looper looper = super.getLooper();
        if (looper != null)
        {
            looper.quit();
            return true;
        }
        else
        {
            // already quit or not started
            return false;
        }
    }

    @Override
    public final Looper getLooper()
    {
        return null;
    }

    public final void post(Runnable runnable)
    {
        handler.post(runnable);
    }

    public final void sendNewFrame(Frame frame)
    {
        // A task is posted only when the slot was empty; a frame still waiting is replaced and
        // counted as dropped, because the task already queued will take the newer one. Example:
        // three frames sent before the task runs give one processing call with the third frame and
        // a dropped count of 2.
        if (pendingFrame.getAndSet(frame) == null)
        {
            handler.post(this.frameTask);
        }
        else
        {
            droppedFrameCount++;
        }
        frameCount++;
    }
}

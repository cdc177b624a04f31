/*
 * Converts between ARGB_8888 Android bitmaps and native CImageBuffer objects. It either attaches a
 * buffer to a bitmap's own pixels or copies into freshly allocated storage. A buffer returned by a
 * lock method belongs to the caller and must go back through the matching unlock method, which
 * detaches and deletes it; the copy helpers lock and unlock internally in try/finally. Copies
 * between buffers of different pixel formats go through a red-blue channel swap instead of a plain
 * copy.
 */
package com.renvivel.perfectlib.core;

import android.graphics.Bitmap;

import com.renvivel.common.utility.Bitmaps;
import com.renvivel.perfectlib.jniproxy.CImageBuffer;
import com.renvivel.perfectlib.jniproxy.PixelFormat;

/**
 * Bridges between {@link android.graphics.Bitmap} and {@link com.renvivel.perfectlib.jniproxy.CImageBuffer}.
 */
public final class ImageBufferBridge {
    private ImageBufferBridge() {
    }

    /**
     * Gets a new CImageBuffer with a bitmap attached.
     * You must call {@link #unlockPixels(CImageBuffer)} after finished accessing the bitmap.
     */
    public static CImageBuffer lockPixels(Bitmap bitmap) {
        // Only ARGB_8888 is accepted, matching the 32-bit RGBA format the buffer is created with.
        checkBitmapConfig(bitmap);
        final CImageBuffer buffer = new CImageBuffer(PixelFormat.Format32bppRGBA);
        if (!buffer.AttachAndroidBitmap(bitmap)) {
            // The native buffer is deleted before throwing, so a failed attach does not leave it
            // allocated.
            buffer.delete();
            throw new IllegalStateException("Couldn't attach to bitmap. " + Bitmaps.toString(bitmap));
        }
        return buffer;
    }

    /**
     * Gets a new CImageBuffer with a bitmap attached and the color channel swapped.
     * You must call {@link #unlockAndSwap(CImageBuffer)} after finished accessing the bitmap.
     */
    public static CImageBuffer lockAndSwap(Bitmap bitmap) {
        final CImageBuffer buffer = lockPixels(bitmap);
        // The buffer is attached rather than copied, so this swaps red and blue in the bitmap's
        // own pixels. unlockAndSwap swaps back before detaching, so the bitmap ends in its
        // original order.
        swapRB(buffer);
        return buffer;
    }

    public static void unlockPixels(CImageBuffer buffer) {
        buffer.DetachAndroidBitmap();
        buffer.delete();
    }

    public static void unlockAndSwap(CImageBuffer buffer) {
        swapRB(buffer);
        unlockPixels(buffer);
    }

    /**
     * Create a new CImageBuffer whose content is the same with the given bitmap.
     */
    public static CImageBuffer newBuffer(Bitmap bitmap) {
        CImageBuffer newBuffer = new CImageBuffer(PixelFormat.Format32bppRGBA);
        try {
            // Allocates width by height at 4 bytes per pixel. Any runtime failure here or in the
            // copy deletes the new buffer and rethrows, so the caller receives a buffer only on
            // success.
            newBuffer.CreateBuffer(bitmap.getWidth(), bitmap.getHeight(), 4L);
            copyPixels(bitmap, newBuffer);
        } catch (RuntimeException e) {
            newBuffer.delete();
            throw e;
        }
        return newBuffer;
    }

    /**
     * Create a new bitmap whose content is the same with the given CImageBuffer.
     */
    public static Bitmap newBitmap(CImageBuffer imageBuffer) {
        checkBufferFormat(imageBuffer);
        Bitmap newBitmap = Bitmaps.createBitmap((int) imageBuffer.GetWidth(), (int) imageBuffer.GetHeight(), Bitmap.Config.ARGB_8888);
        CImageBuffer buffer = lockPixels(newBitmap);
        try {
            // If the source is BGRA, this copy becomes a channel swap into the RGBA bitmap buffer.
            // The finally block unlocks even when the copy throws.
            copyPixels(imageBuffer, buffer);
        } finally {
            unlockPixels(buffer);
        }
        return newBitmap;
    }

    public static void copyPixels(Bitmap from, CImageBuffer to) {
        CImageBuffer buffer = lockPixels(from);
        try {
            copyPixels(buffer, to);
        } finally {
            unlockPixels(buffer);
        }
    }

    public static void copyPixels(CImageBuffer from, CImageBuffer to) {
        // Differing formats are treated as the two 32-bit orders RGBA and BGRA, so the copy swaps
        // red and blue on the way.
        if (from.GetPixelFormat() == to.GetPixelFormat()) {
            CImageBuffer.CopyImageBufferToImageBuffer(from, to);
        } else {
            swapRB(from, to);
        }
    }

    public static void swapRB(CImageBuffer buffer) {
        if (!CImageBuffer.SwapColorChannel(buffer)) {
            throw new IllegalStateException("SwapColorChannel() failed.");
        }
    }

    public static void swapRB(CImageBuffer src, CImageBuffer dst) {
        if (!CImageBuffer.SwapColorChannel(src, dst)) {
            throw new IllegalStateException("SwapColorChannel() failed.");
        }
    }

    private static void checkBitmapConfig(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("The bitmap config is " + bitmap.getConfig() + ". " +
                    "But it must be " + Bitmap.Config.ARGB_8888 + ".");
        }
    }

    private static void checkBufferFormat(CImageBuffer buffer) {
        // A buffer must be 4 bytes per pixel and in RGBA or BGRA order to map onto an ARGB_8888
        // bitmap.
        if (buffer.GetBytesPerPixel() != 4L) {
            throw new IllegalArgumentException("Unsupported bpp " + buffer.GetBytesPerPixel() + ". Expected 4.");
        }
        final PixelFormat pixelFormat = buffer.GetPixelFormat();
        if (pixelFormat != PixelFormat.Format32bppBGRA && pixelFormat != PixelFormat.Format32bppRGBA) {
            throw new IllegalArgumentException("Unsupported PixelFormat " + pixelFormat + ". Only RGBA and BGRA 32-bit are supported..");
        }
    }
}

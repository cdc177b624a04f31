package com.renvivel.perfectlib.jniproxy;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the native engine (the engine's .so files can't run here): the image buffers
 * behind {@link CImageBuffer}, in plain Java. A buffer either owns its bytes or is attached to an
 * Android bitmap; an attached buffer holds the bitmap's pixels in its memory order (R, G, B, A)
 * and writes them back when detached, so what an engine draws reaches the bitmap.
 */
public final class CommonJNI {

    /**
     * One native image buffer. The byte order of a pixel follows the pixel format: RGBA keeps red
     * first, BGRA blue first; 3 bytes per pixel drop alpha, 1 byte is grey.
     */
    static final class ImageBuffer {
        int format;
        int width;
        int height;
        int bpp;
        byte[] data;
        Bitmap bitmap;
        boolean dirty;

        ImageBuffer(int format) {
            this.format = format;
        }

        boolean isEmpty() {
            return data == null;
        }

        private boolean redFirst() {
            return format != PixelFormat.Format32bppBGRA.swigValue();
        }

        int getArgb(int x, int y) {
            final int i = (y * width + x) * bpp;
            if (bpp == 1) {
                final int v = data[i] & 0xFF;
                return 0xFF000000 | v << 16 | v << 8 | v;
            }
            final int c0 = data[i] & 0xFF;
            final int c1 = data[i + 1] & 0xFF;
            final int c2 = data[i + 2] & 0xFF;
            final int a = bpp == 4 ? data[i + 3] & 0xFF : 0xFF;
            return redFirst() ? a << 24 | c0 << 16 | c1 << 8 | c2 : a << 24 | c2 << 16 | c1 << 8 | c0;
        }

        void setArgb(int x, int y, int argb) {
            final int i = (y * width + x) * bpp;
            final int r = argb >> 16 & 0xFF;
            final int g = argb >> 8 & 0xFF;
            final int b = argb & 0xFF;
            dirty = true;
            if (bpp == 1) {
                data[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
                return;
            }
            data[i] = (byte) (redFirst() ? r : b);
            data[i + 1] = (byte) g;
            data[i + 2] = (byte) (redFirst() ? b : r);
            if (bpp == 4) {
                data[i + 3] = (byte) (argb >>> 24);
            }
        }

        void allocate(int width, int height, int bpp) {
            this.width = width;
            this.height = height;
            this.bpp = bpp;
            this.data = new byte[width * height * bpp];
        }

        /**
         * Copies the bitmap's pixels in its memory order (R, G, B, A).
         */
        void load(Bitmap bitmap) {
            final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            allocate(bitmap.getWidth(), bitmap.getHeight(), 4);
            for (int p = 0, i = 0; p < pixels.length; ++p, i += 4) {
                final int c = pixels[p];
                data[i] = (byte) (c >> 16);
                data[i + 1] = (byte) (c >> 8);
                data[i + 2] = (byte) c;
                data[i + 3] = (byte) (c >>> 24);
            }
        }

        boolean sameSize(ImageBuffer other) {
            return width == other.width && height == other.height;
        }

        void detach() {
            if (dirty && bitmap.isMutable()) {
                final int[] pixels = new int[width * height];
                for (int p = 0, i = 0; p < pixels.length; ++p, i += 4) {
                    pixels[p] = (data[i + 3] & 0xFF) << 24 | (data[i] & 0xFF) << 16 | (data[i + 1] & 0xFF) << 8 | data[i + 2] & 0xFF;
                }
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            }
            bitmap = null;
            data = null;
            dirty = false;
        }
    }

    /**
     * The buffer at a native address; null for address 0 or a buffer without pixels.
     */
    static ImageBuffer pixels(long address) {
        final ImageBuffer buffer = NativeHeap.get(address, ImageBuffer.class);
        return buffer == null || buffer.isEmpty() ? null : buffer;
    }

    public static long new_CImageBuffer__SWIG_0(int dst_pixel_format) {
        return NativeHeap.allocate(new ImageBuffer(dst_pixel_format));
    }

    public static long new_CImageBuffer__SWIG_1() {
        return NativeHeap.allocate(new ImageBuffer(PixelFormat.Format32bppRGBA.swigValue()));
    }

    public static void delete_CImageBuffer(long address) {
        CImageBuffer_Destroy(address, null);
        NativeHeap.free(address);
    }

    /**
     * Frees the pixels; an attached bitmap is detached first.
     */
    public static void CImageBuffer_Destroy(long address, CImageBuffer self) {
        final ImageBuffer buffer = NativeHeap.get(address, ImageBuffer.class);
        if (buffer != null) {
            if (buffer.bitmap != null) {
                buffer.detach();
            }
            buffer.data = null;
            buffer.width = buffer.height = buffer.bpp = 0;
        }
    }

    public static boolean CImageBuffer_AttachAndroidBitmap(long address, CImageBuffer self, Object jobjectBitmap) {
        final ImageBuffer buffer = NativeHeap.get(address, ImageBuffer.class);
        if (buffer == null || buffer.bitmap != null || !(jobjectBitmap instanceof Bitmap)) {
            return false;
        }
        final Bitmap bitmap = (Bitmap) jobjectBitmap;
        if (bitmap.isRecycled() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            return false;
        }
        buffer.load(bitmap);
        buffer.bitmap = bitmap;
        buffer.dirty = false;
        return true;
    }

    public static boolean CImageBuffer_DetachAndroidBitmap(long address, CImageBuffer self) {
        final ImageBuffer buffer = NativeHeap.get(address, ImageBuffer.class);
        if (buffer == null || buffer.bitmap == null) {
            return false;
        }
        buffer.detach();
        buffer.width = buffer.height = buffer.bpp = 0;
        return true;
    }

    public static boolean CImageBuffer_CreateBuffer(long address, CImageBuffer self, long width, long height, long bytes_per_pixel) {
        final ImageBuffer buffer = NativeHeap.get(address, ImageBuffer.class);
        if (buffer == null || buffer.bitmap != null || width <= 0 || height <= 0
                || (bytes_per_pixel != 1 && bytes_per_pixel != 3 && bytes_per_pixel != 4)) {
            return false;
        }
        buffer.allocate((int) width, (int) height, (int) bytes_per_pixel);
        return true;
    }

    /**
     * Writes the buffer as a PNG file.
     */
    public static boolean CImageBuffer_DumpToFile(long address, CImageBuffer self, String filename) {
        final ImageBuffer buffer = pixels(address);
        if (buffer == null || filename == null) {
            return false;
        }
        final int[] pixels = new int[buffer.width * buffer.height];
        for (int y = 0; y < buffer.height; ++y) {
            for (int x = 0; x < buffer.width; ++x) {
                pixels[y * buffer.width + x] = buffer.getArgb(x, y);
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(pixels, buffer.width, buffer.height, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(filename)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Makes every pixel opaque.
     */
    public static boolean CImageBuffer_ClearAlphaChannel(long address, CImageBuffer self) {
        final ImageBuffer buffer = pixels(address);
        if (buffer == null || buffer.bpp != 4) {
            return false;
        }
        for (int i = 3; i < buffer.data.length; i += 4) {
            buffer.data[i] = (byte) 0xFF;
        }
        buffer.dirty = true;
        return true;
    }

    /**
     * An empty destination takes the source's size, depth and format; a filled one must match them.
     */
    public static boolean CImageBuffer_CopyImageBufferToImageBuffer(long src_address, CImageBuffer src_image_buffer, long dst_address, CImageBuffer dst_image_buffer) {
        final ImageBuffer src = pixels(src_address);
        final ImageBuffer dst = NativeHeap.get(dst_address, ImageBuffer.class);
        if (src == null || dst == null) {
            return false;
        }
        if (dst.isEmpty()) {
            dst.allocate(src.width, src.height, src.bpp);
            dst.format = src.format;
        } else if (!dst.sameSize(src) || dst.bpp != src.bpp) {
            return false;
        }
        System.arraycopy(src.data, 0, dst.data, 0, src.data.length);
        dst.dirty = true;
        return true;
    }

    public static long CImageBuffer_GetWidth(long address, CImageBuffer self) {
        final ImageBuffer buffer = NativeHeap.get(address, ImageBuffer.class);
        return buffer == null ? 0L : buffer.width;
    }

    public static long CImageBuffer_GetHeight(long address, CImageBuffer self) {
        final ImageBuffer buffer = NativeHeap.get(address, ImageBuffer.class);
        return buffer == null ? 0L : buffer.height;
    }

    public static long CImageBuffer_GetBytesPerPixel(long address, CImageBuffer self) {
        final ImageBuffer buffer = NativeHeap.get(address, ImageBuffer.class);
        return buffer == null ? 0L : buffer.bpp;
    }

    public static long CImageBuffer_GetLength(long address, CImageBuffer self) {
        final ImageBuffer buffer = NativeHeap.get(address, ImageBuffer.class);
        return buffer == null || buffer.isEmpty() ? 0L : buffer.data.length;
    }

    /**
     * Exchanges red and blue in place; the format flips between RGBA and BGRA with them, so the
     * buffer still describes its colours.
     */
    public static boolean CImageBuffer_SwapColorChannel__SWIG_0(long address, CImageBuffer image_buffer) {
        final ImageBuffer buffer = pixels(address);
        if (buffer == null || buffer.bpp < 3) {
            return false;
        }
        final byte[] data = buffer.data;
        for (int i = 0; i < data.length; i += buffer.bpp) {
            final byte t = data[i];
            data[i] = data[i + 2];
            data[i + 2] = t;
        }
        buffer.format = swapped(buffer.format);
        buffer.dirty = true;
        return true;
    }

    /**
     * Writes the source with red and blue exchanged into the destination, which is allocated when
     * empty.
     */
    public static boolean CImageBuffer_SwapColorChannel__SWIG_1(long src_address, CImageBuffer src_image_buffer, long dst_address, CImageBuffer dst_image_buffer) {
        final ImageBuffer src = pixels(src_address);
        final ImageBuffer dst = NativeHeap.get(dst_address, ImageBuffer.class);
        if (src == null || dst == null || src.bpp < 3) {
            return false;
        }
        if (dst.isEmpty()) {
            dst.allocate(src.width, src.height, src.bpp);
        } else if (!dst.sameSize(src) || dst.bpp != src.bpp) {
            return false;
        }
        for (int i = 0; i < src.data.length; i += src.bpp) {
            dst.data[i] = src.data[i + 2];
            dst.data[i + 1] = src.data[i + 1];
            dst.data[i + 2] = src.data[i];
            if (src.bpp == 4) {
                dst.data[i + 3] = src.data[i + 3];
            }
        }
        dst.format = swapped(src.format);
        dst.dirty = true;
        return true;
    }

    /**
     * Converts into a destination created with the wanted bytes per pixel and the same size.
     */
    public static boolean CImageBuffer_ConvertColorDepth(long src_address, CImageBuffer src_image_buffer, long dst_address, CImageBuffer dst_image_buffer) {
        final ImageBuffer src = pixels(src_address);
        final ImageBuffer dst = pixels(dst_address);
        if (src == null || dst == null || !dst.sameSize(src)) {
            return false;
        }
        for (int y = 0; y < src.height; ++y) {
            for (int x = 0; x < src.width; ++x) {
                dst.setArgb(x, y, src.getArgb(x, y));
            }
        }
        return true;
    }

    public static int CImageBuffer_GetPixelFormat(long address, CImageBuffer self) {
        return NativeHeap.get(address, ImageBuffer.class).format;
    }

    public static void CImageBuffer_SetPixelFormat(long address, CImageBuffer self, int format) {
        NativeHeap.get(address, ImageBuffer.class).format = format;
    }

    /**
     * result = a where the mask is black, b where it is white, mixed in between. With blur the
     * mask's edges are softened by a 5x5 box first. An empty result takes a's size and format.
     */
    public static boolean CImageBuffer_MaskBlending(long a_address, CImageBuffer image_a, long b_address, CImageBuffer image_b, long mask_address, CImageBuffer image_mask, boolean blur, long result_address, CImageBuffer image_result) {
        final ImageBuffer a = pixels(a_address);
        final ImageBuffer b = pixels(b_address);
        final ImageBuffer mask = pixels(mask_address);
        final ImageBuffer result = NativeHeap.get(result_address, ImageBuffer.class);
        if (a == null || b == null || mask == null || result == null || !a.sameSize(b) || !a.sameSize(mask)) {
            return false;
        }
        if (result.isEmpty()) {
            result.allocate(a.width, a.height, a.bpp);
            result.format = a.format;
        } else if (!result.sameSize(a)) {
            return false;
        }
        final int w = a.width;
        final int h = a.height;
        float[] weights = new float[w * h];
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                final int m = mask.getArgb(x, y);
                weights[y * w + x] = ((m >> 16 & 0xFF) * 299 + (m >> 8 & 0xFF) * 587 + (m & 0xFF) * 114) / 255000f;
            }
        }
        if (blur) {
            weights = SkinAnalyzer.boxBlur(weights, w, h, 2);
        }
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                result.setArgb(x, y, SkinAnalyzer.mix(a.getArgb(x, y), b.getArgb(x, y), weights[y * w + x]));
            }
        }
        return true;
    }

    private static int swapped(int format) {
        return format == PixelFormat.Format32bppRGBA.swigValue() ? PixelFormat.Format32bppBGRA.swigValue()
                : format == PixelFormat.Format32bppBGRA.swigValue() ? PixelFormat.Format32bppRGBA.swigValue() : format;
    }

    private CommonJNI() {
    }
}

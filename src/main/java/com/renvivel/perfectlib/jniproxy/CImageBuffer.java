/*
 * Java handle on a native image buffer, reached through CommonJNI. Each instance holds a native
 * pointer and an ownership flag. The public constructors create a native buffer and own it; the
 * protected one adopts an existing pointer with the ownership it is given. Instance methods
 * forward their own pointer, while the static methods turn each buffer argument into a pointer
 * with getCPtr. delete frees an owned buffer at most once and zeroes the pointer, and finalize
 * calls it as a fallback at garbage collection.
 */
package com.renvivel.perfectlib.jniproxy;

public class CImageBuffer {
    /**
     * True only while this wrapper is responsible for freeing the native buffer.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected CImageBuffer(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * A null wrapper maps to pointer 0, so a null argument to the static helpers reaches native
     * code as 0 and raises no Java exception.
     */
    protected static long getCPtr(CImageBuffer obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    /**
     * Synchronized so an explicit call and the finalizer cannot both free the buffer. The pointer
     * is zeroed even when it is not owned, so the wrapper stops referring to memory it never
     * controlled.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                // The flag is cleared before the native free, so a repeated delete skips the free.
                this.swigCMemOwn = false;
                CommonJNI.delete_CImageBuffer(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public CImageBuffer(PixelFormat dst_pixel_format) {
        // The enum is turned into its integer with swigValue, so a null format throws
        // NullPointerException before any native call.
        this(CommonJNI.new_CImageBuffer__SWIG_0(dst_pixel_format.swigValue()), true);
    }

    public CImageBuffer() {
        this(CommonJNI.new_CImageBuffer__SWIG_1(), true);
    }

    /**
     * Leaves swigCPtr and the ownership flag unchanged, so a later delete still calls
     * delete_CImageBuffer on the same pointer.
     */
    public void Destroy() {
        // Passing the wrapper along with its pointer keeps it reachable for the whole call, so the
        // finalizer cannot free the buffer mid-call.
        CommonJNI.CImageBuffer_Destroy(this.swigCPtr, this);
    }

    public boolean AttachAndroidBitmap(Object jobjectBitmap) {
        return CommonJNI.CImageBuffer_AttachAndroidBitmap(this.swigCPtr, this, jobjectBitmap);
    }

    public boolean DetachAndroidBitmap() {
        return CommonJNI.CImageBuffer_DetachAndroidBitmap(this.swigCPtr, this);
    }

    public boolean CreateBuffer(long width, long height, long bytes_per_pixel) {
        return CommonJNI.CImageBuffer_CreateBuffer(this.swigCPtr, this, width, height, bytes_per_pixel);
    }

    public boolean DumpToFile(String filename) {
        return CommonJNI.CImageBuffer_DumpToFile(this.swigCPtr, this, filename);
    }

    public boolean ClearAlphaChannel() {
        return CommonJNI.CImageBuffer_ClearAlphaChannel(this.swigCPtr, this);
    }

    public static boolean CopyImageBufferToImageBuffer(CImageBuffer src_image_buffer, CImageBuffer dst_image_buffer) {
        return CommonJNI.CImageBuffer_CopyImageBufferToImageBuffer(CImageBuffer.getCPtr(src_image_buffer), src_image_buffer, CImageBuffer.getCPtr(dst_image_buffer), dst_image_buffer);
    }

    public long GetWidth() {
        return CommonJNI.CImageBuffer_GetWidth(this.swigCPtr, this);
    }

    public long GetHeight() {
        return CommonJNI.CImageBuffer_GetHeight(this.swigCPtr, this);
    }

    public long GetBytesPerPixel() {
        return CommonJNI.CImageBuffer_GetBytesPerPixel(this.swigCPtr, this);
    }

    public long GetLength() {
        return CommonJNI.CImageBuffer_GetLength(this.swigCPtr, this);
    }

    public static boolean SwapColorChannel(CImageBuffer image_buffer) {
        return CommonJNI.CImageBuffer_SwapColorChannel__SWIG_0(CImageBuffer.getCPtr(image_buffer), image_buffer);
    }

    public static boolean SwapColorChannel(CImageBuffer src_image_buffer, CImageBuffer dst_image_buffer) {
        return CommonJNI.CImageBuffer_SwapColorChannel__SWIG_1(CImageBuffer.getCPtr(src_image_buffer), src_image_buffer, CImageBuffer.getCPtr(dst_image_buffer), dst_image_buffer);
    }

    public static boolean ConvertColorDepth(CImageBuffer src_image_buffer, CImageBuffer dst_image_buffer) {
        return CommonJNI.CImageBuffer_ConvertColorDepth(CImageBuffer.getCPtr(src_image_buffer), src_image_buffer, CImageBuffer.getCPtr(dst_image_buffer), dst_image_buffer);
    }

    public PixelFormat GetPixelFormat() {
        // Converts the native integer back to a PixelFormat with swigToEnum.
        return PixelFormat.swigToEnum(CommonJNI.CImageBuffer_GetPixelFormat(this.swigCPtr, this));
    }

    public void SetPixelFormat(PixelFormat format) {
        CommonJNI.CImageBuffer_SetPixelFormat(this.swigCPtr, this, format.swigValue());
    }

    public static boolean MaskBlending(CImageBuffer image_a, CImageBuffer image_b, CImageBuffer image_mask, boolean blur, CImageBuffer image_result) {
        return CommonJNI.CImageBuffer_MaskBlending(CImageBuffer.getCPtr(image_a), image_a, CImageBuffer.getCPtr(image_b), image_b, CImageBuffer.getCPtr(image_mask), image_mask, blur, CImageBuffer.getCPtr(image_result), image_result);
    }
}

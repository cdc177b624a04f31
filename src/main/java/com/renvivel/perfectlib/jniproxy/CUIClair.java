/*
 * Owning handle to a native object created from a path through UIClairJNI. It frees that object at
 * most once, through delete or finalize, the same way CImageBuffer does.
 */
package com.renvivel.perfectlib.jniproxy;

public class CUIClair {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected CUIClair(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                UIClairJNI.delete_CUIClair(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public CUIClair(String path) {
        this(UIClairJNI.new_CUIClair(path), true);
    }

    /**
     * Both buffers are passed as pointers from CImageBuffer.getCPtr, so a null buffer reaches
     * native code as 0; any result written into ouput_mask comes from the native side.
     */
    public boolean GetSegmentation(CImageBuffer input_image, CImageBuffer ouput_mask, String encrypted_models_path, boolean is_enable_gpu_inference) {
        return UIClairJNI.CUIClair_GetSegmentation(this.swigCPtr, this, CImageBuffer.getCPtr(input_image), input_image, CImageBuffer.getCPtr(ouput_mask), ouput_mask, encrypted_models_path, is_enable_gpu_inference);
    }
}

/*
 * Owning handle to a native object that UIFaceAttributeJNI builds from a model path and a config
 * path. It frees that object at most once, through delete or finalize, as CImageBuffer does.
 */
package com.renvivel.perfectlib.jniproxy;

public class CUIFaceAttribute {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected CUIFaceAttribute(long cPtr, boolean cMemoryOwn) {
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
                UIFaceAttributeJNI.delete_CUIFaceAttribute(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public CUIFaceAttribute(String model_path, String config_path) {
        this(UIFaceAttributeJNI.new_CUIFaceAttribute(model_path, config_path), true);
    }

    /**
     * Returns nothing, so any outcome can reach the caller only through flags_in_out and
     * result_out. The bitmap goes across as a plain Object with its width and height given
     * separately.
     */
    public void predictImage(Object jobjectBitmap, int image_width, int image_height, UIMakeupLiveFaceAlignData face_alignment_data, boolean[] flags_in_out, Object result_out) {
        UIFaceAttributeJNI.CUIFaceAttribute_predictImage(this.swigCPtr, this, jobjectBitmap, image_width, image_height, UIMakeupLiveFaceAlignData.getCPtr(face_alignment_data), face_alignment_data, flags_in_out, result_out);
    }
}

/*
 * Owning handle to a native object created from a model path through UIEyebrowColorJNI. It frees
 * that object at most once, as CImageBuffer does.
 */
package com.renvivel.perfectlib.jniproxy;

public class CUIEyebrowColor {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected CUIEyebrowColor(long cPtr, boolean cMemoryOwn) {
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
                UIEyebrowColorJNI.delete_CUIEyebrowColor(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public CUIEyebrowColor(String modelPath) {
        this(UIEyebrowColorJNI.new_CUIEyebrowColor(modelPath), true);
    }

    /**
     * The image and face data go across as pointers (0 when null). The int array is passed as is,
     * so any values it holds after the call come from native code.
     */
    public boolean GetEyebrowColor(CImageBuffer inputImage, UIMakeupLiveFaceAlignData faceAlignData, int[] eyebrow_color_in_argb) {
        return UIEyebrowColorJNI.CUIEyebrowColor_GetEyebrowColor(this.swigCPtr, this, CImageBuffer.getCPtr(inputImage), inputImage, UIMakeupLiveFaceAlignData.getCPtr(faceAlignData), faceAlignData, eyebrow_color_in_argb);
    }
}

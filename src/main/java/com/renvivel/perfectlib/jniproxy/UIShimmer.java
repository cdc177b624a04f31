package com.renvivel.perfectlib.jniproxy;

/**
 * Native shimmer setting of a lipstick: an intensity and a colour as red, green and blue levels.
 */
public class UIShimmer {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected UIShimmer(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    /**
     * Synchronized and safe to repeat. The native object is freed at most once, and only when
     * owned.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                UIMakeupLiveJNI.delete_UIShimmer(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public UIShimmer(int intensity, int red, int green, int blue) {
        this(UIMakeupLiveJNI.new_UIShimmer(intensity, red, green, blue), true);
    }
}

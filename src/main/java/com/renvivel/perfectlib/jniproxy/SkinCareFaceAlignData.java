package com.renvivel.perfectlib.jniproxy;

/**
 * Native face alignment of a still image. It is opaque here: AnalyzeSkinCareImage fills it and
 * the report calls read it.
 */
public class SkinCareFaceAlignData {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected SkinCareFaceAlignData(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * A null alignment is passed to native code as address 0.
     */
    protected static long getCPtr(SkinCareFaceAlignData obj) {
        return obj == null ? 0L : obj.swigCPtr;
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
                UISkinCareAIJNI.delete_SkinCareFaceAlignData(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public SkinCareFaceAlignData() {
        this(UISkinCareAIJNI.new_SkinCareFaceAlignData(), true);
    }
}

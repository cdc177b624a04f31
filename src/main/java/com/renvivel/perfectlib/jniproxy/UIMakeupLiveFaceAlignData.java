package com.renvivel.perfectlib.jniproxy;

/**
 * Native face alignment passed to the eyebrow colour and face attribute engines. Only the native
 * address is read on the Java side.
 */
public class UIMakeupLiveFaceAlignData {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected UIMakeupLiveFaceAlignData(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * A null alignment is passed to native code as address 0.
     */
    protected static long getCPtr(UIMakeupLiveFaceAlignData obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }
}

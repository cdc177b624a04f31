/*
 * Owning handle to a native object that PicassoProxyJNI builds from a JSON config path. Its
 * methods forward the pointer and the wrapper itself. Image buffers are passed as raw pointers
 * from CImageBuffer.getCPtr, so a null buffer becomes 0. delete and finalize follow the same
 * free-once rule as CImageBuffer.
 */
package com.renvivel.perfectlib.jniproxy;

public class CPicassoProxy {

  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CPicassoProxy(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PicassoProxyJNI.delete_CPicassoProxy(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CPicassoProxy(String json_config_path) {
    this(PicassoProxyJNI.new_CPicassoProxy(json_config_path), true);
  }

  public boolean SetMasterImage(CImageBuffer image_buffer) {
    return PicassoProxyJNI.CPicassoProxy_SetMasterImage(swigCPtr, this, CImageBuffer.getCPtr(image_buffer), image_buffer);
  }

  /**
   * Unlike SetMasterImage, this returns the native int result unchanged rather than a boolean.
   */
  public int SetMaskImage(CImageBuffer image_buffer) {
    return PicassoProxyJNI.CPicassoProxy_SetMaskImage(swigCPtr, this, CImageBuffer.getCPtr(image_buffer), image_buffer);
  }

  /**
   * Both arguments are plain ints passed straight through; apply_cache_if_possible is an int, not
   * a boolean, on this boundary.
   */
  public boolean StartFillProcess(int device_video_memory_in_bytes, int apply_cache_if_possible) {
    return PicassoProxyJNI.CPicassoProxy_StartFillProcess(swigCPtr, this, device_video_memory_in_bytes, apply_cache_if_possible);
  }

  public int QueryFillProgress() {
    return PicassoProxyJNI.CPicassoProxy_QueryFillProgress(swigCPtr, this);
  }

  public boolean CancelFillProcess() {
    return PicassoProxyJNI.CPicassoProxy_CancelFillProcess(swigCPtr, this);
  }

}

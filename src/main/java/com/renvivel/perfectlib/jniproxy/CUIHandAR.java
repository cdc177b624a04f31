/*
 * Owning handle to a native object that UIHandARJNI builds from a models path. Each method
 * forwards this object's pointer, the wrapper itself and its arguments unchanged, and returns the
 * native result as is. Several parameters are typed only as Object, so Java does no type check on
 * them and whatever type the native side expects goes unchecked here. As with CImageBuffer, delete
 * frees an owned object at most once and zeroes the pointer, and finalize calls delete as a
 * fallback.
 */
package com.renvivel.perfectlib.jniproxy;

public class CUIHandAR {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected CUIHandAR(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    /**
     * After this runs, swigCPtr is 0, and every later method call passes that 0 to native code.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                UIHandARJNI.delete_CUIHandAR(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public CUIHandAR(String encrypted_models_path) {
        this(UIHandARJNI.new_CUIHandAR(encrypted_models_path), true);
    }

    /**
     * The geometry parameter is an untyped Object; is_high_lightmap is forwarded as a flag.
     */
    public boolean LoadObject3DModel(String obj3d_external_directory, Object obj3d_geo_parameter, boolean is_high_lightmap) {
        return UIHandARJNI.CUIHandAR_LoadObject3DModel(this.swigCPtr, this, obj3d_external_directory, obj3d_geo_parameter, is_high_lightmap);
    }

    public boolean LoadObject3DHDR(String obj3d_hdr_directory, Object hdr_parameter) {
        return UIHandARJNI.CUIHandAR_LoadObject3DHDR(this.swigCPtr, this, obj3d_hdr_directory, hdr_parameter);
    }

    public boolean SetHandARParameters(Object hand_parameter) {
        return UIHandARJNI.CUIHandAR_SetHandARParameters(this.swigCPtr, this, hand_parameter);
    }

    /**
     * Both ratios are forwarded as floats with no range check on the Java side.
     */
    public boolean SetRingObjectDistanceRatio(float subject_to_nail_distance_ratio, float subject_to_diamond_distance_ratio) {
        return UIHandARJNI.CUIHandAR_SetRingObjectDistanceRatio(this.swigCPtr, this, subject_to_nail_distance_ratio, subject_to_diamond_distance_ratio);
    }

    public boolean SetWristRatioAdjustable(boolean is_wrist_ratio_adjustable) {
        return UIHandARJNI.CUIHandAR_SetWristRatioAdjustable(this.swigCPtr, this, is_wrist_ratio_adjustable);
    }

    /**
     * index is forwarded without bounds checking, so any range limit is enforced only in native
     * code.
     */
    public boolean SetWristObjectDistanceRatiosByIndex(float distance_ratio, int index) {
        return UIHandARJNI.CUIHandAR_SetWristObjectDistanceRatiosByIndex(this.swigCPtr, this, distance_ratio, index);
    }

    /**
     * Takes raw biplanar YUV bytes with separate strides for the image and the UV plane, so padded
     * rows are described by the caller rather than derived from width. Tracking output is written
     * only into hand_ar_result; the boolean is just the native success value.
     */
    public boolean TrackHandYUV420Biplanar(byte[] yuv_raw_data, int image_width, int image_height, boolean is_opengl_space, int image_stride, int uv_stride, boolean is_enable_gpu_inference, Object hand_ar_result, boolean is_front_camera) {
        return UIHandARJNI.CUIHandAR_TrackHandYUV420Biplanar(this.swigCPtr, this, yuv_raw_data, image_width, image_height, is_opengl_space, image_stride, uv_stride, is_enable_gpu_inference, hand_ar_result, is_front_camera);
    }

    /**
     * The array is handed to native code as is; its length and any entries filled in are decided
     * there.
     */
    public boolean GetInternalModelVersion(Object[] model_versions) {
        return UIHandARJNI.CUIHandAR_GetInternalModelVersion(this.swigCPtr, this, model_versions);
    }

    /**
     * The three set-path methods differ only in how many file names they forward: four for nail,
     * six each for ring and wrist.
     */
    public boolean NailSetInternalModelPaths(String landmark_model_filename, String landmark_mean_filename, String edge_model_filename, String mask_model_filename) {
        return UIHandARJNI.CUIHandAR_NailSetInternalModelPaths(this.swigCPtr, this, landmark_model_filename, landmark_mean_filename, edge_model_filename, mask_model_filename);
    }

    public boolean RingSetInternalModelPaths(String landmark_hourglass_filename, String landmark_hourglass_mean_filename, String landmark_heatmap_filename, String landmark_coordinate_filename, String mask_model_filename, String occlusion_model_filename) {
        return UIHandARJNI.CUIHandAR_RingSetInternalModelPaths(this.swigCPtr, this, landmark_hourglass_filename, landmark_hourglass_mean_filename, landmark_heatmap_filename, landmark_coordinate_filename, mask_model_filename, occlusion_model_filename);
    }

    public boolean WristSetInternalModelPaths(String wrist_unet_session_name, String wrist_unet_parameter_filename, String wrist_unet_mean_filename, String sleeve_box_model_filename, String sleeve_box_mean_filename, String hourglass_model_filename) {
        return UIHandARJNI.CUIHandAR_WristSetInternalModelPaths(this.swigCPtr, this, wrist_unet_session_name, wrist_unet_parameter_filename, wrist_unet_mean_filename, sleeve_box_model_filename, sleeve_box_mean_filename, hourglass_model_filename);
    }
}

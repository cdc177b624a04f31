/*
 * Wraps one native skin-care engine object behind its address. Every public method passes
 * swigCPtr, together with this, to the matching static UISkinCareAIJNI function and returns that
 * function's boolean unchanged, so the Java side keeps no engine state beyond the address and its
 * ownership flag. Image calls pass each CImageBuffer and SkinCareFaceAlignData argument twice:
 * once as the native address from getCPtr and once as the Java object. Results come back only
 * through the boolean and the arrays and objects the caller supplies. Once delete has run, the
 * address is 0 and every later call forwards 0.
 */
package com.renvivel.perfectlib.jniproxy;

/**
 * Native skin-care engine: face tracking and quality checks on camera frames, and skin analysis,
 * overlays and emulation on still images. Owned when built through the public constructor.
 */
public class CUISkinCareAI {
    /**
     * True only while this wrapper must free the native object; delete clears it before the native
     * free.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Native address of the engine, forwarded unchanged by every method; it is 0 after delete.
     */
    private transient long swigCPtr;

    /**
     * Wraps an existing native address; with cMemoryOwn false, delete only forgets the address and
     * leaves the native object alive.
     */
    protected CUISkinCareAI(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Lets the garbage collector free an owned engine that was never deleted; if delete already
     * ran, this call does nothing.
     */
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
                UISkinCareAIJNI.delete_CUISkinCareAI(this.swigCPtr);
            }

            // The address is reset whether or not the object was owned, so method calls made
            // afterwards pass 0 to native code.
            this.swigCPtr = 0L;
        }
    }

    public CUISkinCareAI(String library_path) {
        // The engine created from library_path is owned, so delete or finalization frees it.
        this(UISkinCareAIJNI.new_CUISkinCareAI(library_path), true);
    }

    /**
     * The version arrays are filled in place; their length is not checked on the Java side.
     */
    public boolean GetInternalModelVersionLive(String[] model_versions) {
        // The caller must allocate model_versions before the call, because the native function
        // writes the versions into it rather than returning them.
        return UISkinCareAIJNI.CUISkinCareAI_GetInternalModelVersionLive(this.swigCPtr, this, model_versions);
    }

    /**
     * The Live and non-Live variants call distinct native functions, so this class never passes a
     * path given to one variant to the other.
     */
    public boolean SetInternalModelPathsLive(String tflite_model_path, String regressor_model_path, boolean is_advanced_mode) {
        return UISkinCareAIJNI.CUISkinCareAI_SetInternalModelPathsLive(this.swigCPtr, this, tflite_model_path, regressor_model_path, is_advanced_mode);
    }

    public boolean IsModelLoadedLive() {
        return UISkinCareAIJNI.CUISkinCareAI_IsModelLoadedLive(this.swigCPtr, this);
    }

    public boolean GetInternalModelVersion(String[] model_versions) {
        return UISkinCareAIJNI.CUISkinCareAI_GetInternalModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean SetInternalModelPaths(String tflite_model_path, String regressor_model_path, boolean is_advanced_mode) {
        return UISkinCareAIJNI.CUISkinCareAI_SetInternalModelPaths(this.swigCPtr, this, tflite_model_path, regressor_model_path, is_advanced_mode);
    }

    public boolean IsModelLoaded() {
        return UISkinCareAIJNI.CUISkinCareAI_IsModelLoaded(this.swigCPtr, this);
    }

    public boolean GetBadLightingModelVersion(String[] model_versions) {
        return UISkinCareAIJNI.CUISkinCareAI_GetBadLightingModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean SetBadLightingModelPath(String backlighting_model_path, String exposure_model_path, String uneven_lighting_model_path) {
        return UISkinCareAIJNI.CUISkinCareAI_SetBadLightingModelPath(this.swigCPtr, this, backlighting_model_path, exposure_model_path, uneven_lighting_model_path);
    }

    public boolean GetSkinCareModelVersions(String[] model_versions) {
        return UISkinCareAIJNI.CUISkinCareAI_GetSkinCareModelVersions(this.swigCPtr, this, model_versions);
    }

    /**
     * A null path leaves that feature's model unloaded. The acne path joins its part models with
     * '|'.
     */
    public boolean SetSkinCareModelPaths(String skin_map_model_path, String skin_age_model_path, String dark_circle_model_path, String moisture_model_path, String oiliness_model_path, String redness_model_path, String texture_model_path, String wrinkle_model_path, String age_spot_model_path, String acne_model_path, String eye_bag_model_path, String dark_circle_v2_model_path, String pore_model_path) {
        // The thirteen paths are forwarded positionally in parameter order; because all are
        // Strings, the compiler does not catch two swapped arguments.
        return UISkinCareAIJNI.CUISkinCareAI_SetSkinCareModelPaths(this.swigCPtr, this, skin_map_model_path, skin_age_model_path, dark_circle_model_path, moisture_model_path, oiliness_model_path, redness_model_path, texture_model_path, wrinkle_model_path, age_spot_model_path, acne_model_path, eye_bag_model_path, dark_circle_v2_model_path, pore_model_path);
    }

    public boolean EnableSkinCareFaceQualityCheck(boolean is_enabled) {
        return UISkinCareAIJNI.CUISkinCareAI_EnableSkinCareFaceQualityCheck(this.swigCPtr, this, is_enabled);
    }

    public boolean SetIsBadLightingDetectionEnabled(boolean is_enabled) {
        return UISkinCareAIJNI.CUISkinCareAI_SetIsBadLightingDetectionEnabled(this.swigCPtr, this, is_enabled);
    }

    /**
     * max_face_number is forwarded as given; no range is enforced on the Java side.
     */
    public boolean SetMaxDetectedFaceNumber(int max_face_number) {
        return UISkinCareAIJNI.CUISkinCareAI_SetMaxDetectedFaceNumber(this.swigCPtr, this, max_face_number);
    }

    /**
     * feature and color are forwarded as plain strings with no validation in Java.
     */
    public boolean SetIndividualSkinCareAIFeatureColor(String feature, String color) {
        return UISkinCareAIJNI.CUISkinCareAI_SetIndividualSkinCareAIFeatureColor(this.swigCPtr, this, feature, color);
    }

    /**
     * The frame is NV21: a full-size Y plane followed by interleaved V and U at half size.
     */
    public boolean TrackYUV420Biplanar(byte[] yuv_raw_data, int image_width, int image_height, int rotation, boolean is_front_camera, boolean is_reset_tracking) {
        // An NV21 frame needs width*height*3/2 bytes. For 640x480 that is a 307200-byte Y plane
        // plus 153600 bytes of VU, 460800 in total. The array length is not compared with the size
        // here.
        return UISkinCareAIJNI.CUISkinCareAI_TrackYUV420Biplanar(this.swigCPtr, this, yuv_raw_data, image_width, image_height, rotation, is_front_camera, is_reset_tracking);
    }

    /**
     * Result objects are typed Object, so their expected class is not enforced on the Java side.
     */
    public boolean GetSkinCareCheckResult(Object check_result) {
        // The result fills the caller's object instead of coming back as a new one, so the same
        // object can be reused from call to call.
        return UISkinCareAIJNI.CUISkinCareAI_GetSkinCareCheckResult(this.swigCPtr, this, check_result);
    }

    public boolean GetBadLightingReport(Object bad_lighting_report) {
        return UISkinCareAIJNI.CUISkinCareAI_GetBadLightingReport(this.swigCPtr, this, bad_lighting_report);
    }

    public boolean ResetSkinAnalysis() {
        return UISkinCareAIJNI.CUISkinCareAI_ResetSkinAnalysis(this.swigCPtr, this);
    }

    /**
     * quality_returns receives the face area, face frontal and lighting codes, in that order.
     */
    public boolean AnalyzeSkinCareImage(CImageBuffer input_image, SkinCareFaceAlignData face_align_data, int[] quality_returns) {
        // quality_returns needs at least three elements for its three codes. A null
        // face_align_data reaches native code as address 0, because SkinCareFaceAlignData.getCPtr
        // maps null to 0.
        return UISkinCareAIJNI.CUISkinCareAI_AnalyzeSkinCareImage(this.swigCPtr, this, CImageBuffer.getCPtr(input_image), input_image, SkinCareFaceAlignData.getCPtr(face_align_data), face_align_data, quality_returns);
    }

    public boolean GetSkinAnalysisAIReport(CImageBuffer input_image, SkinCareFaceAlignData face_align_data, Object[] feature_reports) {
        // feature_reports is written by native code, and its length is not checked in Java. The
        // same null-to-0 mapping applies to face_align_data.
        return UISkinCareAIJNI.CUISkinCareAI_GetSkinAnalysisAIReport(this.swigCPtr, this, CImageBuffer.getCPtr(input_image), input_image, SkinCareFaceAlignData.getCPtr(face_align_data), face_align_data, feature_reports);
    }

    public boolean GetOverallScore(String[] feature_keys, Object overall_report) {
        // No image is passed, so only the keys and state already held inside the native engine can
        // feed the score.
        return UISkinCareAIJNI.CUISkinCareAI_GetOverallScore(this.swigCPtr, this, feature_keys, overall_report);
    }

    /**
     * Draws the results for the given keys into the image in place.
     */
    public boolean ShowSkinAnalysisAIResult(CImageBuffer image, String[] feature_keys) {
        return UISkinCareAIJNI.CUISkinCareAI_ShowSkinAnalysisAIResult(this.swigCPtr, this, CImageBuffer.getCPtr(image), image, feature_keys);
    }

    /**
     * skin_types receives the full face, T-zone and U-zone codes, in that order.
     */
    public boolean GetSkinTypeReport(CImageBuffer input_image, SkinCareFaceAlignData face_align_data, boolean is_sensitive_detection_enabled, int[] skin_types) {
        // skin_types needs at least three elements for the three zone codes; Java does not check
        // its length.
        return UISkinCareAIJNI.CUISkinCareAI_GetSkinTypeReport(this.swigCPtr, this, CImageBuffer.getCPtr(input_image), input_image, SkinCareFaceAlignData.getCPtr(face_align_data), face_align_data, is_sensitive_detection_enabled, skin_types);
    }

    public boolean GetEmulationModelVersion(String[] model_versions) {
        return UISkinCareAIJNI.CUISkinCareAI_GetEmulationModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean SetEmulationModelPaths(String wrinkle_model_path, String wrinkle_removal_model_path, String pore_model_path, String texture_stream_model_path) {
        return UISkinCareAIJNI.CUISkinCareAI_SetEmulationModelPaths(this.swigCPtr, this, wrinkle_model_path, wrinkle_removal_model_path, pore_model_path, texture_stream_model_path);
    }

    public boolean Get3DFaceartModelVersion(String[] model_versions) {
        return UISkinCareAIJNI.CUISkinCareAI_Get3DFaceartModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean Set3DFaceartModelPath(String faceart_model_path) {
        return UISkinCareAIJNI.CUISkinCareAI_Set3DFaceartModelPath(this.swigCPtr, this, faceart_model_path);
    }

    public boolean GetFace3DPoseModelVersion(String[] model_versions) {
        return UISkinCareAIJNI.CUISkinCareAI_GetFace3DPoseModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean SetFace3DPoseModelPath(String pose_model_path) {
        return UISkinCareAIJNI.CUISkinCareAI_SetFace3DPoseModelPath(this.swigCPtr, this, pose_model_path);
    }

    /**
     * Parameter objects are typed Object; the native side reads their intensity fields by name.
     * The result is written into the image in place.
     */
    public boolean GetSkinEmulationResult(CImageBuffer image, SkinCareFaceAlignData face_align_data, Object wrinkle_parameters, Object dark_circle_parameters, Object spot_parameters, Object pore_parameters, Object texture_parameters) {
        // Every parameter object is forwarded as given, including a null one. The image is both
        // the source and the destination.
        return UISkinCareAIJNI.CUISkinCareAI_GetSkinEmulationResult(this.swigCPtr, this, CImageBuffer.getCPtr(image), image, SkinCareFaceAlignData.getCPtr(face_align_data), face_align_data, wrinkle_parameters, dark_circle_parameters, spot_parameters, pore_parameters, texture_parameters);
    }
}

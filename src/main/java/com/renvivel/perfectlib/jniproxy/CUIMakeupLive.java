/*
 * Wraps one native engine object, whose address is kept in swigCPtr. Each instance method forwards
 * its arguments to the matching static call in UIMakeupLiveJNI, passing the address and the Java
 * object itself. A typical use builds the engine from a library path, gives it model paths,
 * analyses camera frames with AnalyzeFrameYUV420Biplanar, and then reads the results of the last
 * analysis through GetFaceRectangle and GetMakeupMetadata. Apart from the boolean result, outputs
 * come back through caller-allocated arrays, MutableInteger holders and ByteBuffers. delete, or
 * finalize when the object is collected, releases the native object if this wrapper owns it.
 */
package com.renvivel.perfectlib.jniproxy;

import android.graphics.PointF;
import android.graphics.Rect;

import com.renvivel.perfectlib.ymk.engine.MutableInteger;

import java.nio.ByteBuffer;

/**
 * Native live makeup engine: face tracking on camera frames, per-face metadata for the live
 * filter, stickers and animated PNG decoding. Owned when built through the public constructor.
 * Parameter objects are typed Object, so their expected class is not enforced on the Java side.
 */
public class CUIMakeupLive {
    /**
     * True only for an engine that this wrapper created; a wrapper around an address it doesn't
     * own leaves the native object in place.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Address of the native object, set to zero once delete has run.
     */
    private transient long swigCPtr;

    /**
     * Wraps an existing native address; cMemoryOwn decides whether delete frees it.
     */
    protected CUIMakeupLive(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    @Override
    protected void finalize() {
        // Lets garbage collection release an owned native object that was never deleted by hand;
        // if delete already ran, this finds a zero address and does nothing.
        this.delete();
    }

    /**
     * Synchronized and safe to repeat. The native object is freed at most once, and only when
     * owned.
     */
    public synchronized void delete() {
        // A zero address means there is nothing left to release.
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                // The flag drops before the native call, so a later delete or finalize sees
                // nothing owned.
                this.swigCMemOwn = false;
                UIMakeupLiveJNI.delete_CUIMakeupLive(this.swigCPtr);
            }

            // Zeroed whether or not the object was owned, so the wrapper lets go of the address in
            // both cases.
            this.swigCPtr = 0L;
        }
    }

    public CUIMakeupLive(String library_path) {
        // The native object created here belongs to this wrapper, so delete frees it.
        this(UIMakeupLiveJNI.new_CUIMakeupLive(library_path), true);
    }

    public static int GetMaxDetectedFaceCount() {
        // Static, so it needs no engine instance and can be called before one exists.
        return UIMakeupLiveJNI.CUIMakeupLive_GetMaxDetectedFaceCount();
    }

    /**
     * Versions (model file names) of the face detection, alignment and second-step eye models, in
     * that order.
     */
    public boolean GetInternalModelVersion(String[] model_versions) {
        // The native side fills model_versions, so the caller allocates it with room for the three
        // entries. Every Get...ModelVersion and Set...ModelPath pair below follows the same shape:
        // the getter fills a caller-supplied array, and the setter passes one path.
        return UIMakeupLiveJNI.CUIMakeupLive_GetInternalModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean SetInternalModelPaths(String detect_model_path, String align_model_path, boolean is_ai_tracking, String eye_model_path) {
        return UIMakeupLiveJNI.CUIMakeupLive_SetInternalModelPaths(this.swigCPtr, this, detect_model_path, align_model_path, is_ai_tracking, eye_model_path);
    }

    public boolean IsModelLoaded() {
        return UIMakeupLiveJNI.CUIMakeupLive_IsModelLoaded(this.swigCPtr, this);
    }

    public boolean GetHairColorModelVersion(String[] model_versions) {
        return UIMakeupLiveJNI.CUIMakeupLive_GetHairColorModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean SetHairColorModelPath(String model_path) {
        return UIMakeupLiveJNI.CUIMakeupLive_SetHairColorModelPath(this.swigCPtr, this, model_path);
    }

    public boolean GetBackgroundModelVersion(String[] model_versions) {
        return UIMakeupLiveJNI.CUIMakeupLive_GetBackgroundModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean SetBackgroundModelPath(String model_path) {
        return UIMakeupLiveJNI.CUIMakeupLive_SetBackgroundModelPath(this.swigCPtr, this, model_path);
    }

    public boolean GetFace3DPoseModelVersion(String[] model_versions) {
        return UIMakeupLiveJNI.CUIMakeupLive_GetFace3DPoseModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean SetFace3DPoseModelPath(String model_path) {
        return UIMakeupLiveJNI.CUIMakeupLive_SetFace3DPoseModelPath(this.swigCPtr, this, model_path);
    }

    public boolean Get3DEyebrowModelVersion(String[] model_versions) {
        return UIMakeupLiveJNI.CUIMakeupLive_Get3DEyebrowModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean Set3DEyebrowModelPath(String model_path) {
        return UIMakeupLiveJNI.CUIMakeupLive_Set3DEyebrowModelPath(this.swigCPtr, this, model_path);
    }

    public boolean Get3DFaceartModelVersion(String[] model_versions) {
        return UIMakeupLiveJNI.CUIMakeupLive_Get3DFaceartModelVersion(this.swigCPtr, this, model_versions);
    }

    public boolean Set3DFaceartModelPath(String model_path) {
        return UIMakeupLiveJNI.CUIMakeupLive_Set3DFaceartModelPath(this.swigCPtr, this, model_path);
    }

    public boolean SetMaxDetectedFaceNumber(int face_num) {
        return UIMakeupLiveJNI.CUIMakeupLive_SetMaxDetectedFaceNumber(this.swigCPtr, this, face_num);
    }

    public boolean SetTrackingMode(boolean is_tracking_mode) {
        return UIMakeupLiveJNI.CUIMakeupLive_SetTrackingMode(this.swigCPtr, this, is_tracking_mode);
    }

    public boolean SetSkinSmoothFilterStatus(boolean is_enabled, int intensity) {
        // The intensity is passed along with the switch, so a value reaches the engine even when
        // the filter is turned off.
        return UIMakeupLiveJNI.CUIMakeupLive_SetSkinSmoothFilterStatus(this.swigCPtr, this, is_enabled, intensity);
    }

    public boolean PreprocessEyeshadowModel(int[] intermediate_model, Object[] colorable_layers, int[] colors, int[] colors_index, int width, int height, int channels, int stride, int particle_iter, int[] colorable, int colorable_layer_number, byte[] intermediate_particles, byte[] static_particles) {
        return UIMakeupLiveJNI.CUIMakeupLive_PreprocessEyeshadowModel(this.swigCPtr, this, intermediate_model, colorable_layers, colors, colors_index, width, height, channels, stride, particle_iter, colorable, colorable_layer_number, intermediate_particles, static_particles);
    }

    public boolean PreprocessEyelashModel(byte[] compressed_image, Object[] colorable_layers, int compressed_image_w, int compressed_image_h, int compressed_image_channel, int layer_number) {
        return UIMakeupLiveJNI.CUIMakeupLive_PreprocessEyelashModel(this.swigCPtr, this, compressed_image, colorable_layers, compressed_image_w, compressed_image_h, compressed_image_channel, layer_number);
    }

    public boolean PreprocessEyelinerModel(byte[] compressed_image, Object[] colorable_layers, int compressed_image_w, int compressed_image_h, int compressed_image_channel, int layer_number) {
        return UIMakeupLiveJNI.CUIMakeupLive_PreprocessEyelinerModel(this.swigCPtr, this, compressed_image, colorable_layers, compressed_image_w, compressed_image_h, compressed_image_channel, layer_number);
    }

    public boolean PreprocessEyeContactModel(int[] intermediate_model, byte[] static_model, Object[] colorable_layers, int[] colorable, int colorable_layer_number, int width, int height, int channels, int stride, int particle_iter) {
        return UIMakeupLiveJNI.CUIMakeupLive_PreprocessEyeContactModel(this.swigCPtr, this, intermediate_model, static_model, colorable_layers, colorable, colorable_layer_number, width, height, channels, stride, particle_iter);
    }

    public boolean InitializeEyebrowTexture(Object diffuse_cube_texture, Object specular_cube_texture) {
        return UIMakeupLiveJNI.CUIMakeupLive_InitializeEyebrowTexture(this.swigCPtr, this, diffuse_cube_texture, specular_cube_texture);
    }

    public boolean InitializeFaceContour(Object contour_model, Object mask_model, Object contour_maskes, Object cound_colors) {
        return UIMakeupLiveJNI.CUIMakeupLive_InitializeFaceContour(this.swigCPtr, this, contour_model, mask_model, contour_maskes, cound_colors);
    }

    public boolean InitialEyeModelCommonInfo(PointF[] eye_model_points, int eye_model_width, int eye_model_height) {
        // The points are Android PointF objects, and no separate count is passed with them.
        return UIMakeupLiveJNI.CUIMakeupLive_InitialEyeModelCommonInfo(this.swigCPtr, this, eye_model_points, eye_model_width, eye_model_height);
    }

    public boolean InitialEyeContactModelCommonInfo(int eye_contact_model_width, int eye_contact_model_height) {
        return UIMakeupLiveJNI.CUIMakeupLive_InitialEyeContactModelCommonInfo(this.swigCPtr, this, eye_contact_model_width, eye_contact_model_height);
    }

    /**
     * The eye contact model's pyramid for a preview of width x height.
     */
    public boolean GetEyeContactModelParameters(int width, int height, MutableInteger pyramid_start_level, MutableInteger pyramid_level_count, MutableInteger model_array_size) {
        // The three holders receive the results; the width and height of the preview are the only
        // inputs.
        return UIMakeupLiveJNI.CUIMakeupLive_GetEyeContactModelParameters(this.swigCPtr, this, width, height, pyramid_start_level, pyramid_level_count, model_array_size);
    }

    /**
     * In YUV 4:2:0 biplanar layout (NV21), a full-size Y plane is followed by interleaved V and U at
     * half resolution. rotation is how far the frame must turn clockwise to stand upright.
     */
    public boolean AnalyzeFrameYUV420Biplanar(byte[] yuv_raw_data, int image_width, int image_height, int rotation, boolean is_reset_tracking) {
        // For NV21, the buffer holds width x height luma bytes plus half as many chroma bytes, so
        // a 640 x 480 frame takes 307,200 + 153,600 = 460,800 bytes.
        return UIMakeupLiveJNI.CUIMakeupLive_AnalyzeFrameYUV420Biplanar(this.swigCPtr, this, yuv_raw_data, image_width, image_height, rotation, is_reset_tracking);
    }

    /**
     * Fills the rectangles of the faces found by the last analysis, in the upright frame, and
     * marks which slots hold a face. False when there is none.
     */
    public boolean GetFaceRectangle(Rect[] face_rects, boolean[] is_face_detected) {
        // Both arrays are indexed by face slot and filled in place, so the caller allocates them
        // before the call.
        return UIMakeupLiveJNI.CUIMakeupLive_GetFaceRectangle(this.swigCPtr, this, face_rects, is_face_detected);
    }

    /**
     * Each array holds one metadata object per face slot; the eye makeup array holds two per face.
     */
    public boolean GetMakeupMetadata(Object[] eye_contact_metadata, Object[] eye_makeup_metadata, Object[] lipstick_metadata, Object[] lipliner_metadata, Object[] blush_metadata, Object[] blush_3d_metadata, Object[] smooth_metadata, Object[] frame_information, Object[] foundation_metadata, Object[] foundation_mesh_metadata, Object[] face_reshape_metadata, Object[] face_distortion_metadata, Object[] object_3d_metadata, Object[] earring_metadata, Object[] face_art_metadata, Object[] dynamic_range_metadata, Object[] sticker_metadata, Object[] hair_dye_metadata, Object[] eyebrow_3d_metadata, Object[] eyebrow_warp_3d_metadata, Object[] face_contour_metadata, Object[] cube_eyewear_metadata, boolean[] is_face_detected) {
        // With N face slots, every array has N entries except eye_makeup_metadata, which has 2N (6
        // for 3 slots); is_face_detected marks the filled slots in the same way as in
        // GetFaceRectangle.
        return UIMakeupLiveJNI.CUIMakeupLive_GetMakeupMetadata(this.swigCPtr, this, eye_contact_metadata, eye_makeup_metadata, lipstick_metadata, lipliner_metadata, blush_metadata, blush_3d_metadata, smooth_metadata, frame_information, foundation_metadata, foundation_mesh_metadata, face_reshape_metadata, face_distortion_metadata, object_3d_metadata, earring_metadata, face_art_metadata, dynamic_range_metadata, sticker_metadata, hair_dye_metadata, eyebrow_3d_metadata, eyebrow_warp_3d_metadata, face_contour_metadata, cube_eyewear_metadata, is_face_detected);
    }

    public boolean GetBackgroundMetadata(Object background_metadata) {
        return UIMakeupLiveJNI.CUIMakeupLive_GetBackgroundMetadata(this.swigCPtr, this, background_metadata);
    }

    public boolean SetMakeupParameters(boolean is_eyebrow_enabled, int eyebrow_intensity, VN_EyebrowMode eyebrow_mode, int eyebrow_position_x, int eyebrow_position_y, int eyebrow_thickness, int eyebrow_curvature, int eyebrow_definition, int eyebrow_oversized_ratio, int eyebrow_head_location, int eyebrow_tail_location, boolean is_eye_contact_enabled, int eye_contact_size_intensity, boolean is_fun_sticker_enabled, boolean[] is_skin_toner_enabled, int[] glow_intensities, int skin_smooth_intensity, boolean[] is_face_distortion_enabled, Object[] reshape_parameters, boolean is_object_3d_enabled, boolean is_face_art_enabled, boolean is_face_art_layer_2_enabled, boolean is_hair_dye_enabled, boolean is_face_contour_enabled, boolean is_lipliner_enabled, boolean is_cube_eyewear_enabled, boolean is_earrings_enabled, Object[] earring_positions, Object[] earring_offsets, int[] earring_types, int[] earring_indexes, float[] earring_scales, Object[] earring_objects, int earring_count, boolean is_blush_enabled, int blush_type, float blush_shininess_intensity, boolean is_background_enabled, boolean is_lipstick_enabled) {
        // eyebrow_mode is the only argument converted on the Java side: it crosses as its
        // swigValue() integer, so it must be non-null. All other arguments are passed as they
        // stand.
        return UIMakeupLiveJNI.CUIMakeupLive_SetMakeupParameters(this.swigCPtr, this, is_eyebrow_enabled, eyebrow_intensity, eyebrow_mode.swigValue(), eyebrow_position_x, eyebrow_position_y, eyebrow_thickness, eyebrow_curvature, eyebrow_definition, eyebrow_oversized_ratio, eyebrow_head_location, eyebrow_tail_location, is_eye_contact_enabled, eye_contact_size_intensity, is_fun_sticker_enabled, is_skin_toner_enabled, glow_intensities, skin_smooth_intensity, is_face_distortion_enabled, reshape_parameters, is_object_3d_enabled, is_face_art_enabled, is_face_art_layer_2_enabled, is_hair_dye_enabled, is_face_contour_enabled, is_lipliner_enabled, is_cube_eyewear_enabled, is_earrings_enabled, earring_positions, earring_offsets, earring_types, earring_indexes, earring_scales, earring_objects, earring_count, is_blush_enabled, blush_type, blush_shininess_intensity, is_background_enabled, is_lipstick_enabled);
    }

    public boolean SetEnableEyebrowGoldenRatio(boolean is_enabled) {
        return UIMakeupLiveJNI.CUIMakeupLive_SetEnableEyebrowGoldenRatio(this.swigCPtr, this, is_enabled);
    }

    public boolean SetEyebrowMatchOriginalThickness(boolean is_enabled) {
        return UIMakeupLiveJNI.CUIMakeupLive_SetEyebrowMatchOriginalThickness(this.swigCPtr, this, is_enabled);
    }

    public boolean SetStickerInfo(int[][] face_sticker_decoder_index, int[][] face_sticker_image_index, PointF[][] face_sticker_model_offset, float[][] face_sticker_model_scale_ratio, float[][] face_sticker_model_depth_ratio, PointF[][][] face_sticker_image_anchor_point, int[][] face_sticker_image_anchor_point_count, int[][] face_sticker_trigger_event, int[] face_sticker_count, int[] scene_sticker_trigger_event, int[] scene_sticker_decoder_index, int[] scene_sticker_image_index, int[] scene_sticker_align_mode, int[] scene_sticker_cap_inset_top, int[] scene_sticker_cap_inset_bottom, int scene_sticker_count) {
        // Face sticker arrays are one level deeper than scene sticker arrays, and
        // face_sticker_count is an array while scene_sticker_count is a single number; none of
        // them is checked or converted here.
        return UIMakeupLiveJNI.CUIMakeupLive_SetStickerInfo(this.swigCPtr, this, face_sticker_decoder_index, face_sticker_image_index, face_sticker_model_offset, face_sticker_model_scale_ratio, face_sticker_model_depth_ratio, face_sticker_image_anchor_point, face_sticker_image_anchor_point_count, face_sticker_trigger_event, face_sticker_count, scene_sticker_trigger_event, scene_sticker_decoder_index, scene_sticker_image_index, scene_sticker_align_mode, scene_sticker_cap_inset_top, scene_sticker_cap_inset_bottom, scene_sticker_count);
    }

    public boolean SetEventInfo(int trigger_event, int react_event) {
        return UIMakeupLiveJNI.CUIMakeupLive_SetEventInfo(this.swigCPtr, this, trigger_event, react_event);
    }

    public boolean SetFaceDistortionModel(ByteBuffer model, byte[] intermediate, int face_index) {
        // The model goes across as a ByteBuffer and the intermediate data as a byte array, for the
        // face slot given by face_index.
        return UIMakeupLiveJNI.CUIMakeupLive_SetFaceDistortionModel(this.swigCPtr, this, model, intermediate, face_index);
    }

    public boolean GetFaceDistortionIntermediateSize(MutableInteger size) {
        // The holder receives the size; its incoming value isn't read on the Java side.
        return UIMakeupLiveJNI.CUIMakeupLive_GetFaceDistortionIntermediateSize(this.swigCPtr, this, size);
    }

    /**
     * Starts decoding an animated PNG at path on decoder decoder_index and tells its size.
     */
    public boolean AsyncDecodeApng(int decoder_index, String path, boolean is_play_once, MutableInteger width, MutableInteger height) {
        // The animated PNG's size comes back through width and height, and a buffer for
        // GetNextApngImage on the same decoder_index can be sized from them.
        return UIMakeupLiveJNI.CUIMakeupLive_AsyncDecodeApng(this.swigCPtr, this, decoder_index, path, is_play_once, width, height);
    }

    /**
     * Copies the next image (width x height RGBA) into buffer, with its delay in ms, the index of the
     * image after it (-1 once a play-once animation is done) and the number of images.
     */
    public boolean GetNextApngImage(int decoder_index, ByteBuffer buffer, int width, int height, MutableInteger delay, MutableInteger next_index, MutableInteger image_count) {
        // At four bytes per RGBA pixel, a 200 x 100 image needs a buffer of at least 80,000 bytes.
        // next_index gives the image that follows, so a play-once loop can stop when it reads -1.
        return UIMakeupLiveJNI.CUIMakeupLive_GetNextApngImage(this.swigCPtr, this, decoder_index, buffer, width, height, delay, next_index, image_count);
    }

    public boolean ResetApngDecoder(int decoder_index) {
        return UIMakeupLiveJNI.CUIMakeupLive_ResetApngDecoder(this.swigCPtr, this, decoder_index);
    }

    public boolean StopDecodeApng(int decoder_index) {
        // Addressed by the same decoder_index that was given to AsyncDecodeApng.
        return UIMakeupLiveJNI.CUIMakeupLive_StopDecodeApng(this.swigCPtr, this, decoder_index);
    }
}

package com.renvivel.perfectlib.jniproxy;

import java.io.File;

/**
 * Stand-in for the native engine (the engine's .so files can't run here): the hand tracker behind
 * {@link CUIHandAR}, in plain Java. It checks what it is given (nothing is rendered here), "loads"
 * a model by checking its file, and finds a hand as a skin-toned region of the frame.
 */
public final class UIHandARJNI {

    /**
     * Slots: nail (4), ring (6), wrist (6), in the order of the Set*InternalModelPaths arguments.
     */
    private static final String[] MODELS = {
            "nail_landmark_1.0.model", "nail_landmark_mean_1.0.bin", "nail_edge_1.0.model", "nail_mask_1.0.model",
            "ring_landmark_hourglass_1.0.model", "ring_landmark_hourglass_mean_1.0.bin", "ring_landmark_heatmap_1.0.model",
            "ring_landmark_coordinate_1.0.model", "ring_mask_1.0.model", "ring_occlusion_1.0.model",
            "wrist_unet_1.0.model", "wrist_unet_parameter_1.0.bin", "wrist_unet_mean_1.0.bin", "wrist_sleeve_box_1.0.model",
            "wrist_sleeve_box_mean_1.0.bin", "wrist_hourglass_1.0.model"};

    private static final class HandAR {
        boolean nailLoaded;
        boolean ringLoaded;
        boolean wristLoaded;
    }

    private static HandAR hand(long address) {
        return NativeHeap.get(address, HandAR.class);
    }

    private static boolean loadable(String... paths) {
        for (String path : paths) {
            if (path == null || !new File(path).isFile() || new File(path).length() == 0L) {
                return false;
            }
        }
        return true;
    }

    public static long new_CUIHandAR(String encrypted_models_path) {
        return NativeHeap.allocate(new HandAR());
    }

    public static void delete_CUIHandAR(long address) {
        NativeHeap.free(address);
    }

    public static boolean CUIHandAR_LoadObject3DModel(long address, CUIHandAR self, String obj3d_external_directory, Object obj3d_geo_parameter, boolean is_high_lightmap) {
        return hand(address) != null && obj3d_external_directory != null && new File(obj3d_external_directory).isDirectory();
    }

    public static boolean CUIHandAR_LoadObject3DHDR(long address, CUIHandAR self, String obj3d_hdr_directory, Object hdr_parameter) {
        return hand(address) != null && obj3d_hdr_directory != null && new File(obj3d_hdr_directory).isDirectory();
    }

    public static boolean CUIHandAR_SetHandARParameters(long address, CUIHandAR self, Object hand_parameter) {
        return hand(address) != null && hand_parameter != null;
    }

    public static boolean CUIHandAR_SetRingObjectDistanceRatio(long address, CUIHandAR self, float subject_to_nail_distance_ratio, float subject_to_diamond_distance_ratio) {
        return hand(address) != null && subject_to_nail_distance_ratio > 0f && subject_to_diamond_distance_ratio > 0f;
    }

    public static boolean CUIHandAR_SetWristRatioAdjustable(long address, CUIHandAR self, boolean is_wrist_ratio_adjustable) {
        return hand(address) != null;
    }

    public static boolean CUIHandAR_SetWristObjectDistanceRatiosByIndex(long address, CUIHandAR self, float distance_ratio, int index) {
        return hand(address) != null && index >= 0 && distance_ratio > 0f;
    }

    /**
     * True when a model set is loaded and a hand-sized skin region is in the frame.
     */
    public static boolean CUIHandAR_TrackHandYUV420Biplanar(long address, CUIHandAR self, byte[] yuv_raw_data, int image_width, int image_height, boolean is_opengl_space, int image_stride, int uv_stride, boolean is_enable_gpu_inference, Object hand_ar_result, boolean is_front_camera) {
        final HandAR hand = hand(address);
        synchronized (UIHandARJNI.class) {
            if (!hand.nailLoaded && !hand.ringLoaded && !hand.wristLoaded) {
                return false;
            }
        }
        final SkinAnalyzer.Grid grid = SkinAnalyzer.gridNv21(yuv_raw_data, image_width, image_height, image_stride, uv_stride, 0, is_front_camera);
        return grid != null && SkinAnalyzer.findFace(grid, null) != null;
    }

    /**
     * Fills as many model names as the array holds.
     */
    public static boolean CUIHandAR_GetInternalModelVersion(long address, CUIHandAR self, Object[] model_versions) {
        if (model_versions == null || model_versions.length == 0) {
            return false;
        }
        System.arraycopy(MODELS, 0, model_versions, 0, Math.min(MODELS.length, model_versions.length));
        return true;
    }

    public static synchronized boolean CUIHandAR_NailSetInternalModelPaths(long address, CUIHandAR self, String landmark_model_filename, String landmark_mean_filename, String edge_model_filename, String mask_model_filename) {
        hand(address).nailLoaded = loadable(landmark_model_filename, landmark_mean_filename, edge_model_filename, mask_model_filename);
        return hand(address).nailLoaded;
    }

    public static synchronized boolean CUIHandAR_RingSetInternalModelPaths(long address, CUIHandAR self, String landmark_hourglass_filename, String landmark_hourglass_mean_filename, String landmark_heatmap_filename, String landmark_coordinate_filename, String mask_model_filename, String occlusion_model_filename) {
        hand(address).ringLoaded = loadable(landmark_hourglass_filename, landmark_hourglass_mean_filename, landmark_heatmap_filename, landmark_coordinate_filename, mask_model_filename, occlusion_model_filename);
        return hand(address).ringLoaded;
    }

    public static synchronized boolean CUIHandAR_WristSetInternalModelPaths(long address, CUIHandAR self, String wrist_unet_session_name, String wrist_unet_parameter_filename, String wrist_unet_mean_filename, String sleeve_box_model_filename, String sleeve_box_mean_filename, String hourglass_model_filename) {
        // the session is named, not a file
        hand(address).wristLoaded = wrist_unet_session_name != null && !wrist_unet_session_name.isEmpty() && loadable(wrist_unet_parameter_filename, wrist_unet_mean_filename, sleeve_box_model_filename, sleeve_box_mean_filename, hourglass_model_filename);
        return hand(address).wristLoaded;
    }

    private UIHandARJNI() {
    }
}

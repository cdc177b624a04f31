package com.renvivel.perfectlib.jniproxy;

import com.renvivel.perfectlib.jniproxy.CommonJNI.ImageBuffer;
import com.renvivel.perfectlib.jniproxy.SkinAnalyzer.Face;
import com.renvivel.perfectlib.jniproxy.SkinAnalyzer.Patch;
import com.renvivel.perfectlib.jniproxy.SkinAnalyzer.Quality;
import com.renvivel.perfectlib.makeupcam.camera.SkinCare3;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native engine (the engine's .so files can't run here): the skin-care engine
 * behind {@link CUISkinCareAI} and {@link SkinCareFaceAlignData}, in plain Java. It names its model
 * files, "loads" a model by checking that its file is there, and works from the pixels it is given
 * through {@link SkinAnalyzer}.
 */
public final class UISkinCareAIJNI {

    private static final String[] TRACKING_MODELS = {"YMK_Davinci_1.0.tflite", "YMK_Venus_1.0.regressor"};
    private static final String[] LIGHTING_MODELS = {"backlighting_net_1.0.bin", "exposure_net_1.0.bin", "uneven_lighting_1.0.bin"};
    /**
     * Slots: skin map, skin age, then FEATURES in order; acne joins its four part models with '|'.
     */
    private static final String[] SKIN_CARE_MODELS = {
            "skin_map_net_1.0.bin", "skin_age_net_1.0.bin", "skin_dark_circle_net_1.0.bin", "skin_moisture_net_1.0.bin",
            "skin_oiliness_net_1.0.bin", "skin_redness_net_1.0.bin", "skin_texture_net_1.0.bin", "skin_wrinkle_net_1.0.bin",
            "skin_age_spot_net_1.0.bin",
            "acne_1.0_blackhead.bin|acne_1.0_whitehead.bin|acne_1.0_inflammatory.bin|acne_exclude_hair_1.0.bin",
            "skin_eye_bag_net_1.0.bin", "skin_dark_circle_v2_net_1.0.bin", "skin_pore_net_1.0.bin"};
    private static final List<String> FEATURES = Arrays.asList("dark_circle", "moisture", "oiliness", "redness", "texture",
            "wrinkle", "age_spot", "acne", "eye_bag", "dark_circle_v2", "pore");
    /**
     * Slots: wrinkle, wrinkle removal, pore, texture stream.
     */
    private static final String[] EMULATION_MODELS = {"skin_wrinkle_net_1.0.bin", "skin_wrinkle_removal_net_1.0.bin", "skin_pore_net_1.0.bin", "skin_texture_stream_net_1.0.bin"};
    private static final String FACEART_MODEL = "faceart_1.0.model";
    private static final String POSE_MODEL = "pose_1.0.model";
    private static final int[] DEFAULT_COLORS = {0xFFE4572E, 0xFF1E90FF, 0xFFFFD700, 0xFFDC143C, 0xFF20B2AA, 0xFF9370DB, 0xFFA0522D, 0xFF8FBC8F};

    private static final class Engine {
        boolean liveModelsLoaded;
        boolean modelsLoaded;
        boolean lightingModelsLoaded;
        boolean skinCareModelsLoaded;
        final Set<String> features = new HashSet<>();
        final boolean[] emulationModels = new boolean[4];
        boolean faceartLoaded;
        boolean poseLoaded;
        boolean qualityCheckEnabled;
        boolean lightingDetectionEnabled;
        final Map<String, Integer> colors = new HashMap<>();
        Face trackedFace;
        Quality live = new Quality();
        /**
         * The current still image: its size, face, skin age and the scores reported so far.
         */
        Face analyzedFace;
        int analyzedWidth;
        int analyzedHeight;
        int skinAge = -1;
        final Map<String, Integer> scores = new HashMap<>();
    }

    private static final class FaceAlign {
        Face face;
        int width;
        int height;
    }

    private static Engine engine(long address) {
        return NativeHeap.get(address, Engine.class);
    }

    public static long new_CUISkinCareAI(String library_path) {
        return NativeHeap.allocate(new Engine());
    }

    public static void delete_CUISkinCareAI(long address) {
        NativeHeap.free(address);
    }

    public static long new_SkinCareFaceAlignData() {
        return NativeHeap.allocate(new FaceAlign());
    }

    public static void delete_SkinCareFaceAlignData(long address) {
        NativeHeap.free(address);
    }

    private static boolean fill(String[] out, String... versions) {
        if (out == null || out.length < versions.length) {
            return false;
        }
        System.arraycopy(versions, 0, out, 0, versions.length);
        return true;
    }

    private static boolean loadable(String path) {
        if (path == null) {
            return false;
        }
        final File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0L;
    }

    public static boolean CUISkinCareAI_GetInternalModelVersionLive(long address, CUISkinCareAI self, String[] model_versions) {
        return fill(model_versions, TRACKING_MODELS);
    }

    public static boolean CUISkinCareAI_SetInternalModelPathsLive(long address, CUISkinCareAI self, String tflite_model_path, String regressor_model_path, boolean is_advanced_mode) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.liveModelsLoaded = loadable(tflite_model_path) && loadable(regressor_model_path);
            return engine.liveModelsLoaded;
        }
    }

    public static boolean CUISkinCareAI_IsModelLoadedLive(long address, CUISkinCareAI self) {
        final Engine engine = engine(address);
        synchronized (engine) {
            return engine.liveModelsLoaded;
        }
    }

    public static boolean CUISkinCareAI_GetInternalModelVersion(long address, CUISkinCareAI self, String[] model_versions) {
        return fill(model_versions, TRACKING_MODELS);
    }

    public static boolean CUISkinCareAI_SetInternalModelPaths(long address, CUISkinCareAI self, String tflite_model_path, String regressor_model_path, boolean is_advanced_mode) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.modelsLoaded = loadable(tflite_model_path) && loadable(regressor_model_path);
            return engine.modelsLoaded;
        }
    }

    public static boolean CUISkinCareAI_IsModelLoaded(long address, CUISkinCareAI self) {
        final Engine engine = engine(address);
        synchronized (engine) {
            return engine.modelsLoaded;
        }
    }

    public static boolean CUISkinCareAI_GetBadLightingModelVersion(long address, CUISkinCareAI self, String[] model_versions) {
        return fill(model_versions, LIGHTING_MODELS);
    }

    public static boolean CUISkinCareAI_SetBadLightingModelPath(long address, CUISkinCareAI self, String backlighting_model_path, String exposure_model_path, String uneven_lighting_model_path) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.lightingModelsLoaded = loadable(backlighting_model_path) && loadable(exposure_model_path) && loadable(uneven_lighting_model_path);
            return engine.lightingModelsLoaded;
        }
    }

    public static boolean CUISkinCareAI_GetSkinCareModelVersions(long address, CUISkinCareAI self, String[] model_versions) {
        return fill(model_versions, SKIN_CARE_MODELS);
    }

    /**
     * The skin map and skin age models are required; every other path may be null (feature off),
     * but a given path must load.
     */
    public static boolean CUISkinCareAI_SetSkinCareModelPaths(long address, CUISkinCareAI self, String skin_map_model_path, String skin_age_model_path, String dark_circle_model_path, String moisture_model_path, String oiliness_model_path, String redness_model_path, String texture_model_path, String wrinkle_model_path, String age_spot_model_path, String acne_model_path, String eye_bag_model_path, String dark_circle_v2_model_path, String pore_model_path) {
        final Engine engine = engine(address);
        final String[] paths = {dark_circle_model_path, moisture_model_path, oiliness_model_path, redness_model_path, texture_model_path,
                wrinkle_model_path, age_spot_model_path, acne_model_path, eye_bag_model_path, dark_circle_v2_model_path, pore_model_path};
        synchronized (engine) {
            engine.features.clear();
            engine.skinCareModelsLoaded = false;
            if (!loadable(skin_map_model_path) || !loadable(skin_age_model_path)) {
                return false;
            }
            for (int i = 0; i < paths.length; ++i) {
                if (paths[i] == null) {
                    continue;
                }
                final String[] parts = paths[i].split("\\|");
                if ("acne".equals(FEATURES.get(i)) && parts.length < 4) {
                    return false;
                }
                for (String part : parts) {
                    if (!loadable(part)) {
                        engine.features.clear();
                        return false;
                    }
                }
                engine.features.add(FEATURES.get(i));
            }
            engine.skinCareModelsLoaded = true;
            return true;
        }
    }

    public static boolean CUISkinCareAI_EnableSkinCareFaceQualityCheck(long address, CUISkinCareAI self, boolean is_enabled) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.qualityCheckEnabled = is_enabled;
            return true;
        }
    }

    public static boolean CUISkinCareAI_SetIsBadLightingDetectionEnabled(long address, CUISkinCareAI self, boolean is_enabled) {
        final Engine engine = engine(address);
        synchronized (engine) {
            if (is_enabled && !engine.lightingModelsLoaded) {
                return false;
            }
            engine.lightingDetectionEnabled = is_enabled;
            return true;
        }
    }

    /**
     * Faces are told apart by region only, so the engine follows one face whatever the limit.
     */
    public static boolean CUISkinCareAI_SetMaxDetectedFaceNumber(long address, CUISkinCareAI self, int max_face_number) {
        return engine(address) != null && max_face_number >= 1;
    }

    /**
     * Takes "#RRGGBB" or "#AARRGGBB" (the '#' may be left out).
     */
    public static boolean CUISkinCareAI_SetIndividualSkinCareAIFeatureColor(long address, CUISkinCareAI self, String feature, String color) {
        final Engine engine = engine(address);
        if (feature == null || color == null) {
            return false;
        }
        final String hex = color.startsWith("#") ? color.substring(1) : color;
        if ((hex.length() != 6 && hex.length() != 8) || !hex.matches("[0-9a-fA-F]+")) {
            return false;
        }
        final int argb = (int) Long.parseLong(hex, 16);
        synchronized (engine) {
            engine.colors.put(feature, hex.length() == 6 ? argb | 0xFF000000 : argb);
            return true;
        }
    }

    public static boolean CUISkinCareAI_TrackYUV420Biplanar(long address, CUISkinCareAI self, byte[] yuv_raw_data, int image_width, int image_height, int rotation, boolean is_front_camera, boolean is_reset_tracking) {
        final Engine engine = engine(address);
        synchronized (engine) {
            if (!engine.liveModelsLoaded) {
                return false;
            }
            final SkinAnalyzer.Grid grid = SkinAnalyzer.gridNv21(yuv_raw_data, image_width, image_height, image_width, image_width, rotation, is_front_camera);
            if (grid == null) {
                return false;
            }
            final Face face = SkinAnalyzer.findFace(grid, is_reset_tracking ? null : engine.trackedFace);
            engine.trackedFace = face;
            engine.live = SkinAnalyzer.check(grid, face, engine.lightingDetectionEnabled);
            return face != null;
        }
    }

    public static boolean CUISkinCareAI_GetSkinCareCheckResult(long address, CUISkinCareAI self, Object check_result) {
        final Engine engine = engine(address);
        if (!(check_result instanceof SkinCare3.SkinCareCheckResult)) {
            return false;
        }
        final SkinCare3.SkinCareCheckResult result = (SkinCare3.SkinCareCheckResult) check_result;
        synchronized (engine) {
            final Quality live = engine.live;
            result.m_is_face_detected = live.face != null;
            result.m_face_area_quality = live.faceArea;
            result.m_face_frontal_quality = live.faceFrontal;
            result.m_face_center_quality = live.faceCenter;
            result.m_lighting_quality = live.face == null ? 0 : live.lighting;
            result.m_yaw = live.face == null ? 0f : live.face.yaw;
            result.m_pitch = live.face == null ? 0f : live.face.pitch;
            result.m_roll = live.face == null ? 0f : live.face.roll;
            return true;
        }
    }

    public static boolean CUISkinCareAI_GetBadLightingReport(long address, CUISkinCareAI self, Object bad_lighting_report) {
        final Engine engine = engine(address);
        if (!(bad_lighting_report instanceof SkinCare3.BadLightingReport)) {
            return false;
        }
        final SkinCare3.BadLightingReport report = (SkinCare3.BadLightingReport) bad_lighting_report;
        synchronized (engine) {
            final Quality live = engine.live;
            report.is_valid = live.face != null && live.lightingValid;
            report.backlighting = live.backlighting;
            report.over_exposure = live.overExposure;
            report.under_exposure = live.underExposure;
            report.uneven_lighting = live.unevenLighting;
            return true;
        }
    }

    public static boolean CUISkinCareAI_ResetSkinAnalysis(long address, CUISkinCareAI self) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.analyzedFace = null;
            engine.analyzedWidth = engine.analyzedHeight = 0;
            engine.skinAge = -1;
            engine.scores.clear();
            return true;
        }
    }

    /**
     * Finds the face, fills the three quality codes and the alignment, and estimates the skin age.
     * It fails without a face, or, with the quality check on, when a code is not good.
     */
    public static boolean CUISkinCareAI_AnalyzeSkinCareImage(long address, CUISkinCareAI self, long image_address, CImageBuffer input_image, long align_address, SkinCareFaceAlignData face_align_data, int[] quality_returns) {
        final Engine engine = engine(address);
        final ImageBuffer image = CommonJNI.pixels(image_address);
        final FaceAlign align = NativeHeap.get(align_address, FaceAlign.class);
        if (image == null || align == null || quality_returns == null || quality_returns.length < 3) {
            return false;
        }
        synchronized (engine) {
            if (!engine.modelsLoaded || !engine.skinCareModelsLoaded) {
                return false;
            }
            final SkinAnalyzer.Grid grid = SkinAnalyzer.grid(image);
            final Quality quality = SkinAnalyzer.check(grid, SkinAnalyzer.findFace(grid, null), engine.lightingDetectionEnabled);
            quality_returns[0] = quality.faceArea;
            quality_returns[1] = quality.faceFrontal;
            quality_returns[2] = quality.lighting;
            final boolean good = quality.faceArea == 3 && quality.faceFrontal == 2 && quality.lighting >= 2;
            if (quality.face == null || (engine.qualityCheckEnabled && !good)) {
                return false;
            }
            align.face = quality.face;
            align.width = image.width;
            align.height = image.height;
            engine.analyzedFace = quality.face;
            engine.analyzedWidth = image.width;
            engine.analyzedHeight = image.height;
            engine.skinAge = SkinAnalyzer.skinAge(new Patch(image, quality.face));
            engine.scores.clear();
            return true;
        }
    }

    private static Face alignedFace(FaceAlign align, ImageBuffer image) {
        return align == null || image == null || align.face == null || align.width != image.width || align.height != image.height ? null : align.face;
    }

    /**
     * Fills uiScore (100 best) and rawScore (severity, 0 to 1) of every report from the image;
     * each report's feature must have its model loaded.
     */
    public static boolean CUISkinCareAI_GetSkinAnalysisAIReport(long address, CUISkinCareAI self, long image_address, CImageBuffer input_image, long align_address, SkinCareFaceAlignData face_align_data, Object[] feature_reports) {
        final Engine engine = engine(address);
        final ImageBuffer image = CommonJNI.pixels(image_address);
        final Face face = alignedFace(NativeHeap.get(align_address, FaceAlign.class), image);
        if (face == null || feature_reports == null) {
            return false;
        }
        synchronized (engine) {
            for (Object report : feature_reports) {
                if (!(report instanceof SkinCare3.SkinFeatureReport) || !engine.features.contains(((SkinCare3.SkinFeatureReport) report).engineFeature)) {
                    return false;
                }
            }
            final Patch patch = new Patch(image, face);
            for (Object object : feature_reports) {
                final SkinCare3.SkinFeatureReport report = (SkinCare3.SkinFeatureReport) object;
                report.rawScore = SkinAnalyzer.severity(patch, report.engineFeature);
                report.uiScore = SkinAnalyzer.uiScore(report.rawScore);
                engine.scores.put(report.engineFeature, report.uiScore);
            }
            return true;
        }
    }

    /**
     * The overall score is the mean of the keys' reported scores; every key must have been
     * reported for the current image.
     */
    public static boolean CUISkinCareAI_GetOverallScore(long address, CUISkinCareAI self, String[] feature_keys, Object overall_report) {
        final Engine engine = engine(address);
        if (feature_keys == null || feature_keys.length == 0 || !(overall_report instanceof SkinCare3.OverallReport)) {
            return false;
        }
        synchronized (engine) {
            int sum = 0;
            for (String key : feature_keys) {
                final Integer score = engine.scores.get(key);
                if (score == null) {
                    return false;
                }
                sum += score;
            }
            final SkinCare3.OverallReport report = (SkinCare3.OverallReport) overall_report;
            report.overallScore = Math.round((float) sum / feature_keys.length);
            report.skinAge = engine.skinAge;
            return true;
        }
    }

    /**
     * Draws each key's result on the analysed image; keys are reported features or "skin_type".
     */
    public static boolean CUISkinCareAI_ShowSkinAnalysisAIResult(long address, CUISkinCareAI self, long image_address, CImageBuffer image, String[] feature_keys) {
        final Engine engine = engine(address);
        final ImageBuffer buffer = CommonJNI.pixels(image_address);
        if (buffer == null || feature_keys == null) {
            return false;
        }
        synchronized (engine) {
            if (engine.analyzedFace == null || buffer.width != engine.analyzedWidth || buffer.height != engine.analyzedHeight) {
                return false;
            }
            for (String key : feature_keys) {
                if (!"skin_type".equals(key) && !engine.scores.containsKey(key)) {
                    return false;
                }
            }
            final Patch patch = new Patch(buffer, engine.analyzedFace);
            for (String key : feature_keys) {
                final Integer color = engine.colors.get(key);
                SkinAnalyzer.mark(buffer, patch, key, color != null ? color : DEFAULT_COLORS[Math.floorMod(key.hashCode(), DEFAULT_COLORS.length)]);
            }
            return true;
        }
    }

    /**
     * Needs the moisture and oiliness models, and the redness model for sensitive skin.
     */
    public static boolean CUISkinCareAI_GetSkinTypeReport(long address, CUISkinCareAI self, long image_address, CImageBuffer input_image, long align_address, SkinCareFaceAlignData face_align_data, boolean is_sensitive_detection_enabled, int[] skin_types) {
        final Engine engine = engine(address);
        final ImageBuffer image = CommonJNI.pixels(image_address);
        final Face face = alignedFace(NativeHeap.get(align_address, FaceAlign.class), image);
        if (face == null || skin_types == null || skin_types.length < 3) {
            return false;
        }
        synchronized (engine) {
            if (!engine.features.contains("moisture") || !engine.features.contains("oiliness")
                    || (is_sensitive_detection_enabled && !engine.features.contains("redness"))) {
                return false;
            }
            System.arraycopy(SkinAnalyzer.skinTypes(new Patch(image, face), is_sensitive_detection_enabled), 0, skin_types, 0, 3);
            return true;
        }
    }

    public static boolean CUISkinCareAI_GetEmulationModelVersion(long address, CUISkinCareAI self, String[] model_versions) {
        return fill(model_versions, EMULATION_MODELS);
    }

    /**
     * A null path leaves that model unloaded; a given one must load.
     */
    public static boolean CUISkinCareAI_SetEmulationModelPaths(long address, CUISkinCareAI self, String wrinkle_model_path, String wrinkle_removal_model_path, String pore_model_path, String texture_stream_model_path) {
        final Engine engine = engine(address);
        final String[] paths = {wrinkle_model_path, wrinkle_removal_model_path, pore_model_path, texture_stream_model_path};
        synchronized (engine) {
            for (int i = 0; i < paths.length; ++i) {
                if (paths[i] != null && !loadable(paths[i])) {
                    Arrays.fill(engine.emulationModels, false);
                    return false;
                }
                engine.emulationModels[i] = paths[i] != null;
            }
            return true;
        }
    }

    public static boolean CUISkinCareAI_Get3DFaceartModelVersion(long address, CUISkinCareAI self, String[] model_versions) {
        return fill(model_versions, FACEART_MODEL);
    }

    public static boolean CUISkinCareAI_Set3DFaceartModelPath(long address, CUISkinCareAI self, String faceart_model_path) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.faceartLoaded = loadable(faceart_model_path);
            return engine.faceartLoaded;
        }
    }

    public static boolean CUISkinCareAI_GetFace3DPoseModelVersion(long address, CUISkinCareAI self, String[] model_versions) {
        return fill(model_versions, POSE_MODEL);
    }

    public static boolean CUISkinCareAI_SetFace3DPoseModelPath(long address, CUISkinCareAI self, String pose_model_path) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.poseLoaded = loadable(pose_model_path);
            return engine.poseLoaded;
        }
    }

    /**
     * Reads the strengths from the parameter objects' fields, as the native side does by name,
     * and applies them to the face in place. A strength above 0 needs its models loaded.
     */
    public static boolean CUISkinCareAI_GetSkinEmulationResult(long address, CUISkinCareAI self, long image_address, CImageBuffer image, long align_address, SkinCareFaceAlignData face_align_data, Object wrinkle_parameters, Object dark_circle_parameters, Object spot_parameters, Object pore_parameters, Object texture_parameters) {
        final Engine engine = engine(address);
        final ImageBuffer buffer = CommonJNI.pixels(image_address);
        final Face face = alignedFace(NativeHeap.get(align_address, FaceAlign.class), buffer);
        if (face == null) {
            return false;
        }
        final SkinAnalyzer.Emulation emulation = new SkinAnalyzer.Emulation();
        try {
            emulation.wrinkleAroundEyes = intField(wrinkle_parameters, "wrinkle_removal_intensity_around_eyes");
            emulation.wrinkleForehead = intField(wrinkle_parameters, "wrinkle_removal_intensity_forehead");
            emulation.wrinkleLowerFace = intField(wrinkle_parameters, "wrinkle_removal_intensity_lower_face");
            emulation.darkCircle = intField(dark_circle_parameters, "dark_circle_removal_strength");
            emulation.spot = intField(spot_parameters, "unevenness_removal_strength");
            emulation.pore = intField(pore_parameters, "pore_removal_intensity");
            emulation.texture = intField(texture_parameters, "texture_stream_removal_intensity");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
        synchronized (engine) {
            final boolean wrinkles = emulation.wrinkleAroundEyes > 0 || emulation.wrinkleForehead > 0 || emulation.wrinkleLowerFace > 0;
            if ((wrinkles && !(engine.emulationModels[0] && engine.emulationModels[1]))
                    || (emulation.pore > 0 && !engine.emulationModels[2])
                    || (emulation.texture > 0 && !engine.emulationModels[3])
                    || ((emulation.spot > 0 || emulation.darkCircle > 0) && !(engine.faceartLoaded && engine.poseLoaded))) {
                return false;
            }
        }
        SkinAnalyzer.emulate(buffer, face, emulation);
        return true;
    }

    private static int intField(Object parameters, String name) throws ReflectiveOperationException {
        final Field field = parameters.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return Math.max(0, Math.min(100, field.getInt(parameters)));
    }

    private UISkinCareAIJNI() {
    }
}

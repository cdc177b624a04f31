package com.renvivel.perfectlib.jniproxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvivel.perfectlib.ymk.engine.MutableInteger;
import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.CLMakeupLiveHairDyeFilter;
import com.torletro.clgpuimage.CLMakeupLiveLipStickFilter;
import com.torletro.clgpuimage.CLStickerLiveFilter;
import com.torletro.clgpuimage.GPUImageBackgroundFilter;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native engine (the engine's .so files can't run here): the live makeup engine
 * behind {@link CUIMakeupLive} and {@link UIShimmer}, in plain Java. It names its model files and
 * "loads" a model by checking that its file is there. It finds a face from a frame's pixels: the
 * box of the pixels that differ from the frame's border (the background), none in a frame without
 * such pixels; the per-face metadata (feature points, the lips' box, the masks) is laid out in that
 * box. It decodes the first image of an animated PNG.
 */
public final class UIMakeupLiveJNI {
    private static final int MAX_FACES = 3;
    private static final String[] TRACKING_MODELS = {"YMK_Davinci_1.0.tflite", "YMK_Venus_1.0.regressor", "second_step_eye_model_1.0.tflite"};
    private static final String HAIR_COLOR_MODEL = "seg_init_net_1.0.bin";
    private static final String BACKGROUND_MODEL = "background_segmentation_1.0.tflite";
    private static final String FACE_3D_POSE_MODEL = "pose_1.0.mtnet";
    private static final String EYEBROW_3D_MODEL = "eyebrow_1.0.model";
    private static final String FACEART_3D_MODEL = "faceart_1.0.model";
    private static final int FACE_DISTORTION_INTERMEDIATE_SIZE = 4096;
    private static final int APNG_DELAY_MS = 100;
    /**
     * Frames are sampled on a grid of at most this many cells a side.
     */
    private static final int GRID_SIZE = 64;
    /**
     * A sample belongs to the person when its Y, U and V differ from the background's by more
     * than this in sum.
     */
    private static final int FOREGROUND_DISTANCE = 32;

    private static final class Engine {
        final Set<String> loadedModels = new HashSet<>();
        boolean trackingModelsLoaded;
        int maxFaces = 1;
        boolean trackingMode;
        boolean skinSmoothEnabled;
        int skinSmoothIntensity;
        int eyeContactModelWidth;
        int eyeContactModelHeight;
        boolean eyeModelReady;

        boolean lipstickEnabled;
        boolean hairDyeEnabled;
        boolean backgroundEnabled;
        boolean eyebrowGoldenRatio;
        boolean eyebrowMatchOriginalThickness;
        int[] faceStickerCounts = new int[0];
        int sceneStickerCount;
        int triggerEvent;
        int reactEvent;

        Analysis analysis;
        final Map<Integer, Apng> decoders = new HashMap<>();
    }

    /**
     * One analysed frame: its size, the rotation that stands it upright, the person's samples and
     * the face in frame pixels (null when there is none).
     */
    private static final class Analysis {
        int width;
        int height;
        int rotation;
        int step;
        int cols;
        int rows;
        boolean[] person;
        Rect face;
    }

    private static final class Apng {
        final int[] pixels;
        final int width;
        final int height;
        final boolean playOnce;
        int next;

        Apng(int[] pixels, int width, int height, boolean playOnce) {
            this.pixels = pixels;
            this.width = width;
            this.height = height;
            this.playOnce = playOnce;
        }
    }

    private UIMakeupLiveJNI() {
    }

    private static Engine engine(long address) {
        return NativeHeap.get(address, Engine.class);
    }

    private static boolean loadable(String path) {
        if (path == null) {
            return false;
        }
        final File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0L;
    }

    private static boolean fill(String[] out, String... versions) {
        if (out == null || out.length < versions.length) {
            return false;
        }
        System.arraycopy(versions, 0, out, 0, versions.length);
        return true;
    }

    private static boolean load(long address, String model, String path) {
        final Engine engine = engine(address);
        synchronized (engine) {
            if (!loadable(path)) {
                return false;
            }
            engine.loadedModels.add(model);
            return true;
        }
    }

    //region Life cycle and models
    public static long new_CUIMakeupLive(String library_path) {
        return NativeHeap.allocate(new Engine());
    }

    public static void delete_CUIMakeupLive(long address) {
        NativeHeap.free(address);
    }

    public static int CUIMakeupLive_GetMaxDetectedFaceCount() {
        return MAX_FACES;
    }

    public static boolean CUIMakeupLive_GetInternalModelVersion(long address, CUIMakeupLive self, String[] model_versions) {
        return fill(model_versions, TRACKING_MODELS);
    }

    /**
     * The detection and alignment models are required; the eye model is optional.
     */
    public static boolean CUIMakeupLive_SetInternalModelPaths(long address, CUIMakeupLive self, String detect_model_path, String align_model_path, boolean is_ai_tracking, String eye_model_path) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.trackingModelsLoaded = loadable(detect_model_path) && loadable(align_model_path);
            if (loadable(eye_model_path)) {
                engine.loadedModels.add(TRACKING_MODELS[2]);
            }
            return engine.trackingModelsLoaded;
        }
    }

    public static boolean CUIMakeupLive_IsModelLoaded(long address, CUIMakeupLive self) {
        final Engine engine = engine(address);
        synchronized (engine) {
            return engine.trackingModelsLoaded;
        }
    }

    public static boolean CUIMakeupLive_GetHairColorModelVersion(long address, CUIMakeupLive self, String[] model_versions) {
        return fill(model_versions, HAIR_COLOR_MODEL);
    }

    public static boolean CUIMakeupLive_SetHairColorModelPath(long address, CUIMakeupLive self, String model_path) {
        return load(address, HAIR_COLOR_MODEL, model_path);
    }

    public static boolean CUIMakeupLive_GetBackgroundModelVersion(long address, CUIMakeupLive self, String[] model_versions) {
        return fill(model_versions, BACKGROUND_MODEL);
    }

    public static boolean CUIMakeupLive_SetBackgroundModelPath(long address, CUIMakeupLive self, String model_path) {
        return load(address, BACKGROUND_MODEL, model_path);
    }

    public static boolean CUIMakeupLive_GetFace3DPoseModelVersion(long address, CUIMakeupLive self, String[] model_versions) {
        return fill(model_versions, FACE_3D_POSE_MODEL);
    }

    public static boolean CUIMakeupLive_SetFace3DPoseModelPath(long address, CUIMakeupLive self, String model_path) {
        return load(address, FACE_3D_POSE_MODEL, model_path);
    }

    public static boolean CUIMakeupLive_Get3DEyebrowModelVersion(long address, CUIMakeupLive self, String[] model_versions) {
        return fill(model_versions, EYEBROW_3D_MODEL);
    }

    public static boolean CUIMakeupLive_Set3DEyebrowModelPath(long address, CUIMakeupLive self, String model_path) {
        return load(address, EYEBROW_3D_MODEL, model_path);
    }

    public static boolean CUIMakeupLive_Get3DFaceartModelVersion(long address, CUIMakeupLive self, String[] model_versions) {
        return fill(model_versions, FACEART_3D_MODEL);
    }

    public static boolean CUIMakeupLive_Set3DFaceartModelPath(long address, CUIMakeupLive self, String model_path) {
        return load(address, FACEART_3D_MODEL, model_path);
    }

    public static boolean CUIMakeupLive_SetMaxDetectedFaceNumber(long address, CUIMakeupLive self, int face_num) {
        final Engine engine = engine(address);
        synchronized (engine) {
            if (face_num < 0 || face_num > MAX_FACES) {
                return false;
            }
            engine.maxFaces = face_num;
            return true;
        }
    }

    public static boolean CUIMakeupLive_SetTrackingMode(long address, CUIMakeupLive self, boolean is_tracking_mode) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.trackingMode = is_tracking_mode;
            return true;
        }
    }

    public static boolean CUIMakeupLive_SetSkinSmoothFilterStatus(long address, CUIMakeupLive self, boolean is_enabled, int intensity) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.skinSmoothEnabled = is_enabled;
            engine.skinSmoothIntensity = intensity;
            return true;
        }
    }
    //endregion

    //region Makeup models: checked, as the engine would before preprocessing them
    private static boolean layersPresent(Object[] layers, int count) {
        if (layers == null || count < 0 || count > layers.length) {
            return false;
        }
        for (int i = 0; i < count; ++i) {
            if (layers[i] == null) {
                return false;
            }
        }
        return true;
    }

    private static boolean imageShape(int width, int height, int channels, int stride) {
        return width > 0 && height > 0 && channels > 0 && channels <= 4 && stride >= width * channels;
    }

    public static boolean CUIMakeupLive_PreprocessEyeshadowModel(long address, CUIMakeupLive self, int[] intermediate_model, Object[] colorable_layers, int[] colors, int[] colors_index, int width, int height, int channels, int stride, int particle_iter, int[] colorable, int colorable_layer_number, byte[] intermediate_particles, byte[] static_particles) {
        return intermediate_model != null && colors != null && colors_index != null && colorable != null
                && layersPresent(colorable_layers, colorable_layer_number) && imageShape(width, height, channels, stride);
    }

    public static boolean CUIMakeupLive_PreprocessEyelashModel(long address, CUIMakeupLive self, byte[] compressed_image, Object[] colorable_layers, int compressed_image_w, int compressed_image_h, int compressed_image_channel, int layer_number) {
        return compressed_image != null && layersPresent(colorable_layers, layer_number)
                && imageShape(compressed_image_w, compressed_image_h, compressed_image_channel, compressed_image_w * compressed_image_channel);
    }

    public static boolean CUIMakeupLive_PreprocessEyelinerModel(long address, CUIMakeupLive self, byte[] compressed_image, Object[] colorable_layers, int compressed_image_w, int compressed_image_h, int compressed_image_channel, int layer_number) {
        return compressed_image != null && layersPresent(colorable_layers, layer_number)
                && imageShape(compressed_image_w, compressed_image_h, compressed_image_channel, compressed_image_w * compressed_image_channel);
    }

    public static boolean CUIMakeupLive_PreprocessEyeContactModel(long address, CUIMakeupLive self, int[] intermediate_model, byte[] static_model, Object[] colorable_layers, int[] colorable, int colorable_layer_number, int width, int height, int channels, int stride, int particle_iter) {
        return intermediate_model != null && static_model != null && colorable != null
                && layersPresent(colorable_layers, colorable_layer_number) && imageShape(width, height, channels, stride);
    }

    public static boolean CUIMakeupLive_InitializeEyebrowTexture(long address, CUIMakeupLive self, Object diffuse_cube_texture, Object specular_cube_texture) {
        return diffuse_cube_texture != null && specular_cube_texture != null;
    }

    public static boolean CUIMakeupLive_InitializeFaceContour(long address, CUIMakeupLive self, Object contour_model, Object mask_model, Object contour_maskes, Object cound_colors) {
        return contour_model != null && mask_model != null && contour_maskes != null && cound_colors != null;
    }

    public static boolean CUIMakeupLive_InitialEyeModelCommonInfo(long address, CUIMakeupLive self, PointF[] eye_model_points, int eye_model_width, int eye_model_height) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.eyeModelReady = eye_model_points != null && eye_model_points.length > 0 && eye_model_width > 0 && eye_model_height > 0;
            return engine.eyeModelReady;
        }
    }

    public static boolean CUIMakeupLive_InitialEyeContactModelCommonInfo(long address, CUIMakeupLive self, int eye_contact_model_width, int eye_contact_model_height) {
        final Engine engine = engine(address);
        synchronized (engine) {
            if (eye_contact_model_width <= 0 || eye_contact_model_height <= 0) {
                return false;
            }
            engine.eyeContactModelWidth = eye_contact_model_width;
            engine.eyeContactModelHeight = eye_contact_model_height;
            return true;
        }
    }

    /**
     * The pyramid starts at the preview and halves until the next level would be smaller than the
     * model; the array holds one model-sized layer per level.
     */
    public static boolean CUIMakeupLive_GetEyeContactModelParameters(long address, CUIMakeupLive self, int width, int height, MutableInteger pyramid_start_level, MutableInteger pyramid_level_count, MutableInteger model_array_size) {
        final Engine engine = engine(address);
        synchronized (engine) {
            if (engine.eyeContactModelWidth <= 0 || width <= 0 || height <= 0) {
                return false;
            }
            int levels = 1;
            while ((width >> levels) >= engine.eyeContactModelWidth && (height >> levels) >= engine.eyeContactModelHeight) {
                ++levels;
            }
            pyramid_start_level.value = 0;
            pyramid_level_count.value = levels;
            model_array_size.value = levels * engine.eyeContactModelWidth * engine.eyeContactModelHeight;
            return true;
        }
    }
    //endregion

    //region Frames and metadata
    public static boolean CUIMakeupLive_AnalyzeFrameYUV420Biplanar(long address, CUIMakeupLive self, byte[] yuv_raw_data, int image_width, int image_height, int rotation, boolean is_reset_tracking) {
        final Engine engine = engine(address);
        synchronized (engine) {
            if (!engine.trackingModelsLoaded || yuv_raw_data == null || image_width <= 1 || image_height <= 1
                    || yuv_raw_data.length < image_width * image_height * 3 / 2 || rotation % 90 != 0) {
                return false;
            }
            engine.analysis = analyze(yuv_raw_data, image_width, image_height, (rotation % 360 + 360) % 360);
            return true;
        }
    }

    private static Analysis analyze(byte[] nv21, int width, int height, int rotation) {
        final Analysis analysis = new Analysis();
        analysis.width = width;
        analysis.height = height;
        analysis.rotation = rotation;
        analysis.step = Math.max(2, (Math.max(width, height) + GRID_SIZE - 1) / GRID_SIZE);
        analysis.cols = (width + analysis.step - 1) / analysis.step;
        analysis.rows = (height + analysis.step - 1) / analysis.step;
        final int n = analysis.cols * analysis.rows;
        final int[][] yuv = new int[3][n];
        final List<int[]> border = new ArrayList<>();
        for (int sy = 0; sy < analysis.rows; ++sy) {
            for (int sx = 0; sx < analysis.cols; ++sx) {
                final int x = Math.min(width - 1, sx * analysis.step + analysis.step / 2);
                final int y = Math.min(height - 1, sy * analysis.step + analysis.step / 2);
                final int uv = width * height + (y / 2) * width + (x & ~1);
                final int i = sy * analysis.cols + sx;
                yuv[0][i] = nv21[y * width + x] & 0xFF;
                yuv[1][i] = nv21[uv + 1] & 0xFF;
                yuv[2][i] = nv21[uv] & 0xFF;
                if (sx == 0 || sy == 0 || sx == analysis.cols - 1 || sy == analysis.rows - 1) {
                    border.add(new int[]{yuv[0][i], yuv[1][i], yuv[2][i]});
                }
            }
        }
        // the background is the border's median colour
        final int[] background = new int[3];
        for (int c = 0; c < 3; ++c) {
            final int[] values = new int[border.size()];
            for (int i = 0; i < values.length; ++i) {
                values[i] = border.get(i)[c];
            }
            Arrays.sort(values);
            background[c] = values[values.length / 2];
        }
        analysis.person = new boolean[n];
        int count = 0;
        int minX = analysis.cols, minY = analysis.rows, maxX = -1, maxY = -1;
        for (int i = 0; i < n; ++i) {
            final int distance = Math.abs(yuv[0][i] - background[0]) + Math.abs(yuv[1][i] - background[1]) + Math.abs(yuv[2][i] - background[2]);
            if (distance > FOREGROUND_DISTANCE) {
                analysis.person[i] = true;
                ++count;
                minX = Math.min(minX, i % analysis.cols);
                maxX = Math.max(maxX, i % analysis.cols);
                minY = Math.min(minY, i / analysis.cols);
                maxY = Math.max(maxY, i / analysis.cols);
            }
        }
        if (count >= Math.max(1, n / 100)) {
            analysis.face = new Rect(minX * analysis.step, minY * analysis.step,
                    Math.min(width, (maxX + 1) * analysis.step), Math.min(height, (maxY + 1) * analysis.step));
        }
        return analysis;
    }

    /**
     * Turns a rectangle of a srcWidth x srcHeight picture clockwise by rotation degrees.
     */
    private static RectF rotate(RectF rect, int srcWidth, int srcHeight, int rotation) {
        switch (rotation) {
            case 90:
                return new RectF(srcHeight - rect.bottom, rect.left, srcHeight - rect.top, rect.right);
            case 180:
                return new RectF(srcWidth - rect.right, srcHeight - rect.bottom, srcWidth - rect.left, srcHeight - rect.top);
            case 270:
                return new RectF(rect.top, srcWidth - rect.right, rect.bottom, srcWidth - rect.left);
            default:
                return new RectF(rect);
        }
    }

    /**
     * The face in the upright frame, or null.
     */
    private static RectF uprightFace(Engine engine) {
        final Analysis analysis = engine.analysis;
        if (analysis == null || analysis.face == null || engine.maxFaces < 1) {
            return null;
        }
        return rotate(new RectF(analysis.face), analysis.width, analysis.height, analysis.rotation);
    }

    public static boolean CUIMakeupLive_GetFaceRectangle(long address, CUIMakeupLive self, Rect[] face_rects, boolean[] is_face_detected) {
        final Engine engine = engine(address);
        synchronized (engine) {
            final RectF face = uprightFace(engine);
            for (int i = 0; i < Math.min(face_rects.length, is_face_detected.length); ++i) {
                is_face_detected[i] = i == 0 && face != null;
                if (is_face_detected[i]) {
                    face.round(face_rects[i]);
                }
            }
            return face != null;
        }
    }

    /**
     * Fills the metadata of the single face slot the stand-in tracks (slot 0) and clears the
     * others. False when the last frame has no face.
     */
    public static boolean CUIMakeupLive_GetMakeupMetadata(long address, CUIMakeupLive self, Object[] eye_contact_metadata, Object[] eye_makeup_metadata, Object[] lipstick_metadata, Object[] lipliner_metadata, Object[] blush_metadata, Object[] blush_3d_metadata, Object[] smooth_metadata, Object[] frame_information, Object[] foundation_metadata, Object[] foundation_mesh_metadata, Object[] face_reshape_metadata, Object[] face_distortion_metadata, Object[] object_3d_metadata, Object[] earring_metadata, Object[] face_art_metadata, Object[] dynamic_range_metadata, Object[] sticker_metadata, Object[] hair_dye_metadata, Object[] eyebrow_3d_metadata, Object[] eyebrow_warp_3d_metadata, Object[] face_contour_metadata, Object[] cube_eyewear_metadata, boolean[] is_face_detected) {
        final Engine engine = engine(address);
        synchronized (engine) {
            final Analysis analysis = engine.analysis;
            if (analysis == null) {
                return false;
            }
            final RectF face = uprightFace(engine);
            for (int i = 0; i < is_face_detected.length; ++i) {
                final boolean detected = i == 0 && face != null;
                is_face_detected[i] = detected;

                final CLMakeupLiveFilter.LiveFrameInformation information = (CLMakeupLiveFilter.LiveFrameInformation) frame_information[i];
                information.rotation = analysis.rotation;
                information.feature_points = detected ? featurePoints(face) : Collections.<PointF>emptyList();

                final CLMakeupLiveLipStickFilter.LipstickData lipstick = (CLMakeupLiveLipStickFilter.LipstickData) lipstick_metadata[i];
                lipstick.is_valid = detected && engine.lipstickEnabled;
                if (detected) {
                    lipstick.lip_region.set(lipRegion(analysis, face));
                }

                final CLStickerLiveFilter.StickerData sticker = (CLStickerLiveFilter.StickerData) sticker_metadata[i];
                final int faceStickers = i < engine.faceStickerCounts.length ? engine.faceStickerCounts[i] : 0;
                sticker.reset_decoder = new boolean[faceStickers];
                sticker.is_face_sticker_displayed = new boolean[faceStickers];
                Arrays.fill(sticker.is_face_sticker_displayed, detected);
                sticker.reset_scene_decoder = new boolean[engine.sceneStickerCount];
                sticker.is_scene_displayed = new boolean[engine.sceneStickerCount];
                Arrays.fill(sticker.is_scene_displayed, true);

                final CLMakeupLiveHairDyeFilter.HairDyeData hairDye = (CLMakeupLiveHairDyeFilter.HairDyeData) hair_dye_metadata[i];
                hairDye.is_valid = detected && engine.hairDyeEnabled;
                if (hairDye.is_valid) {
                    hairDye.width = analysis.width;
                    hairDye.height = analysis.height;
                    hairDye.mask = mask(analysis, analysis.face.top, analysis.face.top + analysis.face.height() / 5);
                }
            }
            return face != null;
        }
    }

    /**
     * Eyes, nose tip and mouth corners at fixed places of the upright face box.
     */
    private static List<PointF> featurePoints(RectF face) {
        final float[][] places = {{0.3f, 0.4f}, {0.7f, 0.4f}, {0.5f, 0.6f}, {0.35f, 0.78f}, {0.65f, 0.78f}};
        final List<PointF> points = new ArrayList<>(places.length);
        for (float[] place : places) {
            points.add(new PointF(face.left + place[0] * face.width(), face.top + place[1] * face.height()));
        }
        return points;
    }

    /**
     * The lips' box, the lower middle of the upright face, turned back into the frame as given
     * and in fractions of its size.
     */
    private static RectF lipRegion(Analysis analysis, RectF face) {
        final RectF lips = new RectF(face.left + 0.3f * face.width(), face.top + 0.7f * face.height(),
                face.left + 0.7f * face.width(), face.top + 0.85f * face.height());
        final boolean turned = analysis.rotation % 180 != 0;
        final int uprightWidth = turned ? analysis.height : analysis.width;
        final int uprightHeight = turned ? analysis.width : analysis.height;
        final RectF inFrame = rotate(lips, uprightWidth, uprightHeight, (360 - analysis.rotation) % 360);
        return new RectF(inFrame.left / analysis.width, inFrame.top / analysis.height,
                inFrame.right / analysis.width, inFrame.bottom / analysis.height);
    }

    /**
     * A frame-sized mask, 255 where the person's samples lie between rows top and bottom.
     */
    private static ByteBuffer mask(Analysis analysis, int top, int bottom) {
        final ByteBuffer mask = ByteBuffer.allocateDirect(analysis.width * analysis.height);
        for (int y = Math.max(0, top); y < Math.min(analysis.height, bottom); ++y) {
            for (int x = 0; x < analysis.width; ++x) {
                if (analysis.person[(y / analysis.step) * analysis.cols + x / analysis.step]) {
                    mask.put(y * analysis.width + x, (byte) 0xFF);
                }
            }
        }
        return mask;
    }

    /**
     * The person's mask of the last frame while the background effect is on. False before any
     * frame.
     */
    public static boolean CUIMakeupLive_GetBackgroundMetadata(long address, CUIMakeupLive self, Object background_metadata) {
        final Engine engine = engine(address);
        synchronized (engine) {
            final Analysis analysis = engine.analysis;
            if (analysis == null) {
                return false;
            }
            final GPUImageBackgroundFilter.BackgroundData data = (GPUImageBackgroundFilter.BackgroundData) background_metadata;
            data.is_valid = engine.backgroundEnabled && engine.loadedModels.contains(BACKGROUND_MODEL);
            if (data.is_valid) {
                data.width = analysis.width;
                data.height = analysis.height;
                data.mask = mask(analysis, 0, analysis.height);
            }
            return true;
        }
    }

    /**
     * Of the makeup parameters the stand-in acts on lipstick, hair dye and background; the rest
     * only shape what the GPU would draw.
     */
    public static boolean CUIMakeupLive_SetMakeupParameters(long address, CUIMakeupLive self, boolean is_eyebrow_enabled, int eyebrow_intensity, int eyebrow_mode, int eyebrow_position_x, int eyebrow_position_y, int eyebrow_thickness, int eyebrow_curvature, int eyebrow_definition, int eyebrow_oversized_ratio, int eyebrow_head_location, int eyebrow_tail_location, boolean is_eye_contact_enabled, int eye_contact_size_intensity, boolean is_fun_sticker_enabled, boolean[] is_skin_toner_enabled, int[] glow_intensities, int skin_smooth_intensity, boolean[] is_face_distortion_enabled, Object[] reshape_parameters, boolean is_object_3d_enabled, boolean is_face_art_enabled, boolean is_face_art_layer_2_enabled, boolean is_hair_dye_enabled, boolean is_face_contour_enabled, boolean is_lipliner_enabled, boolean is_cube_eyewear_enabled, boolean is_earrings_enabled, Object[] earring_positions, Object[] earring_offsets, int[] earring_types, int[] earring_indexes, float[] earring_scales, Object[] earring_objects, int earring_count, boolean is_blush_enabled, int blush_type, float blush_shininess_intensity, boolean is_background_enabled, boolean is_lipstick_enabled) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.lipstickEnabled = is_lipstick_enabled;
            engine.hairDyeEnabled = is_hair_dye_enabled;
            engine.backgroundEnabled = is_background_enabled;
            return true;
        }
    }

    public static boolean CUIMakeupLive_SetEnableEyebrowGoldenRatio(long address, CUIMakeupLive self, boolean is_enabled) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.eyebrowGoldenRatio = is_enabled;
            return true;
        }
    }

    public static boolean CUIMakeupLive_SetEyebrowMatchOriginalThickness(long address, CUIMakeupLive self, boolean is_enabled) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.eyebrowMatchOriginalThickness = is_enabled;
            return true;
        }
    }
    //endregion

    //region Stickers and face distortion
    public static boolean CUIMakeupLive_SetStickerInfo(long address, CUIMakeupLive self, int[][] face_sticker_decoder_index, int[][] face_sticker_image_index, PointF[][] face_sticker_model_offset, float[][] face_sticker_model_scale_ratio, float[][] face_sticker_model_depth_ratio, PointF[][][] face_sticker_image_anchor_point, int[][] face_sticker_image_anchor_point_count, int[][] face_sticker_trigger_event, int[] face_sticker_count, int[] scene_sticker_trigger_event, int[] scene_sticker_decoder_index, int[] scene_sticker_image_index, int[] scene_sticker_align_mode, int[] scene_sticker_cap_inset_top, int[] scene_sticker_cap_inset_bottom, int scene_sticker_count) {
        final Engine engine = engine(address);
        synchronized (engine) {
            if (face_sticker_count == null || scene_sticker_count < 0 || scene_sticker_decoder_index == null
                    || scene_sticker_decoder_index.length < scene_sticker_count) {
                return false;
            }
            engine.faceStickerCounts = face_sticker_count.clone();
            engine.sceneStickerCount = scene_sticker_count;
            return true;
        }
    }

    public static boolean CUIMakeupLive_SetEventInfo(long address, CUIMakeupLive self, int trigger_event, int react_event) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.triggerEvent = trigger_event;
            engine.reactEvent = react_event;
            return true;
        }
    }

    /**
     * The intermediate form of a distortion model is its first bytes, repeated to fill the
     * intermediate size.
     */
    public static boolean CUIMakeupLive_SetFaceDistortionModel(long address, CUIMakeupLive self, ByteBuffer model, byte[] intermediate, int face_index) {
        if (model == null || model.capacity() == 0 || intermediate == null
                || intermediate.length < FACE_DISTORTION_INTERMEDIATE_SIZE || face_index < 0 || face_index >= MAX_FACES) {
            return false;
        }
        for (int i = 0; i < FACE_DISTORTION_INTERMEDIATE_SIZE; ++i) {
            intermediate[i] = model.get(i % model.capacity());
        }
        return true;
    }

    public static boolean CUIMakeupLive_GetFaceDistortionIntermediateSize(long address, CUIMakeupLive self, MutableInteger size) {
        size.value = FACE_DISTORTION_INTERMEDIATE_SIZE;
        return true;
    }
    //endregion

    //region Animated PNG: the first image of the file, shown every APNG_DELAY_MS
    public static boolean CUIMakeupLive_AsyncDecodeApng(long address, CUIMakeupLive self, int decoder_index, String path, boolean is_play_once, MutableInteger width, MutableInteger height) {
        final Engine engine = engine(address);
        final Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            return false;
        }
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        synchronized (engine) {
            engine.decoders.put(decoder_index, new Apng(pixels, bitmap.getWidth(), bitmap.getHeight(), is_play_once));
        }
        width.value = bitmap.getWidth();
        height.value = bitmap.getHeight();
        return true;
    }

    /**
     * The index of the image after this one counts on across loops, so that a reader that stops
     * past an index always stops.
     */
    public static boolean CUIMakeupLive_GetNextApngImage(long address, CUIMakeupLive self, int decoder_index, ByteBuffer buffer, int width, int height, MutableInteger delay, MutableInteger next_index, MutableInteger image_count) {
        final Engine engine = engine(address);
        synchronized (engine) {
            final Apng apng = engine.decoders.get(decoder_index);
            if (apng == null || width != apng.width || height != apng.height || buffer.capacity() < width * height * 4) {
                return false;
            }
            for (int i = 0; i < apng.pixels.length; ++i) {
                final int c = apng.pixels[i];
                buffer.put(i * 4, (byte) (c >> 16));
                buffer.put(i * 4 + 1, (byte) (c >> 8));
                buffer.put(i * 4 + 2, (byte) c);
                buffer.put(i * 4 + 3, (byte) (c >>> 24));
            }
            apng.next++;
            // The delay is always APNG_DELAY_MS and the image count always 1, because only the
            // file's default image was decoded; an animated PNG itself records its frame count and
            // a delay for each frame, which this stub never reads.
            delay.value = APNG_DELAY_MS;
            next_index.value = apng.playOnce ? -1 : apng.next;
            image_count.value = 1;
            return true;
        }
    }

    public static boolean CUIMakeupLive_ResetApngDecoder(long address, CUIMakeupLive self, int decoder_index) {
        final Engine engine = engine(address);
        synchronized (engine) {
            final Apng apng = engine.decoders.get(decoder_index);
            if (apng == null) {
                return false;
            }
            apng.next = 0;
            return true;
        }
    }

    public static boolean CUIMakeupLive_StopDecodeApng(long address, CUIMakeupLive self, int decoder_index) {
        final Engine engine = engine(address);
        synchronized (engine) {
            engine.decoders.remove(decoder_index);
            return true;
        }
    }
    //endregion

    //region UIShimmer
    public static long new_UIShimmer(int intensity, int red, int green, int blue) {
        return NativeHeap.allocate(new int[]{intensity, red, green, blue});
    }

    public static void delete_UIShimmer(long address) {
        NativeHeap.free(address);
    }
    //endregion
}

package com.torletro.clgpuimage;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the live makeup filter. It draws its
 * plug-in filters around the makeup (frontmost, front, makeup, rear, rearmost), takes each frame's
 * per-face metadata from the engine, and draws the lipstick plainly: an ellipse in the lips' box of
 * each face that the metadata marks, tinted with the colour given by {@link #SetLipstickColor} at
 * its intensity. The other makeup features, stickers and face distortion are kept as set but not
 * drawn.
 */
public class CLMakeupLiveFilter extends GPUImageFilter {
    public enum FilterMode {
        YOUCAM_MAKEUP_MODE
    }

    public enum MakeupLiveFeatures {
        SMOOTH,
        STICKER,
        FACE_DISTORTION
    }

    /**
     * A face's feature points, in the engine's upright frame, and the rotation they were found at.
     */
    public static final class LiveFrameInformation {
        public int rotation;
        public List<PointF> feature_points = Collections.emptyList();
    }

    public static final class LiveDynamicRangeMetadata {
    }

    private final List<CLMakeupLivePluginFilter> frontmostFilters = new CopyOnWriteArrayList<>();
    private final List<CLMakeupLivePluginFilter> frontFilters = new CopyOnWriteArrayList<>();
    private final List<CLMakeupLivePluginFilter> rearFilters = new CopyOnWriteArrayList<>();
    private final List<CLMakeupLivePluginFilter> rearmostFilters = new CopyOnWriteArrayList<>();
    // GL thread only
    private final Set<CLMakeupLivePluginFilter> initializedFilters = Collections.newSetFromMap(new IdentityHashMap<>());

    private final Set<MakeupLiveFeatures> features = EnumSet.noneOf(MakeupLiveFeatures.class);
    private final Object metadataLock = new Object();
    // guarded by metadataLock
    private boolean[] lipstickFaces = new boolean[0];
    private RectF[] lipRegions = new RectF[0];
    private int lipstickColor;
    private int lipstickIntensity;

    private volatile boolean compareEnabled;
    private volatile float compareSeparatorPosition;
    private volatile int cameraRotation;
    private volatile boolean skinWhitenEnabled;
    private volatile boolean sceneStickerEnabled;
    private volatile float userPupilDistance;
    private volatile float object3DUserPupilDistance;
    private final List<ByteBuffer> sceneStickers = new CopyOnWriteArrayList<>();
    private final List<ByteBuffer> faceStickers = new CopyOnWriteArrayList<>();
    private final byte[][] faceDistortionIntermediates = new byte[3][];
    private volatile boolean[] faceDistortionFlags = new boolean[0];

    /**
     * The arguments size the GPU's models and buffers, which the stand-in has none of.
     */
    public CLMakeupLiveFilter(boolean bytesToFloatSupported,
                              int restrictedMode,
                              int modelWidth,
                              int modelHeight,
                              int modelDecodeScale,
                              PointF[] eyeshadowModelPoints,
                              int eyeContactModelWidth,
                              int eyeContactModelHeight,
                              int eyebrowModelWidth,
                              int eyebrowModelHeight,
                              FilterMode filterMode,
                              int renderType,
                              boolean enableObject3D) {
    }

    //region Plug-in filters
    public void PluginFrontmostFilters(List<? extends CLMakeupLivePluginFilter> filters) {
        frontmostFilters.addAll(filters);
    }

    public void PluginFrontFilters(List<? extends CLMakeupLivePluginFilter> filters) {
        frontFilters.addAll(filters);
    }

    /**
     * Without append, the given filters replace the rear filters.
     */
    public void PluginRearFilters(List<? extends CLMakeupLivePluginFilter> filters, boolean append) {
        if (!append) {
            UnplugRearFilters();
        }
        rearFilters.addAll(filters);
    }

    public void PluginRearmostFilters(List<? extends CLMakeupLivePluginFilter> filters) {
        rearmostFilters.addAll(filters);
    }

    public void UnplugFrontFilters() {
        unplug(frontFilters);
    }

    public void UnplugRearFilters() {
        unplug(rearFilters);
    }

    /**
     * Unplugged filters that were initialised are destroyed at the next onDraw.
     */
    private void unplug(List<CLMakeupLivePluginFilter> filters) {
        final List<CLMakeupLivePluginFilter> removed = new ArrayList<>(filters);
        filters.removeAll(removed);
        runOnDraw(() -> {
            for (CLMakeupLivePluginFilter filter : removed) {
                if (initializedFilters.remove(filter)) {
                    filter.destroy();
                }
            }
        });
    }

    private List<CLMakeupLivePluginFilter> filtersBefore() {
        final List<CLMakeupLivePluginFilter> filters = new ArrayList<>(frontmostFilters);
        filters.addAll(frontFilters);
        return filters;
    }

    private List<CLMakeupLivePluginFilter> filtersAfter() {
        final List<CLMakeupLivePluginFilter> filters = new ArrayList<>(rearFilters);
        filters.addAll(rearmostFilters);
        return filters;
    }
    //endregion

    //region Life cycle and drawing
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (CLMakeupLivePluginFilter filter : initializedFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        final List<CLMakeupLivePluginFilter> before = filtersBefore();
        final List<CLMakeupLivePluginFilter> after = filtersAfter();
        for (CLMakeupLivePluginFilter filter : before) {
            drawPlugin(filter, textureId, cubeBuffer, textureBuffer);
        }
        for (CLMakeupLivePluginFilter filter : after) {
            drawPlugin(filter, textureId, cubeBuffer, textureBuffer);
        }
    }

    /**
     * A filter plugged since the last draw is initialised and sized first.
     */
    private void drawPlugin(CLMakeupLivePluginFilter filter, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (initializedFilters.add(filter)) {
            filter.onInit();
            filter.onInitialized();
            if (getOutputWidth() > 0 && getOutputHeight() > 0) {
                filter.onOutputSizeChanged(getOutputWidth(), getOutputHeight());
            }
        }
        if (filter.GetEnabled()) {
            filter.onDraw(textureId, cubeBuffer, textureBuffer);
        }
    }

    @Override
    void drawPixels(int[] argb, int width, int height) {
        for (CLMakeupLivePluginFilter filter : filtersBefore()) {
            if (filter.GetEnabled()) {
                filter.drawPixels(argb, width, height);
            }
        }
        drawLipstick(argb, width, height);
        for (CLMakeupLivePluginFilter filter : filtersAfter()) {
            if (filter.GetEnabled()) {
                filter.drawPixels(argb, width, height);
            }
        }
    }

    private void drawLipstick(int[] argb, int width, int height) {
        final int color;
        final float alpha;
        final List<RectF> regions = new ArrayList<>();
        synchronized (metadataLock) {
            color = lipstickColor;
            alpha = lipstickIntensity / 100f * Color.alpha(lipstickColor) / 255f;
            for (int i = 0; i < lipstickFaces.length; ++i) {
                if (lipstickFaces[i]) {
                    regions.add(new RectF(lipRegions[i]));
                }
            }
        }
        if (alpha <= 0f) {
            return;
        }
        for (RectF region : regions) {
            final float cx = region.centerX() * width;
            final float cy = region.centerY() * height;
            final float rx = Math.max(0.5f, region.width() * width / 2f);
            final float ry = Math.max(0.5f, region.height() * height / 2f);
            final int top = Math.max(0, (int) (cy - ry));
            final int bottom = Math.min(height - 1, (int) (cy + ry));
            final int left = Math.max(0, (int) (cx - rx));
            final int right = Math.min(width - 1, (int) (cx + rx));
            for (int y = top; y <= bottom; ++y) {
                final float dy = (y + 0.5f - cy) / ry;
                for (int x = left; x <= right; ++x) {
                    final float dx = (x + 0.5f - cx) / rx;
                    if (dx * dx + dy * dy <= 1f) {
                        final int c = argb[y * width + x];
                        argb[y * width + x] = c & 0xFF000000
                                | blend(c >> 16 & 0xFF, Color.red(color), alpha) << 16
                                | blend(c >> 8 & 0xFF, Color.green(color), alpha) << 8
                                | blend(c & 0xFF, Color.blue(color), alpha);
                    }
                }
            }
        }
    }

    private static int blend(int value, int tint, float alpha) {
        return Math.round(value + (tint - value) * alpha);
    }

    @Override
    public void onDestroy() {
        for (CLMakeupLivePluginFilter filter : initializedFilters) {
            filter.destroy();
        }
        initializedFilters.clear();
    }
    //endregion

    //region Metadata and settings
    /**
     * Takes one frame's metadata for faceCount faces; only the faces that detectedFaces marks get
     * makeup.
     */
    public void setLiveMetadata(CLMakeupLiveEyeContactFilter.LiveEyeContactMetadata[] eyeContactMetadata,
                                CLMakeupLiveEyeFilter.LiveEyeMakeupMetadata[][] eyeMakeupMetadata,
                                CLMakeupLiveLipStickFilter.LipstickData[] lipstickData,
                                CLMakeupLiveLiplinerFilter.LiplinerData[] liplinerData,
                                CLMakeupLiveBlushFilter.LiveBlushMakeupdata[] blushMakeupData,
                                CLMakeupLiveBlush3DFilter.LiveBlush3DMetadata[] blush3DMetadata,
                                CLMakeupLiveSmoothFilter.LiveSmoothMetadata[] smoothMetadata,
                                LiveFrameInformation[] frameInformation,
                                CLMakeupLiveFoundationFilter.LiveFoundationData[] foundationData,
                                CLMakeupLiveFoundationFilter.LiveFoundationMeshData[] foundationMeshData,
                                CLMakeupLiveFaceReshapeFilter.LiveFaceReshapeMetadata[] faceReshapeMetadata,
                                CLMakeupLiveFaceDistortionFilter.LiveFaceDistortionMetadata[] faceDistortionMetadata,
                                CLMakeupLive3DFilter.LiveObject3DMetadata[] object3DMetadata,
                                CLMakeupLive3DFilter.LiveEarringMetadata[] earringMetadata,
                                CLMakeupLiveFaceArtFilter.LiveFaceArtMetadata[] faceArtMetadata,
                                LiveDynamicRangeMetadata[] dynamicRangeMetadata,
                                CLStickerLiveFilter.StickerData[] stickerData,
                                CLMakeupLiveHairDyeFilter.HairDyeData[] hairDyeData,
                                CLMakeupLive3DEyebrowFilter.LiveEyebrow3DMetadata[] eyebrow3DMetadata,
                                CLMakeupLive3DEyebrowWarpFilter.LiveEyebrowWarp3DMetadata[] eyebrowWarp3DMetadata,
                                CLMakeupLiveFaceContourFilter.LiveFaceContourMetadata[] faceContourMetadata,
                                CLMakeupLiveCubeEyewearFilter.LiveCubeEyewearMetaData[] cubeEyewearMetadata,
                                boolean[] detectedFaces,
                                int faceCount) {
        final boolean[] faces = new boolean[faceCount];
        final RectF[] regions = new RectF[faceCount];
        for (int i = 0; i < faceCount; ++i) {
            faces[i] = detectedFaces[i] && lipstickData[i].is_valid;
            regions[i] = new RectF(lipstickData[i].lip_region);
        }
        synchronized (metadataLock) {
            lipstickFaces = faces;
            lipRegions = regions;
        }
    }

    /**
     * The lipstick's colour (ARGB) and intensity (0 to 100); intensity 0 draws none.
     */
    public void SetLipstickColor(int color, int intensity) {
        synchronized (metadataLock) {
            lipstickColor = color;
            lipstickIntensity = Math.max(0, Math.min(100, intensity));
        }
    }

    public void SetFeatureEnablement(MakeupLiveFeatures feature, boolean enabled) {
        synchronized (features) {
            if (enabled) {
                features.add(feature);
            } else {
                features.remove(feature);
            }
        }
    }

    public void SetCameraRotation(int rotation) {
        cameraRotation = rotation;
    }

    public void SmoothSetSkinWhitenEnabled(boolean enabled) {
        skinWhitenEnabled = enabled;
    }

    public void SetCompareEnable(boolean enabled) {
        compareEnabled = enabled;
    }

    public void SetCompareSeparatorPosition(float position) {
        compareSeparatorPosition = position;
    }

    public void SetCubeEyewearUserPupilDistanceWithIndex(float pupilDistance) {
        userPupilDistance = pupilDistance;
    }

    public void setIsObject3DUserPupilDistance(float pupilDistance) {
        object3DUserPupilDistance = pupilDistance;
    }
    //endregion

    //region Stickers and face distortion
    public void setSceneStickerEnabled(boolean enabled) {
        sceneStickerEnabled = enabled;
    }

    public void resetStickers() {
        sceneStickers.clear();
        faceStickers.clear();
    }

    public void setStickerBuffer(ByteBuffer buffer, int width, int height, int slot) {
        setSlot(sceneStickers, slot, buffer);
    }

    public void setFaceStickerBuffer(ByteBuffer buffer, int width, int height, int slot, int faceIndex) {
        setSlot(faceStickers, slot, buffer);
    }

    private static void setSlot(List<ByteBuffer> slots, int slot, ByteBuffer buffer) {
        synchronized (slots) {
            while (slots.size() <= slot) {
                slots.add(null);
            }
            slots.set(slot, buffer);
        }
    }

    public void setFaceDistortionIntermediate(byte[] intermediate, int faceIndex) {
        faceDistortionIntermediates[faceIndex] = intermediate;
    }

    public void setFaceDistortionFlags(boolean[] flags) {
        faceDistortionFlags = flags.clone();
    }
    //endregion
}

/*
 * Holds one reusable set of per-face makeup metadata objects, three slots per kind, which the
 * native engine fills each frame and the GPU filters then read. A frame calls retrieveMetadata
 * first, which asks BaseVenus to write into the preallocated objects and the detected-face flags.
 * It then calls setupMetadata, which hands those arrays, with either the live flags or an
 * all-false set, to the live and background filters. Because the arrays are allocated once and
 * reused, the getters expose objects that the next retrieval overwrites.
 */
package com.renvivel.perfectlib.core;

import com.torletro.clgpuimage.CLMakeupLive3DEyebrowFilter;
import com.torletro.clgpuimage.CLMakeupLive3DEyebrowWarpFilter;
import com.torletro.clgpuimage.CLMakeupLive3DFilter;
import com.torletro.clgpuimage.CLMakeupLiveBlush3DFilter;
import com.torletro.clgpuimage.CLMakeupLiveBlushFilter;
import com.torletro.clgpuimage.CLMakeupLiveCubeEyewearFilter;
import com.torletro.clgpuimage.CLMakeupLiveEyeContactFilter;
import com.torletro.clgpuimage.CLMakeupLiveEyeFilter;
import com.torletro.clgpuimage.CLMakeupLiveFaceArtFilter;
import com.torletro.clgpuimage.CLMakeupLiveFaceContourFilter;
import com.torletro.clgpuimage.CLMakeupLiveFaceDistortionFilter;
import com.torletro.clgpuimage.CLMakeupLiveFaceReshapeFilter;
import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.CLMakeupLiveFoundationFilter;
import com.torletro.clgpuimage.CLMakeupLiveHairDyeFilter;
import com.torletro.clgpuimage.CLMakeupLiveLipStickFilter;
import com.torletro.clgpuimage.CLMakeupLiveLiplinerFilter;
import com.torletro.clgpuimage.CLMakeupLiveSmoothFilter;
import com.torletro.clgpuimage.CLShowAlignFilter;
import com.torletro.clgpuimage.CLStickerLiveFilter;
import com.torletro.clgpuimage.GPUImageBackgroundFilter;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class LiveMetadataCtrl {
    /**
     * Shared all-false flags, never written here, which setupMetadataWithoutEffect passes so the
     * live filter sees no detected face.
     */
    private static final boolean[] noEffectDetectedFaces = new boolean[3];

    private final BaseVenus venus;
    private final CLMakeupLiveFilter liveFilter;
    private final GPUImageBackgroundFilter backgroundFilter;
    private final boolean[] detectedFaces; /* will be modified by BaseVenus */
    private final CLMakeupLiveEyeContactFilter.LiveEyeContactMetadata[] eyeContactMetadata;
    /**
     * Two entries per face, both created in initMetadata.
     */
    private final CLMakeupLiveEyeFilter.LiveEyeMakeupMetadata[][] eyeMakeupMetadata;
    private final CLMakeupLiveLipStickFilter.LipstickData[] lipstickData;
    private final CLMakeupLiveLiplinerFilter.LiplinerData[] liplinerData;
    private final CLMakeupLiveBlushFilter.LiveBlushMakeupdata[] blushMakeupData;
    private final CLMakeupLiveBlush3DFilter.LiveBlush3DMetadata[] blush3DMetadata;
    private final CLMakeupLiveSmoothFilter.LiveSmoothMetadata[] smoothMetadata;
    private final CLMakeupLiveFilter.LiveFrameInformation[] frameInformation;
    private final CLMakeupLiveFoundationFilter.LiveFoundationData[] foundationData;
    private final CLMakeupLiveFoundationFilter.LiveFoundationMeshData[] foundationMeshData;
    private final CLMakeupLiveFaceReshapeFilter.LiveFaceReshapeMetadata[] faceReshapeMetadata;
    private final CLMakeupLiveFaceDistortionFilter.LiveFaceDistortionMetadata[] faceDistortionMetadata;
    private final CLMakeupLive3DFilter.LiveObject3DMetadata[] object3DMetadata;
    private final CLMakeupLive3DFilter.LiveEarringMetadata[] earringMetadata;
    private final CLMakeupLiveFaceArtFilter.LiveFaceArtMetadata[] faceArtMetadata;
    private final CLMakeupLiveFilter.LiveDynamicRangeMetadata[] dynamicRangeMetadata;
    private final CLStickerLiveFilter.StickerData[] stickerDatas;
    private final CLMakeupLiveHairDyeFilter.HairDyeData[] hairDyeData;
    private final CLMakeupLive3DEyebrowFilter.LiveEyebrow3DMetadata[] eyebrow3DMetadata;
    private final CLMakeupLive3DEyebrowWarpFilter.LiveEyebrowWarp3DMetadata[] eyebrowWarp3DMetadata;
    private final CLMakeupLiveFaceContourFilter.LiveFaceContourMetadata[] faceContourMetadata;
    private final CLMakeupLiveCubeEyewearFilter.LiveCubeEyewearMetaData[] cubeEyewearMetadata;

    /**
     * Derived from frameInformation in retrieveMetadata rather than filled by the engine.
     */
    private final CLShowAlignFilter.ShowAlignData[] showAlignDataArray;
    private final GPUImageBackgroundFilter.BackgroundData backgroundData;

    public LiveMetadataCtrl(BaseVenus venus, CLMakeupLiveFilter liveFilter, GPUImageBackgroundFilter backgroundFilter) {
        this.venus = venus;
        this.liveFilter = liveFilter;
        this.backgroundFilter = backgroundFilter;
        // Every array has three slots, one per face, matching the loop bounds in initMetadata and
        // retrieveMetadata and the count passed to setLiveMetadata.
        this.detectedFaces = new boolean[3];
        this.eyeContactMetadata = new CLMakeupLiveEyeContactFilter.LiveEyeContactMetadata[3];
        this.eyeMakeupMetadata = new CLMakeupLiveEyeFilter.LiveEyeMakeupMetadata[3][];
        this.lipstickData = new CLMakeupLiveLipStickFilter.LipstickData[3];
        this.liplinerData = new CLMakeupLiveLiplinerFilter.LiplinerData[3];
        this.blushMakeupData = new CLMakeupLiveBlushFilter.LiveBlushMakeupdata[3];
        this.blush3DMetadata = new CLMakeupLiveBlush3DFilter.LiveBlush3DMetadata[3];
        this.smoothMetadata = new CLMakeupLiveSmoothFilter.LiveSmoothMetadata[3];
        this.frameInformation = new CLMakeupLiveFilter.LiveFrameInformation[3];
        this.foundationData = new CLMakeupLiveFoundationFilter.LiveFoundationData[3];
        this.foundationMeshData = new CLMakeupLiveFoundationFilter.LiveFoundationMeshData[3];
        this.faceReshapeMetadata = new CLMakeupLiveFaceReshapeFilter.LiveFaceReshapeMetadata[3];
        this.faceDistortionMetadata = new CLMakeupLiveFaceDistortionFilter.LiveFaceDistortionMetadata[3];
        this.object3DMetadata = new CLMakeupLive3DFilter.LiveObject3DMetadata[3];
        this.earringMetadata = new CLMakeupLive3DFilter.LiveEarringMetadata[3];
        this.faceArtMetadata = new CLMakeupLiveFaceArtFilter.LiveFaceArtMetadata[3];
        this.dynamicRangeMetadata = new CLMakeupLiveFilter.LiveDynamicRangeMetadata[3];
        this.stickerDatas = new CLStickerLiveFilter.StickerData[3];
        this.hairDyeData = new CLMakeupLiveHairDyeFilter.HairDyeData[3];
        this.eyebrow3DMetadata = new CLMakeupLive3DEyebrowFilter.LiveEyebrow3DMetadata[3];
        this.eyebrowWarp3DMetadata = new CLMakeupLive3DEyebrowWarpFilter.LiveEyebrowWarp3DMetadata[3];
        this.faceContourMetadata = new CLMakeupLiveFaceContourFilter.LiveFaceContourMetadata[3];
        this.cubeEyewearMetadata = new CLMakeupLiveCubeEyewearFilter.LiveCubeEyewearMetaData[3];
        this.showAlignDataArray = new CLShowAlignFilter.ShowAlignData[3];
        this.backgroundData = new GPUImageBackgroundFilter.BackgroundData();
        // Fills every slot up front, so no element is null when the arrays reach GetMakeupMetadata
        // or setLiveMetadata.
        initMetadata();
    }

    private void initMetadata() {
        for (int faceIndex = 0; faceIndex < 3; faceIndex++) {
            eyeContactMetadata[faceIndex] = new CLMakeupLiveEyeContactFilter.LiveEyeContactMetadata();
            // Each face gets a two-element inner array, so eyeMakeupMetadata is 3 by 2.
            eyeMakeupMetadata[faceIndex] = new CLMakeupLiveEyeFilter.LiveEyeMakeupMetadata[2];
            eyeMakeupMetadata[faceIndex][0] = new CLMakeupLiveEyeFilter.LiveEyeMakeupMetadata();
            eyeMakeupMetadata[faceIndex][1] = new CLMakeupLiveEyeFilter.LiveEyeMakeupMetadata();
            lipstickData[faceIndex] = new CLMakeupLiveLipStickFilter.LipstickData();
            liplinerData[faceIndex] = new CLMakeupLiveLiplinerFilter.LiplinerData();
            blushMakeupData[faceIndex] = new CLMakeupLiveBlushFilter.LiveBlushMakeupdata();
            blush3DMetadata[faceIndex] = new CLMakeupLiveBlush3DFilter.LiveBlush3DMetadata();
            smoothMetadata[faceIndex] = new CLMakeupLiveSmoothFilter.LiveSmoothMetadata();
            frameInformation[faceIndex] = new CLMakeupLiveFilter.LiveFrameInformation();
            foundationData[faceIndex] = new CLMakeupLiveFoundationFilter.LiveFoundationData();
            foundationMeshData[faceIndex] = new CLMakeupLiveFoundationFilter.LiveFoundationMeshData();
            object3DMetadata[faceIndex] = new CLMakeupLive3DFilter.LiveObject3DMetadata();
            earringMetadata[faceIndex] = new CLMakeupLive3DFilter.LiveEarringMetadata();
            faceArtMetadata[faceIndex] = new CLMakeupLiveFaceArtFilter.LiveFaceArtMetadata();
            faceReshapeMetadata[faceIndex] = new CLMakeupLiveFaceReshapeFilter.LiveFaceReshapeMetadata();
            faceDistortionMetadata[faceIndex] = new CLMakeupLiveFaceDistortionFilter.LiveFaceDistortionMetadata();
            dynamicRangeMetadata[faceIndex] = new CLMakeupLiveFilter.LiveDynamicRangeMetadata();
            stickerDatas[faceIndex] = new CLStickerLiveFilter.StickerData();
            hairDyeData[faceIndex] = new CLMakeupLiveHairDyeFilter.HairDyeData();
            eyebrow3DMetadata[faceIndex] = new CLMakeupLive3DEyebrowFilter.LiveEyebrow3DMetadata();
            eyebrowWarp3DMetadata[faceIndex] = new CLMakeupLive3DEyebrowWarpFilter.LiveEyebrowWarp3DMetadata();
            faceContourMetadata[faceIndex] = new CLMakeupLiveFaceContourFilter.LiveFaceContourMetadata();
            cubeEyewearMetadata[faceIndex] = new CLMakeupLiveCubeEyewearFilter.LiveCubeEyewearMetaData();
            showAlignDataArray[faceIndex] = new CLShowAlignFilter.ShowAlignData();
        }
    }

    public boolean retrieveMetadata() {
        // The single & does not short-circuit, so GetBackgroundMetadata runs even when
        // GetMakeupMetadata returns false and backgroundData is refreshed every frame. valid is
        // true only if both calls succeed.
        final boolean valid = venus.GetMakeupMetadata(eyeContactMetadata,
                eyeMakeupMetadata,
                lipstickData,
                liplinerData,
                blushMakeupData,
                blush3DMetadata,
                smoothMetadata,
                frameInformation,
                foundationData,
                foundationMeshData,
                faceReshapeMetadata,
                faceDistortionMetadata,
                object3DMetadata,
                earringMetadata,
                faceArtMetadata,
                dynamicRangeMetadata,
                stickerDatas,
                hairDyeData,
                eyebrow3DMetadata,
                eyebrowWarp3DMetadata,
                faceContourMetadata,
                cubeEyewearMetadata,
                detectedFaces) & venus.GetBackgroundMetadata(backgroundData);

        // Copies each face's rotation and feature points into its align record. All three records
        // get the same valid flag, whether or not that face was detected.
        for (int i = 0; i < 3; i++) {
            showAlignDataArray[i].rotation = frameInformation[i].rotation;
            showAlignDataArray[i].m_face_align_data = frameInformation[i].feature_points;
            showAlignDataArray[i].m_is_data_valid = valid;
        }

        return valid;
    }

    /**
     * Returns the internal array, so its contents change on the next retrieveMetadata.
     */
    public CLShowAlignFilter.ShowAlignData[] getShowAlignDataArray() {
        return showAlignDataArray;
    }

    public void setupMetadata() {
        // Uses the flags written by the last retrieveMetadata, so within a frame this call belongs
        // after it.
        setupMetadata(detectedFaces);
    }

    public void setupMetadataWithoutEffect() {
        setupMetadata(noEffectDetectedFaces);
    }

    public void setupMetadata(boolean[] detectedFaces) {
        // Either filter may be null and is then skipped. The arrays are passed together with the
        // face count 3.
        if (liveFilter != null) {
            liveFilter.setLiveMetadata(eyeContactMetadata,
                    eyeMakeupMetadata,
                    lipstickData,
                    liplinerData,
                    blushMakeupData,
                    blush3DMetadata,
                    smoothMetadata,
                    frameInformation,
                    foundationData,
                    foundationMeshData,
                    faceReshapeMetadata,
                    faceDistortionMetadata,
                    object3DMetadata,
                    earringMetadata,
                    faceArtMetadata,
                    dynamicRangeMetadata,
                    stickerDatas,
                    hairDyeData,
                    eyebrow3DMetadata,
                    eyebrowWarp3DMetadata,
                    faceContourMetadata,
                    cubeEyewearMetadata,
                    detectedFaces,
                    3);
        }
        if (backgroundFilter != null) {
            // Only the first face's hair dye data reaches the background filter.
            backgroundFilter.SetMetadata(backgroundData, hairDyeData[0]);
        }
    }

    public List<CLStickerLiveFilter.StickerData> getStickerDatas() {
        // The list is a new immutable copy, but its elements are the same StickerData objects the
        // engine fills, so their fields change on later retrievals.
        return ImmutableList.copyOf(stickerDatas);
    }

    public List<Integer> getDetectedFaceIndices() {
        // Builds a new list of the indices whose flag is true. For example, flags {true, false,
        // true} give [0, 2], and no detected face gives an empty list.
        final List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < detectedFaces.length; i++) {
            if (detectedFaces[i]) {
                indices.add(i);
            }
        }
        return indices;
    }

    public boolean[] getDetectedFaceBoolean() {
        // Returns the live array rather than a copy.
        return detectedFaces;
    }
}

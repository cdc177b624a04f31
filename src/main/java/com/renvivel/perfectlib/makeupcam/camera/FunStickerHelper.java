/*
 * Keeps the face and scene stickers of one template in step with the native engine (venus), the
 * live filter and the sticker renderer. setTemplate replaces the volatile StickerState, whose
 * construction returns the previously used decoder indices to venus and reserves a new one for
 * every sticker; applyStickers then pushes the sticker layout to venus and sets up the renderer,
 * and updateStickers feeds per-face tracking results into the items. A bit mask of reserved
 * decoder indices outlives each state, so the indices can be given back when the next state is
 * built or when releaseDecoders runs. Inside apply, filter calls are made under the
 * caller-supplied lock and venus writes under a write lock shared with ApplyEffectCtrl.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.content.Context;
import android.graphics.PointF;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.CLStickerLiveFilter;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.core.BaseVenus;
import com.renvivel.perfectlib.jniproxy.CUIMakeupLive;
import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Hide the implement details of fun-sticker.
 */
public final class FunStickerHelper {

    /**
     * Item lists for one template; setTemplate swaps in a new instance rather than editing this
     * one.
     */
    private static final class StickerState {
        /**
         * Returned by getDisplayFlags once the state is released or its template is invalid,
         * giving callers an all-false array of three entries.
         */
        private static final boolean[] EMPTY_FLAGS = new boolean[3];

        private final List<StickerItem> faceItems = new ArrayList<StickerItem>();
        private final List<StickerItem> sceneItems = new ArrayList<StickerItem>();
        private final FunStickerTemplate template;
        private final FunStickerHelper helper;
        private final StickerRenderer renderer;
        private boolean released;

        private StickerState(FunStickerTemplate template, FunStickerHelper helper) {
            this.template = template;
            this.helper = helper;
            renderer = new StickerRenderer(helper);
            buildItems(helper);
        }

        private void buildItems(FunStickerHelper helper) {
            // Reset the used flags.
            helper.venus.returnDecoderIndex(helper.usedDecoderIndices.getAndSet(0));
            int multiFaceIndex = 0;
            int decoderIndex = 0;
            for (FunStickerTemplate.MultiFaceSticker multiFaceSticker : template.getMultifaceStickers()) {
                int faceItemIndex = 0;
                for (FunStickerTemplate.BaseSticker sticker : multiFaceSticker.getFaceStickers()) {
                    decoderIndex = helper.venus.getDecoderIndex();
                    // Save the used flag.
                    helper.usedDecoderIndices.set(helper.usedDecoderIndices.get() | 1 << decoderIndex);
                    faceItems.add(
                            new StickerItem.Factory(helper, renderer, sticker, template.getRootFolder(), decoderIndex, faceItemIndex, multiFaceIndex).createIndexed());
                    faceItemIndex++;
                }
                multiFaceIndex++;
            }
            int sceneItemIndex = 0;
            for (FunStickerTemplate.BaseSticker sticker : template.getSceneStickers()) {
                decoderIndex = helper.venus.getDecoderIndex();
                // Save the used flag.
                helper.usedDecoderIndices.set(helper.usedDecoderIndices.get() | 1 << decoderIndex);
                sceneItems.add(
                        new StickerItem.Factory(helper, renderer, sticker, template.getRootFolder(), decoderIndex, sceneItemIndex, -1).createPlain());
                sceneItemIndex++;
            }
        }

        /**
         * Stops and drops all items but keeps the decoder mask, whose indices are returned by the
         * next buildItems or by releaseDecoders; afterwards getDisplayFlags reports EMPTY_FLAGS.
         */
        private void release() {
            clearItems();
            released = true;
        }

        private void clearItems() {
            for (StickerItem item : faceItems) {
                item.stopDecoding();
            }
            faceItems.clear();
            for (StickerItem item : sceneItems) {
                item.stopDecoding();
            }
            sceneItems.clear();
        }

        /**
         * Apply the sticker to Venus and renderer.
         */
        private void apply() {
            pushStickerInfo();
            updateRenderer();
        }

        private void pushStickerInfo() {
            // Prepare to push sticker info to Venus
            // 1. Build face stickers data
            final int[] faceStickerCount = new int[helper.maxFaceCount];
            final int[][] faceStickerDecoderIndex = new int[helper.maxFaceCount][];
            final int[][] faceStickerImageIndex = new int[helper.maxFaceCount][];
            final PointF[][] faceStickerModelOffset = new PointF[helper.maxFaceCount][];
            final float[][] faceStickerModelScaleRatio = new float[helper.maxFaceCount][];
            final float[][] faceStickerModelDepthRatio = new float[helper.maxFaceCount][];
            final PointF[][][] faceStickerImageAnchorPoint = new PointF[helper.maxFaceCount][][];
            final int[][] faceStickerImageAnchorPointCount = new int[helper.maxFaceCount][];
            final int[][] faceStickerTriggerEvent = new int[helper.maxFaceCount][];
            int imageIndex = 0;
            int faceStickerIndex = 0;
            for (FunStickerTemplate.MultiFaceSticker multiFaceSticker : template.getMultifaceStickers()) {
                final List<FunStickerTemplate.FaceSticker> stickers = multiFaceSticker.getFaceStickers();
                final int stickerCount = stickers.size();
                faceStickerDecoderIndex[faceStickerIndex] = new int[stickerCount];
                faceStickerImageIndex[faceStickerIndex] = new int[stickerCount];
                faceStickerModelOffset[faceStickerIndex] = new PointF[stickerCount];
                faceStickerModelScaleRatio[faceStickerIndex] = new float[stickerCount];
                faceStickerModelDepthRatio[faceStickerIndex] = new float[stickerCount];
                faceStickerImageAnchorPoint[faceStickerIndex] = new PointF[stickerCount][];
                faceStickerImageAnchorPointCount[faceStickerIndex] = new int[stickerCount];
                faceStickerTriggerEvent[faceStickerIndex] = new int[stickerCount];

                faceStickerCount[faceStickerIndex] = stickerCount;
                for (int i = 0; i < stickerCount; i++) {
                    // imageIndex runs across all groups, matching the flat order that buildItems
                    // used.
                    final StickerItem item = faceItems.get(imageIndex);
                    faceStickerDecoderIndex[faceStickerIndex][i] = item.decoderId;
                    faceStickerImageIndex[faceStickerIndex][i] = item.height;
                    final FunStickerTemplate.FaceSticker stickerInfo = stickers.get(i);
                    faceStickerModelOffset[faceStickerIndex][i] = stickerInfo.getModelOffest();
                    faceStickerModelScaleRatio[faceStickerIndex][i] = stickerInfo.getModelScaleRatio();
                    faceStickerModelDepthRatio[faceStickerIndex][i] = stickerInfo.getModelDepthRatio();
                    final int imageAnchorPointCount = stickerInfo.getImageAnchorPoint().size();
                    faceStickerImageAnchorPoint[faceStickerIndex][i] = stickerInfo.getImageAnchorPoint()
                            .toArray(new PointF[imageAnchorPointCount]);
                    faceStickerImageAnchorPointCount[faceStickerIndex][i] = imageAnchorPointCount;
                    faceStickerTriggerEvent[faceStickerIndex][i] = stickerInfo.getTriggerEvent();
                    imageIndex++;
                }
                faceStickerIndex++;
            }

            // 2. Build scene stickers data
            final int sceneStickerCount = template.getSceneStickers().size();
            final int[] sceneStickerTriggerEvent = new int[sceneStickerCount];
            final int[] sceneStickerDecoderIndex = new int[sceneStickerCount];
            final int[] sceneStickerImageIndex = new int[sceneStickerCount];
            final int[] sceneStickerAlignMode = new int[sceneStickerCount];
            final int[] sceneStickerCapInsetTop = new int[sceneStickerCount];
            final int[] sceneStickerCapInsetBottom = new int[sceneStickerCount];
            for (int i = 0; i < sceneStickerCount; i++) {
                final StickerItem item = sceneItems.get(i);
                final FunStickerTemplate.SceneSticker stickerInfo = (FunStickerTemplate.SceneSticker) template.getSceneStickers().get(i);
                sceneStickerTriggerEvent[i] = stickerInfo.getTriggerEvent();
                sceneStickerDecoderIndex[i] = item.decoderId;
                sceneStickerImageIndex[i] = item.height;
                sceneStickerAlignMode[i] = stickerInfo.getAlignMode();
                sceneStickerCapInsetTop[i] = stickerInfo.getCapInsetTop();
                // The bottom inset becomes a position measured from the top using the item height:
                // a height of 200 and an inset of 30 give 170.
                sceneStickerCapInsetBottom[i] = item.height - stickerInfo.getCapInsetBottom();
            }
            // Order is reset, push, then enable, so the sticker features are switched on only
            // after venus holds the new layout.
            synchronized (helper.lock) {
                helper.filter.resetStickers();
            }
            // 3. Push all sticker data to Venus.
            helper.venusWriteLock.lock();
            try {
                helper.venus.SetStickerInfo(faceStickerDecoderIndex, faceStickerImageIndex,
                        faceStickerModelOffset, faceStickerModelScaleRatio,
                        faceStickerModelDepthRatio, faceStickerImageAnchorPoint,
                        faceStickerImageAnchorPointCount, faceStickerTriggerEvent,
                        faceStickerCount, sceneStickerTriggerEvent, sceneStickerDecoderIndex,
                        sceneStickerImageIndex, sceneStickerAlignMode, sceneStickerCapInsetTop,
                        sceneStickerCapInsetBottom, sceneStickerCount);

                // Only the first extra event reaches venus; any others are ignored.
                if (!template.getExtraEvents().isEmpty()) {
                    FunStickerTemplate.ExtraEvent extraEvent = template.getExtraEvents().get(0);
                    helper.venus.SetEventInfo(extraEvent.getTriggerEvent(), extraEvent.getReactEvent());
                }
            } finally {
                helper.venusWriteLock.unlock();
            }

            // 4. Enable the sticker feature.
            synchronized (helper.lock) {
                // Face stickers are enabled only when the template has a face item, and scene
                // stickers only when it has a scene item.
                helper.filter
                        .SetFeatureEnablement(CLMakeupLiveFilter.MakeupLiveFeatures.STICKER,
                                !faceItems.isEmpty());
                helper.filter.setSceneStickerEnabled(!sceneItems.isEmpty());
            }
        }

        private void updateRenderer() {
            renderer.setup(template);
        }

        /**
         * Update the state from StickerData.
         * @param stickerData The data in single/multi-face mode.
         */
        void updateStickers(List<CLStickerLiveFilter.StickerData> stickerData) {
            {
                // One StickerData per tracked face, in order, so the n-th entry updates the items
                // of group n.
                int faceIndex = 0;
                for (CLStickerLiveFilter.StickerData data : stickerData) {
                    updateFaceItem(data, faceIndex++);
                }
            }
            // Use data from the first face only.
            updateSceneItem(stickerData.get(0));
        }

        /**
         * Stops decoding but, unlike clearItems, leaves the lists and the released flag as they
         * are.
         */
        void resetItems() {
            for (StickerItem item : faceItems) {
                item.stopDecoding();
            }
            for (StickerItem item : sceneItems) {
                item.stopDecoding();
            }
        }

        private void updateFaceItem(CLStickerLiveFilter.StickerData stickerData, int faceIndex) {
            updateItemFlags(faceItems, stickerData.reset_decoder, stickerData.is_face_sticker_displayed, faceIndex);
        }

        private void updateSceneItem(CLStickerLiveFilter.StickerData stickerData) {
            updateItemFlags(sceneItems, stickerData.reset_scene_decoder, stickerData.is_scene_displayed, -1);
        }

        private static void updateItemFlags(Iterable<StickerItem> stickerItems,
                                            boolean[] resetDecoderFlags,
                                            boolean[] displayFlags, int faceIndex) {
            int imageIndex = 0;
            for (StickerItem item : stickerItems) {
                // imageIndex counts only matching items, so the flag arrays are indexed by
                // position within that face. Example: with items of faceIndex 0, 0, 1, face 1's
                // flag at index 0 belongs to the third item.
                if (item.faceIndex == faceIndex) {
                    if (resetDecoderFlags[imageIndex]) {
                        item.reset();
                    }
                    item.update(displayFlags[imageIndex]);
                    imageIndex++;
                }
            }
        }

        boolean[] getDisplayFlags() {
            return template.isValid() && !released ? renderer.getFlags() : EMPTY_FLAGS;
        }
    }

    /**
     * Bit mask of the decoder indices in use.
     */
    private final AtomicInteger usedDecoderIndices = new AtomicInteger(0);
    /**
     * Read once from the native layer when the helper is built; it sizes the per-face arrays in
     * pushStickerInfo.
     */
    final int maxFaceCount = CUIMakeupLive.GetMaxDetectedFaceCount();
    /**
     * The same lock object as ApplyEffectCtrl.VENUS_WRITE_LOCK, so sticker pushes cannot
     * interleave with other writes that hold it.
     */
    final ReentrantReadWriteLock.WriteLock venusWriteLock = ApplyEffectCtrl.VENUS_WRITE_LOCK;
    final CLMakeupLiveFilter filter;
    final Context appContext;
    final BaseVenus venus;
    final Object lock;

    /**
     * Volatile so a state swapped in by setTemplate is seen by threads that read it later.
     */
    private volatile StickerState state;

    public static FunStickerHelper create(Context context, BaseVenus venus, CLMakeupLiveFilter filter, Object lock) {
        return new FunStickerHelper(context, venus, filter, lock);
    }

    private FunStickerHelper(Context context, BaseVenus venus, CLMakeupLiveFilter filter, Object lock) {
        this.appContext = context.getApplicationContext();
        this.venus = venus;
        this.filter = filter;
        this.lock = lock;
        // Starts with the NULL template so state is never null; building it also zeroes the
        // decoder mask.
        state = new StickerState(FunStickerTemplate.NULL, this);
    }

    void setTemplate(FunStickerTemplate template) {
        // The old state is released before the new one is built, and the new state's buildItems
        // then returns the old decoder indices.
        state.release(); // Clear previous items
        if (template.isValid()) {
            state = new StickerState(template, this);
        } else {
            Log.w("FunStickerHelper", "It's an invalid template. GUID=" + template.getGuid());
            // With an invalid template the filter features are switched off directly and an empty
            // state takes over.
            disableStickers();
            state = new StickerState(FunStickerTemplate.NULL, this);
        }
    }

    /**
     * Apply current template to the sticker renderer.
     */
    void applyStickers() {
        state.apply();
    }

    void updateStickers(List<CLStickerLiveFilter.StickerData> stickerData) {
        state.updateStickers(stickerData);
    }

    public boolean isFunStickerEnabled() {
        return state.template.isValid();
    }

    FunStickerTemplate getTemplate() {
        return state.template;
    }

    /**
     * Returns the renderer's display flags, or EMPTY_FLAGS when there is no valid, unreleased
     * template.
     */
    public boolean[] isFaceDistortionEnabled() {
        return state.getDisplayFlags();
    }

    private void disableStickers() {
        filter.SetFeatureEnablement(CLMakeupLiveFilter.MakeupLiveFeatures.STICKER, false);
        filter.setSceneStickerEnabled(false);
    }

    /**
     * Release all stickers.
     */
    public void releaseDecoders() {
        state.resetItems();
        // Decoder indices are returned only when there were items to release, and the mask is
        // zeroed at the same moment so a later buildItems does not return them twice.
        if (!state.faceItems.isEmpty() || !state.sceneItems.isEmpty()) {
            state.release();
            venus.returnDecoderIndex(usedDecoderIndices.getAndSet(0));
        }
    }
}

/*
 * Manages per-face distortion for fun stickers. setup builds one source per face distortion in the
 * template, maps each model file, and loads it into helper.venus under venusWriteLock to get an
 * intermediate array for the filter, then enables the feature; any failure gives every face a
 * fixed, disabled state and turns the feature off. Global distortions and missing models get fixed
 * states, so enableFace and disableFace change only local ones. After each change every state is
 * copied into one shared flags array that is pushed to the filter under helper.lock.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.text.TextUtils;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ymk.engine.MutableInteger;
import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;
import com.renvivel.thirdparty.com.google.common.io.Files;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class StickerRenderer {
    private final FunStickerHelper helper;
    private final int faceCount;
    /**
     * One state per face, filled by setup; enableFace and disableFace rely on setup having run
     * first.
     */
    private final DistortionState[] states;
    /**
     * Reused array, passed to the filter and returned by getFlags.
     */
    private final boolean[] flags;

    StickerRenderer(FunStickerHelper helper) {
        this.helper = helper;
        this.faceCount = helper.maxFaceCount;
        this.states = new DistortionState[faceCount];
        this.flags = new boolean[faceCount];
    }

    void setup(FunStickerTemplate template) {
        try {
            applyDistortionModels(buildSources(template));
            enableFeature();
        } catch (Throwable e) {
            Log.d("FaceDistortionHelper", "setupModel failed", e);
            // On failure every face gets a fixed, disabled state, so later enableFace and
            // disableFace calls change nothing.
            for (int i = 0; i < faceCount; ++i) {
                states[i] = DistortionState.create(false, false);
            }
            disableFeature();
        }
    }

    private void applyDistortionModels(List<DistortionSource> sources) {
        // An empty list counts as a failure for setup.
        if (sources.isEmpty()) {
            throw new IllegalArgumentException("empty list");
        }

        boolean noValid = true;
        final int size = getIntermediateSize();
        // Indexes the list from 0 to faceCount - 1; a shorter list throws, which setup treats as a
        // failure.
        for (int i = 0; i < faceCount; ++i) {
            ByteBuffer modelBuffer = loadBuffer(sources.get(i));
            if (modelBuffer != null) {
                // A loaded model starts enabled; a global distortion gets a fixed state and a
                // local one a switchable state.
                states[i] = DistortionState.create(!sources.get(i).global, true);
                // Each face gets its own intermediate array of the size the engine reports, handed
                // to the filter after SetFaceDistortionModel.
                byte[] medium = new byte[size];
                helper.venusWriteLock.lock();
                try {
                    helper.venus.SetFaceDistortionModel(modelBuffer, medium, i);
                } finally {
                    helper.venusWriteLock.unlock();
                }
                helper.filter.setFaceDistortionIntermediate(medium, i);
                noValid = false;
            } else {
                states[i] = DistortionState.create(false, false);
            }
        }
        // Fails only when no face at all had a loadable model.
        if (noValid) {
            throw new IllegalStateException("no valid buffer been set");
        }
    }

    /**
     * An empty path, as in a placeholder source, or a failed mapping yields null.
     */
    private static ByteBuffer loadBuffer(DistortionSource source) {
        final String path = source.path;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return Files.map(new File(path));
        } catch (Throwable e) {
            Log.e("FaceDistortionHelper", "Files.map() failed.", e);
        }
        return null;
    }

    private int getIntermediateSize() {
        final MutableInteger size = new MutableInteger();
        helper.venusWriteLock.lock();
        try {
            // A false return from the engine becomes a RuntimeException, which sends setup down
            // its failure path.
            if (!helper.venus.GetFaceDistortionIntermediateSize(size)) {
                throw new RuntimeException("get intermediate size failed");
            }
        } finally {
            helper.venusWriteLock.unlock();
        }
        return size.value;
    }

    /**
     * Pushes the current per-face flags, then turns the face distortion feature on.
     */
    private void enableFeature() {
        pushFlags();
        helper.filter.SetFeatureEnablement(CLMakeupLiveFilter.MakeupLiveFeatures.FACE_DISTORTION, true);
    }

    private void disableFeature() {
        pushFlags();
        helper.filter.SetFeatureEnablement(CLMakeupLiveFilter.MakeupLiveFeatures.FACE_DISTORTION, false);
    }

    void enableFace(int faceIndex) {
        states[faceIndex].setEnabled(true);
        pushFlags();
    }

    void disableFace(int faceIndex) {
        states[faceIndex].setEnabled(false);
        pushFlags();
    }

    /**
     * Copies every face's state into the shared array: with face 0 local and disabled and face 1
     * global and enabled, flags becomes [false, true].
     */
    private void pushFlags() {
        for (int i = 0; i < faceCount; ++i) {
            flags[i] = states[i].isEnabled();
        }
        synchronized (helper.lock) {
            helper.filter.setFaceDistortionFlags(flags);
        }
    }

    /**
     * Returns the shared array itself, which later pushFlags calls overwrite.
     */
    boolean[] getFlags() {
        return flags;
    }

    /**
     * One source per template entry, in order; NULL entries and entries with an empty file name
     * get a placeholder with an empty path.
     */
    private static List<DistortionSource> buildSources(FunStickerTemplate template) {
        final List<DistortionSource> list = new ArrayList<>();
        for (FunStickerTemplate.FaceDistortion fd : template.getFaceDistortions()) {
            if (fd != FunStickerTemplate.FaceDistortion.NULL && !TextUtils.isEmpty(fd.getFileName())) {
                list.add(new DistortionSource(fd.getFilePath(template.getRootFolder()), fd.isGlobal()));
            } else {
                list.add(new DistortionSource());
            }
        }
        return list;
    }

    static final class DistortionSource {
        final String path;
        final boolean global;

        /**
         * Placeholder source with an empty path, marked global, so loadBuffer returns null for it.
         */
        DistortionSource() {
            this("", true);
        }

        DistortionSource(String path, boolean global) {
            this.path = path;
            this.global = global;
        }
    }

    /**
     * create returns a MutableState when mutable is true, otherwise a FixedState, whose setEnabled
     * ignores the value.
     */
    private abstract static class DistortionState {
        public static DistortionState create(boolean mutable, boolean enabled) {
            return mutable ? new MutableState(enabled) : new FixedState(enabled);
        }

        public abstract boolean isEnabled();
        public abstract void setEnabled(boolean v);

        private static final class MutableState extends DistortionState {
            private boolean enabled;

            private MutableState(boolean enabled) {
                this.enabled = enabled;
            }

            @Override public boolean isEnabled() {
                return enabled;
            }

            @Override public void setEnabled(boolean v) {
                this.enabled = v;
            }
        }

        private static final class FixedState extends DistortionState {
            private final boolean enabled;

            private FixedState(boolean enabled) {
                this.enabled = enabled;
            }

            @Override public boolean isEnabled() {
                return enabled;
            }

            @Override public void setEnabled(boolean v) {
                /* this is a fixed state, nothing to do */
            }
        }
    }
}

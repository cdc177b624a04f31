/*
 * Keeps snapshots of the live makeup-camera settings, each refreshed by a single update() call
 * that reads a LiveSettingCtrl and overwrites the object's own fields. Reshape stores an enabled
 * flag and an intensity for each face, eye, lip and nose adjustment, and writes 0 for any
 * adjustment the controller reports as disabled. Eyebrow holds one immutable Setting: the
 * controller's eyebrow setting when EYE_BROW is enabled, and a shared all-zero default otherwise.
 * Fields reflect the controller only as of the last update(), so callers must refresh before
 * reading if the controller may have changed.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.perfectlib.jniproxy.VN_EyebrowMode;
import com.renvivel.perfectlib.ymk.model.BeautyMode;

/**
 * Marked functional so a lambda can stand in as an update step; the annotation makes the compiler
 * reject a second abstract method.
 */
@FunctionalInterface
public interface LiveParameters {
    /**
     * Implementations here re-read their LiveSettingCtrl on every call and overwrite every stored
     * value, so nothing from a previous call survives.
     */
    void update();

    /**
     * Flat record of reshape flags and intensities, exposed as package-visible fields for direct
     * reading. An intensity is nonzero only when its own mode is enabled, so a reader can use the
     * intensity without checking any flag.
     */
    final class Reshape implements LiveParameters {

        // face
        boolean is_face_reshape_enabled;
        boolean is_face_width_enabled;
        boolean is_cheekbones_enabled;
        boolean is_chin_length_enabled;
        boolean is_chin_reshape_enabled;
        boolean is_jaw_enabled;

        /**
         * For the split adjustments (face reshape, chin reshape, eye size, lip height) the base,
         * left/upper and right/lower values are kept separately, while the matching flag covers
         * all three.
         */
        int face_reshape_intensity;
        int face_reshape_left_intensity;
        int face_reshape_right_intensity;
        int cheekbones_intensity;
        int chin_length_intensity;
        int chin_reshape_intensity;
        int chin_reshape_left_intensity;
        int chin_reshape_right_intensity;
        int face_width_intensity;
        int jaw_intensity;

        // eye
        boolean is_enlarge_eye_enabled; // EYE_SIZE
        boolean is_eye_distance_enabled;
        boolean is_eye_height_enabled;
        boolean is_eye_slant_enabled;
        boolean is_eye_width_enabled;
        int enlarge_eye_intensity;
        int enlarge_eye_left_intensity;
        int enlarge_eye_right_intensity;
        int eye_distance_intensity;
        int eye_height_intensity;
        int eye_slant_intensity;
        int eye_width_intensity;

        // lip
        boolean is_mouth_height_enabled;
        boolean is_mouth_size_enabled;
        boolean is_mouth_width_enabled;
        boolean is_mshaped_lip_enabled;

        int mouth_height_intensity;
        int mouth_height_upper_intensity;
        int mouth_height_lower_intensity;
        int mouth_size_intensity;
        int mouth_width_intensity;
        int mshaped_lip_intensity;

        // nose
        boolean is_nose_bridge_width_enabled;
        boolean is_nose_length_enabled;
        boolean is_nose_size_enabled;
        boolean is_nose_tip_enabled;
        boolean is_nose_tip_width_enabled;
        boolean is_nose_wing_enabled;

        int nose_bridge_width_intensity;
        int nose_length_intensity;
        int nose_size_intensity;
        int nose_tip_intensity;
        int nose_tip_width_intensity;
        int nose_wing_intensity;

        /**
         * Single source for every value; it is queried afresh on each update() and nothing else is
         * cached.
         */
        final LiveSettingCtrl liveSettingCtrl;

        /**
         * All flags stay false and all intensities 0 until the first update().
         */
        public Reshape(LiveSettingCtrl liveSettingCtrl) {
            this.liveSettingCtrl = liveSettingCtrl;
        }

        @Override
        public void update() {
            // The four steps write disjoint fields, so their order does not affect the result.
            updateFace();
            updateEye();
            updateLip();
            updateNose();
        }

        private void updateFace() {
            final boolean enabledFaceReshape = liveSettingCtrl.isEnabled(BeautyMode.FACE_RESHAPE);
            final boolean enabledFaceReshapeLeft = liveSettingCtrl.isEnabled(BeautyMode.FACE_RESHAPE_LEFT);
            final boolean enabledFaceReshapeRight = liveSettingCtrl.isEnabled(BeautyMode.FACE_RESHAPE_RIGHT);

            // The flag is the OR of the three modes: with only FACE_RESHAPE_LEFT enabled,
            // is_face_reshape_enabled is true, face_reshape_intensity and the right intensity are
            // 0, and only the left intensity is read from the controller.
            is_face_reshape_enabled = enabledFaceReshape || enabledFaceReshapeLeft || enabledFaceReshapeRight;
            // getReshapeIntensity is called only for enabled modes; a disabled mode gets 0,
            // replacing whatever the previous update stored.
            face_reshape_intensity = enabledFaceReshape ? liveSettingCtrl.getReshapeIntensity(BeautyMode.FACE_RESHAPE) : 0;
            face_reshape_left_intensity = enabledFaceReshapeLeft ? liveSettingCtrl.getReshapeIntensity(BeautyMode.FACE_RESHAPE_LEFT) : 0;
            face_reshape_right_intensity = enabledFaceReshapeRight ? liveSettingCtrl.getReshapeIntensity(BeautyMode.FACE_RESHAPE_RIGHT) : 0;

            is_cheekbones_enabled = liveSettingCtrl.isEnabled(BeautyMode.FACE_CHEEKBONE);
            cheekbones_intensity = is_cheekbones_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.FACE_CHEEKBONE) : 0;

            is_chin_length_enabled = liveSettingCtrl.isEnabled(BeautyMode.CHIN_LENGTH);
            chin_length_intensity = is_chin_length_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.CHIN_LENGTH) : 0;

            final boolean enabledChinReshape = liveSettingCtrl.isEnabled(BeautyMode.CHIN_RESHAPE);
            final boolean enabledChinReshapeLeft = liveSettingCtrl.isEnabled(BeautyMode.CHIN_RESHAPE_LEFT);
            final boolean enabledChinReshapeRight = liveSettingCtrl.isEnabled(BeautyMode.CHIN_RESHAPE_RIGHT);

            // Same three-way pattern as face reshape: the flag is set if any chin reshape mode is
            // on, each intensity only from its own mode.
            is_chin_reshape_enabled = enabledChinReshape || enabledChinReshapeLeft || enabledChinReshapeRight;
            chin_reshape_intensity = enabledChinReshape ? liveSettingCtrl.getReshapeIntensity(BeautyMode.CHIN_RESHAPE) : 0;
            chin_reshape_left_intensity = enabledChinReshapeLeft ? liveSettingCtrl.getReshapeIntensity(BeautyMode.CHIN_RESHAPE_LEFT) : 0;
            chin_reshape_right_intensity = enabledChinReshapeRight ? liveSettingCtrl.getReshapeIntensity(BeautyMode.CHIN_RESHAPE_RIGHT) : 0;

            is_face_width_enabled = liveSettingCtrl.isEnabled(BeautyMode.FACE_WIDTH);
            face_width_intensity = is_face_width_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.FACE_WIDTH) : 0;

            is_jaw_enabled = liveSettingCtrl.isEnabled(BeautyMode.FACE_JAW);
            jaw_intensity = is_jaw_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.FACE_JAW) : 0;
        }

        private void updateEye() {
            final boolean enabledEyeSize = liveSettingCtrl.isEnabled(BeautyMode.EYE_SIZE);
            final boolean enabledEyeSizeLeft = liveSettingCtrl.isEnabled(BeautyMode.EYE_SIZE_LEFT);
            final boolean enabledEyeSizeRight = liveSettingCtrl.isEnabled(BeautyMode.EYE_SIZE_RIGHT);

            // The EYE_SIZE modes feed the enlarge_eye fields, again with the flag as the OR of the
            // base, left and right modes.
            is_enlarge_eye_enabled = enabledEyeSize || enabledEyeSizeLeft || enabledEyeSizeRight;
            enlarge_eye_intensity = enabledEyeSize ? liveSettingCtrl.getReshapeIntensity(BeautyMode.EYE_SIZE) : 0;
            enlarge_eye_left_intensity = enabledEyeSizeLeft ? liveSettingCtrl.getReshapeIntensity(BeautyMode.EYE_SIZE_LEFT) : 0;
            enlarge_eye_right_intensity = enabledEyeSizeRight ? liveSettingCtrl.getReshapeIntensity(BeautyMode.EYE_SIZE_RIGHT) : 0;

            is_eye_distance_enabled = liveSettingCtrl.isEnabled(BeautyMode.EYE_DISTANCE);
            eye_distance_intensity = is_eye_distance_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.EYE_DISTANCE) : 0;

            is_eye_height_enabled = liveSettingCtrl.isEnabled(BeautyMode.EYE_HEIGHT);
            eye_height_intensity = is_eye_height_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.EYE_HEIGHT) : 0;

            is_eye_slant_enabled = liveSettingCtrl.isEnabled(BeautyMode.EYE_SLANT);
            eye_slant_intensity = is_eye_slant_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.EYE_SLANT) : 0;

            is_eye_width_enabled = liveSettingCtrl.isEnabled(BeautyMode.EYE_WIDTH);
            eye_width_intensity = is_eye_width_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.EYE_WIDTH) : 0;
        }

        private void updateLip() {
            final boolean enabledLipHeight = liveSettingCtrl.isEnabled(BeautyMode.LIP_HEIGHT);
            final boolean enabledLipHeightUpper = liveSettingCtrl.isEnabled(BeautyMode.LIP_HEIGHT_UPPER);
            final boolean enabledLipHeightLower = liveSettingCtrl.isEnabled(BeautyMode.LIP_HEIGHT_LOWER);

            // Lip height splits into upper and lower instead of left and right, and its values
            // land in the mouth_height fields.
            is_mouth_height_enabled = enabledLipHeight || enabledLipHeightUpper || enabledLipHeightLower;
            mouth_height_intensity = enabledLipHeight ? liveSettingCtrl.getReshapeIntensity(BeautyMode.LIP_HEIGHT) : 0;
            mouth_height_upper_intensity = enabledLipHeightUpper ? liveSettingCtrl.getReshapeIntensity(BeautyMode.LIP_HEIGHT_UPPER) : 0;
            mouth_height_lower_intensity = enabledLipHeightLower ? liveSettingCtrl.getReshapeIntensity(BeautyMode.LIP_HEIGHT_LOWER) : 0;

            is_mouth_size_enabled = liveSettingCtrl.isEnabled(BeautyMode.LIP_SIZE);
            mouth_size_intensity = is_mouth_size_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.LIP_SIZE) : 0;

            is_mouth_width_enabled = liveSettingCtrl.isEnabled(BeautyMode.LIP_WIDTH);
            mouth_width_intensity = is_mouth_width_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.LIP_WIDTH) : 0;

            // LIP_PEAK feeds the mshaped_lip fields; the field names do not follow the mode names
            // here.
            is_mshaped_lip_enabled = liveSettingCtrl.isEnabled(BeautyMode.LIP_PEAK);
            mshaped_lip_intensity = is_mshaped_lip_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.LIP_PEAK) : 0;
        }

        private void updateNose() {
            // Nose adjustments have no split variants. Note the mapping NOSE_BRIDGE to
            // nose_bridge_width and NOSE_WIDTH to nose_tip_width.
            is_nose_bridge_width_enabled = liveSettingCtrl.isEnabled(BeautyMode.NOSE_BRIDGE);
            nose_bridge_width_intensity = is_nose_bridge_width_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.NOSE_BRIDGE) : 0;

            is_nose_length_enabled = liveSettingCtrl.isEnabled(BeautyMode.NOSE_LENGTH);
            nose_length_intensity = is_nose_length_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.NOSE_LENGTH) : 0;

            is_nose_size_enabled = liveSettingCtrl.isEnabled(BeautyMode.NOSE_SIZE);
            nose_size_intensity = is_nose_size_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.NOSE_SIZE) : 0;

            is_nose_tip_enabled = liveSettingCtrl.isEnabled(BeautyMode.NOSE_TIP);
            nose_tip_intensity = is_nose_tip_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.NOSE_TIP) : 0;

            is_nose_tip_width_enabled = liveSettingCtrl.isEnabled(BeautyMode.NOSE_WIDTH);
            nose_tip_width_intensity = is_nose_tip_width_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.NOSE_WIDTH) : 0;

            is_nose_wing_enabled = liveSettingCtrl.isEnabled(BeautyMode.NOSE_WING);
            nose_wing_intensity = is_nose_wing_enabled ? liveSettingCtrl.getReshapeIntensity(BeautyMode.NOSE_WING) : 0;
        }
    }

    /**
     * Snapshot of the eyebrow look, replaced as a whole on each update() rather than changed field
     * by field.
     */
    final class Eyebrow implements LiveParameters {
        final LiveSettingCtrl liveSettingCtrl;
        /**
         * Starts at DEFAULT so getSetting() returns a usable object even before the first
         * update().
         */
        private Setting setting = Setting.DEFAULT;

        public Eyebrow(LiveSettingCtrl liveSettingCtrl) {
            this.liveSettingCtrl = liveSettingCtrl;
        }

        @Override
        public void update() {
            // When eyebrows are disabled the setting falls back to DEFAULT instead of keeping the
            // last controller value, so turning the effect off returns to the original-mode,
            // all-zero state.
            if (liveSettingCtrl.isEnabled(BeautyMode.EYE_BROW)) {
                setting = liveSettingCtrl.getEyebrowSetting();
            } else {
                setting = Setting.DEFAULT;
            }
        }

        /**
         * Returns the held reference itself; because every Setting field is final, a caller's copy
         * cannot change, though a later update() may swap in a different object.
         */
        public Setting getSetting() {
            return setting;
        }

        /**
         * Immutable value object: every field is final and set once in the constructor.
         */
        public static final class Setting {

            /**
             * Shared by every Eyebrow instance as the off state: original mode, zero for every
             * number and false for both flags.
             */
            static final Setting DEFAULT = new Setting(
                    VN_EyebrowMode.EYEBROW_ORIGINAL_MODE, // mode
                    0, // intensity
                    0, // positionX
                    0, // positionY
                    0, // thickness
                    0, // curvature
                    0, // definition
                    0, // oversizedRatio
                    0, // headLocation
                    0, // tailLocation
                    false, // isGoldenRatio
                    false // isMatchOriginalThickness
            );

            public final VN_EyebrowMode mode;
            public final int intensity;
            public final int positionX;
            public final int positionY;
            public final int thickness;
            public final int curvature;
            public final int definition;
            public final int oversizedRatio;
            public final int headLocation;
            public final int tailLocation;
            public final boolean isGoldenRatio;
            public final boolean isMatchOriginalThickness;

            /**
             * Package-private, so only code in this package builds settings; values are stored as
             * given with no range checks.
             */
            Setting(VN_EyebrowMode mode,
                            int intensity,
                            int positionX,
                            int positionY,
                            int thickness,
                            int curvature,
                            int definition,
                            int oversizedRatio,
                            int headLocation,
                            int tailLocation,
                            boolean isGoldenRatio,
                            boolean isMatchOriginalThickness) {

                this.mode = mode;
                this.intensity = intensity;
                this.positionX = positionX;
                this.positionY = positionY;
                this.thickness = thickness;
                this.curvature = curvature;
                this.definition = definition;
                this.oversizedRatio = oversizedRatio;
                this.headLocation = headLocation;
                this.tailLocation = tailLocation;
                this.isGoldenRatio = isGoldenRatio;
                this.isMatchOriginalThickness = isMatchOriginalThickness;
            }

            /**
             * These getters mirror the public fields; mode and intensity have no getters and are
             * read through the fields directly.
             */
            public int getPositionX() {
                return positionX;
            }

            public int getPositionY() {
                return positionY;
            }

            public int getThickness() {
                return thickness;
            }

            public int getCurvature() {
                return curvature;
            }

            public int getDefinition() {
                return definition;
            }

            public int getOversizedRatio() {
                return oversizedRatio;
            }

            public int getHeadLocation() {
                return headLocation;
            }

            public int getTailLocation() {
                return tailLocation;
            }

            public boolean isGoldenRatio() {
                return isGoldenRatio;
            }

            public boolean isMatchOriginalThickness() {
                return isMatchOriginalThickness;
            }
        }
    }
}

package com.renvivel.perfectlib;

import android.graphics.PointF;
import android.view.Surface;

import com.torletro.clgpuimage.CLShowAlignFilter;

import java.util.Collections;
import java.util.List;

/**
 * FaceAlignmentData presents the facial feature information of the face in the captured bitmap.
 *
 * @see FaceData
 */
public abstract class FaceAlignmentData {

    /**
     * Shared by every fromAlignData call that has no usable data.
     */
    private static final FaceAlignmentData invalid = new Invalid();

    /**
     * Null input and data flagged invalid both return the shared instance, so isValid() is false
     * and the feature points are empty.
     */
    static FaceAlignmentData fromAlignData(CLShowAlignFilter.ShowAlignData showAlignData) {
        if (showAlignData == null || !showAlignData.m_is_data_valid) {
            return invalid;
        } else {
            return new Impl(showAlignData);
        }
    }

    /**
     * Whether the facial feature information is provided
     * @return whether the information is provided
     */
    public abstract boolean isValid();

    /**
     * Get the feature points which contains the coordinates of the facial feature positions.
     * The returned list will be empty if the data is not valid.
     *
     * @return the feature points of the face or an empty list if not detected
     */
    public abstract List<PointF> getFeaturePoints();

    /**
     * Get the rotation of this alignment data.
     * @return the rotation
     */
    public abstract int getRotation();

    /**
     * Private, so Impl and Invalid are the only subclasses.
     */
    private FaceAlignmentData() {
    }

    private static final class Impl extends FaceAlignmentData {

        /**
         * Filled from the caller's data through Copy, so this object holds its own ShowAlignData
         * instance rather than the caller's.
         */
        private final CLShowAlignFilter.ShowAlignData alignData = new CLShowAlignFilter.ShowAlignData();

        Impl(CLShowAlignFilter.ShowAlignData showAlignData) {
            alignData.Copy(showAlignData);
        }

        @Override
        public boolean isValid() {
            return alignData.m_is_data_valid;
        }

        @Override
        public List<PointF> getFeaturePoints() {
            return alignData.m_face_align_data;
        }

        @Override
        public int getRotation() {
            return alignData.rotation;
        }
    }

    private static final class Invalid extends FaceAlignmentData {

        private Invalid() {
        }

        @Override
        public List<PointF> getFeaturePoints() {
            return Collections.emptyList();
        }

        @Override
        public int getRotation() {
            // Without data, this reports no rotation.
            return Surface.ROTATION_0;
        }

        @Override
        public boolean isValid() {
            return false;
        }

    }
}

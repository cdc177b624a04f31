package com.renvivel.perfectlib;

import android.graphics.Rect;

/**
 * FaceData presents the information about the face detected from camera's captured frame or a reference bitmap.
 *
 */
public final class FaceData {

    final Rect faceRect;
    final FaceAlignmentData alignmentData;
    /**
     * Kept apart from the alignment data's own rotation; nothing in this class returns it.
     */
    final int rotation;

    /**
     * Stores the arguments as given, with no null checks.
     */
    FaceData(Rect faceRect, FaceAlignmentData alignmentData, int rotation) {
        this.faceRect = faceRect;
        this.alignmentData = alignmentData;
        this.rotation = rotation;
    }

    /**
     * The bounding box of the face.
     *
     * @return The bounding box of the face.
     */
    public Rect getFaceRect() {
        return faceRect;
    }

    /**
     * Get the alignment data about the face
     *
     * @return the alignment data of the face
     * @see FaceAlignmentData
     */
    public FaceAlignmentData getFaceAlignmentData() {
        return alignmentData;
    }

}

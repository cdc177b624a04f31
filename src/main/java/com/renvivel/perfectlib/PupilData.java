package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.EstimatedPDInfo;

/**
 * The estimated pupil distance of the face.
 */
public final class PupilData {
    /**
     * -1 unless isValid.
     */
    public final float pupilDistance;
    public final boolean isValid;

    PupilData(EstimatedPDInfo info) {
        this.pupilDistance = info.pd;
        this.isValid = info.is_success;
    }
}

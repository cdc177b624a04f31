package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.TrafficLightCheckResult;

/**
 * How good the frame was for the pupil estimate: the face's area and frontality, the lighting
 * and whether the eyes are bare.
 */
public final class PupilQualityCheck {
    public final int faceAreaQuality;
    public final int faceFrontalQuality;
    public final int lightingQuality;
    public final int nakedEyeQuality;
    public final boolean isValid;

    PupilQualityCheck(TrafficLightCheckResult result) {
        this.faceAreaQuality = result.m_face_area_quality;
        this.faceFrontalQuality = result.m_face_frontal_quality;
        this.lightingQuality = result.m_lighting_quality;
        this.nakedEyeQuality = result.m_naked_eye_quality;
        this.isValid = result.m_is_check_result_valid;
    }
}

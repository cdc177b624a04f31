/*
 * Wraps a raw skin-care check result and a bad-lighting report from the camera layer, and turns
 * their numeric codes and scores into public enums. Face area and frontal quality map integer
 * codes, yaw is passed through unchanged, and lighting picks the highest of four problem scores
 * and grades it against two thresholds. Both objects are held by reference and read on every call.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.SkinCare3;

@SuppressWarnings("WeakerAccess")
public final class SkinCareQualityCheck {
    private final SkinCare3.SkinCareCheckResult checkResult;
    private final SkinCare3.BadLightingReport lightingReport;

    SkinCareQualityCheck(SkinCare3.SkinCareCheckResult checkResult, SkinCare3.BadLightingReport lightingReport) {
        this.checkResult = checkResult;
        this.lightingReport = lightingReport;
    }

    public enum FaceAreaQuality {
        UNKNOWN,
        TOO_SMALL,
        OUT_OF_BOUNDARY,
        GOOD,
    }

    public enum FaceFrontalQuality {
        UNKNOWN,
        BAD,
        GOOD,
    }

    public enum LightingQuality {
        UNKNOWN,

        // the following are BAD lighting

        OVER_EXPOSED,
        UNDER_EXPOSED,
        BACKLIGHTING,
        UNEVEN,

        // the following are GOOD lighting

        NORMAL,
        GOOD,
    }

    public FaceAreaQuality getFaceAreaQuality() {
        // Codes 1 to 3 map to the named qualities; 0, negatives and any other code give UNKNOWN.
        switch (checkResult.m_face_area_quality) {
            case 1:
                return FaceAreaQuality.TOO_SMALL;
            case 2:
                return FaceAreaQuality.OUT_OF_BOUNDARY;
            case 3:
                return FaceAreaQuality.GOOD;
            default:
                return FaceAreaQuality.UNKNOWN;
        }
    }

    public FaceFrontalQuality getFaceFrontalQuality() {
        switch (checkResult.m_face_frontal_quality) {
            case 1:
                return FaceFrontalQuality.BAD;
            case 2:
                return FaceFrontalQuality.GOOD;
            default:
                return FaceFrontalQuality.UNKNOWN;
        }
    }

    /**
     * Get face pose (yaw) value in degree.
     */
    public float getFacePoseDegree() {
        return checkResult.m_yaw;
    }

    public LightingQuality getLightingQuality() {
        // An invalid report gives UNKNOWN without looking at any score.
        if (!lightingReport.is_valid) {
            return LightingQuality.UNKNOWN;
        }

        // The scores and problems arrays are parallel, so index i of one must stay paired with
        // index i of the other.
        final float[] scores = {
                lightingReport.backlighting,
                lightingReport.over_exposure,
                lightingReport.under_exposure,
                lightingReport.uneven_lighting,
        };
        final LightingQuality[] problems = {
                LightingQuality.BACKLIGHTING,
                LightingQuality.OVER_EXPOSED,
                LightingQuality.UNDER_EXPOSED,
                LightingQuality.UNEVEN,
        };

        // Starting at 0 means scores at or below zero never win; if all four are, maxScore stays 0
        // and the result is GOOD. The strict comparison keeps the first of equal maxima, so
        // backlighting 0.5 and uneven 0.5 give BACKLIGHTING. Float.compare ranks NaN above every
        // number, so a NaN score wins, fails both thresholds and returns its problem.
        float maxScore = 0;
        int problemIndex = 0;
        for (int i = 0; i < 4; ++i) {
            if (Float.compare(scores[i], maxScore) > 0) {
                maxScore = scores[i];
                problemIndex = i;
            }
        }

        final float NORMAL_THRESHOLD = 0.4f;
        final float GOOD_THRESHOLD = 0.15f;
        // Each bound is exclusive: a max of 0.1 gives GOOD, 0.3 gives NORMAL, and exactly 0.4
        // returns the problem paired with that score.
        if (maxScore < GOOD_THRESHOLD) {
            return LightingQuality.GOOD;
        } else if (maxScore < NORMAL_THRESHOLD) {
            return LightingQuality.NORMAL;
        } else {
            return problems[problemIndex];
        }
    }
}

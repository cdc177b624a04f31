/*
 * Builds SkinCareQualityCheck values from an engine check result and lighting report filled field
 * by field, and checks how the face codes and lighting scores turn into the qualities it reports.
 * Face area codes 0 to 3 and frontal codes 1 to 3 are checked one by one. Lighting is UNKNOWN for
 * an invalid report; otherwise the largest score names the problem, or GOOD or NORMAL when it is
 * low enough.
 */
package com.renvivel.perfectlib;

import static org.junit.Assert.assertEquals;

import com.renvivel.perfectlib.SkinCareQualityCheck.FaceAreaQuality;
import com.renvivel.perfectlib.SkinCareQualityCheck.FaceFrontalQuality;
import com.renvivel.perfectlib.SkinCareQualityCheck.LightingQuality;
import com.renvivel.perfectlib.makeupcam.camera.SkinCare3.BadLightingReport;
import com.renvivel.perfectlib.makeupcam.camera.SkinCare3.SkinCareCheckResult;

import org.junit.Test;

/**
 * The engine's check codes and lighting scores as the quality the view reports.
 */
public class SkinCareQualityCheckTest {
    /**
     * The lighting scores are taken in the order backlighting, over-exposure, under-exposure,
     * uneven lighting; fewer than four values throws ArrayIndexOutOfBoundsException.
     */
    private static SkinCareQualityCheck check(int area, int frontal, boolean valid, float... lighting) {
        final SkinCareCheckResult result = new SkinCareCheckResult();
        result.m_face_area_quality = area;
        result.m_face_frontal_quality = frontal;
        final BadLightingReport report = new BadLightingReport();
        report.is_valid = valid;
        report.backlighting = lighting[0];
        report.over_exposure = lighting[1];
        report.under_exposure = lighting[2];
        report.uneven_lighting = lighting[3];
        return new SkinCareQualityCheck(result, report);
    }

    @Test
    public void faceCodesMapToTheirQualities() {
        assertEquals(FaceAreaQuality.UNKNOWN, check(0, 0, true, 0, 0, 0, 0).getFaceAreaQuality());
        assertEquals(FaceAreaQuality.TOO_SMALL, check(1, 1, true, 0, 0, 0, 0).getFaceAreaQuality());
        assertEquals(FaceAreaQuality.OUT_OF_BOUNDARY, check(2, 1, true, 0, 0, 0, 0).getFaceAreaQuality());
        assertEquals(FaceAreaQuality.GOOD, check(3, 2, true, 0, 0, 0, 0).getFaceAreaQuality());
        assertEquals(FaceFrontalQuality.UNKNOWN, check(3, 3, true, 0, 0, 0, 0).getFaceFrontalQuality());
        assertEquals(FaceFrontalQuality.BAD, check(3, 1, true, 0, 0, 0, 0).getFaceFrontalQuality());
        assertEquals(FaceFrontalQuality.GOOD, check(3, 2, true, 0, 0, 0, 0).getFaceFrontalQuality());
    }

    @Test
    public void theWorstLightingScoreDecidesBelowTheThresholdsGoodOrNormal() {
        // An invalid report gives UNKNOWN even with a high backlighting score.
        assertEquals(LightingQuality.UNKNOWN, check(3, 2, false, 0.9f, 0, 0, 0).getLightingQuality());
        // Largest score 0.14 is still GOOD, and largest score 0.39 is NORMAL.
        assertEquals(LightingQuality.GOOD, check(3, 2, true, 0.1f, 0.14f, 0, 0).getLightingQuality());
        assertEquals(LightingQuality.NORMAL, check(3, 2, true, 0.1f, 0, 0.39f, 0).getLightingQuality());
        // At a tie of 0.5 between backlighting and over-exposure, backlighting is reported.
        assertEquals(LightingQuality.BACKLIGHTING, check(3, 2, true, 0.5f, 0.5f, 0, 0).getLightingQuality());
        assertEquals(LightingQuality.OVER_EXPOSED, check(3, 2, true, 0.1f, 0.6f, 0.5f, 0).getLightingQuality());
        // Under-exposure at 0.4 is named although 0.39 was only NORMAL.
        assertEquals(LightingQuality.UNDER_EXPOSED, check(3, 2, true, 0, 0, 0.4f, 0.2f).getLightingQuality());
        assertEquals(LightingQuality.UNEVEN, check(3, 2, true, 0, 0, 0.4f, 0.7f).getLightingQuality());
    }
}

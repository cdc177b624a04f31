/*
 * Groups the data types of skin analysis: a check result of quality scores, face detection and
 * roll, pitch and yaw angles; a bad-lighting report; holders for per-feature and overall scores;
 * and a listener that receives a check result together with its lighting report. The check result
 * and the lighting report each have a copy constructor that copies every field of the source one
 * by one.
 */
package com.renvivel.perfectlib.makeupcam.camera;

public final class SkinCare3 {

    public static class SkinCareCheckResult {

        public int m_face_area_quality;
        public int m_face_frontal_quality;
        public int m_lighting_quality;
        public int m_naked_eye_quality;
        public int m_face_center_quality;
        public boolean m_is_face_detected;
        public float m_roll;
        public float m_pitch;
        public float m_yaw;

        public SkinCareCheckResult() {
        }

        /**
         * Copies field by field; a null src throws NullPointerException.
         */
        public SkinCareCheckResult(SkinCareCheckResult src) {
            this.m_face_area_quality = src.m_face_area_quality;
            this.m_face_frontal_quality = src.m_face_frontal_quality;
            this.m_lighting_quality = src.m_lighting_quality;
            this.m_naked_eye_quality = src.m_naked_eye_quality;
            this.m_face_center_quality = src.m_face_center_quality;
            this.m_is_face_detected = src.m_is_face_detected;
            this.m_roll = src.m_roll;
            this.m_pitch = src.m_pitch;
            this.m_yaw = src.m_yaw;
        }

    }

    public static class BadLightingReport {

        public boolean is_valid;
        public float backlighting;
        public float over_exposure;
        public float under_exposure;
        public float uneven_lighting;

        public BadLightingReport() {
        }

        /**
         * Copies field by field; a null src throws NullPointerException.
         */
        public BadLightingReport(BadLightingReport src) {
            this.is_valid = src.is_valid;
            this.backlighting = src.backlighting;
            this.over_exposure = src.over_exposure;
            this.under_exposure = src.under_exposure;
            this.uneven_lighting = src.uneven_lighting;
        }
    }

    public static class SkinFeatureReport {
        public int uiScore;
        public float rawScore;
        public String engineFeature;
    }

    public static class OverallReport {
        public int overallScore;
        public int skinAge;
    }

    /**
     * Has a single abstract method, so a lambda can serve as the listener.
     */
    @FunctionalInterface
    public interface SkinCareListener {
        void onSkinAnalyzed(final SkinCareCheckResult result, final BadLightingReport report);
    }
}

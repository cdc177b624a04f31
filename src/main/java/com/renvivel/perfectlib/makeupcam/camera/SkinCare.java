/*
 * Groups the data types used by a skin analysis: a face-check result rating capture quality and
 * head pose, a listener that receives an analysis report together with its check result, a fluent
 * builder that chooses which concerns to show, and the report with per-concern scores, validity
 * flags and ages. Every nested type is a public mutable holder of primitive fields. The copy
 * constructors duplicate each field, so later writes to the source never reach the copy.
 */
package com.renvivel.perfectlib.makeupcam.camera;

public class SkinCare
{
    /**
     * Stores the quality ratings as ints and the head pose as roll, pitch and yaw floats.
     */
    public static class SkinCareCheckResult
    {
        public int m_face_area_quality;
        public int m_face_frontal_quality;
        public int m_lighting_quality;
        public int m_naked_eye_quality;
        public int m_face_center_quality;
        public boolean m_is_face_detected;
        public float m_roll;
        public float m_pitch;
        public float m_yaw;

        public SkinCareCheckResult()
        {
        }

        /**
         * Copies all nine fields by value; a null argument throws NullPointerException.
         */
        public SkinCareCheckResult(final SkinCareCheckResult anotherResult)
        {
            this.m_face_area_quality = anotherResult.m_face_area_quality;
            this.m_face_frontal_quality = anotherResult.m_face_frontal_quality;
            this.m_lighting_quality = anotherResult.m_lighting_quality;
            this.m_naked_eye_quality = anotherResult.m_naked_eye_quality;
            this.m_face_center_quality = anotherResult.m_face_center_quality;
            this.m_is_face_detected = anotherResult.m_is_face_detected;
            this.m_roll = anotherResult.m_roll;
            this.m_pitch = anotherResult.m_pitch;
            this.m_yaw = anotherResult.m_yaw;
        }
    }

    public interface SkinCareListener {
        /**
         * Receives the report and the check result of the same analysis in one call.
         */
        void onSkinAnalyzed(final SkinAnalysisReport processedReport, final SkinCareCheckResult checkResult);
    }

    /**
     * Every flag starts false. create() followed by chained setters, each returning this, builds a
     * set of flags, so create().setIsShowSpot(true) leaves only the spot flag true.
     */
    public static class SkinAnalysisParameters {
        public boolean is_live_mode = false;
        public boolean is_show_wrinkle = false;
        public boolean is_show_spot = false;
        public boolean is_show_texture = false;
        public boolean is_show_dark_circle = false;

        public static SkinAnalysisParameters create() {
            return new SkinAnalysisParameters();
        }

        public SkinAnalysisParameters setIsLiveMode(final boolean is_live_mode) {
            this.is_live_mode = is_live_mode;
            return this;
        }

        public SkinAnalysisParameters setIsShowWrinkle(final boolean is_show_wrinkle) {
            this.is_show_wrinkle = is_show_wrinkle;
            return this;
        }

        public SkinAnalysisParameters setIsShowSpot(final boolean is_show_spot) {
            this.is_show_spot = is_show_spot;
            return this;
        }

        public SkinAnalysisParameters setIsShowTexture(final boolean is_show_texture) {
            this.is_show_texture = is_show_texture;
            return this;
        }

        public SkinAnalysisParameters setIsShowDarkCircle(final boolean is_show_dark_circle) {
            this.is_show_dark_circle = is_show_dark_circle;
            return this;
        }
    }

    /**
     * Each of the four concerns has a float score with its own validity flag and an int report;
     * the total score and both ages are ints.
     */
    public static class SkinAnalysisReport {
        public int report_id;
        public double report_time;
        public boolean is_wrinkle_score_valid;
        public boolean is_spot_score_valid;
        public boolean is_texture_score_valid;
        public boolean is_dark_circle_score_valid;
        public float wrinkle_score;
        public float spot_score;
        public float texture_score;
        public float dark_circle_score;
        public int wrinkle_report;
        public int spot_report;
        public int texture_report;
        public int dark_circle_report;
        public int total_score;
        public int skin_age;
        public int predicted_age;

        public SkinAnalysisReport() {
        }

        /**
         * Copies every field by value, so the copy is fully independent of the source.
         */
        public SkinAnalysisReport(final SkinAnalysisReport anotherReport)
        {
            this.report_id = anotherReport.report_id;
            this.report_time = anotherReport.report_time;
            this.is_wrinkle_score_valid = anotherReport.is_wrinkle_score_valid;
            this.is_spot_score_valid = anotherReport.is_spot_score_valid;
            this.is_texture_score_valid = anotherReport.is_texture_score_valid;
            this.is_dark_circle_score_valid = anotherReport.is_dark_circle_score_valid;
            this.wrinkle_score = anotherReport.wrinkle_score;
            this.spot_score = anotherReport.spot_score;
            this.texture_score = anotherReport.texture_score;
            this.dark_circle_score = anotherReport.dark_circle_score;
            this.wrinkle_report = anotherReport.wrinkle_report;
            this.spot_report = anotherReport.spot_report;
            this.texture_report = anotherReport.texture_report;
            this.dark_circle_report = anotherReport.dark_circle_report;
            this.total_score = anotherReport.total_score;
            this.skin_age = anotherReport.skin_age;
            this.predicted_age = anotherReport.predicted_age;
        }
    }
}

/*
 * Follows the same shape as SkinCare with these differences: a fine-line concern is added, each
 * concern's result is split into raw and report floats, and total_score is a float. The listener
 * here receives the check result with a bad-lighting report instead of an analysis report. The
 * parameters have no live-mode flag, and their setters are named showX.
 */
package com.renvivel.perfectlib.makeupcam.camera;

public class SkinCare2
{
    /**
     * Has the same fields as SkinCare.SkinCareCheckResult but is a separate type, so one cannot be
     * passed where the other is expected.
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

    /**
     * A validity flag plus four float lighting measures: backlighting, over-exposure,
     * under-exposure and uneven lighting.
     */
    public static class BadLightingReport
    {
        public boolean is_valid;
        public float backlighting;
        public float over_exposure;
        public float under_exposure;
        public float uneven_lighting;

        public BadLightingReport()
        {
        }

        /**
         * Copies all five fields by value; a null argument throws NullPointerException.
         */
        public BadLightingReport(final BadLightingReport anotherReport)
        {
            this.is_valid = anotherReport.is_valid;
            this.backlighting = anotherReport.backlighting;
            this.over_exposure = anotherReport.over_exposure;
            this.under_exposure = anotherReport.under_exposure;
            this.uneven_lighting = anotherReport.uneven_lighting;
        }
    }

    public interface SkinCareListener {
        /**
         * The callback carries no analysis report, only the face check and the lighting report.
         */
        void onSkinAnalyzed(final SkinCareCheckResult checkResult, final BadLightingReport report);
    }

    /**
     * All five flags start false. Each showX call sets one flag and returns this, so calls can be
     * chained after create().
     */
    public static class SkinAnalysisParameters {
        public boolean is_show_wrinkle = false;
        public boolean is_show_fineline = false;
        public boolean is_show_spot = false;
        public boolean is_show_texture = false;
        public boolean is_show_dark_circle = false;

        public static SkinAnalysisParameters create() {
            return new SkinAnalysisParameters();
        }

        public SkinAnalysisParameters showWrinkle(final boolean is_show_wrinkle) {
            this.is_show_wrinkle = is_show_wrinkle;
            return this;
        }

        public SkinAnalysisParameters showFineLine(final boolean is_show_fineline) {
            this.is_show_fineline = is_show_fineline;
            return this;
        }

        public SkinAnalysisParameters showSpot(final boolean is_show_spot) {
            this.is_show_spot = is_show_spot;
            return this;
        }

        public SkinAnalysisParameters showTexture(final boolean is_show_texture) {
            this.is_show_texture = is_show_texture;
            return this;
        }

        public SkinAnalysisParameters showDarkCircle(final boolean is_show_dark_circle) {
            this.is_show_dark_circle = is_show_dark_circle;
            return this;
        }
    }

    /**
     * Each of the five concerns has a validity flag, a raw float and a report float; total_score
     * is a float here, while the two ages stay ints.
     */
    public static class SkinAnalysisReport {
        public int report_id;
        public double report_time;
        public boolean is_wrinkle_score_valid;
        public boolean is_fineline_score_valid;
        public boolean is_spot_score_valid;
        public boolean is_texture_score_valid;
        public boolean is_dark_circle_score_valid;
        public float wrinkle_raw;
        public float fineline_raw;
        public float spot_raw;
        public float texture_raw;
        public float dark_circle_raw;
        public float wrinkle_report;
        public float fineline_report;
        public float spot_report;
        public float texture_report;
        public float dark_circle_report;
        public float total_score;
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
            this.is_fineline_score_valid = anotherReport.is_fineline_score_valid;
            this.is_spot_score_valid = anotherReport.is_spot_score_valid;
            this.is_texture_score_valid = anotherReport.is_texture_score_valid;
            this.is_dark_circle_score_valid = anotherReport.is_dark_circle_score_valid;
            this.wrinkle_raw = anotherReport.wrinkle_raw;
            this.fineline_raw = anotherReport.fineline_raw;
            this.spot_raw = anotherReport.spot_raw;
            this.texture_raw = anotherReport.texture_raw;
            this.dark_circle_raw = anotherReport.dark_circle_raw;
            this.wrinkle_report = anotherReport.wrinkle_report;
            this.fineline_report = anotherReport.fineline_report;
            this.spot_report = anotherReport.spot_report;
            this.texture_report = anotherReport.texture_report;
            this.dark_circle_report = anotherReport.dark_circle_report;
            this.total_score = anotherReport.total_score;
            this.skin_age = anotherReport.skin_age;
            this.predicted_age = anotherReport.predicted_age;
        }
    }
}

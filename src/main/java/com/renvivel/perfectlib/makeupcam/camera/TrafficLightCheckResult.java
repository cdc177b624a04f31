/*
 * Holds four face-check quality scores and a flag for whether the result is valid.
 */
package com.renvivel.perfectlib.makeupcam.camera;

public final class TrafficLightCheckResult {
    public int m_face_area_quality;
    public int m_face_frontal_quality;
    public int m_lighting_quality;
    public int m_naked_eye_quality;
    public boolean m_is_check_result_valid;
}

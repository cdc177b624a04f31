package com.torletro.clgpuimage;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the face alignment overlay, present for
 * its alignment data.
 */
public class CLShowAlignFilter extends GPUImageFilter {
    /**
     * A face's feature points and the rotation they were found at.
     */
    public static final class ShowAlignData {
        public int rotation;
        public List<PointF> m_face_align_data = Collections.emptyList();
        public boolean m_is_data_valid;

        /**
         * Copies src, with its own list of its own points.
         */
        public void Copy(ShowAlignData src) {
            rotation = src.rotation;
            m_is_data_valid = src.m_is_data_valid;
            final List<PointF> points = new ArrayList<>(src.m_face_align_data.size());
            for (PointF point : src.m_face_align_data) {
                points.add(new PointF(point.x, point.y));
            }
            m_face_align_data = points;
        }
    }
}

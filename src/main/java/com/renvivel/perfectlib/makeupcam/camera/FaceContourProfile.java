/*
 * Holds a byte buffer with width, height, row stride and a region-of-interest origin, sized on
 * demand or filled as a 16 by 16 placeholder.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.graphics.Point;

import java.util.Arrays;

public class FaceContourProfile {
    public byte[] m_data = null;
    public Point m_roi_start = new Point( 0, 0);
    public int m_width = 0;
    public int m_height = 0;
    public int m_stride = 0;

    FaceContourProfile() {}

    public void AllocByteArray(int width, int height, int stride) {
        // Reallocates, dropping old contents, only when a dimension changes; the buffer is stride
        // times height bytes, so a first call with all zeros leaves m_data null.
        if (m_width != width || m_height != height || m_stride != stride) {
            m_width = width;
            m_height = height;
            m_stride = stride;
            m_data = new byte[m_stride * m_height];
        }
    }
    public void InitWithDummyData() {
        m_width = m_height = m_stride = 16;
        m_data = new byte[m_width * m_height];
        Arrays.fill(m_data, (byte)2);
        m_roi_start = new Point( 0, 0);
    }
}

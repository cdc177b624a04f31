package com.renvivel.common.opengl;

import android.opengl.GLES20;

/**
 * A saved GL blend state (GL_BLEND on or off and the blend factors), to put back after drawing.
 */
public final class BlendState {
    private final boolean enabled;
    private final int srcRgb;
    private final int dstRgb;
    private final int srcAlpha;
    private final int dstAlpha;

    private BlendState() {
        enabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
        srcRgb = getInteger(GLES20.GL_BLEND_SRC_RGB);
        dstRgb = getInteger(GLES20.GL_BLEND_DST_RGB);
        srcAlpha = getInteger(GLES20.GL_BLEND_SRC_ALPHA);
        dstAlpha = getInteger(GLES20.GL_BLEND_DST_ALPHA);
    }

    private static int getInteger(int name) {
        final int[] value = new int[1];
        GLES20.glGetIntegerv(name, value, 0);
        return value[0];
    }

    private static void setEnabled(boolean enable) {
        if (enable) {
            GLES20.glEnable(GLES20.GL_BLEND);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Saves the current state, then turns blending on or off and sets one pair of factors for
     * colour and alpha (glBlendFunc).
     *
     * @return the state before the change
     */
    public static BlendState replaceSimple(boolean enable, int sfactor, int dfactor) {
        final BlendState saved = new BlendState();
        setEnabled(enable);
        GLES20.glBlendFunc(sfactor, dfactor);
        return saved;
    }

    /**
     * Puts this saved state back.
     */
    public void restore() {
        setEnabled(enabled);
        GLES20.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }
}

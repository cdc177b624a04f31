package com.renvivel.common.debug.opengl;

import android.opengl.GLES20;

import com.renvivel.common.opengl.GLMoreUtils;

/**
 * GL calls followed by a report of the GL errors they raised.
 */
public final class GLCallWrapper {
    private GLCallWrapper() {
    }

    public static void deleteTextures(int n, int[] textures, int offset) {
        GLES20.glDeleteTextures(n, textures, offset);
        GLMoreUtils.reportErrors("glDeleteTextures");
    }
}

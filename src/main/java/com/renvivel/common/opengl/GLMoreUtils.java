package com.renvivel.common.opengl;

import android.opengl.GLES20;
import android.opengl.GLU;

import com.renvivel.common.utility.Log;

/**
 * GL error helpers. glGetError returns one pending error per call, so each helper drains them
 * all. They need a current GL context.
 */
public final class GLMoreUtils {
    private static final String TAG = "GLMoreUtils";

    private GLMoreUtils() {
    }

    /**
     * The name of a GL error code, e.g. "out of memory" for GL_OUT_OF_MEMORY.
     */
    public static String getErrorString(int error) {
        return GLU.gluErrorString(error);
    }

    /**
     * Logs every pending GL error, tagged with op.
     */
    public static void reportErrors(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, describe(op, error));
        }
    }

    /**
     * Throws IllegalStateException naming the pending GL errors, if any.
     */
    public static void checkErrors(String op) {
        final StringBuilder errors = new StringBuilder();
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            errors.append(errors.length() == 0 ? "" : "; ").append(describe(op, error));
        }
        if (errors.length() > 0) {
            throw new IllegalStateException(errors.toString());
        }
    }

    private static String describe(String op, int error) {
        return op + " error=0x" + Integer.toHexString(error) + " " + getErrorString(error);
    }
}

package com.torletro.clgpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Uploads one vec2 from the first two entries of values, which must hold at least two floats.
 */
class FloatVec2UniformTask implements Runnable {
    final ShaderFilter owner;
    final int location;
    final float[] values;

    FloatVec2UniformTask(ShaderFilter owner, int location, float[] values) {
        this.owner = owner;
        this.location = location;
        this.values = values;
    }

    @Override
    public void run() {
        GLES20.glUniform2fv(this.location, 1, FloatBuffer.wrap(this.values));
    }
}

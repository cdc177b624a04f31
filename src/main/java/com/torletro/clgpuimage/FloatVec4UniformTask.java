package com.torletro.clgpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Uploads one vec4 from the first four entries of values, which must hold at least four floats.
 */
class FloatVec4UniformTask implements Runnable {
    final ShaderFilter owner;
    final int location;
    final float[] values;

    FloatVec4UniformTask(ShaderFilter owner, int location, float[] values) {
        this.owner = owner;
        this.location = location;
        this.values = values;
    }

    @Override
    public void run() {
        GLES20.glUniform4fv(this.location, 1, FloatBuffer.wrap(this.values));
    }
}

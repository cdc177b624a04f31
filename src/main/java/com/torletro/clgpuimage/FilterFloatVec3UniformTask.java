package com.torletro.clgpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Uploads one vec3 from the first three entries of values, which must hold at least three floats.
 */
class FilterFloatVec3UniformTask implements Runnable {
    final GPUImageFilter owner;
    final int location;
    final float[] values;

    FilterFloatVec3UniformTask(GPUImageFilter owner, int location, float[] values) {
        this.owner = owner;
        this.location = location;
        this.values = values;
    }

    @Override
    public void run() {
        GLES20.glUniform3fv(this.location, 1, FloatBuffer.wrap(this.values));
    }
}

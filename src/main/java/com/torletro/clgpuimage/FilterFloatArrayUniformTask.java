package com.torletro.clgpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Uploads values.length floats as an array uniform starting at location. An empty array gives a
 * count of zero.
 */
class FilterFloatArrayUniformTask implements Runnable {
    final GPUImageFilter owner;
    final int location;
    final float[] values;

    FilterFloatArrayUniformTask(GPUImageFilter owner, int location, float[] values) {
        this.owner = owner;
        this.location = location;
        this.values = values;
    }

    @Override
    public void run() {
        GLES20.glUniform1fv(this.location, this.values.length, FloatBuffer.wrap(this.values));
    }
}

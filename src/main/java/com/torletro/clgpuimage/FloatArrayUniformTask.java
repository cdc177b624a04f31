package com.torletro.clgpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Uploads values.length floats as an array uniform starting at location. An empty array gives a
 * count of zero.
 */
class FloatArrayUniformTask implements Runnable {
    final ShaderFilter owner;
    final int location;
    final float[] values;

    FloatArrayUniformTask(ShaderFilter owner, int location, float[] values) {
        this.owner = owner;
        this.location = location;
        this.values = values;
    }

    @Override
    public void run() {
        GLES20.glUniform1fv(this.location, this.values.length, FloatBuffer.wrap(this.values));
    }
}

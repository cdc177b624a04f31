package com.torletro.clgpuimage;

import android.opengl.GLES20;

/**
 * Sets a float uniform at location in whichever program is current when the task runs.
 */
class FloatUniformTask implements Runnable {
    final ShaderFilter owner;
    final int location;
    final float value;

    FloatUniformTask(ShaderFilter owner, int location, float value) {
        this.owner = owner;
        this.location = location;
        this.value = value;
    }

    @Override
    public void run() {
        GLES20.glUniform1f(this.location, this.value);
    }
}

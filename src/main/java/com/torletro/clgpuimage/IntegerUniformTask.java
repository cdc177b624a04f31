package com.torletro.clgpuimage;

import android.opengl.GLES20;

/**
 * Sets an int uniform at location in whichever program is current when the task runs.
 */
class IntegerUniformTask implements Runnable {
    final ShaderFilter owner;
    final int location;
    final int value;

    IntegerUniformTask(ShaderFilter owner, int location, int value) {
        this.owner = owner;
        this.location = location;
        this.value = value;
    }

    @Override
    public void run() {
        GLES20.glUniform1i(this.location, this.value);
    }
}

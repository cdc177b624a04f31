package com.torletro.clgpuimage;

import android.opengl.GLES20;

/**
 * Sets an int uniform at location in whichever program is current when the task runs.
 */
class FilterIntegerUniformTask implements Runnable {
    final GPUImageFilter owner;
    final int location;
    final int value;

    FilterIntegerUniformTask(GPUImageFilter owner, int location, int value) {
        this.owner = owner;
        this.location = location;
        this.value = value;
    }

    @Override
    public void run() {
        GLES20.glUniform1i(this.location, this.value);
    }
}

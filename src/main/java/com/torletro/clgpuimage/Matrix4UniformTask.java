package com.torletro.clgpuimage;

import android.opengl.GLES20;

/**
 * Uploads one 4x4 matrix, not transposed, from the first sixteen entries of matrix.
 */
class Matrix4UniformTask implements Runnable {
    final ShaderFilter owner;
    final int location;
    final float[] matrix;

    Matrix4UniformTask(ShaderFilter owner, int location, float[] matrix) {
        this.owner = owner;
        this.location = location;
        this.matrix = matrix;
    }

    @Override
    public void run()
    {
        GLES20.glUniformMatrix4fv(this.location, 1, false, this.matrix, 0);
    }
}

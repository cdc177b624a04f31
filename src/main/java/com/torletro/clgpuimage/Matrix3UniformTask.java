package com.torletro.clgpuimage;

import android.opengl.GLES20;

/**
 * Uploads one 3x3 matrix, not transposed, from the first nine entries of matrix.
 */
class Matrix3UniformTask implements Runnable {
    final ShaderFilter owner;
    final int location;
    final float[] matrix;

    Matrix3UniformTask(ShaderFilter owner, int location, float[] matrix) {
        this.owner = owner;
        this.location = location;
        this.matrix = matrix;
    }

    @Override
    public void run()
    {
        GLES20.glUniformMatrix3fv(this.location, 1, false, this.matrix, 0);
    }
}

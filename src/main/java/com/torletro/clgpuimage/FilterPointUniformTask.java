package com.torletro.clgpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

/**
 * Sets a vec2 uniform from a point.
 */
class FilterPointUniformTask implements Runnable {
    final GPUImageFilter owner;
    final PointF point;
    final int location;

    FilterPointUniformTask(GPUImageFilter owner, PointF point, int location) {
        this.owner = owner;
        this.point = point;
        this.location = location;
    }

    @Override
    public void run()
    {
        // x and y are read when the task runs, so later changes to the point before then are
        // uploaded.
        GLES20.glUniform2fv(this.location, 1, new float[]{this.point.x, this.point.y}, 0);
    }
}

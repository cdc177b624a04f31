/*
 * A mutable three-component float point whose coordinates all start at zero.
 */
package com.renvivel.perfectlib.makeupcam.camera;

public final class PointF3D
{
    public float x;
    public float y;
    public float z;

    public PointF3D()
    {
        this.x = 0.0f;
        this.y = 0.0f;
        this.z = 0.0f;
    }
}

/*
 * Mutable per-object parameters. The defaults are mass and length of 1; zero radii, rotation,
 * damping and base offsets; parent index -1; and is_valid false. Copy overwrites every field from
 * the source and does nothing when the source is null.
 */
package com.renvivel.perfectlib.makeupcam.camera;

public final class EarringObjectSettings {
    public boolean is_valid = false;
    float mass = 1.0F;
    float length = 1.0F;
    float radius_x = 0.0F;
    float radius_y = 0.0F;
    float radius_z = 0.0F;
    float rotation = 0.0F;
    float damping = 0.0F;
    int parent_index = -1;
    float base_x = 0.0F;
    float base_y = 0.0F;
    float base_z = 0.0F;

    void Copy(EarringObjectSettings src) {
        if(src != null) {
            this.is_valid = src.is_valid;
            this.mass = src.mass;
            this.length = src.length;
            this.radius_x = src.radius_x;
            this.radius_y = src.radius_y;
            this.radius_z = src.radius_z;
            this.rotation = src.rotation;
            this.damping = src.damping;
            this.parent_index = src.parent_index;
            this.base_x = src.base_x;
            this.base_y = src.base_y;
            this.base_z = src.base_z;
        }
    }
}

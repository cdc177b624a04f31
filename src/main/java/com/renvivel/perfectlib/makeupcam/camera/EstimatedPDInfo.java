/*
 * Result holder whose pd is -1 until set and whose is_success flag starts false.
 */
package com.renvivel.perfectlib.makeupcam.camera;

public final class EstimatedPDInfo {
    public float pd = -1f;
    public boolean is_success;
}

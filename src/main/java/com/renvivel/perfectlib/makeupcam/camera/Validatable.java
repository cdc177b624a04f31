package com.renvivel.perfectlib.makeupcam.camera;

/**
 * A payload that can tell whether it holds enough to be applied.
 */
public interface Validatable {
    /**
     * Throws when the payload can't be applied.
     */
    void validate();
}

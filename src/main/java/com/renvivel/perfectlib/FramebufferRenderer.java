package com.renvivel.perfectlib;

/**
 * Draws the makeup camera's pictures for a host that shows them itself.
 */
public interface FramebufferRenderer {
    interface OnDirtyListener {
        /**
         * A new picture has been drawn.
         */
        void onDirty();
    }

    void setOnDirtyListener(OnDirtyListener listener);
}

/*
 * A deferred position change for a FileWatermarkBlender. draw2 runs it on the drawing thread,
 * which stores the position and rebuilds the vertex buffer.
 */
package com.renvivel.perfectlib.gpuimage;

import com.renvivel.perfectlib.WatermarkPosition;

final class PositionUpdater implements Runnable {
	
    private final GLImageBlender.FileWatermarkBlender owner;
    private final WatermarkPosition position;

    private PositionUpdater(GLImageBlender.FileWatermarkBlender owner, WatermarkPosition position) {
        this.owner = owner;
        this.position = position;
    }

    public static Runnable create(GLImageBlender.FileWatermarkBlender owner, WatermarkPosition position) {
        return new PositionUpdater(owner, position);
    }

    @Override
    public void run() {
        owner.position = position;
        // If the size or watermark is still missing, the position is stored but the quad is left
        // unchanged.
        owner.updateBuffer();
    }
}

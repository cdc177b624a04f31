package com.torletro.clgpuimage;

/**
 * Divides both offsets by imageHeight and passes each as the vec2 (0, offset). For example, 2 over
 * an imageHeight of 400 gives 0.005.
 */
class TexelOffsetTask implements Runnable {
    final TexelOffsetFilter owner;
    final float offsetX;
    final float offsetY;

    TexelOffsetTask(TexelOffsetFilter owner, float offsetX, float offsetY) {
        this.owner = owner;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        this.owner.setFloatVec2(this.owner.firstOffsetLocation, new float[]{0.0F, this.offsetX / this.owner.imageHeight});
        this.owner.setFloatVec2(this.owner.secondOffsetLocation, new float[]{0.0F, this.offsetY / this.owner.imageHeight});
    }
}

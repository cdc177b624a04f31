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
        TexelOffsetFilter localTexelOffsetFilter = this.owner;
        TexelOffsetFilter localTexelOffsetFilter1 = this.owner;
        float[] arrayOfFloat = new float[2];
        arrayOfFloat[0] = 0.0F;
        arrayOfFloat[1] = (this.offsetX / this.owner.imageHeight);
        localTexelOffsetFilter.setFloatVec2(localTexelOffsetFilter1.firstOffsetLocation, arrayOfFloat);
        localTexelOffsetFilter = this.owner;
        localTexelOffsetFilter1 = this.owner;
        arrayOfFloat = new float[2];
        arrayOfFloat[0] = 0.0F;
        arrayOfFloat[1] = (this.offsetY / this.owner.imageHeight);
        localTexelOffsetFilter.setFloatVec2(localTexelOffsetFilter1.secondOffsetLocation, arrayOfFloat);
    }
}

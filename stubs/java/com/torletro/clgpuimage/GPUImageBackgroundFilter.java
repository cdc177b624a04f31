package com.torletro.clgpuimage;

import com.torletro.clgpuimage.util.TextureAlignmentUtil;
import com.torletro.clgpuimage.util.TextureAlignmentUtil.AlignMode;

import java.nio.ByteBuffer;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the background or foreground plug-in of
 * the live makeup filter. It keeps the uploaded background pictures and the engine's masks through
 * its upload tasks, which run at the next onDraw; it leaves the picture's pixels as they are.
 */
public class GPUImageBackgroundFilter extends CLMakeupLivePluginFilter {
    /**
     * The engine's segmentation of one frame: mask holds width x height bytes, 255 for the person.
     */
    public static final class BackgroundData {
        public boolean is_valid;
        public ByteBuffer mask;
        public int width;
        public int height;
    }

    interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    final boolean useForegroundPixels;
    final boolean withHairMask;
    ByteBuffer foregroundPixels;
    ByteBuffer backgroundPixels;

    boolean hasAnimatedTexture;
    int animatedTextureId = -1;
    int animatedTextureWidth;
    int animatedTextureHeight;
    boolean animatedPremultiplied;

    boolean hasStaticTexture;
    int staticTextureId = -1;
    int staticTextureWidth;
    int staticTextureHeight;
    boolean staticPremultiplied;
    AlignMode alignMode = AlignMode.ALIGN_CENTER;

    int sourceTextureId = -1;
    /**
     * No caller sets one; the mask upload reports its size to it when there is one.
     */
    SizeListener sizeListener;
    int reportedWidth;
    int reportedHeight;

    int hairMaskTextureId = -1;
    int captureWidth;
    int captureHeight;

    private final float[][] alignCoordinates = new float[2][];
    private volatile boolean captureEnabled;
    private volatile int cameraRotation;
    private volatile int deviceRotation;

    /**
     * A background filter draws behind the person; otherwise it is the foreground filter. With
     * withHairMask the engine's hair mask is uploaded too.
     */
    public GPUImageBackgroundFilter(boolean isBackground, boolean withHairMask) {
        this.useForegroundPixels = !isBackground;
        this.withHairMask = withHairMask;
    }

    public void SetMetadata(BackgroundData backgroundData, CLMakeupLiveHairDyeFilter.HairDyeData hairDyeData) {
        if (backgroundData.is_valid && backgroundData.mask != null) {
            runOnDraw(new BackgroundBufferTask(this, backgroundData.mask, backgroundData.width, backgroundData.height));
        }
        if (withHairMask && hairDyeData.is_valid && hairDyeData.mask != null) {
            runOnDraw(new LuminanceTextureUploadTask(this, hairDyeData.height, hairDyeData.width, hairDyeData.mask));
        }
    }

    public void setAnimatedBuffer(ByteBuffer buffer, int width, int height, AlignMode alignMode, boolean premultiplied) {
        runOnDraw(new TextureUploadTask(this, buffer, height, width, premultiplied, alignMode));
    }

    public void setStaticBuffer(ByteBuffer buffer, int width, int height, AlignMode alignMode, boolean premultiplied) {
        runOnDraw(new AlignedTextureUploadTask(this, buffer, height, width, alignMode, premultiplied));
    }

    public void deleteAnimatedTexture() {
        runOnDraw(new ReleaseTextureTask(this));
    }

    public void deleteStaticTexture() {
        runOnDraw(new ReleaseSecondTextureTask(this));
    }

    /**
     * Where the picture of a slot (0 animated, 1 static) lands in the output, as texture
     * coordinates {left, top, right, bottom}.
     */
    void applyAlignMode(int slot, AlignMode mode) {
        final int width = slot == 0 ? animatedTextureWidth : staticTextureWidth;
        final int height = slot == 0 ? animatedTextureHeight : staticTextureHeight;
        alignCoordinates[slot] = TextureAlignmentUtil.getTextureCoordinateByAlign(mode, width, height, getOutputWidth(), getOutputHeight());
    }

    public void setEnableCapture(boolean enable) {
        captureEnabled = enable;
    }

    public void SetCameraRotation(int rotation) {
        cameraRotation = rotation;
    }

    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
    }
}

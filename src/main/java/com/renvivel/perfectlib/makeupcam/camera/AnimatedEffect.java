/*
 * Plays one animated sticker through a native decoder. The constructor starts decoding
 * rootFolder/fileName on decoderIndex and sizes an RGBA buffer from the reported width and height.
 * Each processFrame or processFlippedFrame call then pulls the next frame into that shared buffer
 * once the last frame's delay has passed, and hands it to the subclass's filter under helper.lock.
 * If the decode fails the size stays 0, so later frame calls do nothing. The two subclasses differ
 * only in which helper filter they feed.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ymk.decoder.Decoder;
import com.renvivel.perfectlib.ymk.engine.MutableInteger;
import com.torletro.clgpuimage.GPUImageBackgroundFilter;
import com.torletro.clgpuimage.util.TextureAlignmentUtil.AlignMode;

import java.nio.ByteBuffer;

/**
 * An animated background or foreground sticker: the engine decodes its frames on the decoder
 * index it holds, and each due frame goes to its filter.
 */
abstract class AnimatedEffect {
    final int decoderIndex;
    final BackgroundHelper helper;
    private final Decoder decoder;
    private final AlignMode alignMode;
    private final ByteBuffer buffer;
    private final int width;
    private final int height;
    /**
     * Wall-clock time before which no new frame is decoded; it starts at 0, so the first call
     * decodes at once.
     */
    private long nextFrameTime;

    AnimatedEffect(BackgroundHelper helper, BackgroundPayload.BackgroundSticker sticker, String rootFolder, int decoderIndex, int bestFrameIndex) {
        this.helper = helper;
        this.decoderIndex = decoderIndex;
        this.decoder = Decoder.VenusDecoder.create(helper.venus);
        this.alignMode = AlignMode.of(sticker.alignMode);
        final MutableInteger w = new MutableInteger();
        final MutableInteger h = new MutableInteger();
        final String path = rootFolder + "/" + sticker.fileName;
        if (decoder.asyncDecode(decoderIndex, path, false, w, h)) {
            width = w.value;
            height = h.value;
        } else {
            Log.w("AnimatedEffect", "asyncDecode failed. path=" + path);
            // A zero size disables playback: nextFrame returns false while width is 0, and the
            // buffer allocated below is empty.
            width = 0;
            height = 0;
        }
        // Four bytes per pixel; for example, 320x240 gives 307200 bytes.
        buffer = ByteBuffer.allocateDirect(width * height * 4);
    }

    abstract GPUImageBackgroundFilter filter();

    void processFrame() {
        if (nextFrame()) {
            upload();
        }
    }

    /**
     * For a mirrored preview the frame is mirrored too, so the sticker reads the right way.
     */
    void processFlippedFrame() {
        if (nextFrame()) {
            // Each row is read out, reversed pixel by pixel, and written back in place. Each pixel
            // keeps its 4 byte order and only its position swaps; with width 3, pixel 0 lands in
            // slot 2.
            final byte[] row = new byte[width * 4];
            final byte[] mirrored = new byte[width * 4];
            for (int y = 0; y < height; ++y) {
                buffer.position(y * width * 4);
                buffer.get(row);
                for (int x = 0; x < width; ++x) {
                    System.arraycopy(row, x * 4, mirrored, (width - 1 - x) * 4, 4);
                }
                buffer.position(y * width * 4);
                buffer.put(mirrored);
            }
            // The row writes moved the position to the end, so it is reset for the filter to read
            // from the start.
            buffer.rewind();
            upload();
        }
    }

    void stop() {
        decoder.stopDecode(decoderIndex);
    }

    /**
     * Decodes the next frame once the last one's delay has passed.
     */
    private boolean nextFrame() {
        final long now = System.currentTimeMillis();
        if (width == 0 || now < nextFrameTime) {
            return false;
        }
        final MutableInteger delay = new MutableInteger();
        final MutableInteger index = new MutableInteger();
        final MutableInteger count = new MutableInteger();
        // On failure nextFrameTime is left unchanged, so the next call tries again at once.
        if (!decoder.getNextImage(decoderIndex, buffer, width, height, delay, index, count)) {
            return false;
        }
        buffer.rewind();
        // For example, a delay of 40 at now 1000 gives no new frame before 1040.
        nextFrameTime = now + delay.value;
        return true;
    }

    private void upload() {
        // The filter's buffer is set while holding helper.lock, which other users of that lock
        // share.
        synchronized (helper.lock) {
            filter().setAnimatedBuffer(buffer, width, height, alignMode, true);
        }
    }

    static final class ForegroundAnimatedEffect extends AnimatedEffect {
        ForegroundAnimatedEffect(BackgroundHelper helper, BackgroundPayload.BackgroundSticker sticker, String rootFolder, int decoderIndex, int bestFrameIndex) {
            super(helper, sticker, rootFolder, decoderIndex, bestFrameIndex);
        }

        @Override
        GPUImageBackgroundFilter filter() {
            return helper.foregroundFilter;
        }
    }

    static final class BackgroundAnimatedEffect extends AnimatedEffect {
        BackgroundAnimatedEffect(BackgroundHelper helper, BackgroundPayload.BackgroundSticker sticker, String rootFolder, int decoderIndex, int bestFrameIndex) {
            super(helper, sticker, rootFolder, decoderIndex, bestFrameIndex);
        }

        @Override
        GPUImageBackgroundFilter filter() {
            return helper.backgroundFilter;
        }
    }
}

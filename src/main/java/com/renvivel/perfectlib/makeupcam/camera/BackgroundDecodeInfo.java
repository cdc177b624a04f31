/*
 * Decodes an animated background image file and pushes each decoded frame into either the
 * background or the foreground filter of the shared helper. The constructor starts an asynchronous
 * decode under decoderId and sizes a direct buffer from the frame size it reports. updateFrame is
 * then called repeatedly to pull frames paced by each frame's delay, while resetAndDecode rewinds
 * the decoder and reads ahead through the frames. Each hand-off to a filter happens under
 * helper.lock, and the two nested subclasses differ only in which filter receives the buffer.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.torletro.clgpuimage.util.TextureAlignmentUtil;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ymk.decoder.Decoder;
import com.renvivel.perfectlib.ymk.engine.MutableInteger;

import java.nio.ByteBuffer;

abstract class BackgroundDecodeInfo {
    final BackgroundHelper helper;

    final int decoderId;
    protected final int maxImageIndex;
    protected final String path;
    protected final boolean reversed;
    protected String alignMode;

    final ByteBuffer buffer;
    final int width;
    final int height;
    private final Decoder decoder;
    /**
     * Earliest wall-clock time in milliseconds at which updateFrame may read the next frame; it is
     * 0 until the first call, which seeds it with the current time.
     */
    private long nextAllowedTime;

    private BackgroundDecodeInfo(BackgroundHelper helper,
                                 BackgroundPayload.BackgroundSticker sticker,
                                 String rootFolder,
                                 int decoderId,
                                 int maxImageIndex) {

        this.helper = helper;
        this.decoderId = decoderId;
        this.maxImageIndex = maxImageIndex;

        path = rootFolder + '/' + sticker.fileName;
        reversed = false;
        alignMode = sticker.alignMode;
        decoder = Decoder.VenusDecoder.create(helper.venus);

        final MutableInteger w = new MutableInteger();
        final MutableInteger h = new MutableInteger();
        // Calls stopDecode for this decoderId before asyncDecode starts on the same id.
        stopDecode();

        final boolean isPlayOnce = false;
        // On success asyncDecode fills w and h with the frame size; on failure width and height
        // are set to 0, which gives a zero-capacity buffer below.
        if (decoder.asyncDecode(decoderId, path, isPlayOnce, w, h)) {
            width = w.value;
            height = h.value;
        } else {
            Log.w("BackgroundDecodeInfo", "Call asyncDecode() failed!!! backgroundPath=" + path);
            width = 0;
            height = 0;
        }

        // Four bytes per pixel, so a 320 by 240 frame takes 307200 bytes.
        buffer = ByteBuffer.allocateDirect(width * height * 4);
    }

    /**
     * Reads at most one frame per call, and only once the previous frame's delay has passed; calls
     * that come too early return without touching the decoder.
     */
    void updateFrame() {
        final long now = System.currentTimeMillis();
        if (nextAllowedTime <= 0) {
            nextAllowedTime = now;
        }

        if (now < nextAllowedTime) {
            return;
        }

        final MutableInteger delay = new MutableInteger();
        final MutableInteger index = new MutableInteger();
        final MutableInteger len = new MutableInteger();
        if (decoder.getNextImage(decoderId, buffer, width, height, delay, index, len)) {
            // Rewinds so the filter reads the frame from position 0, wherever getNextImage left
            // the position.
            buffer.rewind();
            synchronized (helper.lock) {
                applyBuffer();
            }
            // Moves the due time forward by the frame delay but never more than 500 ms behind now:
            // with nextAllowedTime 10000, now 10000 and delay 40 the next frame is due at 10040,
            // while with nextAllowedTime 9000 and now 10000 it becomes max(9500, 9040) = 9500, so
            // lagging frames play back to back for at most half a second.
            nextAllowedTime = Math.max(now - 500, nextAllowedTime + delay.value);
        } else {
            Log.w("BackgroundDecodeInfo", "Call getNextImage() failed!!!");
        }
    }

    /**
     * Resets the decoder, then reads frames until the decoder reports index -1, a read throws, or
     * the tracked index passes maxImageIndex; only the frame left in the buffer is applied, and
     * only if the last read succeeded.
     */
    void resetAndDecode() {
        decoder.resetDecoder(decoderId);
        try {
            int nextImageIndex = 0; // 0-based
            boolean isSuccess = false;
            while (nextImageIndex <= maxImageIndex) {
                final MutableInteger delay = new MutableInteger();
                final MutableInteger index = new MutableInteger();
                final MutableInteger len = new MutableInteger();

                try {
                    isSuccess = decoder.getNextImage(decoderId, buffer, width, height, delay, index, len);
                } catch (Throwable e) {
                    Log.e("BackgroundDecodeInfo", "Call getNextImage() failed", e);
                    break;
                }
                // A failed read is retried after 10 ms and moves nextImageIndex on by one, so
                // repeated failures still end the loop.
                if (!isSuccess) {
                    nextImageIndex++;
                    Thread.sleep(10);
                    continue;
                }
                // An index of -1 from the decoder ends the read-ahead early, with isSuccess still
                // true.
                if (index.value == -1)
                    break;
                // for (0-based) maxImageIndex = n: [0, n] = [0, 1, 2, ... n].

                buffer.rewind();
                // Follows the decoder's reported index, so the loop ends once that index goes past
                // maxImageIndex.
                nextImageIndex = index.value;
                Log.v("BackgroundDecodeInfo", "Success! next image index=" + index.value);
                Thread.sleep(10);
            }
            if (isSuccess) {
                synchronized (helper.lock) {
                    applyBuffer();
                }
            } else {
                Log.w("BackgroundDecodeInfo", "Call getNextImage() failed!!!");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers higher up can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    void stopDecode() {
        decoder.stopDecode(decoderId);
    }

    /**
     * Receives the freshly decoded buffer; both callers hold helper.lock while it runs.
     */
    abstract void applyBuffer();

    static final class BackgroundFilterInfo extends BackgroundDecodeInfo {
        BackgroundFilterInfo(BackgroundHelper helper,
                             BackgroundPayload.BackgroundSticker sticker,
                             String rootFolder,
                             int decoderId,
                             int maxImageIndex) {
            super(helper, sticker, rootFolder, decoderId, maxImageIndex);
        }

        @Override
        void applyBuffer() {
            helper.backgroundFilter.setAnimatedBuffer(buffer, width, height, TextureAlignmentUtil.AlignMode.of(alignMode), reversed);
        }
    }

    static final class ForegroundFilterInfo extends BackgroundDecodeInfo {
        ForegroundFilterInfo(BackgroundHelper helper,
                             BackgroundPayload.BackgroundSticker sticker,
                             String rootFolder,
                             int decoderId,
                             int maxImageIndex) {
            super(helper, sticker, rootFolder, decoderId, maxImageIndex);
        }

        @Override
        void applyBuffer() {
            helper.foregroundFilter.setAnimatedBuffer(buffer, width, height, TextureAlignmentUtil.AlignMode.of(alignMode), reversed);
        }
    }
}

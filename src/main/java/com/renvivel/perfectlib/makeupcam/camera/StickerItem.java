/*
 * Decodes one animated sticker for one slot and face index and pushes its frames into the helper's
 * filter. Factory captures the sticker's file path, play-once flag and whether it has a face
 * distortion, then builds either an IndexedSticker, which writes a per-face sticker buffer, or a
 * PlainSticker, which writes a slot buffer. update is called with face presence: frames are paced
 * by each frame's delay and applied under helper.lock, and for a sticker with a distortion the
 * renderer's face flag is switched on with each frame and off when the face is gone or a read
 * fails.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ymk.decoder.Decoder;
import com.renvivel.perfectlib.ymk.engine.MutableInteger;
import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;

import java.nio.ByteBuffer;

abstract class StickerItem {
    final FunStickerHelper helper;
    final StickerRenderer renderer;

    final int decoderId;
    final int slot;
    final int faceIndex;

    final ByteBuffer buffer;
    final int width;
    final int height;
    private final Decoder decoder;
    private final boolean hasDistortion;
    /**
     * Next time in milliseconds at which update may read a frame; 0 means not started, and reset
     * sets it back to 0.
     */
    private long nextAllowedTime;

    static final class Factory {
        private final FunStickerHelper helper;
        private final StickerRenderer renderer;

        private final int decoderId;
        private final int slot;
        private final int faceIndex;
        private final String filePath;
        private final boolean displayOnce;
        private final boolean hasDistortion;

        Factory(FunStickerHelper helper, StickerRenderer renderer, FunStickerTemplate.BaseSticker sticker, String rootFolder, int decoderId,
                int slot, int faceIndex) {
            this.helper = helper;
            this.renderer = renderer;

            this.decoderId = decoderId;
            this.slot = slot;
            this.faceIndex = faceIndex;

            this.filePath = sticker.getFilePath(rootFolder);
            this.displayOnce = sticker.isTriggerEventDisplayOnce();
            this.hasDistortion = sticker.getFaceDistortion() != null;
        }

        StickerItem createIndexed() {
            return new IndexedSticker(this);
        }

        StickerItem createPlain() {
            return new PlainSticker(this);
        }
    }

    private StickerItem(Factory f) {
        helper = f.helper;
        renderer = f.renderer;

        decoderId = f.decoderId;
        slot = f.slot;
        faceIndex = f.faceIndex;
        decoder = Decoder.VenusDecoder.create(f.helper.venus);
        hasDistortion = f.hasDistortion;

        MutableInteger ow = new MutableInteger();
        MutableInteger oh = new MutableInteger();
        // Calls stopDecoding for this decoderId before asyncDecode starts on the same id.
        stopDecoding();

        if (decoder.asyncDecode(decoderId, f.filePath, f.displayOnce, ow, oh)) {
            width = ow.value;
            height = oh.value;
        } else {
            Log.w("DecodeInfo", "Call asyncDecode() failed!!! stickerPath=" + f.filePath);
            width = 0;
            height = 0;
        }

        // Four bytes per pixel; a failed asyncDecode leaves a zero-capacity buffer.
        buffer = ByteBuffer.allocateDirect(width * height * 4);
    }

    /**
     * With no face the distortion is switched off and no frame is read, so the animation does not
     * advance.
     */
    void update(boolean isFaceExists) {
        if (!isFaceExists) {
            disableFace();
            return;
        }

        final long now = System.currentTimeMillis();
        if (nextAllowedTime <= 0) {
            nextAllowedTime = now;
        }

        if (now < nextAllowedTime) {
            return;
        }

        MutableInteger delay = new MutableInteger();
        MutableInteger index = new MutableInteger();
        MutableInteger len = new MutableInteger();
        if (decoder.getNextImage(decoderId, buffer, width, height, delay, index, len)) {
            buffer.rewind();
            synchronized (helper.lock) {
                // The frame and the distortion flag change together under helper.lock.
                applyFrame();
                enableFace();
            }
            // Moves the due time forward by the frame delay, but never more than 500 ms behind
            // now: with nextAllowedTime 9000, now 10000 and delay 40 it becomes 9500.
            nextAllowedTime = Math.max(now - 500, nextAllowedTime + delay.value);
        } else {
            Log.w("DecodeInfo", "Call getNextImage() failed!!!");
            disableFace();
        }
    }

    /**
     * Both enableFace and disableFace do nothing unless the sticker defines a face distortion.
     */
    private void enableFace() {
        if (hasDistortion) {
            renderer.enableFace(faceIndex);
        }
    }

    private void disableFace() {
        if (hasDistortion) {
            renderer.disableFace(faceIndex);
        }
    }

    /**
     * Clearing nextAllowedTime makes the next update reseed its schedule from the current time.
     */
    void reset() {
        decoder.resetDecoder(decoderId);
        nextAllowedTime = 0;
    }

    void stopDecoding() {
        decoder.stopDecode(decoderId);
    }

    abstract void applyFrame();

    static final class IndexedSticker extends StickerItem {
        private IndexedSticker(Factory f) {
            super(f);
        }

        @Override void applyFrame() {
            helper.filter.setFaceStickerBuffer(buffer, width, height, slot, faceIndex);
        }
    }

    static final class PlainSticker extends StickerItem {
        private PlainSticker(Factory f) {
            super(f);
        }

        @Override void applyFrame() {
            helper.filter.setStickerBuffer(buffer, width, height, slot);
        }
    }
}

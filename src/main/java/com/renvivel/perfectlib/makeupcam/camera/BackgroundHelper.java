/*
 * Manages the background and foreground sticker layers applied through two GPU filters. A payload
 * passed to setBackgroundPayload becomes a BackgroundEffect. The effect decodes static stickers
 * into pixel buffers and wraps animated stickers in AnimatedEffect objects, each of which takes a
 * decoder index from the shared venus object. Callers then push the static buffers with
 * processStaticEffects and advance the animations once per frame with processingFrame. Replacing
 * the payload, or calling returnDecoderIndices while animations exist, resets the old effect: its
 * animations stop, their decoder indices go back to venus and the filters' textures are deleted.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.torletro.clgpuimage.GPUImageBackgroundFilter;
import com.torletro.clgpuimage.util.TextureAlignmentUtil.AlignMode;
import com.renvivel.common.PfCommons;
import com.renvivel.common.debug.NotAnError;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.core.BaseVenus;
import com.renvivel.perfectlib.makeupcam.camera.BackgroundPayload.BackgroundSticker;
import com.renvivel.perfectlib.makeupcam.utility.BitmapUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class BackgroundHelper {
    /**
     * Built during field initialization, before the constructor assigns the filters. This first
     * effect therefore sees null filters, skips setEnableCapture and loads nothing, because its
     * payload has no setting.
     */
    private BackgroundEffect effect = new BackgroundEffect(this, new BackgroundPayload(null));
    private BackgroundPayload payload;
    final Context context;
    final GPUImageBackgroundFilter backgroundFilter;
    final GPUImageBackgroundFilter foregroundFilter;
    final BaseVenus venus;
    final boolean flipped;
    final Object lock;

    public static BackgroundHelper create(Context context, BaseVenus venus, GPUImageBackgroundFilter backgroundFilter, GPUImageBackgroundFilter foregroundFilter, boolean flipped, Object lock) {
        return new BackgroundHelper(context, venus, backgroundFilter, foregroundFilter, flipped, lock);
    }

    private BackgroundHelper(Context context, BaseVenus venus, GPUImageBackgroundFilter backgroundFilter, GPUImageBackgroundFilter foregroundFilter, boolean flipped, Object lock) {
        // Keeps the application context, not the one passed in, so the helper holds no reference
        // to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.backgroundFilter = backgroundFilter;
        this.foregroundFilter = foregroundFilter;
        this.venus = venus;
        this.flipped = flipped;
        this.lock = lock;
    }

    public void setBackgroundPayload(BackgroundPayload payload) {
        BackgroundPayload tmp = this.payload;
        // A new effect is built only when there was no previous payload, the new payload is null,
        // or the two setting guids differ. A payload with the same guid keeps the current effect
        // along with its loaded buffers and decoder indices.
        if(tmp == null || payload == null || !tmp.isSameBackgroundPayload(payload)) {
            this.payload = payload;
            // The old effect is reset first, so its decoder indices return to venus and its
            // textures are deleted before the new effect claims indices of its own.
            this.effect.reset(this);
            // A null payload still yields an effect, one that turns capture off on both filters
            // and holds no stickers.
            this.effect = new BackgroundEffect(this, payload);
        }

    }

    /**
     * Building an effect only decodes the static buffers, so this call is what hands them to the
     * filters after a payload change.
     */
    public void processStaticEffects() {
        this.effect.uploadStaticTextures();
    }

    /**
     * Advances each animated sticker by one frame, taking the flipped path when the helper was
     * created with flipped set.
     */
    public void processingFrame() {
        this.effect.advanceFrames();
    }

    /**
     * Stops every animation, then resets the effect only if it holds an animated sticker. The
     * reset returns the decoder indices and deletes all textures, static ones included; the effect
     * object stays in place with empty lists.
     */
    public void returnDecoderIndices() {
        this.effect.stopAnimations();
        if(!this.effect.animatedBackgrounds.isEmpty() || !this.effect.animatedForegrounds.isEmpty()) {
            this.effect.reset(this);
        }

    }

    /**
     * Returns the bitmap's pixels at 4 bytes per pixel with no row padding. A bitmap is rejected
     * only when it is both not ARGB_8888 and has a row stride that does not divide to 4 bytes per
     * pixel.
     */
    public static byte[] getByteArray(Bitmap bitmap) {
        Objects.requireNonNull(bitmap, "bitmap is null!!!");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int stride = bitmap.getRowBytes();
        if(bitmap.getConfig() != Bitmap.Config.ARGB_8888 && stride / width != 4) {
            throw new IllegalArgumentException("Unsupported bitmap!!! config=" + bitmap.getConfig() + ", stride=" + stride + ", width=" + width);
        } else {
            // The buffer is sized from the stride, so it matches copyPixelsToBuffer's output,
            // including any padding at the end of each row.
            ByteBuffer source = ByteBuffer.allocate(stride * height);
            bitmap.copyPixelsToBuffer(source);
            byte[] pixels = source.array();
            if(width == stride / 4) {
                return pixels;
            } else {
                // Drop the row padding so rows are tightly packed
                byte[] packed = new byte[width * height * 4];

                // Example: width 100 with stride 416 gives 416 / 4 = 104, which differs from 100.
                // Each row's first 400 bytes are then copied from offset row * 416 into a 100 *
                // height * 4 array; with stride 400 the copied array is returned unchanged.
                for(int row = 0; row < height; ++row) {
                    System.arraycopy(pixels, row * stride, packed, row * width * 4, width * 4);
                }

                return packed;
            }
        }
    }

    /**
     * Holds the stickers of one payload: static ones as ready pixel buffers and animated ones as
     * AnimatedEffect objects, each kept per layer. It also holds the helper whose filters and
     * venus these stickers use.
     */
    private static final class BackgroundEffect {
        private boolean released;
        private final BackgroundHelper helper;
        private final List<BackgroundHelper.BackgroundEffect.StaticEffect> staticBackgrounds;
        private final List<BackgroundHelper.BackgroundEffect.StaticEffect> staticForegrounds;
        private final List<AnimatedEffect> animatedBackgrounds;
        private final List<AnimatedEffect> animatedForegrounds;
        private final BackgroundPayload payload;

        private BackgroundEffect(BackgroundHelper helper, BackgroundPayload payload) {
            this.staticBackgrounds = new ArrayList<>();
            this.staticForegrounds = new ArrayList<>();
            this.animatedBackgrounds = new ArrayList<>();
            this.animatedForegrounds = new ArrayList<>();
            this.helper = helper;
            this.payload = payload;
            // Capture is enabled on both filters only when the payload has a setting; otherwise
            // any capture a previous effect left on is switched off.
            boolean captureEnable = payload != null && payload.getBackgroundSetting() != null;
            if(helper != null) {
                if(helper.foregroundFilter != null) {
                    helper.foregroundFilter.setEnableCapture(captureEnable);
                }

                if(helper.backgroundFilter != null) {
                    helper.backgroundFilter.setEnableCapture(captureEnable);
                }

                if(captureEnable) {
                    this.loadStickers(helper);
                }
            }

        }

        /**
         * Foreground stickers are handled first, then background ones. A sticker of type animated
         * claims a fresh decoder index from venus and is kept with its best frame index; any other
         * type is decoded from rootFolder/fileName into a static buffer. A file that fails to
         * decode is logged and skipped, so the lists may hold fewer entries than the setting.
         */
        private void loadStickers(BackgroundHelper helper) {
            Iterator<BackgroundSticker> iterator = this.payload.getBackgroundSetting().foregrounds.iterator();

            BackgroundSticker sticker;
            while(iterator.hasNext()) {
                sticker = iterator.next();
                if(sticker.stickerType.equals("animated")) {
                    int d_index = helper.venus.getDecoderIndex();
                    this.animatedForegrounds.add(new AnimatedEffect.ForegroundAnimatedEffect(helper, sticker, this.payload.getBackgroundSetting().rootFolder, d_index, sticker.bestFrameIndex));
                } else {
                    Bitmap backgroundBitmap = BitmapUtils.getBitmap(PfCommons.getApplicationContext(), this.payload.getBackgroundSetting().rootFolder + "/" + sticker.fileName, BitmapUtils.defaultOpt);
                    if(backgroundBitmap != null) {
                        // Foreground buffers go through getByteArray, so their rows are tightly
                        // packed at width times 4 bytes.
                        ByteBuffer data = ByteBuffer.wrap(BackgroundHelper.getByteArray(backgroundBitmap));
                        this.staticForegrounds.add(new BackgroundHelper.BackgroundEffect.StaticEffect(data, AlignMode.of(sticker.alignMode), backgroundBitmap.getWidth(), backgroundBitmap.getHeight()));
                    } else {
                        Log.wtf("BackgroundHelper", "foregroundBitmap is null. path: " + this.payload.getBackgroundSetting().rootFolder + "/" + sticker.fileName, new NotAnError());
                    }
                }
            }

            iterator = this.payload.getBackgroundSetting().backgrounds.iterator();

            while(iterator.hasNext()) {
                sticker = iterator.next();
                if(sticker.stickerType.equals("animated")) {
                    int d_index = helper.venus.getDecoderIndex();
                    this.animatedBackgrounds.add(new AnimatedEffect.BackgroundAnimatedEffect(helper, sticker, this.payload.getBackgroundSetting().rootFolder, d_index, sticker.bestFrameIndex));
                } else {
                    Bitmap backgroundBitmap = BitmapUtils.getBitmap(PfCommons.getApplicationContext(), this.payload.getBackgroundSetting().rootFolder + "/" + sticker.fileName, BitmapUtils.defaultOpt);
                    if(backgroundBitmap != null) {
                        // Background buffers are sized by getByteCount, which is row bytes times
                        // height, so their rows keep the bitmap's own stride instead of being
                        // repacked.
                        ByteBuffer data = ByteBuffer.allocate(backgroundBitmap.getByteCount());
                        backgroundBitmap.copyPixelsToBuffer(data);
                        this.staticBackgrounds.add(new BackgroundHelper.BackgroundEffect.StaticEffect(data, AlignMode.of(sticker.alignMode), backgroundBitmap.getWidth(), backgroundBitmap.getHeight()));
                    } else {
                        Log.wtf("BackgroundHelper", "backgroundBitmap is null. path: " + this.payload.getBackgroundSetting().rootFolder + "/" + sticker.fileName, new NotAnError());
                    }
                }
            }

        }

        /**
         * Releases animated stickers before static ones and marks the effect released. Because the
         * lists are cleared, a second reset returns no decoder index again but still deletes the
         * filter textures again.
         */
        private void reset(BackgroundHelper helper) {
            this.releaseAnimated(helper);
            this.releaseStatic();
            this.released = true;
        }

        private void releaseAnimated(BackgroundHelper helper) {
            Iterator<AnimatedEffect> iterator = this.animatedBackgrounds.iterator();

            AnimatedEffect animatedEffect;
            while(iterator.hasNext()) {
                animatedEffect = iterator.next();
                animatedEffect.stop();
                // venus takes the index back as a bit mask, so index 3 is returned as 1 << 3 = 8.
                helper.venus.returnDecoderIndex(1 << animatedEffect.decoderIndex);
            }

            this.animatedBackgrounds.clear();
            // Each layer's animated texture is deleted once, after all of that layer's animations
            // have stopped.
            helper.backgroundFilter.deleteAnimatedTexture();
            iterator = this.animatedForegrounds.iterator();

            while(iterator.hasNext()) {
                animatedEffect = iterator.next();
                animatedEffect.stop();
                helper.venus.returnDecoderIndex(1 << animatedEffect.decoderIndex);
            }

            this.animatedForegrounds.clear();
            helper.foregroundFilter.deleteAnimatedTexture();
        }

        /**
         * Deletes the static textures of both filters even when this effect loaded no static
         * stickers.
         */
        private void releaseStatic() {
            this.staticBackgrounds.clear();
            this.staticForegrounds.clear();
            this.helper.foregroundFilter.deleteStaticTexture();
            this.helper.backgroundFilter.deleteStaticTexture();
        }

        /**
         * Each buffer is passed with its size and align mode; foregrounds go to the foreground
         * filter and backgrounds to the background filter.
         */
        void uploadStaticTextures() {
            Iterator<BackgroundHelper.BackgroundEffect.StaticEffect> iterator = this.staticForegrounds.iterator();

            BackgroundHelper.BackgroundEffect.StaticEffect e;
            while(iterator.hasNext()) {
                e = iterator.next();
                this.helper.foregroundFilter.setStaticBuffer(e.buffer, e.width, e.height, e.alignMode, true);
            }

            iterator = this.staticBackgrounds.iterator();

            while(iterator.hasNext()) {
                e = iterator.next();
                this.helper.backgroundFilter.setStaticBuffer(e.buffer, e.width, e.height, e.alignMode, true);
            }

        }

        void advanceFrames() {
            this.updateForegroundAnimations();
            this.updateBackgroundAnimations();
        }

        /**
         * Only stops the animations; their decoder indices stay held until reset runs.
         */
        void stopAnimations() {
            Iterator<AnimatedEffect> iterator = this.animatedForegrounds.iterator();

            AnimatedEffect animation;
            while(iterator.hasNext()) {
                animation = iterator.next();
                animation.stop();
            }

            iterator = this.animatedBackgrounds.iterator();

            while(iterator.hasNext()) {
                animation = iterator.next();
                animation.stop();
            }

        }

        private void updateForegroundAnimations() {
            this.updateAnimations(this.animatedForegrounds);
        }

        private void updateBackgroundAnimations() {
            this.updateAnimations(this.animatedBackgrounds);
        }

        /**
         * The helper's flipped flag, fixed at construction, decides for every animation in the
         * list whether the flipped frame path is used.
         */
        private void updateAnimations(Iterable<AnimatedEffect> animations) {
            Iterator<AnimatedEffect> iterator = animations.iterator();

            while(iterator.hasNext()) {
                AnimatedEffect animation = iterator.next();
                if(this.helper.flipped) {
                    animation.processFlippedFrame();
                } else {
                    animation.processFrame();
                }
            }

        }

        /**
         * One decoded static sticker: its pixel buffer, the align mode parsed from the sticker's
         * align mode string, and the bitmap's width and height in pixels.
         */
        private static class StaticEffect {
            private ByteBuffer buffer;
            private AlignMode alignMode;
            private int width;
            private int height;

            private StaticEffect(ByteBuffer buffer, AlignMode alignMode, int width, int height) {
                this.buffer = buffer;
                this.alignMode = alignMode;
                this.width = width;
                this.height = height;
            }
        }
    }
}

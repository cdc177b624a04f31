/*
 * Loads the eye masks of one model as alpha-only byte images of 450 by 300 pixels. The masks from
 * LiveSettingCtrl are first reduced to at most one upper or position-less mask and one lower mask.
 * Each remaining mask is decoded, cropped to size, stripped to its alpha channel and packed into
 * images, upper or position-less at index 0 and lower at index 1. Slots left without a mask are
 * filled with zero bytes, and the model is reported as possibly corrupt.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.renvivel.common.PfCommons;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Bitmaps;
import com.renvivel.common.utility.ImageUtils;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.makeupcam.utility.BitmapUtils;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData.Mask;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

public final class EyeModel {
    public static final int WIDTH = 450;
    public static final int HEIGHT = 300;
    /**
     * Four sample points in the 450 by 300 model's pixel coordinates.
     */
    public static final PointF[] POINTS_EYESHADOW_MODEL_SAMPLE = new PointF[]{new PointF(142.0F, 143.5F), new PointF(229.0F, 106.5F), new PointF(316.5F, 143.5F), new PointF(229.0F, 181.0F)};
    static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public byte[][] images;

    static {
        decodeOptions.inPreferredConfig = Bitmap.Config.ALPHA_8;
    }

    public EyeModel(LiveSettingCtrl liveSettingCtrl, String modelId) {
        this.loadMasks(PfCommons.getApplicationContext(), liveSettingCtrl, modelId);
    }

    private byte[][] getImages() {
        return this.images;
    }

    private void allocateImages(int maxPosition) {
        this.images = new byte[maxPosition][];
    }

    /**
     * For each of UPPER, LOWER and NONE, the last mask in list order wins, because put replaces
     * earlier entries; masks with any other position are dropped.
     */
    public static Collection<Mask> filterMasks(List<Mask> sourceMasks) {
        EnumMap<Mask.Position, Mask> results = new EnumMap<>(Mask.Position.class);
        Iterator<Mask> iterator = sourceMasks.iterator();

        Mask mask;
        while(iterator.hasNext()) {
            mask = iterator.next();
            switch(mask.getPosition()) {
                case UPPER:
                case LOWER:
                case NONE:
                    results.put(mask.getPosition(), mask);
            }
        }

        // An upper mask takes the place of a position-less one
        if(results.containsKey(Mask.Position.UPPER) && results.containsKey(Mask.Position.NONE)) {
            results.remove(Mask.Position.NONE);
        }

        return results.values();
    }

    private void loadMasks(Context context, LiveSettingCtrl liveSettingCtrl, String modelId) {
        Collection<Mask> masks = filterMasks(liveSettingCtrl.getMasks(modelId));
        boolean hasLower = false;
        for(Mask m : masks) {
            if(m.getPosition() == Mask.Position.LOWER) {
                hasLower = true;
            }
        }
        // A lower mask always lands at index 1, so two slots are needed whenever one exists;
        // otherwise there is one slot per remaining mask. Example: a lone LOWER mask allocates 2
        // slots and leaves slot 0 for fillMissingImages, while a lone UPPER mask allocates 1.
        this.allocateImages(hasLower ? 2 : Math.min(masks.size(), 2));
        Iterator<Mask> iterator = masks.iterator();

        while(iterator.hasNext()) {
            Mask mask = iterator.next();
            int maskIndex = 0;
            switch(mask.getPosition()) {
                case UPPER:
                case NONE:
                    maskIndex = 0;
                    break;
                case LOWER:
                    maskIndex = 1;
                    break;
                default:
                    Log.e("EyeModel", "Unexpected position: " + mask.getPosition());
                    continue;
            }

            // A mask whose file fails to load leaves its slot null. Otherwise the decoded bitmap
            // is recycled right after its alpha is extracted, so only the alpha copy is kept.
            Bitmap b = loadMaskBitmap(context, mask);
            if(b != null) {
                Bitmap bitmapAlpha = b.extractAlpha();
                ImageUtils.recycleBitmap(b);
                this.getImages()[maskIndex] = toByteArray(bitmapAlpha);
            }
        }

        if(!this.fillMissingImages()) {
            Log.wtf("EyeModel", new EyeModel.CorruptMasksException(modelId, masks));
        }

    }

    /**
     * Asks for a half-size, alpha-only decode of the mask source, then forces the result to 450 by
     * 300. A result 325 pixels tall loses its top 25 rows, keeping rows 25 to 324; any other size
     * is cropped from the top-left corner.
     */
    static Bitmap loadMaskBitmap(Context context, Mask mask) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
        Bitmap b = BitmapUtils.getBitmap(context, mask.getSrc(), opts);
        if(b == null) {
            return null;
        } else {
            if(b.getWidth() != 450 || b.getHeight() != 300) {
                if(b.getHeight() == 325) {
                    b = Bitmaps.createBitmap(b, 0, 25, 450, 300, null, true);
                } else {
                    b = Bitmaps.createBitmap(b, 0, 0, 450, 300, null, true);
                }
            }

            return b;
        }
    }

    /**
     * Each null slot becomes 135000 zero bytes, which is 450 times 300 at one byte per pixel;
     * returns false if any slot had to be filled.
     */
    private boolean fillMissingImages() {
        boolean filled = true;

        for(int i = 0; i < this.getImages().length; ++i) {
            if(this.getImages()[i] == null) {
                Log.w("EyeModel", "Unassigned images[" + i + "]");
                this.getImages()[i] = new byte[135000];
                filled = false;
            }
        }

        return filled;
    }

    /**
     * Same packing as BackgroundHelper.getByteArray, but for one byte per pixel. Example: width
     * 450 with a row stride of 452 copies 450 bytes of each row from offset row * 452, giving 450
     * * height bytes. When the stride equals the width, the copied array is returned as is.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        Objects.requireNonNull(bitmap, "bitmap is null!!!");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int stride = bitmap.getRowBytes();
        if(bitmap.getConfig() != Bitmap.Config.ALPHA_8 && stride / width != 1) {
            throw new IllegalArgumentException("Unsupported bitmap!!! config=" + bitmap.getConfig() + ", stride=" + stride + ", width=" + width);
        } else {
            ByteBuffer source = ByteBuffer.allocate(stride * height);
            bitmap.copyPixelsToBuffer(source);
            byte[] pixels = source.array();
            if(width == stride) {
                return pixels;
            } else {
                // Drop the row padding so rows are tightly packed
                byte[] packed = new byte[width * height];

                for(int row = 0; row < height; ++row) {
                    System.arraycopy(pixels, row * stride, packed, row * width, width);
                }

                return packed;
            }
        }
    }

    /**
     * Only passed to Log.wtf, never thrown; its message carries the model id and the filtered
     * masks.
     */
    private static class CorruptMasksException extends RuntimeException {
        CorruptMasksException(String modelId, Collection<Mask> filteredMasks) {
            super(buildMessage(modelId, filteredMasks));
        }

        private static String buildMessage(String modelId, Collection<Mask> filteredMasks) {
            return "Possible corrupt masks: id:" + modelId + " masks:" + filteredMasks;
        }
    }
}

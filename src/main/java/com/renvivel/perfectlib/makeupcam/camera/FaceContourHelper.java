/*
 * Static helpers that turn a face contour setting into what rendering needs: values of the chosen
 * palette entry, a pattern mask as an ALPHA_8 bitmap, the mask's top-left anchor, and a profile
 * copying a bitmap's pixels with an ROI start. Mask lookups go through LiveSettingCtrl.getMasks by
 * the setting's pattern id and its mask index. A null setting or a palette index outside the list
 * yields 0, and a missing pattern yields null or a Point at the origin.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;

import com.renvivel.common.PfCommons;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.perfectlib.makeupcam.utility.BitmapUtils;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

import java.nio.ByteBuffer;
import java.util.List;

final class FaceContourHelper {
    /**
     * Converts a bitmap to one byte per pixel, trying EyeModel.toByteArray first and, if that
     * throws, reading each pixel's red channel row by row.
     */
    private static byte[] bitmapToBytes(Bitmap bitmap) {
        Objects.requireNonNull(bitmap, "bitmap is null!!!");
        try {
            return EyeModel.toByteArray(bitmap);
        } catch (Throwable ignore) {
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int stride = bitmap.getRowBytes();
        // Throws only when the config is not ARGB_8888 and, at the same time, the row is not four
        // bytes per pixel.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888 && (stride / width != 4))
            throw new IllegalArgumentException("Unsupported bitmap!!! config=" + bitmap.getConfig() + ", stride=" + stride + ", width=" + width);
        // fall back to taking the red channel of each pixel
        final ByteBuffer buffer = ByteBuffer.allocate(width * height);
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                buffer.put((byte) Color.red(bitmap.getPixel(x, y)));
            }
        }
        // Row-major, one byte per pixel, with no row padding: a 4 by 3 bitmap gives 12 bytes.
        return buffer.array();
    }

    /**
     * Returns the color of the palette entry at the setting's palette index; a null setting, a
     * negative index or one at or past the list size gives 0.
     */
    static int getBaseColor(FaceContourPayload.Setting setting) {
        if (setting == null) {
            return 0;
        }
        final int index = setting.getPaletteColorIndex();
        if (index <= -1 || index >= setting.getMakeupColors().size()) {
            return 0;
        }
        return setting.getMakeupColors().get(index).getColor();
    }

    /**
     * Same lookup as getBaseColor, returning the entry's shimmer intensity.
     */
    static int getShimmerColor(FaceContourPayload.Setting setting) {
        if (setting == null) {
            return 0;
        }
        final int index = setting.getPaletteColorIndex();
        if (index <= -1 || index >= setting.getMakeupColors().size()) {
            return 0;
        }
        return setting.getMakeupColors().get(index).getShimmerIntensity();
    }

    /**
     * Same lookup as getBaseColor, returning the entry's intensity.
     */
    static int getColorIntensity(FaceContourPayload.Setting setting) {
        if (setting == null) {
            return 0;
        }
        final int index = setting.getPaletteColorIndex();
        if (index <= -1 || index >= setting.getMakeupColors().size()) {
            return 0;
        }
        return setting.getMakeupColors().get(index).getIntensity();
    }

    /**
     * Returns null when there is no pattern id, the mask index is negative or the mask has no
     * source; otherwise returns the mask image as an ALPHA_8 bitmap.
     */
    static Bitmap loadPatternBitmap(LiveSettingCtrl liveSettingCtrl, FaceContourPayload.Setting setting) {
        if (setting == null || TextUtils.isEmpty(setting.getPatternId()) || setting.getPatternMaskIndex() < 0) {
            return null;
        }
        final String src = getMaskSource(liveSettingCtrl, setting.getPatternId(), setting.getPatternMaskIndex());
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        Bitmap bitmap = BitmapUtils.getBitmap(PfCommons.getApplicationContext(), src, BitmapUtils.alpha8Opt);
        // A decoded bitmap that is already ALPHA_8 is returned as is; other configs are converted
        // through bitmapToBytes.
        if (Objects.requireNonNull(bitmap).getConfig() == Bitmap.Config.ALPHA_8) {
            return bitmap;
        }
        byte[] data = bitmapToBytes(bitmap);
        Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
        // The source is recycled only after its bytes and size have been read; the new ALPHA_8
        // bitmap is returned in its place.
        bitmap.recycle();
        alphaBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        return alphaBitmap;
    }

    /**
     * Returns null when the pattern has no masks.
     */
    private static String getMaskSource(LiveSettingCtrl liveSettingCtrl, String patternId, int maskIndex) {
        final List<YMKPrimitiveData.Mask> masks = liveSettingCtrl.getMasks(patternId);
        if (MoreCollections.isEmpty(masks)) {
            return null;
        }
        return masks.get(maskIndex).getSrc();
    }

    /**
     * Falls back to a Point at (0, 0) when the setting, pattern id, mask index or mask list is
     * missing.
     */
    static Point getAnchorLeftTop(LiveSettingCtrl liveSettingCtrl, FaceContourPayload.Setting setting) {
        if (setting == null || TextUtils.isEmpty(setting.getPatternId()) || setting.getPatternMaskIndex() < 0) {
            return new Point();
        }
        final List<YMKPrimitiveData.Mask> masks = liveSettingCtrl.getMasks(setting.getPatternId());
        if (MoreCollections.isEmpty(masks)) {
            return new Point();
        }
        return masks.get(setting.getPatternMaskIndex()).getAnchorLeftTop();
    }

    /**
     * Copies the bitmap's pixels, including any row padding given by getRowBytes, into a new
     * profile with the ROI start; returns null if either argument is null.
     */
    static FaceContourProfile toFaceContourProfile(Bitmap bitmap, Point roiStart) {
        if (bitmap == null || roiStart == null) {
            return null;
        }
        final FaceContourProfile profile = new FaceContourProfile();
        profile.m_height = bitmap.getHeight();
        profile.m_width = bitmap.getWidth();
        profile.m_stride = bitmap.getRowBytes();
        // Stride times height leaves room for every row that copyPixelsToBuffer writes.
        final ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        profile.m_data = buffer.array();
        profile.m_roi_start.x = roiStart.x;
        profile.m_roi_start.y = roiStart.y;
        return profile;
    }
}

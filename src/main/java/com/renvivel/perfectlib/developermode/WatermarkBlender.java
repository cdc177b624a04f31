/*
 * Stamps a "DEVELOPER MODE" caption into the given bitmap in place, and only while the
 * isDeveloperMode flag is set. Text size and vertical placement scale with the bitmap, so the
 * caption keeps its proportions at any resolution. The bitmap must be mutable, because a Canvas is
 * drawn onto it.
 */
package com.renvivel.perfectlib.developermode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;

public final class WatermarkBlender {

    /**
     * The flag is volatile, so a change made on any thread is seen by the next call.
     */
    public static volatile boolean isDeveloperMode = false;

    private WatermarkBlender() {

    }

    public static void blendDeveloperMode(Bitmap bitmap) {

        if (!isDeveloperMode) {
            return;
        }

        final float baseSize = (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
        final float displayedVerticalLines = 30.0f;
        // Example: a 1000x800 bitmap gives baseSize 800 and a text size of 800*0.63*30/256 ≈ 59.06
        // px.
        final float verticalTextSize = baseSize * 0.63f * displayedVerticalLines / 256.0f;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setLinearText(true);
        textPaint.setSubpixelText(true);
        textPaint.setStrokeJoin(Paint.Join.BEVEL);
        textPaint.setColor(0xFFFF6363);
        textPaint.setShadowLayer(4.0f, 0.0f, 0.0f, 0xFFFFFFFF);
        textPaint.setTypeface(Typeface.SANS_SERIF);

        textPaint.setTextSize(verticalTextSize);
        BoringLayout.Metrics boringMetrics = BoringLayout.isBoring("DEVELOPER MODE", textPaint);
        BoringLayout boring = BoringLayout.make("DEVELOPER MODE", textPaint, 0, Layout.Alignment.ALIGN_NORMAL, 0.00f, 0.0f, boringMetrics, false);

        // This centres the measured text width. Text wider than the bitmap gives a negative offset
        // and is clipped at both sides.
        final float centerOffsetX = (bitmap.getWidth() - boringMetrics.width) * 0.50f;
        final float centerOffsetY = bitmap.getHeight() * 0.15f;

        Canvas canvas = new Canvas(bitmap);
        canvas.translate(centerOffsetX, centerOffsetY);
        boring.draw(canvas);
        // Detaches the bitmap from the canvas once drawing is done.
        canvas.setBitmap(null);
    }
}

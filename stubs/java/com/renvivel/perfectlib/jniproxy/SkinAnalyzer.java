/*
 * Still images go through grid and camera frames through gridNv21, both into cells. findFace
 * flood-fills 4-connected skin cells and scores each region by size, nearness to the centre and
 * whether its centre lies in the previous face. describe turns the winner into a pixel box, taking
 * yaw and pitch from enclosed non-skin cells and roll from second moments. check grades that box
 * and its lighting. A Patch resamples the box of a still image, and zone, measure and severity
 * turn feature names into sample masks and scores that uiScore, skinAge and skinTypes build on.
 * mark and emulate paint the image in place.
 */
package com.renvivel.perfectlib.jniproxy;

import com.renvivel.perfectlib.jniproxy.CommonJNI.ImageBuffer;

import java.util.ArrayDeque;

/**
 * Stand-in for the native engine (the engine's .so files can't run here): the image work of the
 * JNI stand-ins, as plain pixel heuristics in place of the engine's models. A face is the largest
 * skin-toned region near the centre; quality, lighting, feature scores, skin age, overlays and
 * emulation are computed from the pixels of that region, so results follow the input image.
 */
final class SkinAnalyzer {

    /**
     * An image averaged into square cells of at most GRID_SIZE per side.
     */
    static final class Grid {
        final int cols;
        final int rows;
        final int cell;
        final float[] r;
        final float[] g;
        final float[] b;

        Grid(int cols, int rows, int cell) {
            this.cols = cols;
            this.rows = rows;
            this.cell = cell;
            this.r = new float[cols * rows];
            this.g = new float[cols * rows];
            this.b = new float[cols * rows];
        }

        float luma(int i) {
            return 0.299f * r[i] + 0.587f * g[i] + 0.114f * b[i];
        }

        boolean skin(int i) {
            return isSkin(r[i], g[i], b[i]);
        }
    }

    /**
     * A face box in image pixels, with the head angles in degrees.
     */
    static final class Face {
        int left;
        int top;
        int right;
        int bottom;
        float yaw;
        float pitch;
        float roll;

        int width() {
            return right - left;
        }

        int height() {
            return bottom - top;
        }

        boolean contains(float x, float y) {
            return x >= left && x < right && y >= top && y < bottom;
        }
    }

    /**
     * Face and lighting checks, with the codes the callers map: face area 1 too small, 2 out of
     * boundary, 3 good; frontal 1 bad, 2 good; lighting 1 bad, 2 normal, 3 good; 0 without a face.
     */
    static final class Quality {
        Face face;
        int faceArea;
        int faceFrontal;
        int faceCenter;
        int lighting;
        boolean lightingValid;
        float backlighting;
        float overExposure;
        float underExposure;
        float unevenLighting;
    }

    private static final int GRID_SIZE = 64;

    static Grid grid(ImageBuffer image) {
        final int cell = Math.max(1, (Math.max(image.width, image.height) + GRID_SIZE - 1) / GRID_SIZE);
        final Grid grid = new Grid(Math.max(1, image.width / cell), Math.max(1, image.height / cell), cell);
        final int step = Math.max(1, cell / 4);
        for (int cy = 0; cy < grid.rows; ++cy) {
            for (int cx = 0; cx < grid.cols; ++cx) {
                float r = 0, g = 0, b = 0;
                int n = 0;
                for (int y = cy * cell; y < Math.min(image.height, (cy + 1) * cell); y += step) {
                    for (int x = cx * cell; x < Math.min(image.width, (cx + 1) * cell); x += step) {
                        final int c = image.getArgb(x, y);
                        r += c >> 16 & 0xFF;
                        g += c >> 8 & 0xFF;
                        b += c & 0xFF;
                        ++n;
                    }
                }
                final int i = cy * grid.cols + cx;
                grid.r[i] = r / n;
                grid.g[i] = g / n;
                grid.b[i] = b / n;
            }
        }
        return grid;
    }

    /**
     * Samples an NV21 frame (strides are row lengths in bytes) into cells, turned clockwise by rotation degrees and mirrored when
     * asked, so the face stands upright as the user sees it. Null when the data is too short.
     */
    static Grid gridNv21(byte[] nv21, int width, int height, int stride, int uvStride, int rotation, boolean mirror) {
        if (nv21 == null || width <= 1 || height <= 1 || stride < width || uvStride < width
                || nv21.length < stride * height + uvStride * (height / 2)) {
            return null;
        }
        final int cell = Math.max(2, (Math.max(width, height) + GRID_SIZE - 1) / GRID_SIZE);
        final int cols0 = Math.max(1, width / cell);
        final int rows0 = Math.max(1, height / cell);
        final int turns = ((rotation % 360 + 360) % 360) / 90;
        final Grid grid = turns % 2 == 0 ? new Grid(cols0, rows0, cell) : new Grid(rows0, cols0, cell);
        for (int sy = 0; sy < rows0; ++sy) {
            for (int sx = 0; sx < cols0; ++sx) {
                // one sample at the cell's centre; chroma pairs are V, U at half resolution
                final int x = sx * cell + cell / 2;
                final int y = sy * cell + cell / 2;
                final float luma = nv21[y * stride + x] & 0xFF;
                final int uv = stride * height + (y / 2) * uvStride + (x / 2) * 2;
                final float v = (nv21[uv] & 0xFF) - 128f;
                final float u = (nv21[uv + 1] & 0xFF) - 128f;
                int ox;
                int oy;
                switch (turns) {
                    case 1: ox = rows0 - 1 - sy; oy = sx; break;
                    case 2: ox = cols0 - 1 - sx; oy = rows0 - 1 - sy; break;
                    case 3: ox = sy; oy = cols0 - 1 - sx; break;
                    default: ox = sx; oy = sy; break;
                }
                if (mirror) {
                    ox = grid.cols - 1 - ox;
                }
                final int i = oy * grid.cols + ox;
                grid.r[i] = clamp(luma + 1.402f * v, 0f, 255f);
                grid.g[i] = clamp(luma - 0.344f * u - 0.714f * v, 0f, 255f);
                grid.b[i] = clamp(luma + 1.772f * u, 0f, 255f);
            }
        }
        return grid;
    }

    /**
     * Skin tone by the usual chroma box in YCbCr.
     */
    static boolean isSkin(float r, float g, float b) {
        final float y = 0.299f * r + 0.587f * g + 0.114f * b;
        final float cb = 128f - 0.168736f * r - 0.331264f * g + 0.5f * b;
        final float cr = 128f + 0.5f * r - 0.418688f * g - 0.081312f * b;
        return y > 40f && y < 250f && cb >= 77f && cb <= 127f && cr >= 133f && cr <= 173f;
    }

    /**
     * The largest skin region, weighted towards the image centre and towards the previously
     * tracked face, or null when no region covers at least 1% of the image.
     */
    static Face findFace(Grid grid, Face previous) {
        final int n = grid.cols * grid.rows;
        final int[] label = new int[n];
        final ArrayDeque<Integer> queue = new ArrayDeque<>();
        int best = 0;
        float bestScore = 0f;
        int next = 0;
        for (int start = 0; start < n; ++start) {
            if (label[start] != 0 || !grid.skin(start)) {
                continue;
            }
            label[start] = ++next;
            queue.add(start);
            int size = 0;
            float sx = 0, sy = 0;
            while (!queue.isEmpty()) {
                final int i = queue.poll();
                final int x = i % grid.cols;
                final int y = i / grid.cols;
                ++size;
                sx += x;
                sy += y;
                final int[] neighbours = {x > 0 ? i - 1 : -1, x < grid.cols - 1 ? i + 1 : -1, y > 0 ? i - grid.cols : -1, y < grid.rows - 1 ? i + grid.cols : -1};
                for (int j : neighbours) {
                    if (j >= 0 && label[j] == 0 && grid.skin(j)) {
                        label[j] = next;
                        queue.add(j);
                    }
                }
            }
            final float dx = (sx / size + 0.5f) / grid.cols - 0.5f;
            final float dy = (sy / size + 0.5f) / grid.rows - 0.5f;
            float score = size * (1.5f - (float) Math.sqrt(dx * dx + dy * dy) / 0.7071f);
            if (previous != null && previous.contains((sx / size + 0.5f) * grid.cell, (sy / size + 0.5f) * grid.cell)) {
                score *= 1.5f;
            }
            if (score > bestScore) {
                bestScore = score;
                best = next;
            }
        }
        if (best == 0) {
            return null;
        }
        return describe(grid, label, best);
    }

    private static Face describe(Grid grid, int[] label, int id) {
        int minX = grid.cols, minY = grid.rows, maxX = -1, maxY = -1, size = 0;
        float sx = 0, sy = 0;
        for (int i = 0; i < label.length; ++i) {
            if (label[i] == id) {
                final int x = i % grid.cols;
                final int y = i / grid.cols;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                sx += x;
                sy += y;
                ++size;
            }
        }
        if (size < Math.max(4, label.length / 100)) {
            return null;
        }
        final float mx = sx / size;
        final float my = sy / size;
        float mu20 = 0, mu02 = 0, mu11 = 0;
        // non-skin cells enclosed by the region within its rows: eyes, brows, mouth
        float hx = 0, hy = 0;
        int holes = 0;
        for (int y = minY; y <= maxY; ++y) {
            int first = -1, last = -1;
            for (int x = minX; x <= maxX; ++x) {
                final int i = y * grid.cols + x;
                if (label[i] == id) {
                    mu20 += (x - mx) * (x - mx);
                    mu02 += (y - my) * (y - my);
                    mu11 += (x - mx) * (y - my);
                    if (first < 0) {
                        first = x;
                    }
                    last = x;
                }
            }
            for (int x = first + 1; first >= 0 && x < last; ++x) {
                if (label[y * grid.cols + x] != id) {
                    hx += x;
                    hy += y;
                    ++holes;
                }
            }
        }
        final Face face = new Face();
        face.left = minX * grid.cell;
        face.top = minY * grid.cell;
        face.right = (maxX + 1) * grid.cell;
        face.bottom = (maxY + 1) * grid.cell;
        final float halfW = (maxX - minX + 1) / 2f;
        final float halfH = (maxY - minY + 1) / 2f;
        if (holes >= 2) {
            face.yaw = 60f * (hx / holes - (minX + maxX) / 2f) / halfW;
            face.pitch = 60f * (hy / holes - (minY + maxY) / 2f) / halfH;
        }
        // the major axis of an upright face is vertical; its tilt from there is the roll
        if (Math.abs(mu02 - mu20) + Math.abs(2f * mu11) > 0.1f * (mu02 + mu20)) {
            face.roll = (float) Math.toDegrees(0.5 * Math.atan2(2f * mu11, mu02 - mu20));
        }
        return face;
    }

    static Quality check(Grid grid, Face face, boolean lightingEnabled) {
        final Quality quality = new Quality();
        quality.face = face;
        if (face == null) {
            return quality;
        }
        final int width = grid.cols * grid.cell;
        final int height = grid.rows * grid.cell;
        final float cx = (face.left + face.right) / 2f;
        final float cy = (face.top + face.bottom) / 2f;
        if ((float) face.width() * face.height() < 0.06f * width * height) {
            quality.faceArea = 1;
        } else if (face.left <= 0 || face.right >= width || face.top <= 0
                || Math.abs(cx - width / 2f) > 0.3f * width || Math.abs(cy - height / 2f) > 0.3f * height) {
            quality.faceArea = 2;
        } else {
            quality.faceArea = 3;
        }
        quality.faceFrontal = Math.abs(face.yaw) < 20f && Math.abs(face.pitch) < 30f && Math.abs(face.roll) < 20f ? 2 : 1;
        quality.faceCenter = Math.abs(cx - width / 2f) < 0.2f * width && Math.abs(cy - height / 2f) < 0.2f * height ? 2 : 1;

        float faceSum = 0, leftSum = 0, rightSum = 0, backSum = 0;
        int faceN = 0, leftN = 0, rightN = 0, backN = 0, clipped = 0;
        for (int i = 0; i < grid.cols * grid.rows; ++i) {
            final float x = (i % grid.cols + 0.5f) * grid.cell;
            final float y = (i / grid.cols + 0.5f) * grid.cell;
            final float l = grid.luma(i);
            if (!face.contains(x, y)) {
                backSum += l;
                ++backN;
            } else if (grid.skin(i) || l > 245f) {
                faceSum += l;
                ++faceN;
                clipped += l > 245f ? 1 : 0;
                if (x < cx) {
                    leftSum += l;
                    ++leftN;
                } else {
                    rightSum += l;
                    ++rightN;
                }
            }
        }
        final float faceLuma = faceSum / Math.max(1, faceN);
        quality.lightingValid = lightingEnabled;
        quality.underExposure = clamp((100f - faceLuma) / 70f, 0f, 1f);
        quality.overExposure = clamp(Math.max((faceLuma - 190f) / 50f, 4f * clipped / Math.max(1, faceN)), 0f, 1f);
        quality.backlighting = backN == 0 ? 0f : clamp((backSum / backN - faceLuma - 50f) / 90f, 0f, 1f);
        quality.unevenLighting = leftN == 0 || rightN == 0 ? 0f
                : clamp((Math.abs(leftSum / leftN - rightSum / rightN) - 18f) / 50f, 0f, 1f);
        final float worst = Math.max(Math.max(quality.underExposure, quality.overExposure), Math.max(quality.backlighting, quality.unevenLighting));
        quality.lighting = !lightingEnabled || worst < 0.15f ? 3 : worst < 0.4f ? 2 : 1;
        return quality;
    }

    /**
     * The face box of a still image sampled at a working resolution of about 200 columns, with
     * the local statistics the feature measures use.
     */
    static final class Patch {
        final Face face;
        final int step;
        final int w;
        final int h;
        final float[] l;
        final float[] redness;
        final float[] saturation;
        final boolean[] skin;
        final float[] detail;
        final float[] fine;
        final float[] slope;
        final float[] dark;
        final float[] redExcess;

        Patch(ImageBuffer image, Face face) {
            this.face = face;
            this.step = Math.max(1, face.width() / 200);
            this.w = Math.max(1, face.width() / step);
            this.h = Math.max(1, face.height() / step);
            final int n = w * h;
            l = new float[n];
            redness = new float[n];
            saturation = new float[n];
            skin = new boolean[n];
            final float[] l2 = new float[n];
            for (int y = 0; y < h; ++y) {
                for (int x = 0; x < w; ++x) {
                    final int c = image.getArgb(Math.min(image.width - 1, face.left + x * step), Math.min(image.height - 1, face.top + y * step));
                    final float r = c >> 16 & 0xFF;
                    final float g = c >> 8 & 0xFF;
                    final float b = c & 0xFF;
                    final int i = y * w + x;
                    l[i] = 0.299f * r + 0.587f * g + 0.114f * b;
                    l2[i] = l[i] * l[i];
                    redness[i] = r - (g + b) / 2f;
                    final float max = Math.max(r, Math.max(g, b));
                    saturation[i] = max <= 0f ? 0f : (max - Math.min(r, Math.min(g, b))) / max;
                    skin[i] = isSkin(r, g, b);
                }
            }
            // local statistics over skin samples only, so the face's edge doesn't count as detail
            final float[] weight = new float[n];
            for (int i = 0; i < n; ++i) {
                weight[i] = skin[i] ? 1f : 0f;
            }
            final float[] mean1 = skinBlur(l, weight, w, h, 1);
            final float[] meanSq1 = skinBlur(l2, weight, w, h, 1);
            final float[] mean2 = skinBlur(l, weight, w, h, 2);
            final float[] redMean2 = skinBlur(redness, weight, w, h, 2);
            detail = new float[n];
            fine = new float[n];
            slope = new float[n];
            dark = new float[n];
            redExcess = new float[n];
            for (int y = 0; y < h; ++y) {
                for (int x = 0; x < w; ++x) {
                    final int i = y * w + x;
                    detail[i] = (float) Math.sqrt(Math.max(0f, meanSq1[i] - mean1[i] * mean1[i]));
                    fine[i] = Math.abs(l[i] - mean1[i]);
                    slope[i] = y == 0 || y == h - 1 || !skin[i + w] || !skin[i - w] ? 0f : Math.abs(l[i + w] - l[i - w]) / 2f;
                    dark[i] = mean2[i] - l[i];
                    redExcess[i] = redness[i] - redMean2[i];
                }
            }
        }
    }

    // zones of the face box as {u0, v0, u1, v1} fractions
    private static final float[][] FOREHEAD = {{0.2f, 0.05f, 0.8f, 0.28f}};
    private static final float[][] EYES = {{0.1f, 0.28f, 0.9f, 0.45f}};
    private static final float[][] UNDER_EYES = {{0.12f, 0.42f, 0.45f, 0.55f}, {0.55f, 0.42f, 0.88f, 0.55f}};
    private static final float[][] CHEEKS = {{0.08f, 0.5f, 0.38f, 0.78f}, {0.62f, 0.5f, 0.92f, 0.78f}};
    private static final float[][] NOSE = {{0.4f, 0.3f, 0.6f, 0.7f}};
    private static final float[][] CHIN = {{0.3f, 0.8f, 0.7f, 0.97f}};
    private static final float[][] LOWER_FACE = {{0.05f, 0.6f, 0.95f, 1f}};
    private static final float[][] WHOLE = {{0f, 0f, 1f, 1f}};
    private static final float[][] T_ZONE = {FOREHEAD[0], NOSE[0]};
    private static final float[][] U_ZONE = {CHEEKS[0], CHEEKS[1], CHIN[0]};
    private static final float[][] PORE_ZONE = {CHEEKS[0], CHEEKS[1], NOSE[0]};
    private static final float[][] WRINKLE_ZONE = {FOREHEAD[0], EYES[0]};

    static float[][] zone(String feature) {
        switch (feature) {
            case "wrinkle": return WRINKLE_ZONE;
            case "pore": return PORE_ZONE;
            case "dark_circle":
            case "dark_circle_v2":
            case "eye_bag": return UNDER_EYES;
            case "oiliness": return T_ZONE;
            case "moisture": return CHEEKS;
            case "skin_type": return new float[][]{FOREHEAD[0], NOSE[0], CHEEKS[0], CHEEKS[1], CHIN[0]};
            default: return WHOLE;
        }
    }

    private static boolean inZone(Patch p, int i, float[][] zone) {
        return in(zone, (i % p.w + 0.5f) / p.w, (i / p.w + 0.5f) / p.h);
    }

    /**
     * Skin samples of the zone, or of the whole face when the zone holds too few of them.
     */
    private static boolean[] samples(Patch p, float[][] zone) {
        final boolean[] in = new boolean[p.l.length];
        int n = 0;
        for (int i = 0; i < in.length; ++i) {
            in[i] = p.skin[i] && inZone(p, i, zone);
            n += in[i] ? 1 : 0;
        }
        if (n < 10 && zone != WHOLE) {
            return samples(p, WHOLE);
        }
        return in;
    }

    private static float mean(float[] values, boolean[] in) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < values.length; ++i) {
            if (in[i]) {
                sum += values[i];
                ++n;
            }
        }
        return n == 0 ? 0f : sum / n;
    }

    private static float fraction(float[] values, boolean[] in, float threshold) {
        int hit = 0, n = 0;
        for (int i = 0; i < values.length; ++i) {
            if (in[i]) {
                ++n;
                hit += values[i] > threshold ? 1 : 0;
            }
        }
        return n == 0 ? 0f : (float) hit / n;
    }

    /**
     * The per-sample value a feature is judged by; higher is worse.
     */
    private static float[] measure(Patch p, String feature) {
        switch (feature) {
            case "pore": return p.fine;
            case "wrinkle":
            case "eye_bag": return p.slope;
            case "redness": return p.redness;
            case "acne": return p.redExcess;
            case "age_spot": return p.dark;
            case "oiliness": return p.l;
            case "dark_circle":
            case "dark_circle_v2": {
                final float cheeks = mean(p.l, samples(p, CHEEKS));
                final float[] shade = new float[p.l.length];
                for (int i = 0; i < shade.length; ++i) {
                    shade[i] = cheeks - p.l[i];
                }
                return shade;
            }
            default: return p.detail;
        }
    }

    /**
     * Severity of a feature on the face, from 0 (none) to 1.
     */
    static float severity(Patch p, String feature) {
        return severity(p, feature, zone(feature));
    }

    private static float severity(Patch p, String feature, float[][] zone) {
        final boolean[] in = samples(p, zone);
        switch (feature) {
            case "texture": return clamp(mean(p.detail, in) / 10f, 0f, 1f);
            case "pore": return clamp(mean(p.fine, in) / 5f, 0f, 1f);
            case "wrinkle":
            case "eye_bag": return clamp(mean(p.slope, in) / 8f, 0f, 1f);
            case "redness": return clamp((mean(p.redness, in) - 45f) / 55f, 0f, 1f);
            case "acne": return clamp(fraction(p.redExcess, in, 10f) / 0.04f, 0f, 1f);
            case "age_spot": return clamp(fraction(p.dark, in, 10f) / 0.04f, 0f, 1f);
            case "dark_circle":
            case "dark_circle_v2": {
                final float cheeks = mean(p.l, samples(p, CHEEKS));
                final float shade = cheeks <= 0f ? 0f : (cheeks - mean(p.l, in)) / cheeks;
                return clamp(shade / ("dark_circle".equals(feature) ? 0.25f : 0.2f), 0f, 1f);
            }
            case "oiliness": {
                final float mean = mean(p.l, in);
                float var = 0;
                int n = 0;
                for (int i = 0; i < in.length; ++i) {
                    if (in[i]) {
                        var += (p.l[i] - mean) * (p.l[i] - mean);
                        ++n;
                    }
                }
                final float limit = mean + 1.5f * (float) Math.sqrt(var / Math.max(1, n));
                int shine = 0;
                for (int i = 0; i < in.length; ++i) {
                    shine += in[i] && p.l[i] > limit && p.saturation[i] < 0.25f ? 1 : 0;
                }
                return clamp((float) shine / Math.max(1, n) / 0.1f, 0f, 1f);
            }
            case "moisture": {
                final float dryness = clamp(mean(p.detail, in) / 10f, 0f, 1f);
                return clamp(0.7f * dryness + 0.3f * (1f - severity(p, "oiliness", zone)), 0f, 1f);
            }
            default: return clamp(mean(p.detail, in) / 10f, 0f, 1f);
        }
    }

    static int uiScore(float severity) {
        return Math.round(100f - 65f * severity);
    }

    /**
     * Estimated age from lines, texture, spots and shading under the eyes.
     */
    static int skinAge(Patch p) {
        final float wear = 0.35f * severity(p, "wrinkle") + 0.25f * severity(p, "texture")
                + 0.2f * severity(p, "age_spot") + 0.2f * severity(p, "dark_circle");
        return 18 + Math.round(50f * wear);
    }

    /**
     * Skin type code from 1 normal, 2 dry, 3 oily to 4 combination; plus 4 when sensitive.
     */
    private static int skinType(Patch p, float[][] zone, boolean sensitive) {
        final float oily = severity(p, "oiliness", zone);
        final float dry = severity(p, "texture", zone);
        final int type = oily > 0.5f ? 3 : dry > 0.5f ? 2 : 1;
        return sensitive && severity(p, "redness", zone) > 0.5f ? type + 4 : type;
    }

    static int[] skinTypes(Patch p, boolean sensitive) {
        final int tZone = skinType(p, T_ZONE, sensitive);
        final int uZone = skinType(p, U_ZONE, sensitive);
        final int t = (tZone - 1) % 4 + 1;
        final int u = (uZone - 1) % 4 + 1;
        int full = t == u ? t : t == 3 || u == 3 ? 4 : 2;
        if (tZone > 4 || uZone > 4) {
            full += 4;
        }
        return new int[]{full, tZone, uZone};
    }

    /**
     * Tints the samples where the feature stands out (above its mean plus one deviation in its
     * zone) and outlines the zone, in the feature's colour.
     */
    static void mark(ImageBuffer image, Patch p, String feature, int color) {
        final float[][] zone = zone(feature);
        if (!"skin_type".equals(feature)) {
            final boolean[] in = samples(p, zone);
            final float[] m = measure(p, feature);
            final float mean = mean(m, in);
            float var = 0;
            int n = 0;
            for (int i = 0; i < m.length; ++i) {
                if (in[i]) {
                    var += (m[i] - mean) * (m[i] - mean);
                    ++n;
                }
            }
            final float limit = mean + (float) Math.sqrt(var / Math.max(1, n));
            for (int i = 0; i < m.length; ++i) {
                if (in[i] && m[i] > limit && m[i] > 0f) {
                    final int x0 = p.face.left + (i % p.w) * p.step;
                    final int y0 = p.face.top + (i / p.w) * p.step;
                    for (int y = y0; y < Math.min(image.height, y0 + p.step); ++y) {
                        for (int x = x0; x < Math.min(image.width, x0 + p.step); ++x) {
                            image.setArgb(x, y, mix(image.getArgb(x, y), color, 0.55f));
                        }
                    }
                }
            }
        }
        final int thickness = Math.max(2, p.face.width() / 150);
        for (float[] z : zone) {
            final int l = p.face.left + Math.round(z[0] * p.face.width());
            final int t = p.face.top + Math.round(z[1] * p.face.height());
            final int r = Math.min(image.width, p.face.left + Math.round(z[2] * p.face.width()));
            final int b = Math.min(image.height, p.face.top + Math.round(z[3] * p.face.height()));
            for (int y = t; y < b; ++y) {
                for (int x = l; x < r; ++x) {
                    if (x - l < thickness || r - 1 - x < thickness || y - t < thickness || b - 1 - y < thickness) {
                        image.setArgb(x, y, color | 0xFF000000);
                    }
                }
            }
        }
    }

    /**
     * Removal strengths from 0 to 100: wrinkles by area, dark circles, spots, pores and texture.
     */
    static final class Emulation {
        int wrinkleForehead;
        int wrinkleAroundEyes;
        int wrinkleLowerFace;
        int darkCircle;
        int spot;
        int pore;
        int texture;
    }

    /**
     * Smooths, evens and lightens the face in place by the given strengths.
     */
    static void emulate(ImageBuffer image, Face face, Emulation e) {
        final int w = face.width();
        final int h = face.height();
        final int n = w * h;
        final float[] r = new float[n];
        final float[] g = new float[n];
        final float[] b = new float[n];
        final float[] l = new float[n];
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                final int c = image.getArgb(face.left + x, face.top + y);
                final int i = y * w + x;
                r[i] = c >> 16 & 0xFF;
                g[i] = c >> 8 & 0xFF;
                b[i] = c & 0xFF;
                l[i] = 0.299f * r[i] + 0.587f * g[i] + 0.114f * b[i];
            }
        }
        final int radius = Math.max(2, w / 60);
        final float[] br = boxBlur(r, w, h, radius);
        final float[] bg = boxBlur(g, w, h, radius);
        final float[] bb = boxBlur(b, w, h, radius);
        final float[] bl = boxBlur(l, w, h, radius);
        float cheeks = 0, underEyes = 0;
        int nc = 0, nu = 0;
        for (int i = 0; i < n; ++i) {
            final float u = (i % w + 0.5f) / w;
            final float v = (i / w + 0.5f) / h;
            if (in(CHEEKS, u, v)) {
                cheeks += l[i];
                ++nc;
            } else if (in(UNDER_EYES, u, v)) {
                underEyes += l[i];
                ++nu;
            }
        }
        final float lift = nc == 0 || nu == 0 ? 0f : Math.max(0f, cheeks / nc - underEyes / nu) * e.darkCircle / 100f;
        for (int i = 0; i < n; ++i) {
            if (!isSkin(r[i], g[i], b[i])) {
                continue;
            }
            final float u = (i % w + 0.5f) / w;
            final float v = (i / w + 0.5f) / h;
            float smooth = e.texture;
            if (in(FOREHEAD, u, v)) smooth = Math.max(smooth, e.wrinkleForehead);
            if (in(EYES, u, v)) smooth = Math.max(smooth, e.wrinkleAroundEyes);
            if (in(LOWER_FACE, u, v)) smooth = Math.max(smooth, e.wrinkleLowerFace);
            if (in(PORE_ZONE, u, v)) smooth = Math.max(smooth, e.pore);
            if (bl[i] - l[i] > 8f) smooth = Math.max(smooth, e.spot);
            final float t = 0.9f * smooth / 100f;
            final float add = in(UNDER_EYES, u, v) ? lift : 0f;
            final int x = face.left + i % w;
            final int y = face.top + i / w;
            final int alpha = image.getArgb(x, y) & 0xFF000000;
            image.setArgb(x, y, alpha
                    | Math.round(clamp(r[i] + (br[i] - r[i]) * t + add, 0f, 255f)) << 16
                    | Math.round(clamp(g[i] + (bg[i] - g[i]) * t + add, 0f, 255f)) << 8
                    | Math.round(clamp(b[i] + (bb[i] - b[i]) * t + add, 0f, 255f)));
        }
    }

    private static boolean in(float[][] zone, float u, float v) {
        for (float[] z : zone) {
            if (u >= z[0] && u < z[2] && v >= z[1] && v < z[3]) {
                return true;
            }
        }
        return false;
    }

    private static float[] skinBlur(float[] values, float[] weight, int w, int h, int radius) {
        final float[] weighted = new float[values.length];
        for (int i = 0; i < values.length; ++i) {
            weighted[i] = values[i] * weight[i];
        }
        final float[] sum = boxBlur(weighted, w, h, radius);
        final float[] count = boxBlur(weight, w, h, radius);
        for (int i = 0; i < sum.length; ++i) {
            sum[i] = count[i] > 0f ? sum[i] / count[i] : values[i];
        }
        return sum;
    }

    /**
     * Mean over a (2 radius + 1) square, clipped at the edges, via an integral image.
     */
    static float[] boxBlur(float[] values, int w, int h, int radius) {
        final double[] sum = new double[(w + 1) * (h + 1)];
        for (int y = 0; y < h; ++y) {
            double row = 0;
            for (int x = 0; x < w; ++x) {
                row += values[y * w + x];
                sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
            }
        }
        final float[] out = new float[w * h];
        for (int y = 0; y < h; ++y) {
            final int y0 = Math.max(0, y - radius);
            final int y1 = Math.min(h, y + radius + 1);
            for (int x = 0; x < w; ++x) {
                final int x0 = Math.max(0, x - radius);
                final int x1 = Math.min(w, x + radius + 1);
                final double s = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
                out[y * w + x] = (float) (s / ((y1 - y0) * (x1 - x0)));
            }
        }
        return out;
    }

    /**
     * Blends two ARGB colours channel by channel, t = 0 giving the first.
     */
    static int mix(int c0, int c1, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            final int a = c0 >>> shift & 0xFF;
            final int b = c1 >>> shift & 0xFF;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }

    static float clamp(float v, float min, float max) {
        return v < min ? min : v > max ? max : v;
    }

    private SkinAnalyzer() {
    }
}

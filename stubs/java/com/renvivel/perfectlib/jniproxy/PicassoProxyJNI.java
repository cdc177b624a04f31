/*
 * Each handle names a Picasso record in NativeHeap that holds the master and mask handles, the
 * worker thread and the progress and cancel flags. Setting a master clears the mask, so the mask
 * must be set after it and match its size. A start needs both and fails while a worker is alive.
 * Each worker pass finds every hole pixel with a non-hole pixel among its eight neighbours and,
 * after the scan, gives it their mean ARGB. Cancel sets the flag and joins the worker, and delete
 * cancels before freeing.
 */
package com.renvivel.perfectlib.jniproxy;

import com.renvivel.perfectlib.jniproxy.CommonJNI.ImageBuffer;

/**
 * Stand-in for the native engine (the engine's .so files can't run here): the fill engine behind
 * {@link CPicassoProxy}, in plain Java. The fill paints the masked part of the master image in
 * place from its surroundings, ring by ring from the mask's edge inwards, on its own thread.
 */
public final class PicassoProxyJNI {

    private static final class Picasso {
        long master;
        long mask;
        Thread worker;
        volatile int progress;
        volatile boolean canceled;
    }

    public static long new_CPicassoProxy(String json_config_path) {
        return NativeHeap.allocate(new Picasso());
    }

    public static void delete_CPicassoProxy(long address) {
        CPicassoProxy_CancelFillProcess(address, null);
        NativeHeap.free(address);
    }

    public static boolean CPicassoProxy_SetMasterImage(long address, CPicassoProxy self, long image_address, CImageBuffer image_buffer) {
        final Picasso picasso = NativeHeap.get(address, Picasso.class);
        final ImageBuffer image = CommonJNI.pixels(image_address);
        if (image == null || image.bpp < 3) {
            return false;
        }
        synchronized (picasso) {
            picasso.master = image_address;
            picasso.mask = 0L;
            return true;
        }
    }

    /**
     * Returns the number of pixels to fill (mask brighter than mid grey), or -1 when there is no
     * master image of the mask's size.
     */
    public static int CPicassoProxy_SetMaskImage(long address, CPicassoProxy self, long image_address, CImageBuffer image_buffer) {
        final Picasso picasso = NativeHeap.get(address, Picasso.class);
        final ImageBuffer mask = CommonJNI.pixels(image_address);
        synchronized (picasso) {
            final ImageBuffer master = CommonJNI.pixels(picasso.master);
            if (mask == null || master == null || !mask.sameSize(master)) {
                return -1;
            }
            picasso.mask = image_address;
            int count = 0;
            for (int y = 0; y < mask.height; ++y) {
                for (int x = 0; x < mask.width; ++x) {
                    count += masked(mask, x, y) ? 1 : 0;
                }
            }
            return count;
        }
    }

    private static boolean masked(ImageBuffer mask, int x, int y) {
        return (mask.getArgb(x, y) >> 8 & 0xFF) > 127;
    }

    public static boolean CPicassoProxy_StartFillProcess(long address, CPicassoProxy self, int device_video_memory_in_bytes, int apply_cache_if_possible) {
        final Picasso picasso = NativeHeap.get(address, Picasso.class);
        synchronized (picasso) {
            final ImageBuffer master = CommonJNI.pixels(picasso.master);
            final ImageBuffer mask = CommonJNI.pixels(picasso.mask);
            if (master == null || mask == null || (picasso.worker != null && picasso.worker.isAlive())) {
                return false;
            }
            picasso.progress = 0;
            picasso.canceled = false;
            picasso.worker = new Thread(() -> fill(picasso, master, mask), "PicassoFill");
            picasso.worker.start();
            return true;
        }
    }

    private static void fill(Picasso picasso, ImageBuffer master, ImageBuffer mask) {
        final int w = master.width;
        final int h = master.height;
        final boolean[] hole = new boolean[w * h];
        int total = 0;
        for (int i = 0; i < hole.length; ++i) {
            hole[i] = masked(mask, i % w, i / w);
            total += hole[i] ? 1 : 0;
        }
        int filled = 0;
        while (filled < total && !picasso.canceled) {
            final boolean[] ring = new boolean[w * h];
            final int[] colors = new int[w * h];
            for (int i = 0; i < hole.length; ++i) {
                if (!hole[i]) {
                    continue;
                }
                final int x = i % w;
                final int y = i / w;
                int r = 0, g = 0, b = 0, a = 0, n = 0;
                for (int dy = -1; dy <= 1; ++dy) {
                    for (int dx = -1; dx <= 1; ++dx) {
                        final int nx = x + dx;
                        final int ny = y + dy;
                        if (nx >= 0 && ny >= 0 && nx < w && ny < h && !hole[ny * w + nx]) {
                            final int c = master.getArgb(nx, ny);
                            a += c >>> 24;
                            r += c >> 16 & 0xFF;
                            g += c >> 8 & 0xFF;
                            b += c & 0xFF;
                            ++n;
                        }
                    }
                }
                if (n > 0) {
                    ring[i] = true;
                    colors[i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                }
            }
            int grown = 0;
            for (int i = 0; i < ring.length; ++i) {
                if (ring[i]) {
                    master.setArgb(i % w, i / w, colors[i]);
                    hole[i] = false;
                    ++grown;
                }
            }
            if (grown == 0) {
                break;
            }
            filled += grown;
            picasso.progress = (int) (100L * filled / total);
        }
        if (!picasso.canceled) {
            picasso.progress = 100;
        }
    }

    /**
     * Percent done, 100 when finished.
     */
    public static int CPicassoProxy_QueryFillProgress(long address, CPicassoProxy self) {
        return NativeHeap.get(address, Picasso.class).progress;
    }

    /**
     * Stops a running fill and waits for it; false when none was running.
     */
    public static boolean CPicassoProxy_CancelFillProcess(long address, CPicassoProxy self) {
        final Picasso picasso = NativeHeap.get(address, Picasso.class);
        final Thread worker;
        synchronized (picasso) {
            worker = picasso.worker;
            if (worker == null || !worker.isAlive()) {
                return false;
            }
            picasso.canceled = true;
        }
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private PicassoProxyJNI() {
    }
}

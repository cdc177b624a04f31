package com.torletro.clgpuimage;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.nio.Buffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the GPU renderer (there is no GPU here): hands out program and texture names as GL
 * does, without a GL context. A program needs both shader sources; 0 means it failed, as in GL. A
 * texture keeps its name when it is uploaded again, and -1 asks for a new one.
 */
public final class ShaderProgramUtil {
    private static final AtomicInteger nextProgram = new AtomicInteger(1);
    private static final AtomicInteger nextTexture = new AtomicInteger(1);

    private ShaderProgramUtil() {
    }

    public static int loadProgram(String vertexShader, String fragmentShader) {
        if (TextUtils.isEmpty(vertexShader) || TextUtils.isEmpty(fragmentShader)) {
            return 0;
        }
        return nextProgram.getAndIncrement();
    }

    /**
     * A program for a fixed output size.
     */
    public static int loadProgramForSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        return nextProgram.getAndIncrement();
    }

    public static int loadTexture(Buffer data, int width, int height, int usedTexId) {
        if (data == null || width <= 0 || height <= 0) {
            return usedTexId;
        }
        return usedTexId != -1 ? usedTexId : nextTexture.getAndIncrement();
    }

    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        final int texture = usedTexId != -1 ? usedTexId : nextTexture.getAndIncrement();
        if (recycle) {
            bitmap.recycle();
        }
        return texture;
    }
}

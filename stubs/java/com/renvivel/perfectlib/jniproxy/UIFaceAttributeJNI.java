package com.renvivel.perfectlib.jniproxy;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.jniproxy.CommonJNI.ImageBuffer;

/**
 * Stand-in for the native engine (the engine's .so files can't run here): the face attribute
 * engine behind {@link CUIFaceAttribute}, in plain Java. An attribute can be predicted only where
 * the skin-tone heuristic finds a face.
 */
public final class UIFaceAttributeJNI {

    private static final class FaceAttribute {
    }

    public static long new_CUIFaceAttribute(String model_path, String config_path) {
        return NativeHeap.allocate(new FaceAttribute());
    }

    public static void delete_CUIFaceAttribute(long address) {
        NativeHeap.free(address);
    }

    /**
     * Each flag asks for one attribute and tells on return whether it was predicted.
     */
    public static void CUIFaceAttribute_predictImage(long address, CUIFaceAttribute self, Object jobjectBitmap, int image_width, int image_height, long align_address, UIMakeupLiveFaceAlignData face_alignment_data, boolean[] flags_in_out, Object result_out) {
        NativeHeap.get(address, FaceAttribute.class);
        boolean found = false;
        if (jobjectBitmap instanceof Bitmap && !((Bitmap) jobjectBitmap).isRecycled()
                && ((Bitmap) jobjectBitmap).getWidth() == image_width && ((Bitmap) jobjectBitmap).getHeight() == image_height) {
            final ImageBuffer image = new ImageBuffer(PixelFormat.Format32bppRGBA.swigValue());
            image.load((Bitmap) jobjectBitmap);
            found = SkinAnalyzer.findFace(SkinAnalyzer.grid(image), null) != null;
        }
        for (int i = 0; flags_in_out != null && i < flags_in_out.length; ++i) {
            flags_in_out[i] &= found;
        }
    }

    private UIFaceAttributeJNI() {
    }
}

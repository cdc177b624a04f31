/*
 * Wraps the native makeup engine loaded from libvenus.so. Several native setup calls that report
 * failure by returning false are made to throw instead, and a requested face count outside 0 to 3
 * falls back to 1. Because those overrides throw on failure, each returns true whenever it returns
 * at all, so callers need not check the result. A separate atomic bit set hands out small integer
 * slots to concurrent callers through lock-free compare-and-set loops.
 */
package com.renvivel.perfectlib.core;

import com.renvivel.common.PfCommonsJni;
import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.jniproxy.CUIMakeupLive;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseVenus extends CUIMakeupLive {
    /**
     * Bit i set means slot i is taken. The value starts at 0, so every slot is free, and
     * getDecoderIndex only ever sets bits 0 to 13.
     */
    private final AtomicInteger decoderIndexBits = new AtomicInteger(0);

    public BaseVenus() {
        // The library path joins the native library directory, as prefixed by IO.makeDirPrefix,
        // with the file name libvenus.so, and hands the result to the parent constructor.
        super(IO.makeDirPrefix(PfCommonsJni.getNativeLibraryPath()) + "libvenus.so");
    }

    @Override
    public final boolean SetInternalModelPaths(String detect,
                                               String align,
                                               boolean ai_tracking,
                                               String eye) {
        // A false result becomes an unchecked exception whose message carries all four inputs,
        // which is why this final override can only return true.
        if (!super.SetInternalModelPaths(detect, align, ai_tracking, eye)) {
            throw new RuntimeException("SetInternalModelPaths failed." +
                    " detect=" + detect +
                    ", align=" + align +
                    ", ai_tracking=" + ai_tracking +
                    ", eye=" + eye);
        }
        return true;
    }

    @Override
    public boolean SetMaxDetectedFaceNumber(int face_num) {
        // Values outside 0 to 3 are replaced by 1 rather than rejected. For example, 5 or -1
        // becomes 1, while 0 and 3 pass through unchanged.
        if (face_num < 0 || face_num >= 4) {
            face_num = 1;
        }
        return super.SetMaxDetectedFaceNumber(face_num);
    }

    @Override
    public final boolean PreprocessEyeshadowModel(int[] intermediate_model,
                                           Object[] colorable_layers,
                                           int[] colors,
                                           int[] colors_index,
                                           int width,
                                           int height,
                                           int channels,
                                           int stride,
                                           int particle_iter,
                                           int[] colorable,
                                           int colorable_layer_number,
                                           byte[] intermediate_particles,
                                           byte[] static_particles) {
        // The native result is turned into IllegalArgumentException, so a caller sees either true
        // or an exception. The eyelash, eyeliner, eye-contact, eyebrow and contour wrappers below
        // follow the same pattern.
        if (!super.PreprocessEyeshadowModel(intermediate_model,
                colorable_layers,
                colors,
                colors_index,
                width,
                height,
                channels,
                stride,
                particle_iter,
                colorable,
                colorable_layer_number,
                intermediate_particles,
                static_particles)) {
            throw new IllegalArgumentException("PreprocessEyeshadowModel failed.");
        }
        return true;
    }

    @Override
    public final boolean PreprocessEyelashModel(byte[] compressed_image,
                                          Object[] colorable_layers,
                                          int compressed_image_w,
                                          int compressed_image_h,
                                          int compressed_image_channel,
                                          int layer_number) {
        if (!super.PreprocessEyelashModel(compressed_image,
                colorable_layers,
                compressed_image_w,
                compressed_image_h,
                compressed_image_channel,
                layer_number)) {
            throw new IllegalArgumentException("PreprocessEyelashModel failed.");
        }
        return true;
    }

    @Override
    public final boolean PreprocessEyelinerModel(byte[] compressed_image,
                                           Object[] colorable_layers,
                                           int compressed_image_w,
                                           int compressed_image_h,
                                           int compressed_image_channel,
                                           int layer_number) {
        if (!super.PreprocessEyelinerModel(compressed_image,
                colorable_layers,
                compressed_image_w,
                compressed_image_h,
                compressed_image_channel,
                layer_number)) {
            throw new IllegalArgumentException("PreprocessEyelinerModel failed.");
        }
        return true;
    }

    @Override
    public final boolean PreprocessEyeContactModel(int[] intermediate_model,
                                                   byte[] static_model,
                                                   Object[] colorable_layers,
                                                   int[] colorable,
                                                   int colorable_layer_number,
                                                   int width,
                                                   int height,
                                                   int channels,
                                                   int stride,
                                                   int particle_iter) {
        // Unlike the other preprocess wrappers, this one checks its arrays before the native call,
        // so a null fails in Java with a message instead of reaching native code. colorable_layers
        // goes through ArgsChecker together with colorable_layer_number.
        if (!super.PreprocessEyeContactModel(
                Objects.requireNonNull(intermediate_model, "intermediate_model == null"),
                Objects.requireNonNull(static_model, "static_model == null"),
                ArgsChecker.requireAllElementsNonNull(colorable_layers, "colorable_layers", colorable_layer_number),
                Objects.requireNonNull(colorable, "colors == null"),
                colorable_layer_number,
                width,
                height,
                channels,
                stride,
                particle_iter)) {
            throw new IllegalArgumentException("PreprocessEyeContactModel failed.");
        }
        return true;
    }

    @Override
    public boolean InitializeEyebrowTexture(Object diffuse_cube_texture, Object specular_cube_texture) {
        // Not final, so a subclass may replace this conversion of a false result into an
        // exception. The same holds for InitializeFaceContour and SetMaxDetectedFaceNumber.
        if (!super.InitializeEyebrowTexture(diffuse_cube_texture, specular_cube_texture)) {
            throw new IllegalArgumentException("InitializeEyebrowTexture failed.");
        }
        return true;
    }

    @Override
    public boolean InitializeFaceContour(Object contour_model,
                                         Object mask_model,
                                         Object contour_maskes,
                                         Object cound_colors) {
        if (!super.InitializeFaceContour(contour_model, mask_model, contour_maskes, cound_colors)) {
            throw new IllegalArgumentException("InitializeFaceContour failed.");
        }
        return true;
    }

    /**
     * Claims the lowest free slot below 14 and returns its number. ~prev turns free slots into one
     * bits, so its trailing-zero count is the lowest free index. For example, with prev 0b0111,
     * ~prev ends in ...1000, index is 3, and setting bit 3 gives 0b1111. The compare-and-set
     * retries if another thread changed the bits in between. When slots 0 to 13 are all taken,
     * index is 14 or more and the loop keeps spinning until some bit is cleared.
     */
    public int getDecoderIndex() {
        while (true) {
            int prev = decoderIndexBits.get();
            int index = Integer.numberOfTrailingZeros(~prev);
            if (index < 14 && decoderIndexBits.compareAndSet(prev, prev | (1 << index))) {
                return index;
            }
        }
    }

    /**
     * Toggles the bits that are set in the argument itself, treating it as a mask, so passing 8
     * flips bit 3. The compare-and-set loop retries until the update applies to an unchanged
     * value, so concurrent callers do not lose each other's changes.
     */
    public void returnDecoderIndex(int decoderIndex) {
        while (true) {
            int prev = decoderIndexBits.get();
            if (decoderIndexBits.compareAndSet(prev, prev ^ decoderIndex)) {
                return;
            }
        }
    }
}

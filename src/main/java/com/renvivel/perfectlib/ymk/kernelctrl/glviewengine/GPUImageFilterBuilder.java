/*
 * Builds the live makeup filter from fixed numeric arguments, a render type picked from the API
 * level and total memory, and a flag from a one-time GPU probe. The probe sends a byte-to-float
 * mapping table through a mapping filter in an offscreen pixel buffer, reads the output back and
 * checks it. Its result is cached in a holder class, so the probe only runs when
 * getLiveMakeupFilter first reads that holder.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.glviewengine;

import android.graphics.Bitmap;
import android.os.Build;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.GPUImageMappingFilter;
import com.torletro.clgpuimage.GPUImageRenderer;
import com.torletro.clgpuimage.PixelBuffer;
import com.torletro.clgpuimage.Rotation;
import com.renvivel.common.utility.MemoryUnit;
import com.renvivel.perfectlib.makeupcam.camera.EyeModel;
import com.renvivel.perfectlib.ymk.utility.MemoryInfoReader;

import javax.microedition.khronos.egl.EGL10;

/**
 * A factory to build {@link CLMakeupLiveFilter}.
 */
public final class GPUImageFilterBuilder {

    /**
     * Only static methods are used, so there is never an instance.
     */
    private GPUImageFilterBuilder() {
    }

    /**
     * Get a {@link CLMakeupLiveFilter}.
     *
     * @param restrictedMode Live makeup restricted mode
     * @return  A {@link CLMakeupLiveFilter}
     */
    public static CLMakeupLiveFilter getLiveMakeupFilter(final int restrictedMode) {
        // The first read of SupportHolder.bytesToFloatSupported runs the GPU probe. Later calls
        // reuse the cached boolean. The numeric arguments are passed through unchanged.
        return new CLMakeupLiveFilter(
                SupportHolder.bytesToFloatSupported,
                restrictedMode,
                900,
                600,
                2,
                EyeModel.POINTS_EYESHADOW_MODEL_SAMPLE,
                200,
                200,
                300,
                300,
                CLMakeupLiveFilter.FilterMode.YOUCAM_MAKEUP_MODE,
                getRenderType(),
                true);
    }

    // Devices on API 23+ with more than 3 GB of memory use the higher render type.
    private static int getRenderType() {
        // Below API 23 the memory reader is never called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 2;
        }
        final Integer memInfo = MemoryInfoReader.getTotalMemory();
        // A null reading counts as low memory and gives 2. The test is a strict greater-than, so
        // exactly 3 GB also gives 2, and getTotalMemory must use the same unit that
        // MemoryUnit.GBS.convert(3L) produces.
        if (null != memInfo && memInfo > MemoryUnit.GBS.convert(3L)) {
            return 4;
        }
        return 2;
    }

    /**
     * Renders the mapping table through the mapping filter into a pixel buffer of the table's
     * exact size. It then reads the output back, releases the filter, image and buffer, and lets
     * isValidMappingResult decide on the readback.
     */
    private static boolean isByteToFloatMappingSupported() {
        final Bitmap byteToFloatMappingTable = GPUImageMappingFilter.createMappingTable(GPUImageMappingFilter.MappingType.BYTE_TO_FLOAT_MAPPING);
        final GPUImageMappingFilter gpuImageByteToFloatMappingFilter = new GPUImageMappingFilter(GPUImageMappingFilter.MappingType.BYTE_TO_FLOAT_MAPPING);
        final GPUImageRenderer gpuImageRenderer = GPUImageRenderer.newInstance(gpuImageByteToFloatMappingFilter);
        // With no rotation and no flips, each output pixel lines up with its input pixel in the
        // table, which the validity check depends on.
        gpuImageRenderer.setRotation(Rotation.NORMAL, false, false);
        final PixelBuffer pixelBuffer = new PixelBuffer(byteToFloatMappingTable.getWidth(), byteToFloatMappingTable.getHeight(), EGL10.EGL_NO_CONTEXT);
        pixelBuffer.setRenderer(gpuImageRenderer);
        gpuImageRenderer.setImageBitmap(byteToFloatMappingTable, false);
        // The readback is taken before any GPU object below is destroyed.
        final Bitmap floatMappingTable = pixelBuffer.getBitmap();
        gpuImageByteToFloatMappingFilter.destroy();
        gpuImageRenderer.deleteImage();
        pixelBuffer.destroy();
        return GPUImageMappingFilter.isValidMappingResult(floatMappingTable);
    }

    /**
     * The JVM initializes this class once, on the first read of its field, and other threads wait
     * for that. The probe therefore runs at most once, on whichever thread calls
     * getLiveMakeupFilter first.
     */
    private static final class SupportHolder {
        static final boolean bytesToFloatSupported = isByteToFloatMappingSupported();
    }
}

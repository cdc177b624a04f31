package com.renvivel.perfectlib.makeupcam.camera;

import com.torletro.clgpuimage.GPUImageRenderer;

/**
 * Gives the renderer that draws the camera's pictures.
 */
public interface GPUImageRenderProvider {
    GPUImageRenderer getGPUImageRender();
}

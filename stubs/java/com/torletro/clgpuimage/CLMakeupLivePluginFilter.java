package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): a filter that plugs into the live makeup
 * filter's chain, before or after the makeup. The chain draws it only while it is enabled.
 */
public class CLMakeupLivePluginFilter extends GPUImageFilter {
    public boolean GetEnabled() {
        return true;
    }
}

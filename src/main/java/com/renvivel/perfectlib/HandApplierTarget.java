package com.renvivel.perfectlib;

/**
 * What a {@link RingVtoApplier} or {@link WatchVtoApplier} can apply effects to: a {@link HandCam}
 * or a {@link PhotoHandAr}.
 */
public interface HandApplierTarget {
}

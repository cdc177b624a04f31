package com.renvivel.perfectlib;

/**
 * What a {@link VtoApplier} can apply effects to: a {@link MakeupCam} or a {@link PhotoMakeup}.
 */
public interface ApplierTarget {
}

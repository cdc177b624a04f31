/*
 * Runnable that holds a Throwable and an IntensitiesCallback until run is invoked, then hands both
 * to PhotoMakeupInternal.runIntensitiesError.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$108 implements Runnable {
    private final Throwable th;
    private final VtoApplier.IntensitiesCallback intensitiesCallback;

    private PhotoMakeupInternal$$Lambda$108(Throwable th, VtoApplier.IntensitiesCallback intensitiesCallback) {
        this.th = th;
        this.intensitiesCallback = intensitiesCallback;
    }

    /**
     * Stores both references and returns a new Runnable each call. No error is delivered until
     * run.
     */
    public static Runnable create(Throwable th, VtoApplier.IntensitiesCallback intensitiesCallback) {
        return new PhotoMakeupInternal$$Lambda$108(th, intensitiesCallback);
    }

    @Override
    public final void run() {
        // Argument order is throwable first, callback second.
        PhotoMakeupInternal.runIntensitiesError(this.th, this.intensitiesCallback);
    }
}

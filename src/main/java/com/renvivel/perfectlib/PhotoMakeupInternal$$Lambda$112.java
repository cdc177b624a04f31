/*
 * Runnable that keeps a Throwable and a ReshapeIntensitiesCallback until run is invoked, then
 * hands both to PhotoMakeupInternal.runReshapeIntensitiesError.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$112 implements Runnable {
    private final Throwable th;
    private final VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback;

    private PhotoMakeupInternal$$Lambda$112(Throwable th, VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
        this.th = th;
        this.reshapeIntensitiesCallback = reshapeIntensitiesCallback;
    }

    /**
     * Only stores the two references, so no error reaches the callback until the returned Runnable
     * actually runs.
     */
    public static Runnable create(Throwable th, VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
        return new PhotoMakeupInternal$$Lambda$112(th, reshapeIntensitiesCallback);
    }

    @Override
    public final void run() {
        // The throwable is passed first and the callback second, as runReshapeIntensitiesError
        // expects.
        PhotoMakeupInternal.runReshapeIntensitiesError(this.th, this.reshapeIntensitiesCallback);
    }
}

/*
 * Stateless RxJava Consumer that passes each ConfigureData.EventData to the static
 * PhotoMakeupInternal.notifyCompleted.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$142 implements Consumer {
    /**
     * Nothing is captured, so one shared instance serves every caller of lambdaFactory$.
     */
    private static final PhotoMakeupInternal$$Lambda$142 instance;

    private PhotoMakeupInternal$$Lambda$142() {
    }

    static {
        instance = new PhotoMakeupInternal$$Lambda$142();
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.notifyCompleted((MakeupCamInternal.ConfigureData.EventData) obj);
    }
}

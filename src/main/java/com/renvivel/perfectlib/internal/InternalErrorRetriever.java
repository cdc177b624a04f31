package com.renvivel.perfectlib.internal;

import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.thirdparty.com.google.common.base.Throwables;
import com.renvivel.thirdparty.io.reactivex.Single;

import java.io.IOException;

public final class InternalErrorRetriever {
    private InternalErrorRetriever() {
    }

    /**
     * An I/O failure while the device has no network is reported as that: an IOException saying
     * so, caused by the original. Anything else is returned as is.
     */
    public static Throwable wrapNoNetworkExceptionIfNecessary(Throwable throwable) {
        for (Throwable cause : Throwables.getCausalChain(throwable)) {
            if (cause instanceof IOException) {
                return NetworkManager.isConnected() ? throwable : new IOException("No network connection.", throwable);
            }
        }
        return throwable;
    }

    /**
     * For Single.onErrorResumeNext: fails with the error as wrapNoNetworkExceptionIfNecessary gives
     * it.
     */
    public static <T> Single<T> onErrorResumeSingle(Throwable throwable) {
        return Single.error(wrapNoNetworkExceptionIfNecessary(throwable));
    }
}

/*
 * Checks the contract of DownloadTaskCancelable. Before cancel, added disposables are held and
 * throwIfCanceled passes. cancel disposes the disposables already added, disposes any added later
 * at once, and makes throwIfCanceled throw SkipCallbackException. The shared NOP instance ignores
 * cancel and leaves added disposables alone.
 */
package com.renvivel.perfectlib.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposables;

import org.junit.Test;

import java.util.Collections;

public class DownloadTaskCancelableTest {
    @Test
    public void cancelDisposesTheTaskAndMakesItsStepsStop() {
        DownloadTaskCancelable cancelable = new DownloadTaskCancelable("syncServer");
        Disposable before = Disposables.empty();
        cancelable.addDisposables(Collections.singletonList(before));
        cancelable.throwIfCanceled();

        cancelable.cancel();
        assertTrue(before.isDisposed());
        Disposable after = Disposables.empty();
        // Adding after cancel disposes at once, so a step that starts late cannot outlive the
        // cancelled task.
        cancelable.addDisposables(after);
        assertTrue(after.isDisposed());
        try {
            cancelable.throwIfCanceled();
            fail();
        } catch (SkipCallbackException expected) {
        }
    }

    @Test
    public void nopIsNeverCanceled() {
        DownloadTaskCancelable.NOP.cancel();
        Disposable disposable = Disposables.empty();
        DownloadTaskCancelable.NOP.addDisposables(disposable);
        DownloadTaskCancelable.NOP.throwIfCanceled();
        assertFalse(disposable.isDisposed());
    }
}

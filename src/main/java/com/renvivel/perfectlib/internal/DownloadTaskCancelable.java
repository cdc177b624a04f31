package com.renvivel.perfectlib.internal;

import com.renvivel.common.network.DownloadHandle;
import com.renvivel.perfectlib.Cancelable;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposables;

import java.util.List;

/**
 * Cancels one user-level task: its subscriptions and downloads are registered here, and cancel()
 * disposes them all, including any registered later. The steps of the task call throwIfCanceled
 * to stop early.
 */
public final class DownloadTaskCancelable implements Cancelable {
    /**
     * For no task: cancel and the registrations do nothing, and it is never canceled.
     */
    public static final DownloadTaskCancelable NOP = new DownloadTaskCancelable("NOP", true);

    private final String name;
    private final boolean nop;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private volatile boolean canceled;

    public DownloadTaskCancelable(String name) {
        this(name, false);
    }

    private DownloadTaskCancelable(String name, boolean nop) {
        this.name = name;
        this.nop = nop;
    }

    /**
     * @throws SkipCallbackException once cancel() has been called
     */
    public void throwIfCanceled() {
        if (canceled) {
            throw new SkipCallbackException("Task \"" + name + "\" is canceled.");
        }
    }

    @Override
    public void cancel() {
        if (nop) {
            return;
        }
        canceled = true;
        disposables.dispose();
    }

    public void addDisposables(Disposable disposable) {
        if (!nop) {
            disposables.add(disposable);
        }
    }

    public void addDisposables(List<? extends Disposable> disposableList) {
        for (Disposable disposable : disposableList) {
            addDisposables(disposable);
        }
    }

    public void addDownloadHandles(List<? extends DownloadHandle> handles) {
        for (DownloadHandle handle : handles) {
            addDisposables(toDisposable(handle));
        }
    }

    /**
     * Disposing it cancels the download.
     */
    public static Disposable toDisposable(DownloadHandle handle) {
        return Disposables.fromRunnable(DownloadHandleRunnable.wrap(handle));
    }

    static void triggerCancelRunnable(DownloadHandle handle) {
        handle.cancel();
    }

    @Override
    public String toString() {
        return name;
    }
}

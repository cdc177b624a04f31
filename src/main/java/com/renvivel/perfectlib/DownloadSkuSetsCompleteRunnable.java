/*
 * Wraps a download callback in a Runnable whose run passes that callback to
 * SkuHandler.access$62000. Each create call builds a new wrapper that holds only the callback.
 */
package com.renvivel.perfectlib;

final class DownloadSkuSetsCompleteRunnable implements Runnable
{

    private final SkuHandler.DownloadSkuSetsCallback callback;

    private DownloadSkuSetsCompleteRunnable(SkuHandler.DownloadSkuSetsCallback callback)
    {
        this.callback = callback;
    }

    public static Runnable create(SkuHandler.DownloadSkuSetsCallback callback)
    {
        return new DownloadSkuSetsCompleteRunnable(callback);
    }

    @Override
    public void run()
    {
        SkuHandler.access$62000(callback);
    }
}

/*
 * An ApplyCallback whose success and failure handlers ignore their arguments; ApplyCallback.NOP is
 * an instance of it.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

final class WatchVtoApplier$ApplyCallback$1 implements WatchVtoApplier.ApplyCallback
{
    public void onSuccess(final Bitmap newBitmap)
    {
    }

    public void onFailure(final Throwable error)
    {
    }
}

package com.renvivel.common.utility;

import android.view.Gravity;
import android.widget.Toast;

import com.renvivel.common.PfCommons;

/**
 * Toasts from any thread; they are shown on the main thread.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    /**
     * Shows a short toast in the middle of the screen.
     */
    public static void showCenterToast(final String text) {
        PfCommons.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(PfCommons.getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}

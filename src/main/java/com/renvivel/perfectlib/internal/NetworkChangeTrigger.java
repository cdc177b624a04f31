/*
 * Picks a way to listen for network changes that suits the running Android version, and makes its
 * failures harmless. create uses the default-network callback on API N and later and a
 * connectivity broadcast receiver below that. It then wraps the chosen trigger in SafeTrigger, so
 * register and unregister never throw to the caller. Both concrete triggers register against the
 * application context from PfCommons. Each trigger hands itself to a single listener object, so
 * each unregister should follow a register on the same instance.
 */
package com.renvivel.perfectlib.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.renvivel.common.PfCommons;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;

/**
 * Registers for network changes, using a network callback on Android N and above
 * and a connectivity broadcast receiver below that.
 */
public abstract class NetworkChangeTrigger {

    /**
     * Private, so only the nested classes below can extend this type.
     */
    private NetworkChangeTrigger() {
    }

    public abstract void register();

    public abstract void unregister();

    /**
     * Returns a new trigger on each call, and none of them is registered yet.
     */
    public static NetworkChangeTrigger create() {
        return new SafeTrigger(
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? new NetworkCallbackTrigger()
                : new BroadcastReceiverTrigger()
        );
    }

    private static final class NetworkCallbackTrigger extends NetworkChangeTrigger {
        /**
         * Kept in a field so that unregister passes the very object that was registered, which is
         * how ConnectivityManager matches callbacks.
         */
        private final ConnectivityManager.NetworkCallback networkCallback;

        private NetworkCallbackTrigger() {
            Log.d("NetworkCallbackTrigger", "NetworkCallbackTrigger");
            networkCallback = new NetworkChangeCallback(this);
        }

        @Override
        public void register() {
            final ConnectivityManager connectivityManager = (ConnectivityManager) PfCommons.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The service is looked up again on each call rather than cached; a null service fails
            // here, and SafeTrigger logs that failure.
            Objects.requireNonNull(connectivityManager).registerDefaultNetworkCallback(networkCallback);
        }

        @Override
        public void unregister() {
            final ConnectivityManager connectivityManager = (ConnectivityManager) PfCommons.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Objects.requireNonNull(connectivityManager).unregisterNetworkCallback(networkCallback);
        }
    }

    private static final class BroadcastReceiverTrigger extends NetworkChangeTrigger {
        private final IntentFilter intentFilter;
        /**
         * The same receiver instance must reach unregisterReceiver; Android rejects a receiver
         * that was never registered.
         */
        private final BroadcastReceiver receiver;

        BroadcastReceiverTrigger() {
            Log.d("BroadcastReceiverTrigger", "BroadcastReceiverTrigger");
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetworkChangeReceiver(this);
        }

        @Override
        public void register() {
            PfCommons.getApplicationContext().registerReceiver(receiver, intentFilter);
        }

        @Override
        public void unregister() {
            // Calling this without an earlier register makes Android throw
            // IllegalArgumentException, which SafeTrigger catches.
            PfCommons.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Logs and swallows any failure of the wrapped trigger.
     */
    private static final class SafeTrigger extends NetworkChangeTrigger {
        private final NetworkChangeTrigger delegate;

        private SafeTrigger(NetworkChangeTrigger delegate) {
            this.delegate = delegate;
        }

        @Override
        public void register() {
            // Catches Throwable, Errors included, and only logs it, so callers cannot tell whether
            // registration took effect.
            try {
                delegate.register();
                Log.d("SafeTrigger", "register success");
            } catch (Throwable tr) {
                Log.e("SafeTrigger", "register failed", tr);
            }
        }

        @Override
        public void unregister() {
            try {
                delegate.unregister();
                Log.d("SafeTrigger", "unregister success");
            } catch (Throwable tr) {
                Log.e("SafeTrigger", "unregister failed", tr);
            }
        }
    }
}

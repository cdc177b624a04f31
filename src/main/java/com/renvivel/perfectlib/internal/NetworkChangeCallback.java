package com.renvivel.perfectlib.internal;

import android.net.ConnectivityManager;
import android.net.Network;

import com.renvivel.common.utility.Log;

/**
 * Hears the default network come and go for a NetworkChangeTrigger (Android N and above).
 */
final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    private final NetworkChangeTrigger trigger;

    NetworkChangeCallback(NetworkChangeTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void onAvailable(Network network) {
        Log.d("NetworkChangeCallback", "network available, trigger=" + trigger);
    }

    @Override
    public void onLost(Network network) {
        Log.d("NetworkChangeCallback", "network lost, trigger=" + trigger);
    }
}

/*
 * Logs, on each connectivity broadcast, whether NetworkManager reports a connection and which
 * trigger the receiver serves; it changes no state.
 */
package com.renvivel.perfectlib.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;

/**
 * Hears connectivity broadcasts for a NetworkChangeTrigger (below Android N).
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
    private final NetworkChangeTrigger trigger;

    NetworkChangeReceiver(NetworkChangeTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The connection state is read from NetworkManager when the broadcast arrives, not from
        // the intent.
        Log.d("NetworkChangeReceiver", "connected=" + NetworkManager.isConnected() + ", trigger=" + trigger);
    }
}

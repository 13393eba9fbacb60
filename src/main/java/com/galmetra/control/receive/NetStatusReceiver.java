/*
 * Forwards every connectivity-change broadcast as an empty NetEvent; it reads no network state, so
 * each subscriber asks NetCheckUtils itself.
 */
package com.galmetra.control.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galmetra.control.BusProvider;
import com.galmetra.event.NetEvent;

/**
 * Registered for connectivity changes (MainActivity); tells the bus subscribers, which check the
 * connection themselves.
 */
public class NetStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action this receiver gets is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // BusProvider.post moves the event to the main thread if onReceive runs elsewhere.
            BusProvider.post(new NetEvent());
        }
    }
}

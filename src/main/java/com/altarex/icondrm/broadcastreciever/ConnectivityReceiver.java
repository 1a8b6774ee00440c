/*
 * Looks up the active network through ConnectivityManager whenever a broadcast arrives and checks
 * whether it is connected or connecting.
 */
package com.altarex.icondrm.broadcastreciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {
    final public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the check is skipped
        // then.
        if (activeNetwork != null) {

            boolean isConnected = activeNetwork.isConnectedOrConnecting();
        }
    }
}

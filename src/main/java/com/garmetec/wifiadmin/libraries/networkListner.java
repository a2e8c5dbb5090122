/*
 * Broadcast receiver that, on each delivery, reads the current network type, maps an empty or none
 * value to "NONE", and, when the shared Information instance is registered, updates its layout and
 * reloads its ad.
 */
package com.garmetec.wifiadmin.libraries;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import app.ping.NetworkStatus;

import com.garmetec.wifiadmin.layout.Information;

public class networkListner extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // Any exception raised in these steps is caught and dropped silently.
        try {
            String connectiontType = NetworkStatus.getNetworkType(mContext);
            // This gives updateLayout a single value for no connection.
            if ("".equals(connectiontType) || "NONE".equals(connectiontType) || "none".equals(connectiontType))
                connectiontType = "NONE";
            if (Information.instance.registered) {
                Information.instance.updateLayout(connectiontType);
                // Reload the ad with a fresh request after the connection changed
                Information.instance.adRequest = new AdRequest.Builder().build();
                Information.instance.adView.loadAd(Information.instance.adRequest);
            }
        } catch (Exception ex) {
        }
    }
}

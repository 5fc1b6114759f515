package com.minotro.routemap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * What the device offers right now: an internet connection and its orientation.
 */
public class DeviceInfo {

    Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public boolean DetermineInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null) && info.isConnected();
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public int DetermineOrientation() {
        return context.getResources().getConfiguration().orientation;
    }
}

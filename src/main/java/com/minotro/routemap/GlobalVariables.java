package com.minotro.routemap;

import android.app.Application;
import android.preference.PreferenceManager;

/**
 * The application: holds what the screens share.
 */
public class GlobalVariables extends Application {

    SmartRoute smartroute = new SmartRoute();

    public SmartRoute GetSmartRoute() {
        return smartroute;
    }

    /**
     * The unit setting ("units" in the default preferences): imperial when it says so, else metric.
     */
    public MainActivity.UnitType GetUnits() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("units", "metric").contains("imperial"))
            return MainActivity.UnitType.imperial;
        return MainActivity.UnitType.metric;
    }
}

package com.minotro.routemap;

import android.content.SharedPreferences;

import java.text.DecimalFormat;

/**
 * Conversions and small tasks shared by the screens.
 */
public class CommonTasks {

    static final String[] directions = { "North", "North-East", "East", "South-East", "South", "South-West", "West", "North-West" };

    public static void StoreStringPreference(String key, String value, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Decimal degrees to {degrees, minutes, seconds}. The sign rides on the degrees, so -0.1275
     * gives -0.0 degrees. Seconds are rounded to hundredths, so they never reach 60.
     */
    public static double[] ConvertDecimal2HMS(double decimal) {
        double totalseconds = Math.round(Math.abs(decimal) * 360000) / 100.0;
        double degrees = Math.floor(totalseconds / 3600);
        double minutes = Math.floor((totalseconds - degrees * 3600) / 60);
        double seconds = totalseconds - degrees * 3600 - minutes * 60;
        return new double[] { Math.copySign(degrees, decimal), minutes, seconds };
    }

    /**
     * The inverse of ConvertDecimal2HMS: the sign of the degrees, -0.0 included, applies to the
     * whole value.
     */
    public static double ConvertHMS2Decimal(double degrees, double minutes, double seconds) {
        return Math.copySign(Math.abs(degrees) + minutes / 60.0 + seconds / 3600.0, degrees);
    }

    public static double Km2Mi(double km) {
        return km / 1.609344;
    }

    /**
     * km/h into the units of the setting.
     */
    public static double Speed(double kmh, MainActivity.UnitType units) {
        return (units == MainActivity.UnitType.imperial) ? Km2Mi(kmh) : kmh;
    }

    /**
     * km into the units of the setting.
     */
    public static double Distance(double km, MainActivity.UnitType units) {
        return (units == MainActivity.UnitType.imperial) ? Km2Mi(km) : km;
    }

    /**
     * Seconds as "h:mm", so 3900 gives "1:05".
     */
    public static String HoursMinutes(long seconds) {
        long minutes = seconds / 60;
        return (minutes / 60) + ":" + new DecimalFormat("00").format(minutes % 60);
    }

    /**
     * The compass word of the eighth of the circle that the bearing (degrees) points into.
     */
    public static String DirectionRoughString(double bearing) {
        double degrees = ((bearing % 360) + 360) % 360;
        return directions[(int) Math.round(degrees / 45) % 8];
    }

    /**
     * Initial great-circle bearing from point 1 to point 2, in degrees from 0 up to 360.
     */
    public static double BearingBetweenTwoPoints(double lat1, double lng1, double lat2, double lng2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dlambda = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dlambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dlambda);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}

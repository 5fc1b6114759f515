// Stand-in for Google Play services' Street View (not served here): the way the camera looks.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaOrientation {
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaOrientation(float tilt, float bearing) {
        this.tilt = tilt;
        this.bearing = bearing;
    }
}

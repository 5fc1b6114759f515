// Stand-in for Google Play services' Street View (not served here): where a found panorama stands.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {
    public final LatLng position;

    public StreetViewPanoramaLocation(LatLng position) {
        this.position = position;
    }
}

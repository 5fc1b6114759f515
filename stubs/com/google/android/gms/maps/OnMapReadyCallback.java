// Stand-in for Google Play services' maps API (not served here): what the app calls, nothing more.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}

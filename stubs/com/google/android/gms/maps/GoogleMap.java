// Stand-in for Google Play services' maps API (not served here): a map that keeps its markers and
// hands clicks on to its listener; it draws no tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final ArrayList<Marker> markers = new ArrayList<Marker>();
    private OnMapClickListener clickListener;

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    void click(LatLng point) {
        if (clickListener != null)
            clickListener.onMapClick(point);
    }
}

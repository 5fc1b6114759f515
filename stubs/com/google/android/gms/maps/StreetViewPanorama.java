// Stand-in for Google Play services' Street View (not served here): panoramas stand on a fixed grid
// of GRID degrees; a request finds the nearest one when it lies within the radius, else none.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewPanorama {

    static final double GRID = 0.001;
    static final int DEFAULT_RADIUS = 50;

    public interface OnStreetViewPanoramaCameraChangeListener {
        void onStreetViewPanoramaCameraChange(StreetViewPanoramaCamera camera);
    }

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera.Builder().build();
    private OnStreetViewPanoramaCameraChangeListener cameraListener;
    private OnStreetViewPanoramaChangeListener panoramaListener;

    public void setOnStreetViewPanoramaCameraChangeListener(OnStreetViewPanoramaCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        panoramaListener = listener;
    }

    public void setPosition(LatLng position) {
        setPosition(position, DEFAULT_RADIUS);
    }

    /**
     * Reports the panorama nearest to the position, or null when it lies farther than radius
     * metres.
     */
    public void setPosition(LatLng position, int radius) {
        LatLng nearest = new LatLng(Math.round(position.latitude / GRID) * GRID, Math.round(position.longitude / GRID) * GRID);
        float[] metres = new float[1];
        Location.distanceBetween(position.latitude, position.longitude, nearest.latitude, nearest.longitude, metres);
        StreetViewPanoramaLocation location = (metres[0] <= radius) ? new StreetViewPanoramaLocation(nearest) : null;
        if (panoramaListener != null)
            panoramaListener.onStreetViewPanoramaChange(location);
    }

    public StreetViewPanoramaCamera getPanoramaCamera() {
        return camera;
    }

    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
        this.camera = camera;
        if (cameraListener != null)
            cameraListener.onStreetViewPanoramaCameraChange(camera);
    }
}

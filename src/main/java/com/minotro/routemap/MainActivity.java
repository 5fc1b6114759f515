package com.minotro.routemap;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * The map, with the street view panel below it. A click on the map shows the street view nearest
 * to that point.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    public enum SearchType { latlng }
    public enum PostActionType { }
    public enum UnitType { metric, imperial }
    public enum RotatePanorama { alongroute, auto, never }
    public enum DetailType { height }

    GoogleMap map;
    View llStreetView;
    StreetViewFragment streetViewFragment;
    Marker streetviewmarker;
    ArrayList<Marker> significantmarkers = new ArrayList<Marker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        llStreetView = findViewById(R.id.flStreetView);
        streetViewFragment = (StreetViewFragment) getFragmentManager().findFragmentById(R.id.streetviewfragment);
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);
    }

    /**
     * Opens the street view panel if it was closed and looks for a panorama from 50 m around the
     * point, widening up to 5 km.
     */
    @Override
    public void onMapClick(LatLng point) {
        llStreetView.setVisibility(View.VISIBLE);
        streetViewFragment.DisplayStreetView(point, true, RotatePanorama.auto, 50, 5000);
    }

    public void InsertSignificantMarker(ActivePoint point, String label, double score, int type) {
        significantmarkers.add(map.addMarker(new MarkerOptions().position(new LatLng(point.latitude, point.longitude)).title(label)));
    }

    /**
     * Places the one street view marker at the point, turned to the bearing.
     */
    public void RepositionStreetViewMarker(LatLng point, float bearing) {
        if (streetviewmarker == null)
            streetviewmarker = map.addMarker(new MarkerOptions().position(point));
        streetviewmarker.setPosition(point);
        streetviewmarker.setRotation(bearing);
    }

    /**
     * Shows a marker at the point for the given milliseconds.
     */
    public void ShowHighlightMarker(LatLng point, int type, int milliseconds) {
        final Marker highlight = map.addMarker(new MarkerOptions().position(point));
        llStreetView.postDelayed(new Runnable() {
            public void run() {
                highlight.remove();
            }
        }, milliseconds);
    }

    /**
     * Closes the detail panel; the next map click opens it again.
     */
    public void ForcedClosingHeightOrStreetviewFragment(DetailType type) {
        llStreetView.setVisibility(View.GONE);
    }
}

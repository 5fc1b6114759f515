package com.minotro.routemap;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point on the route or on the map, with its height data and the direction to look at it.
 */
public class ActivePoint {
    public double latitude = 0;
    public double longitude = 0;
    public float viewdirection = 0;
    public double distance = 0;             // km from the start of the route
    public double height = 0;               // m
    public int heightok = 0;                // 1 when the height is known
    public double slope_percentage = 0;

    public ActivePoint(LatLng point, float viewdirection) {
        this.latitude = point.latitude;
        this.longitude = point.longitude;
        this.viewdirection = viewdirection;
    }
}

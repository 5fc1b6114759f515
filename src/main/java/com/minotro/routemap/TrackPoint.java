package com.minotro.routemap;

/**
 * One recorded point of a tracked trip.
 */
public class TrackPoint {
    public long timestamp = 0;              // epoch milliseconds
    public double distance = 0;             // km from the start
    public double speed_gps = 0;            // km/h
    public double averagespeed_gps = 0;     // km/h over the moving time up to this point
    public long duration = 0;               // seconds since the first point
}

package com.minotro.routemap;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A recorded trip: the trackpoints rows that share its name, in pid order.
 */
public class TrackedTrip {

    /**
     * A gap between two points longer than this is a stop, not moving time.
     */
    static final long STOP_SECONDS = 300;

    public String rid = "";
    public String started = "";
    public double distance = 0;             // km, the last point's
    public double averagespeed = 0;         // km/h over the moving time
    public long duration = 0;               // moving time in seconds
    public ArrayList<TrackPoint> trackPoints = new ArrayList<TrackPoint>();

    public void LoadTrackedTripFromDB(SQLiteDatabase db, String name) {
        rid = name;
        Cursor cursor = db.rawQuery("SELECT timestamp, distance, speed FROM trackpoints WHERE rid = ? ORDER BY pid", new String[] { name });
        long first = 0, previous = 0;
        while (cursor.moveToNext()) {
            TrackPoint tp = new TrackPoint();
            tp.timestamp = cursor.getLong(0);
            tp.distance = cursor.getDouble(1);
            tp.speed_gps = cursor.getDouble(2);
            if (trackPoints.isEmpty())
                first = previous = tp.timestamp;

            long gap = (tp.timestamp - previous) / 1000;
            if (gap <= STOP_SECONDS)
                duration += gap;
            tp.duration = (tp.timestamp - first) / 1000;
            tp.averagespeed_gps = AverageSpeed(tp.distance, duration);
            trackPoints.add(tp);
            previous = tp.timestamp;
        }
        cursor.close();

        if (trackPoints.size() > 0) {
            started = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(first));
            distance = trackPoints.get(trackPoints.size() - 1).distance;
            averagespeed = AverageSpeed(distance, duration);
        }
    }

    private static double AverageSpeed(double km, long seconds) {
        return (seconds > 0) ? km / (seconds / 3600.0) : 0;
    }
}

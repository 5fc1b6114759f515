/*
 * Robolectric tests that write trackpoint rows through DBHelper, open TrackedTripDetailsActivity
 * with a "trackname" extra, and check its text fields, its speed chart dataset, the saved display
 * mode and the imperial units setting. One test loads a TrackedTrip straight from the database to
 * check how moving time, distance and average speeds are worked out. The helpers work as a chain:
 * database opens the store, insert writes one row, insertTrip writes a standard trip, and open
 * builds the activity for a trip name.
 */
package com.minotro.routemap;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackedTripDetailsActivityTest {

    /**
     * Base time in milliseconds; insert adds the given offset in seconds to it, so rows differ
     * only by that offset.
     */
    static final long START = 1700000000000L;

    /**
     * Each call opens a fresh helper, and the caller closes the database it gets back.
     */
    static SQLiteDatabase database() {
        return new DBHelper(RuntimeEnvironment.getApplication(), "myRouteMap", null, 12).getWritableDatabase();
    }

    /**
     * Writes one trackpoint row; only the trip name, pid, time offset, distance in km and speed in
     * km/h vary, while position, accuracy and bearing stay fixed.
     */
    static void insert(SQLiteDatabase db, String name, int pid, long seconds, double km, double kmh) {
        ContentValues values = new ContentValues();
        values.put("rid", name);
        values.put("sid", 0);
        values.put("pid", pid);
        values.put("lat", 52);
        values.put("lng", 4);
        values.put("speed", kmh);
        values.put("accuracy", 5);
        values.put("distance", km);
        values.put("bearing", 0);
        values.put("timestamp", START + seconds * 1000);
        db.insert("trackpoints", null, values);
    }

    /** 40 points a minute apart over 12 km, with a 10-minute stop after the 20th. */
    static void insertTrip(String name) {
        SQLiteDatabase db = database();
        // Point i lies at i*60 s, plus 540 s from i = 20 on, so the gap from point 19 to point 20
        // is 600 s; point 39 lands at 2880 s and 12 km.
        for (int i = 0; i < 40; i++)
            insert(db, name, i, i * 60 + (i >= 20 ? 540 : 0), 12.0 * i / 39, 19);
        db.close();
    }

    static TrackedTripDetailsActivity open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackedTripDetailsActivity.class).putExtra("trackname", name);
        // setup() takes the activity through create, start and resume before returning, so its
        // views are already filled when the test reads them.
        return Robolectric.buildActivity(TrackedTripDetailsActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTripFiguresAndSpeedChartWithItsStopAndSwitchesToTime() {
        insertTrip("Sunday ride");
        TrackedTripDetailsActivity activity = open("Sunday ride");

        assertEquals("Sunday ride", activity.getTitle().toString());
        assertEquals("Sunday ride", text(activity, R.id.tvTrackedName));
        assertTrue(text(activity, R.id.tvTrackedStart).startsWith("Started: 20"));
        assertEquals("Distance: 12.0 Km", text(activity, R.id.tvTrackedDistance));
        // 12 km over the 38 moving minutes is about 18.9 km/h, shown rounded as 19.
        assertEquals("Average speed: 19 Km/hr ", text(activity, R.id.tvTrackedSpeed));
        // 2880 s overall less the 600 s stop leaves 2280 s, which is 38 minutes.
        assertEquals("Duration: 0:38 hr:min (moving)", text(activity, R.id.tvTrackedDuration));
        XYMultipleSeriesDataset chart = activity.dataset;
        assertEquals(3, chart.getSeriesCount());
        // In distance mode, series 2 starts at 12*19/39 km, which is the distance of point 19,
        // where the stop begins.
        assertEquals(12.0 * 19 / 39, chart.getSeriesAt(2).getX(0), 1e-9);
        // vSpeed holds exactly one child, the chart view.
        assertEquals(1, activity.vSpeed.getChildCount());

        activity.findViewById(R.id.rbTrackedDisplayTime).performClick();
        // In time mode x is in minutes, so point 39 at 2880 s sits at 48.0.
        assertEquals(48.0, activity.dataset.getSeriesAt(1).getX(39), 1e-9);
        assertEquals("time", PreferenceManager.getDefaultSharedPreferences(activity).getString("trackedtripdisplay", null));
        // A new activity reads the saved "time" choice and opens already in time mode.
        TrackedTripDetailsActivity timeView = open("Sunday ride");
        assertTrue(((RadioButton) timeView.findViewById(R.id.rbTrackedDisplayTime)).isChecked());
        assertEquals(19.0, timeView.dataset.getSeriesAt(2).getX(0), 1e-9);   // the stop begins at minute 19

        activity.findViewById(R.id.rbTrackedDisplayDistance).performClick();
        // Back in distance mode, the dataset again holds three series.
        assertEquals(3, activity.dataset.getSeriesCount());
    }

    @Test
    public void imperialSettingShowsMiles() {
        insertTrip("Sunday ride");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("units", "imperial").commit();
        TrackedTripDetailsActivity activity = open("Sunday ride");
        // 12 km is about 7.46 miles, shown as 7.5; the average of about 18.9 km/h is about 11.8
        // mi/h, shown as 12.
        assertEquals("Distance: 7.5 Mi", text(activity, R.id.tvTrackedDistance));
        assertEquals("Average speed: 12 Mi/hr ", text(activity, R.id.tvTrackedSpeed));
        assertEquals("Speed [Mi/hr] against Distance [Mi]", text(activity, R.id.tvTrackedHeader));
    }

    @Test
    public void unknownTripOpensEmptyAndCancelCloses() {
        TrackedTripDetailsActivity activity = open("never recorded");
        // With no rows the trip has zero distance, and no chart view is added.
        assertEquals("Distance: 0.0 Km", text(activity, R.id.tvTrackedDistance));
        assertEquals(0, activity.vSpeed.getChildCount());

        ViewGroup screen = (ViewGroup) activity.vSpeed.getParent();
        // The last child of the layout that holds vSpeed is clicked as the cancel control, and the
        // activity must then be finishing.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void movingTimeLeavesOutGapsOverFiveMinutes() {
        SQLiteDatabase db = database();
        // Rows are inserted out of pid order, and the checks below expect them back sorted by pid.
        insert(db, "gaps", 2, 360, 2, 20);   // 300 s after the point before: still moving
        insert(db, "gaps", 0, 0, 0, 10);
        insert(db, "gaps", 1, 60, 1, 20);
        insert(db, "gaps", 3, 661, 3, 20);   // 301 s: a stop
        insert(db, "gaps", 4, 721, 4, 20);

        TrackedTrip trip = new TrackedTrip();
        trip.LoadTrackedTripFromDB(db, "gaps");
        db.close();

        assertEquals(5, trip.trackPoints.size());
        assertEquals(360, trip.trackPoints.get(2).duration);   // pid order
        // In pid order the gaps are 60, 300, 301 and 60 s; only the 301 s gap is over five minutes
        // and is left out, so 60+300+60 gives 420 s.
        assertEquals(420, trip.duration);
        assertEquals(4.0, trip.distance, 0);
        // Average speed uses moving time: 4 km over 420 s is about 34.3 km/h.
        assertEquals(4 / (420 / 3600.0), trip.averagespeed, 1e-9);
        // A point's duration is its time since the first point, 721 s, with the stop included.
        assertEquals(721, trip.trackPoints.get(4).duration);
        // At point 3, 3 km over the 360 moving seconds before it gives 30 km/h; the 301 s stop is
        // not counted.
        assertEquals(3 / (360 / 3600.0), trip.trackPoints.get(3).averagespeed_gps, 1e-9);
    }
}

/*
 * Runs the launcher activity under Robolectric and checks the map and the street view panel
 * working together. A map tap or an onMapClick call starts a panorama search, and the street view
 * marker moves to the panorama found and turns with its camera. The heading label follows the
 * bearing, the close button hides the panel, and the remember button stores the current panorama
 * as a significant point. Work posted to the main looper runs only when a test idles it, so the
 * helpers idle after each action.
 */
package com.minotro.routemap;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest names as MAIN / LAUNCHER, as the launcher does. */
    static MainActivity launch() {
        // The launch intent comes from the manifest, so the test fails unless the launcher
        // activity is MainActivity or a subclass of it. An unknown class name becomes an
        // AssertionError.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.minotro.routemap");
        try {
            return (MainActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void tap(View view, float x, float y) {
        // A down and an up at the same place and time make a tap. Idling one second of looper time
        // lets the click and the panorama lookup finish before the caller asserts.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void launcherStartsAndMapClickShowsStreetViewThere() {
        MainActivity activity = launch();
        StreetViewFragment panel = activity.streetViewFragment;
        View map = activity.getFragmentManager().findFragmentById(R.id.map).getView();
        // A zero width would mean the map was never laid out, so the tap positions below would hit
        // nothing.
        assertTrue(map.getWidth() > 0);

        tap(map, map.getWidth() * 0.6f, map.getHeight() * 0.3f);

        // A hidden shield means a panorama was found and shown.
        assertEquals(View.GONE, panel.vShield.getVisibility());
        float bearing = panel.svp.getPanoramaCamera().bearing;
        // The heading reads the compass word, a colon and the bearing rounded to whole degrees.
        // For example, 47.3 shows as "North-East : 47°".
        assertEquals(CommonTasks.DirectionRoughString(bearing) + " : " + new DecimalFormat("#").format(bearing) + "°", panel.tvHeading.getText().toString());
        assertEquals(bearing, activity.streetviewmarker.getRotation(), 0.001);

        panel.tvHeading.performClick();
        // Tapping the heading turns the camera round, so a bearing of 300° becomes 120°.
        assertEquals((bearing + 180) % 360, panel.svp.getPanoramaCamera().bearing, 0.001);

        panel.rootView.findViewById(R.id.imageButtonClose).performClick();
        assertEquals(View.GONE, activity.llStreetView.getVisibility());
        tap(map, map.getWidth() * 0.2f, map.getHeight() * 0.7f);
        assertEquals(View.VISIBLE, activity.llStreetView.getVisibility());
    }

    @Test
    public void rememberStoresPanoramaPositionBearingLabelAndScoreAfterTrackedTripOpenedDatabase() {
        // TrackedTripDetailsActivity leaves the file at version 12
        new DBHelper(RuntimeEnvironment.getApplication(), "myRouteMap", null, 12).getWritableDatabase().close();
        MainActivity activity = launch();
        StreetViewFragment panel = activity.streetViewFragment;

        activity.onMapClick(new LatLng(52.1003, 4.3502));
        // The marker sits on the panorama found at 52.1, 4.35, not on the clicked point 52.1003,
        // 4.3502.
        LatLng found = activity.streetviewmarker.getPosition();
        assertEquals(52.1, found.latitude, 1e-9);
        assertEquals(4.35, found.longitude, 1e-9);
        float bearing = panel.svp.getPanoramaCamera().bearing;

        remember(panel, "Old bridge");
        remember(panel, "");

        // Each remember adds one significantpoints row. It holds the panorama position, the camera
        // bearing as angle, the typed label as info, a score of -3 and a favorite of 0.
        Cursor cursor = panel.db.rawQuery("SELECT lat, lng, angle, info, score, favorite FROM significantpoints ORDER BY _id", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(52.1, cursor.getDouble(0), 1e-9);
        assertEquals(4.35, cursor.getDouble(1), 1e-9);
        assertEquals(bearing, cursor.getDouble(2), 0.001);
        assertEquals("Old bridge", cursor.getString(3));
        assertEquals(-3, cursor.getDouble(4), 0);
        assertEquals(0, cursor.getInt(5));
        cursor.moveToNext();
        // An empty label is replaced by "created:" followed by a date in yyyy-MM-dd form.
        assertTrue(cursor.getString(3).matches("created: \\d{4}-\\d{2}-\\d{2}"));
        cursor.close();
        // Only the first marker's title is checked, and it carries the typed label.
        assertEquals("Old bridge", activity.significantmarkers.get(0).getTitle());
    }

    static void remember(StreetViewFragment panel, String label) {
        // Clicking remember opens a dialog. The positive button saves, and idling runs whatever
        // the save posted to the looper.
        panel.ibRemember.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextInfo)).setText(label);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void panoramaSearchWidensItsRadiusUntilOneIsFound() {
        MainActivity activity = launch();
        StreetViewFragment panel = activity.streetViewFragment;

        // about 52 m from the nearest panorama: the first 50 m search misses
        activity.onMapClick(new LatLng(52.1004, 4.3504));
        assertEquals(View.VISIBLE, panel.vShield.getVisibility());
        // After one miss the search radius has already moved on to 150 m, with the shield still
        // covering the panel.
        assertEquals(150, panel.myLastUsedScanDistance);

        // 200 ms of looper time is enough for the wider search to find the panorama and remove the
        // shield.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, panel.vShield.getVisibility());
        assertEquals(52.1, activity.streetviewmarker.getPosition().latitude, 1e-9);
    }
}

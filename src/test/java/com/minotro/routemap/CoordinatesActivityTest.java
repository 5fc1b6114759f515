/*
 * Drives the coordinate entry screen under Robolectric. Typing in the decimal fields fills the
 * degree-minute-second fields, and typing in the degree-minute-second fields fills the decimal
 * ones. Wrong or missing input shows a message and hides the accept button. Accept returns a
 * SearchRequestResponse and saves the last search and the input mode in the default preferences.
 * Cancel finishes without an answer. Each test opens a fresh activity through setup(), and the
 * assertions made right after each type() show that the screen reacts at once.
 */
package com.minotro.routemap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesActivityTest {

    static CoordinatesActivity open() {
        return Robolectric.buildActivity(CoordinatesActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Accepting must set RESULT_OK and finish the activity. The answer travels as the Serializable
     * extra search_response.
     */
    static SearchRequestResponse accept(Activity activity) {
        activity.findViewById(R.id.buttonSearchAccept).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        return (SearchRequestResponse) shadow.getResultIntent().getSerializableExtra("search_response");
    }

    @Test
    public void decimalEntryFillsDmsAndAcceptReturnsAndStoresIt() {
        CoordinatesActivity activity = open();
        assertEquals("0", text(activity, R.id.editTextLat));
        assertEquals("0", text(activity, R.id.editTextLng));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonSearchAccept).getVisibility());

        type(activity, R.id.editTextLat, "52.1");
        type(activity, R.id.editTextLng, "4.35");
        // 52.1° is 52° 6′ 0″ and 4.35° is 4° 21′ 0″. The degrees are padded to two digits and the
        // seconds carry two decimals.
        assertEquals("52 06 00.00", text(activity, R.id.editTextLatHr) + " " + text(activity, R.id.editTextLatMin) + " " + text(activity, R.id.editTextLatSec));
        assertEquals("04 21 00.00", text(activity, R.id.editTextLngHr) + " " + text(activity, R.id.editTextLngMin) + " " + text(activity, R.id.editTextLngSec));

        SearchRequestResponse response = accept(activity);
        assertEquals(MainActivity.SearchType.latlng, response.searchtype);
        assertEquals(52.1, response.latitude, 0);
        assertEquals(4.35, response.longitude, 0);
        // Robolectric keeps these preferences only for the rest of this test, so the other tests
        // start from the defaults.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("52.1", prefs.getString("lastlatsearch", null));
        assertEquals("4.35", prefs.getString("lastlngsearch", null));
    }

    @Test
    public void dmsChoiceIsStoredAndDmsEntryKeepsTheSignOfMinusZeroDegrees() {
        CoordinatesActivity activity = open();
        activity.findViewById(R.id.rbLatLngInputDMS).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llTextHMSlat).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.editTextLat).getVisibility());

        type(activity, R.id.editTextLatHr, "51");
        type(activity, R.id.editTextLatMin, "30");
        type(activity, R.id.editTextLatSec, "26.00");
        // "-00" has zero degrees but a minus sign, and the assertions below require that sign to
        // reach the decimal value: 7/60 + 39/3600 = 0.1275, giving -0.1275.
        type(activity, R.id.editTextLngHr, "-00");
        type(activity, R.id.editTextLngMin, "07");
        type(activity, R.id.editTextLngSec, "39.00");
        // 51° 30′ 26″ is 51.50722…, shown with four decimals.
        assertEquals("51.5072", text(activity, R.id.editTextLat));
        assertEquals("-0.1275", text(activity, R.id.editTextLng));
        assertEquals(-0.1275, accept(activity).longitude, 0);

        // A second activity in the same test reads the saved preferences. It starts in DMS mode,
        // shows the last longitude with its minus sign intact, and shows the accept button because
        // the restored input is valid.
        CoordinatesActivity again = open();
        assertTrue(((RadioButton) again.findViewById(R.id.rbLatLngInputDMS)).isChecked());
        assertEquals("-00 07 39.00", text(again, R.id.editTextLngHr) + " " + text(again, R.id.editTextLngMin) + " " + text(again, R.id.editTextLngSec));
        assertEquals(View.VISIBLE, again.findViewById(R.id.buttonSearchAccept).getVisibility());
    }

    @Test
    public void incorrectInputHidesAcceptAndCancelReturnsNothing() {
        CoordinatesActivity activity = open();
        // 200 is rejected while 45 is accepted, and the accept button disappears and comes back
        // accordingly.
        type(activity, R.id.editTextLat, "200");
        assertEquals("Missing or incorrect input", text(activity, R.id.tvSinfo));
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSearchAccept).getVisibility());
        type(activity, R.id.editTextLat, "45");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonSearchAccept).getVisibility());

        activity.findViewById(R.id.rbLatLngInputDMS).performClick();
        // In DMS mode an empty seconds field counts as missing input.
        type(activity, R.id.editTextLatSec, "");
        assertEquals("Missing or incorrect input", text(activity, R.id.tvSinfo));
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSearchAccept).getVisibility());

        ((ViewGroup) activity.findViewById(R.id.buttonSearchAccept).getParent()).getChildAt(1).performClick();
        // The click above, on the second child of the accept button's parent, ends the screen with
        // RESULT_CANCELED, so no answer is returned.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

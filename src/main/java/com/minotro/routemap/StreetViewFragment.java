/*
 * Shows a Street View panorama for a point picked elsewhere and lets the user save the current
 * panorama position and view bearing as a row in the significantpoints table. onCreateView
 * inflates the layout, opens the writable database through DBHelper and asks the nested
 * StreetViewPanoramaFragment for its panorama asynchronously. onStreetViewPanoramaReady stores the
 * panorama in svp and installs camera and location listeners. A DisplayStreetView overload records
 * the requested point and rotation mode, shows the shield view and asks svp to move there. The
 * location listener then turns the camera, hides the shield and reports position and bearing back
 * to MainActivity, or triples the search radius when no panorama is found. Delayed work is posted
 * on tvHeading and cancelled by runnable reference, so a newer request or label replaces any
 * pending one.
 */
package com.minotro.routemap;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StreetViewFragment extends Fragment implements OnStreetViewPanoramaReadyCallback
{
    /**
     * Keeps remember_last_score and remember_score_active between RememberLocation dialogs.
     */
    SharedPreferences myPreferences;
    AvailableFunctionality myAvailableFunctionality;
    ImageButton ibSizer;
    ImageButton ibRemember;
    /**
     * Decides how the camera turns on the next location change. It is reset to never after a
     * panorama is found, so the user's later steps inside the panorama keep their own bearing.
     */
    MainActivity.RotatePanorama rotate;
    TextView tvHeading;
    /**
     * Null until onStreetViewPanoramaReady runs. Only the five-argument DisplayStreetView checks
     * it, and retries when it is null.
     */
    StreetViewPanorama svp;
    StreetViewPanoramaFragment panorama_fragment;
    /**
     * Visible while a panorama is being requested and set to GONE as soon as a location arrives.
     */
    View vShield;
    View rootView;
    /**
     * Both runnables are kept as fields so removeCallbacks can cancel the pending one before a new
     * one is posted.
     */
    Runnable runnableHideHeading;
    Runnable runnableRequestStreetView;

    // streetview
    private LatLng myStreetViewPointIn = new LatLng(0d, 0d);
    /**
     * Position actually shown by the panorama. Until a location arrives it is a copy of the
     * requested point, and RememberLocation and the marker updates read it.
     */
    private LatLng myStreetViewPointOut = new LatLng(0d, 0d);
    /**
     * Bearing requested by the caller, used only in alongroute mode. The Out value is the bearing
     * last applied or reported by the camera.
     */
    private float myViewDirectionIn = 0.0f;
    private float myViewDirectionOut = 0.0f;
    float richting_prev = 0.0f;
    int pogingen = 5;
    boolean update_streetview_marker = true;
    /**
     * Search radius in metres passed to setPosition. It grows 50, 150, 450, 1350, 4050, then stops
     * because 12150 is not below 5000.
     */
    int myLastUsedScanDistance = 50;
    int myMaxScanDistance = 5000;

    /**
     * Created in onCreateView and closed in onDestroyView.
     */
    DBHelper helper = null;
    /**
     * Opened in onCreateView and closed in onDestroyView.
     */
    SQLiteDatabase db = null;
    ContentValues values = null;
    Cursor cursor = null;
    /**
     * Formats with no decimals, rounding half-even, so 123.6 becomes "124" and 1 becomes "1".
     */
    DecimalFormat df0 = new DecimalFormat("#");
    DecimalFormat df1 = new DecimalFormat("#0.0");

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
    }

    /**
     * Closes the database helper opened in onCreateView.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        helper.close();
    }

    /**
     * Opens a dialog with a note field, a favourite box and an optional score. On Accept it
     * inserts a significantpoints row, adds a marker through MainActivity and saves the score
     * settings for the next time.
     */
    private void RememberLocation()
    {
        // Position and angle are copied when the dialog opens, so moving the panorama before
        // Accept does not change the inserted row or its marker.
        final double latx = myStreetViewPointOut.latitude;
        final double lngx = myStreetViewPointOut.longitude;
        final double anglex = myViewDirectionOut;

        // The default 3 selects the third radio button. The stored value must lie between 1 and
        // the number of buttons, because getChildAt(last_score - 1) is cast and used directly.
        int last_score = myPreferences.getInt("remember_last_score", 3);
        boolean score_active = myPreferences.getBoolean("remember_score_active", false);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View ratingView = inflater.inflate(R.layout.dialog_rating, null);

        final RadioGroup rg = (RadioGroup) ratingView.findViewById(R.id.rgScore);

        // The score buttons stay hidden unless the switch is on, either from the saved setting or
        // from a later toggle.
        rg.setVisibility(View.GONE);
        rg.check(((RadioButton) rg.getChildAt(last_score - 1)).getId());
        final EditText et = (EditText) ratingView.findViewById(R.id.editTextInfo);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        // The hint is today's date, and it also becomes the label when the note is left empty.
        final String hint = "created: " + format1.format(Calendar.getInstance().getTime());
        et.setHint(hint);
        final Switch switchscore = (Switch) ratingView.findViewById(R.id.switchScore);

        if (score_active)
        {
            switchscore.setChecked(true);
            rg.setVisibility(View.VISIBLE);
        }
        switchscore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    // The toggle is enabled
                    rg.setVisibility(View.VISIBLE);
                }
                else
                {
                    // The toggle is disabled
                    rg.setVisibility(View.GONE);
                }
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(ratingView)

                // Add action buttons
                .setPositiveButton("Accept", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {


                        int favorite = 0;

                        CheckBox cb = (CheckBox) ratingView.findViewById(R.id.cbRatingFavorite);
                        // The checkbox state becomes 1 or 0 in the favorite column.
                        boolean is_favorite = cb.isChecked();

                        if( is_favorite)
                            favorite = 1;

                        int radioButtonID = rg.getCheckedRadioButtonId();
                        View radioButton = rg.findViewById(radioButtonID);
                        // Gives the 1-based position of the checked button, so the third button
                        // yields 3. rg.check was called when the dialog opened, so some button is
                        // checked.
                        int idx = rg.indexOfChild(radioButton) + 1;
                        // Held as a double so the switched-off case can be stored as a negative
                        // score, for example -3.0 for the third button.
                        double waardex = idx;

                        // a score that is switched off is stored as a negative value
                        if (!(switchscore.isChecked()))
                            waardex = -waardex;

                        Editable info = et.getText();
                        // Single quotes become spaces because the label is placed inside a quoted
                        // SQL string literal, where a quote would end the literal early.
                        String label = info.toString().replace("'", " ");

                        if(label.length()==0)
                            label = hint.replace("'", " ");

                        // Values go into the statement in column order lat, lng, angle, info,
                        // score, favorite. The score is the signed double and favorite is
                        // formatted as "0" or "1".
                        String sql = "insert into significantpoints ( lat, lng ,angle, info, score,favorite) VALUES ( " + latx + "," + lngx + "," + anglex + ",'" + label + "'," + waardex + "," + df0.format(favorite) + " )";
                        db.execSQL(sql);
                        // Any exception from building the marker is swallowed, so the preference
                        // update below still runs after the row is inserted.
                        try {
                            ActivePoint puntje = new ActivePoint(new LatLng(latx, lngx), (float) anglex);
                            MainActivity myActivity = (MainActivity) getActivity();
                            myActivity.InsertSignificantMarker(puntje, label, waardex, 0);
                        }
                        catch(Exception ex)
                        {
                        }
                        // waarden in settings bewaren
                        SharedPreferences.Editor myPreferencesEditor = myPreferences.edit();
                        // Saved so the next dialog opens with the same score button and switch
                        // state.
                        myPreferencesEditor.putInt("remember_last_score", idx);
                        myPreferencesEditor.putBoolean("remember_score_active", switchscore.isChecked());
                        myPreferencesEditor.commit();
                    }

                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Captures myStreetViewPointIn at call time, cancels any pending request and posts a new one
     * on tvHeading's handler. Only the latest request therefore runs, after the given delay, using
     * the given radius.
     */
    public void DelayedRequestStreetView(final int radius, final int milliseconds)
    {
        final LatLng pointx = myStreetViewPointIn;
        tvHeading.removeCallbacks(runnableRequestStreetView);
        runnableRequestStreetView = new Runnable()
        {
            public void run()
            {
                svp.setPosition(pointx, radius);
            }
        };
        tvHeading.postDelayed(runnableRequestStreetView, milliseconds);
    }

    /**
     * Used for alongroute mode, where the camera is turned to richting once the panorama reports
     * its location. setPosition is called without a radius.
     */
    public void DisplayStreetView(final LatLng point, final double richting, final boolean update_streetview_marker)
    {
        rotate = MainActivity.RotatePanorama.alongroute;
        myViewDirectionIn = (float) richting;
        myStreetViewPointIn = point;
        // Copying the requested point lets the marker and RememberLocation work before the
        // panorama answers.
        myStreetViewPointOut = new LatLng(myStreetViewPointIn.latitude, myStreetViewPointIn.longitude);
        this.update_streetview_marker = update_streetview_marker;
        vShield.setVisibility(View.VISIBLE);
        svp.setPosition(myStreetViewPointIn);
    }

    /**
     * Used for auto mode, where the camera faces a bearing derived from the requested point and
     * the found panorama.
     */
    public void DisplayStreetView(final LatLng point, final boolean update_streetview_marker)
    {
        rotate = MainActivity.RotatePanorama.auto;
        myViewDirectionIn = 0.0f;
        myStreetViewPointIn = point;
        myStreetViewPointOut = new LatLng(myStreetViewPointIn.latitude, myStreetViewPointIn.longitude);
        this.update_streetview_marker = update_streetview_marker;
        vShield.setVisibility(View.VISIBLE);
        svp.setPosition(myStreetViewPointIn);
    }


    /**
     * Sets the start and maximum radius for the tripling search and the rotation mode. If svp is
     * not yet ready, it reposts itself every 500 ms until it is.
     */
    public void DisplayStreetView(final LatLng point, final boolean update_streetview_marker, final MainActivity.RotatePanorama rotatepanorama, final int start_scan_distance, final int max_scan_distance)
    {
        this.update_streetview_marker = update_streetview_marker;
        vShield.setVisibility(View.VISIBLE);
        myStreetViewPointIn = point;
        myViewDirectionIn = 0.0f;
        myStreetViewPointOut = new LatLng(myStreetViewPointIn.latitude, myStreetViewPointIn.longitude);
        myLastUsedScanDistance = start_scan_distance;
        myMaxScanDistance = max_scan_distance;
        rotate = rotatepanorama;

        if (svp != null)
            svp.setPosition(myStreetViewPointIn, myLastUsedScanDistance);
        else
        {
            // panorama not ready yet: retry shortly
            final LatLng pointx = myStreetViewPointIn;
            tvHeading.removeCallbacks(runnableRequestStreetView);
            runnableRequestStreetView = new Runnable()
            {
                public void run()
                {
                    // The retry reads rotate and myLastUsedScanDistance when it runs, so a change
                    // made before then is used instead of the original arguments.
                    DisplayStreetView(pointx, update_streetview_marker, rotate, myLastUsedScanDistance, max_scan_distance);
                    Log.w("delay", "opnieuw");
                }
            };
            tvHeading.postDelayed(runnableRequestStreetView, 500);
        }
    }

    public void HideIntitialHeadingText()
    {
        tvHeading.setVisibility(View.GONE);
    }

    /**
     * Asks the nested panorama fragment for its panorama again, or shows a toast when that
     * fragment cannot be found.
     */
    public void InitiateMyStreetView()
    {
        panorama_fragment = (StreetViewPanoramaFragment) getFragmentManager().findFragmentById(R.id.streetviewpanorama);
        if (panorama_fragment != null)
            panorama_fragment.getStreetViewPanoramaAsync(this);
        else
        {
            Toast msg = Toast.makeText(getActivity(), "Streetview service is not yet available. Try again later", Toast.LENGTH_SHORT);
            msg.setGravity(Gravity.TOP, 0, 100);
            msg.show();
        }
    }

    /**
     * Does the same as InitiateMyStreetView, but returns true only when the asynchronous request
     * was issued.
     */
    public boolean InitiateStreetViewPanoramaFragment()
    {
        boolean result =false;
        panorama_fragment = (StreetViewPanoramaFragment) getFragmentManager().findFragmentById(R.id.streetviewpanorama);
        if (panorama_fragment != null)
        {
            panorama_fragment.getStreetViewPanoramaAsync(this);
            result = true;
        }
        else
        {
            Toast msg = Toast.makeText(getActivity(), "Streetview service is not yet available. Try again later", Toast.LENGTH_SHORT);
            msg.setGravity(Gravity.TOP, 0, 100);
            msg.show();
        }
        return( result );
    }


    /**
     * Shows the text, cancels any pending hide, then hides and clears it after the given seconds.
     * The camera listener passes 5, so the label vanishes 5000 ms after the last camera change.
     */
    public void ShowShortTimeInfo(String text, int seconds)
    {
        int milliseconds = seconds * 1000;
        tvHeading.setText(text);
        tvHeading.setVisibility(View.VISIBLE);
        tvHeading.removeCallbacks(runnableHideHeading);

        runnableHideHeading = new Runnable()
        {
            public void run()
            {
                tvHeading.setText("");
                tvHeading.setVisibility(View.INVISIBLE);
            }
        };
        tvHeading.postDelayed(runnableHideHeading, milliseconds);

    }

    // Just to determine whether the streetviewpanoramafragment is ready
    public boolean StreetViewPanoramaReady()
    {
       // Tests only the fragment reference; svp itself is set separately in
       // onStreetViewPanoramaReady.
       return( panorama_fragment != null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_streetview, container, false);

        myPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ibSizer = (ImageButton) rootView.findViewById(R.id.buttonDetailSizeStreetView);

        tvHeading = (TextView) rootView.findViewById(R.id.tvHeadingX);
        // This prompt stays until ShowShortTimeInfo replaces it or HideIntitialHeadingText hides
        // it.
        tvHeading.setText("Click on map\r\non required location");
        tvHeading.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap on the label turns the camera half a turn, keeping zoom and tilt, over
                // 1200 ms; a bearing of 90 becomes 270.
                svp.animateTo(new StreetViewPanoramaCamera.Builder().zoom(svp.getPanoramaCamera().zoom).tilt(svp.getPanoramaCamera().tilt).bearing(svp.getPanoramaCamera().bearing + 180).build(), 1200);
            }
        });
        vShield = rootView.findViewById(R.id.streetviewXXX);

        // Remember icon
        ibRemember = (ImageButton) rootView.findViewById(R.id.imageButtonRating);
        ibRemember.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RememberLocation();
            }
        });

        // Close icon
        ImageButton ibClose = (ImageButton) rootView.findViewById(R.id.imageButtonClose);
        ibClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity myActivity = (MainActivity) getActivity();
                myActivity.ForcedClosingHeightOrStreetviewFragment(MainActivity.DetailType.height);
            }
        });

        // database handling
        helper = new DBHelper(getActivity(), "myRouteMap", null, 12);
        db = helper.getWritableDatabase();
        values = new ContentValues();

        panorama_fragment = (StreetViewPanoramaFragment) getFragmentManager().findFragmentById(R.id.streetviewpanorama);
        vShield.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        if (panorama_fragment != null)
            panorama_fragment.getStreetViewPanoramaAsync(this);
        else
        {
            Toast msg = Toast.makeText(getActivity(), "Streetview service is not yet available. Try again later", Toast.LENGTH_SHORT);
            msg.setGravity(Gravity.TOP, 0, 100);
            msg.show();
        }

        return rootView;
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama)
    {
        // Both listeners depend on svp, so they can only be attached once the panorama is
        // delivered here.
        svp = streetViewPanorama;

        svp.setOnStreetViewPanoramaCameraChangeListener(new StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener()
        {
            @Override
            public void onStreetViewPanoramaCameraChange(StreetViewPanoramaCamera streetViewPanoramaCamera)
            {
                // Every camera change refreshes the bearing label for 5 seconds, records the
                // bearing for RememberLocation and, if enabled, moves the map marker.
                String richting = CommonTasks.DirectionRoughString(streetViewPanoramaCamera.getOrientation().bearing);
                myViewDirectionOut = streetViewPanoramaCamera.getOrientation().bearing;
                ShowShortTimeInfo(richting + " : " + df0.format(streetViewPanoramaCamera.getOrientation().bearing) + "°", 5);
                if (update_streetview_marker)
                {
                    MainActivity myActivity = (MainActivity) getActivity();
                    myActivity.RepositionStreetViewMarker(myStreetViewPointOut, myViewDirectionOut);
                }
            }
        });

        svp.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener()
        {
            @Override
            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation)
            {
                float bearing = 0.0f;

                // A null location means no panorama was found within the radius given to
                // setPosition.
                if (streetViewPanoramaLocation != null)
                {
                    myStreetViewPointOut = new LatLng(streetViewPanoramaLocation.position.latitude, streetViewPanoramaLocation.position.longitude);
                    vShield.setVisibility(View.GONE);
                    if (rotate == MainActivity.RotatePanorama.auto)
                    {
                        // The camera faces the result of BearingBetweenTwoPoints plus 90 degrees;
                        // a result of 45 gives a bearing of 135.
                        bearing = (float) CommonTasks.BearingBetweenTwoPoints(myStreetViewPointIn.latitude, myStreetViewPointIn.longitude, streetViewPanoramaLocation.position.latitude, streetViewPanoramaLocation.position.longitude) + 90.0f;

                        myViewDirectionOut = bearing;
                        richting_prev = bearing;
                        svp.animateTo(new StreetViewPanoramaCamera.Builder().zoom(svp.getPanoramaCamera().zoom).tilt(svp.getPanoramaCamera().tilt).bearing(bearing).build(), 1000);
                    }
                    else
                    if (rotate == MainActivity.RotatePanorama.alongroute)
                    {
                        bearing = myViewDirectionIn;
                        myViewDirectionOut = myViewDirectionIn;

                        richting_prev = bearing;
                        svp.animateTo(new StreetViewPanoramaCamera.Builder().zoom(svp.getPanoramaCamera().zoom).tilt(svp.getPanoramaCamera().tilt).bearing(bearing).build(), 1000);
                    }

                    if (update_streetview_marker)
                    {
                        MainActivity myActivity = (MainActivity) getActivity();
                        myActivity.RepositionStreetViewMarker(myStreetViewPointOut, myViewDirectionOut);
                        myActivity.ShowHighlightMarker(myStreetViewPointOut, 0, 500);
                    }
                    // After the first found location no further automatic turns happen until
                    // DisplayStreetView sets a mode again.
                    rotate = MainActivity.RotatePanorama.never;
                }
                else
                {
                    // no panorama found: widen the search radius and retry
                    myLastUsedScanDistance = myLastUsedScanDistance * 3;
                    // Retries stop once the tripled radius reaches the maximum; from 50 with a
                    // maximum of 5000, the last retry uses 4050.
                    if( myLastUsedScanDistance < myMaxScanDistance)
                        DelayedRequestStreetView(myLastUsedScanDistance, 200);
                }
            }
        });
    }

    /**
     * Shows or hides the size button.
     */
    public void setSizerVisible( boolean display)
    {
        if( !display )
            ibSizer.setVisibility( View.GONE );
        else
            ibSizer.setVisibility( View.VISIBLE );
    }

}

/*
 * Lets the user enter a latitude and longitude either as decimal degrees or as degrees, minutes
 * and seconds, keeps the two forms in sync, and returns the decimal pair to the calling activity.
 * onCreate restores the last input mode and values from the default SharedPreferences.
 * SetLatLngInputOption then shows one set of fields and attaches the shared textWatcher to those
 * fields only. Each edit runs the matching pair of Update methods, which check ranges, write the
 * other representation and decide whether Accept is shown. Accept saves the decimal strings, fills
 * request_response and returns it with RESULT_OK; Cancel just finishes.
 */
package com.minotro.routemap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.DecimalFormat;

public class CoordinatesActivity extends AppCompatActivity implements View.OnClickListener {

    DeviceInfo myDevice;
    MainActivity mainActivity;
    SharedPreferences myPreferences;
    Runnable myRun;

    EditText invoerlatD ;
    EditText invoerlatHr ;
    EditText invoerlatMin ;
    EditText invoerlatSec ;

    EditText invoerlngD ;
    EditText invoerlngHr ;
    EditText invoerlngMin ;
    EditText invoerlngSec ;

    /**
     * df00 pads to at least two integer digits (5 gives "05"), df02 keeps two decimals (7.5 gives
     * "07.50") and df4 keeps four (52.5 gives "52.5000"). They use the default locale's decimal
     * separator, so their output is passed through replace(",", ".") before Double.parseDouble
     * reads it back.
     */
    final DecimalFormat df00 = new DecimalFormat("#00");
    final DecimalFormat df0 = new DecimalFormat("#0");
    final DecimalFormat df01 = new DecimalFormat("00.0");
    final DecimalFormat df02 = new DecimalFormat("00.00");
    final DecimalFormat df03 = new DecimalFormat("00.000");
    final DecimalFormat df4 = new DecimalFormat("0.0000");

    boolean error_found = false;

    private static final String KEY_TEXT_VALUE  = "";

    MainActivity.PostActionType post_action;

    SearchAdapter dataAdapter = null;

    TextView tvInfo;

    String google_api_key_android = "";
    String google_api_key_open = "YOUR_GOOGLE_API_KEY";

    Button btAccept;

    boolean warn_on_no_results = true;

    MainActivity.SearchType searchtype = MainActivity.SearchType.latlng;

    /**
     * Either "decimal" or "dms". Every check uses contains, so a stored preference without
     * "decimal" selects DMS.
     */
    String SelectedLatLngOption = "decimal";


    /**
     * Returned to the caller as the "search_response" extra. Its searchtype is set in onCreate;
     * latitude and longitude are filled only when Accept succeeds.
     */
    SearchRequestResponse request_response = new SearchRequestResponse();

    boolean data_complete = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coordinates);

        // Looked up by resource name at runtime rather than through R.string. If no string named
        // google_maps_key exists, getIdentifier returns 0 and getString throws.
        google_api_key_android = getString(getResources().getIdentifier("google_maps_key", "string", getPackageName()));

        myDevice = new DeviceInfo(this);
        myDevice.DetermineInternetConnected();
        myDevice.DetermineOrientation();

        myPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        tvInfo = ((TextView) findViewById(R.id.tvSinfo));
        tvInfo.setText("");

        searchtype = MainActivity.SearchType.latlng;
        request_response.searchtype = MainActivity.SearchType.latlng;

        btAccept = (Button) findViewById(R.id.buttonSearchAccept);

        invoerlatD = (EditText) findViewById(R.id.editTextLat);
        invoerlatD.setOnClickListener(this);
        invoerlngD = (EditText) findViewById(R.id.editTextLng);
        invoerlatD.setOnClickListener(this);

        invoerlatHr = (EditText) findViewById(R.id.editTextLatHr);
        invoerlatHr.setOnClickListener(this);
        invoerlatMin = (EditText) findViewById(R.id.editTextLatMin);
        invoerlatMin.setOnClickListener(this);
        invoerlatSec = (EditText) findViewById(R.id.editTextLatSec);
        invoerlatSec.setOnClickListener(this);

        invoerlngHr = (EditText) findViewById(R.id.editTextLngHr);
        invoerlngHr.setOnClickListener(this);
        invoerlngMin = (EditText) findViewById(R.id.editTextLngMin);
        invoerlngMin.setOnClickListener(this);
        invoerlngSec = (EditText) findViewById(R.id.editTextLngSec);
        invoerlngSec.setOnClickListener(this);

        SelectedLatLngOption = myPreferences.getString("lastusedsearchlatlnginput", "decimal");
        if (SelectedLatLngOption.contains("decimal")) {
            RadioButton rbDecimal = (RadioButton) findViewById(R.id.rbLatLngInputDecimal);
            rbDecimal.setChecked(true);
        } else {
            RadioButton rbDMS = (RadioButton) findViewById(R.id.rbLatLngInputDMS);
            rbDMS.setChecked(true);
        }

        // Must run before the fields are filled, because it attaches textWatcher to the chosen
        // mode's fields. setChecked above is not a click, so onClickDecimalOrDMS does not run and
        // cannot do this.
        SetLatLngInputOption();

        boolean lat_correct = true;
        boolean lng_correct = true;
        // With the watcher already attached, this setText, and the DMS fields that UpdateHMSlat
        // writes, can fire afterTextChanged before the longitude is restored. The explicit results
        // below set the final message and button state.
        String lastlat = myPreferences.getString("lastlatsearch", "0");

        invoerlatD.setText(lastlat);

        lat_correct = UpdateHMSlat();

        String lastlng = myPreferences.getString("lastlngsearch", "0");
        invoerlngD.setText(lastlng);

        lng_correct = UpdateHMSlng();

        // Accept appears only when both restored values are valid; for example, a stored latitude
        // of "95" leaves it hidden.
        if (lat_correct && lng_correct) {
            tvInfo.setText("");  //beginz met lege informatie
            btAccept.setVisibility(View.VISIBLE);
        } else {
            tvInfo.setText("Missing or incorrect input");
            btAccept.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Finishes without setResult, so the caller gets RESULT_CANCELED and no extra.
     */
    public void onButtonClickCancelSearch(View v) {

        finish();

    }

    /**
     * The radio button's tag, not its label, picks the mode: a tag containing "decimal" selects
     * decimal, and every other tag selects DMS. The choice is saved and the fields are swapped,
     * but the values are not revalidated until the next edit.
     */
    public void onClickDecimalOrDMS(View v) {
        RadioButton rb = (RadioButton)v;
        String newoption = rb.getTag().toString();

        if (newoption.contains("decimal"))
            SelectedLatLngOption = "decimal";
        else
            SelectedLatLngOption = "dms";

        CommonTasks.StoreStringPreference("lastusedsearchlatlnginput", SelectedLatLngOption, myPreferences);

        SetLatLngInputOption();
    }

    /**
     * Moves textWatcher to the visible set of fields. The Update methods write into the hidden
     * set, and keeping the watcher off those fields stops each write from re-entering the watcher
     * and bouncing between the two representations.
     */
    private void SetLatLngInputOption(){

        if (SelectedLatLngOption.contains("decimal")){
            LinearLayout llDecLat = (LinearLayout) findViewById(R.id.llTextHMSlat);
            llDecLat.setVisibility(View.GONE);
            LinearLayout llDecLng = (LinearLayout) findViewById(R.id.llTextHMSlng);
            llDecLng.setVisibility(View.GONE);

            EditText etDeclat = (EditText) findViewById(R.id.editTextLat);
            etDeclat.setVisibility(View.VISIBLE);
            EditText etDecLng = (EditText) findViewById(R.id.editTextLng);
            etDecLng.setVisibility(View.VISIBLE);

            //remove the DMS
            invoerlatSec.removeTextChangedListener(textWatcher);
            invoerlatMin.removeTextChangedListener(textWatcher);
            invoerlatHr.removeTextChangedListener(textWatcher);

            invoerlngSec.removeTextChangedListener(textWatcher);
            invoerlngMin.removeTextChangedListener(textWatcher);
            invoerlngHr.removeTextChangedListener(textWatcher);

            //enable the decimal textwatcher
            invoerlatD.addTextChangedListener(textWatcher);
            invoerlngD.addTextChangedListener(textWatcher);

        } else {
            LinearLayout llDecLat = (LinearLayout) findViewById(R.id.llTextHMSlat);
            llDecLat.setVisibility(View.VISIBLE);
            LinearLayout llDecLng = (LinearLayout) findViewById(R.id.llTextHMSlng);
            llDecLng.setVisibility(View.VISIBLE);

            EditText etDeclat = (EditText) findViewById(R.id.editTextLat);
            etDeclat.setVisibility(View.GONE);
            EditText etDecLng = (EditText) findViewById(R.id.editTextLng);
            etDecLng.setVisibility(View.GONE);

            //add the DMS textwatcher
            invoerlatSec.addTextChangedListener(textWatcher);
            invoerlatMin.addTextChangedListener(textWatcher);
            invoerlatHr.addTextChangedListener(textWatcher);

            invoerlngSec.addTextChangedListener(textWatcher);
            invoerlngMin.addTextChangedListener(textWatcher);
            invoerlngHr.addTextChangedListener(textWatcher);

            //remove the decimal textwatcher
            invoerlatD.removeTextChangedListener(textWatcher);
            invoerlngD.removeTextChangedListener(textWatcher);

        }

    }


    /**
     * Reads the decimal fields in both modes; in DMS mode they hold whatever UpdateDlat and
     * UpdateDlng last wrote. Both must be non-empty, and the text is saved before parsing so that
     * the next onCreate restores it.
     */
    public void onButtonClickAcceptSearch(View v) {

            if ((invoerlatD.getText().toString().length() > 0) && (invoerlngD.getText().toString().length() > 0)){

                //store last used found adressess
                SharedPreferences.Editor editor = myPreferences.edit();
                editor.putString("lastlatsearch", invoerlatD.getText().toString());
                editor.putString("lastlngsearch", invoerlngD.getText().toString());

                // commit writes synchronously, so the values are stored before the activity
                // finishes.
                editor.commit(); //Maak permanent in mijn instellingen

                String lat = invoerlatD.getText().toString();
                String lng = invoerlngD.getText().toString();
                boolean correct_data = (lat.length()>0) & (lng.length()>0);
                if (correct_data){
                    request_response.latitude = Double.parseDouble(lat);
                    request_response.longitude = Double.parseDouble(lng);

                    // The caller receives this in onActivityResult and reads request_response
                    // under the "search_response" key.
                    Intent intent = new Intent();
                    intent.putExtra("search_response", request_response);
                    //pass back to original activity
                    this.setResult(RESULT_OK, intent);
                    this.finish();

                }
            }
            else
                DisplayCustomMessage("Search error", "No valid latitude and/or longitude data entered. Try again");


    }

    /**
     * A null or empty title or message is left out rather than shown blank. The OK listener has no
     * action, and pressing the button just dismisses the dialog.
     */
    private void DisplayCustomMessage (String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.pboDialogTheme);
        if ((title!=null) && (title.length()>0))
            builder.setTitle(title);
        if ((message!=null) && (message.length()>0))
            builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
            }
        });

        builder.create();
        builder.show();


    }

    /**
     * Registered on the input fields in onCreate but does nothing; all input handling goes through
     * textWatcher.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Only afterTextChanged does work, and it reconverts both latitude and longitude whichever
     * field changed.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // recompute the other representation and validate the input
            boolean lat_correct = true;
            boolean lng_correct = true;
            if (SelectedLatLngOption.contains("decimal")) {
                lat_correct = UpdateHMSlat();
                lng_correct = UpdateHMSlng();
            } else if (SelectedLatLngOption.contains("dms")) {
                lat_correct = UpdateDlat();
                lng_correct = UpdateDlng();
            }

            // Any false result hides Accept. For example, typing "-" to start a negative latitude
            // fails to parse, clears the DMS latitude and hides the button until a digit follows.
            if (lat_correct && lng_correct) {
                tvInfo.setText("");  //beginz met lege informatie
                btAccept.setVisibility(View.VISIBLE);
            } else {
                tvInfo.setText("Missing or incorrect input");
                btAccept.setVisibility(View.GONE);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    };

    /**
     * Parses the decimal longitude, accepts -180 to 180 inclusive, and writes the parts from
     * CommonTasks.ConvertDecimal2HMS into the DMS fields. An out-of-range value returns false and
     * leaves the DMS fields unchanged; a parse failure, such as an empty field, clears them.
     */
    private boolean UpdateHMSlng() {

        double D = 0;

        try {

            String wardHelp = invoerlngD.getText().toString();
            D = Double.parseDouble(wardHelp);

            // For example, 180 passes, and 180.5 returns false before any conversion.
            if (Math.abs(D) > 180) return false;

            double[] coor= CommonTasks.ConvertDecimal2HMS(D);

            invoerlngHr.setText(df00.format(coor[0]));
            invoerlngMin.setText(df00.format(coor[1]));
            invoerlngSec.setText(df02.format(coor[2]).replace(",","."));

        } catch (Exception e) {

            invoerlngHr.setText("");
            invoerlngMin.setText("");
            invoerlngSec.setText("");

            return false;
        }
        return true;

    }


    /**
     * Latitude counterpart of UpdateHMSlng with a limit of 90. Out-of-range input also
     * sets a warning, which the callers replace when false is returned.
     */
    private boolean UpdateHMSlat(){

        double D = 0;

        try {

            String wardHelp = invoerlatD.getText().toString();
            D = Double.parseDouble(wardHelp);

            if (Math.abs(D) > 90) {
                tvInfo.setText("Warning: incorrect input");
                return false;
            }

            double[] coor= CommonTasks.ConvertDecimal2HMS(D);

            invoerlatHr.setText(df00.format(coor[0]));
            invoerlatMin.setText(df00.format(coor[1]));
            invoerlatSec.setText(df02.format(coor[2]).replace(",","."));

        } catch (Exception e) {

            invoerlatHr.setText("");
            invoerlatMin.setText("");
            invoerlatSec.setText("");

            return false;
        }
        return true;
    }

    /**
     * Requires |degrees| of at most 180 and minutes and seconds below 60 (59.99 passes, 60 fails),
     * then writes the CommonTasks.ConvertHMS2Decimal result into invoerlngD. Out-of-range input
     * clears invoerlngD so Accept's non-empty check fails. A parse failure returns false and
     * leaves invoerlngD as it was.
     */
    private boolean UpdateDlng(){
        double dlng = 0;

        try {
            String whlng = invoerlngHr.getText().toString();
            String wmlng = invoerlngMin.getText().toString();
            String wslng = invoerlngSec.getText().toString();
            // Each field is parsed separately, so all three must hold a number; an empty field or
            // a lone "." throws here.
            double hours = Double.parseDouble(whlng);
            double minutes = Double.parseDouble(wmlng);
            double seconds = Double.parseDouble(wslng);

            if ((Math.abs(hours) > 180) ||
                (Math.abs(minutes) >= 60) ||
                (Math.abs(seconds) >= 60)) {
                invoerlngD.setText("");
                return false;
            }

            dlng= CommonTasks.ConvertHMS2Decimal(hours, minutes, seconds);

            // Four decimals, e.g. 4.5 becomes "4.5000". In DMS mode invoerlngD has no watcher, so
            // this write does not re-run afterTextChanged.
            invoerlngD.setText(df4.format(dlng).replace(",","."));
        } catch (Exception e) {

            return false;
        }

        return true;

    }

    /**
     * Latitude counterpart of UpdateDlng, with degrees up to 90. On a parse failure it clears the
     * decimal latitude, so the non-empty check on Accept fails too.
     */
    private boolean UpdateDlat(){

        try {
            double dlat = 0;

            String whlat = invoerlatHr.getText().toString();
            String wmlat = invoerlatMin.getText().toString();
            String wslat = invoerlatSec.getText().toString();
            double hours = Double.parseDouble(whlat);
            double minutes = Double.parseDouble(wmlat);
            double seconds = Double.parseDouble(wslat);

            // Out-of-range values return false without clearing invoerlatD; afterTextChanged then
            // hides Accept.
            if ((Math.abs(hours) > 90) ||
                    (Math.abs(minutes) >= 60) ||
                    (Math.abs(seconds) >= 60))
                return false;

            dlat= CommonTasks.ConvertHMS2Decimal(hours, minutes, seconds);

            invoerlatD.setText(df4.format(dlat).replace(",","."));
        } catch (Exception e){

            invoerlatD.setText("");
            return false;
        }

        return true;
    }

}

/*
 * Shows one recorded trip as a zoomable speed chart plotted against either distance or elapsed
 * minutes, with dashed vertical markers where the recording paused, plus text totals for the trip.
 * onCreate opens the database, loads the trip named in the launching intent and picks the chart
 * mode from a saved preference. Every redraw follows the same order: SetLayoutSpeed builds fresh
 * renderers, then a Draw*Curve method builds the dataset and axis limits, then FindAndDisplayStops
 * appends marker series to that dataset. The markers depend on the dataset, renderer and maxY left
 * in fields by the curve step, so that order must hold.
 */
package com.minotro.routemap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TrackedTripDetailsActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and closed in onDestroy, so it stays open for the activity's whole
     * lifetime.
     */
    SQLiteDatabase db;

    TrackedTrip trackedTrip = new TrackedTrip();

    XYSeries vline, vline2;

    XYMultipleSeriesDataset dataset;
    XYMultipleSeriesRenderer mRendererA;
    XYSeriesRenderer renderer1a, renderer1b; //for line chart

    GraphicalView mGraphicView;
    public GraphicalView mChartView;
    /**
     * Set by the curve methods: the X range runs from 0 to the last point's distance or minute.
     */
    public double minX, maxX; //limits on graph
    /**
     * maxY is also the top of every stop marker line, so markers always span the full chart
     * height.
     */
    double minY, maxY;

    ImageButton ibResize;
    LinearLayout vSpeed, llSpeed;
    SharedPreferences myPreferences;

    RadioButton rbDistance, rbTime;
    String speed_against = "distance";

    double prev_afstand = -9999;
    /**
     * Overwritten by whichever curve method runs last; the time curve sets maxTimeFull and the
     * distance curve sets maxDistFull.
     */
    double minHeightFull = 0, maxHeightFull = 0, minSpeedFull = 0, maxSpeedFull = 0, minDistFull = 0, maxDistFull = 0, minTimeFull = 0, maxTimeFull = 0; //for the full view

    /**
     * Metric only until onCreate replaces it with the application-wide unit setting; all axis and
     * text conversions read this field.
     */
    MainActivity.UnitType myUnits=MainActivity.UnitType.metric;

    /**
     * Its default doubles as the fallback when the preference is missing.
     */
    double scalefactor_routeline=4;
    int lijndikte=4;

    boolean manualy_panzoom = false;
    int ifirst = 0; //first waypoint to display
    int ilast = 99999; //last waypoint to display

    /**
     * df0 rounds to a whole number and df1 keeps one decimal; df0 also feeds the line-width
     * calculation in SetLijnDikte.
     */
    DecimalFormat df0 = new DecimalFormat("#0"), df1 = new DecimalFormat("#0.0");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackedtripdetails);

        //Check if distance or time based display
        rbDistance = (RadioButton) findViewById(R.id.rbTrackedDisplayDistance);
        rbTime = (RadioButton) findViewById(R.id.rbTrackedDisplayTime);
        myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Any stored value that contains "distance" selects the distance chart, and a missing
        // preference defaults to it; anything else selects the time chart.
        if (myPreferences.getString("trackedtripdisplay","distance").contains("distance")) {
            rbDistance.setChecked(true);
            rbTime.setChecked(false);
        }
        else {
            rbDistance.setChecked(false);
            rbTime.setChecked(true);
        }

        // The name and version 12 must match what the rest of the app uses, or DBHelper may try to
        // create or upgrade the schema.
        DBHelper myHelper = new DBHelper(this, "myRouteMap", null, 12);
        db = myHelper.getWritableDatabase(); //open database

        vSpeed = (LinearLayout) findViewById(R.id.xyTrackedSpeed);

        //get data
        Intent intent = getIntent();
        String trackname = intent.getStringExtra("trackname");

        // The trip's points are loaded before any chart is drawn, because the curve methods read
        // trackedTrip.trackPoints directly.
        trackedTrip.LoadTrackedTripFromDB(db, trackname);


        GlobalVariables gv = (GlobalVariables) getApplicationContext();
        setTitle(trackedTrip.rid);
        // The units are fetched before the curves are drawn, so the axes use the user's units.
        myUnits = gv.GetUnits();

        //Draw speed against xx with stop points
        if (rbDistance.isChecked()) {
            // SetLayoutSpeed must run first: it creates mRendererA, which the curve method
            // dereferences.
            SetLayoutSpeed();
            DrawSpeedAgainstDistanceCurve();
            FindAndDisplayStops(TrackedTrip.STOP_SECONDS); //Show stops longer than 5 minutes
        }
        else {
            SetLayoutSpeed();
            DrawSpeedAgainstTimeCurve();
            FindAndDisplayStops(TrackedTrip.STOP_SECONDS); //Show stops longer than 5 minutes
        }

        //Header, adjust if needed
        if (myUnits== MainActivity.UnitType.imperial) ((TextView) findViewById(R.id.tvTrackedHeader)) .setText("Speed [Mi/hr] against Distance [Mi]");

        //Other items
        ((TextView) findViewById(R.id.tvTrackedName)) .setText(trackedTrip.rid);
        ((TextView) findViewById(R.id.tvTrackedStart)) .setText("Started: " +trackedTrip.started);
        // The trip totals are stored in kilometres; only the imperial branch converts them, for
        // example 16.1 km becomes about 10.0 Mi.
        if (myUnits== MainActivity.UnitType.metric)  ((TextView) findViewById(R.id.tvTrackedDistance)) .setText("Distance: " +df1.format(trackedTrip.distance) +" Km");
        else ((TextView) findViewById(R.id.tvTrackedDistance)) .setText("Distance: " +df1.format(CommonTasks.Km2Mi(trackedTrip.distance)) +" Mi");
        if (myUnits== MainActivity.UnitType.metric)  ((TextView) findViewById(R.id.tvTrackedSpeed)) .setText("Average speed: " +df0.format(trackedTrip.averagespeed) +" Km/hr ");
        else ((TextView) findViewById(R.id.tvTrackedSpeed)) .setText("Average speed: " +df0.format(CommonTasks.Km2Mi(trackedTrip.averagespeed)) +" Mi/hr ");
        ((TextView) findViewById(R.id.tvTrackedDuration)) .setText("Duration: " +CommonTasks.HoursMinutes(trackedTrip.duration) +" hr:min (moving)");

    }


    /**
     * Plots each point's GPS speed against its elapsed duration in minutes, plus a running-average
     * series. Nothing is drawn for an empty trip, and the previous chart then stays in place.
     */
    public void DrawSpeedAgainstTimeCurve(){
        prev_afstand=-999;

        if (trackedTrip.trackPoints.size()>0) {
            TrackPoint tp;
            maxSpeedFull = -9999;
            minSpeedFull = 9999;
            minDistFull = 0;
            maxDistFull = 0;
            double minutes,sp,average;

            TimeSeries speed = new TimeSeries("speed");
            TimeSeries average_speed = new TimeSeries("average");

            //scan to get minima and maxima for scaling
            for (int i=0;i<trackedTrip.trackPoints.size();i++) {
                tp = trackedTrip.trackPoints.get(i);
                // tp.duration is in seconds, so a point 90 s into the trip plots at x = 1.5.
                minutes = tp.duration/60.0;
                sp = CommonTasks.Speed(tp.speed_gps,myUnits);
                average = CommonTasks.Speed(tp.averagespeed_gps,myUnits);

                // maxTimeFull takes the last point's value, so points must be in time order for
                // the X range to cover them all.
                maxTimeFull=minutes;
                if (sp>maxSpeedFull) maxSpeedFull=sp;
                if (sp<minSpeedFull) minSpeedFull=sp;
                speed.add(minutes, sp);
                // The first point is left out of the average series.
                if (i > 0) average_speed.add(minutes, average);
            }

            minY = 0; //always start at zero
            // Five units of headroom keep the peak off the top edge: a 42 km/h maximum gives an
            // axis top of 47.
            maxY = maxSpeedFull + 5;
            maxX = maxTimeFull;
            minX = 0;

            dataset = new XYMultipleSeriesDataset();
            // achartengine pairs series with renderers by index, so the average series gets
            // renderer1a (thick line with fill) and speed gets renderer1b (circles only). Swapping
            // these two calls swaps the styles.
            dataset.addSeries(average_speed);
            dataset.addSeries(speed);

            mRendererA.setXAxisMin(minX);
            mRendererA.setXAxisMax(maxX);
            mRendererA.setYAxisMin(minY);
            mRendererA.setYAxisMax(maxY);

            //limit the panning to the measurement range
            double[] panlims = {minX, maxX, minY, maxY};
            mRendererA.setPanLimits(panlims);

            mChartView = ChartFactory.getLineChartView(this, dataset, mRendererA);
            mChartView.repaint();
            // After the add, clear and re-add, the container holds only the newest chart view.
            vSpeed.addView(mChartView);
            mChartView.repaint();
            vSpeed.removeAllViews();
            vSpeed.addView(mChartView);
        } //fill charts

    }


    /**
     * Same as the time curve, but the X value is each point's distance converted to display units.
     * maxDistFull takes the last point's distance, so points must be in distance order.
     */
    public void DrawSpeedAgainstDistanceCurve(){
        prev_afstand=-999;

        if (trackedTrip.trackPoints.size()>0) {
            TrackPoint tp;
            maxSpeedFull = -9999;
            minSpeedFull = 9999;
            minDistFull = 0;
            maxDistFull = 0;
            double dist,sp, average;

            TimeSeries speed = new TimeSeries("speed");
            TimeSeries average_speed = new TimeSeries("average");

            //scan to get minima and maxima for scaling
            for (int i=0;i<trackedTrip.trackPoints.size();i++) {
                tp = trackedTrip.trackPoints.get(i);
                dist = CommonTasks.Distance(tp.distance,myUnits);
                sp = CommonTasks.Speed(tp.speed_gps,myUnits);
                average = CommonTasks.Speed(tp.averagespeed_gps,myUnits);

                maxDistFull=dist;
                if (sp>maxSpeedFull) maxSpeedFull=sp;
                if (sp<minSpeedFull) minSpeedFull=sp;
                speed.add(dist, sp);
                if (i > 0) average_speed.add(dist, average);
            }

            minY = 0; //always start at zero
            maxY = maxSpeedFull + 5;
            maxX = maxDistFull;
            minX = 0;

            dataset = new XYMultipleSeriesDataset();
            dataset.addSeries(average_speed);
            dataset.addSeries(speed);

            mRendererA.setXAxisMin(minX);
            mRendererA.setXAxisMax(maxX);
            mRendererA.setYAxisMin(minY);
            mRendererA.setYAxisMax(maxY);

            //limit the panning to the measurement range
            double[] panlims = {minX, maxX, minY, maxY};
            mRendererA.setPanLimits(panlims);

            mChartView = ChartFactory.getLineChartView(this, dataset, mRendererA);
            mChartView.repaint();
            vSpeed.addView(mChartView);
            mChartView.repaint();
            vSpeed.removeAllViews();
            vSpeed.addView(mChartView);

        } //fill charts

    }


    /**
     * Rebuilds every renderer from scratch. Stop-marker renderers and X labels added by earlier
     * redraws are therefore dropped, and the renderer count starts again at two, matching the two
     * series each curve method creates.
     */
    private void SetLayoutSpeed()
    {
        float textsize;
        renderer1a = new XYSeriesRenderer();
        renderer1a.setColor(0xff0099cc); //Speed line color
        renderer1a.setPointStyle(PointStyle.POINT);
        renderer1a.setFillPoints(true);

        // Must run before the widths below, because it sets lijndikte from the preference.
        SetLijnDikte();

        renderer1a.setLineWidth(lijndikte*2); //line width


        renderer1a.setDisplayBoundingPoints(false);

        //Fill the area above the line
        XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
        fill.setColor(0x88E6E6E6); //light gray with alpha
        renderer1a.addFillOutsideLine(fill);


        renderer1b = new XYSeriesRenderer();
        renderer1b.setColor(0xff0099cc);
        renderer1b.setPointStyle(PointStyle.CIRCLE);
        // A zero width leaves only the filled circle markers of the speed series visible.
        renderer1b.setLineWidth(0);
        renderer1b.setFillPoints(true);
        renderer1b.setStroke(BasicStroke.SOLID);


        mRendererA = new XYMultipleSeriesRenderer();
        mRendererA.addSeriesRenderer(renderer1a);
        mRendererA.addSeriesRenderer(renderer1b);
        mRendererA.setBackgroundColor(Color.TRANSPARENT);
        mRendererA.setApplyBackgroundColor(true);
        mRendererA.setMarginsColor(111111);
        mRendererA.setGridColor(Color.BLACK);
        mRendererA.setLabelsColor(Color.BLACK);

        mRendererA.setShowGridX(true);
        mRendererA.setShowGridY(true);

        //label size scaled for the screen
        textsize=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,11,getResources().getDisplayMetrics());
        mRendererA.setLabelsTextSize(textsize);

        mRendererA.setAxesColor(Color.BLACK); //color of axes and arrows
        mRendererA.setYLabelsColor(0, Color.BLACK);
        mRendererA.setXLabelsColor(Color.BLACK);
        mRendererA.setChartTitleTextSize(18);
        mRendererA.setShowAxes(true);
        mRendererA.setShowLegend(true);
        mRendererA.setLegendTextSize(textsize);
        mRendererA.setLegendHeight(30);
        // The marker size follows the same preference as the line width, so both scale together.
        mRendererA.setPointSize(lijndikte*2); //size of the drawn points (marker style)
        mRendererA.setYLabelsAngle(-90);
        mRendererA.setFitLegend(true);

        // This later call overrides the setShowLegend(true) above, so the legend stays hidden.
        mRendererA.setShowLegend(false); //hide the legend
        mRendererA.setLegendTextSize(textsize);
        //margins: top, left, bottom, right
        mRendererA.setMargins(new int[] { 60, 100, 60, 60 });

        mRendererA.setClickEnabled(false);
        mRendererA.setZoomEnabled(true);
        mRendererA.setPanEnabled(true);

    }


    /**
     * Turns the line-scale preference into a width: the value is rounded by df0, reduced by 2 and
     * raised to at least 4. For example, 7.6 gives "8", then 6, then 6; the default 4 gives 2,
     * then 4. A non-numeric stored string makes parseDouble throw.
     */
    private void SetLijnDikte() {
        //get the preference value
        scalefactor_routeline = Double.parseDouble(myPreferences.getString("scalefactor_routeline",Double.toString(scalefactor_routeline))); //get preference parameter
        lijndikte = Integer.parseInt(df0.format(scalefactor_routeline))-2;

        lijndikte=Math.max(4,lijndikte);
    }


    /**
     * Walks consecutive point pairs and marks a stop wherever their timestamp gap exceeds the
     * threshold. Stops within 1 distance unit of the trip's start or end are skipped; the
     * comparison uses raw, unconverted distances. Must run after a curve method, because
     * DrawStaticDistanceLine appends to that method's dataset.
     */
    private void FindAndDisplayStops(double minimum_stop_seconds) {
        //Find the points where the time gap to the previous point exceeds the minimum stop duration

        if (trackedTrip.trackPoints.size()>0) {
        long previous_timestamp;
        long duration = 0; //duration in seconds
        double prev_distance;


            TrackPoint rp = trackedTrip.trackPoints.get(0); //take first one
            previous_timestamp = rp.timestamp;
            // The marker's X position must match the current chart's axis: minutes on the time
            // chart, raw distance on the distance chart.
            prev_distance = rbTime.isChecked() ? rp.duration / 60.0 : rp.distance;
            //search in loop
            for (int i = 1; i < trackedTrip.trackPoints.size(); i++) {
                rp = trackedTrip.trackPoints.get(i); //take next one

                //see if this was a stop
                duration = (rp.timestamp - previous_timestamp) / 1000;
                if (duration > minimum_stop_seconds && rp.distance > 1 && rp.distance < (trackedTrip.distance - 1))  //stop found
                {
                    // The marker sits at the distance (on the time chart, the minute) of the point
                    // before the gap, where the stop began.
                    DrawStaticDistanceLine(prev_distance); //draw a line at the last distance before the stop
                }
                previous_timestamp = rp.timestamp;
                // This is updated on every point, so each comparison uses the immediately
                // preceding point, not the last stop.
                prev_distance = rbTime.isChecked() ? rp.duration / 60.0 : rp.distance;

            }
        }
    }


    /**
     * Adds one dashed vertical series from 0 to maxY at the given X, with a matching renderer and
     * an axis label. The series and renderer are appended together so their indexes stay paired.
     * The chart view is rebuilt so the marker appears at once.
     */
    private void DrawStaticDistanceLine(double marker_distance) {
        // Raw distance is converted to display units here, so callers pass the unconverted value.
        // On the time chart the value is already in minutes and stays as it is.
        if (!rbTime.isChecked()) marker_distance = CommonTasks.Distance(marker_distance,myUnits);
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(Color.parseColor("#0099CC")); //Waypoint color
        renderer.setPointStyle(PointStyle.POINT);
        renderer.setLineWidth(5);
        renderer.setDisplayBoundingPoints(true);
        renderer.setStroke(BasicStroke.DASHED); //broken line

        // The series title is the formatted position, for example "12.5".
        vline2 = new XYSeries(df1.format(marker_distance));

        //draw a vertical line at the distance
        vline2.add(marker_distance, 0); //add 1
        vline2.add(marker_distance, maxY); //add 2

        // This labels the axis at the marker; SetLayoutSpeed clears these labels on the next
        // redraw.
        mRendererA.addXTextLabel(marker_distance, df1.format(marker_distance));

        dataset.addSeries(vline2);
        mRendererA.addSeriesRenderer(renderer);

        mChartView = ChartFactory.getLineChartView(this, dataset, mRendererA);
        mChartView.repaint();
        vSpeed.addView(mChartView);
        mChartView.repaint();
        vSpeed.removeAllViews();
        vSpeed.addView(mChartView);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    public void onClickCancelDetailTrackDisplay(View view) {
        finish();
    }

    /**
     * Redraws in the mode named by the clicked button's text and saves that mode for the next
     * launch. Only the distance branch adds stop markers; the time branch shows the curve alone.
     */
    public void onClickCurves(View view) {

        SharedPreferences.Editor editor = myPreferences.edit();

        // The mode is chosen by the button's label, case-insensitively, so a label without "dist"
        // selects the time chart.
        if (((RadioButton) view).getText().toString().toLowerCase().contains("dist")) {
            SetLayoutSpeed();
            DrawSpeedAgainstDistanceCurve();
            FindAndDisplayStops(TrackedTrip.STOP_SECONDS); //Show stops longer than 5 minutes
            editor.putString("trackedtripdisplay", "distance");
        }
        else {
            SetLayoutSpeed();
            DrawSpeedAgainstTimeCurve();
            editor.putString("trackedtripdisplay", "time");
        }
        // commit() writes synchronously, so the saved mode is on disk before the handler returns.
        editor.commit(); //write preferences
    }
}

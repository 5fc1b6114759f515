/*
 * Holds one leg of a route between two SmartPoints: the ActivePoints along it with their
 * distances, heights, slopes, bearings and travel times, plus the map polylines and height-level
 * markers drawn for it. GetMissingRoutePointsForSegment fetches the points and ends by filling
 * cumulative distances and point ids. Heights are then requested for a thinned subset, merged in,
 * and linearly interpolated for the rest. Slope, bearing, total ascent, height-level crossings and
 * the three ride-time estimates all read those per-point distances and heights, so they must run
 * after the distance and height steps. The *_uptodate fields record which derived values have been
 * computed, and the display methods keep handles to map objects so the erase methods can remove
 * them later.
 */
package com.minotro.routemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class RouteSegment implements Serializable {

    /**
     * Number formats named by their digit pattern; df0 prints crossing heights without decimals in
     * DisplayHeightLevelCrossingsMarkers.
     */
    private final DecimalFormat df0 = new DecimalFormat("#0");
    private final DecimalFormat df00 = new DecimalFormat("#00");
    private final DecimalFormat df000 = new DecimalFormat("#000");
    private final DecimalFormat df1 = new DecimalFormat("#0.0");
    private final DecimalFormat df2 = new DecimalFormat("#0.00");
    private final DecimalFormat df4 = new DecimalFormat("#0.0000");
    private final DecimalFormat df5 = new DecimalFormat("#0.00000");

    /**
     * Must be set before DisplaySegmentOnMap, which reads every colour through this context; the
     * slope branch there also draws on this.map rather than on the map argument.
     */
    Context context;
    GoogleMap map;
    /**
     * Unit system stored at construction and passed on by DeepCopy;
     * DisplayHeightLevelCrossingsMarkers uses its own units argument instead.
     */
    MainActivity.UnitType units;

    // 'begin' Geo-Punt
    public SmartPoint van_smartpoint;
    // 'end' Geo-Punt
    public SmartPoint naar_smartpoint;
    // punten op route
    public ArrayList<ActivePoint> pointsonroute;
    /**
     * Direction steps whose own distance and time give the speed that
     * CalculateDetailGoogleRideTime applies to the route points from that step up to the next
     * step.
     */
    public ArrayList<DirectionPoint> directionpoints;
    /**
     * Rebuilt by UpdateHeightLevelCrossings; each entry later holds the marker drawn for it.
     */
    public ArrayList<HeightLevelCrossing> heightlevelcrossings;

    /**
     * Handles set by DisplaySegmentOnMap; the boundary is the same path drawn 1.5 times wider
     * underneath the route line, so only its edges show and it reads as a border.
     */
    public Polyline polyline;           // route line
    public Polyline polyline_boundary;  // border of polyline
    /**
     * One polyline per run of points with the same slope class, with the matching wider boundary
     * at the same index in the other list; EraseSegmentFromMap removes them all and starts new
     * lists.
     */
    public ArrayList<Polyline> slopepolylines;   // polylines that represent the slope of the route
    public ArrayList<Polyline> slopeboundarypolylines;   // borders of polylines that represent the slope of the route

    public MaxMin laagstepunt;
    public MaxMin hoogstepunt;
    /**
     * Segment length in kilometres. If it is positive when UpdateAfstandForAllPointsOnRoute runs,
     * it is treated as the known length and the summed point distances are scaled to it; otherwise
     * the summed length is stored here.
     */
    public double afstand;
    /**
     * Each flag is set true by the matching update method once it has run.
     */
    public boolean routepunt_afstand_uptodate;
    public double stijging;
    public boolean totale_stijging_uptodate;
    public boolean elevation_uptodate;
    public boolean routepunten_richting_uptodate;
    public boolean routepunten_slope_uptodate;

    /**
     * Chooses the edit-mode line colour; bird-flight segments skip the bike and Google time
     * calculations.
     */
    public MainActivity.TransportType transport;
    public int gefietst;
    public MainActivity.ActivityType status;
    public double elevation_output_interval;

    /**
     * When false, the segment is drawn as one line in the gpx colour, with no slope or status
     * styling.
     */
    public boolean smart;
    /**
     * Whole-number totals from the three time calculations; each is distance in km times 3600
     * divided by a speed, which gives seconds for a speed in km per hour.
     */
    public int time_google;
    public int time_bike;
    public int time_fixedspeed;
    /**
     * Status codes for the detailed time calculations: 1 computed, 0 nothing to compute from (no
     * route points or no direction steps), -1 an exception was caught. The fixed-speed calculation
     * sets only 1 or -1.
     */
    public int detailbikeduration_uptodate;
    public int detailgoogleduration_uptodate;
    public int detailfixedspeedduration_uptodate;

    // specific route parameters
    String directionlanguage;
    /**
     * Request options with defaults from every constructor; GetMissingRoutePointsForSegment takes
     * its own avoid_highways and language arguments rather than reading these fields.
     */
    boolean avoid_highways;
    boolean avoid_ferries;
    float scalefactor_routelijn;
    boolean needs_update;

    /**
     * Fixed at 100 by every constructor; UpdateHeightLevelCrossings multiplies level indices by it
     * to get crossing heights.
     */
    private double distance_between_heightlevels;   // distance in units between two height level lines
    /**
     * Four-value size settings passed unchanged to CommonTasks.DetermineScaleFactor;
     * crossing_marker_size is the one used for the height-level markers.
     */
    double [] crossing_marker_size;
    double [] maxmin_marker_size ;

    // ===============================================================================
    // Initialisation
    // ===============================================================================

    public RouteSegment() {
        // Defaults shared by all three constructors: empty point and polyline lists, zero distance
        // and ascent, every flag false, driving transport, inactive status and English directions.
        // This form leaves context, map and units null.
        super();
        this.distance_between_heightlevels = 100.0 ;
        this.crossing_marker_size = new double[] { 8.0, 0.10, 15.0, 1.25 } ;
        this.maxmin_marker_size = new double[] { 8.0, 0.50, 15.0, 1.00 } ;
        this.pointsonroute = new ArrayList<>();
        this.directionpoints = new ArrayList<>();
        this.heightlevelcrossings = new ArrayList<>();
        this.slopepolylines = new ArrayList<>();
        this.slopeboundarypolylines = new ArrayList<>();
        this.afstand = 0.0;
        this.routepunt_afstand_uptodate = false;
        this.stijging = 0.0;
        this.totale_stijging_uptodate = false;
        this.elevation_uptodate = false;
        this.routepunten_richting_uptodate = false;
        this.routepunten_slope_uptodate = false;
        this.transport = MainActivity.TransportType.driving;
        this.gefietst = -1;
        this.status = MainActivity.ActivityType.inactive;
        this.elevation_output_interval = 1.0;
        this.smart = true;
        this.time_google = 0;
        this.time_bike = 0;
        this.time_fixedspeed = 0;
        this.detailbikeduration_uptodate = 0;
        this.detailgoogleduration_uptodate = 0;
        this.detailfixedspeedduration_uptodate = 0;
        this.directionlanguage = "en";
        this.avoid_highways = false;
        this.avoid_ferries = false;
        this.scalefactor_routelijn = 5;
        this.needs_update = false;
    }

    /**
     * Same defaults plus the context, map and units needed for drawing; DeepCopy builds its copy
     * through this constructor.
     */
    public RouteSegment(Context context, GoogleMap map, MainActivity.UnitType units) {
        super();
        this.distance_between_heightlevels = 100.0;
        this.crossing_marker_size = new double[] { 8.0, 0.10, 15.0, 1.25 } ;
        this.maxmin_marker_size = new double[] { 8.0, 0.50, 15.0, 1.00 } ;
        this.pointsonroute = new ArrayList<>();
        this.directionpoints = new ArrayList<>();
        this.heightlevelcrossings = new ArrayList<>();
        this.slopepolylines = new ArrayList<>();
        this.slopeboundarypolylines = new ArrayList<>();
        this.afstand = 0.0;
        this.routepunt_afstand_uptodate = false;
        this.stijging = 0.0;
        this.totale_stijging_uptodate = false;
        this.elevation_uptodate = false;
        this.routepunten_richting_uptodate = false;
        this.routepunten_slope_uptodate = false;
        this.transport = MainActivity.TransportType.driving;
        this.gefietst = -1;
        this.status = MainActivity.ActivityType.inactive;
        this.elevation_output_interval = 1.0;
        this.smart = true;
        this.time_google = 0;
        this.time_bike = 0;
        this.time_fixedspeed = 0;
        this.detailbikeduration_uptodate = 0;
        this.detailgoogleduration_uptodate = 0;
        this.detailfixedspeedduration_uptodate = 0;
        this.directionlanguage = "en";
        this.avoid_highways = false;
        this.avoid_ferries = false;
        this.scalefactor_routelijn = 5;
        this.needs_update = false;
        this.context = context;
        this.map = map;
        this.units = units;
    }

    /**
     * Adds the two end points and the transport.
     */
    public RouteSegment(Context context, GoogleMap map, MainActivity.UnitType units, SmartPoint van_geopunt, SmartPoint naar_geopunt, MainActivity.TransportType transport) {
        super();
        this.distance_between_heightlevels = 100.0 ;
        this.crossing_marker_size = new double[] { 8.0, 0.10, 15.0, 1.25 } ;
        this.maxmin_marker_size = new double[] { 8.0, 0.50, 15.0, 1.00 } ;
        this.pointsonroute = new ArrayList<>();
        this.directionpoints = new ArrayList<>();
        this.heightlevelcrossings = new ArrayList<>();
        this.slopepolylines = new ArrayList<>();
        this.slopeboundarypolylines = new ArrayList<>() ;
        this.afstand = 0.0;
        this.routepunt_afstand_uptodate = false;
        this.stijging = 0.0;
        this.totale_stijging_uptodate = false;
        this.elevation_uptodate = false;
        this.routepunten_richting_uptodate = false;
        this.routepunten_slope_uptodate = false;
        this.transport = MainActivity.TransportType.driving;
        this.gefietst = -1;
        this.status = MainActivity.ActivityType.inactive;
        this.elevation_output_interval = 1.0;
        this.smart = true;
        this.time_google = 0;
        this.time_bike = 0;
        this.time_fixedspeed = 0;
        this.detailbikeduration_uptodate = 0;
        this.detailgoogleduration_uptodate = 0;
        this.detailfixedspeedduration_uptodate = 0;
        this.directionlanguage = "en";
        this.avoid_highways = false;
        this.avoid_ferries = false;
        this.scalefactor_routelijn = 5;
        this.needs_update = false;
        this.context = context;
        this.map = map;
        this.units = units;
        this.van_smartpoint = van_geopunt;
        this.naar_smartpoint = naar_geopunt;
        // The transport argument replaces the driving default set above, so this assignment must
        // stay after the defaults.
        this.transport = transport;
    }


    // ===============================================================================
    // ROUTESEGMENT CLASS
    // ===============================================================================

    // Create a copy of routesegment; !! all attributes must be re-defined manually when changed in class definition
    public RouteSegment DeepCopy () {
        // Fields not assigned below, such as time_fixedspeed, the up-to-date flags, the detail
        // status codes and the route options, keep the constructor defaults in the copy.
        RouteSegment rsegm = new RouteSegment(this.context, this.map, this.units);
        rsegm.transport = this.transport;
        rsegm.smart = this.smart;
        rsegm.afstand = this.afstand;
        rsegm.van_smartpoint = this.van_smartpoint;
        rsegm.naar_smartpoint = this.naar_smartpoint;
        // The copy refers to the same Polyline objects, so removing them through the copy also
        // removes this segment's lines from the map.
        rsegm.polyline = this.polyline;
        rsegm.polyline_boundary = this.polyline_boundary;
        rsegm.elevation_output_interval = this.elevation_output_interval;
        rsegm.gefietst = this.gefietst;
        rsegm.time_google = this.time_google;
        rsegm.time_bike = this.time_bike;
        rsegm.stijging = this.stijging;
        rsegm.status = this.status ;
        // Each list is a new ArrayList, so adding or removing points on the copy leaves this
        // segment's lists alone. The points, direction points and crossings inside are the same
        // instances, so changing a point's height through the copy changes it here too.
        rsegm.pointsonroute = new ArrayList<> (this.pointsonroute);
        rsegm.directionpoints = new ArrayList<> (this.directionpoints);
        rsegm.slopepolylines = new ArrayList<> (this.slopepolylines);
        rsegm.slopeboundarypolylines = new ArrayList<> (this.slopeboundarypolylines);
        rsegm.heightlevelcrossings = new ArrayList<> (this.heightlevelcrossings);
        return rsegm;
    }

    /**
     * Walks the points once, adding the distance between each pair of neighbours to give every
     * point its cumulative distance from the start. It also renumbers ids to match list positions;
     * later code uses ap.id as an index into pointsonroute, so this must run again after the list
     * changes. With fewer than two points, nothing is summed.
     */
    public RouteSegment UpdateAfstandForAllPointsOnRoute () {
        double segmentafstand=0.0;
        if (pointsonroute.size()>1) {
            double lat1 = pointsonroute.get(0).latitude;
            double lng1 = pointsonroute.get(0).longitude;
            pointsonroute.get(0).distance = 0.0;
            pointsonroute.get(0).id = 0;
            for (int i=1; i<pointsonroute.size(); i++) {
                double lat2 = pointsonroute.get(i).latitude;
                double lng2 = pointsonroute.get(i).longitude;
                double deltasegdist = CommonTasks.DistanceBetween2Points(lat1, lng1, lat2, lng2) ;
                segmentafstand = segmentafstand + deltasegdist;
                pointsonroute.get(i).distance = segmentafstand;
                pointsonroute.get(i).id = i;
                lat1 = lat2;
                lng1 = lng2;
            }
        }
        // scale the point distances to the known segment distance
        if (this.afstand > 0.0) {
            // Example: neighbour distances summing to 10.0 km with a known afstand of 12.0 give a
            // factor of 1.2, so a point at 5.0 km is stored as 6.0 km and the last point ends at
            // 12.0 km, matching afstand.
            double factor = this.afstand / segmentafstand ;
            for (int i=0; i<pointsonroute.size(); i++) {
                segmentafstand = pointsonroute.get(i).distance * factor ;
                segmentafstand = Math.abs (segmentafstand * 10.0) / 10.0;
                pointsonroute.get(i).distance = segmentafstand;
            }
        } else {
            // No known length, so the summed path length becomes the segment length; this branch
            // is also taken when afstand is exactly 0.0.
            this.afstand = segmentafstand;
        }
        this.routepunt_afstand_uptodate = true;
        return this ;
    }

    public RouteSegment UpdateRichtingAndSlopeForAllPointsOnRoute () {
        // The bearing for each inner point uses its two neighbours rather than the point itself,
        // giving a centred direction. The slope is rise in metres over run in kilometres times
        // 1000, as a percentage. Example: neighbours at 100 m, 1.0 km and 110 m, 1.5 km give 10 ×
        // 100 / 500 = 2 %. Distances and heights must be filled first.
        for (int i=1; i<pointsonroute.size()-1; i++) {
            double richt = CommonTasks.BearingBetweenTwoPoints(pointsonroute.get(i-1).latitude, pointsonroute.get(i-1).longitude, pointsonroute.get(i+1).latitude, pointsonroute.get(i+1).longitude);
            pointsonroute.get(i).viewdirection = richt;
            pointsonroute.get(i).heading_degree = richt;
            // some points have heightok == 0 (and some heightok == -1 !)
            double slope = (pointsonroute.get(i+1).height - pointsonroute.get(i-1).height) * 100.0 / ((pointsonroute.get(i+1).distance - pointsonroute.get(i-1).distance) * 1000.0) ;
            pointsonroute.get(i).slope_percentage = slope ;
            // The smoothed slope spans up to ten points on either side, clipped at the list ends;
            // at i = 3 in a 50-point list the window runs from point 0 to point 13.
            int minpo = Math.max(0,i-10);
            int maxpo = Math.min(pointsonroute.size()-1,i+10);
            slope = (pointsonroute.get(maxpo).height - pointsonroute.get(minpo).height ) * 100.0 / ((pointsonroute.get(maxpo).distance - pointsonroute.get(minpo).distance ) * 1000.0) ;
            pointsonroute.get(i).slope_percentage_smooth = slope;
        }
        // fill for first and last route point slope and direction
        if (pointsonroute.size()>1) {
            pointsonroute.get(0).viewdirection = pointsonroute.get(1).viewdirection ;
            pointsonroute.get(0).heading_degree = pointsonroute.get(1).heading_degree;
            pointsonroute.get(0).slope_percentage = pointsonroute.get(1).slope_percentage;
            pointsonroute.get(0).slope_percentage_smooth = pointsonroute.get(1).slope_percentage_smooth;
            pointsonroute.get(pointsonroute.size() - 1).viewdirection = pointsonroute.get(pointsonroute.size() - 2).viewdirection ;
            pointsonroute.get(pointsonroute.size() - 1).heading_degree = pointsonroute.get(pointsonroute.size() - 2).viewdirection;
            pointsonroute.get(pointsonroute.size() - 1).slope_percentage = pointsonroute.get(pointsonroute.size() - 2).slope_percentage ;
            pointsonroute.get(pointsonroute.size() - 1).slope_percentage_smooth = pointsonroute.get(pointsonroute.size() - 2).slope_percentage_smooth ;
        }
        this.routepunten_richting_uptodate = true ;
        this.routepunten_slope_uptodate = true ;
        return this ;
    }

    // total ascent over the route points with a known height
    public RouteSegment UpdateTotaleStijging () {
        double thisHeight, lastHeight=0.0;
        double thisDist=0.0;
        double lastDist = 0.0;
        boolean first = true;
        double diff=0.0;
        double totaal = 0.0;
        for (int i=0;i<pointsonroute.size();i++) {
            thisDist = pointsonroute.get(i).distance ;
            thisHeight = pointsonroute.get(i).height ;
            // The first point with a known height sets the reference height; lastDist starts at
            // 0.0 whatever that point's distance is.
            if (pointsonroute.get(i).heightok == 1) {
                if (first) {
                    lastHeight = thisHeight;
                    lastDist = 0.0 ;
                    first = false;
                } else {
                    diff = thisHeight - lastHeight;
                    // A point is compared only once it lies more than 0.25 km past the reference;
                    // it then becomes the new reference, and the rise is added only if it went up.
                    // Example: 100 m at 0.0 km, 120 m at 0.1 km and 130 m at 0.3 km add 30 m,
                    // because the 0.1 km point is too close and is passed over.
                    if ((thisDist - lastDist > 0.25)) {
                        if (diff > 0.0) {
                            totaal = totaal + diff ;
                            lastHeight = thisHeight;
                            lastDist = thisDist;
                        } else {
                            lastHeight = thisHeight;
                            lastDist = thisDist;
                        }
                    }
                }
            }
        }
        this.stijging = totaal;
        this.totale_stijging_uptodate = true ;
        return this ;
    }

    /**
     * Picks one of four styles. Non-smart segments get one gpx-coloured line. Smart segments in
     * active or edit status get either slope-coloured pieces or one line coloured by status or
     * transport. Any other status gets a line coloured by actief. Each call adds new map objects
     * and overwrites the handles (slope pieces are appended), so EraseSegmentFromMap should run
     * before a redraw. Any exception is logged and swallowed, which can leave a partly drawn
     * segment.
     */
    public void DisplaySegmentOnMap (GoogleMap map, double routelijn_breedte, MainActivity.ActivityType status, int actief, boolean visible_slope_colors, SharedPreferences prefs) {
        try {
            if (!this.smart) {
                PolylineOptions polylineOptions = new PolylineOptions();
                for (int i = 0; i < pointsonroute.size(); i++) {
                    double lat = pointsonroute.get(i).latitude;
                    double lng= pointsonroute.get(i).longitude;
                    LatLng fillLatLng = new LatLng(lat, lng);
                    polylineOptions.add(fillLatLng);
                }
                polyline = map.addPolyline(polylineOptions);
                polyline.setColor(ContextCompat.getColor(this.context, R.color.gpx));
                polyline.setZIndex(1);
                polyline.setWidth((float)routelijn_breedte);
                polyline.setVisible(true);
                // The boundary reuses the same options at z-index 0.5, below the line's 1, and at
                // 1.5 times the width.
                polyline_boundary = map.addPolyline(polylineOptions);
                polyline_boundary.setZIndex(0.5f);
                polyline_boundary.setWidth((float) routelijn_breedte*1.5f);
                polyline_boundary.setColor(ContextCompat.getColor(this.context, R.color.gefietst_boundary));
                polyline_boundary.setVisible(true);
            } else {
                if ((status == MainActivity.ActivityType.active) || (status == MainActivity.ActivityType.edit)) {
                    if (visible_slope_colors) {
                        PolylineOptions polylineSomeSlopeOpt;
                        // slope thresholds in percent
                        float slope_light_down_perc= prefs.getFloat("display_slope_light_down", 1.0f)+0.5f;
                        float slope_light_up_perc= prefs.getFloat("display_slope_light_up", 1.0f) +0.5f;
                        float slope_medium_up_perc = prefs.getFloat("display_slope_medium_up", 5.0f) +0.5f;
                        float slope_strong_up_perc = prefs.getFloat("display_slope_strong_up", 8.0f) +0.5f;
                        MainActivity.SlopeType lastslopetype = MainActivity.SlopeType.flat ;
                        MainActivity.SlopeType slopetype = MainActivity.SlopeType.flat ;
                        polylineSomeSlopeOpt = new PolylineOptions();
                        for (int i = 0; i < pointsonroute.size(); i++) {
                            // Reads slope_percentage, so UpdateRichtingAndSlopeForAllPointsOnRoute
                            // must have run. Example with the default thresholds: a slope of 6.0
                            // is medium_up, and -1.0 is flat.
                            double slope = pointsonroute.get(i).slope_percentage;
                            if ((slope > slope_strong_up_perc)) {
                                slopetype = MainActivity.SlopeType.strong_up ;
                            } else if (slope > slope_medium_up_perc) {
                                slopetype = MainActivity.SlopeType.medium_up;
                            } else if (slope > slope_light_up_perc) {
                                slopetype = MainActivity.SlopeType.light_up;
                            } else if (slope < -slope_light_down_perc) {
                                slopetype = MainActivity.SlopeType.down;
                            } else {
                                slopetype = MainActivity.SlopeType.flat ;
                            }
                            // When the class changes, or at the last point, the run collected so
                            // far is closed at this point and drawn. Its colour comes from
                            // lastslopetype, the class of the points already in the run. The
                            // switching point is added again to the fresh options below, so
                            // neighbouring pieces share it and the coloured line has no gaps.
                            if (((slopetype != lastslopetype) | (i == pointsonroute.size()-1))) {
                                // teken segmentlijn tot aan punt van wisseling kleur
                                polylineSomeSlopeOpt.add(pointsonroute.get(i).GetLatLng()) ;
                                Polyline slopepolyline = this.map.addPolyline(polylineSomeSlopeOpt);
                                slopepolyline.setZIndex(1);
                                slopepolyline.setWidth((float)routelijn_breedte);
                                Polyline slopeboundary = map.addPolyline(polylineSomeSlopeOpt);
                                slopeboundary.setZIndex(0.5f);
                                slopeboundary.setWidth((float) routelijn_breedte * 1.5f);
                                slopeboundary.setColor(ContextCompat.getColor(this.context, R.color.slope_boundary));
                                if (lastslopetype == MainActivity.SlopeType.strong_up) {
                                    slopepolyline.setColor(ContextCompat.getColor(this.context, R.color.slope_strong_up));
                                } else if (lastslopetype == MainActivity.SlopeType.medium_up) {
                                    slopepolyline.setColor(ContextCompat.getColor(this.context, R.color.slope_medium_up));
                                } else if (lastslopetype == MainActivity.SlopeType.light_up) {
                                    slopepolyline.setColor(ContextCompat.getColor(this.context, R.color.slope_light_up));
                                } else if (lastslopetype == MainActivity.SlopeType.flat) {
                                    slopepolyline.setColor(ContextCompat.getColor(this.context, R.color.slope_flat));
                                } else if (lastslopetype == MainActivity.SlopeType.down) {
                                    slopepolyline.setColor(ContextCompat.getColor(this.context, R.color.slope_down));
                                } else {
                                    slopepolyline.setColor(ContextCompat.getColor(this.context, R.color.slope_flat));
                                }
                                slopepolylines.add(slopepolyline) ;
                                slopeboundarypolylines.add(slopeboundary) ;
                                polylineSomeSlopeOpt = new PolylineOptions();
                            }
                            polylineSomeSlopeOpt.add(pointsonroute.get(i).GetLatLng()) ;
                            lastslopetype = slopetype ;
                        }
                        // The slope pieces replace the single route line, so an earlier single
                        // line is hidden here rather than removed; EraseSegmentFromMap still
                        // removes it.
                        if (polyline != null) {
                            polyline.setVisible(false);
                        }
                        if (polyline_boundary != null) {
                            polyline_boundary.setVisible(false);
                        }
                    } else {
                        // Without slope colours, active status uses the route colours, while edit
                        // status colours the line by transport type.
                        if (status == MainActivity.ActivityType.active) {
                            PolylineOptions polylineOptions = new PolylineOptions();
                            for (int i = 0; i < pointsonroute.size(); i++) {
                                double lat = pointsonroute.get(i).latitude;
                                double lng = pointsonroute.get(i).longitude;
                                polylineOptions.add(new LatLng(lat, lng));
                            }
                            polyline = map.addPolyline(polylineOptions);
                            polyline.setZIndex(1);
                            polyline.setWidth((float) routelijn_breedte);
                            polyline.setColor(ContextCompat.getColor(this.context, R.color.route));
                            polyline_boundary = map.addPolyline(polylineOptions);
                            polyline_boundary.setZIndex(0.5f);
                            polyline_boundary.setWidth((float) routelijn_breedte * 1.5f);
                            polyline_boundary.setColor(ContextCompat.getColor(this.context, R.color.route_rand));
                            polyline.setVisible(true);
                            polyline_boundary.setVisible(true);
                        } else if (status == MainActivity.ActivityType.edit) {
                            PolylineOptions polylineOptions = new PolylineOptions();
                            for (int i = 0; i < pointsonroute.size(); i++) {
                                double lat = pointsonroute.get(i).latitude;
                                double lng = pointsonroute.get(i).longitude;
                                polylineOptions.add(new LatLng(lat, lng));
                            }
                            polyline = map.addPolyline(polylineOptions);
                            polyline.setZIndex(1);
                            polyline.setWidth((float) routelijn_breedte);

                            polyline_boundary = map.addPolyline(polylineOptions);
                            polyline_boundary.setZIndex(0.5f);
                            polyline_boundary.setWidth((float) routelijn_breedte * 1.5f);
                            if (transport == MainActivity.TransportType.driving) {
                                polyline.setColor(ContextCompat.getColor(this.context, R.color.driving));
                                polyline_boundary.setColor(ContextCompat.getColor(this.context, R.color.driving_rand));
                            } else if (transport == MainActivity.TransportType.bicycling) {
                                polyline.setColor(ContextCompat.getColor(this.context, R.color.cycling));
                                polyline_boundary.setColor(ContextCompat.getColor(this.context, R.color.cycling_rand));
                            } else if (transport == MainActivity.TransportType.walking) {
                                polyline.setColor(ContextCompat.getColor(this.context, R.color.walking));
                                polyline_boundary.setColor(ContextCompat.getColor(this.context, R.color.walking_rand));
                            } else if (transport == MainActivity.TransportType.transit) {
                                polyline.setColor(ContextCompat.getColor(this.context, R.color.transit));
                                polyline_boundary.setColor(ContextCompat.getColor(this.context, R.color.transit_rand));
                            } else if (transport == MainActivity.TransportType.birdflight) {
                                // On satellite imagery a bird-flight line is drawn white instead
                                // of the birdflight colour.
                                if (map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                                    polyline.setColor(Color.WHITE);
                                } else {
                                    polyline.setColor(ContextCompat.getColor(this.context, R.color.birdflight));
                                    polyline_boundary.setColor(ContextCompat.getColor(this.context, R.color.birdflight_rand));
                                }
                            }
                            polyline.setVisible(true);
                            polyline_boundary.setVisible(true);
                        }
                    }
                } else {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    for (int i = 0; i < pointsonroute.size(); i++) {
                        double lat = pointsonroute.get(i).latitude;
                        double lng = pointsonroute.get(i).longitude;
                        polylineOptions.add(new LatLng(lat, lng));
                    }
                    polyline = map.addPolyline(polylineOptions);
                    // A z-index of 0.8 keeps these plain lines below the active and edit lines,
                    // which use 1.
                    polyline.setZIndex(0.8f);
                    polyline.setWidth((float) routelijn_breedte);
                    polyline.setVisible(true);
                    polyline_boundary = map.addPolyline(polylineOptions);
                    polyline_boundary.setZIndex(0.5f);
                    polyline_boundary.setWidth((float) routelijn_breedte * 1.5f);
                    polyline_boundary.setVisible(true);
                    // color depends on whether the segment is done, to do or neither
                    if (actief == 1) {
                        polyline.setColor(ContextCompat.getColor(this.context, R.color.done));
                    } else if (actief == 0) {
                        polyline.setColor(ContextCompat.getColor(this.context, R.color.todo));
                    } else {
                        polyline.setColor(ContextCompat.getColor(this.context, R.color.none));
                    }
                }
            }
        } catch (Exception e){
            Log.e("routeapp fout 43", e.toString());
        }
    }

    /**
     * Removes every map line this segment holds, skipping null entries, then swaps in empty slope
     * lists so a later DisplaySegmentOnMap starts fresh. The polyline and polyline_boundary fields
     * still refer to the removed lines afterwards. An exception is logged as a warning and stops
     * the removal at that point.
     */
    public void EraseSegmentFromMap () {
        try {
            if (polyline != null) {
                polyline.remove();
            }
            if (polyline_boundary != null) {
                polyline_boundary.remove();
            }
            for (int i = 0; i < slopepolylines.size(); i++) {
                if (slopepolylines.get(i) != null) {
                    slopepolylines.get(i).remove();
                }
            }
            for (int i = 0; i < slopeboundarypolylines.size(); i++) {
                if (slopeboundarypolylines.get(i) != null) {
                    slopeboundarypolylines.get(i).remove();
                }
            }
            slopepolylines = new ArrayList<>();
            slopeboundarypolylines = new ArrayList<>();
        } catch (Exception e) {
            Log.w("error routeapp", e.toString());
        }
    }

// Defines which points on route to capture
    public RouteSegment DefineForWhichPointsToCaptureHeight() {
        // The minimum spacing between queried points is 0.2 km, or 0.1 km for segments of 1 km or
        // less, but never less than a fortieth of the segment, which keeps a long segment to about
        // forty queried points plus the ends. Example: a 30 km segment uses max(0.2, 0.75) = 0.75
        // km, and a 0.8 km segment uses max(0.1, 0.02) = 0.1 km.
        double minimum_afstand_van_hoogtesensorpunten = 0.2 ;   // km, hardcoded
        if (this.afstand <= 1.0) { minimum_afstand_van_hoogtesensorpunten = 0.1; }
        minimum_afstand_van_hoogtesensorpunten = Math.max(minimum_afstand_van_hoogtesensorpunten, this.afstand / 40.0);
        double afstand = 0.0; // afstand tot het laatste punt waarvan de hoogte is opgevraagd
        for (int j = 0; j < pointsonroute.size(); j++) {
            // The first and last points are always queried; any other point is queried once it
            // lies at least the minimum spacing past the last queried point. Every height is reset
            // to 0.0, so point distances must be current before this runs.
            boolean wel_hoogte = ((j == 0) | (j == pointsonroute.size() - 1));
            wel_hoogte = (wel_hoogte | (pointsonroute.get(j).distance >= (afstand+minimum_afstand_van_hoogtesensorpunten)));
            if (wel_hoogte) {
                pointsonroute.get(j).heightok = 0 ; // hoogte opvragen
                pointsonroute.get(j).height = 0.0;
                afstand = pointsonroute.get(j).distance ;
            } else {
                pointsonroute.get(j).heightok = -1;  // geen hoogte opvragen maar wél uitfitteren
                pointsonroute.get(j).height = 0.0;
            }
        }
        return this ;
    }

// Stores the captured heights in the points marked for height capture
    public RouteSegment IntegrateHeightIntoSegment(ArrayList<Double> heightList) {
        // Consumes heightList in order, one value for each point still marked heightok 0, and
        // marks those points 1. The list must hold at least as many values as there are marked
        // points, in point order, or get throws IndexOutOfBoundsException. Points at -1 are left
        // for InterpolateMissingHeights.
        int j=0;
        for (int i=0; i<pointsonroute.size(); i++) {
            if (pointsonroute.get(i).heightok == 0) {
                pointsonroute.get(i).height = heightList.get(j);
                pointsonroute.get(i).heightok = 1;
                j++;
            }
        }
        return this ;
    }

    public void InterpolateMissingHeights() {
        // Fills the heights of points lying between two points with heightok 1 by straight-line
        // interpolation over distance, and marks them 1. Example: 100 m at 0.0 km, an unknown
        // point at 0.5 km and 120 m at 1.0 km give 100 + 20 × 0.5 / 1.0 = 110 m. The first point's
        // height is the starting reference whatever its flag, and points after the last known one
        // are left unchanged.
        if (pointsonroute.size()>0) {
            double hoogte = pointsonroute.get(0).height;
            double afstand_hlcp = pointsonroute.get(0).distance ;
            double nexthoogte, nextafstand;
            double verschil_hoogte, verschil_afstand;
            int start;
            start = 0;
            for (int i=1;i<pointsonroute.size();i++) {
                if (pointsonroute.get(i).heightok == 1) {
                    nexthoogte = pointsonroute.get(i).height;
                    nextafstand = pointsonroute.get(i).distance;
                    verschil_hoogte = nexthoogte - hoogte;
                    verschil_afstand = nextafstand - afstand_hlcp;
                    // over punten loopen tussen voorgaand punt met hoogte en volgend punt met hoogte
                    start++;
                    // start holds the index of the previous known point, so after the increment
                    // the loop covers exactly the points strictly between it and i; adjacent known
                    // points leave nothing to fill.
                    if (i > start) {
                        for (int j=start;j<i;j++) {
                            pointsonroute.get(j).height = hoogte + verschil_hoogte * (pointsonroute.get(j).distance - afstand_hlcp) / verschil_afstand;
                            pointsonroute.get(j).heightok = 1;
                        }
                    }
                    hoogte = nexthoogte;
                    start = i;
                    afstand_hlcp = nextafstand;
                }
            }
        }
    }

    /**
     * For routed transport it requests directions up to twice, sleeping 2.5 s after each empty
     * answer, which blocks the calling thread. If both attempts are empty, it falls back to
     * great-circle points, marks a subset for heights, requests them and interpolates the rest.
     * Bird-flight points are appended to the existing list with no height request. The branch is
     * chosen by van_smartpoint.transport, while the URLs use this.transport. Both paths end by
     * recomputing cumulative distances and ids.
     */
    public void GetMissingRoutePointsForSegment (boolean detailpoints, boolean avoid_highways, String directionlanguage, String googlekey) {
        // alleen als route nog niet bepaald is ga naar google
        if (van_smartpoint.transport != MainActivity.TransportType.birdflight) {
            String directionsurl = CaptureDataFromWeb.CreateDirectionsURL(this.van_smartpoint, this.naar_smartpoint, this.transport, detailpoints, avoid_highways, directionlanguage, googlekey);
            String distanceurl = CaptureDataFromWeb.CreateDistanceURL(this.van_smartpoint, this.naar_smartpoint, this.transport, detailpoints, googlekey);
            boolean done = false;
            int tel = 0;
            while ((!done) & (tel < 2)) {
                // Each attempt replaces pointsonroute with what the directions call returned; an
                // empty list counts as a failure.
                pointsonroute = CaptureDataFromWeb.LatLngForPointsOnSegment(directionsurl);
                if (pointsonroute.size() == 0) {
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException e){

                    }
                    tel++;
                } else {
                    done = true;
                }
            }
            if (!done) {
                pointsonroute = new ArrayList<>();
                // fall back to points on the great-circle line between van and naar
                ActivePoint van_ap = new ActivePoint(this.van_smartpoint);
                ActivePoint naar_ap = new ActivePoint(this.naar_smartpoint);
                ArrayList<ActivePoint> lstpnts_ap = CommonTasks.RoutePointsBetweenTwoPointsonGreatCircleLine(van_ap, naar_ap);
                pointsonroute.addAll(lstpnts_ap);
                CommonTasks.DistanceBetween2Points(van_ap.latitude, van_ap.longitude, naar_ap.latitude, naar_ap.longitude);
                DefineForWhichPointsToCaptureHeight();
                String elevationurl = CaptureDataFromWeb.CreateElevationURL(pointsonroute,googlekey);
                ArrayList<Double> heightList = CaptureDataFromWeb.HeightForPointsOnSegment(elevationurl);
                // Heights are merged only when the elevation call returned values; otherwise the
                // points keep height 0.0 with heightok 0 or -1.
                if (heightList.size()>0) {
                    IntegrateHeightIntoSegment(heightList);
                    InterpolateMissingHeights();
                }
            } else {
                // query the distance between van and naar
                CaptureDataFromWeb.DistanceOfSegment(distanceurl);
            }
        } else {
            ActivePoint van_ap = new ActivePoint(van_smartpoint);
            ActivePoint naar_ap = new ActivePoint(naar_smartpoint);
            ArrayList<ActivePoint> lstpnts_ap = CommonTasks.RoutePointsBetweenTwoPointsonGreatCircleLine(van_ap, naar_ap);
            pointsonroute.addAll(lstpnts_ap) ;
        }
        UpdateAfstandForAllPointsOnRoute ();
    }

    // ===============================================================================
    // TIMES
    // ===============================================================================

    public RouteSegment CalculateTotalAndDetailBikeRideTime (HumanBike humanbike)  {
        // Speed is evaluated only at points at least 0.1 km past the last evaluated one, or at the
        // final point. The gradient in percent is the height change in metres over the distance in
        // km times 1000. CommonTasks.ActualSpeed turns it into a speed, downhill speeds are capped
        // at max_downhill_snelheid, and the step time is distance × 3600 / speed. Example: 0.2 km
        // at 20 gives 36 s. Bird-flight segments keep time_bike 0 and leave the flag unchanged.
        time_bike = 0;
        try {
            if (transport != MainActivity.TransportType.birdflight) {
                if (pointsonroute.size() > 0) {
                    double afstand_hlcp = 0.0;
                    double vorige_afstand = 0.0;
                    double vorige_tijd = 0.0;
                    double hoogte_vorige_punt = pointsonroute.get(0).height;
                    double hoog_drempel_interpolatie = 0.1;
                    int startpunt = 0;
                    for (int j = 1; j < pointsonroute.size(); j++) {
                        afstand_hlcp = pointsonroute.get(j).distance - vorige_afstand;
                        if (((afstand_hlcp >= hoog_drempel_interpolatie) | (j == pointsonroute.size() - 1))) {
                            // speed based on the gradient since the previous calculated point
                            double d_hoogte = (pointsonroute.get(j).height - hoogte_vorige_punt) * 100.0;
                            double gradient = d_hoogte / (afstand_hlcp * 1000.0);
                            double dSpeed = CommonTasks.ActualSpeed(gradient, humanbike);
                            hoogte_vorige_punt = pointsonroute.get(j).height;
                            if ((gradient < 0.0) & (dSpeed > humanbike.max_downhill_snelheid)) {
                                dSpeed = humanbike.max_downhill_snelheid;
                            }
                            double cTime = afstand_hlcp * 3600.0 / dSpeed;
                            // The running total is cast to int after each step, so fractions of a
                            // second are dropped per step rather than once at the end.
                            time_bike = (int) (time_bike + cTime);
                            pointsonroute.get(j).time_bike = time_bike;
                            pointsonroute.get(j).speed_bike = dSpeed;
                            // opvullen van tijden tussenliggende punten
                            double delta = (time_bike - vorige_tijd) / (double) (j - startpunt);
                            for (int k = startpunt + 1; k < j; k++) {
                                pointsonroute.get(k).time_bike = (k - startpunt) * delta + vorige_tijd;
                                pointsonroute.get(k).speed = dSpeed;
                                pointsonroute.get(k).speed_bike = dSpeed;
                            }
                            startpunt = j;
                            vorige_afstand = pointsonroute.get(j).distance;
                            vorige_tijd = time_bike;
                        }
                    }
                    detailbikeduration_uptodate = 1;
                } else {
                    detailbikeduration_uptodate = 0;
                }
            }
        } catch(Exception e){
            // Any exception marks the result -1; time_bike keeps whatever was summed before it.
            detailbikeduration_uptodate = -1;
        }
        return this ;
    }


    /**
     * Turns each direction step into a speed from its distance in km and time in seconds. That
     * speed then spreads time along the route points from the step's matched route point to the
     * next step's. Example: a step of 2 km taking 240 s gives 2 × 3600 / 240 = 30 km/h, so a point
     * 0.5 km further on gets 60 s more than the step's start. The match is the route point
     * CommonTasks.RoutePointNearestToLocation returns. Its id is used as a list index, so ids from
     * UpdateAfstandForAllPointsOnRoute must be current.
     */
    public RouteSegment CalculateDetailGoogleRideTime ()  {
        double afstand_hlcp, afstand_vorig_hoogtepunt;
        double cTime;
        time_google = 0;

        try {
            if (transport != MainActivity.TransportType.birdflight) {
                detailgoogleduration_uptodate = 1;
                if (directionpoints.size() > 0) {
                    double velocity_gps = 0.0;
                    int laatste_gps_idx = 0;
                    int ii_google_direction_point = 0;
                    for (int j = 0; j < directionpoints.size(); j++) {
                        DirectionPoint rp = directionpoints.get(j);
                        double lati = rp.latitude;
                        double longi = rp.longitude;
                        // .. vind route-index van punt i.r.v. actuele punt op route
                        ActivePoint ap = CommonTasks.RoutePointNearestToLocation(pointsonroute, 0, 99999, lati, longi);
                        // The first direction step has no speed yet, so it only records its route
                        // index. From the second step on, points from the previous step's index up
                        // to this one are timed with the previous step's speed, continuing from
                        // the time already stored at the start index.
                        if (ii_google_direction_point > 0) {
                            afstand_vorig_hoogtepunt = pointsonroute.get(laatste_gps_idx).distance;
                            double cTime_begin = pointsonroute.get(laatste_gps_idx).time_google;
                            for (int k = laatste_gps_idx; k <= ap.id; k++) {
                                afstand_hlcp = pointsonroute.get(k).distance - afstand_vorig_hoogtepunt;
                                double cTime_ = afstand_hlcp * 3600.0 / velocity_gps;
                                cTime = cTime_begin + cTime_;
                                pointsonroute.get(k).time_google = cTime;
                                pointsonroute.get(k).speed = velocity_gps;
                                time_google = CommonTasks.double2integer(cTime);
                            }
                        }
                        laatste_gps_idx = ap.id;
                        double rit_tijd_seconden = rp.time;
                        double rit_afstand_km = rp.distance;
                        velocity_gps = rit_afstand_km * 3600.0 / rit_tijd_seconden;
                        ii_google_direction_point++;
                    }
                    // After the last step, its speed carries on to the end of the route, and
                    // time_google ends as the last point's time converted by
                    // CommonTasks.double2integer.
                    afstand_vorig_hoogtepunt = pointsonroute.get(laatste_gps_idx).distance;
                    double cTime_begin = pointsonroute.get(laatste_gps_idx).time_google;
                    for (int k = laatste_gps_idx; k < pointsonroute.size(); k++) {
                        afstand_hlcp = pointsonroute.get(k).distance - afstand_vorig_hoogtepunt;
                        double cTime_ = afstand_hlcp * 3600.0 / velocity_gps;
                        cTime = cTime_begin + cTime_;
                        pointsonroute.get(k).time_google = cTime;
                        pointsonroute.get(k).speed = velocity_gps;
                        time_google = CommonTasks.double2integer(cTime);
                    }
                } else {
                    detailgoogleduration_uptodate = 0;
                }
            }
        } catch(Exception e) {
            detailgoogleduration_uptodate = -1;
        }
        return this ;
    }

    // calculates total and route point time for fixed speed
    public RouteSegment CalculateFixedSpeedRideTime (double gemiddelde_snelheid) {
        double cTime;
        time_fixedspeed = 0;
        try {
            for (int i=0; i < pointsonroute.size(); i++) {
                // Each point's time is its cumulative distance × 3600 / speed, and the total below
                // uses afstand; for example, 12 km at 24 gives 1800 s.
                cTime = 3600.0 * pointsonroute.get(i).distance / gemiddelde_snelheid;
                pointsonroute.get(i).time_fixedspeed = cTime;
                pointsonroute.get(i).speed_fixed = gemiddelde_snelheid;
            }
            cTime = 3600.0 * afstand / gemiddelde_snelheid ;
            time_fixedspeed = CommonTasks.double2integer(cTime);
            this.detailfixedspeedduration_uptodate = 1;
        } catch(Exception e){
            this.detailfixedspeedduration_uptodate = -1;
        }
        return this ;
    }

    // ==========================================
    // HeightLevels
    // ==========================================

    public void UpdateHeightLevelCrossings () {
        // Rebuilds the crossing list from scratch, dropping references to markers drawn for the
        // old list, so EraseHeightLevelCrossingMarkers should run first. A rise in level index
        // records one ascending crossing at the new index × spacing, and a fall one descending
        // crossing at the old index × spacing. A jump over several levels between two points still
        // records only one. Example: indices 2 then 3 give an ascending crossing at 300, and 3
        // then 2 a descending one at 300.
        this.heightlevelcrossings = new ArrayList<>() ;
        if (this.pointsonroute.size()>0) {
            int laagste_heightlevel_index = CommonTasks.LowerHeightLevelIndex(this.pointsonroute.get(0).height, this.distance_between_heightlevels) ;
            int hoogste_heightlevel_index;
            double afstand_tot_height_level_punt = 0.0 ;
            double height_level_lat, height_level_lng;
            // find height for first height crossing  ; inaccuracy in latitude/longitude is not taken into account
            int nrcrossings = 0 ;
            for (int i=1; i<this.pointsonroute.size(); i++) {
                afstand_tot_height_level_punt = this.pointsonroute.get(i).distance ;
                hoogste_heightlevel_index = CommonTasks.LowerHeightLevelIndex(this.pointsonroute.get(i).height, this.distance_between_heightlevels) ;
                if (hoogste_heightlevel_index > laagste_heightlevel_index) {
                    // present pointsonroute is higher than last pointsonroute (ascending slope)
                    height_level_lat = (this.pointsonroute.get(i).latitude + this.pointsonroute.get(i-1).latitude) / 2.0 ;
                    height_level_lng = (this.pointsonroute.get(i).longitude + this.pointsonroute.get(i-1).longitude) / 2.0;
                    double routeangle = CommonTasks.BearingBetweenTwoPoints(this.pointsonroute.get(i).latitude, this.pointsonroute.get(i).longitude, this.pointsonroute.get(i-1).latitude, this.pointsonroute.get(i-1).longitude);
                    double theheigth = hoogste_heightlevel_index * this.distance_between_heightlevels;  // define rounded height
                    HeightLevelCrossing hlcp = new HeightLevelCrossing (nrcrossings, height_level_lat, height_level_lng, theheigth, afstand_tot_height_level_punt, routeangle, HeightLevelCrossing.DirectionType.ascending) ;
                    this.heightlevelcrossings.add(hlcp) ;
                    nrcrossings++ ;
                }
                if (hoogste_heightlevel_index < laagste_heightlevel_index) {

                    // present pointsonroute is lower than last pointsonroute (descending slope)
                    height_level_lat = (this.pointsonroute.get(i).latitude + this.pointsonroute.get(i-1).latitude) / 2.0 ;
                    height_level_lng = (this.pointsonroute.get(i).longitude + this.pointsonroute.get(i-1).longitude) / 2.0;
                    double routeangle = CommonTasks.BearingBetweenTwoPoints(this.pointsonroute.get(i).latitude, this.pointsonroute.get(i).longitude, this.pointsonroute.get(i-1).latitude, this.pointsonroute.get(i-1).longitude);
                    double theheigth = laagste_heightlevel_index * this.distance_between_heightlevels;  // define rounded height
                    HeightLevelCrossing hlcp = new HeightLevelCrossing (nrcrossings, height_level_lat, height_level_lng, theheigth, afstand_tot_height_level_punt, routeangle, HeightLevelCrossing.DirectionType.descending) ;
                    this.heightlevelcrossings.add(hlcp) ;
                    nrcrossings++ ;
                }
                // The comparison base moves to this point every time, so each crossing is judged
                // against the immediately preceding point only.
                laagste_heightlevel_index = CommonTasks.LowerHeightLevelIndex(this.pointsonroute.get(i).height, this.distance_between_heightlevels);
            }
        }
    }

    /**
     * Adds one flat, non-draggable marker per crossing, with an up or down arrow icon scaled by
     * DetermineScaleFactor's result times schaalfactor_route. The popup shows the height in metres
     * or converted to feet, and each marker carries the heightlevels tag. Each marker is stored on
     * its crossing so EraseHeightLevelCrossingMarkers can remove it.
     */
    public void DisplayHeightLevelCrossingsMarkers (Context context, GoogleMap map, double schaalfactor_icoon, double schaalfactor_route, MainActivity.UnitType units) {
        double scalingfactor = CommonTasks.DetermineScaleFactor(schaalfactor_icoon, this.crossing_marker_size );
        String popuptext;
        for (int i=0; i<this.heightlevelcrossings.size(); i++) {
            HeightLevelCrossing hlp = this.heightlevelcrossings.get(i) ;
            LatLng ll = new LatLng(hlp.lat, hlp.lng);
            if (units == MainActivity.UnitType.metric) {
                popuptext = "height: " + df0.format(hlp.height) + " m";
            } else {
                popuptext = "height: " + df0.format(CommonTasks.Me2Ft(hlp.height)) + " ft";
            }
            double routeangle = hlp.routeangle;
            if (hlp.ascdesc == HeightLevelCrossing.DirectionType.ascending) {
                popuptext = popuptext + "  ⇧" ;
                // create custom marker with image of up arrow
                BitmapDescriptor ico = CommonTasks.ScaleBitmap(context, R.drawable.marker_level_up,scalingfactor * schaalfactor_route) ;
                // The anchor puts the crossing position at the icon's horizontal centre, three
                // quarters of its height down from the top.
                MarkerOptions mopt = new MarkerOptions().position(ll).flat(true).draggable(false).visible(true).anchor(0.5f,0.75f).title(popuptext).snippet("").icon(ico);
                Marker m = map.addMarker(mopt);
                m.setTag (MainActivity.MarkerType.heightlevels) ;
                this.heightlevelcrossings.get(i).marker = m ;
            } else {
                popuptext = popuptext + "  ⇩" ;
                BitmapDescriptor ico = CommonTasks.ScaleBitmap(context,R.drawable.marker_level_down,scalingfactor * schaalfactor_route) ;
                MarkerOptions mopt = new MarkerOptions().position(ll).flat(true).draggable(false).visible(true).anchor(0.5f,0.75f).title(popuptext).snippet("").icon(ico);
                Marker m = map.addMarker(mopt);
                m.setTag (MainActivity.MarkerType.heightlevels) ;
                this.heightlevelcrossings.get(i).marker = m ;
            }

        }

    }

    /**
     * Removes the map markers of the current crossings; the list and each crossing's marker
     * reference stay in place.
     */
    public void EraseHeightLevelCrossingMarkers () {
        for (int jj=0; jj<this.heightlevelcrossings.size(); jj++) {
            Marker t = this.heightlevelcrossings.get(jj).marker ;
            if (t != null) {t.remove();}
        }
    }

}

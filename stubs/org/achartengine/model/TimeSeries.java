// Stand-in for achartengine (not served here): only what the app calls, drawn plainly.
package org.achartengine.model;

public class TimeSeries extends XYSeries {
    public TimeSeries(String title) {
        super(title);
    }
}

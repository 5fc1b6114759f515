// Stand-in for achartengine (not served here): only what the app calls, drawn plainly.
package org.achartengine.model;

import java.util.ArrayList;

/**
 * Points in the order added; the scale number picks the y axis they are drawn against.
 */
public class XYSeries {
    private final int scaleNumber;
    private final ArrayList<double[]> points = new ArrayList<double[]>();

    public XYSeries(String title) {
        this(title, 0);
    }

    public XYSeries(String title, int scaleNumber) {
        this.scaleNumber = scaleNumber;
    }

    public void add(double x, double y) {
        points.add(new double[] { x, y });
    }

    public int getScaleNumber() {
        return scaleNumber;
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}

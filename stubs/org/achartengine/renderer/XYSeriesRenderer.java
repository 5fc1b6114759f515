// Stand-in for achartengine (not served here): only what the app calls, drawn plainly.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Keeps the colour and width that a series is drawn with; the other settings are not drawn.
 */
public class XYSeriesRenderer {
    private int color = 0xff0000ff;
    private float lineWidth = 1;

    public static class FillOutsideLine {
        public enum Type { BOUNDS_ALL }

        public FillOutsideLine(Type type) {
        }

        public void setColor(int color) {
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPointStyle(PointStyle style) {
    }

    public void setFillPoints(boolean fill) {
    }

    public void setDisplayBoundingPoints(boolean display) {
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setStroke(BasicStroke stroke) {
    }

    public void addFillOutsideLine(FillOutsideLine fill) {
    }
}

// Stand-in for achartengine (not served here): only what the app calls, drawn plainly.
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the series renderers, in series order, and the axis limits; a limit that is not set is
 * NaN, and the chart then scales to the data. The other settings are not drawn.
 */
public class XYMultipleSeriesRenderer {
    private final ArrayList<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private double xMin = Double.NaN, xMax = Double.NaN;
    private final double[] yMin, yMax;

    public XYMultipleSeriesRenderer() {
        this(1);
    }

    public XYMultipleSeriesRenderer(int scaleNumber) {
        yMin = new double[scaleNumber];
        yMax = new double[scaleNumber];
        Arrays.fill(yMin, Double.NaN);
        Arrays.fill(yMax, Double.NaN);
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void addSeriesRenderer(int index, XYSeriesRenderer renderer) {
        renderers.add(index, renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public double getXAxisMin() {
        return xMin;
    }

    public double getXAxisMax() {
        return xMax;
    }

    public void setYAxisMin(double min) {
        setYAxisMin(min, 0);
    }

    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMin(double min, int scale) {
        yMin[scale] = min;
    }

    public void setYAxisMax(double max, int scale) {
        yMax[scale] = max;
    }

    public double getYAxisMin(int scale) {
        return yMin[scale];
    }

    public double getYAxisMax(int scale) {
        return yMax[scale];
    }

    /**
     * This setter and every setter below it keep nothing in this stub, while achartengine stores
     * each setting and uses it when drawing the chart.
     */
    public void setBackgroundColor(int color) {
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setMarginsColor(int color) {
    }

    public void setGridColor(int color) {
    }

    public void setLabelsColor(int color) {
    }

    public void setShowGridX(boolean show) {
    }

    public void setShowGridY(boolean show) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setAxesColor(int color) {
    }

    public void setYLabelsColor(int scale, int color) {
    }

    public void setXLabelsColor(int color) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void setShowAxes(boolean show) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setYLabelsAngle(float angle) {
    }

    public void setXLabelsAlign(Align align) {
    }

    public void setYLabelsAlign(Align align) {
    }

    public void setYAxisAlign(Align align, int scale) {
    }

    public void setYLabelsAlign(Align align, int scale) {
    }

    public void setBarSpacing(double spacing) {
    }

    public void setPanLimits(double[] limits) {
    }

    public void setLegendTextSize(float size) {
    }

    public void setLegendHeight(int height) {
    }

    public void setPointSize(float size) {
    }

    public void setFitLegend(boolean fit) {
    }

    public void setMargins(int[] margins) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void addXTextLabel(double x, String text) {
    }
}

// Stand-in for achartengine (not served here): only what the app calls, drawn plainly.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws each series as a line in its renderer's colour and width, over the whole view.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        // This stub invalidates at once on the calling thread, while achartengine's repaint posts
        // the invalidate through a handler so it can be called from other threads.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double[] x = Limits(renderer.getXAxisMin(), renderer.getXAxisMax(), -1);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            int scale = series.getScaleNumber();
            double[] y = Limits(renderer.getYAxisMin(scale), renderer.getYAxisMax(scale), scale);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            for (int i = 1; i < series.getItemCount(); i++)
                canvas.drawLine(ScreenX(series.getX(i - 1), x), ScreenY(series.getY(i - 1), y),
                        ScreenX(series.getX(i), x), ScreenY(series.getY(i), y), paint);
        }
    }

    private float ScreenX(double value, double[] limits) {
        return (float) ((value - limits[0]) / (limits[1] - limits[0]) * getWidth());
    }

    private float ScreenY(double value, double[] limits) {
        return (float) (getHeight() - (value - limits[0]) / (limits[1] - limits[0]) * getHeight());
    }

    /**
     * The limits that are set, else the range of the data: every x for scale -1, else the y of the
     * series on that scale.
     */
    private double[] Limits(double min, double max, int scale) {
        double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            if (scale >= 0 && series.getScaleNumber() != scale)
                continue;
            for (int i = 0; i < series.getItemCount(); i++) {
                double value = (scale < 0) ? series.getX(i) : series.getY(i);
                low = Math.min(low, value);
                high = Math.max(high, value);
            }
        }
        if (!Double.isNaN(min))
            low = min;
        if (!Double.isNaN(max))
            high = max;
        if (high <= low)
            high = low + 1;
        return new double[] { low, high };
    }
}

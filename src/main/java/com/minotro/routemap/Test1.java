/*
 * Draws a combined line chart of height and slope against distance for the SmartRoute held by
 * GlobalVariables, using AChartEngine. onCreate loads the route and finds the chart container.
 * SetLayout then builds the two series renderers, and DrawInitialHeightCurve fills the dataset and
 * places the chart view in the container. SetSmartRoute repeats both steps for another route.
 */
package com.minotro.routemap;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.text.DecimalFormat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine;

public class Test1 extends Activity {

	/**
	 * Replaced with a new chart view on every draw.
	 */
	public GraphicalView mChartView;
	XYMultipleSeriesDataset dataset;
	XYSeriesRenderer rendererHoogte;
	XYSeriesRenderer rendererSlope;
	XYMultipleSeriesRenderer mRenderer;

	LinearLayout vHeight;
	SmartRoute smartroute;

	/**
	 * Series 0, height, is a solid line with a grey fill below it. Series 1, slope, is dashed and
	 * drawn against a second Y scale placed on the right with a fixed range of -20 to 100.
	 * Renderers are added at indices matching the order the series enter the dataset.
	 */
	private void SetLayout() {
		rendererHoogte = new XYSeriesRenderer();
		rendererHoogte.setColor(0xff0099cc);
		rendererHoogte.setPointStyle(PointStyle.POINT);
		rendererHoogte.setFillPoints(true);
		rendererHoogte.setLineWidth(10);
		rendererHoogte.setDisplayBoundingPoints(false);
		FillOutsideLine fill = new FillOutsideLine(FillOutsideLine.Type.BOUNDS_ALL);
		fill.setColor(0xffe6e6e6);
		rendererHoogte.addFillOutsideLine(fill);

		rendererSlope = new XYSeriesRenderer();
		rendererSlope.setColor(0xff0099cc);
		rendererSlope.setPointStyle(PointStyle.DIAMOND);
		rendererSlope.setLineWidth(10);
		rendererSlope.setStroke(BasicStroke.DASHED);
		rendererSlope.setDisplayChartValues(false);

		mRenderer = new XYMultipleSeriesRenderer(2);
		mRenderer.addSeriesRenderer(0, rendererHoogte);
		mRenderer.addSeriesRenderer(1, rendererSlope);

		mRenderer.setBackgroundColor(0);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setMarginsColor(111111);

		mRenderer.setGridColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setShowGridX(true);
		mRenderer.setShowGridY(true);
		mRenderer.setLabelsTextSize(26);
		mRenderer.setAxesColor(Color.BLACK);
		
		mRenderer.setYLabelsColor(0, Color.BLACK);
		mRenderer.setYLabelsColor(1, Color.RED);


		mRenderer.setXLabelsColor(Color.BLACK);

		mRenderer.setChartTitleTextSize(18);
		mRenderer.setClickEnabled(false);
		mRenderer.setShowAxes(true);
		mRenderer.setShowLegend(false);
		mRenderer.setYLabelsAngle(-90);
		mRenderer.setXLabelsAlign(Align.RIGHT);
		mRenderer.setYLabelsAlign(Align.RIGHT);
		
		mRenderer.setYAxisAlign(Align.RIGHT, 1);
		mRenderer.setYLabelsAlign(Align.LEFT, 1);

		mRenderer.setYAxisMin(-20, 1);
		mRenderer.setYAxisMax(100, 1);
		mRenderer.setBarSpacing(0);
	}

	public void DrawInitialHeightCurve() {
		try {
			// The second constructor argument is the scale index, which binds height to scale 0
			// and slope to scale 1.
			XYSeries xyheight = new XYSeries("height", 0);
			XYSeries xyslope = new XYSeries("slope", 1);

			DecimalFormat df0 = new DecimalFormat("#");
			double hoogte;
			double afstand;
			double percentage;
			for (int i = 0; i < smartroute.allpointsonroute.size(); i++) {
				ActivePoint punt = smartroute.allpointsonroute.get(i);
				// Only points with heightok equal to 1 are plotted, using distance as x.
				if (punt.heightok == 1) {
					afstand = punt.distance;
					hoogte = punt.height;
					// only every tenth point gets a slope value
					if (df0.format(i).endsWith("0")) {
						percentage = punt.slope_percentage;
						xyslope.add(afstand, percentage);
					}

					xyheight.add(afstand, hoogte);
				}
			}

			dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(xyheight);
			dataset.addSeries(xyslope);

			// Both series are drawn as lines, in dataset order.
			String[] types = new String[] { "Line", "Line" };
			mChartView = ChartFactory.getCombinedXYChartView(getBaseContext(), dataset, mRenderer, types);

			mChartView.repaint();

			vHeight.addView(mChartView);

			mChartView.repaint();
			// Clearing and re-adding leaves this chart as the container's only child, which
			// removes charts from earlier draws.
			vHeight.removeAllViews();
			vHeight.addView(mChartView);

		} catch (Exception ex) {
			// Any exception while building the chart is logged and not rethrown.
			Log.e("myError", ex.toString());
		}
	}

	/**
	 * vHeight must already be set by onCreate. Otherwise the draw fails inside its try block and
	 * only a log entry results.
	 */
	public void SetSmartRoute(SmartRoute smartroute) {
		this.smartroute = smartroute;
		SetLayout();
		DrawInitialHeightCurve();
	}

	public void doit(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// The cast requires the application object to be a GlobalVariables instance.
		GlobalVariables globalvariables = (GlobalVariables) getApplicationContext();
		smartroute = globalvariables.GetSmartRoute();

		vHeight = (LinearLayout) findViewById(R.id.xyHeightSlope);
		// SetLayout must run first because DrawInitialHeightCurve passes mRenderer to the chart
		// factory.
		SetLayout();
		DrawInitialHeightCurve();

	}
}

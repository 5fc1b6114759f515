/*
 * Fills the route held by the application with 25 points and opens Test1 to check its height and
 * slope chart. Heights are plotted only where heightok is 1. Of the tenth points 0, 10 and 20, the
 * slope series keeps only point 0, since the other two have unknown heights. The drawn chart must
 * contain more than a thousand pixels of one exact colour. A second test opens the screen with no
 * route at all.
 */
package com.minotro.routemap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Test1Test {

    @Test
    public void plotsHeightOfKnownPointsAndSlopeOfEveryTenthVisibly() {
        ArrayList<ActivePoint> route = ((GlobalVariables) RuntimeEnvironment.getApplication()).GetSmartRoute().allpointsonroute;
        // Points lie 0.1 km apart. Heights climb 10 m per point up to 120 m at i = 12 and then
        // fall. The slope is +10 percent before i = 12 and -10 percent from there on.
        for (int i = 0; i < 25; i++) {
            ActivePoint point = new ActivePoint(new LatLng(52, 4 + i * 0.001), 0);
            point.distance = i * 0.1;
            point.height = (i < 12) ? i * 10 : (24 - i) * 10;
            point.slope_percentage = (i < 12) ? 10 : -10;
            point.heightok = (i % 10 == 0 && i > 0) || i == 7 ? 0 : 1;  // 7, 10 and 20 unknown
            route.add(point);
        }

        Test1 activity = Robolectric.buildActivity(Test1.class).setup().get();

        LinearLayout holder = (LinearLayout) activity.findViewById(R.id.xyHeightSlope);
        assertEquals(1, holder.getChildCount());
        XYSeries height = activity.dataset.getSeriesAt(0), slope = activity.dataset.getSeriesAt(1);
        // 25 points minus the three unknown ones leave 22. Item 7 is point 8, because point 7 is
        // skipped, so its distance is 0.8 km.
        assertEquals(22, height.getItemCount());
        assertEquals(0.8, height.getX(7), 1e-9);
        assertEquals(1, slope.getItemCount());
        assertEquals(0.0, slope.getX(0), 1e-9);

        View chart = holder.getChildAt(0);
        assertTrue(chart instanceof GraphicalView);
        // Native graphics mode makes draw() really rasterize, so the pixel count measures the
        // plotted lines.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int drawn = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == 0xff0099cc) drawn++;
        assertTrue("line pixels: " + drawn, drawn > 1000);
    }

    @Test
    public void emptyRouteOpens() {
        // Robolectric gives each test a fresh application, so the route is empty here. The height
        // series must come out empty without the screen failing.
        Test1 activity = Robolectric.buildActivity(Test1.class).setup().get();
        assertEquals(0, activity.dataset.getSeriesAt(0).getItemCount());
    }
}

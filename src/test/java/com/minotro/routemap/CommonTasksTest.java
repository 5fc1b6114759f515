/*
 * Checks the coordinate and compass helpers of CommonTasks against hand-worked values. It covers
 * degree to degree-minute-second conversion in both directions, including rounding and the sign of
 * zero degrees. It then checks great-circle bearings along a meridian and along the equator, and
 * the compass word chosen for bearings at, near and beyond the edges of the circle.
 */
package com.minotro.routemap;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommonTasksTest {

    @Test
    public void dmsConversionRoundsSecondsAndKeepsTheSignOnTheDegrees() {
        // 4.35 * 3600 is not exact in binary: the seconds must not come out as 59.99
        assertArrayEquals(new double[] { 4, 21, 0 }, CommonTasks.ConvertDecimal2HMS(4.35), 1e-9);
        // 0.9999999 × 360000 rounds to 360000, which is 3600.00 s, so the result carries over to
        // 1° 0′ 0″ instead of 0° 59′ 59.99″.
        assertArrayEquals(new double[] { 1, 0, 0 }, CommonTasks.ConvertDecimal2HMS(0.9999999), 1e-9);
        assertArrayEquals(new double[] { -51, 30, 26 }, CommonTasks.ConvertDecimal2HMS(-51.5072222), 0.01);

        double[] london = CommonTasks.ConvertDecimal2HMS(-0.1275);
        // Dividing by -0.0 gives negative infinity, which is how this line tells -0.0 apart from
        // +0.0.
        assertTrue(1 / london[0] < 0);  // -0.0
        assertArrayEquals(new double[] { 0, 7, 39 }, new double[] { 0, london[1], london[2] }, 1e-9);
        assertEquals(-0.1275, CommonTasks.ConvertHMS2Decimal(-0.0, 7, 39), 1e-12);
        assertEquals(0.1275, CommonTasks.ConvertHMS2Decimal(0.0, 7, 39), 1e-12);
        assertEquals(-51.5, CommonTasks.ConvertHMS2Decimal(-51, 30, 0), 1e-12);
    }

    @Test
    public void bearingAndItsCompassWord() {
        assertEquals(0, CommonTasks.BearingBetweenTwoPoints(52, 4, 53, 4), 1e-9);
        assertEquals(90, CommonTasks.BearingBetweenTwoPoints(0, 4, 0, 5), 1e-9);
        assertEquals(180, CommonTasks.BearingBetweenTwoPoints(52, 4, 51, 4), 1e-9);
        assertEquals(270, CommonTasks.BearingBetweenTwoPoints(0, 4, 0, 3), 1e-9);

        // 350/45 ≈ 7.78 rounds to 8, and % 8 wraps that to North. 22/45 rounds down and 23/45
        // rounds up. -90 and 540 are first normalised to 270 and 180.
        assertEquals("North", CommonTasks.DirectionRoughString(350));
        assertEquals("North", CommonTasks.DirectionRoughString(22));
        assertEquals("North-East", CommonTasks.DirectionRoughString(23));
        assertEquals("South-West", CommonTasks.DirectionRoughString(225));
        assertEquals("West", CommonTasks.DirectionRoughString(-90));
        assertEquals("South", CommonTasks.DirectionRoughString(540));
    }
}

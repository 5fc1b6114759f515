// Stand-in for achartengine (not served here): only what the app calls, drawn plainly.
package org.achartengine.chart;

public enum PointStyle {
    POINT, CIRCLE, DIAMOND
}

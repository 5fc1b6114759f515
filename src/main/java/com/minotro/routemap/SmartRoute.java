package com.minotro.routemap;

import java.util.ArrayList;

/**
 * The route the app works on: every point along it, in order.
 */
public class SmartRoute {
    public ArrayList<ActivePoint> allpointsonroute = new ArrayList<ActivePoint>();
}

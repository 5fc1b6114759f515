/*
 * Serializable holder for a location's coordinates, GMT offset, sunrise, sunset, country and
 * current time, plus an error flag.
 */
package com.minotro.routemap;

import java.io.Serializable;

public class TimeZone implements Serializable {
    public double lat = 0;
    public double lng = 0;
    public double GMToffset = 0;
    /**
     * The string fields start empty rather than null.
     */
    public String sunset = "";
    public String sunrise = "";
    public String CountryName = "";
    public String CountryCode = "";
    public String CurrentTime = "";
    public boolean contains_errors = false;
}

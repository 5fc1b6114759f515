/*
 * Serializable data holder with public fields for two coordinates, an offset, five strings and an
 * error flag, and no behaviour of its own.
 */
package com.minotro.routemap;

import java.io.Serializable;

public class CountryAndTime implements Serializable{

    public double lat = 0;
    public double lng = 0;

    public double GMToffset = 0;

    public String sunset = "";
    public String sunrise = "";
    public String CountryName = "";
    public String CountryCode = "";
    public String CurrentTime = "";

    public boolean contains_errors = false;

}

package com.minotro.routemap;

/**
 * The functions available on this device; the street view panel only names it as a field's type.
 */
public class AvailableFunctionality {
}

/*
 * Serializable holder for a list of places, their type, a store flag and a follow-up action.
 */
package com.minotro.routemap;

import java.io.Serializable;
import java.util.ArrayList;

public class PlacesDetailRequest implements Serializable
{
    public ArrayList<Place> places = new ArrayList<Place>();
    MainActivity.PlaceType type;
    boolean store_in_db = false;
    public String post_action = "";
}

package com.minotro.routemap;

import java.io.Serializable;

/**
 * The answer of a search screen, handed back as the activity result (extra search_response).
 */
public class SearchRequestResponse implements Serializable {
    public MainActivity.SearchType searchtype;
    public double latitude = 0;
    public double longitude = 0;
}

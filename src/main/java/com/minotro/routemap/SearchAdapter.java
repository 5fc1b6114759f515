package com.minotro.routemap;

/**
 * Adapter for search results; the coordinate screen only names it as a field's type.
 */
public class SearchAdapter {
}

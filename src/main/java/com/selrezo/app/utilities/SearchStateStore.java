package com.selrezo.app.utilities;

import com.selrezo.app.models.PropertySearchData;

/**
 * Holds the search that a filter screen submitted last.
 */
public final class SearchStateStore {

    private static PropertySearchData state;

    private SearchStateStore() {
    }

    public static synchronized void saveState(PropertySearchData searchData) {
        state = searchData;
    }
}

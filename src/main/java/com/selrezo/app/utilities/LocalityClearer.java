/*
 * Resets the selected map locality on the given search data to null.
 */
package com.selrezo.app.utilities;

import com.selrezo.app.models.PropertySearchData;

public class LocalityClearer {
    public static void clearSelectedLocality(PropertySearchData propertySearchData) {
        propertySearchData.setSelectedLocalityInMap(null);
    }
}

/*
 * Turns AppController's numeric listingType into a PropertyCategory for code that works with
 * categories.
 */
package com.selrezo.app.utilities

import app.model.PropertyCategory
import com.selrezo.app.AppController

object PropertyTypeMapper {
    /**
     * Maps codes 201 to 207 in listingType to a category, and any other value falls back to RENT.
     */
    fun getPropertyType(): PropertyCategory{
        // Checked one code at a time, so listingType 205 gives COMMERCIAL_RENT. Both 201 and any
        // unmatched value give RENT.
        return if (AppController.getInstance().listingType == 202) PropertyCategory.BUY
        else if (AppController.getInstance().listingType == 201) PropertyCategory.RENT
        else if (AppController.getInstance().listingType == 203) PropertyCategory.PG
        else if (AppController.getInstance().listingType == 204) PropertyCategory.FLATMATE
        else if (AppController.getInstance().listingType == 205) PropertyCategory.COMMERCIAL_RENT
        else if (AppController.getInstance().listingType == 206) PropertyCategory.COMMERCIAL_SALE
        else if (AppController.getInstance().listingType == 207) PropertyCategory.PLOT
        else PropertyCategory.RENT
    }
}

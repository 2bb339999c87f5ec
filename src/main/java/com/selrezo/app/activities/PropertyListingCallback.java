package com.selrezo.app.activities;

/**
 * Callback that receives a {@link PropertyListingActivity} reference.
 */
public interface PropertyListingCallback {
    /**
     * @param propertyListingActivity Property Listing Activity reference.
     */
    public void injectPropertyListingActivity(PropertyListingActivity propertyListingActivity);
}

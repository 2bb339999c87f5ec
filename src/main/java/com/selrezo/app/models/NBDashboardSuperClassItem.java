/*
 * Shared contract for items that report an int property type.
 */
package com.selrezo.app.models;

public interface NBDashboardSuperClassItem {
    int getProperty_type();
}

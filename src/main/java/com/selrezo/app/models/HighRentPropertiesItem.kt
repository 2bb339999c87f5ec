/*
 * Groups high-rent property items with a fixed name and mutable position counters.
 */
package com.selrezo.app.models

class HighRentPropertiesItem(val propertyItems : List<HighRentPropertyItem>){
    val name: String = "high_rent_carousel"
    var pageNumber: Int = 0
    var serialNumber: Int  = 0
}

/*
 * Holds a place's id and name along with its latitude and longitude.
 */
package com.selrezo.app.models

data class PlaceDetail(val id: String,val latitude: Double, val longitude: Double, val name: String)

/*
 * Property summary for a calling alert; every field is a nullable string except the required owner
 * flag.
 */
package com.selrezo.app.models

data class CallingAlertPropertyDetails(
    val formattedPrice: String?,
    val furnishing: String?,
    val id: String?,
    val size: String?,
    val thumbnailImage: String?,
    val title: String?,
    val type: String?,
    val owner: Boolean,
    val subHeading: String?
)

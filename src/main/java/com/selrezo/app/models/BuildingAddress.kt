package com.selrezo.app.models

import androidx.annotation.Keep

/**
 * A building's address: the complete text when known, else its locality and city.
 */
@Keep
class BuildingAddress(
    val completeAddress: String?,
    val locality: String?,
    val city: String?
)

package com.selrezo.app.utilities.search.filter.model

/**
 * The room types ticked on the filter screen: 1 RK, 1 to 4 BHK and 4+ BHK.
 */
data class BhkSelection(
    val rk1: Boolean,
    val bhk1: Boolean,
    val bhk2: Boolean,
    val bhk3: Boolean,
    val bhk4: Boolean,
    val bhk4Plus: Boolean
)

/*
 * Holds one nullable size; @Keep stops code shrinking from removing or renaming it.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
data class FloorPlanData(
    val size: Int?
)

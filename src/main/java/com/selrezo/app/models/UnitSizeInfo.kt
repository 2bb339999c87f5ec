/*
 * Nullable minimum and maximum unit sizes, with no ordering enforced between them.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
class UnitSizeInfo(
    val minUnitSize: Int?,
    val maxUnitSize: Int?
)

/*
 * Holds bhk strings, ProjectSize, UnitSizeInfo and area, and every one of them may be null.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
class SocietyBHkTypes(
    val bhk: List<String>?,
    val projectSize: ProjectSize?,
    val unitSizeInfo: UnitSizeInfo?,
    val area:Int?
)

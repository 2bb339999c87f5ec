/*
 * Pairs a nullable unit count with a nullable area, so either may be absent.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
class ProjectSize (val numOfUnits: Int?, val areaMap : ProjectArea?)

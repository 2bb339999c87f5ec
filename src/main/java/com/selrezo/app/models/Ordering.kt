/*
 * Holds three nullable Int fields, each defaulting to zero rather than null.
 */
package com.selrezo.app.models

data class Ordering(
        var BUY: Int? = 0,
        var RENT: Int? = 0,
        var COMMERCIAL: Int? = 0
)

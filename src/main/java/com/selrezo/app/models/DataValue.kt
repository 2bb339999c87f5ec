/*
 * Pairs a value with its display text. The no-argument constructor sets both to empty strings
 * rather than null.
 */
package com.selrezo.app.models

data class DataValue(var value:String?=null,var display_value: String?=null){
    constructor():this("","")
}

/*
 * Event parameters holding a list of CallingCardGAList entries, empty by default.
 */
package com.selrezo.app.models

import java.util.ArrayList

data class CallingCardEventParams(
    val callingCardGAList : ArrayList<CallingCardGAList> = arrayListOf()
)

/*
 * Callback for a tapped ad service tile, given its view data and adapter position.
 */
package com.selrezo.app.adapters

import com.selrezo.app.models.DynamicAdServiceViewData

interface OnServiceClickListener {
    fun onServiceClick(redirectionUrl: DynamicAdServiceViewData, position: Int)
}

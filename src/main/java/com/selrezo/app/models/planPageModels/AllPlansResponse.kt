/*
 * Response envelope holding status fields and a plan list; every property defaults to null.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class AllPlansResponse (
    var status : Int ?= null,
    var statusCode : Int ?= null,
    var message : String ?= null,
    var otherParams : OtherParams ?= null,
    var data : List<PlanModel> ?= null,
)

/*
 * Payment-order fields from a JSON response, all nullable and mutable; client_orderid and
 * clientOrderId are separate properties read from separate keys.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ClientParams(
        public var nbpayOrderId: String?,
        public var nbPaymentId: String?,
        public var redirectUrl: String?,
    public var client_orderid: String?,
        public var pg: String?,
        public var clientOrderId: String?,
        public var mid: String?,
    public var displayStatus: String?,
        public var status: String?
)

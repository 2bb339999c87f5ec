/*
 * Pairs a deeplink base URL with its query parameters; the no-argument constructor leaves both
 * empty.
 */
package com.selrezo.app.models

class HybridDeeplinkConstraint {
    var baseUrl: String = ""
    var queryParams: String = ""

    constructor()

    constructor(baseUrl: String, queryParams: String) {
        this.baseUrl = baseUrl
        this.queryParams = queryParams
    }
}

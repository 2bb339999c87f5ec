/*
 * Holds one property's display fields, all mutable, and implements Serializable so instances can
 * be serialized.
 */
package com.selrezo.app.models

import java.io.Serializable

data class HighRentPropertyItem(
    var id: String,
    var imageUrl: String,
    var detailUrl: String,
    var title: String,
    var shortlisted: Boolean,
    var price: String
): Serializable

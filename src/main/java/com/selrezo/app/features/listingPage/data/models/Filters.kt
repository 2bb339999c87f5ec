/*
 * An empty class with no fields, kept from removal by code shrinking.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
class Filters

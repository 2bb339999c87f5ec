/*
 * Carries nullable request fields such as user, rent bounds, unsubscribe flag and locality; being
 * a plain class, it gets no generated equals or copy.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
class InstantContactApiRequest(
    val userId: String?,
    val bhkType: String?,
    val minRent: Int?,
    val unSubscribe: Boolean?,
    val maxRent: Int?,
    val productType: String?,
    val localityId: String?,
    val localityName: String?,
    val city: String?
)

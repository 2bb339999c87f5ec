/*
 * Three jacket opening modes, stored by constant name inside PromotionData parcels.
 */
package com.selrezo.app.generic_nudge.promotions.data

enum class JacketOpenType
{
    INSTANT,
    SCROLL_DELAY,
    TIME_DELAY
}

/*
 * Lists five constants that carry nothing beyond their name and ordinal.
 */
package app.model

enum class ActivityRoute {
    NBPostPropertyDetailStep1,
    NBSearchPropertyActivity,
    HybridGenericActivity,
    BuyerPlansActivity,
    NbMyPlanActivity
}

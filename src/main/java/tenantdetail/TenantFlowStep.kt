/*
 * Names the two steps of the tenant flow, TENENT_TYPE and TENENT_DETAIL.
 */
package tenantdetail

enum class TenantFlowStep {
    TENENT_TYPE,
    TENENT_DETAIL
}

/*
 * Holds the endpoint URLs for plan listing and plan payment and hands them out through companion
 * getters. Each URL is ApiUrls.baseUrl with a fixed path and query appended. The strings are built
 * once, when the companion object is first initialised, so they keep whatever base URL was set at
 * that moment. The four commercial listing URLs share one endpoint and differ only in their
 * seekerType and nbFr values.
 */
package com.selrezo.app.newnobroker.planpages

import com.selrezo.app.utilities.ApiUrls
import javax.inject.Singleton

@Singleton
class PlanPageUrls {

    companion object {
        //tenant
        private val tenantPlansUrlV3 =
            ApiUrls.baseUrl + "api/v3/plan_payment/tenant/plans?showAssure=true&nbFr=Home_page"
        private val commercialTenantPlansUrl =
            ApiUrls.baseUrl + "api/v1/commercial/plans/get?seekerType=tenant&nbFr=tenant_page"

        //owner
        private val ownerPlansUrl =
            ApiUrls.baseUrl + "api/v2/plan_payment/owner/plans?nbFr=Home_page"
        private val commercialOwnerPlansUrl =
            ApiUrls.baseUrl + "api/v1/commercial/plans/get?seekerType=owner&nbFr=owner_page"

        //buyer
        private val buyerPlansUrl =
            ApiUrls.baseUrl + "api/v2/plan_payment/buyer/plans/?showAssure=true&nbFr=Home_page"
        private val commercialBuyerPlansUrl =
            ApiUrls.baseUrl + "api/v1/commercial/plans/get?seekerType=buyer&nbFr=buyer_page"

        //seller
        private val sellerPlansUrl =
            ApiUrls.baseUrl + "api/v1/plan_payment/seller/plans?nbFr=Home_page"
        private val commercialSellerPlansUrl =
            ApiUrls.baseUrl + "api/v1/commercial/plans/get?seekerType=seller&nbFr=seller_page"

        /**
         * %1s is a String.format placeholder for one path segment; formatting with "owner" gives
         * baseUrl + "api/v1/plan_payment/owner/initiate".
         */
        private val initiatePlanUrl =
            ApiUrls.baseUrl + "api/v1/plan_payment/%1s/initiate"
        private val upgradePlanUrl =
            ApiUrls.baseUrl + "api/v1/plan_payment/%1s/upgrade/initiate"
        private val commercialInitiatePlanUrl =
            ApiUrls.baseUrl + "api/v1/commercial/plans/initiate"

         fun getCommercialBuyerPlansUrl(): String {
             return commercialBuyerPlansUrl
         }

         fun getCommercialOwnerPlansUrl(): String {
             return commercialOwnerPlansUrl
         }

         fun getCommercialSellerPlansUrl(): String {
             return commercialSellerPlansUrl
         }

         fun getCommercialTenantPlansUrl(): String {
             return commercialTenantPlansUrl
         }

         fun getBuyerPlansUrl(): String {
             return buyerPlansUrl
         }

         fun getOwnerPlansUrl(): String {
             return ownerPlansUrl
         }

         /**
          * The URL is returned unformatted, so the caller must fill in the %1s segment before
          * using it.
          */
         fun getInitiatePlanUrl(): String {
             return initiatePlanUrl
         }

         fun getUpgradePlanUrl(): String {
             return upgradePlanUrl
         }

         fun getSellerPlansUrl(): String {
             return sellerPlansUrl
         }

         /**
          * Tenant is the only role whose plans come from the v3 endpoint.
          */
         fun getTenantPlansUrl(): String {
             return  tenantPlansUrlV3
         }
    }


}

/*
 * A stateless function object; each call returns the plan page configuration from
 * AppUtilities2.loadPlanPageConfig.
 */
package com.selrezo.app.newnobroker.planpages

import com.selrezo.app.models.PlanPageConfig
import com.selrezo.app.utilities.AppUtilities2

internal object PlanPageConfigLoader : () -> PlanPageConfig {
    override fun invoke(): PlanPageConfig {
        return AppUtilities2.loadPlanPageConfig()
    }
}

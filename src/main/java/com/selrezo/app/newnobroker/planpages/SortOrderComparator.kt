/*
 * Orders PlanModel items by ascending sort_order; compareValues ranks a null value before any
 * non-null one.
 */
package com.selrezo.app.newnobroker.planpages

import com.selrezo.app.models.planPageModels.PlanModel

class SortOrderComparator : Comparator<PlanModel> {
    override fun compare(o1: PlanModel, o2: PlanModel): Int {
        return compareValues(o1.sort_order, o2.sort_order)
    }
}

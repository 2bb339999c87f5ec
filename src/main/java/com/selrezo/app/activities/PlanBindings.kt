/*
 * Data binding adapters for the plan page. They strike through text, show or hide a web view,
 * attach the plan and benefits lists, and format plan dates. They also pick which plan row
 * PlanPageViewModel marks as selected from the user's current plan. Plan clicks go to selectPlan,
 * and the chosen index goes to postSelectedIndex.
 */
package com.selrezo.app.activities

import android.graphics.Paint
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.adapters.BenefitsAdapter
import com.selrezo.app.adapters.PlanAdapter2
import com.selrezo.app.models.planPageModels.CurrentPlan
import com.selrezo.app.models.planPageModels.CurrentRentPlan
import com.selrezo.app.models.planPageModels.PlanDataForUi
import com.selrezo.app.models.planPageModels.PlanModel
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@BindingAdapter("strikeThroughEnabled")
fun TextView.setStrikeThrough(strikeThrough:Boolean){
    // Only ever adds the flag; passing false leaves the current paint flags as they are.
    if(strikeThrough){
        this.paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

}

@BindingAdapter("loadUrl")
fun loadUrl(view: WebView, url : String?){
    // A null URL hides the view; any other value shows it and loads that URL.
    if (url!=null){
        view.visibility = View.VISIBLE
        view.loadUrl(url)
        view.settings.javaScriptEnabled = true
    }else{
        view.visibility= View.GONE
    }

}

@BindingAdapter("app:planPageViewModel","app:planList","app:currentPlan","app:planType")
fun setPlanAdapter(
    view: RecyclerView,
    planPageViewModel: PlanPageViewModel,
    plans: List<PlanModel>?,
    currentPlan : CurrentPlan?,
    type : String?,

) {
    val list = plans
    // When the list is null, whatever adapter was set before stays attached.
    if (list != null) {
        view.adapter =
            PlanAdapter2(list, currentPlan,type) { item ->
                planPageViewModel.selectPlan(item)
            }
    }
}

@BindingAdapter("currentSubPlan2","currentDateType3")
fun setPlanDate(view: TextView, currentSubPlan :CurrentRentPlan?,date : String) {
    // The date key picks the field by case-insensitive substring: "Expiry" selects expiryDate,
    // "Purchased" selects purchasedDate, and anything else shows "-". Stored values are parsed as
    // epoch milliseconds, so "0" formats as 01/01/1970 in UTC. A null date field leaves the text
    // null.
    val text = if (currentSubPlan != null) {
        if (date.contains("exp", true)){
            currentSubPlan.expiryDate?.let {
                SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    .format(Date(it.toLong()))
            }
        }else if (date.contains("purchase",true)) {
            currentSubPlan.purchasedDate?.let {
                SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    .format(Date(it.toLong()))
            }
        }else {
            "-"
        }
    } else {
        "-"
    }
    view.text = text
}


@BindingAdapter("data")
fun setVisibility2(
    view: RecyclerView,
    @Suppress("UNUSED_PARAMETER") bool: Boolean
) {
    // The bound flag is ignored; each binding installs a fresh, empty adapter with stable IDs.
    val adapter = BenefitsAdapter(emptyList())
    adapter.setHasStableIds(true)
    view.adapter = adapter
}
@BindingAdapter("app:planPageViewModel","app:planDataForUi","app:planType")
fun updatePlanVisibility(
    view: View,
    planPageViewModel: PlanPageViewModel,
    planDataForUi: PlanDataForUi?,
    type: String
) {
    // Unrecognised types yield null, which leads to the hidden, "RELAX" branch below.
    val currentPlan = when (type) {
        "SELLER" -> planDataForUi?.currentPlan?.current_seller_plan
        "TENANT" -> planDataForUi?.currentPlan?.current_rent_plan
        "BUYER" -> planDataForUi?.currentPlan?.current_buy_plan
        "OWNER" -> planDataForUi?.currentPlan?.current_owner_plan
        else -> null
    }

    // Fallback: if OWNER has no plan, use Rent plan
    val effectivePlan =
        currentPlan ?: if (type == "OWNER") {
            planDataForUi?.currentPlan?.current_rent_plan
        } else null

    val planList = planDataForUi?.plans

    // Each plan whose plan_id equals the current plan's id makes the view visible and posts its
    // index. If nothing matches, visibility is not changed.
    if (effectivePlan != null && planList != null) {
        for ((index, plan) in planList.withIndex()) {
            if (plan.plan_id == effectivePlan.plan?.id) {
                view.visibility = View.VISIBLE
                planPageViewModel.postSelectedIndex(index)
            }
        }
    } else {
        // With no current plan or no list, the view is hidden and every index whose plan_id
        // contains "RELAX" is posted in order. For ids [A, RELAX_1, RELAX_2], index 1 is posted,
        // then 2.
        view.visibility = View.GONE
        planList?.let { plans ->
            for (index in plans.indices) {
                if (plans[index].plan_id.contains("RELAX")) {
                    planPageViewModel.postSelectedIndex(index)
                }
            }
        }
    }
}

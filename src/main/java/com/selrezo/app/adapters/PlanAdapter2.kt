/*
 * Lists plans as data-bound rows, keeps at most one marked selected through clicks, and reports
 * the chosen position through onItemClicked. Each row also binds the user's current plan for the
 * given type, taken from CurrentPlan.
 */
package com.selrezo.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PlanItemBinding2
import com.selrezo.app.models.planPageModels.CurrentPlan
import com.selrezo.app.models.planPageModels.CurrentRentPlan
import com.selrezo.app.models.planPageModels.PlanModel

class PlanAdapter2(
    private val plans: List<PlanModel?>,
    private val currentPlan: CurrentPlan?,
    private val type: String?,
    private val onItemClicked: (Int) -> Unit
) :
    RecyclerView.Adapter<PlanAdapter2.PlanViewHolder>() {
    /**
     * Index of the plan last chosen by a click or by selectPlan; -1 means none yet.
     */
    private var selectedPosition = -1

    override fun getItemCount(): Int {
        return plans.size
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        holder.bindPlan(plans, position, currentPlan, type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        return PlanViewHolder(
            PlanItemBinding2.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * Selects a plan from code: it reports the position through onItemClicked, sets the plan's
     * flag, records the position, and redraws only that row.
     */
    fun selectPlan(position: Int) {
        onItemClicked.invoke(position)
        plans[position]?.selected = true
        selectedPosition = position
        notifyItemChanged(position)
    }

    inner class PlanViewHolder(private val binding: PlanItemBinding2) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        fun bindPlan(
            plans: List<PlanModel?>,
            position: Int,
            currentPlan: CurrentPlan?,
            type: String?
        ) {
            if (plans[position] != null) binding.setPlanModel(plans[position])

            if (type != null) binding.setTitle(type)

            if (currentPlan != null) {
                var currentRentPlan: CurrentRentPlan? = null
                // An OWNER with no owner plan falls back to the rent plan. Otherwise the type
                // picks the plan, and a null or unknown type leaves it null. Example: TENANT binds
                // current_rent_plan.
                if (type == "OWNER" && currentPlan.current_owner_plan == null) {
                    currentRentPlan = currentPlan.current_rent_plan
                } else {
                    when (type) {
                        "SELLER" -> currentRentPlan = currentPlan.current_seller_plan
                        "TENANT" -> currentRentPlan = currentPlan.current_rent_plan
                        "BUYER" -> currentRentPlan = currentPlan.current_buy_plan
                        "OWNER" -> currentRentPlan = currentPlan.current_owner_plan
                    }
                }

                binding.setCurrentRentPlan(currentRentPlan)
                // The selected variable receives currentPlan.inactive; when currentPlan is null,
                // neither binding is set.
                binding.setSelected(currentPlan.inactive)
            }

            binding.getRoot().setOnClickListener {
                // Clicks on a null or already selected plan do nothing. Otherwise the old
                // selection is cleared if selectedPosition is in range, the new one is marked, and
                // every row is redrawn so the old and new rows both update. Example: choosing row
                // 2 after row 0 unsets plan 0 and sets plan 2.
                if (plans[position] != null && (!plans[position]!!.selected)
                ) {
                    onItemClicked.invoke(position)
                    if (selectedPosition > -1 && selectedPosition < plans.size) {
                        val planModel: PlanModel? = plans[selectedPosition]
                        planModel?.selected = false
                    }

                    val planModel: PlanModel? = plans[position]
                    planModel?.selected = true
                    selectedPosition = position

                    this@PlanAdapter2.notifyDataSetChanged()
                }
            }
        }
    }
}

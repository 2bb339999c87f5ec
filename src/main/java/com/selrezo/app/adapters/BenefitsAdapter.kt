/*
 * Shows a list of Benefit entries in a RecyclerView, one data-bound row each. onCreateViewHolder
 * inflates a BenefitItemBinding for a row, onBindViewHolder passes the entry at that position to
 * the holder, and setBenefits replaces the list and rebinds every row.
 */
package com.selrezo.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.databinding.BenefitItemBinding
import com.selrezo.app.models.planPageModels.Benefit

class BenefitsAdapter(private var benefits: List<Benefit>) :
    RecyclerView.Adapter<BenefitsAdapter.BenefitViewHolder>() {

    class BenefitViewHolder(private val itemsBinding: BenefitItemBinding) :
        RecyclerView.ViewHolder(itemsBinding.root) {

        fun bind(benefit: Benefit?) {
            // A null benefit leaves the binding's previous values in place, so a reused row would
            // keep its old content.
            if (benefit != null) {
                itemsBinding.setBenefit(benefit)
            }
        }
    }

    override fun getItemCount(): Int {
        return benefits.size
    }

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        holder.bind(benefits[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        val itemsBinding = BenefitItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BenefitViewHolder(itemsBinding)
    }

    fun setBenefits(benefits: List<Benefit>) {
        this.benefits = benefits
        notifyDataSetChanged() // Notify RecyclerView to update
    }
}

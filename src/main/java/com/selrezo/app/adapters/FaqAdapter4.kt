/*
 * Shows a possibly null list of Faq items in a RecyclerView, inflating a FaqBaseBinding per row
 * and passing the row its Faq, its position and the click listener through data-binding variables.
 * The listener is stored as the binding's viewModel, which is the name the layout reads it under.
 */
package com.selrezo.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.models.planPageModels.Faq
import app.binding.views.ItemClickListener
import app.databinding.FaqBaseBinding

class FaqAdapter4(
    private val faqs: List<Faq>?,
    private val onItemClick: ItemClickListener
) : RecyclerView.Adapter<FaqAdapter4.FaqViewHolder>() {

    override fun getItemCount(): Int {
        // A null list reports zero rows, so onBindViewHolder never indexes into a null list.
        return faqs?.size ?: 0
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        holder.bind(faqs?.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val binding =
            FaqBaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FaqViewHolder(binding)
    }

    inner class FaqViewHolder(private val binding: FaqBaseBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(faq: Faq?, position: Int) {
            // A null element skips all three assignments, so a recycled row keeps the values from
            // its earlier bind.
            faq?.let {
                binding.faq = faq
                binding.position = position
                binding.viewModel = onItemClick
            }
        }

    }

}

/*
 * Lists HowItWorksModel steps, alternating between two row layouts: even positions use
 * HowItWorksItem1Binding and odd ones use HowItWorksItem2Binding. getItemViewType picks the layout
 * and onCreateViewHolder inflates it. The holder's bind then gives that binding the model at the
 * position, the position itself and the list size.
 */
package com.selrezo.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import app.databinding.HowItWorksItem1Binding
import app.databinding.HowItWorksItem2Binding
import com.selrezo.app.models.planPageModels.HowItWorksModel

class HowItWorksAdapter(private var questions: List<HowItWorksModel>?) :
    RecyclerView.Adapter<HowItWorksAdapter.HowItWorksViewHolder>() {

    class HowItWorksViewHolder(private val itemsBinding: ViewBinding) :
        RecyclerView.ViewHolder(itemsBinding.root) {

        /**
         * The holder keeps the binding as a plain ViewBinding, so bind checks its concrete type to
         * reach that layout's setters. A null list binds nothing, and getItemCount reports zero
         * rows for it.
         */
        fun bind(questions: List<HowItWorksModel>?, position: Int) {
            if (questions != null) {
                if (itemsBinding is HowItWorksItem1Binding) {
                    itemsBinding.setModel(questions[position])
                    itemsBinding.setPosition(position)
                    itemsBinding.setCount(questions.size)
                }
                if (itemsBinding is HowItWorksItem2Binding) {
                    itemsBinding.setModel(questions[position])
                    itemsBinding.setPosition(position)
                    itemsBinding.setCount(questions.size)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return questions?.size ?: 0
    }

    /**
     * Example: positions 0, 2 and 4 get type 0, and positions 1 and 3 get type 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (position % 2 == 0) {
            return 0
        }
        return 1
    }

    override fun onBindViewHolder(holder: HowItWorksViewHolder, position: Int) {
        holder.bind(questions, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HowItWorksViewHolder {
        return if (viewType == 0) {
            val itemsBinding = HowItWorksItem1Binding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            HowItWorksViewHolder(itemsBinding)
        } else {
            val itemsBinding = HowItWorksItem2Binding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            HowItWorksViewHolder(itemsBinding)
        }
    }
}

/*
 * Shows a fixed list of testimonials as cards. onCreateViewHolder inflates the generated
 * CardItemBinding2 binding, and each ReviewViewHolder writes the review's data text into the title
 * view and loads its image URL into the left image through Glide. The adapter keeps the list as
 * given and exposes no way to replace it.
 */
package com.selrezo.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.databinding.CardItemBinding2

import com.bumptech.glide.Glide
import com.selrezo.app.models.planPageModels.TestimonialData

class TestimonialAdapter(private val reviews: List<TestimonialData>) :
    RecyclerView.Adapter<TestimonialAdapter.ReviewViewHolder>() {

    override fun getItemCount(): Int = reviews.size

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        val review = reviews[position]
        holder.bind(review)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
        val binding = CardItemBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReviewViewHolder(binding)
    }

    class ReviewViewHolder(private val binding: CardItemBinding2) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(review: TestimonialData) {
            binding.titleView.text = review.data
            // Glide loads the image asynchronously, scoped to the card's context.
            Glide.with(binding.root.context)
                .load(review.image_url)
                .into(binding.leftImageView)
        }
    }
}

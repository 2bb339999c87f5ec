/*
 * Shows similar or nearby properties as cards and reports taps through onClickFun. Each card has a
 * title, an image and price lines chosen by property type. onBindViewHolder first hides the
 * detail, arrow, subtitle and price views, then turns on the ones the property type uses, so a
 * recycled card doesn't keep lines from a previous property. The whole card and its logo view both
 * call onClickFun with the property and the tapped view.
 */
package com.selrezo.app.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selrezo.app.AppController
import com.selrezo.app.R
import app.databinding.HomeCardBinding
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.SimilarNearByProperties
import com.selrezo.app.utilities.formatNumericString

import java.util.Locale

class SimilarPropertiesAdapter2(
    private val similarProperties: List<SimilarNearByProperties>,
    private val onClickFun: (similarNearByProperties: SimilarNearByProperties, v: View) -> Unit
) : RecyclerView.Adapter<SimilarPropertiesAdapter2.SimilarPropertyViewHolder>() {

    /**
     * Shared by onCreateViewHolder and onBindViewHolder. Each sets it before use, so it points to
     * whichever holder was last created or bound.
     */
    private lateinit var binding: HomeCardBinding

    class SimilarPropertyViewHolder(val binding: HomeCardBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = similarProperties.size

    override fun onBindViewHolder(holder: SimilarPropertyViewHolder, position: Int) {
        val similarProperty = similarProperties[position]

        // Bind into this holder's views rather than the most recently inflated ones
        binding = holder.binding

        holder.binding.footerText.maxLines = 1
        holder.binding.footerText.text = similarProperty.propertyTitle

        // Holders are reused, so hide the views that only some property types show
        binding.detailView.text = ""
        binding.detailView.visibility = View.GONE
        binding.arrowIcon.visibility = View.GONE
        binding.subtitleView.visibility = View.GONE
        binding.priceView.visibility = View.GONE

        // The type is lowercased with Locale.ROOT and compared to each ProductType's toString(). A
        // type that matches no branch leaves all of the optional lines hidden.
        val propertyType = similarProperty.propertyType.lowercase(Locale.ROOT)

        val isRent = propertyType == PropertyItem.ProductType.RENT.toString() ||
                propertyType == PropertyItem.ProductType.FLATMATE.toString()

        if (isRent) {
            // forLease must be exactly true to show the lease label. False or null shows the
            // formatted rent instead.
            binding.badgeView.text = if (similarProperty.forLease == true)
                AppController.getInstance().getString(R.string.for_lease)
            else
                similarProperty.rent.toString().formatNumericString()

            binding.detailView.visibility = View.VISIBLE
            // With maintenance included, the detail line reads "+ " followed by the formatted
            // maintenanceAmount. Otherwise its text stays empty and the arrow icon shows in its
            // place.
            if (similarProperty.maintenanceIncluded)
                binding.detailView.text = "+ ${similarProperty.maintenanceAmount.toString().formatNumericString()}"
            else
                binding.arrowIcon.visibility = View.VISIBLE

            // The deposit line shows only when forLease is exactly false, so a null flag hides it.
            if (similarProperty.forLease == false) {
                binding.subtitleView.visibility = View.VISIBLE
                binding.subtitleView.text = "+ ${similarProperty.deposit.toString().formatNumericString()}"
            }
        } else if (propertyType == PropertyItem.ProductType.BUY.toString()) {
            // The EMI line appears only for a non-empty defaultEmi, and the also block makes it
            // visible once its text is set.
            if (!similarProperty.defaultEmi.isNullOrEmpty())
                binding.priceView.text =
                    "| EMI: ${similarProperty.defaultEmi}".also {
                        binding.priceView.visibility = View.VISIBLE
                    }
            binding.badgeView.text = similarProperty.price.toString().formatNumericString()
        } else if (propertyType == PropertyItem.ProductType.PG.toString()) {
            binding.badgeView.text = similarProperty.minRent.toString().formatNumericString()
            binding.subtitleView.text =
                "+ ${similarProperty.minDeposit.toString().formatNumericString()}".also {
                    binding.subtitleView.visibility = View.VISIBLE
                }
        } else if (propertyType == PropertyItem.ProductType.PLOT.toString()) {
            binding.badgeView.text = similarProperty.price.toString().formatNumericString()
        } else if (propertyType == PropertyItem.ProductType.COMMERCIAL_BUY.toString() ||
            propertyType == PropertyItem.ProductType.COMMERCIAL_SALE.toString()
        ) {
            if (!similarProperty.defaultEmi.isNullOrEmpty())
                binding.priceView.text =
                    "| EMI: ${similarProperty.defaultEmi}".also {
                        binding.priceView.visibility = View.VISIBLE
                    }
            binding.badgeView.text = similarProperty.price.toString().formatNumericString()
        } else if (propertyType == PropertyItem.ProductType.COMMERCIAL_RENT.toString()) {
            binding.badgeView.text = similarProperty.rent.toString().formatNumericString()
            binding.detailView.visibility = View.VISIBLE
            if (similarProperty.maintenanceIncluded)
                binding.detailView.text = "+ ${similarProperty.maintenanceAmount.toString().formatNumericString()}"
            else
                binding.arrowIcon.visibility = View.VISIBLE

            binding.subtitleView.visibility = View.VISIBLE
            binding.subtitleView.text = "+ ${similarProperty.deposit.toString().formatNumericString()}"
        }
        // A null or empty thumbnail clears any pending or shown Glide image, so a recycled card
        // doesn't show a previous property's picture.
        if (!TextUtils.isEmpty(similarProperty.thumbnailImage)) {
            Glide.with(holder.binding.imageView).load(similarProperty.thumbnailImage).into(holder.binding.imageView)
        } else {
            Glide.with(holder.binding.imageView).clear(holder.binding.imageView)
        }

        // Set the click listeners for both the card and the logo view
        holder.binding.root.setOnClickListener { view -> handleCardClick(similarProperty, view) }
        // Both listeners pass the tapped view, which lets onClickFun tell card taps from logo
        // taps.
        holder.binding.logoView.setOnClickListener { view -> handleSecondaryClick(similarProperty, view) }
    }

    private fun handleCardClick(similarProperty: SimilarNearByProperties, view: View) {
        onClickFun(similarProperty, view)

    }

    private fun handleSecondaryClick(similarProperty: SimilarNearByProperties, view: View) {
        onClickFun(similarProperty, view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimilarPropertyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        binding = HomeCardBinding.inflate(inflater, parent, false)
        return SimilarPropertyViewHolder(binding)
    }
}

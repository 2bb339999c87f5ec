/*
 * Renders a list of service cards, each with a title, an optional "new" badge and an icon, and
 * routes a tap to the matching service screen. Binding fills the views from a NoBrokerServiceData
 * entry. A card tap goes through openServiceDetail, which first sends an analytics event built
 * from propertyTypeSlug and serviceNameFor, then picks a target by the entry's actionType. Direct
 * actions start an activity or open an agreement, while hybrid and web actions fill placeholders
 * in the service URL and open it either in HybridGenericActivity or in a custom tab. The adapter's
 * single propertyType affects one icon and the tracking slug and tag of every card.
 */
package com.selrezo.app.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBClickNEarnIntroActivity
import com.selrezo.app.activities.NBClickNEarnUploadPhotos
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.NoBrokerServiceData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * The services list is read as given and never replaced, so the item count and positions always
 * follow it, and null entries still count as items.
 */
class ServiceCardAdapter(
    private val activity: Activity,
    private val services: List<NoBrokerServiceData?>,
    private val propertyType: PropertyType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The value drives both the tracking slug and the "DETAIL-BAR-{...}" tag, and COMMERCIAL_RENT
     * and COMMERCIAL_BUY also switch the home-service icon.
     */
    enum class PropertyType { RENT, BUY, COMMERCIAL_RENT, COMMERCIAL_BUY, PLOT }

    inner class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = services.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // A null entry returns before any view is touched, so that row is left with whatever
            // the view already showed.
            val service = services[position] ?: return
            val titleView = holder.itemView.findViewById<TextView>(R.id.service_text)
            val newBadge = holder.itemView.findViewById<TextView>(R.id.sub_text)
            val icon = holder.itemView.findViewById<ImageView>(R.id.service_image)
            val container = holder.itemView.findViewById<ConstraintLayout>(R.id.service_container)

            titleView.text = service.title
            // The badge is reset to GONE on every bind because recycled views keep their last
            // visibility; only isNew turns it back on.
            newBadge.visibility = View.GONE
            if (service.isNew) newBadge.visibility = View.VISIBLE

            // A non-empty iconUrl containing "http" is loaded from the network; any other
            // non-empty value is treated as a local icon name and mapped by iconResourceFor.
            if (service.iconUrl != null && service.iconUrl.isNotEmpty() &&
                (service.iconUrl.contains("http") || service.iconUrl.contains("https"))
            ) {
                // Glide center-crops the image and rounds its corners with a radius of 6 before
                // placing it in the view.
                Glide.with(icon)
                    .setDefaultRequestOptions(RequestOptions())
                    .load(service.iconUrl)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(6)))
                    .into(icon)
            } else if (service.iconUrl != null && service.iconUrl.isNotEmpty()) {
                icon.setImageResource(iconResourceFor(service.iconUrl))
            }

            // The listener captures this bind's service, so a tap opens the entry most recently
            // bound to this view.
            container.setOnClickListener {
                openServiceDetail(service, propertyType)
            }

        } catch (e: Exception) {
            // Any failure while binding is logged and swallowed, which can leave the row only
            // partly filled.
            CrashLogger.logException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.service_item, parent, false)
        return ServiceViewHolder(view)
    }

    /**
     * Maps a local icon name to a drawable; for example "ic_loan" gives R.drawable.ic_loan, and
     * any unlisted name falls back to R.drawable.piant.
     */
    private fun iconResourceFor(iconUrl: String): Int = when (iconUrl) {
        "ic_pay_rent" -> R.drawable.ic_pay_rent
        "ic_rent_furniture" -> R.drawable.ic_rent_furniture
        "ic_home_service" -> {
            // Only the two commercial property types get the commercial interior drawable for
            // "ic_home_service"; RENT, BUY and PLOT get ic_interiors.
            if (propertyType == PropertyType.COMMERCIAL_RENT || propertyType == PropertyType.COMMERCIAL_BUY)
                R.drawable.commercial_interior_design
            else
                R.drawable.ic_interiors
        }
        "ic_cleaning" -> R.drawable.ic_cleaning
        "ic_interior_cost" -> R.drawable.ic_interior_cost
        "ic_moving_cost" -> R.drawable.ic_moving_cost
        "ic_utility_bills" -> R.drawable.ic_utility_bills
        "ic_loan" -> R.drawable.ic_loan
        "ic_legal_service" -> R.drawable.ic_legal_service
        else -> R.drawable.piant
    }

    /**
     * Produces the last segment of the tracking label; for example BUY gives "buy" unless the
     * listing-type check returns first.
     */
    private fun propertyTypeSlug(propertyType: PropertyType): String {
        // When listingType is 203, the slug is "pg" whatever propertyType is.
        if (AppController.getInstance().listingType == 203) return "pg"
        return when (propertyType) {
            PropertyType.RENT -> "rent"
            PropertyType.BUY -> "buy"
            PropertyType.PLOT -> "plot"
            PropertyType.COMMERCIAL_BUY -> "commercial-buy"
            PropertyType.COMMERCIAL_RENT -> "commercial-rent"
        }
    }

    /**
     * Matches the card title exactly, including its embedded line break, so "Estimate\nMoving
     * Cost" gives "PnM"; any other title gives an empty string.
     */
    private fun serviceNameFor(pageDisplayTitle: String): String = when (pageDisplayTitle) {
        "Rent / Buy\nFurniture" -> "Furniture"
        "Pay\nToken or Rent" -> "Pay-Rent"
        "Book\nRenovations" -> "Renovation"
        "Estimate\nInteriors Cost" -> "Interior"
        "Estimate\nMoving Cost" -> "PnM"
        "Cleaning" -> "Cleaning"
        "Pay\nUtility Bills" -> "Pay"
        "Painting" -> "Painting"
        "Check Loan\nEligibility" -> "Loan"
        "Book\nLegal Services" -> "Legal"
        "Create\nAgreement" -> "RentalAgreement"
        else -> ""
    }

    /**
     * Handles DIRECT cards by their action string; any action other than "CLICK_EARN" or
     * "AGREEMENT" does nothing.
     */
    private fun handleServiceAction(context: Activity, service: NoBrokerServiceData, nbfr: String) {
        when (service.action) {
            "CLICK_EARN" -> {
                // The intro screen opens until AppPreferences reports it as shown; after that the
                // tap goes straight to photo upload.
                if (!AppPreferences.isEarnIntroShown()) {
                    context.startActivity(Intent(context, NBClickNEarnIntroActivity::class.java))
                } else {
                    context.startActivity(Intent(context, NBClickNEarnUploadPhotos::class.java))
                }
            }
            "AGREEMENT" -> {
                AppUtilities2.openAgreement(
                    context, "DETAILS_", nbfr, "RentalAgreement", service.url
                )
            }
        }
    }

    private fun openServiceDetail(service: NoBrokerServiceData, propertyType: PropertyType) {
        // String.format fills %s and keeps the braces as literal text, so RENT yields
        // "DETAIL-BAR-{RENT}".
        val nbfr = "DETAIL-BAR-{%s}".format(propertyType.name)
        // The analytics event is sent before any navigation is attempted.
        trackDetailView(propertyType, service.title)
        try {
            CrashLogger.logVerbose("NBFR :", nbfr)
            // Action types other than DIRECT, HYBRID, HYBRID_V2 and WEB fall to the empty branch,
            // so such a tap only sends the event.
            when (service.actionType) {
                NoBrokerServiceData.ActionType.DIRECT -> {
                    handleServiceAction(activity, service, nbfr)
                }
                NoBrokerServiceData.ActionType.HYBRID,
                NoBrokerServiceData.ActionType.HYBRID_V2,
                NoBrokerServiceData.ActionType.WEB -> {
                    val url = buildDetailUrl(service.url, "DETAIL_", nbfr)
                    // Only URLs that isNobrokerUrl accepts and isHybridUrl rejects open in
                    // HybridGenericActivity with the page display title; every other URL goes to a
                    // custom tab.
                    if (AppUtilities2.getInstance().isNobrokerUrl(service.url) &&
                        !AppUtilities2.getInstance().isHybridUrl(service.url)
                    ) {
                        HybridGenericActivity.start(activity, url, service.page_display_title)
                    } else {
                        // The custom-tab call takes no URL argument, so the built URL is stored on
                        // AppController's trustIcon just before it.
                        AppController.getInstance().trustIcon = url
                        AppUtilities2.getInstance().displayChromeCustomTab(activity, 123)
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Called with the card's title; for example "Painting" with COMMERCIAL_RENT sends
     * "Painting-service-commercial-rent", and an unmatched title gives "-service-commercial-rent".
     */
    private fun trackDetailView(propertyType: PropertyType, pageDisplayTitle: String) {
        val slug = propertyTypeSlug(propertyType)
        val serviceName = serviceNameFor(pageDisplayTitle)
        val label = "$serviceName-service-$slug"
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_DETAIL_PAGE, label)
    }

    // Fills the @source and @nbfr placeholders of the service URL.
    fun buildDetailUrl(url: String, source: String, nbfr: String): String =
        url.replace("@source", source).replace("@nbfr", nbfr)
}

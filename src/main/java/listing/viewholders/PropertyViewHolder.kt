/*
 * Binds a property details card. Each bind fills a media list and a nearby-places list with fresh
 * adapters, shows or hides a visit nudge strip based on the first nudge entry, and rotates
 * commute-distance texts in the subtitle. Plain actions from the media list reach the holder's
 * listener as RootClicked, while the nearby-places adapter gets the listener and bundle directly.
 * The text rotation runs in a coroutine scope held by the holder, and that scope is cancelled when
 * a new rotation starts and when the row is recycled.
 */
package listing.viewholders

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import app.binding.BindingListAdapter
import app.binding.BindingViewHolder
import app.databinding.PropertyDetailsBinding
import app.enums.ListingCardEvent
import app.listing.adapter.MediaAdapter
import app.listing.adapter.PhotosAdapter
import app.listing.handlers.NoteActionListener
import app.net.safecall.LayoutProvider
import resources.DrawableLoader
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PropertyViewHolder(
    viewDataBinding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>,
    private val bundle: Bundle? = null
) : BindingViewHolder<PropertyViewData, ListingCardEvent>(viewDataBinding, uiAction) {

    /**
     * Holds the running text rotation. It is replaced on each startTextCarousel call and cancelled
     * in onRecycled, so no loop keeps writing into a reused view.
     */
    private var scope: CoroutineScope? = null

    /**
     * Captured once at construction, before any bind changes it, so bindVisitNudge can restore the
     * layout's own background for nudge types that have no special drawable.
     */
    private val defaultVisitBackground = (viewDataBinding as? PropertyDetailsBinding)?.visitLayout?.background

    override fun onRecycled() {
        scope?.cancel()
        super.onRecycled()
    }

    override fun bind(viewData: PropertyViewData) {
        super.bind(viewData)
        val binding = binding as? PropertyDetailsBinding ?: return
        binding.executePendingBindings()
        // Wraps the holder's listener for the media list. Any plain action from a media tile is
        // reported as RootClicked at this holder's count, so tapping a tile acts like tapping the
        // card.
        val listener = object : NoteActionListener<ListingCardEvent> {
            override fun onUiAction(
                position: Int,
                uiAction: ListingCardEvent,
                viewData: LayoutProvider
            ) {
                super.onUiAction(position, uiAction, viewData)
                this@PropertyViewHolder.actionListener.onUiAction(count, ListingCardEvent.RootClicked, viewData)
            }

            override fun onUiActionWithState(
                position: Int,
                uiAction: ListingCardEvent,
                viewData: LayoutProvider,
                bundle: Bundle?
            ) {
                // Stateful actions are ignored for this list
            }
        }
        viewData.distanceFromCommuteList?.let { startTextCarousel(binding, it) }
        val featureListAdapter = BindingListAdapter(MediaAdapter(), listener)
        val photoListAdapter = BindingListAdapter(PhotosAdapter(), actionListener, bundle)
        binding.featuresList.adapter = featureListAdapter
        featureListAdapter.submitList(viewData.mediaList)
        // When there are no nearby places, the adapter is cleared as well as the label hidden, so
        // a recycled view shows no places left from an earlier property.
        if (!viewData.nearByPlaces.isNullOrEmpty()) {
            binding.parkingText.visibility = View.VISIBLE
            binding.photosList.adapter = photoListAdapter
            photoListAdapter.submitList(viewData.nearByPlaces)
        } else {
            binding.parkingText.visibility = View.GONE
            binding.photosList.adapter = null
        }
        bindVisitNudge(binding, viewData)
    }

    private fun bindVisitNudge(binding: PropertyDetailsBinding, viewData: PropertyViewData) {
        val nudgeData = viewData.nudgeData
        // The strip is hidden for an empty nudge list. It is also hidden for a contacted listing
        // whose first nudge is SCHEDULE_VISIT or OPEN_HOUSE.
        if (nudgeData.isNullOrEmpty() || (viewData.contacted == true && (nudgeData[0]?.type == "SCHEDULE_VISIT" || nudgeData[0]?.type == "OPEN_HOUSE"))) {
            binding.visitLayout.visibility = View.GONE
            return
        }
        if (nudgeData.first()?.type.isNullOrEmpty()) {
            binding.visitLayout.visibility = View.GONE
        } else {
            binding.visitLayout.visibility = View.VISIBLE
            binding.areaText.paintFlags = binding.areaText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // Both visit types share one string, and any other non-empty type gets the report
            // string. The colour is reset to colorPrimaryLight here before OPEN_HOUSE switches it
            // to pink, so a reused card does not keep the pink from an earlier bind.
            val nudgeInfoRes: Int = when {
                nudgeData.first()!!.type == "SCHEDULE_VISIT" -> R.string.get_connected_preferred_by_people_like_you
                nudgeData.first()!!.type == "OPEN_HOUSE" -> R.string.get_connected_preferred_by_people_like_you
                else -> R.string.report_preferred_by_people_like_you
            }
            binding.areaText.text = binding.root.context.getString(nudgeInfoRes)
            binding.areaText.setTextColor(
                ContextCompat.getColor(
                    binding.areaText.context,
                    R.color.colorPrimaryLight
                )
            )
            when (nudgeData.first()?.type) {
                "OPEN_HOUSE" -> {
                    binding.visitLayout.background =
                        DrawableLoader.getDrawable(
                            binding.visitLayout.context,
                            R.drawable.best_value_strip_bg_light
                        )
                    binding.areaText.setTextColor(
                        ContextCompat.getColor(
                            binding.areaText.context,
                            R.color.pink
                        )
                    )
                }

                "SCHEDULE_VISIT" -> {
                    binding.visitLayout.background =
                        DrawableLoader.getDrawable(
                            binding.visitLayout.context,
                            R.drawable.verified_bg
                        )
                }

                else -> binding.visitLayout.background = defaultVisitBackground
            }
        }
    }

    /**
     * Shows texts[0] at once, then every 500 ms moves to the next text and wraps around. With
     * three texts the subtitle runs 0, 1, 2, 0, 1 and so on until the scope is cancelled. The loop
     * runs on the IO dispatcher and switches to Main for each text change.
     */
    private fun startTextCarousel(binding: PropertyDetailsBinding, texts: List<String>) {
        var position = 0
        scope?.cancel()
        scope = CoroutineScope(Dispatchers.IO)
        scope?.launch {
            if (texts.isEmpty()) return@launch
            withContext(Dispatchers.Main) {
                binding.reportSubtitle.text = texts[position]
            }

            while (true) {
                position = if (position == texts.size - 1) 0 else position + 1
                delay(500L)
                if (texts.isEmpty()) return@launch
                withContext(Dispatchers.Main) {
                    binding.reportSubtitle.text = texts[position]
                }
            }
        }
    }
}

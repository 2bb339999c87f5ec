/*
 * Picks the view holder class for a layout resource id, as called from
 * BindingListAdapter.onCreateViewHolder, where the view type is the item's layoutId. The adapter
 * inflates the binding first and hands it over with its action listener and its optional extras
 * bundle. Only some holders take the extras. Any id not listed falls back to a plain
 * BindingViewHolder, which sets viewData, the listener and itself on the binding. The final cast
 * to BindingViewHolder<T, A> is unchecked because of generic erasure, so nothing here checks that
 * the item type matches what the chosen holder expects.
 */
package app.binding

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import app.listing.handlers.ItemAction
import app.listing.handlers.NoteActionListener
import app.net.safecall.LayoutProvider
import com.selrezo.app.R
import listing.viewholders.AssistancePlanAdViewHolder
import listing.viewholders.CollaboratorViewHolder
import listing.viewholders.PersonalizedRecommendationsViewHolder
import listing.viewholders.DynamicAdServiceViewHolder
import listing.viewholders.GoPremiumViewHolder
import listing.viewholders.PropertyMediaViewHolder
import listing.viewholders.InstantContactViewHolder
import listing.viewholders.GetAlertsViewHolder
import listing.viewholders.NearByLocalitiesViewHolder
import listing.viewholders.NoteTaskViewHolder
import listing.viewholders.PendingCallViewHolder
import listing.viewholders.NearByDividerViewHolder
import listing.viewholders.ReminderSuggestionViewHolder
import listing.viewholders.DynamicAdBannerViewHolder
import listing.viewholders.NoteSuggestionViewHolder
import listing.viewholders.WhatsAppItemViewHolder
import listing.viewholders.NoteViewHolder
import listing.viewholders.NearByPlacesViewHolder
import listing.viewholders.NearByLocalitiesViewHolder2
import listing.viewholders.DynamicAdServiceViewHolder2
import listing.viewholders.CarouselCardViewHolder3
import listing.viewholders.CarouselMapViewHolder3
import listing.viewholders.PropertyViewHolder
import listing.viewholders.CarouselMapViewHolder
import listing.viewholders.CarouselCardViewHolder
import listing.viewholders.CarouselCardViewHolder2
import listing.viewholders.CarouselCardListViewHolder
import listing.viewholders.SocietyBannerViewHolder
import listing.viewholders.CarouselCardPlaceholderViewHolder
import listing.viewholders.CarouselMapViewHolder2
import promo.PromoHolder

/**
 * Stateless, and every call builds a new holder. Each layout id appears in one branch only, so the
 * order of the branches does not change the result.
 */
object ViewHolderFactory {

    /**
     * Create a ViewHolder depending upon the type of view passed and flags to show various
     * view component inside that view.
     *
     * @return [BindingViewHolder]
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : LayoutProvider, A : ItemAction> createViewHolder(
        @LayoutRes layoutId: Int,
        binding: ViewDataBinding,
        actionListener: NoteActionListener<A>,
        extras: Bundle?
    ): BindingViewHolder<T, A> = when (layoutId) {

        // typed() re-casts the listener to the action type the holder declares. That cast is never
        // checked at runtime, so this line cannot throw even when the listener handles a different
        // action type.
        R.layout.item_add_notes -> NoteViewHolder(binding, actionListener.typed())

        R.layout.item_chat_whatsup -> WhatsAppItemViewHolder(binding, actionListener.typed())

        R.layout.static_image_ad_layout -> DynamicAdBannerViewHolder(binding, actionListener.typed())

        R.layout.item_note_suggestion   -> NoteSuggestionViewHolder(binding, actionListener.typed())

        R.layout.item_reminder_suggestion     -> ReminderSuggestionViewHolder(binding, actionListener.typed())

        R.layout.property_list_near_by_divider_view         -> NearByDividerViewHolder(binding, actionListener.typed())

        // Unlike the other listed holders, PromoHolder gets the caller's listener as it is,
        // without going through typed().
        R.layout.item_promo_crm                   -> PromoHolder(binding, actionListener)

        R.layout.pending_call_properties_layout            -> PendingCallViewHolder(binding, actionListener.typed())

        R.layout.item_note_task               -> NoteTaskViewHolder(binding, actionListener.typed())

        R.layout.list_item_nearby_localities           -> NearByLocalitiesViewHolder(binding, actionListener.typed())

        R.layout.item_get_alerts                  -> GetAlertsViewHolder(binding, actionListener.typed())

        R.layout.instant_contact_card_layout             -> InstantContactViewHolder(binding, actionListener.typed())

        // Extras reach only PropertyMediaViewHolder, AssistancePlanAdViewHolder,
        // CarouselCardViewHolder 1 to 3 and NearByLocalitiesViewHolder2. They are null when the
        // adapter was built without a Bundle.
        R.layout.item_property_media              -> PropertyMediaViewHolder(
            binding, actionListener.typed(), extras
        )

        R.layout.item_free_user_teaser                  -> GoPremiumViewHolder(binding, actionListener.typed())

        R.layout.layout_ad_horizontal          -> DynamicAdServiceViewHolder(
            binding, actionListener.typed()
        )

        R.layout.personalized_recommendations_card -> PersonalizedRecommendationsViewHolder(
            binding, actionListener.typed()
        )

        R.layout.selected_collaborator                -> CollaboratorViewHolder(binding, actionListener.typed())

        R.layout.item_single_lead_plan          -> AssistancePlanAdViewHolder(
            binding, actionListener.typed(), extras
        )

        // The placeholder and card-list carousel holders take no extras, unlike the carousel card
        // holders further down.
        R.layout.item_builder_societies_placeholder -> CarouselCardPlaceholderViewHolder(binding, actionListener.typed())

        R.layout.item_carousel_router_properties -> CarouselCardListViewHolder(binding, actionListener.typed())

        // Holder numbering does not follow layout names: item_carousel_similar uses
        // CarouselCardViewHolder2, while item_carousel_premium_and_recommended uses CarouselCardViewHolder.
        R.layout.item_carousel_similar -> CarouselCardViewHolder2(
            binding, actionListener.typed(), extras)

        R.layout.item_carousel_premium_and_recommended -> CarouselCardViewHolder(
            binding, actionListener.typed(), extras)

        R.layout.item_carousel_premium_and_router_property -> CarouselMapViewHolder(binding, actionListener.typed())

        R.layout.new_property_list_item -> PropertyViewHolder(binding, actionListener.typed())

        R.layout.item_carousel_property -> CarouselMapViewHolder2(binding, actionListener.typed())

        R.layout.item_carousel_lost_router_property -> CarouselMapViewHolder3(binding, actionListener.typed())

        R.layout.item_carousel_lost_property -> CarouselCardViewHolder3(binding, actionListener.typed(), extras)

        R.layout.item_carousel_side_scroll_ad -> DynamicAdServiceViewHolder2(binding, actionListener.typed())

        R.layout.item_nearby_locality -> NearByLocalitiesViewHolder2(binding, actionListener.typed(), extras)

        R.layout.item_near_by_place -> NearByPlacesViewHolder(binding, actionListener.typed())

        R.layout.society_similar_properties_item -> SocietyBannerViewHolder(binding, actionListener.typed())

        else -> BindingViewHolder(binding, actionListener)

    } as BindingViewHolder<T, A>

    /** Each holder takes the listener of its own event type; the caller's A is taken on its word. */
    @Suppress("UNCHECKED_CAST")
    private fun <E : ItemAction> NoteActionListener<*>.typed(): NoteActionListener<E> =
        this as NoteActionListener<E>

}

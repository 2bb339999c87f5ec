package com.selrezo.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityNewPlanBindingImpl;
import databinding.ActivityPropertyListBuyPlanBindingImpl;
import databinding.AddNotesBottomSheetLayoutBindingImpl;
import databinding.CollaboratorViewItemBindingImpl;
import databinding.ComposeListingCarouselBindingImpl;
import databinding.CurrentPlanDetailsBindingImpl;
import databinding.DemoBindingImpl;
import databinding.DialogHomeGridBindingImpl;
import databinding.DynamicServiceItemNewBindingImpl;
import databinding.DynamicServiceRvLayoutBindingImpl;
import databinding.EpoxyHolderBigBannerBindingImpl;
import databinding.EpoxyHolderBlankImageBindingImpl;
import databinding.EpoxyHolderBottomSheetLargeGridBindingImpl;
import databinding.EpoxyHolderBottomSheetTitleBindingImpl;
import databinding.EpoxyHolderCallBannerBindingImpl;
import databinding.EpoxyHolderCarouselAssistedPlanBindingImpl;
import databinding.EpoxyHolderCarouselDiscoverBindingImpl;
import databinding.EpoxyHolderCarouselExploreMoreBindingImpl;
import databinding.EpoxyHolderCarouselStickyStartBindingImpl;
import databinding.EpoxyHolderCarouselTransparentBindingImpl;
import databinding.EpoxyHolderDialogGriditemBindingImpl;
import databinding.EpoxyHolderFooterBindingImpl;
import databinding.EpoxyHolderGridSmallIconBindingImpl;
import databinding.EpoxyHolderGriditemBindingImpl;
import databinding.EpoxyHolderLargeBannerGriditem2BindingImpl;
import databinding.EpoxyHolderLargeBannerGriditemBindingImpl;
import databinding.EpoxyHolderLargeGriditemBindingImpl;
import databinding.EpoxyHolderLottieBannerBindingImpl;
import databinding.EpoxyHolderLottieViewBindingImpl;
import databinding.EpoxyHolderStaticGridWithBannerTagBindingImpl;
import databinding.EpoxyHolderTitleBindingImpl;
import databinding.EpoxyHolderTitleCarouselBindingImpl;
import databinding.EpoxyHolderTitleSmallBindingImpl;
import databinding.EpoxyHolderTopDividerBindingImpl;
import databinding.EpoxyHolderTriGridBindingImpl;
import databinding.FaqItemBindingImpl;
import databinding.GoPremiumLayoutBindingImpl;
import databinding.HowItWorksItem1BindingImpl;
import databinding.HowItWorksItem2BindingImpl;
import databinding.ImagePagerItemCurvedBindingImpl;
import databinding.InstantButtonsViewBindingImpl;
import databinding.InstantContactLayoutBindingImpl;
import databinding.InstantInitialTopCardViewBindingImpl;
import databinding.InstantRentSelectionViewBindingImpl;
import databinding.InstantRequirementsButtonViewBindingImpl;
import databinding.InstantRequirementsCardViewBindingImpl;
import databinding.InstantRequirementsEditTitleBindingImpl;
import databinding.InstantRequirementsSuccessViewBindingImpl;
import databinding.InstantRequirementsTitleViewBindingImpl;
import databinding.InstantUndoViewBindingImpl;
import databinding.LayoutGetAlertsBannerBindingImpl;
import databinding.LayoutNearByLocalitiesBindingImpl;
import databinding.MovingOutTimeItemLayoutBindingImpl;
import databinding.NearByItemBindingImpl;
import databinding.NearByLocalityItemBindingImpl;
import databinding.NewDynamicServiceRvLayoutBindingImpl;
import databinding.NewLostPropertiesItemBindingImpl;
import databinding.NewLostPropertiesLayoutBindingImpl;
import databinding.NewPropertyListItemBindingImpl;
import databinding.NewRecoPropertiesLayoutBindingImpl;
import databinding.NewRecoPropertyItemBindingImpl;
import databinding.NewSimilarPropertiesItemBindingImpl;
import databinding.NewSimilarPropertiesLayoutBindingImpl;
import databinding.NewSocietyBannerLayoutBindingImpl;
import databinding.NewTopGenericItemLayoutBindingImpl;
import databinding.NewTopSocietiesLayoutBindingImpl;
import databinding.NotesViewItemBindingImpl;
import databinding.PendingCallPropertiesLayoutBindingImpl;
import databinding.PlanDescItemBindingImpl;
import databinding.PlanPageAppBarBindingImpl;
import databinding.PlanPageSubscribeButtonBindingImpl;
import databinding.PlanUiOneBindingImpl;
import databinding.PlanUiTwoBindingImpl;
import databinding.PlanUiTwoItemBindingImpl;
import databinding.PlanUiTwoStatusLayoutBindingImpl;
import databinding.PlansItemOneBindingImpl;
import databinding.PoiCardLayoutBindingImpl;
import databinding.PropertyListNearByLayoutBindingImpl;
import databinding.ReminderSuggestionViewItemBindingImpl;
import databinding.StaticImageAdLayoutBindingImpl;
import databinding.SuggestionViewItemBindingImpl;
import databinding.TopPropertyDetailsItemBindingImpl;
import databinding.ViewGetWhatsappAlertsBindingImpl;
import databinding.ViewNotesItemBindingImpl;

/**
 * Maps each layout of this module to its generated binding class, and lists the mappers of the
 * libraries it depends on. A lookup goes from the layout resource id to an internal id in
 * layoutCodes, then to a group of 50, then to a switch on the internal id. There the root tag is
 * checked before the binding constructor runs.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to internal ids (1..84)
  private static final SparseIntArray layoutCodes = new SparseIntArray(84);

  static {
    // Values run from 1 to 84 with no gaps, in the same order as the layout names. Each value is
    // also a case label in createFirstGroupBinding or createSecondGroupBinding, so changing a
    // value here means changing the matching case label too. Each layout id is put once; a second
    // put for the same key would replace the first value. The array was sized for exactly these 84
    // entries, but further puts still work because SparseIntArray grows.
    layoutCodes.put(R.layout.activity_new_plan, 1);
    layoutCodes.put(R.layout.activity_property_list_buy_plan, 2);
    layoutCodes.put(R.layout.add_notes_bottom_sheet_layout, 3);
    layoutCodes.put(R.layout.collaborator_view_item, 4);
    layoutCodes.put(R.layout.compose_listing_carousel, 5);
    layoutCodes.put(R.layout.current_plan_details, 6);
    layoutCodes.put(R.layout.demo, 7);
    layoutCodes.put(R.layout.dialog_home_grid, 8);
    layoutCodes.put(R.layout.dynamic_service_item_new, 9);
    layoutCodes.put(R.layout.dynamic_service_rv_layout, 10);
    layoutCodes.put(R.layout.epoxy_holder_big_banner, 11);
    layoutCodes.put(R.layout.epoxy_holder_blank_image, 12);
    layoutCodes.put(R.layout.epoxy_holder_bottom_sheet_large_grid, 13);
    layoutCodes.put(R.layout.epoxy_holder_bottom_sheet_title, 14);
    layoutCodes.put(R.layout.epoxy_holder_call_banner, 15);
    layoutCodes.put(R.layout.epoxy_holder_carousel_assisted_plan, 16);
    layoutCodes.put(R.layout.epoxy_holder_carousel_discover, 17);
    layoutCodes.put(R.layout.epoxy_holder_carousel_explore_more, 18);
    layoutCodes.put(R.layout.epoxy_holder_carousel_sticky_start, 19);
    layoutCodes.put(R.layout.epoxy_holder_carousel_transparent, 20);
    layoutCodes.put(R.layout.epoxy_holder_dialog_griditem, 21);
    layoutCodes.put(R.layout.epoxy_holder_footer, 22);
    layoutCodes.put(R.layout.epoxy_holder_grid_small_icon, 23);
    layoutCodes.put(R.layout.epoxy_holder_griditem, 24);
    layoutCodes.put(R.layout.epoxy_holder_large_banner_griditem, 25);
    layoutCodes.put(R.layout.epoxy_holder_large_banner_griditem2, 26);
    layoutCodes.put(R.layout.epoxy_holder_large_griditem, 27);
    layoutCodes.put(R.layout.epoxy_holder_lottie_banner, 28);
    layoutCodes.put(R.layout.epoxy_holder_lottie_view, 29);
    layoutCodes.put(R.layout.epoxy_holder_static_grid_with_banner_tag, 30);
    layoutCodes.put(R.layout.epoxy_holder_title, 31);
    layoutCodes.put(R.layout.epoxy_holder_title_carousel, 32);
    layoutCodes.put(R.layout.epoxy_holder_title_small, 33);
    layoutCodes.put(R.layout.epoxy_holder_top_divider, 34);
    layoutCodes.put(R.layout.epoxy_holder_tri_grid, 35);
    layoutCodes.put(R.layout.faq_item, 36);
    layoutCodes.put(R.layout.go_premium_layout, 37);
    layoutCodes.put(R.layout.how_it_works_item_1, 38);
    layoutCodes.put(R.layout.how_it_works_item_2, 39);
    layoutCodes.put(R.layout.image_pager_item_curved, 40);
    layoutCodes.put(R.layout.instant_buttons_view, 41);
    layoutCodes.put(R.layout.instant_contact_layout, 42);
    layoutCodes.put(R.layout.instant_initial_top_card_view, 43);
    layoutCodes.put(R.layout.instant_rent_selection_view, 44);
    layoutCodes.put(R.layout.instant_requirements_button_view, 45);
    layoutCodes.put(R.layout.instant_requirements_card_view, 46);
    layoutCodes.put(R.layout.instant_requirements_edit_title, 47);
    layoutCodes.put(R.layout.instant_requirements_success_view, 48);
    layoutCodes.put(R.layout.instant_requirements_title_view, 49);
    layoutCodes.put(R.layout.instant_undo_view, 50);
    layoutCodes.put(R.layout.layout_get_alerts_banner, 51);
    layoutCodes.put(R.layout.layout_near_by_localities, 52);
    layoutCodes.put(R.layout.moving_out_time_item_layout, 53);
    layoutCodes.put(R.layout.near_by_item, 54);
    layoutCodes.put(R.layout.near_by_locality_item, 55);
    layoutCodes.put(R.layout.new_dynamic_service_rv_layout, 56);
    layoutCodes.put(R.layout.new_lost_properties_item, 57);
    layoutCodes.put(R.layout.new_lost_properties_layout, 58);
    layoutCodes.put(R.layout.new_property_list_item, 59);
    layoutCodes.put(R.layout.new_reco_properties_layout, 60);
    layoutCodes.put(R.layout.new_reco_property_item, 61);
    layoutCodes.put(R.layout.new_similar_properties_item, 62);
    layoutCodes.put(R.layout.new_similar_properties_layout, 63);
    layoutCodes.put(R.layout.new_society_banner_layout, 64);
    layoutCodes.put(R.layout.new_top_generic_item_layout, 65);
    layoutCodes.put(R.layout.new_top_societies_layout, 66);
    layoutCodes.put(R.layout.notes_view_item, 67);
    layoutCodes.put(R.layout.pending_call_properties_layout, 68);
    layoutCodes.put(R.layout.plan_desc_item, 69);
    layoutCodes.put(R.layout.plan_page_app_bar, 70);
    layoutCodes.put(R.layout.plan_page_subscribe_button, 71);
    layoutCodes.put(R.layout.plan_ui_one, 72);
    layoutCodes.put(R.layout.plan_ui_two, 73);
    layoutCodes.put(R.layout.plan_ui_two_item, 74);
    layoutCodes.put(R.layout.plan_ui_two_status_layout, 75);
    layoutCodes.put(R.layout.plans_item_one, 76);
    layoutCodes.put(R.layout.poi_card_layout, 77);
    layoutCodes.put(R.layout.property_list_near_by_layout, 78);
    layoutCodes.put(R.layout.reminder_suggestion_view_item, 79);
    layoutCodes.put(R.layout.static_image_ad_layout, 80);
    layoutCodes.put(R.layout.suggestion_view_item, 81);
    layoutCodes.put(R.layout.top_property_details_item, 82);
    layoutCodes.put(R.layout.view_get_whatsapp_alerts, 83);
    // 84 is the highest id in use. The two groups in getDataBinder cover ids up to 100, so a new
    // layout numbered 85 to 100 needs only a new case in createSecondGroupBinding. An id above 100
    // also needs a new group method and a new case in the group switch.
    layoutCodes.put(R.layout.view_notes_item, 84);
  }

  // Handles internal ids 1..50
  private final ViewDataBinding createFirstGroupBinding(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // internalId is a layoutCodes value, not an R.layout resource id. Passing a resource id here
    // would match no case and return null.
    switch (internalId) {
      // Every case has the same shape. The root view's tag must equal "layout/<name>_0" exactly,
      // so a view inflated from a different layout is not handed to this binding class. Any other
      // tag throws IllegalArgumentException naming the expected layout and the tag received. Each
      // case number must equal the value its layout was given in layoutCodes.
      case 1: {
        // The string literal is the receiver, so a null tag would make equals return false and
        // this case would throw IllegalArgumentException rather than NullPointerException.
        // getDataBinder has already rejected a null tag before calling here.
        if ("layout/activity_new_plan_0".equals(tag)) {
          return new ActivityNewPlanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_plan is invalid. Received: " + tag);
      }
      case 2: {
        if ("layout/activity_property_list_buy_plan_0".equals(tag)) {
          return new ActivityPropertyListBuyPlanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_property_list_buy_plan is invalid. Received: " + tag);
      }
      case 3: {
        if ("layout/add_notes_bottom_sheet_layout_0".equals(tag)) {
          return new AddNotesBottomSheetLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_notes_bottom_sheet_layout is invalid. Received: " + tag);
      }
      case 4: {
        if ("layout/collaborator_view_item_0".equals(tag)) {
          return new CollaboratorViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for collaborator_view_item is invalid. Received: " + tag);
      }
      case 5: {
        if ("layout/compose_listing_carousel_0".equals(tag)) {
          return new ComposeListingCarouselBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for compose_listing_carousel is invalid. Received: " + tag);
      }
      case 6: {
        if ("layout/current_plan_details_0".equals(tag)) {
          return new CurrentPlanDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for current_plan_details is invalid. Received: " + tag);
      }
      case 7: {
        if ("layout/demo_0".equals(tag)) {
          return new DemoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for demo is invalid. Received: " + tag);
      }
      case 8: {
        if ("layout/dialog_home_grid_0".equals(tag)) {
          return new DialogHomeGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_home_grid is invalid. Received: " + tag);
      }
      case 9: {
        if ("layout/dynamic_service_item_new_0".equals(tag)) {
          return new DynamicServiceItemNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dynamic_service_item_new is invalid. Received: " + tag);
      }
      case 10: {
        if ("layout/dynamic_service_rv_layout_0".equals(tag)) {
          return new DynamicServiceRvLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dynamic_service_rv_layout is invalid. Received: " + tag);
      }
      case 11: {
        if ("layout/epoxy_holder_big_banner_0".equals(tag)) {
          return new EpoxyHolderBigBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_big_banner is invalid. Received: " + tag);
      }
      case 12: {
        if ("layout/epoxy_holder_blank_image_0".equals(tag)) {
          return new EpoxyHolderBlankImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_blank_image is invalid. Received: " + tag);
      }
      case 13: {
        if ("layout/epoxy_holder_bottom_sheet_large_grid_0".equals(tag)) {
          return new EpoxyHolderBottomSheetLargeGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_bottom_sheet_large_grid is invalid. Received: " + tag);
      }
      case 14: {
        if ("layout/epoxy_holder_bottom_sheet_title_0".equals(tag)) {
          return new EpoxyHolderBottomSheetTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_bottom_sheet_title is invalid. Received: " + tag);
      }
      case 15: {
        if ("layout/epoxy_holder_call_banner_0".equals(tag)) {
          return new EpoxyHolderCallBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_call_banner is invalid. Received: " + tag);
      }
      case 16: {
        if ("layout/epoxy_holder_carousel_assisted_plan_0".equals(tag)) {
          return new EpoxyHolderCarouselAssistedPlanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_assisted_plan is invalid. Received: " + tag);
      }
      case 17: {
        if ("layout/epoxy_holder_carousel_discover_0".equals(tag)) {
          return new EpoxyHolderCarouselDiscoverBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_discover is invalid. Received: " + tag);
      }
      case 18: {
        if ("layout/epoxy_holder_carousel_explore_more_0".equals(tag)) {
          return new EpoxyHolderCarouselExploreMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_explore_more is invalid. Received: " + tag);
      }
      case 19: {
        if ("layout/epoxy_holder_carousel_sticky_start_0".equals(tag)) {
          return new EpoxyHolderCarouselStickyStartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_sticky_start is invalid. Received: " + tag);
      }
      case 20: {
        if ("layout/epoxy_holder_carousel_transparent_0".equals(tag)) {
          return new EpoxyHolderCarouselTransparentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_transparent is invalid. Received: " + tag);
      }
      case 21: {
        if ("layout/epoxy_holder_dialog_griditem_0".equals(tag)) {
          return new EpoxyHolderDialogGriditemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_dialog_griditem is invalid. Received: " + tag);
      }
      case 22: {
        if ("layout/epoxy_holder_footer_0".equals(tag)) {
          return new EpoxyHolderFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_footer is invalid. Received: " + tag);
      }
      case 23: {
        if ("layout/epoxy_holder_grid_small_icon_0".equals(tag)) {
          return new EpoxyHolderGridSmallIconBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_grid_small_icon is invalid. Received: " + tag);
      }
      case 24: {
        if ("layout/epoxy_holder_griditem_0".equals(tag)) {
          return new EpoxyHolderGriditemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_griditem is invalid. Received: " + tag);
      }
      case 25: {
        if ("layout/epoxy_holder_large_banner_griditem_0".equals(tag)) {
          return new EpoxyHolderLargeBannerGriditemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_large_banner_griditem is invalid. Received: " + tag);
      }
      // This layout's tag differs from the one in case 25 only by the "2" before "_0". The full
      // string comparison keeps the two layouts apart.
      case 26: {
        if ("layout/epoxy_holder_large_banner_griditem2_0".equals(tag)) {
          return new EpoxyHolderLargeBannerGriditem2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_large_banner_griditem2 is invalid. Received: " + tag);
      }
      case 27: {
        if ("layout/epoxy_holder_large_griditem_0".equals(tag)) {
          return new EpoxyHolderLargeGriditemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_large_griditem is invalid. Received: " + tag);
      }
      case 28: {
        if ("layout/epoxy_holder_lottie_banner_0".equals(tag)) {
          return new EpoxyHolderLottieBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_lottie_banner is invalid. Received: " + tag);
      }
      case 29: {
        if ("layout/epoxy_holder_lottie_view_0".equals(tag)) {
          return new EpoxyHolderLottieViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_lottie_view is invalid. Received: " + tag);
      }
      case 30: {
        if ("layout/epoxy_holder_static_grid_with_banner_tag_0".equals(tag)) {
          return new EpoxyHolderStaticGridWithBannerTagBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_static_grid_with_banner_tag is invalid. Received: " + tag);
      }
      case 31: {
        if ("layout/epoxy_holder_title_0".equals(tag)) {
          return new EpoxyHolderTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_title is invalid. Received: " + tag);
      }
      case 32: {
        if ("layout/epoxy_holder_title_carousel_0".equals(tag)) {
          return new EpoxyHolderTitleCarouselBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_title_carousel is invalid. Received: " + tag);
      }
      case 33: {
        if ("layout/epoxy_holder_title_small_0".equals(tag)) {
          return new EpoxyHolderTitleSmallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_title_small is invalid. Received: " + tag);
      }
      case 34: {
        if ("layout/epoxy_holder_top_divider_0".equals(tag)) {
          return new EpoxyHolderTopDividerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_top_divider is invalid. Received: " + tag);
      }
      case 35: {
        if ("layout/epoxy_holder_tri_grid_0".equals(tag)) {
          return new EpoxyHolderTriGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_tri_grid is invalid. Received: " + tag);
      }
      case 36: {
        if ("layout/faq_item_0".equals(tag)) {
          return new FaqItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for faq_item is invalid. Received: " + tag);
      }
      case 37: {
        if ("layout/go_premium_layout_0".equals(tag)) {
          return new GoPremiumLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for go_premium_layout is invalid. Received: " + tag);
      }
      case 38: {
        if ("layout/how_it_works_item_1_0".equals(tag)) {
          return new HowItWorksItem1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for how_it_works_item_1 is invalid. Received: " + tag);
      }
      case 39: {
        if ("layout/how_it_works_item_2_0".equals(tag)) {
          return new HowItWorksItem2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for how_it_works_item_2 is invalid. Received: " + tag);
      }
      case 40: {
        if ("layout/image_pager_item_curved_0".equals(tag)) {
          return new ImagePagerItemCurvedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for image_pager_item_curved is invalid. Received: " + tag);
      }
      case 41: {
        if ("layout/instant_buttons_view_0".equals(tag)) {
          return new InstantButtonsViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_buttons_view is invalid. Received: " + tag);
      }
      case 42: {
        if ("layout/instant_contact_layout_0".equals(tag)) {
          return new InstantContactLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_contact_layout is invalid. Received: " + tag);
      }
      case 43: {
        if ("layout/instant_initial_top_card_view_0".equals(tag)) {
          return new InstantInitialTopCardViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_initial_top_card_view is invalid. Received: " + tag);
      }
      case 44: {
        if ("layout/instant_rent_selection_view_0".equals(tag)) {
          return new InstantRentSelectionViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_rent_selection_view is invalid. Received: " + tag);
      }
      case 45: {
        if ("layout/instant_requirements_button_view_0".equals(tag)) {
          return new InstantRequirementsButtonViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_requirements_button_view is invalid. Received: " + tag);
      }
      case 46: {
        if ("layout/instant_requirements_card_view_0".equals(tag)) {
          return new InstantRequirementsCardViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_requirements_card_view is invalid. Received: " + tag);
      }
      case 47: {
        if ("layout/instant_requirements_edit_title_0".equals(tag)) {
          return new InstantRequirementsEditTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_requirements_edit_title is invalid. Received: " + tag);
      }
      case 48: {
        if ("layout/instant_requirements_success_view_0".equals(tag)) {
          return new InstantRequirementsSuccessViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_requirements_success_view is invalid. Received: " + tag);
      }
      case 49: {
        if ("layout/instant_requirements_title_view_0".equals(tag)) {
          return new InstantRequirementsTitleViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_requirements_title_view is invalid. Received: " + tag);
      }
      // 50 is the last id in this group. Moving a layout across the 50/51 boundary also means
      // moving its case to the other create method, or it will return null.
      case 50: {
        if ("layout/instant_undo_view_0".equals(tag)) {
          return new InstantUndoViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_undo_view is invalid. Received: " + tag);
      }
    }
    // Cases 1 to 50 are all present, and getDataBinder sends only that range here. This return is
    // reached only for an id outside the range, or for an id inside it that has no case.
    return null;
  }

  // Handles internal ids 51..84
  private final ViewDataBinding createSecondGroupBinding(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch (internalId) {
      // 51 is the first id of the second group, matching (51 - 1) / 50 = 1 in getDataBinder.
      case 51: {
        if ("layout/layout_get_alerts_banner_0".equals(tag)) {
          return new LayoutGetAlertsBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_get_alerts_banner is invalid. Received: " + tag);
      }
      case 52: {
        if ("layout/layout_near_by_localities_0".equals(tag)) {
          return new LayoutNearByLocalitiesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_near_by_localities is invalid. Received: " + tag);
      }
      case 53: {
        if ("layout/moving_out_time_item_layout_0".equals(tag)) {
          return new MovingOutTimeItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for moving_out_time_item_layout is invalid. Received: " + tag);
      }
      case 54: {
        if ("layout/near_by_item_0".equals(tag)) {
          return new NearByItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for near_by_item is invalid. Received: " + tag);
      }
      case 55: {
        if ("layout/near_by_locality_item_0".equals(tag)) {
          return new NearByLocalityItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for near_by_locality_item is invalid. Received: " + tag);
      }
      case 56: {
        if ("layout/new_dynamic_service_rv_layout_0".equals(tag)) {
          return new NewDynamicServiceRvLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_dynamic_service_rv_layout is invalid. Received: " + tag);
      }
      case 57: {
        if ("layout/new_lost_properties_item_0".equals(tag)) {
          return new NewLostPropertiesItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_lost_properties_item is invalid. Received: " + tag);
      }
      case 58: {
        if ("layout/new_lost_properties_layout_0".equals(tag)) {
          return new NewLostPropertiesLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_lost_properties_layout is invalid. Received: " + tag);
      }
      case 59: {
        if ("layout/new_property_list_item_0".equals(tag)) {
          return new NewPropertyListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_property_list_item is invalid. Received: " + tag);
      }
      case 60: {
        if ("layout/new_reco_properties_layout_0".equals(tag)) {
          return new NewRecoPropertiesLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_reco_properties_layout is invalid. Received: " + tag);
      }
      case 61: {
        if ("layout/new_reco_property_item_0".equals(tag)) {
          return new NewRecoPropertyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_reco_property_item is invalid. Received: " + tag);
      }
      case 62: {
        if ("layout/new_similar_properties_item_0".equals(tag)) {
          return new NewSimilarPropertiesItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_similar_properties_item is invalid. Received: " + tag);
      }
      case 63: {
        if ("layout/new_similar_properties_layout_0".equals(tag)) {
          return new NewSimilarPropertiesLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_similar_properties_layout is invalid. Received: " + tag);
      }
      case 64: {
        if ("layout/new_society_banner_layout_0".equals(tag)) {
          return new NewSocietyBannerLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_society_banner_layout is invalid. Received: " + tag);
      }
      case 65: {
        if ("layout/new_top_generic_item_layout_0".equals(tag)) {
          return new NewTopGenericItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_top_generic_item_layout is invalid. Received: " + tag);
      }
      case 66: {
        if ("layout/new_top_societies_layout_0".equals(tag)) {
          return new NewTopSocietiesLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_top_societies_layout is invalid. Received: " + tag);
      }
      case 67: {
        if ("layout/notes_view_item_0".equals(tag)) {
          return new NotesViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for notes_view_item is invalid. Received: " + tag);
      }
      case 68: {
        if ("layout/pending_call_properties_layout_0".equals(tag)) {
          return new PendingCallPropertiesLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pending_call_properties_layout is invalid. Received: " + tag);
      }
      case 69: {
        if ("layout/plan_desc_item_0".equals(tag)) {
          return new PlanDescItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_desc_item is invalid. Received: " + tag);
      }
      case 70: {
        if ("layout/plan_page_app_bar_0".equals(tag)) {
          return new PlanPageAppBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_page_app_bar is invalid. Received: " + tag);
      }
      case 71: {
        if ("layout/plan_page_subscribe_button_0".equals(tag)) {
          return new PlanPageSubscribeButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_page_subscribe_button is invalid. Received: " + tag);
      }
      case 72: {
        if ("layout/plan_ui_one_0".equals(tag)) {
          return new PlanUiOneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_ui_one is invalid. Received: " + tag);
      }
      case 73: {
        if ("layout/plan_ui_two_0".equals(tag)) {
          return new PlanUiTwoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_ui_two is invalid. Received: " + tag);
      }
      case 74: {
        if ("layout/plan_ui_two_item_0".equals(tag)) {
          return new PlanUiTwoItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_ui_two_item is invalid. Received: " + tag);
      }
      case 75: {
        if ("layout/plan_ui_two_status_layout_0".equals(tag)) {
          return new PlanUiTwoStatusLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_ui_two_status_layout is invalid. Received: " + tag);
      }
      case 76: {
        if ("layout/plans_item_one_0".equals(tag)) {
          return new PlansItemOneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plans_item_one is invalid. Received: " + tag);
      }
      case 77: {
        if ("layout/poi_card_layout_0".equals(tag)) {
          return new PoiCardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for poi_card_layout is invalid. Received: " + tag);
      }
      case 78: {
        if ("layout/property_list_near_by_layout_0".equals(tag)) {
          return new PropertyListNearByLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for property_list_near_by_layout is invalid. Received: " + tag);
      }
      case 79: {
        if ("layout/reminder_suggestion_view_item_0".equals(tag)) {
          return new ReminderSuggestionViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for reminder_suggestion_view_item is invalid. Received: " + tag);
      }
      case 80: {
        if ("layout/static_image_ad_layout_0".equals(tag)) {
          return new StaticImageAdLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for static_image_ad_layout is invalid. Received: " + tag);
      }
      case 81: {
        if ("layout/suggestion_view_item_0".equals(tag)) {
          return new SuggestionViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for suggestion_view_item is invalid. Received: " + tag);
      }
      case 82: {
        if ("layout/top_property_details_item_0".equals(tag)) {
          return new TopPropertyDetailsItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for top_property_details_item is invalid. Received: " + tag);
      }
      case 83: {
        if ("layout/view_get_whatsapp_alerts_0".equals(tag)) {
          return new ViewGetWhatsappAlertsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_get_whatsapp_alerts is invalid. Received: " + tag);
      }
      case 84: {
        if ("layout/view_notes_item_0".equals(tag)) {
          return new ViewNotesItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_notes_item is invalid. Received: " + tag);
      }
    }
    // Ids 51 to 84 all have cases. getDataBinder would also route ids 85 to 100 to this method,
    // and those end here with null until a case is added for them.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added below. A new instance of each mapper is created
    // on every call; nothing is cached here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.airbnb.epoxy.databinding.DataBinderMapperImpl());
    result.add(new com.selrezo.wheelpicker.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns the binding for one root view, or null when layoutId is not in layoutCodes. For a
   * mapped layout it throws RuntimeException when the view has no tag, and
   * IllegalArgumentException when the tag names a different layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, which is why internal ids start at
    // 1. A layout id that was never put in layoutCodes comes back as 0 and goes straight to return
    // null without the tag being read.
    int localizedLayoutId = layoutCodes.get(layoutId);
    // Only ids stored in layoutCodes get past this check; every other layout id returns null
    // without touching the view.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is required before any group is chosen. A mapped layout whose root view has no tag
      // therefore throws RuntimeException here and never reaches the per-layout tag comparison.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Internal ids are split into groups of 50
      switch((localizedLayoutId - 1) / 50) {
        // With 1-based ids, subtracting one keeps the boundary in the right group. Id 1 gives 0 /
        // 50 = 0, id 50 gives 49 / 50 = 0, id 51 gives 50 / 50 = 1, and id 84 gives 83 / 50 = 1.
        // An id of 101 or more would give 2, match neither case below and end at the final return
        // null.
        case 0: {
          return createFirstGroupBinding(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return createSecondGroupBinding(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when layoutId has no entry in layoutCodes, and when an internal id falls outside
    // both groups.
    return null;
  }

  /**
   * Multi-root overload. It requires a non-empty array and, for a mapped layout, a tagged first
   * view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty input returns null before layoutCodes is consulted, so views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. For a mapped layout, an untagged first view throws
      // RuntimeException, whatever the tags on the other views are.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}

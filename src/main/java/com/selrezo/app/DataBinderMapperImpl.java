/*
 * Turns an inflated view and a layout id into a generated binding object for this app's layouts. A
 * static table maps each known layout id to a small internal number. getDataBinder looks that
 * number up and requires the root view to carry a tag. It then picks one of two switch methods
 * according to which block of fifty the number falls in. That method compares the tag with the
 * single string expected for the layout before it constructs the matching binding. Layout ids not
 * in the table yield null, collectDependencies lists three mappers from other modules, and the
 * table is filled once in the static initializer and only read after that.
 */
package com.selrezo.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ActionButtonsBinding;
import app.databinding.AlertItemBinding;
import app.databinding.AssistancePlanCardBinding;
import app.databinding.BenefitItemBinding2;
import app.databinding.ButtonBindingImpl;
import app.databinding.CarouselCardBinding;
import app.databinding.CarouselCardBinding4;
import app.databinding.CarouselCardBindingImpl;
import app.databinding.CarouselCardBindingImpl2;
import app.databinding.CarouselCardItemBinding;
import app.databinding.CarouselGridItemBindingImpl;
import app.databinding.CarouselMapBinding2;
import app.databinding.CollaboratorBinding;
import app.databinding.ComposeContainerBinding;
import app.databinding.ComposeContainerBinding2;
import app.databinding.ConstraintItemBinding;
import app.databinding.CounterBindingImpl;
import app.databinding.FaqItemBinding;
import app.databinding.GridItemBinding;
import app.databinding.HomeBannerItemBinding;
import app.databinding.HomeButtonBindingImpl;
import app.databinding.HomeGridBinding;
import app.databinding.HomeGridImageItemBinding;
import app.databinding.HomeGridItemBinding10;
import app.databinding.HomeGridItemBinding11;
import app.databinding.HomeGridItemBinding13;
import app.databinding.HomeGridItemBinding5;
import app.databinding.HomeGridItemBindingImpl;
import app.databinding.HomeGridItemBindingImpl2;
import app.databinding.HomeGridItemBindingImpl3;
import app.databinding.HomeGridItemBindingImpl4;
import app.databinding.HomeGridItemViewBinding;
import app.databinding.HomeScreenGridBinding;
import app.databinding.HomeScreenGridItemBinding;
import app.databinding.HomeScreenGridItemBinding2;
import app.databinding.HomeScreenGridItemBinding3;
import app.databinding.HomeScreenGridItemBinding5;
import app.databinding.HomeScreenGridItemBindingImpl;
import app.databinding.HomeScreenGridItemHeadingBinding;
import app.databinding.HomeScreenGridItemV2Binding;
import app.databinding.HowItWorksItemBinding;
import app.databinding.HowItWorksItemBinding2;
import app.databinding.InstantContactBinding2;
import app.databinding.InstantContactBinding3;
import app.databinding.InstantContactCardBinding;
import app.databinding.InstantContactItemBindingImpl;
import app.databinding.ListEmptyBinding;
import app.databinding.ListSectionBinding;
import app.databinding.LottieTextItemBinding;
import app.databinding.NearByDividerItemBinding;
import app.databinding.NearByPlacesItemBinding;
import app.databinding.NearbyLocalityItemBinding;
import app.databinding.NoteBinding;
import app.databinding.NoteSuggestionBinding2;
import app.databinding.NoteTaskItemBinding;
import app.databinding.PlainBindingImpl;
import app.databinding.PlanBinding;
import app.databinding.PlanPageBinding;
import app.databinding.PlanPageBinding2Impl;
import app.databinding.PlanPageBindingBaseImpl;
import app.databinding.PlanPageBinding5;
import app.databinding.PlanPageBindingImpl;
import app.databinding.PlanPageBindingImpl2;
import app.databinding.PlanSummaryBinding;
import app.databinding.PropertyFormBindingImpl;
import app.databinding.PropertyItemBindingImpl;
import app.databinding.PropertyListBindingImpl;
import app.databinding.PropertyListItemBinding2;
import app.databinding.PropertyListItemBinding3;
import app.databinding.PropertyListItemBinding4;
import app.databinding.PropertyListItemBinding5;
import app.databinding.PropertyMediaBindingImpl;
import app.databinding.PropertyNearbyLocalitiesBinding;
import app.databinding.ReminderSuggestionBinding2;
import app.databinding.RentPlanBinding;
import app.databinding.ScrollingIndicatorBinding;
import app.databinding.SocietyBannerCardBinding;
import app.databinding.StaticAdBinding;
import app.databinding.TextItemBinding2;
import app.databinding.TextPairBinding;
import app.databinding.WhatsAppItemBinding2;
import app.databinding.WheelPickerBindingImpl;

/**
 * Extends the data binding library's DataBinderMapper and overrides collectDependencies and both
 * getDataBinder overloads. It has no instance fields, so every instance answers from the same
 * static table, and creating several instances changes nothing about the results.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to internal ids (1..85)
  private static final SparseIntArray layoutCodes = new SparseIntArray(84);

  static {
    // Values run from 1 to 84 in the same order as the layout names; the ids of layouts that have
    // no binding class (3, 73, 77) are left out. Each value is
    // also a case label in createFirstGroupBinding or createSecondGroupBinding, so changing a
    // value here means changing the matching case label too. Each layout id is put once; a second
    // put for the same key would replace the first value. The array was sized for exactly these 84
    // entries, but further puts still work because SparseIntArray grows.
    layoutCodes.put(R.layout.activity_new_plan, 1);
    // The values are labels, not positions. The jump from 2 to 4 leaves no entry whose value is 3.
    // A lookup only ever returns values that were put, so a missing number does no harm as long as
    // no case label depends on it.
    layoutCodes.put(R.layout.activity_property_list_buy_plan, 2);
    layoutCodes.put(R.layout.selected_collaborator, 4);
    // personalized_recommendations_card stores 5. Because (5 - 1) / 50 is 0, its case sits in
    // createFirstGroupBinding and expects the tag "layout/personalized_recommendations_card_0".
    layoutCodes.put(R.layout.personalized_recommendations_card, 5);
    layoutCodes.put(R.layout.current_plan_details, 6);
    // Worked path for demo: the table yields 7, and (7 - 1) / 50 is 0. createFirstGroupBinding
    // then runs case 7, which requires the tag "layout/demo_0" before it builds its binding.
    layoutCodes.put(R.layout.demo, 7);
    layoutCodes.put(R.layout.list_section, 8);
    layoutCodes.put(R.layout.layout_ad_horizontal, 9);
    layoutCodes.put(R.layout.item_carousel_side_scroll_ad, 10);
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
    // faq_item stores 36. A view for it tagged with anything other than "layout/faq_item_0"
    // reaches case 36 and throws, so the table entry and the tag string in that case must name the
    // same layout.
    layoutCodes.put(R.layout.faq_item, 36);
    layoutCodes.put(R.layout.item_free_user_teaser, 37);
    layoutCodes.put(R.layout.how_it_works_item_1, 38);
    layoutCodes.put(R.layout.how_it_works_item_2, 39);
    layoutCodes.put(R.layout.item_property_media, 40);
    // instant_buttons_view stores 41, the first of the instant_ entries, which run in order
    // through 50. All of them fall in the first group because every value up to 50 gives a
    // quotient of 0.
    layoutCodes.put(R.layout.instant_buttons_view, 41);
    layoutCodes.put(R.layout.instant_contact_card_layout, 42);
    layoutCodes.put(R.layout.instant_initial_top_card_view, 43);
    layoutCodes.put(R.layout.instant_rent_selection_view, 44);
    layoutCodes.put(R.layout.instant_requirements_button_view, 45);
    layoutCodes.put(R.layout.instant_requirements_card_view, 46);
    layoutCodes.put(R.layout.instant_requirements_edit_title, 47);
    layoutCodes.put(R.layout.instant_requirements_success_view, 48);
    layoutCodes.put(R.layout.instant_requirements_title_view, 49);
    // 50 is the last value the first group takes, since (50 - 1) / 50 is 0. Renumbering this entry
    // to 51 would route it to createSecondGroupBinding, which has no case for it and would return
    // null.
    layoutCodes.put(R.layout.instant_undo_view, 50);
    // item_get_alerts opens the second group. (51 - 1) / 50 is 1, so its case lives in
    // createSecondGroupBinding, not next to case 50.
    layoutCodes.put(R.layout.item_get_alerts, 51);
    layoutCodes.put(R.layout.list_item_nearby_localities, 52);
    layoutCodes.put(R.layout.moving_out_time_item_layout, 53);
    layoutCodes.put(R.layout.item_near_by_place, 54);
    layoutCodes.put(R.layout.item_nearby_locality, 55);
    layoutCodes.put(R.layout.new_dynamic_service_rv_layout, 56);
    layoutCodes.put(R.layout.item_carousel_lost_property, 57);
    layoutCodes.put(R.layout.item_carousel_lost_router_property, 58);
    // new_property_list_item stores 59. A lookup for it computes (59 - 1) / 50 = 1 and lands in
    // case 59 of createSecondGroupBinding.
    layoutCodes.put(R.layout.new_property_list_item, 59);
    layoutCodes.put(R.layout.item_carousel_premium_and_router_property, 60);
    layoutCodes.put(R.layout.item_carousel_premium_and_recommended, 61);
    layoutCodes.put(R.layout.item_carousel_similar, 62);
    layoutCodes.put(R.layout.item_carousel_router_properties, 63);
    layoutCodes.put(R.layout.society_similar_properties_item, 64);
    layoutCodes.put(R.layout.item_carousel_builders, 65);
    layoutCodes.put(R.layout.item_carousel_property, 66);
    layoutCodes.put(R.layout.item_note_task, 67);
    layoutCodes.put(R.layout.pending_call_properties_layout, 68);
    layoutCodes.put(R.layout.plan_desc_item, 69);
    // plan_page_app_bar stores 70. The plan_ entries from 69 to 76 all go to the second group, and
    // each has its own case there with its own tag string.
    layoutCodes.put(R.layout.plan_page_app_bar, 70);
    layoutCodes.put(R.layout.plan_page_subscribe_button, 71);
    layoutCodes.put(R.layout.plan_ui_one, 72);
    // plan_ui_two_item takes 74, right after plan_ui_one at 72. In createSecondGroupBinding, case
    // 74 also follows case 72 with nothing between them, which keeps the table and the switch in
    // step.
    layoutCodes.put(R.layout.plan_ui_two_item, 74);
    layoutCodes.put(R.layout.plan_ui_two_status_layout, 75);
    layoutCodes.put(R.layout.plans_item_one, 76);
    // 78 follows 76 in the same way. The second switch also jumps from case 76 to case 78, so both
    // sides skip the same number.
    layoutCodes.put(R.layout.property_list_near_by_divider_view, 78);
    layoutCodes.put(R.layout.item_reminder_suggestion, 79);
    layoutCodes.put(R.layout.static_image_ad_layout, 80);
    layoutCodes.put(R.layout.item_note_suggestion, 81);
    layoutCodes.put(R.layout.top_property_details_item, 82);
    // item_chat_whatsup stores 83, and (83 - 1) / 50 = 1 sends it to case 83 in the second group.
    layoutCodes.put(R.layout.item_chat_whatsup, 83);
    // 84 is the last value before the entry for 85 below. Both go to the second group, because (84
    // - 1) / 50 and (85 - 1) / 50 are each 1.
    layoutCodes.put(R.layout.item_add_notes, 84);
    // 85 is the highest id in use. The two groups in getDataBinder cover ids up to 100, so a new
    // layout numbered 86 to 100 needs only a new case in createSecondGroupBinding. An id above 100
    // also needs a new group method and a new case in the group switch.
    layoutCodes.put(R.layout.item_single_lead_plan, 85);
  }

  // Handles internal ids 1..50
  private final ViewDataBinding createFirstGroupBinding(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Every case here has the same shape. The layout's expected tag is compared with
    // String.equals, and a match constructs the binding from the given component and view. Any
    // other tag, including an object that is not a String, throws an IllegalArgumentException
    // whose message names the layout and the received tag. No case falls through, because every
    // branch either returns or throws.
    switch (internalId) {
      case 1: {
        // The string literal is the receiver of equals, so a tag that is not a String simply
        // compares false and reaches the throw. A null tag never arrives here, because
        // getDataBinder throws before calling this method.
        if ("layout/activity_new_plan_0".equals(tag)) {
          // The binding is built from the caller's component and view exactly as given. This
          // method keeps no reference to it, so each call yields a new object.
          return new PlanPageBinding2Impl(component, view);
        }
        // Reached when the view's tag is not the one expected for this layout, for example a view
        // tagged "layout/demo_0" passed with the layout id that maps to 1. Nothing in
        // getDataBinder catches the exception, so it reaches the caller.
        throw new IllegalArgumentException("The tag for activity_new_plan is invalid. Received: " + tag);
      }
      case 2: {
        if ("layout/activity_property_list_buy_plan_0".equals(tag)) {
          return new PlanPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_property_list_buy_plan is invalid. Received: " + tag);
      }
      case 4: {
        if ("layout/selected_collaborator_0".equals(tag)) {
          return new CollaboratorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for selected_collaborator is invalid. Received: " + tag);
      }
      case 5: {
        if ("layout/personalized_recommendations_card_0".equals(tag)) {
          return new ComposeContainerBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for personalized_recommendations_card is invalid. Received: " + tag);
      }
      case 6: {
        if ("layout/current_plan_details_0".equals(tag)) {
          return new PlanPageBinding5(component, view);
        }
        throw new IllegalArgumentException("The tag for current_plan_details is invalid. Received: " + tag);
      }
      case 7: {
        if ("layout/demo_0".equals(tag)) {
          return new PropertyFormBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for demo is invalid. Received: " + tag);
      }
      case 8: {
        if ("layout/list_section_0".equals(tag)) {
          return new ListSectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for list_section is invalid. Received: " + tag);
      }
      // layout_ad_horizontal is stored as 9. Its case is chosen by that number alone, so the class
      // built here depends only on the table value and the tag match.
      case 9: {
        if ("layout/layout_ad_horizontal_0".equals(tag)) {
          return new PropertyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_ad_horizontal is invalid. Received: " + tag);
      }
      case 10: {
        if ("layout/item_carousel_side_scroll_ad_0".equals(tag)) {
          return new ListEmptyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_carousel_side_scroll_ad is invalid. Received: " + tag);
      }
      // From here through case 35, the cases cover the epoxy_holder layouts, values 11 to 35 in
      // the table's order. Each one still needs its own exact tag.
      case 11: {
        if ("layout/epoxy_holder_big_banner_0".equals(tag)) {
          return new HomeBannerItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_big_banner is invalid. Received: " + tag);
      }
      case 12: {
        if ("layout/epoxy_holder_blank_image_0".equals(tag)) {
          return new HomeGridImageItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_blank_image is invalid. Received: " + tag);
      }
      case 13: {
        if ("layout/epoxy_holder_bottom_sheet_large_grid_0".equals(tag)) {
          return new GridItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_bottom_sheet_large_grid is invalid. Received: " + tag);
      }
      case 14: {
        if ("layout/epoxy_holder_bottom_sheet_title_0".equals(tag)) {
          return new HomeScreenGridItemHeadingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_bottom_sheet_title is invalid. Received: " + tag);
      }
      case 15: {
        if ("layout/epoxy_holder_call_banner_0".equals(tag)) {
          return new HomeGridItemViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_call_banner is invalid. Received: " + tag);
      }
      case 16: {
        if ("layout/epoxy_holder_carousel_assisted_plan_0".equals(tag)) {
          return new HomeGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_assisted_plan is invalid. Received: " + tag);
      }
      case 17: {
        if ("layout/epoxy_holder_carousel_discover_0".equals(tag)) {
          return new HomeButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_discover is invalid. Received: " + tag);
      }
      case 18: {
        if ("layout/epoxy_holder_carousel_explore_more_0".equals(tag)) {
          return new CarouselCardItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_explore_more is invalid. Received: " + tag);
      }
      case 19: {
        if ("layout/epoxy_holder_carousel_sticky_start_0".equals(tag)) {
          return new CarouselGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_sticky_start is invalid. Received: " + tag);
      }
      case 20: {
        if ("layout/epoxy_holder_carousel_transparent_0".equals(tag)) {
          return new HomeScreenGridItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_transparent is invalid. Received: " + tag);
      }
      case 21: {
        if ("layout/epoxy_holder_dialog_griditem_0".equals(tag)) {
          return new HomeGridItemBindingImpl2(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_dialog_griditem is invalid. Received: " + tag);
      }
      case 22: {
        if ("layout/epoxy_holder_footer_0".equals(tag)) {
          return new HomeScreenGridItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_footer is invalid. Received: " + tag);
      }
      case 23: {
        if ("layout/epoxy_holder_grid_small_icon_0".equals(tag)) {
          return new HomeGridItemBinding11(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_grid_small_icon is invalid. Received: " + tag);
      }
      // epoxy_holder_griditem is stored as 24, so a request for it arrives here after (24 - 1) /
      // 50 = 0 selects this method.
      case 24: {
        if ("layout/epoxy_holder_griditem_0".equals(tag)) {
          return new HomeGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_griditem is invalid. Received: " + tag);
      }
      case 25: {
        if ("layout/epoxy_holder_large_banner_griditem_0".equals(tag)) {
          return new HomeGridItemBinding10(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_large_banner_griditem is invalid. Received: " + tag);
      }
      case 26: {
        if ("layout/epoxy_holder_large_banner_griditem2_0".equals(tag)) {
          return new HomeScreenGridItemBinding5(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_large_banner_griditem2 is invalid. Received: " + tag);
      }
      case 27: {
        if ("layout/epoxy_holder_large_griditem_0".equals(tag)) {
          return new HomeGridItemBindingImpl3(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_large_griditem is invalid. Received: " + tag);
      }
      case 28: {
        if ("layout/epoxy_holder_lottie_banner_0".equals(tag)) {
          return new HomeGridItemBindingImpl4(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_lottie_banner is invalid. Received: " + tag);
      }
      case 29: {
        if ("layout/epoxy_holder_lottie_view_0".equals(tag)) {
          return new HomeGridItemBinding13(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_lottie_view is invalid. Received: " + tag);
      }
      case 30: {
        if ("layout/epoxy_holder_static_grid_with_banner_tag_0".equals(tag)) {
          return new HomeScreenGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_static_grid_with_banner_tag is invalid. Received: " + tag);
      }
      case 31: {
        if ("layout/epoxy_holder_title_0".equals(tag)) {
          return new HomeScreenGridItemV2Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_title is invalid. Received: " + tag);
      }
      case 32: {
        if ("layout/epoxy_holder_title_carousel_0".equals(tag)) {
          return new HomeScreenGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_title_carousel is invalid. Received: " + tag);
      }
      case 33: {
        if ("layout/epoxy_holder_title_small_0".equals(tag)) {
          return new HomeGridItemBinding5(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_title_small is invalid. Received: " + tag);
      }
      case 34: {
        if ("layout/epoxy_holder_top_divider_0".equals(tag)) {
          return new ConstraintItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_top_divider is invalid. Received: " + tag);
      }
      case 35: {
        if ("layout/epoxy_holder_tri_grid_0".equals(tag)) {
          return new HomeScreenGridItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_tri_grid is invalid. Received: " + tag);
      }
      // With a tag of "layout/faq_item_1", this case throws with the message "The tag for faq_item
      // is invalid. Received: layout/faq_item_1", because only the _0 string passes.
      case 36: {
        if ("layout/faq_item_0".equals(tag)) {
          return new FaqItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for faq_item is invalid. Received: " + tag);
      }
      case 37: {
        if ("layout/item_free_user_teaser_0".equals(tag)) {
          return new PropertyListItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for item_free_user_teaser is invalid. Received: " + tag);
      }
      case 38: {
        if ("layout/how_it_works_item_1_0".equals(tag)) {
          return new HowItWorksItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for how_it_works_item_1 is invalid. Received: " + tag);
      }
      case 39: {
        if ("layout/how_it_works_item_2_0".equals(tag)) {
          return new HowItWorksItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for how_it_works_item_2 is invalid. Received: " + tag);
      }
      case 40: {
        if ("layout/item_property_media_0".equals(tag)) {
          return new PropertyMediaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_property_media is invalid. Received: " + tag);
      }
      case 41: {
        if ("layout/instant_buttons_view_0".equals(tag)) {
          return new ActionButtonsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_buttons_view is invalid. Received: " + tag);
      }
      case 42: {
        if ("layout/instant_contact_card_layout_0".equals(tag)) {
          return new InstantContactBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_contact_card_layout is invalid. Received: " + tag);
      }
      // instant_initial_top_card_view maps to 43. As in every case, an equal tag is the only
      // condition for building the binding, and no other property of the view is checked.
      case 43: {
        if ("layout/instant_initial_top_card_view_0".equals(tag)) {
          return new InstantContactCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_initial_top_card_view is invalid. Received: " + tag);
      }
      case 44: {
        if ("layout/instant_rent_selection_view_0".equals(tag)) {
          return new WheelPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_rent_selection_view is invalid. Received: " + tag);
      }
      case 45: {
        if ("layout/instant_requirements_button_view_0".equals(tag)) {
          return new ButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_requirements_button_view is invalid. Received: " + tag);
      }
      case 46: {
        if ("layout/instant_requirements_card_view_0".equals(tag)) {
          return new InstantContactItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_requirements_card_view is invalid. Received: " + tag);
      }
      case 47: {
        if ("layout/instant_requirements_edit_title_0".equals(tag)) {
          return new PlainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_requirements_edit_title is invalid. Received: " + tag);
      }
      case 48: {
        if ("layout/instant_requirements_success_view_0".equals(tag)) {
          return new LottieTextItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_requirements_success_view is invalid. Received: " + tag);
      }
      case 49: {
        if ("layout/instant_requirements_title_view_0".equals(tag)) {
          return new InstantContactBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_requirements_title_view is invalid. Received: " + tag);
      }
      // This is the highest case in the method. getDataBinder sends anything above 50 to
      // createSecondGroupBinding, so a case added here for 51 or more would never run.
      case 50: {
        if ("layout/instant_undo_view_0".equals(tag)) {
          return new TextPairBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for instant_undo_view is invalid. Received: " + tag);
      }
    }
    // getDataBinder sends only ids 1 to 50 here. This return is reached only for an id outside
    // the range, or for an id inside it that has no case (1 and 3).
    return null;
  }

  // Handles internal ids 51..85
  private final ViewDataBinding createSecondGroupBinding(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Uses the same check-the-tag-then-construct pattern as the first group, over values 51 to 85.
    // These run from item_get_alerts at 51 to item_single_lead_plan at 85, following the second
    // half of the static table.
    switch (internalId) {
      // First case of the second group. Value 51 reaches it through (51 - 1) / 50 = 1, and it
      // passes only if the tag is exactly "layout/item_get_alerts_0".
      case 51: {
        if ("layout/item_get_alerts_0".equals(tag)) {
          return new AlertItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_get_alerts is invalid. Received: " + tag);
      }
      case 52: {
        if ("layout/list_item_nearby_localities_0".equals(tag)) {
          return new PropertyNearbyLocalitiesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_nearby_localities is invalid. Received: " + tag);
      }
      case 53: {
        if ("layout/moving_out_time_item_layout_0".equals(tag)) {
          return new TextItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for moving_out_time_item_layout is invalid. Received: " + tag);
      }
      case 54: {
        if ("layout/item_near_by_place_0".equals(tag)) {
          return new NearByPlacesItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_near_by_place is invalid. Received: " + tag);
      }
      case 55: {
        if ("layout/item_nearby_locality_0".equals(tag)) {
          return new NearbyLocalityItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nearby_locality is invalid. Received: " + tag);
      }
      case 56: {
        if ("layout/new_dynamic_service_rv_layout_0".equals(tag)) {
          return new PropertyListItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for new_dynamic_service_rv_layout is invalid. Received: " + tag);
      }
      case 57: {
        if ("layout/item_carousel_lost_property_0".equals(tag)) {
          return new CarouselCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_carousel_lost_property is invalid. Received: " + tag);
      }
      case 58: {
        if ("layout/item_carousel_lost_router_property_0".equals(tag)) {
          return new PropertyListItemBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for item_carousel_lost_router_property is invalid. Received: " + tag);
      }
      case 59: {
        if ("layout/new_property_list_item_0".equals(tag)) {
          return new PropertyListItemBinding5(component, view);
        }
        throw new IllegalArgumentException("The tag for new_property_list_item is invalid. Received: " + tag);
      }
      case 60: {
        if ("layout/item_carousel_premium_and_router_property_0".equals(tag)) {
          return new PropertyListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_carousel_premium_and_router_property is invalid. Received: " + tag);
      }
      case 61: {
        if ("layout/item_carousel_premium_and_recommended_0".equals(tag)) {
          return new CarouselCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_carousel_premium_and_recommended is invalid. Received: " + tag);
      }
      case 62: {
        if ("layout/item_carousel_similar_0".equals(tag)) {
          return new CarouselCardBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for item_carousel_similar is invalid. Received: " + tag);
      }
      case 63: {
        if ("layout/item_carousel_router_properties_0".equals(tag)) {
          return new ScrollingIndicatorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_carousel_router_properties is invalid. Received: " + tag);
      }
      case 64: {
        if ("layout/society_similar_properties_item_0".equals(tag)) {
          return new SocietyBannerCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for society_similar_properties_item is invalid. Received: " + tag);
      }
      case 65: {
        if ("layout/item_carousel_builders_0".equals(tag)) {
          return new CarouselCardBindingImpl2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_carousel_builders is invalid. Received: " + tag);
      }
      // item_carousel_property maps to 66, the last of the item_carousel_ values from 57 onward. A
      // wrong tag for it throws, with the layout named in the message.
      case 66: {
        if ("layout/item_carousel_property_0".equals(tag)) {
          return new CarouselMapBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_carousel_property is invalid. Received: " + tag);
      }
      case 67: {
        if ("layout/item_note_task_0".equals(tag)) {
          return new NoteTaskItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_note_task is invalid. Received: " + tag);
      }
      case 68: {
        if ("layout/pending_call_properties_layout_0".equals(tag)) {
          return new ComposeContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for pending_call_properties_layout is invalid. Received: " + tag);
      }
      case 69: {
        if ("layout/plan_desc_item_0".equals(tag)) {
          return new BenefitItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_desc_item is invalid. Received: " + tag);
      }
      // plan_page_app_bar stores 70. A view carrying the subscribe-button tag would not pass here,
      // because each case accepts only its own layout's string.
      case 70: {
        if ("layout/plan_page_app_bar_0".equals(tag)) {
          return new PlanPageBindingImpl2(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_page_app_bar is invalid. Received: " + tag);
      }
      case 71: {
        if ("layout/plan_page_subscribe_button_0".equals(tag)) {
          return new PlanPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_page_subscribe_button is invalid. Received: " + tag);
      }
      case 72: {
        if ("layout/plan_ui_one_0".equals(tag)) {
          return new PlanPageBindingBaseImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_ui_one is invalid. Received: " + tag);
      }
      // Case 74 follows 72 directly, matching the table, which never stores 73. A layout later
      // given 73 would still be routed here, since (73 - 1) / 50 = 1, so it needs a case added in
      // this switch.
      case 74: {
        if ("layout/plan_ui_two_item_0".equals(tag)) {
          return new RentPlanBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_ui_two_item is invalid. Received: " + tag);
      }
      case 75: {
        if ("layout/plan_ui_two_status_layout_0".equals(tag)) {
          return new PlanSummaryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for plan_ui_two_status_layout is invalid. Received: " + tag);
      }
      case 76: {
        if ("layout/plans_item_one_0".equals(tag)) {
          return new PlanBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for plans_item_one is invalid. Received: " + tag);
      }
      // Case 78 comes right after 76, matching the table. A layout given 77 in the table would
      // match no case and get null from the end of this method.
      case 78: {
        if ("layout/property_list_near_by_divider_view_0".equals(tag)) {
          return new NearByDividerItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for property_list_near_by_divider_view is invalid. Received: " + tag);
      }
      case 79: {
        if ("layout/item_reminder_suggestion_0".equals(tag)) {
          return new ReminderSuggestionBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_reminder_suggestion is invalid. Received: " + tag);
      }
      case 80: {
        if ("layout/static_image_ad_layout_0".equals(tag)) {
          return new StaticAdBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for static_image_ad_layout is invalid. Received: " + tag);
      }
      // item_note_suggestion maps to 81. Like every case in this group, it needs the exact "_0"
      // tag string for its own layout.
      case 81: {
        if ("layout/item_note_suggestion_0".equals(tag)) {
          return new NoteSuggestionBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_note_suggestion is invalid. Received: " + tag);
      }
      case 82: {
        if ("layout/top_property_details_item_0".equals(tag)) {
          return new CounterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for top_property_details_item is invalid. Received: " + tag);
      }
      case 83: {
        if ("layout/item_chat_whatsup_0".equals(tag)) {
          return new WhatsAppItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_whatsup is invalid. Received: " + tag);
      }
      case 84: {
        if ("layout/item_add_notes_0".equals(tag)) {
          return new NoteBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_add_notes is invalid. Received: " + tag);
      }
      // 85 is the largest value in the table. (85 - 1) / 50 = 1 sends item_single_lead_plan here,
      // and its tag must be exactly "layout/item_single_lead_plan_0".
      case 85: {
        if ("layout/item_single_lead_plan_0".equals(tag)) {
          return new AssistancePlanCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_single_lead_plan is invalid. Received: " + tag);
      }
    }
    // Ids 73 and 77 have no case. getDataBinder would also route ids 86 to 100 to this
    // method, and those end here with null until a case is added for them.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three adds below. A new list is built on every call, so a
    // caller that changes the list does not affect later calls.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // Each entry is a fresh instance of another module's mapper. They are written with fully
    // qualified names because all three share the simple name DataBinderMapperImpl with this
    // class, and an import would clash.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.airbnb.epoxy.databinding.DataBinderMapperImpl());
    // The list order is the order of these three adds. Nothing here caches the list, so each call
    // allocates three new mapper objects.
    result.add(new com.selrezo.wheelpicker.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key that was never put, and no entry uses 0. So 0 here
    // always means the layout id is not in this table.
    int localizedLayoutId = layoutCodes.get(layoutId);
    // Unknown layout ids skip the tag check and get null at the end instead of an exception. Only
    // ids from the table go on to read the tag.
    if(localizedLayoutId > 0) {
      // The root view's tag is the string each case compares against. It is read once and passed
      // down, so the group method sees the same value that was checked for null here.
      final Object tag = view.getTag();
      // A known layout with an untagged view is a hard error, thrown as a RuntimeException rather
      // than returned as null. That lets a caller tell it apart from an unknown layout, which
      // returns null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Internal ids are split into groups of 50
      switch((localizedLayoutId - 1) / 50) {
        // (id - 1) / 50 is 0 for ids 1 to 50. For example, id 1 gives 0 / 50 = 0, and id 50 gives
        // 49 / 50 = 0 under integer division.
        case 0: {
          return createFirstGroupBinding(component, view, localizedLayoutId, tag);
        }
        // Ids 51 to 100 give 1: id 51 gives 50 / 50 = 1, and id 85 gives 84 / 50 = 1, so every
        // value from item_get_alerts on arrives here.
        case 1: {
          return createSecondGroupBinding(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unknown layouts, and also for any value whose group has no case in the switch
    // above, such as 101, which gives 100 / 50 = 2.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read. Without this check, reading
    // views[0] would throw NullPointerException or ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected. A known layout whose first view has no tag throws
      // the same RuntimeException as the single-view overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}

/*
 * Shows one builder project as a bordered card. onCreateView inflates the layout, finds the views
 * and styles the card, binds the BuilderItem passed under the "ITEM" argument, then wires the
 * clicks. Text fields come straight from the item, except the BHK line, which formatBhkTypes
 * builds from type codes. Images are loaded with Glide, with local drawables as fallbacks. Tapping
 * the image or Know More hands the item saved during binding to the host BuilderActivity and
 * records analytics events.
 */
package com.selrezo.app.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.activities.BuilderActivity;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuilderDetailFragment2 extends Fragment implements View.OnClickListener {

    private View rootView;

    private ImageView builderImage;
    private ImageView builderLogo;

    private TextView builderByView;
    private TextView builderNameView;
    private TextView bhkTypesView;
    private TextView localityView;
    private TextView priceView;
    private TextView knowMoreView;

    /**
     * Set from the "ITEM" argument in bindBuilderData and read by onClick; it stays null when no
     * such argument was supplied.
     */
    private BuilderItem builderItem;
    private LinearLayout cardLayout;

    /**
     * Does nothing unless the arguments contain "ITEM", so the views keep their layout defaults;
     * it must run after findViews because every line writes into a found view.
     */
    private void bindBuilderData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ITEM")) {
            builderItem = bundle.getParcelable("ITEM");
            builderNameView.setText(builderItem.getName());
            builderByView.setText("By "+builderItem.getBuilderName());
            localityView.setText(builderItem.getShortLocality());
            bhkTypesView.setText(formatBhkTypes(builderItem.getBhkTypes()));
            // The price line is the rs_txt string, a space, the raw price and " onwards", so a
            // price of 45 gives the rs_txt text followed by " 45 onwards".
            priceView.setText(getString(R.string.rs_txt) + " " +builderItem.getPrice()+" onwards");



            // Only the first image name is used; with a null or empty list the bare asset base
            // path is requested, and in both branches the default project drawable shows while
            // loading and on failure.
            if(builderItem.getImages()!=null&&!builderItem.getImages().isEmpty()){
                Glide.with(getContext())
                        .setDefaultRequestOptions(new RequestOptions()
                                .error(R.drawable.default_builder_project)
                                .placeholder(R.drawable.default_builder_project))
                        .load("https://assets.example/static/img/builder/" + builderItem.getImages().get(0)).into(builderImage);
            } else {
                Glide.with(getContext())
                        .setDefaultRequestOptions(new RequestOptions()
                                .error(R.drawable.default_builder_project)
                                .placeholder(R.drawable.default_builder_project))
                        .load("https://assets.example/static/img/builder/").into(builderImage);
            }

            // The logo load runs in every bound case, falling back to the no-logo drawable while
            // loading and on error.
            Glide.with(getContext())
                    .setDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.no_builder_logo)
                            .placeholder(R.drawable.no_builder_logo))
                    .load("https://assets.example/static/img/builder/" + builderItem.getLogo()).into(builderLogo);

        }
    }

    /**
     * Maps type codes, compared case-insensitively, to a display phrase; null or empty input gives
     * an empty string.
     */
    private String formatBhkTypes(List<String> bhkTypes) {
        if(bhkTypes!=null&&!bhkTypes.isEmpty()){
            // A single recognised code gets the singular form, e.g. ["BHK2"] becomes "2 BHK
            // Apartment" and ["RK1"] becomes "1 RK Apartment".
            if(bhkTypes.size()==1){
                if(bhkTypes.get(0).equalsIgnoreCase("RK1")){
                    return "1 RK Apartment";
                }if(bhkTypes.get(0).equalsIgnoreCase("BHK1")){
                    return "1 BHK Apartment";
                } else if(bhkTypes.get(0).equalsIgnoreCase("BHK2")){
                    return "2 BHK Apartment";
                } else if(bhkTypes.get(0).equalsIgnoreCase("BHK3")){
                    return "3 BHK Apartment";
                } else if(bhkTypes.get(0).equalsIgnoreCase("BHK4")){
                    return "4 BHK Apartment";
                } else if(bhkTypes.get(0).equalsIgnoreCase("BHK4PLUS")){
                    return "4+ BHK Apartment";
                }
            }

        }
        // With several codes, BHK numbers are joined in input order and an RK1 anywhere is put in
        // front once, e.g. ["BHK3", "RK1", "BHK1"] gives "1 RK, 3, 1 BHK Apartments"; unrecognised
        // codes are skipped.
        if(bhkTypes!=null&&!bhkTypes.isEmpty()){
            List<String> stringList = new ArrayList<>();
            String rkType = "";

            for(String type: bhkTypes){
                if(type.equalsIgnoreCase("RK1")){
                    rkType = "1 RK, ";
                } else if(type.equalsIgnoreCase("BHK1")){
                    stringList.add("1");
                } else if(type.equalsIgnoreCase("BHK2")){
                    stringList.add("2");
                } else if(type.equalsIgnoreCase("BHK3")){
                    stringList.add("3");
                } else if(type.equalsIgnoreCase("BHK4")){
                    stringList.add("4");
                } else if(type.equalsIgnoreCase("BHK4PLUS")){
                    stringList.add("4+");
                }
            }

            String bhkString = TextUtils.join(", ", stringList);

            return ((!TextUtils.isEmpty(rkType))?rkType:"") + bhkString+" BHK Apartments";
        }

        return "";
    }

    private void setClickListeners() {
        builderImage.setOnClickListener(this);
        knowMoreView.setOnClickListener(this);
    }

    private void findViews() {
        builderImage = rootView.findViewById(R.id.builder_image_view);
        builderLogo = rootView.findViewById(R.id.builder_logo_view);
        cardLayout = rootView.findViewById(R.id.container);
        builderNameView = rootView.findViewById(R.id.project_name_textView);
        builderByView = rootView.findViewById(R.id.builder_by_textView);
        bhkTypesView = rootView.findViewById(R.id.bhk_apartment_textView);
        priceView = rootView.findViewById(R.id.price_textView);
        localityView = rootView.findViewById(R.id.locality_textView);
        knowMoreView = rootView.findViewById(R.id.know_more_btn);

        // The card background is built in code: GradientDrawable takes the stroke width of 3 and
        // corner radius of 6 in pixels, and both colours come from resources through the
        // fragment's context.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE); // Shape of the container (Rectangle)
        drawable.setStroke(3, getContext().getResources().getColor(R.color.builder_card_strok)); // Stroke width and color
        drawable.setCornerRadius(6); // Corner radius
        drawable.setColor(getContext().getResources().getColor(R.color.builder_card_inner_bg)); // Background fill color
        drawable.mutate();
        cardLayout.setBackgroundDrawable(drawable);
    }

    /**
     * Stores the item under the same "ITEM" key that bindBuilderData reads back, so the two keys
     * must stay equal.
     */
    public BuilderDetailFragment2 newInstance(BuilderItem item) {
        BuilderDetailFragment2 fragment = new BuilderDetailFragment2();
        Bundle args = new Bundle();
        args.putParcelable("ITEM", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.builder_image_view:
            case R.id.know_more_btn:
            // Both views open the same builder; only Know More also sends a "KnowMoreSimilar-"
            // event followed by the builder name. The cast below requires the host to be
            // BuilderActivity.
            if(v.getId()==R.id.know_more_btn){
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD,
                        "KnowMoreSimilar-"+builderItem.getBuilderName());
            }
            ((BuilderActivity)getActivity()).showBuilder(builderItem);
            // This event is sent for either view, carrying the builder name as the builderName
            // parameter.
            Map<String,String> option = new HashMap<>();
            option.put("builderName",builderItem.getBuilderName());
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD,"SuggestedBuilderProjects",option);
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_builder_detail_2, viewGroup, false);
        // Order matters: the views are found before binding writes to them, and the listeners are
        // attached last.
        findViews();
        bindBuilderData();
        setClickListeners();
        return rootView;
    }
}

/*
 * Pages through a list of properties, one full-screen PropertyDetailFragment per item. getItem
 * serializes the property into the fragment's arguments under "property", and the fragment reads
 * it back in onActivityCreated to fill in the title, price, subtitle, distance, a detail line that
 * depends on the type, and the thumbnail. Tapping a page opens the plot or property detail screen
 * for that property and, once enough taps have been counted in AppController, finishes the hosting
 * activity.
 */
package com.selrezo.app.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.PlotInDetailActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;

import java.text.DecimalFormat;
import java.util.List;
import androidx.fragment.app.FragmentPagerAdapter;
import com.bumptech.glide.request.RequestOptions;

public class PropertyPagerAdapter3 extends FragmentPagerAdapter {

    List<PropertyItem> properties;
    FragmentManager fragmentManager;
    public PropertyPagerAdapter3(FragmentManager fm, List<PropertyItem> properties) {
        super(fm);
        this.fragmentManager = fm;
        this.properties = properties;
    }

    @Override
    public int getCount() {
        return properties.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment and carries the property as a Serializable argument
        // under the same "property" key the fragment reads.
        Bundle bundle = new Bundle();
        bundle.putSerializable("property", properties.get(position));
        PropertyDetailFragment fragment = new PropertyDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class PropertyDetailFragment extends Fragment {
        TextView titleView, priceView, subtitleView, detailView,distanceView;
        ImageView thumbnailView;
        PropertyItem property;

        /**
         * Below 1.0 gives "Within a km"; otherwise one decimal place is kept, so 12.36 becomes
         * "12.4 km away".
         */
        private String formatDistance(Double distance) {
            if (distance < 1.0) {
                return "Within a km";
            } else {
                return (new DecimalFormat("##.0").format(distance) + " km away");
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs after onCreateView, so getView() returns the inflated page and the views can be
            // looked up here.
            property = (PropertyItem) getArguments().getSerializable("property");
            titleView = (TextView)getView().findViewById(R.id.similar_property_title);
            distanceView = (TextView)getView().findViewById(R.id.tvDistance);
            // The distance row appears only for a positive distance; zero or less hides it.
            if (property.getNearByDistance() > 0) {
                distanceView.setVisibility(View.VISIBLE);
                distanceView.setText(formatDistance(property.getNearByDistance()));
            } else {
                distanceView.setVisibility(View.GONE);
            }
            priceView = (TextView)getView().findViewById(R.id.similar_property_price);
            thumbnailView = (ImageView)getView().findViewById(R.id.similar_property_thumb);
            subtitleView = (TextView)getView().findViewById(R.id.similar_property_subtitle);
            detailView = (TextView)getView().findViewById(R.id.similar_property_size);

            titleView.setText(property.getTitle());
            priceView.setText(property.getPrice());
            subtitleView.setText(property.getSubTitle());
            // Detail line: PG shows room types, PLOT shows the plot area followed by " Sq. Ft.",
            // and every other type shows the size.
            if(PropertyItem.ProductType.PG.equals(property.getProductType())) {
                detailView.setText(property.getRoomTypesAvailable());
            } else if(PropertyItem.ProductType.PLOT.equals(property.getProductType())) {
                detailView.setText(property.getPlotArea()+" Sq. Ft.");
            } else {
                detailView.setText(property.getSize());
            }
            if( !TextUtils.isEmpty(property.getThumbnail())) {
                Glide.with(getActivity()).setDefaultRequestOptions(new RequestOptions()
                        .error(property.getTypeImage())
                        .placeholder(property.getTypeImage()))
                        .load(property.getThumbnail())
                       .into(thumbnailView);
            } else {
                // With no thumbnail URL, the type image is set directly without going through
                // Glide.
                thumbnailView.setImageResource(property.getTypeImage());
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_property_pager_fullscreen, null);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap logs the same analytics event and adds one to the shared
                    // parkingText counter in AppController.
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_DETAIL_PAGE, "clickSimilarProperty-rent");

                    AppController.getInstance().parkingText = AppController.getInstance().parkingText + 1;

                    Intent intent;
                    // PLOT properties open PlotInDetailActivity and all others
                    // PropertyInDetailActivity, with the property under the "property" key.
                    // Request code 11 is sent through the hosting activity.
                    if ((property.getProductType().equals(PropertyItem.ProductType.PLOT))) {
                        intent = new Intent(getActivity(), PlotInDetailActivity.class);
                    } else {
                        intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("property", property);
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, 11);

                    // Once the counter exceeds 2 (for example on the third tap, if it started at
                    // 0), the hosting activity sets result 1 and finishes right after starting the
                    // detail screen.
                    if (AppController.getInstance().parkingText > 2) {
                        if (getActivity() != null) {
                            getActivity().setResult(1);
                            getActivity().finish();
                        }
                    }
                }
            });
            return view;
        }
    }
}

/*
 * Supplies a pager with one PropertyPageFragment for each PropertyItem in the list given at
 * construction. getItem hands each item to its fragment through the arguments bundle under
 * "property". The fragment reads the item back in onViewCreated and fills the title, price,
 * subtitle, distance and thumbnail views. A tap on a page opens PropertyInDetailActivity for that
 * item and bumps a counter kept on the AppController singleton. Every page shares that counter,
 * and it outlives this adapter.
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
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.CrashLogger;

import java.text.DecimalFormat;
import java.util.List;
import androidx.fragment.app.FragmentPagerAdapter;
import com.bumptech.glide.request.RequestOptions;

public class PropertyPagerAdapter4 extends FragmentPagerAdapter {
    FragmentManager fragmentManager;
    /**
     * Held by reference; getItem indexes into it directly by the position the pager supplies.
     */
    List<PropertyItem> properties;

    public PropertyPagerAdapter4(FragmentManager fm, List<PropertyItem> propertyItems) {
        super(fm);
        this.fragmentManager = fm;
        this.properties = propertyItems;
    }

    // Number of pages
    @Override
    public int getCount() {
        return properties.size();
    }

    // Page fragment for the given position
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        PropertyItem item = properties.get(position);
        // Passing the item through arguments lets the framework rebuild the fragment with the same
        // item when it is recreated.
        args.putSerializable("property", item);

        Fragment firstFragment = new PropertyPageFragment();

        firstFragment.setArguments(args);

        return firstFragment;
    }
    public static class PropertyPageFragment extends Fragment {
        TextView titleView;
        TextView priceView;
        TextView subtitleView;
        TextView distanceView;
        PropertyItem property;
        ImageView imageView;

        /**
         * Values below 1 give a fixed phrase; otherwise "##.0" keeps one decimal, so 3.456 becomes
         * "3.5 km away" and 12 becomes "12.0 km away". onViewCreated calls this only for distances
         * above 0.
         */
        private String formatDistance(Double d){
            String formatted;
            if(d < 1){
                formatted = "Within a km";
            }else {
                formatted = new DecimalFormat("##.0").format(d) + " km away";
            }
            return formatted;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            CrashLogger.logError("devuser","DisplayFragment onCreateView");
            View view = inflater.inflate(R.layout.fragment_card,
                    container, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashLogger.logError("devuser","DisplayFragment onCreateView onclick -- "+ AppController.getInstance().parkingText);
                    // The check further down sees the value after this increment, and the value
                    // carries over to every page and later taps.
                    AppController.getInstance().parkingText= AppController.getInstance().parkingText+1;
                    Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("property",property);
                    intent.putExtras(bundle);
                    // Request code 11 identifies this launch when the hosting activity receives
                    // the result.
                    getActivity().startActivityForResult(intent,11);
                    // After more than two opened details the hosting activity is closed
                    if(AppController.getInstance().parkingText>2&&getActivity()!=null){
                        CrashLogger.logError("devuser","DisplayFragment --- - - - - ");
                        // Result code 1 goes back to whatever started the hosting activity.
                        getActivity().setResult(1);
                        getActivity().finish();
                    }
                }
            });
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // property is assigned here, after onCreateView has attached the listener. The
            // listener reads it only when a tap happens, by which time it is set.
            property = (PropertyItem) getArguments().getSerializable("property");
            titleView = (TextView) view.findViewById(R.id.title);
            priceView = (TextView) view.findViewById(R.id.price);
            imageView = (ImageView) view.findViewById(R.id.property_thumb);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            distanceView = (TextView) getView().findViewById(R.id.distance);
            // A distance of 0 or less hides the row with GONE, which also frees its space.
            if(property.getNearByDistance() > 0) {
                distanceView.setVisibility(View.VISIBLE);
                distanceView.setText(formatDistance(property.getNearByDistance()));
            }else {
                distanceView.setVisibility(View.GONE);
            }
            titleView.setText(property.getTitle());
            priceView.setText(property.getPrice());
            subtitleView.setText(property.getSubTitle());
            // With a thumbnail URL, Glide loads the medium image and uses the type image both as
            // placeholder and on error. Without one, the type image is shown directly.
            if(!TextUtils.isEmpty(property.getThumbnail())) {
                Glide.with(getActivity())
                        .setDefaultRequestOptions(new RequestOptions()
                                .error(property.getTypeImage())
                                .placeholder(property.getTypeImage()))
                        .load(property.getPropertyImage(PropertyItem.ImageType.MEDIUM))
                        .into(imageView);
            } else {
                imageView.setImageResource(property.getTypeImage());
            }

        }
    }
}

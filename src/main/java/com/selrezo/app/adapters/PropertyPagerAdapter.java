/*
 * Supplies a view pager with one PropertyFragment page per PropertyItem, passing the item and two
 * map-origin flags to each page through its argument bundle. Each page fills a property card once
 * its view exists. Tapping the card opens the detail screen with a shared-element transition, and
 * the page reads the shortlist result back when that screen returns. Shortlist taps and returned
 * shortlist states go to the listener in a static weak reference, which each new adapter replaces.
 * Since getItemPosition never reports a kept position, a data set change makes the pager destroy
 * and rebuild its pages.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.models.PropertyItem;

import callbacks2.PropertyStateListener;

import androidx.core.util.Pair;

import java.lang.ref.WeakReference;
import java.util.List;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PropertyPagerAdapter extends FragmentStatePagerAdapter {

    FragmentManager fragmentManager;
    List<PropertyItem> properties;
    boolean fromMetroHighlightMap, fromMetroLastSearchMap;
    /**
     * The callback is shared and held weakly, so every fragment reports to the listener from the most recently
     * constructed adapter; only that adapter keeps the listener reachable.
     */
    PropertyStateListener callback;
    private static WeakReference<PropertyStateListener> callbackRef = new WeakReference<>(null);

    /**
     * The list is kept by reference, so later changes to it reach getCount and getItem. Replacing
     * the static reference here redirects pages built by any earlier adapter to this listener.
     */
    public PropertyPagerAdapter(FragmentManager fm, boolean fromMetroHighlightMap, boolean fromMetroLastSearchMap, List<PropertyItem> properties, PropertyStateListener callback) {
        super(fm);
        this.fragmentManager = fm;
        this.fromMetroHighlightMap = fromMetroHighlightMap;
        this.fromMetroLastSearchMap = fromMetroLastSearchMap;
        this.properties = properties;
        this.callback = callback;
        PropertyPagerAdapter.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public int getCount() {
        return properties.size();
    }

    // -2 is the pager's "position none", so pages are always recreated
    @Override
    public int getItemPosition(@NonNull Object object) {
        return -2;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on every call, and the state pager may call again after
        // destroying a page. So everything the page needs travels in its arguments, and
        // PropertyItem has to be Serializable for putSerializable.
        Bundle args = new Bundle();
        args.putSerializable("property", properties.get(position));
        args.putBoolean("fromMetroHighlightMap",fromMetroHighlightMap);
        args.putBoolean("fromMetroLastSearchMap",fromMetroLastSearchMap);
        PropertyFragment fragment = new PropertyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static, so the framework can recreate the fragment through its no-argument constructor; its
     * data comes only from the arguments bundle.
     */
    public static class PropertyFragment extends Fragment {

        TextView titleView, subtitleView, priceView, furnishingView;
        ImageView imageView, shortlistView;
        PropertyItem property;
        boolean fromMetroHighlightMap=false,fromMetroLastSearchMap=false;

        /**
         * Needs property and shortlistView, so it works only after onActivityCreated has run.
         */
        void updateShortlistIcon() {
            if (property.isShortListed())
                shortlistView.setImageDrawable(getResources().getDrawable(R.drawable.shortlist_active));
            else
                shortlistView.setImageDrawable(getResources().getDrawable(R.drawable.shortlist_inactive));
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Arguments are read here and not in onCreate because the view lookups below need
            // getView, which is set only after onCreateView.
            Bundle arguments = getArguments();
            property = (PropertyItem) arguments.getSerializable("property");
            fromMetroHighlightMap = arguments.getBoolean("fromMetroHighlightMap");
            fromMetroLastSearchMap = arguments.getBoolean("fromMetroLastSearchMap");
            titleView = getView().findViewById(R.id.property_title);
            subtitleView = getView().findViewById(R.id.property_subtitle);
            imageView = getView().findViewById(R.id.property_image);
            priceView = getView().findViewById(R.id.property_price);
            furnishingView = getView().findViewById(R.id.property_furnishing);
            shortlistView = getView().findViewById(R.id.property_shortlist);

            // The item's subtitle goes into the price view, and the price or rent text goes into
            // the subtitle view below.
            titleView.setText(property.getPropertyTitle());
            priceView.setText(property.getSubTitle());
            // For PG the subtitle is the PG rent and the furnishing line lists room types. For
            // other types, BUY shows the formatted cost and anything else the rent.
            if(property.getProductType().equals(PropertyItem.ProductType.PG)) {
                subtitleView.setText(property.getPGRent());
                furnishingView.setText(property.getRoomTypesAvailable());
            }
            else {
                subtitleView.setText(property.getProductType().equals(PropertyItem.ProductType.BUY) ? property.getFormattedCost() : property.getRent());
                // COMMERCIAL_BUY first gets rent in the ternary, since it is not BUY, and that
                // text is then overwritten with the commercial price.
                if(property.getProductType().equals(PropertyItem.ProductType.COMMERCIAL_BUY)){
                    subtitleView.setText(property.getCommercialPrice());
                }
                furnishingView.setText(property.getFurnishing());
            }
            // With an empty thumbnail the type image is set directly. Otherwise Glide loads the
            // thumbnail and shows the type image while loading and on error.
            if (!TextUtils.isEmpty(property.getThumbnail())) {
                Glide.with(getActivity()).setDefaultRequestOptions(new RequestOptions().error(property.getTypeImage()).placeholder(property.getTypeImage())).load(property.getThumbnail()).into(imageView);
            } else {
                imageView.setImageResource(property.getTypeImage());
            }
            updateShortlistIcon();

            // The tap sends the opposite of the current state but does not change property or the
            // icon here; only onActivityResult updates them.
            shortlistView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener is held weakly and may already be collected, in which case the
                    // tap does nothing.
                    PropertyStateListener listener = callbackRef.get();
                    if (listener != null)
                        listener.onShortlistClicked(!property.isShortListed());
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 matches the startActivityForResult call below. Any other result code
            // is ignored, and missing data counts as not shortlisted.
            if (requestCode == 1 && resultCode == 105) {
                boolean result = false;
                if (data != null)
                    result = data.getBooleanExtra("shortlist", false);
                property.setShortListed(result);
                PropertyStateListener listener = callbackRef.get();
                if (listener != null)
                    listener.onShortlistStateChanged(result);
                // The fragment may have been detached while the detail screen was open, and
                // updateShortlistIcon needs getResources.
                if(isAdded()) {
                    updateShortlistIcon();
                }
            }
        }

        @Override
        public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflated with a null parent, so the layout's root layout parameters from XML are not
            // applied.
            View answer = inflater.inflate(R.layout.shortlist_item, null);
            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(getActivity(), PropertyInDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("property", property);
                    if(fromMetroHighlightMap)
                        bundle.putBoolean("fromMetroHighlightMap",true);
                    if(fromMetroLastSearchMap)
                        bundle.putBoolean("fromMetroLastSearchMap",true);
                    newIntent.putExtras(bundle);
                    // The three views carry transition names from string resources; the detail
                    // screen has to use the same names for the shared elements to animate.
                    Pair<View, String> pair1 = Pair.create(v.findViewById(R.id.property_image), getActivity().getString(R.string.shortlist_image_name));
                    Pair<View, String> pair2 = Pair.create(v.findViewById(R.id.property_title), getActivity().getString(R.string.shortlist_title_name));
                    Pair<View, String> pair3 = Pair.create(v.findViewById(R.id.property_price), getActivity().getString(R.string.shortlist_price_name));
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(getActivity(), pair1, pair2, pair3);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult with request code 1.
                    startActivityForResult(newIntent, 1, options.toBundle());
                }
            });
            return answer;
        }
    }
}

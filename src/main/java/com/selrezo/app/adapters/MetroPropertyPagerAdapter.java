/*
 * Pages through a list of properties as swipeable cards. getItem packs the property and three
 * source flags into the arguments of a new card fragment, and instantiateItem then gives each card
 * the shared PropertyStateListener, which is not part of those arguments. A card reads its
 * arguments in onActivityCreated and fills its views. A tap on the card opens a detail activity
 * with a shared-element transition under request code 1. A result code of 105 brings back the
 * shortlist state, which updates the property and the icon and is reported to the listener.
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

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;

import callbacks2.PropertyStateListener;

import androidx.core.util.Pair;

import java.util.Arrays;
import java.util.List;

public class MetroPropertyPagerAdapter extends FragmentStatePagerAdapter {
    FragmentManager fragmentManager;
    /**
     * isMetroSearch is public and is read in getItem, so a change reaches only cards created after
     * it.
     */
    public boolean isMetroSearch = false;
    boolean fromMetroHighlightMap;
    boolean fromMetroLastSearchMap;
    List<PropertyItem> properties;
    PropertyStateListener listener;
    public MetroPropertyPagerAdapter(FragmentManager fragmentManager, boolean fromMetroHighlightMap, boolean fromMetroLastSearchMap, List<PropertyItem> properties, PropertyStateListener listener) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fromMetroHighlightMap = fromMetroHighlightMap;
        this.fromMetroLastSearchMap = fromMetroLastSearchMap;
        this.properties = properties;
        // Each card is given this adapter's listener when it is instantiated.
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return properties.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // changed property list is always redrawn.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns either a fragment restored from saved state or a new one from getItem.
        // Either way the listener is set here, because it is a plain field that does not survive
        // re-creation.
        Object item = super.instantiateItem(container, position);
        if (item instanceof PropertyCardFragment) {
            ((PropertyCardFragment) item).listener = listener;
        }
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // putSerializable needs PropertyItem to be Serializable; the card reads it back by the
        // same "property" key.
        bundle.putSerializable("property", properties.get(position));
        bundle.putBoolean("fromMetroHighlightMap", fromMetroHighlightMap);
        bundle.putBoolean("fromMetroLastSearchMap", fromMetroLastSearchMap);
        bundle.putBoolean("isMetroSearch", isMetroSearch);
        Fragment fragment = new PropertyCardFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    public static class PropertyCardFragment extends Fragment {
        PropertyItem property;
        TextView typeDescText;
        TextView priceText;
        TextView subtitleText;
        TextView availabilityText;
        ImageView thumbnailImage;
        ImageView shortlistButton;
        boolean fromHighlightMap = false;
        boolean fromLastSearchMap = false;
        boolean fromMetroSearch;
        PropertyStateListener listener;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Bundle bundle = getArguments();
            property = (PropertyItem) bundle.getSerializable("property");
            fromHighlightMap = bundle.getBoolean("fromMetroHighlightMap");
            fromLastSearchMap = bundle.getBoolean("fromMetroLastSearchMap");
            // A missing isMetroSearch flag reads as false.
            fromMetroSearch = bundle.getBoolean("isMetroSearch", false);
            typeDescText = getView().findViewById(R.id.typeDesc3);
            priceText = getView().findViewById(R.id.price3);
            thumbnailImage = getView().findViewById(R.id.thumbnail2);
            subtitleText = getView().findViewById(R.id.subTitle3);
            availabilityText = getView().findViewById(R.id.roomCount3);
            shortlistButton = getView().findViewById(R.id.shortlist3);
            typeDescText.setText(property.getTypeDesc());
            subtitleText.setText(property.getSubTitle());
            // PG cards show the PG rent and room types. BUY shows the formatted cost and any other
            // type shows the rent; both of these show furnishing in the availability slot.
            if (property.getProductType().equals(PropertyItem.ProductType.PG)) {
                priceText.setText(property.getPGRent());
                availabilityText.setText(property.getRoomTypesAvailable());
            } else {
                priceText.setText(property.getProductType().equals(PropertyItem.ProductType.BUY) ? property.getFormattedCost() : property.getRent());
                availabilityText.setText(property.getFurnishing());
            }
            // The type image is the placeholder and the error image for the network load, and it
            // is shown directly when there is no thumbnail URL.
            if (!TextUtils.isEmpty(property.getThumbnail())) {
                Glide.with(getActivity())
                        .setDefaultRequestOptions(new RequestOptions()
                                .error(property.getTypeImage()).placeholder(property.getTypeImage()))
                        .load(property.getThumbnail())
                        .into(thumbnailImage);
            } else {
                thumbnailImage.setImageResource(property.getTypeImage());
            }
            updateShortlistIcon();
            shortlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, "map-shortlist-rent");
                    // The listener gets the opposite of the current state. The card does not
                    // change the property or the icon here; that happens in onActivityResult or on
                    // the next onActivityCreated.
                    listener.onShortlistClicked(!property.isShortListed());
                }
            });
        }
        /**
         * The coloured icon marks a shortlisted property and the grey icon marks any other.
         */
        void updateShortlistIcon() {
            if (property.isShortListed()) {
                shortlistButton.setImageDrawable(getResources().getDrawable(R.drawable.eb_shortlist_icon));
            } else {
                shortlistButton.setImageDrawable(getResources().getDrawable(R.drawable.eb_shortlist_icon_grey));
            }
        }
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 matches the startActivityForResult call below, and only result code
            // 105 is handled. With no result Intent the state becomes not shortlisted.
            if (requestCode == 1) {
                if (resultCode == 105) {
                    boolean isShortlisted = data != null ? data.getBooleanExtra("shortlist", false) : false;
                    property.setShortListed(isShortlisted);
                    listener.onShortlistStateChanged(isShortlisted);
                    // getResources needs the fragment to be attached, so the icon is refreshed
                    // only while it is added; the property and listener are updated either way.
                    if (isAdded()) {
                        updateShortlistIcon();
                    }
                }
            }
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // With a null parent, the layout_ attributes on the root of the XML are not applied.
            View root = inflater.inflate(R.layout.row_metro_list_item, null);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears about the tap before the detail activity starts, and the
                    // activity starts even when the listener is null.
                    if (listener != null && property != null) {
                        listener.onPropertyClicked(property);
                    }
                    Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromMetroSearch", fromMetroSearch);
                    if (fromHighlightMap) {
                        bundle.putBoolean("fromMetroHighlightMap", true);
                    }
                    if (fromLastSearchMap) {
                        bundle.putBoolean("fromMetroLastSearchMap", true);
                    }
                    bundle.putSerializable("property", property);
                    intent.putExtras(bundle);
                    // Three views are paired with transition names from string resources; the
                    // detail activity must give its views the same names for the shared-element
                    // animation to match them.
                    List<Pair<View, String>> pairs = Arrays.asList(
                            Pair.<View, String>create(v.findViewById(R.id.thumbnail2), getActivity().getString(R.string.metroListTransitionImage)),
                                    Pair.<View, String>create(v.findViewById(R.id.typeDesc3), getActivity().getString(R.string.metroListTransitionTitleText)),
                                    Pair.<View, String>create(v.findViewById(R.id.subTitle3), getActivity().getString(R.string.metroListTransitionSubTitleText)));
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pairs.get(0),  pairs.get(1), pairs.get(2));
                    // The activity is started from the fragment, so its result comes back to this
                    // fragment's onActivityResult.
                    startActivityForResult(intent, 1, options.toBundle());
                }
            });
            return root;
        }
    }
}

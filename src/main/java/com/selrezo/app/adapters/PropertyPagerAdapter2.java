/*
 * Pages through a list of properties in a ViewPager, one fragment per property, built from a
 * serialized PropertyItem and two map-origin flags. Each page shows title, subtitle, price,
 * thumbnail and a shortlist icon, and a tap opens the details screen with a shared-element
 * transition. The adapter's listener is reattached in instantiateItem because a fragment that
 * FragmentStatePagerAdapter restores from saved state is not built through getItem. The details
 * screen's result updates the page's shortlist state and is forwarded to the listener.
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
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.activities.PlotInDetailActivity;
import com.selrezo.app.models.PropertyItem;

import callbacks2.PropertyStateListener;

import androidx.core.util.Pair;

import java.util.List;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PropertyPagerAdapter2 extends FragmentStatePagerAdapter {

    /**
     * The listener of this adapter. It is handed to each page it instantiates.
     */
    PropertyStateListener listener;
    List<PropertyItem> properties;
    FragmentManager fragmentManager;
    boolean fromHighlightMap;
    boolean fromLastSearchMap;

    public PropertyPagerAdapter2(FragmentManager fm, boolean fromHighlightMap, boolean fromLastSearchMap,List<PropertyItem> properties, PropertyStateListener listener) {
        super(fm);
        this.fragmentManager = fm;
        this.fromHighlightMap = fromHighlightMap;
        this.fromLastSearchMap = fromLastSearchMap;
        this.properties = properties;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns an existing fragment, a restored one, or a new one from getItem; setting
        // the listener after this call covers all three, because the listener is not kept in the
        // fragment's arguments.
        Object item = super.instantiateItem(container, position);
        if (item instanceof PropertyPageFragment) {
            ((PropertyPageFragment) item).listener = listener;
        }
        return item;
    }

    @Override
    public int getCount() {
        return properties.size();
    }

    @Override
    public Fragment getItem(int position) {
        PropertyPageFragment fragment = new PropertyPageFragment();
        Bundle args = new Bundle();
        // PropertyItem must be Serializable, and these three keys are the ones the fragment reads
        // back in onActivityCreated.
        args.putSerializable("property",properties.get(position));
        args.putBoolean("fromMetroHighlightMap",fromHighlightMap);
        args.putBoolean("fromMetroLastSearchMap",fromLastSearchMap);
        fragment.setArguments(args);
        return fragment;
    }

    // -2 (position none): pages are always recreated
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * Static, so the framework can recreate it through its no-argument constructor; its state
     * comes only from its arguments plus the listener the adapter sets.
     */
    public static class PropertyPageFragment extends Fragment {
        PropertyItem property;
        PropertyStateListener listener;
        TextView titleText, subtitleText, priceText;
        ImageView thumbnailView, shortlistIcon;
        boolean highlightFromMap = false;
        boolean lastSearchFromMap = false;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Arguments and views are read here because onCreateView has already returned the
            // view, so getView is not null at this point.
            super.onActivityCreated(savedInstanceState);
            Bundle args = getArguments();
            property = (PropertyItem) args.getSerializable("property");
            highlightFromMap = args.getBoolean("fromMetroHighlightMap");
            lastSearchFromMap = args.getBoolean("fromMetroLastSearchMap");
            titleText = (TextView) getView().findViewById(R.id.title_text);
            priceText = (TextView) getView().findViewById(R.id.price_text);
            thumbnailView = (ImageView) getView().findViewById(R.id.property_image_view);
            subtitleText = (TextView) getView().findViewById(R.id.subtitle_text);
            shortlistIcon = (ImageView) getView().findViewById(R.id.toggle_favorite_iamge_view);

            titleText.setText(property.getPropertyTitle());
            subtitleText.setText(property.getSubTitle());
            priceText.setText(property.getPrice());
            if(!TextUtils.isEmpty(property.getThumbnail())) {
                Glide.with(getActivity()).setDefaultRequestOptions(
                        new RequestOptions()
                                .error(property.getTypeImage())
                                .placeholder(property.getTypeImage())
                ).load(property.getThumbnail()).into(thumbnailView);
            } else {
                thumbnailView.setImageResource(property.getTypeImage());
            }
            updateShortlistIcon();

            shortlistIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the opposite of the current flag without changing property, so the
                    // icon changes only when updateShortlistIcon runs later; the listener must be
                    // set before a tap.
                    listener.onShortlistClicked(!property.isShortListed());
                }
            });
        }

        /**
         * Picks the filled or outline drawable from the property's shortlist flag; getResources
         * needs the fragment to be attached.
         */
        void updateShortlistIcon() {
            // update icon
            if (property.isShortListed()) {
                shortlistIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_shortlisted));
            } else {
                shortlistIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_shortlist));
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 matches the startActivityForResult call below, and only result code
            // 105 is acted on.
            if (requestCode == 1 && resultCode == 105) {
                // back from property details screen
                boolean shortlisted = false;
                // A missing result intent counts as not shortlisted.
                if (data != null) {
                    shortlisted = data.getBooleanExtra("shortlist", false);
                }
                property.setShortListed(shortlisted);
                if (listener != null) {
                    listener.onShortlistStateChanged(shortlisted);
                }

                // The icon update runs only while attached, because updateShortlistIcon calls
                // getResources.
                if (isAdded()) {
                    updateShortlistIcon();
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with no parent, so layout params from the root tag of the layout are not
            // applied.
            View view = inflater.inflate(R.layout.fragment_property_page, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),PlotInDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("property",property);
                    // The flags are added only when true, so otherwise the details screen finds
                    // the keys absent.
                    if (highlightFromMap) {
                        bundle.putBoolean("fromMetroHighlightMap",true);
                    }
                    if (lastSearchFromMap) {
                        bundle.putBoolean("fromMetroLastSearchMap",true);
                    }

                    intent.putExtras(bundle);
                    // Three shared views are paired with transition names from string resources,
                    // and the details screen must use the same names for the animation to match
                    // them.
                    Pair<View, String> image = Pair.create(view.findViewById(R.id.property_image_view),getActivity().getString(R.string.card_image_transition));
                    Pair<View, String> title = Pair.create(view.findViewById(R.id.title_text),getActivity().getString(R.string.card_title_transition));
                    Pair<View, String> subTitle = Pair.create(view.findViewById(R.id.subtitle_text),getActivity().getString(R.string.card_subtitle_transition));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), image, title, subTitle);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult with request code 1.
                    startActivityForResult(intent, 1, options.toBundle());
                }
            });
            return view;
        }
    }
}

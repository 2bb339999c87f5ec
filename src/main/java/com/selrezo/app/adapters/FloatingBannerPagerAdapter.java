/*
 * Pages through the banners held in AppController's rentContainer list, giving each page a
 * BannerFragment that shows the banner image. getItem passes the banner to the fragment in its
 * arguments, and instantiateItem sets the adapter's listener on whichever fragment the pager
 * supplies. Taps on a banner image go to that listener.
 */
package com.selrezo.app.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.FloatingBannerPagerItem;

import callbacks2.BannerActionListener;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class FloatingBannerPagerAdapter extends FragmentStatePagerAdapter {

    FragmentManager fragmentManager;
    /**
     * Each banner is given this adapter's listener when it is instantiated.
     */
    BannerActionListener actionListener;

    public FloatingBannerPagerAdapter(FragmentManager fm, BannerActionListener actionListener) {
        super(fm);
        fragmentManager = fm;
        this.actionListener = actionListener;
    }

    /**
     * The superclass may return a fragment rebuilt from saved state instead of one from getItem;
     * the listener is not in the arguments, so it is set here for both cases.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof BannerFragment) {
            ((BannerFragment) item).actionListener = actionListener;
        }
        return item;
    }

    /**
     * The count reads the shared list live, so changes to that list show up the next time the
     * pager asks for the count.
     */
    @Override
    public int getCount() {
        return AppController.getInstance().rentContainer.size();
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so edits
     * to the banner list are shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The banner goes into the arguments as a Serializable, so the fragment can read it back even
     * after being recreated.
     */
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putSerializable("banner", AppController.getInstance().rentContainer.get(position));

        Fragment fragment = new BannerFragment();

        fragment.setArguments(args);

        return fragment;
    }

    public static class BannerFragment extends Fragment {
        ImageView bannerView;
        FloatingBannerPagerItem banner;
        BannerActionListener actionListener;

        /**
         * Runs after onCreateView, so getView is set and the image view can be found. With an
         * empty image URL nothing is loaded; otherwise the placeholder shows while loading and
         * also on error.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            Bundle bundle = getArguments();
            bannerView = (ImageView) getView().findViewById(R.id.banner_image);

            banner = (FloatingBannerPagerItem) bundle.getSerializable("banner");

            if (banner != null) {
                if (!TextUtils.isEmpty(banner.getBannerImage())) {
                    Glide.with(getActivity()).setDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.banner_load_image)
                            .placeholder(R.drawable.banner_load_image)).load(banner.getBannerImage())
                            .into(bannerView);
                }
            }

            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the banner's open target and deeplink to its adapter's listener.
                    actionListener.onBannerAction(banner.getOpenIn(), banner.getDeeplinkToOpen());
                }
            });
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // The empty listener makes the root view clickable, so taps on it are taken here and
            // do nothing.
            View v = inflater.inflate(R.layout.floating_banner, null);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return v;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

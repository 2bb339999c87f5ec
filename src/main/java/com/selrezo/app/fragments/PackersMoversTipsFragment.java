/*
 * Shows a horizontal carousel of four fixed moving tips, each with a header, a subtitle, a
 * Glide-loaded image and a link. The link opens in the in-app web page with tracking parameters
 * added. If the host passes both arrow views through setArrows before the view is created, the
 * arrows move the pager. A page-change listener then enables or dims the arrows and keeps
 * currentPosition.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PackersMoversTipsGuides;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.request.RequestOptions;

public class PackersMoversTipsFragment extends Fragment {

    /**
     * Filled by an instance initializer of an anonymous ArrayList subclass. The four entries keep
     * their insertion order as the page order.
     */
    private List<PackersMoversTipsGuides> tipsList = new ArrayList<PackersMoversTipsGuides>() {
        {
            PackersMoversTipsGuides tips = new PackersMoversTipsGuides();
            tips.setName("HomeFinder");
            tips.setHeader("Moving to a Different City");
            tips.setSubtitle("While Packing and Moving is one thing, moving with all the goods and items to a different city is " +
                    "another. In case you are aware and have stayed in the both the cities of movement life.");
            tips.setImageUrl("https://i2.wp.com/www.homefinder.example/blog/wp-content/uploads/2017/03/Trusted-mnp.jpg?fit=1000%2C667&ssl=1");
            tips.setUrl("https://www.homefinder.example/blog/packers-and-movers-for-intercity/");
            add(tips);

            tips = new PackersMoversTipsGuides();
            tips.setName("HomeFinder");
            tips.setHeader("Moving Within the City");
            tips.setSubtitle("When you look at the vast pool of services provided by the packers and movers you know you have a  " +
                    "variety to select from. I was talking to this friend of mine and asked him if he had.");
            tips.setImageUrl("https://i0.wp.com/www.homefinder.example/blog/wp-content/uploads/2017/03/right-equipment.jpg?fit=1000%2C667&ssl=1");
            tips.setUrl("https://www.homefinder.example/blog/local-shifting-packers-and-movers-in-bangalore/");
            add(tips);

            tips = new PackersMoversTipsGuides();
            tips.setName("HomeFinder");
            tips.setHeader("How to Choose Your Moving Company");
            tips.setSubtitle("Choices for which is the best packers and movers in Bangalore are many. What one should really see " +
                    "the range of facilities required for these services. " +
                    "Many a times for the smallest of movements.");
            tips.setImageUrl("https://i1.wp.com/www.homefinder.example/blog/wp-content/uploads/2017/03/at-home.jpg?fit=1000%2C667&ssl=1");
            tips.setUrl("https://www.homefinder.example/blog/guide-to-choose-best-packers-movers/");
            add(tips);

            tips = new PackersMoversTipsGuides();
            tips.setName("HomeFinder");
            tips.setHeader("Moving Out Guide");
            tips.setSubtitle("Moving out of an apartment is an exciting, as well as frustrating experience. Exciting as you’re " +
                    "moving on to a new place and frustrating because you were so comfortable in the place you called home for months.");
            tips.setImageUrl("https://i2.wp.com/www.homefinder.example/blog/wp-content/uploads/2018/07/Guide-to-moving-out-from-Rental-Home.jpg?fit=1000%2C667&ssl=1");
            tips.setUrl("https://www.homefinder.example/blog/guide-to-moving-out-from-rental-home/");
            add(tips);
        }
    };

    public PackersMoversTipsFragment() {
        // Required empty public constructor
    }

    private ViewPager carouselPager;
    /**
     * Updated only by onPageSelected, which is registered only when arrows are set; the arrow
     * bounds checks read it.
     */
    private int currentPosition = 0;
    private ImageView nextArrow;
    private ImageView prevArrow;

    /**
     * Must be called before onViewCreated, with both views non-null, or the arrows get no
     * listeners.
     */
    public void setArrows(ImageView nextArrow, ImageView prevArrow) {
        this.nextArrow = nextArrow;
        this.prevArrow = prevArrow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pnm_tips_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        carouselPager = view.findViewById(R.id.viewPager);
        carouselPager.setAdapter(new PackersMoversPagerAdapter());
        // Up to two pages on each side stay built. The 50dp side padding, with clipping off, lets
        // neighbouring pages show at the edges, 20dp apart.
        carouselPager.setOffscreenPageLimit(2);
        carouselPager.setPadding(AppUtilities2.getInstance().dpToPx(50), 0, AppUtilities2.getInstance().dpToPx(50), 0);
        carouselPager.setClipToPadding(false);
        carouselPager.setPageMargin(AppUtilities2.getInstance().dpToPx(20));
        if (nextArrow != null && prevArrow != null) {
            nextArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With four tips the last index is 3, so "next" moves only while
                    // currentPosition is below 3.
                    if (currentPosition < carouselPager.getAdapter().getCount() - 1) {
                        carouselPager.setCurrentItem(carouselPager.getCurrentItem() + 1, true);
                    }
                }
            });
            prevArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentPosition > 0) {
                        carouselPager.setCurrentItem(carouselPager.getCurrentItem() - 1, true);
                    }
                }
            });
            carouselPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Position 0 dims and disables "prev", the last position (3) does the same to
                    // "next", and any other position enables both at full alpha with elevation 8.
                    if (position == 0) {
                        nextArrow.setEnabled(true);
                        nextArrow.setAlpha(1f);
                        prevArrow.setEnabled(false);
                        prevArrow.setAlpha(0.3f);
                        prevArrow.setElevation(0);
                        nextArrow.setElevation(8);
                    } else if (position == carouselPager.getAdapter().getCount() - 1) {
                        nextArrow.setEnabled(false);
                        nextArrow.setAlpha(0.3f);
                        prevArrow.setEnabled(true);
                        prevArrow.setAlpha(1f);
                        nextArrow.setElevation(0);
                        prevArrow.setElevation(8);
                    } else {
                        prevArrow.setEnabled(true);
                        nextArrow.setEnabled(true);
                        prevArrow.setAlpha(1f);
                        nextArrow.setAlpha(1f);
                        prevArrow.setElevation(8);
                        nextArrow.setElevation(8);
                    }
                    currentPosition = position;
                }
            });
        }
    }

    /**
     * Each page's view is also its key object, so isViewFromObject compares them by identity.
     */
    class PackersMoversPagerAdapter extends PagerAdapter {

        public PackersMoversPagerAdapter() {
        }

        @Override
        public int getCount() {
            return tipsList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated unattached and then added to the container by hand, as PagerAdapter expects
            // instantiateItem to do.
            final View inflatedView = LayoutInflater.from(getContext())
                    .inflate(R.layout.pnm_tips_item, container, false);
            TextView title = inflatedView.findViewById(R.id.header);
            TextView desc = inflatedView.findViewById(R.id.subtitle);
            ImageView image = inflatedView.findViewById(R.id.image);
            final PackersMoversTipsGuides t = tipsList.get(position);
            title.setText(t.getHeader());
            desc.setText(t.getSubtitle());
            // Tied to the activity's lifecycle and center-cropped into the image view.
            Glide.with(PackersMoversTipsFragment.this.getActivity())
                    .load(t.getImageUrl())
                    .apply(RequestOptions.centerCropTransform()).into(image);
            inflatedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link reaches openWebPage through the shared AppController field, which
                    // must be set first. Each stored link has no query string, so "?" starts one.
                    AppController.getInstance().webViewUrl = t.getUrl() + "?utm_source=PackersnMovers&utm_medium=app";
                    AppUtilities2.getInstance().openWebPage(getActivity(), 0, "");
                }
            });
            container.addView(inflatedView);
            return inflatedView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}

/*
 * Shows a swipeable set of customer testimonials, one page per entry, with tabs linked to the
 * pager. Each page is filled from three parallel arrays read at the same index: the quote, the
 * author and route line, and a photo that Glide crops to a circle. The page count comes from
 * authorRoutes, so the other two arrays need at least as many entries.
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
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.selrezo.app.R;

public class TestimonialsFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;


    /**
     * Index i of this array, of authorRoutes and of photoResIds together make up page i.
     */
    private String[] testimonialTexts = new String[] {
            "\"I moved in a new place absolutely hassle free. I got an amazing deal and eminent service from SMS packers and movers, which was introduced to me by Dwellio customer helpline. Fabulous service guys!! Keep it up!!\"",
            "\"I found a house through Dwellio in the perfect location, I was looking for. My RM Suresh even helped me get a very cheap Packers and Movers service. My shifting was also very smoothly done, very efficient.\"",
            "\"Opted for the packers and movers through Dwellio. Mr.Anil, the point of contact kept in constant touch with me. Service was impeccable and workers did not create any fuss. Would recommend this service to everyone.\"\n"
    };

    private String[] authorRoutes = new String[] {
            "Arun Mehta : Bangalore to Mysore",
            "Kiran Rao : Pune to Mumbai",
            "Tarun Joshi : Chennai to Gurgaon"
    };

    private int[] photoResIds = new int[] {
            R.drawable.good,
            2131231728,
            2131231504
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.i_testimonials, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager  = view.findViewById(R.id.testimonials_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        viewPager.setAdapter(new TestimonialsPagerAdapter());
        // Passing true makes the tab layout rebuild its tabs, one per page, whenever the adapter's
        // data set changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    class TestimonialsPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough to match a view to its page.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching, so that the addView call below is the one place where
            // the page joins the pager.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pager_testimonials, container, false);

            TextView testimonial = view.findViewById(R.id.t_author_testimonial);
            TextView authorRoute = view.findViewById(R.id.t_author_route);
            ImageView photo = view.findViewById(R.id.t_author_photo);

            testimonial.setText(testimonialTexts[position]);
            authorRoute.setText(authorRoutes[position]);

            // Glide loads the image asynchronously and crops it to a circle before setting it on
            // the image view.
            Glide.with(getContext())
                    .load(photoResIds[position])
                    .apply(RequestOptions.circleCropTransform())
                    .into(photo);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the view that instantiateItem added, so removing it undoes that step.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return authorRoutes.length;
        }
    }
}

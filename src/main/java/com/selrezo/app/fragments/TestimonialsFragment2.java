/*
 * Shows a swipeable carousel of fixed customer testimonials with tab indicators and optional next
 * and previous buttons. TestimonialPagerAdapter builds each page from the same index of four
 * parallel arrays and loads the photo with Glide as a circle. The buttons are wired in
 * onViewCreated only if setNavigationButtons ran before then. A page-change listener then keeps
 * currentPage, and each button's enabled state, alpha and elevation, in step with the selected
 * page.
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

public class TestimonialsFragment2 extends Fragment {
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private ImageView nextButton, previousButton;
  /**
   * Index of the last page reported by onPageSelected. The button guards read it, while the moves
   * themselves are relative to the pager's current item.
   */
  private int currentPage = 0;

  /**
   * One entry per page, matched by index with customerNames, routes and imageIds. All four arrays
   * hold three entries; getCount uses customerNames' length, so they must stay the same length or
   * instantiateItem indexes past the end.
   */
  private String[] testimonials = {
      "\"I moved in a new place absolutely hassle free. I got an amazing deal and eminent service"
          + " from Acme packers and movers, which was introduced to me by HomeHunt customer helpline."
          + " Fabulous service guys!! Keep it up!!\"",
      "\"I found a house through HomeHunt in the perfect location, I was looking for. My RM Rohan "
          + "even helped me get a very cheap Packers and Movers service. My shifting was also very"
          + " smoothly done, very efficient.\"",
      "\"Opted for the packers and movers through HomeHunt. Mr.Karan, the point of contact kept"
          + " in constant touch with me. Service was impeccable and workers did not create any fuss."
          + " Would recommend this service to everyone.\"\n"
  };

  private String[] customerNames = {
      "Ravi Mehta",
      "Anil Kumar",
      "Suresh Rao"
  };

  private String[] routes = {
      "Bangalore > Mysore",
      "Pune > Mumbai",
      "Chennai > Gurgaon"
  };

  /**
   * Drawable resources for the profile photos, one per page in the same order as the text arrays.
   */
  private int[] imageIds = {
      R.drawable.m3,
      R.drawable.m2,
      R.drawable.m1
  };

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_testimonial, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewPager = view.findViewById(R.id.viewPager);
    tabLayout = view.findViewById(R.id.tab_layout);
    TestimonialPagerAdapter adapter = new TestimonialPagerAdapter();
    viewPager.setAdapter(adapter);
    // Passing true rebuilds the tabs whenever the adapter reports a data change.
    tabLayout.setupWithViewPager(viewPager, true);

    // Buttons supplied after this point never receive listeners.
    if (nextButton != null && previousButton != null) {
      // Example with three pages: the guard is currentPage < 2, so a tap while index 2 is selected
      // does nothing.
      nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Check if the current page is less than the last page index
          if (currentPage < (viewPager.getAdapter().getCount() - 1)) {
            // Set the ViewPager to the next page
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
          }
        }
      });

      previousButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Check if the current page is greater than the first page index
          if (currentPage > 0) {
            // Set the ViewPager to the previous page
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
          }
        }
      });

      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          // On the first page, previous is disabled, dimmed to 0.3 alpha and flattened, while next
          // is raised. The last page gets the reverse, and a middle page enables and raises both.
          // With a single page, position 0 takes the first branch, so next stays enabled but its
          // guard blocks the move.
          if (position == 0) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1);
            previousButton.setEnabled(false);
            previousButton.setAlpha(0.3f);
            previousButton.setElevation(0f);
            nextButton.setElevation(8f);
          } else if (position == viewPager.getAdapter().getCount()-1) {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
            previousButton.setEnabled(true);
            previousButton.setAlpha(1f);
            nextButton.setElevation(0f);
            previousButton.setElevation(8f);
          } else {
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            previousButton.setAlpha(1f);
            nextButton.setAlpha(1f);
            previousButton.setElevation(8f);
            nextButton.setElevation(8f);
          }
          // Update the current page
          currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
    }
  }

  /**
   * Must be called before onViewCreated; the buttons are passed in from the caller and only get
   * listeners and styling here.
   */
  public void setNavigationButtons(ImageView nextButton, ImageView previousButton) {
    this.nextButton = nextButton;
    this.previousButton = previousButton;
  }

  class TestimonialPagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      // The page count comes from customerNames alone.
      return customerNames.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      // instantiateItem returns the page view itself as its key, so a view matches only its own
      // object.
      return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      View view = LayoutInflater.from(getContext())
          .inflate(R.layout.layout_testimonial_item, container, false);

      TextView testimonialText = view.findViewById(R.id.nb_text_testimony);
      TextView name = view.findViewById(R.id.nb_text_name);
      TextView route = view.findViewById(R.id.nb_text_route);
      ImageView profile = view.findViewById(R.id.nb_image);

      testimonialText.setText(testimonials[position]);
      name.setText(customerNames[position]);
      route.setText(routes[position]);

      Glide.with(getActivity())
          .load(imageIds[position]).apply(RequestOptions.circleCropTransform())
          .into(profile);

      // The page view is added to the container here and removed again in destroyItem, which
      // receives the same view as its object.
      container.addView(view);

      return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }
  }
}

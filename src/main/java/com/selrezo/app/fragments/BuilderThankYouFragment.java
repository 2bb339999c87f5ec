/*
 * Builds a thank-you screen with a side-scrolling pager that holds one detail page per unused
 * BuilderItem from the hosting BuilderActivity. onCreateView inflates the layout, then calls
 * computePagePadding and initViews in that order. computePagePadding records densityBucket, and
 * initViews reads it to choose the pager's side padding. initViews also finds the views that
 * applyTypefaces and showMessageFromArguments use afterwards. It fills the pager, highlights the
 * project name in the message, shows the pending label and picks the page to open on.
 */
package com.selrezo.app.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.selrezo.app.R;
import com.selrezo.app.activities.BuilderActivity;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.utilities.CrashLogger;

import java.util.ArrayList;
import java.util.List;

public class BuilderThankYouFragment extends Fragment {

    /**
     * Set only by computePagePadding, and only for normal-size screens; it stays null otherwise,
     * and then no padding branch in initViews matches.
     */
    private String densityBucket;
    private ViewPager viewPager;

    public ItemPagerAdapter adapter;

    private TextView messageText;
    private TextView pendingLabel;
    private BuilderDetailFragment2 itemFactory = new BuilderDetailFragment2();

    private TextView thankYouText;
    private TextView titleText;
    private View rootView;
    /**
     * Without arguments the layout's own text stays; with arguments but no "message" key, "Thank
     * You" is shown.
     */
    private void showMessageFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            String msg = args.getString("message", "Thank You");
            thankYouText.setText(msg);
        }
    }

    /**
     * Needs the views that initViews found, so it must run after it.
     */
    private void applyTypefaces() {
        Typeface semiBoldTf = Typeface.createFromAsset(getContext().getAssets(), "SourceSansPro-Semibold.ttf");
        Typeface regularTf = Typeface.createFromAsset(getContext().getAssets(), "SourceSansPro-Regular.ttf");

        thankYouText.setTypeface(semiBoldTf);
        titleText.setTypeface(semiBoldTf);
        pendingLabel.setTypeface(semiBoldTf);
        messageText.setTypeface(regularTf);
    }

    private void initViews() {
        // Find views
        viewPager = rootView.findViewById(R.id.viewpager);

        messageText = rootView.findViewById(R.id.messageText);
        pendingLabel = rootView.findViewById(R.id.pendingLabel);

        thankYouText = rootView.findViewById(R.id.thankYouText);
        titleText = rootView.findViewById(R.id.titleText);

        // Turning off clipping lets the neighbouring pages draw inside the side padding, so they
        // peek in at both edges.
        viewPager.setClipToPadding(false);

        // Padding is in raw pixels. For example, densityDpi 480 gives "normal-xxhdpi" and 230 px
        // on each side. "normal-ldpi" and a null bucket match no branch, so the pager keeps its
        // layout padding.
        if ("normal-hdpi".equals(densityBucket)) {
            CrashLogger.logDebug("DevLog", "initViews: " + "normal-hdpi");
            viewPager.setPadding(160, 0, 160, 0);
        } else if ("normal-mdpi".equals(densityBucket)) {
            CrashLogger.logDebug("DevLog", "initViews: " + "normal-mdpi");
            viewPager.setPadding(160, 0, 160, 0);
        } else if ("normal-xhdpi".equals(densityBucket)) {
            CrashLogger.logDebug("DevLog", "initViews: " + "normal-xhdpi");
            viewPager.setPadding(160, 0, 160, 0);
        } else if ("normal-xxhdpi".equals(densityBucket)) {
            CrashLogger.logDebug("DevLog", "initViews: " + "normal-xxhdpi");
            viewPager.setPadding(230, 0, 230, 0);
        } else if ("normal-xxxhdpi".equals(densityBucket)) {
            CrashLogger.logDebug("DevLog", "initViews: " + "normal-xxxhdpi");
            viewPager.setPadding(180, 0, 180, 0);
        } else if ("normal-unknown".equals(densityBucket)) {
            CrashLogger.logDebug("DevLog", "initViews: " + "normal-unknown");
            viewPager.setPadding(250, 0, 250, 0);

        }

        // Adds a 50 px gap between adjacent pages.
        viewPager.setPageMargin(50);
        setupPager(viewPager);

        // The host must be a BuilderActivity, or these casts throw ClassCastException.
        String projectString = ((BuilderActivity) getActivity()).builderItem.getBuilderName() + " "
                + ((BuilderActivity) getActivity()).builderItem.getName();

        // Set other messages/texts
        highlightText(messageText, "In the meanwhile," + " " + "check your registered email id for more information on"+" "+projectString, projectString,
                getResources().getColor(R.color.purple_normal));

        // Show/hide pending label based on builderItems
        if (getActivity() != null && ((BuilderActivity) getActivity()).builderItems != null) {
            // The label is shown when at least one item is unused; with an empty list it is
            // hidden.
            int unused = 0;
            for (BuilderItem item : ((BuilderActivity) getActivity()).builderItems) {
                if (!item.isUsed()) unused++;
            }
            pendingLabel.setVisibility(unused == 0 ? View.GONE : View.VISIBLE);
        }

        // Set initial selection to second page if at least three items are unused
        if (getActivity() != null && ((BuilderActivity) getActivity()).builderItems != null && ((BuilderActivity) getActivity()).builderItems.size() >= 3) {
            int unused = 0;
            for (BuilderItem item : ((BuilderActivity) getActivity()).builderItems) {
                if (!item.isUsed()) unused++;
            }
            // The pager holds one page per unused item, so three or more unused items make sure
            // index 1 has a page on both sides. For example, 5 items with 3 unused give 3 pages,
            // and the pager opens on the middle one.
            if (unused >= 3) {

                viewPager.setCurrentItem(1);
            }
        }
    }

    private void highlightText(TextView textView, String fullText, String highlightText, int colorResId) {
        Typeface boldTypeFace = Typeface.createFromAsset(getContext().getAssets(), "SourceSansPro-Bold.ttf");
        // One empty state set matches every view state, so the purple colour always applies.
        int[][] states = new int[1][0];
        int[] colors = new int[] {getResources().getColor(R.color.purple_normal)};
        ColorStateList textColor = new ColorStateList(states, colors);
        // Passes only the style flags of the loaded bold font, not the font itself. A size of -1
        // keeps the text's current size.
        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, boldTypeFace.getStyle(), -1, textColor, null);
        textView.setText(fullText, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        // indexOf returns -1 when the text is missing, and setSpan would then throw. In initViews
        // the highlighted string is always appended to fullText, so it is always found.
        int start = fullText.indexOf(highlightText);
        s.setSpan(highlightSpan, start, start + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Items marked used get no page, so the page count equals the unused count and may be zero.
     * All pages must be added before setAdapter, because the adapter is given no later change
     * notice.
     */
    private void setupPager(ViewPager viewPager) {
        adapter = new ItemPagerAdapter(getChildFragmentManager());
        for (BuilderItem item : ((BuilderActivity) getActivity()).builderItems) {
            if (!item.isUsed()) {
                adapter.addFragment(itemFactory.newInstance(item), "");
            }
        }
        viewPager.setAdapter(adapter);
    }



    // Records the density bucket of normal-size screens and returns a size for the screen's layout class.
    public  int computePagePadding(Context context) {
        // This is the default result for small screens and for screen sizes none of the branches
        // name.
        int diameterOfCircle = 20;

        // Compute the "screen size" as indicated by the configuration.
        int screenIsize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenIsize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            int density = context.getResources().getDisplayMetrics().densityDpi;
        } else if ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            int density1 = getResources().getDisplayMetrics().densityDpi;

            if (density1 <= DisplayMetrics.DENSITY_LOW) {
                densityBucket = "normal-ldpi";
            } else if (density1 <= DisplayMetrics.DENSITY_DEFAULT) {
                densityBucket = "normal-mdpi";
            } else if (density1 > DisplayMetrics.DENSITY_HIGH) {
                if (density1 <= DisplayMetrics.DENSITY_XHIGH) {
                    densityBucket = "normal-xhdpi";
                    return 90;
                }
                if (density1 <= DisplayMetrics.DENSITY_XXHIGH) {
                    densityBucket = "normal-xxhdpi";
                    return 96;
                }
                if (density1 <= DisplayMetrics.DENSITY_XXXHIGH) {
                    densityBucket = "normal-xxxhdpi";
                    return 96;
                }
                densityBucket = "normal-unknown";
            } else {
                densityBucket = "normal-hdpi";
            }
            diameterOfCircle = 82;
        } else if ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int density1 = context.getResources().getDisplayMetrics().densityDpi;
            diameterOfCircle = 78;
            // Only exact matches count. 213 or exactly xhigh, xxhigh or xxxhigh gives 125, while a
            // large screen at 240 dpi keeps 78.
            if ((density1 == 213) || (density1 == DisplayMetrics.DENSITY_XHIGH)
                    || (density1 == DisplayMetrics.DENSITY_XXHIGH)
                    || (density1 == DisplayMetrics.DENSITY_XXXHIGH)) {
                diameterOfCircle = 125;
            }
        } else if ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            int density = context.getResources().getDisplayMetrics().densityDpi;
            diameterOfCircle = 125;
        }

        return diameterOfCircle;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.item_fragment_thankyou, container, false);
        // Called for the bucket it records; its return value is not used here.
        computePagePadding(FacebookSdk.getApplicationContext());
        initViews();
        applyTypefaces();
        showMessageFromArguments();
        return rootView;
    }

    /**
     * Keeps pages and titles in two parallel lists that share indexes, and addFragment is the only
     * place that grows them.
     */
    class ItemPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every title added by setupPager is empty, so pages have no visible titles.
            return titles.get(position);
        }

        public void addFragment(Fragment f, String title) {
            fragments.add(f);
            titles.add(title);
        }
    }
}

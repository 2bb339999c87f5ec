/*
 * Pager of testimonial pages, one TestmFragment per NBTestmItem in the list the adapter is given.
 * getItem builds each page through newInstance, which packs the item into the fragment's arguments
 * as a Serializable. onCreateView reads the item back from there, shows its name and text, and
 * loads its image with Glide as a 200×200 circle crop when an image value is present. Because
 * getItemPosition reports every page as gone, a data-set change makes the pager rebuild its pages
 * from the current list.
 */
package com.selrezo.app.adapters;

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
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBManagePropertyLanding;
import com.selrezo.app.models.NBTestmItem;
import com.selrezo.app.utilities.CrashLogger;

import callbacks2.PagerCallback;

import java.util.List;
import androidx.fragment.app.FragmentPagerAdapter;

public class TestmPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference; the page count and each new page read it when the pager asks.
     */
    List<NBTestmItem> testmItems;
    FragmentManager fragmentManager;
    /**
     * Static, so each new adapter overwrites this for every instance and for all fragments it
     * creates.
     */
    static PagerCallback testmCallback;
    NBManagePropertyLanding landing;

    public TestmPagerAdapter(NBManagePropertyLanding landing, FragmentManager fm,
                             List<NBTestmItem> testmItems, final PagerCallback testmCallback) {
        super(fm);
        fragmentManager = fm;
        this.testmItems = testmItems;
        TestmPagerAdapter.testmCallback = testmCallback;
        this.landing = landing;
    }

    // page count
    @Override
    public int getCount() {
        return testmItems.size();
    }

    // -2: position none, so pages are always rebuilt
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    // page fragment for a position
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // the item is fixed into a page when that page is first made.
        return TestmFragment.newInstance(landing, position, testmItems.get(position));
    }

    public static class TestmFragment extends Fragment {

        NBTestmItem testm;

        /**
         * Fragment.instantiate builds the class by reflection with these arguments, which is why
         * TestmFragment is a public static class with a no-argument constructor.
         */
        public static Fragment newInstance(NBManagePropertyLanding landing, int pos, NBTestmItem item) {
            Bundle args = new Bundle();
            args.putInt("pos", pos);
            args.putSerializable("testm", item);
            return Fragment.instantiate(landing, TestmFragment.class.getName(), args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated with no root, so the page's root layout params from the XML are not
            // applied.
            View view = inflater.inflate(R.layout.testm_pager_item, null);
            // consumes taps on the page
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // The item is read from the arguments set in newInstance, so it survives the system
            // recreating the fragment.
            testm = (NBTestmItem) getArguments().getSerializable("testm");
            CrashLogger.logError("devuser", "09090909 " + testm.getName() + " " + testm.getImage());
            TextView testmTitle = (TextView) view.findViewById(R.id.testmonial_name);
            TextView testmText = (TextView) view.findViewById(R.id.testm);
            testmTitle.setText(testm.getName());
            testmText.setText(testm.getTestm());
            ImageView rippuBoyImg = (ImageView) view.findViewById(R.id.rippuboy);
            // With a null or empty image value the image view keeps whatever its layout gives it.
            if(!TextUtils.isEmpty(testm.getImage())) {
                // Glide is tied to the application context, so the load follows the app's
                // lifecycle and not this fragment's.
                Glide.with(AppController.getInstance().getApplicationContext())
                        .load(testm.getImage())
                        .apply(RequestOptions.circleCropTransform().override(200, 200))
                        .into(rippuBoyImg);
            }
            return view;
        }
    }
}

/*
 * Pages through testimonials, one fragment per NBTestmItem in the given list.
 * TestmFragment.newInstance packs each item into the fragment's arguments. The fragment reads the
 * item back in onCreateView to fill the name, tenancy, quoted title and an optional round avatar
 * loaded by Glide. The page count follows the list size, and POSITION_NONE makes every page
 * rebuild after notifyDataSetChanged.
 */
package com.selrezo.app.adapters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.NBTestmItem;
import com.selrezo.app.utilities.CrashLogger;

import callbacks2.PagerCallback;

import java.util.List;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TestmPagerAdapter2 extends FragmentStatePagerAdapter {

    List<NBTestmItem> testms;
    FragmentManager fragmentManager;
    /**
     * This field is static, so every constructor call overwrites it for all instances and all
     * fragments.
     */
    static PagerCallback testmRequest;
    AppCompatActivity fragmentHolder;

    public TestmPagerAdapter2(AppCompatActivity fragmentHolder, FragmentManager fm, List<NBTestmItem> testms, PagerCallback testmRequest) {
        super(fm);
        this.fragmentManager = fm;
        this.testms = testms;
        this.testmRequest = testmRequest;
        this.fragmentHolder = fragmentHolder;
        CrashLogger.logError("devlog", "--------NbTenantPlanTestmPagerAdapter  "+testms.size());
    }

    @Override
    public int getCount() {
        // The list is held by reference, so its current size decides the page count on each call.
        return testms.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a fresh fragment. The item must be Serializable because it travels in
        // the arguments bundle.
        return TestmFragment.newInstance(fragmentHolder,position, testms.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public static class TestmFragment extends Fragment {

        NBTestmItem testm;

        /**
         * Building through Fragment.instantiate with an arguments bundle lets the framework
         * restore the page with the same item when the fragment is recreated.
         */
        public static Fragment newInstance(AppCompatActivity activity, int position, NBTestmItem testm) {
            Bundle args = new Bundle();
            args.putInt("pos", position);
            args.putSerializable("testm", testm);
            return Fragment.instantiate(activity, TestmFragment.class.getName(), args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.summary2_item_tentant_testm, null);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The item comes from the arguments rather than a field set by the adapter, so it is
            // still there after recreation.
            testm = (NBTestmItem) getArguments().getSerializable("testm");
            CrashLogger.logError("devlog", "09090909 "+ testm.getName() + " "+testm.getImage());
            TextView name = (TextView) view.findViewById(R.id.user_name);
            TextView tenantSince = (TextView) view.findViewById(R.id.user_tenancy_since);
            TextView title = (TextView) view.findViewById(R.id.testm_title);
            name.setText(testm.getName());
            tenantSince.setText(testm.getTestm());
            // The title is wrapped in literal double quotes, so the title Rent well shows as "Rent
            // well".
            title.setText("\"" + testm.getTitle() + "\"");

            ImageView testmIcon = (ImageView) view.findViewById(R.id.testm_icon);
            String imgUrl = testm.getImage();
            // A null or empty image URL leaves the icon as inflated. Otherwise Glide loads the
            // image with the application context, circle-cropped and resized to 90 by 90 pixels.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(AppController.getInstance().getApplicationContext())
                        .load(imgUrl)
                        .apply(RequestOptions.circleCropTransform().override(90, 90))
                        .into(testmIcon);
            }
            return view;

        }
    }
}

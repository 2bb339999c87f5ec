/*
 * Fills a transit detail screen with up to four lists, each made of a header, a divider and three
 * rows of two text views. The rows come from four string lists on the AppController singleton:
 * headers, lottieView, similarAdapter and similarList. onCreateView inflates the layout and keeps
 * its root. onActivityCreated then calls initViews to look up every view, and only after that the
 * four bind methods, because they dereference the looked-up fields. Each entry is split on
 * underscore into the row's A and B texts, and rows past the end of a list are hidden. Nothing in
 * this class binds again after onActivityCreated, so later changes to those lists do not reach the
 * screen.
 */
package com.selrezo.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.utilities.CrashLogger;

/**
 * In every list group below, A holds the first part of a split entry and B the second, and the
 * numeral gives the row.
 */
public class DetailTransitFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by onCreateView and used by every findViewById in initViews, so initViews cannot run
     * before onCreateView.
     */
    View rootView;
    /**
     * Wraps the fourth list: initViews hides it, and bindFourthList makes it visible again only
     * when similarList has at least one entry.
     */
    RelativeLayout fourthListContainer;
    // first list
    TextView firstListHeader;
    View firstListDivider;
    TextView firstListA1;
    TextView firstListB1;
    TextView firstListA2;
    TextView firstListB2;
    TextView firstListA3;
    TextView firstListB3;
    // second list
    TextView secondListHeader;
    View secondListDivider;
    TextView secondListA1;
    TextView secondListB1;
    TextView secondListA2;
    TextView secondListB2;
    TextView secondListA3;
    TextView secondListB3;
    // third list
    TextView thirdListHeader;
    View thirdListDivider;
    TextView thirdListA1;
    TextView thirdListB1;
    TextView thirdListA2;
    TextView thirdListB2;
    TextView thirdListA3;
    TextView thirdListB3;
    // fourth list
    TextView fourthListHeader;
    View fourthListDivider;
    TextView fourthListA1;
    TextView fourthListB1;
    TextView fourthListA2;
    TextView fourthListB2;
    TextView fourthListA3;
    TextView fourthListB3;


    @SuppressLint("ResourceAsColor")
    private void initViews() {
        CrashLogger.logError("jsmith", "initView Essential");
        fourthListHeader=rootView.findViewById(R.id.transit_tv_first_list_header_first_list);
        fourthListDivider=rootView.findViewById(R.id.transit_v_divider_first_list);
        fourthListA1=rootView.findViewById(R.id.transit_tv_vertical_divider_first_list);
        fourthListA2=rootView.findViewById(R.id.transit_tv_vertical_divider_seecond_list);
        fourthListA3=rootView.findViewById(R.id.transit_tv_vertical_divider_forth_list);
        fourthListB1=rootView.findViewById(R.id.transit_tv_second_horizontal_divider_first_list);
        fourthListB2=rootView.findViewById(R.id.transit_tv_second_horizontal_divider_second_list);
        fourthListB3=rootView.findViewById(R.id.transit_tv_second_horizontal_divider_forth_list);

        thirdListHeader=rootView.findViewById(R.id.transit_tv_third_list_header_first_list);
        thirdListDivider=rootView.findViewById(R.id.transit_v_divider_second_list);
        thirdListA1=rootView.findViewById(R.id.transit_tv_vertical_divider_third_list);
        thirdListA2=rootView.findViewById(R.id.transit_tv_vertical_divider_third_four_list);
        thirdListA3=rootView.findViewById(R.id.transit_tv_vertical_divider_third_fifth_list);
        thirdListB1=rootView.findViewById(R.id.transit_tv_horizontal_divider_third_list);
        thirdListB2=rootView.findViewById(R.id.transit_tv_horizontal_divider_third_list_four);
        thirdListB3=rootView.findViewById(R.id.transit_tv_horizontal_divider_third_list_fifth);

        firstListHeader = rootView.findViewById(R.id.transit_tv_second_list_header_first_list);
        firstListDivider=rootView.findViewById(R.id.transit_v_divider_forth_list);
        firstListA1=rootView.findViewById(R.id.transit_tv_first_list_vertical_divider_second);
        firstListA2=rootView.findViewById(R.id.transit_tv_first_list_horizontal_divider_second);
        firstListA3=rootView.findViewById(R.id.transit_middle_view_divider_transit_second_list);
        firstListB1=rootView.findViewById(R.id.transit_middle_content_view_divider_transit_second_list);
        firstListB2=rootView.findViewById(R.id.transit_middle_content_view_divider_transit_second_list_two);
        firstListB3=rootView.findViewById(R.id.transit_middle_content_view_divider_transit_second_list_three);

        secondListHeader = rootView.findViewById(R.id.transit_tv_fourth_list_header_first_list);
        secondListDivider = rootView.findViewById(R.id.transit_v_divider_third_list);
        secondListA1 = rootView.findViewById(R.id.transit_tv_vertical_divider_fourth_list);
        secondListA2=rootView.findViewById(R.id.transit_tv_vertical_divider_fourth_list_two);
        secondListA3 = rootView.findViewById(R.id.transit_tv_vertical_divider_fourth_list_three);
        secondListB1 = rootView.findViewById(R.id.transit_tv_horizontal_divider_fourth_list);
        secondListB2=rootView.findViewById(R.id.transit_tv_horizontal_divider_fourth_list_two);
        secondListB3 = rootView.findViewById(R.id.transit_tv_horizontal_divider_fourth_list_three);
        fourthListContainer=rootView.findViewById(R.id.transit_ll_container_fourth_list);
        // Hidden last so that the fourth list starts out of view. The empty branch of
        // bindFourthList never touches the container, so it stays hidden when similarList is
        // empty.
        fourthListContainer.setVisibility(View.GONE);
    }

    /**
     * Row n is filled from headers entry n-1 and hidden when the list is shorter than n.
     * "Metro_1.2 km" gives A "Metro" and B "1.2 km". An entry without "_", or with nothing after
     * it, splits into one element and leaves B empty. Text after a second underscore is dropped:
     * "a_b_c" shows "a" and "b".
     */
    private void bindFirstList() {
        // Row one also decides the header. An empty list hides the header and divider together
        // with row one. A non-empty list shows the header but leaves the divider at whatever
        // visibility the layout gives it.
        if (AppController.getInstance().headers.size() > 0) {
            String[] array1 = (AppController.getInstance().headers.get(0)).split("_");
            firstListHeader.setVisibility(View.VISIBLE);
            firstListA1.setText(array1[0]);
            firstListB1.setText(array1.length > 1 ? array1[1] : "");
            firstListA1.setVisibility(View.VISIBLE);
            firstListB1.setVisibility(View.VISIBLE);
        } else {
            firstListHeader.setVisibility(View.GONE);
            firstListDivider.setVisibility(View.GONE);
            firstListA1.setVisibility(View.GONE);
            firstListB1.setVisibility(View.GONE);
        }
        // size() > 1 means at least two entries exist, so index 1 is in range. The same holds for
        // size() > 2 and index 2 below.
        if (AppController.getInstance().headers.size() > 1) {
            String[] array = (AppController.getInstance().headers.get(1)).split("_");
            firstListA2.setText(array[0]);
            firstListB2.setText(
                    array.length > 1 ? array[1] : "");
            firstListA2.setVisibility (View.VISIBLE);
            firstListB2.setVisibility (View.VISIBLE);
        }else {
            firstListA2.setVisibility (View.GONE);
            firstListB2.setVisibility (View.GONE);
        }
        if (AppController.getInstance().headers.size() > 2) {
            String[] array = (AppController.getInstance().headers.get(2)).split("_");
            firstListA3.setText(array[0]);
            firstListB3.setText(
                    array.length > 1 ? array[1] : "");
            firstListA3.setVisibility (View.VISIBLE);
            firstListB3.setVisibility (View.VISIBLE);
        }else {
            firstListA3.setVisibility (View.GONE);
            firstListB3.setVisibility (View.GONE);
        }
    }

    /**
     * Follows the same row rules as bindFirstList but reads lottieView. For example, a list of two
     * entries fills rows one and two, hides row three and shows the header.
     */
    private void bindSecondList() {
        if (AppController.getInstance().lottieView.size() > 0) {
            String[] array = (AppController.getInstance().lottieView.get(0)).split("_");
            secondListHeader.setVisibility (View.VISIBLE);
            secondListA1.setText(array[0]);
            secondListB1.setText(
                    array.length > 1 ? array[1] : "");
            secondListA1.setVisibility (View.VISIBLE);
            secondListB1.setVisibility (View.VISIBLE);
        } else {
            secondListDivider.setVisibility(View.GONE);
            secondListA1.setVisibility (View.GONE);
            secondListB1.setVisibility (View.GONE);
            secondListHeader.setVisibility (View.GONE);
        }
        if (AppController.getInstance().lottieView.size() > 1) {
            String[] array = (AppController.getInstance().lottieView.get(1)).split("_");
            secondListA2.setText(array[0]);
            secondListB2.setText(
                    array.length > 1 ? array[1] : "");
            secondListA2.setVisibility (View.VISIBLE);
            secondListB2.setVisibility (View.VISIBLE);
        }else {
            secondListA2.setVisibility (View.GONE);
            secondListB2.setVisibility (View.GONE);
        }
        if (AppController.getInstance().lottieView.size() > 2) {
            String[] array = (AppController.getInstance().lottieView.get(2)).split("_");
            secondListA3.setText(array[0]);
            secondListB3.setText(
                    array.length > 1 ? array[1] : "");
            secondListA3.setVisibility (View.VISIBLE);
            secondListB3.setVisibility (View.VISIBLE);
        }else {
            secondListA3.setVisibility (View.GONE);
            secondListB3.setVisibility (View.GONE);
        }
    }


    /**
     * Reads similarAdapter. For rows two and three it checks the split length before reading the
     * parts. Row one leaves B empty when an entry has no second part.
     */
    private void bindThirdList() {
        if (AppController.getInstance().similarAdapter.size() > 0) {
            String[] array = AppController.getInstance().similarAdapter.get(0).split("_");
            thirdListHeader.setVisibility(View.VISIBLE);
            thirdListA1.setText(array[0]);
            thirdListB1.setText(array.length > 1 ? array[1] : "");
            thirdListA1.setVisibility(View.VISIBLE);
            thirdListB1.setVisibility(View.VISIBLE);
        } else {
            thirdListHeader.setVisibility(View.GONE);
            thirdListDivider.setVisibility(View.GONE);
            thirdListA1.setVisibility(View.GONE);
            thirdListB1.setVisibility(View.GONE);
        }
        if (AppController.getInstance().similarAdapter.size() > 1) {
            String[] array = AppController.getInstance().similarAdapter.get(1).split("_");
            // Row two is shown only when its entry has both parts. "Bus_5 min" shows A2 "Bus" and
            // B2 "5 min", while "Bus" hides both A2 and B2, even though A2 was given its text a
            // moment before.
            if (array.length > 0) {
                thirdListA2.setText(array[0]);
                thirdListA2.setVisibility(View.VISIBLE);
            }
            if (array.length > 1) {
                thirdListB2.setText(array[1]);
                thirdListB2.setVisibility(View.VISIBLE);
            }else{
                thirdListA2.setVisibility(View.GONE);
                thirdListB2.setVisibility(View.GONE);
            }
        }else{
            thirdListA2.setVisibility(View.GONE);
            thirdListB2.setVisibility(View.GONE);
        }
        // Row three is shown whenever a third entry exists. A part the entry lacks is not written,
        // so that view keeps the text it already had.
        if (AppController.getInstance().similarAdapter.size() > 2) {
            String[] array = AppController.getInstance().similarAdapter.get(2).split("_");
            if (array.length > 0) {
                thirdListA3.setText(array[0]);
            }
            if (array.length > 1) {
                thirdListB3.setText(array[1]);
            }
            thirdListA3.setVisibility(View.VISIBLE);
            thirdListB3.setVisibility(View.VISIBLE);
        }else{
            thirdListA3.setVisibility(View.GONE);
            thirdListB3.setVisibility(View.GONE);
        }
    }

    /**
     * Reads similarList. Only this first branch makes fourthListContainer visible, so the header
     * and rows of the fourth list show only when at least one entry exists.
     */
    private void bindFourthList() {
        if (AppController.getInstance().similarList.size() > 0) {
            fourthListContainer.setVisibility(View.VISIBLE);
            String[] array = (AppController.getInstance().similarList.get(0)).split("_");
            fourthListHeader.setVisibility (View.VISIBLE);
            fourthListA1.setText(array[0]);
            fourthListB1.setText(array.length > 1 ? array[1] : "");
            fourthListA1.setVisibility(View.VISIBLE);
            fourthListB1.setVisibility(View.VISIBLE);
        } else {
            fourthListHeader.setVisibility (View.GONE);
            fourthListDivider.setVisibility(View.GONE);
            fourthListA1.setVisibility(View.GONE);
            fourthListB1.setVisibility(View.GONE);
        }
        if (AppController.getInstance().similarList.size() > 1) {

            String[] array = (AppController.getInstance().similarList.get(1)).split("_");
            fourthListA2.setText(array[0]);
            fourthListB2.setText(
                    array.length > 1 ? array[1] : "");
            fourthListA2.setVisibility (View.VISIBLE);
            fourthListB2.setVisibility (View.VISIBLE);
        }else {
            fourthListA2.setVisibility (View.GONE);
            fourthListB2.setVisibility (View.GONE);
        }
        if (AppController.getInstance().similarList.size() > 2) {
            String[] array = (AppController.getInstance().similarList.get(2)).split("_");
            fourthListA3.setText(array[0]);
            fourthListB3.setText(
                    array.length > 1 ? array[1] : "");
            fourthListA3.setVisibility (View.VISIBLE);
            fourthListB3.setVisibility (View.VISIBLE);
        }else {
            fourthListA3.setVisibility (View.GONE);
            fourthListB3.setVisibility (View.GONE);
        }
    }


    /**
     * Runs after onCreateView, so rootView is already set. initViews must come first. Each bind
     * method writes only its own group of fields, so their order among themselves does not change
     * the result.
     */
    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        bindFourthList();
        bindThirdList();
        bindFirstList();
        bindSecondList();
    }


    @Override
    public void onClick( View v) {
        switch (v.getId()) {

        }

    }


    /**
     * Inflates with attachToRoot false, because the fragment framework adds the returned view to
     * the container. The root is stored so that initViews can search it later.
     */
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        CrashLogger.logError("jsmith", "onCreateView fragment 2 DetailTransitFragment");
        rootView = inflater.inflate(R.layout.fragment_general_header_new_desgin_transit_new, container, false);
        return rootView;
    }

    /**
     * Only writes a log entry. No list is read again here, so the views keep what
     * onActivityCreated bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        CrashLogger.logError("jsmith", "onResume DetailTransitFragment");
    }
}

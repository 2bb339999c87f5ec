/*
 * Shows a summary screen of four groups, each with a header, a divider and up to three two-column
 * rows, filled from four string lists held on the AppController singleton. onCreateView inflates
 * the layout and keeps it in rootView. onActivityCreated then looks up every child view with
 * findViews and runs the four bind methods, which read the lists and show or hide views. Each list
 * entry is split on underscores: its first part goes to the row's first column and its second part
 * to the second column. Only group one sits inside its own container, which starts hidden and is
 * shown once its list has an entry.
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
 * The view fields are set by findViews and stay null until it runs, so no bind method may be
 * called before it.
 */
public class SummaryFragment2 extends Fragment {


    /**
     * Wraps all of group one. The other groups have no such container field, so they are hidden
     * view by view.
     */
    RelativeLayout containerGroupOne;
    TextView groupFourHeader;
    TextView groupFourRowOneFirst;
    TextView groupFourRowOneSecond;
    TextView groupFourRowTwoFirst;
    TextView groupFourRowTwoSecond;
    TextView groupFourRowThreeFirst;
    TextView groupFourRowThreeSecond;
    TextView groupThreeHeader;
    TextView groupThreeRowOneFirst;
    TextView groupThreeRowOneSecond;
    TextView groupThreeRowTwoFirst;
    TextView groupThreeRowTwoSecond;
    TextView groupThreeRowThreeFirst;
    TextView groupThreeRowThreeSecond;
    TextView groupOneHeader;
    View groupOneDivider;
    TextView groupOneRowOneFirst;
    TextView groupOneRowOneSecond;
    TextView groupOneRowTwoFirst;
    TextView groupOneRowTwoSecond;
    TextView groupOneRowThreeFirst;
    TextView groupOneRowThreeSecond;
    TextView groupTwoHeader;
    TextView groupTwoRowOneFirst;
    TextView groupTwoRowOneSecond;
    TextView groupTwoRowTwoFirst;
    TextView groupTwoRowTwoSecond;
    TextView groupTwoRowThreeFirst;
    TextView groupTwoRowThreeSecond;
    View groupTwoDivider;
    View groupThreeDivider;
    /**
     * Inflated layout set in onCreateView. findViews searches within it, so it must be non-null
     * before findViews runs.
     */
    View rootView;
    View groupFourDivider;

    @SuppressLint("ResourceAsColor")
    private void findViews() {
        groupOneHeader = rootView.findViewById(R.id.v_group_one_header);
        groupOneDivider = rootView.findViewById(R.id.v_group_one_divider);
        groupOneRowOneFirst = rootView.findViewById(R.id.tv_group_one_row_one_one);
        groupOneRowTwoFirst = rootView.findViewById(R.id.tv_group_one_row_two_one);
        groupOneRowThreeFirst = rootView.findViewById(R.id.tv_group_one_row_three_one);
        groupOneRowOneSecond = rootView.findViewById(R.id.tv_group_one_row_one_two);
        groupOneRowTwoSecond = rootView.findViewById(R.id.tv_group_one_row_two_two);
        groupOneRowThreeSecond = rootView.findViewById(R.id.tv_group_one_row_three_two);

        groupTwoHeader = rootView.findViewById(R.id.v_group_two_header);
        groupTwoDivider = rootView.findViewById(R.id.v_group_two_divider);
        groupTwoRowOneFirst = rootView.findViewById(R.id.tv_group_two_row_one_one);
        groupTwoRowTwoFirst = rootView.findViewById(R.id.tv_group_two_row_two_one);
        groupTwoRowThreeFirst = rootView.findViewById(R.id.tv_group_two_row_three_one);
        groupTwoRowOneSecond = rootView.findViewById(R.id.tv_group_two_row_one_two);
        groupTwoRowTwoSecond = rootView.findViewById(R.id.tv_group_two_row_two_two);
        groupTwoRowThreeSecond = rootView.findViewById(R.id.tv_group_two_row_three_two);

        groupThreeHeader = rootView.findViewById(R.id.v_group_three_header);
        groupThreeDivider = rootView.findViewById(R.id.v_group_three_divider);
        groupThreeRowOneFirst = rootView.findViewById(R.id.tv_group_three_row_one_one);
        groupThreeRowTwoFirst = rootView.findViewById(R.id.tv_group_three_row_two_one);
        groupThreeRowThreeFirst = rootView.findViewById(R.id.tv_group_three_row_three_one);
        groupThreeRowOneSecond = rootView.findViewById(R.id.tv_group_three_row_one_two);
        groupThreeRowTwoSecond = rootView.findViewById(R.id.tv_group_three_row_two_two);
        groupThreeRowThreeSecond = rootView.findViewById(R.id.tv_group_three_row_three_two);

        groupFourHeader = rootView.findViewById(R.id.v_group_four_header);
        groupFourDivider = rootView.findViewById(R.id.v_group_four_divider);
        groupFourRowOneFirst = rootView.findViewById(R.id.tv_group_four_row_one_one);
        groupFourRowTwoFirst = rootView.findViewById(R.id.tv_group_four_row_two_one);
        groupFourRowThreeFirst = rootView.findViewById(R.id.tv_group_four_row_three_one);
        groupFourRowOneSecond = rootView.findViewById(R.id.tv_group_four_row_one_two);
        groupFourRowTwoSecond = rootView.findViewById(R.id.tv_group_four_row_two_two);
        groupFourRowThreeSecond = rootView.findViewById(R.id.tv_group_four_row_three_two);

        // Hidden until group one has at least one row
        containerGroupOne = rootView.findViewById(R.id.rl_container_group_one);
        // bindGroupOne only ever sets the container to VISIBLE and never back to GONE, so this
        // default is what keeps an empty group one hidden.
        containerGroupOne.setVisibility(View.GONE);

    }
    /**
     * Fills group four from the isContactLoading list, one row per index from 0 to 2, and entries
     * past index 2 are never shown. For a list of two entries, the header, row one and row two
     * become visible while row three is hidden.
     */
    private void bindGroupFour(){

        // The header is tied to the first entry. An empty list hides the header, divider and first
        // row together. A non-empty list shows the header but leaves the divider at whatever
        // visibility it already has.
        if(AppController.getInstance().isContactLoading.size() > 0){
            String rowContent = AppController.getInstance().isContactLoading.get(0);
            // split takes a regular expression and drops trailing empty strings. So "Total_12"
            // gives ["Total", "12"], and "a_b_c" gives three parts, of which only the first two
            // appear. "Total_" or "Total" gives one part, making stringValues[1] throw
            // ArrayIndexOutOfBoundsException, so every entry must split into at least two parts.
            String[] stringValues = rowContent.split("_");
            groupFourHeader.setVisibility(View.VISIBLE);
            groupFourRowOneFirst.setText(stringValues[0]);
            groupFourRowOneSecond.setText(stringValues[1]);
            groupFourRowOneFirst.setVisibility(View.VISIBLE);
            groupFourRowOneSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupFourHeader.setVisibility(View.GONE);
            groupFourDivider.setVisibility(View.GONE);
            groupFourRowOneFirst.setVisibility(View.GONE);
            groupFourRowOneSecond.setVisibility(View.GONE);
        }

        // Each row checks the size on its own, so rows fill in index order without gaps: size 1
        // shows only row one, size 3 shows all three.
        if(AppController.getInstance().isContactLoading.size() > 1){
            String rowContent = AppController.getInstance().isContactLoading.get(1);
            String[] stringValues = rowContent.split("_");
            groupFourRowTwoFirst.setText(stringValues[0]);
            groupFourRowTwoSecond.setText(stringValues[1]);
            groupFourRowTwoFirst.setVisibility(View.VISIBLE);
            groupFourRowTwoSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupFourRowTwoFirst.setVisibility(View.GONE);
            groupFourRowTwoSecond.setVisibility(View.GONE);
        }

        if(AppController.getInstance().isContactLoading.size() > 2){
            String rowContent = AppController.getInstance().isContactLoading.get(2);
            String[] stringValues = rowContent.split("_");
            groupFourRowThreeFirst.setText(stringValues[0]);
            groupFourRowThreeSecond.setText(stringValues[1]);
            groupFourRowThreeFirst.setVisibility(View.VISIBLE);
            groupFourRowThreeSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupFourRowThreeFirst.setVisibility(View.GONE);
            groupFourRowThreeSecond.setVisibility(View.GONE);
        }



    }
    /**
     * Same scheme as bindGroupFour, reading the coordinator list. Again, the header and divider
     * depend only on whether index 0 exists.
     */
    private void bindGroupTwo(){

        if(AppController.getInstance().coordinator.size() > 0){
            String rowContent = AppController.getInstance().coordinator.get(0);
            String[] stringValues = rowContent.split("_");
            groupTwoHeader.setVisibility(View.VISIBLE);
            groupTwoRowOneFirst.setText(stringValues[0]);
            groupTwoRowOneSecond.setText(stringValues[1]);
            groupTwoRowOneFirst.setVisibility(View.VISIBLE);
            groupTwoRowOneSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupTwoHeader.setVisibility(View.GONE);
            groupTwoDivider.setVisibility(View.GONE);
            groupTwoRowOneFirst.setVisibility(View.GONE);
            groupTwoRowOneSecond.setVisibility(View.GONE);
        }

        // The else branch hides the row whenever the entry is missing. If the binds run again with
        // fewer entries, rows from an earlier run are hidden rather than left showing old text.
        if(AppController.getInstance().coordinator.size() > 1){
            String rowContent = AppController.getInstance().coordinator.get(1);
            String[] stringValues = rowContent.split("_");
            groupTwoRowTwoFirst.setText(stringValues[0]);
            groupTwoRowTwoSecond.setText(stringValues[1]);
            groupTwoRowTwoFirst.setVisibility(View.VISIBLE);
            groupTwoRowTwoSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupTwoRowTwoFirst.setVisibility(View.GONE);
            groupTwoRowTwoSecond.setVisibility(View.GONE);
        }

        if(AppController.getInstance().coordinator.size() > 2){
            String rowContent = AppController.getInstance().coordinator.get(2);
            String[] stringValues = rowContent.split("_");
            groupTwoRowThreeFirst.setText(stringValues[0]);
            groupTwoRowThreeSecond.setText(stringValues[1]);
            groupTwoRowThreeFirst.setVisibility(View.VISIBLE);
            groupTwoRowThreeSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupTwoRowThreeFirst.setVisibility(View.GONE);
            groupTwoRowThreeSecond.setVisibility(View.GONE);
        }


    }
    /**
     * Same scheme reading bottomSpacer, mapping indexes 0, 1 and 2 to rows one, two and three.
     */
    private void bindGroupThree(){

        if(AppController.getInstance().bottomSpacer.size() > 0){
            String rowContent = AppController.getInstance().bottomSpacer.get(0);
            String[] stringValues = rowContent.split("_");
            groupThreeHeader.setVisibility(View.VISIBLE);
            groupThreeRowOneFirst.setText(stringValues[0]);
            groupThreeRowOneSecond.setText(stringValues[1]);
            groupThreeRowOneFirst.setVisibility(View.VISIBLE);
            groupThreeRowOneSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupThreeHeader.setVisibility(View.GONE);
            groupThreeDivider.setVisibility(View.GONE);
            groupThreeRowOneFirst.setVisibility(View.GONE);
            groupThreeRowOneSecond.setVisibility(View.GONE);
        }

        if(AppController.getInstance().bottomSpacer.size() > 1){
            String rowContent = AppController.getInstance().bottomSpacer.get(1);
            String[] stringValues = rowContent.split("_");
            groupThreeRowTwoFirst.setText(stringValues[0]);
            groupThreeRowTwoSecond.setText(stringValues[1]);
            groupThreeRowTwoFirst.setVisibility(View.VISIBLE);
            groupThreeRowTwoSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupThreeRowTwoFirst.setVisibility(View.GONE);
            groupThreeRowTwoSecond.setVisibility(View.GONE);
        }

        if(AppController.getInstance().bottomSpacer.size() > 2){
            String rowContent = AppController.getInstance().bottomSpacer.get(2);
            String[] stringValues = rowContent.split("_");
            groupThreeRowThreeFirst.setText(stringValues[0]);
            groupThreeRowThreeSecond.setText(stringValues[1]);
            groupThreeRowThreeFirst.setVisibility(View.VISIBLE);
            groupThreeRowThreeSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupThreeRowThreeFirst.setVisibility(View.GONE);
            groupThreeRowThreeSecond.setVisibility(View.GONE);
        }

    }

    /**
     * Reads mapContainer and, unlike the other binds, also shows containerGroupOne when the list
     * has at least one entry.
     */
    private void bindGroupOne() {

        if(AppController.getInstance().mapContainer.size() > 0){
            containerGroupOne.setVisibility(View.VISIBLE);
            String rowContent = AppController.getInstance().mapContainer.get(0);
            String[] stringValues = rowContent.split("_");
            groupOneHeader.setVisibility(View.VISIBLE);
            groupOneRowOneFirst.setText(stringValues[0]);
            groupOneRowOneSecond.setText(stringValues[1]);
            groupOneRowOneFirst.setVisibility(View.VISIBLE);
            groupOneRowOneSecond.setVisibility(View.VISIBLE);
        }
        else{
            // The container is not touched here. It stays hidden only because findViews set it
            // GONE just before this runs.
            groupOneHeader.setVisibility(View.GONE);
            groupOneDivider.setVisibility(View.GONE);
            groupOneRowOneFirst.setVisibility(View.GONE);
            groupOneRowOneSecond.setVisibility(View.GONE);
        }

        if(AppController.getInstance().mapContainer.size() > 1){
            String rowContent = AppController.getInstance().mapContainer.get(1);
            String[] stringValues = rowContent.split("_");
            groupOneRowTwoFirst.setText(stringValues[0]);
            groupOneRowTwoSecond.setText(stringValues[1]);
            groupOneRowTwoFirst.setVisibility(View.VISIBLE);
            groupOneRowTwoSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupOneRowTwoFirst.setVisibility(View.GONE);
            groupOneRowTwoSecond.setVisibility(View.GONE);
        }

        if(AppController.getInstance().mapContainer.size() > 2){
            String rowContent = AppController.getInstance().mapContainer.get(2);
            String[] stringValues = rowContent.split("_");
            groupOneRowThreeFirst.setText(stringValues[0]);
            groupOneRowThreeSecond.setText(stringValues[1]);
            groupOneRowThreeFirst.setVisibility(View.VISIBLE);
            groupOneRowThreeSecond.setVisibility(View.VISIBLE);
        }
        else{
            groupOneRowThreeFirst.setVisibility(View.GONE);
            groupOneRowThreeSecond.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        bindGroupOne();
        bindGroupTwo();
        bindGroupThree();
        bindGroupFour();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records that the view is being created by passing a fixed tag and message to CrashLogger
        // before inflation.
        CrashLogger.logError("jordan", "onCreateView fragment 2 utility");
        // container is passed so that layout parameters resolve against it. Attaching is left to
        // the fragment system, which adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_summary_conversation, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only records the resume through CrashLogger. Views are not rebound here, so the lists
        // are read when the activity is created rather than on each resume.
        CrashLogger.logError("jordan", "onResume fragment 2 utility");

    }
}

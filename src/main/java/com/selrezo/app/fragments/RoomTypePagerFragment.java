/*
 * Runs the room-type step: a pager of room pages under four tabs (single, double, triple, four)
 * whose visibility, width and page index follow the room types held in the shared AppController.
 * The pager adapter is stored in AppController, and every method here reads pages back through it.
 * When the user swipes off a page, that page is validated; a valid page is submitted and an
 * invalid one pulls the pager back. The goTo methods move forward after a page is saved, and past
 * the last page they hand off to the activity's goToLocality. The submit button validates every
 * page and saves the last one. Tab page indexes exist only after setUserVisibleHint(true) has run.
 */
package com.selrezo.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.adapters.PgRoomsPagerAdapter;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomViewPager;

import java.util.HashMap;
import java.util.Map;

public class RoomTypePagerFragment extends RefreshableFragment implements OnClickListener {

    private View rootView;
    /**
     * LinearLayout tabs *
     */
    LinearLayout fourRoomTab;
    /**
     * Each tab layout keeps its pager index as a tag under R.id.find_min_number, written in
     * setUserVisibleHint. Hidden tabs get 10, and tab clicks and goTo calls read that tag.
     */
    LinearLayout tripleRoomTab;
    LinearLayout doubleRoomTab;
    LinearLayout singleRoomTab;
    CustomViewPager viewPager;
    Map<String, Boolean> pageValidityMap = new HashMap<String, Boolean>();
    Map<String, String> pageValueMap = new HashMap<String, String>();
    /**
     * onPageSelected recolors these icons, the indicators and the labels so that only the selected
     * room type shows the blue icon, the highlight color and a visible indicator.
     */
    ImageView singleRoomIcon;
    ImageView doubleRoomIcon;
    ImageView tripleRoomIcon;
    ImageView fourRoomIcon;
    View singleRoomIndicator;
    View doubleRoomIndicator;
    View tripleRoomIndicator;
    View fourRoomIndicator;
    /**
     * Text views *
     */
    TextView singleRoomLabel;
    TextView doubleRoomLabel;
    TextView tripleRoomLabel;
    TextView fourRoomLabel;
    Button submitButton;
    /**
     * True only while goToNextPage moves the pager, so the swipe listener skips validating and
     * submitting the page being left.
     */
    private boolean isPageChangeInProgress = false;
    /**
     * Last position reported by onPageSelected. refresh and goToNextPage read it to know which
     * page is on screen.
     */
    private int currentPosition = 0;

    public RoomTypePagerFragment() {
        // Required empty public constructor
    }

    private void setupListeners() {
        singleRoomTab.setOnClickListener(this);
        doubleRoomTab.setOnClickListener(this);
        tripleRoomTab.setOnClickListener(this);
        fourRoomTab.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The listener does two things in order: it checks the page being left, then redraws the
        // tabs for the page entered and records its room type.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Any exception in this handler, such as a failed cast of a tag or of the
                // activity, is logged, and the rest of the tab update is skipped.
                try {
                    currentPosition = position;
                    if (!isPageChangeInProgress) {
                        int currentType = -1;
                        // selectedPgRoomType still names the page being left, because it is
                        // overwritten only after the checks below. A string that matches no case
                        // leaves -1, and the default branch skips validation.
                        String type = AppController.getInstance().selectedPgRoomType;
                        switch (type) {
                            case "roomSingle":
                                currentType = 0;
                                break;
                            case "roomDouble":
                                currentType = 1;
                                break;
                            case "roomTriple":
                                currentType = 2;
                                break;
                            case "roomFour":
                                currentType = 3;
                                break;
                        }
                        switch (currentType) {
                            case 0:

                                // Example: the single page is index 0 and the user swipes to 1.
                                // Then 0 != 1, so the single page is validated. If valid, it is
                                // submitted; if not, the pager goes back to 0.
                                int singleRoomTabPosition = ((Integer) singleRoomTab.getTag(R.id.find_min_number)).intValue();
                                Fragment singleRoomFragment = AppController.getInstance().pgRoomsPagerAdapter.getItem(singleRoomTabPosition);
                                if (singleRoomFragment != null && singleRoomFragment instanceof PgSingleRoomFragment) {
                                    // Checks run only when the pager actually left this page. A
                                    // repeat selection of the same position validates nothing.
                                    if (position != singleRoomTabPosition) {
                                        PgSingleRoomFragment currentFragment = (PgSingleRoomFragment) singleRoomFragment;
                                        if (!currentFragment.validateInputs()) {
                                            // setCurrentItem fires this listener again for the old
                                            // position, and that nested call redraws the old tab.
                                            // The return stops the rejected page from being drawn
                                            // as selected.
                                            viewPager.setCurrentItem(singleRoomTabPosition);
                                            return;
                                        } else {
                                            Map<String, String> eventMap = new HashMap<String, String>();
                                            eventMap.put("page", "2");
                                            AppUtilities2.getInstance().sendLocalyticsEvent("PostPropertyProcessing2", eventMap);
                                            ((NBPostPropertyDetailActivityPG) getActivity()).suppressPageChange = true;
                                            // suppressPageChange is set on the activity before the
                                            // submit so the flag is already up while submitting;
                                            // reaching the final page clears it again below.
                                            currentFragment.submitRoomDetails();
                                        }
                                    }
                                }
                                break;

                            case 1:

                                // Same check as the single case, for the double page, which saves
                                // itself through submitForm.
                                int doubleRoomTabPosition = ((Integer) doubleRoomTab.getTag(R.id.find_min_number)).intValue();
                                Fragment doubleRoomFragment = AppController.getInstance().pgRoomsPagerAdapter.getItem(doubleRoomTabPosition);
                                if (doubleRoomFragment != null && doubleRoomFragment instanceof PostPropertyRoomFragment) {
                                    if (position != doubleRoomTabPosition) {
                                        PostPropertyRoomFragment currentFragment = (PostPropertyRoomFragment) doubleRoomFragment;
                                        if (!currentFragment.validateInputs()) {
                                            viewPager.setCurrentItem(doubleRoomTabPosition);
                                            return;
                                        } else {
                                            Map<String, String> eventMap = new HashMap<String, String>();
                                            eventMap.put("page", "2");
                                            AppUtilities2.getInstance().sendLocalyticsEvent("PostPropertyProcessing2", eventMap);
                                            ((NBPostPropertyDetailActivityPG) getActivity()).suppressPageChange = true;
                                            currentFragment.submitForm();
                                        }
                                    }

                                }
                                break;

                            case 2:
                                // Same check for the triple page, which saves itself through
                                // submitPage.
                                int tripleRoomTabPosition = ((Integer) tripleRoomTab.getTag(R.id.find_min_number)).intValue();
                                Fragment tripleRoomFragment = AppController.getInstance().pgRoomsPagerAdapter.getItem(tripleRoomTabPosition);
                                if (tripleRoomFragment != null && tripleRoomFragment instanceof PostPropertyRoomFragment2) {
                                    if (position != tripleRoomTabPosition) {
                                        PostPropertyRoomFragment2 currentFragment = (PostPropertyRoomFragment2) tripleRoomFragment;
                                        if (!currentFragment.validateInputs()) {
                                            viewPager.setCurrentItem(tripleRoomTabPosition);
                                            return;
                                        } else {
                                            Map<String, String> eventMap = new HashMap<String, String>();
                                            eventMap.put("page", "2");
                                            AppUtilities2.getInstance().sendLocalyticsEvent("PostPropertyProcessing2", eventMap);
                                            ((NBPostPropertyDetailActivityPG) getActivity()).suppressPageChange = true;
                                            currentFragment.submitPage();
                                        }
                                    }
                                }
                                break;

                            case 3:
                                // Same check for the four-room page, which saves itself through
                                // submitRoomDetails.
                                int fourRoomTabPosition = ((Integer) fourRoomTab.getTag(R.id.find_min_number)).intValue();
                                Fragment fourRoomFragment = AppController.getInstance().pgRoomsPagerAdapter.getItem(fourRoomTabPosition);
                                if (fourRoomFragment != null && fourRoomFragment instanceof RoomDetailsFragment) {
                                    if (position != fourRoomTabPosition) {
                                        RoomDetailsFragment currentFragment = (RoomDetailsFragment) fourRoomFragment;
                                        if (!currentFragment.validateInputs()) {
                                            viewPager.setCurrentItem(fourRoomTabPosition);
                                            return;
                                        } else {
                                            Map<String, String> eventMap = new HashMap<String, String>();
                                            eventMap.put("page", "2");
                                            AppUtilities2.getInstance().sendLocalyticsEvent("PostPropertyProcessing2", eventMap);
                                            ((NBPostPropertyDetailActivityPG) getActivity()).suppressPageChange = true;
                                            currentFragment.submitRoomDetails();
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Finds the tab whose tag equals the new position. The null check skips tabs
                    // not yet indexed by setUserVisibleHint. At most one branch runs, and it
                    // highlights that tab and greys the other three.
                    if (singleRoomTab.getTag(R.id.find_min_number) != null && position == ((Integer) singleRoomTab.getTag(R.id.find_min_number)).intValue()) {
                        singleRoomIcon.setImageResource(R.drawable.pg_single_icon_blue);
                        doubleRoomIcon.setImageResource(R.drawable.pg_double_icon_gray);
                        tripleRoomIcon.setImageResource(R.drawable.pg_triple_icon_gray);
                        fourRoomIcon.setImageResource(R.drawable.pg_four_icon_gray);
                        singleRoomLabel.setTextColor(getResources().getColor(R.color.gradientend));
                        doubleRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        tripleRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        fourRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        singleRoomIndicator.setVisibility(View.VISIBLE);
                        doubleRoomIndicator.setVisibility(View.INVISIBLE);
                        tripleRoomIndicator.setVisibility(View.INVISIBLE);
                        fourRoomIndicator.setVisibility(View.INVISIBLE);
                        // Recording the type here means the next swipe validates this page when
                        // the user leaves it.
                        AppController.getInstance().selectedPgRoomType = "roomSingle";
                    } else if (doubleRoomTab.getTag(R.id.find_min_number) != null && position == ((Integer) doubleRoomTab.getTag(R.id.find_min_number)).intValue()) {
                        singleRoomIcon.setImageResource(R.drawable.pg_single_icon_gray);
                        doubleRoomIcon.setImageResource(R.drawable.pg_double_icon_blue);
                        tripleRoomIcon.setImageResource(R.drawable.pg_triple_icon_gray);
                        fourRoomIcon.setImageResource(R.drawable.pg_four_icon_gray);
                        singleRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        doubleRoomLabel.setTextColor(getResources().getColor(R.color.gradientend));
                        tripleRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        fourRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        singleRoomIndicator.setVisibility(View.INVISIBLE);
                        doubleRoomIndicator.setVisibility(View.VISIBLE);
                        tripleRoomIndicator.setVisibility(View.INVISIBLE);
                        fourRoomIndicator.setVisibility(View.INVISIBLE);
                        AppController.getInstance().selectedPgRoomType = "roomDouble";
                    } else if (tripleRoomTab.getTag(R.id.find_min_number) != null && position == ((Integer) tripleRoomTab.getTag(R.id.find_min_number)).intValue()) {
                        singleRoomIcon.setImageResource(R.drawable.pg_single_icon_gray);
                        doubleRoomIcon.setImageResource(R.drawable.pg_double_icon_gray);
                        tripleRoomIcon.setImageResource(R.drawable.pg_triple_icon_blue);
                        fourRoomIcon.setImageResource(R.drawable.pg_four_icon_gray);
                        singleRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        doubleRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        tripleRoomLabel.setTextColor(getResources().getColor(R.color.gradientend));
                        fourRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        singleRoomIndicator.setVisibility(View.INVISIBLE);
                        doubleRoomIndicator.setVisibility(View.INVISIBLE);
                        tripleRoomIndicator.setVisibility(View.VISIBLE);
                        fourRoomIndicator.setVisibility(View.INVISIBLE);
                        AppController.getInstance().selectedPgRoomType = "roomTriple";
                    } else if (fourRoomTab.getTag(R.id.find_min_number) != null && position == ((Integer) fourRoomTab.getTag(R.id.find_min_number)).intValue()) {
                        singleRoomIcon.setImageResource(R.drawable.pg_single_icon_gray);
                        doubleRoomIcon.setImageResource(R.drawable.pg_double_icon_gray);
                        tripleRoomIcon.setImageResource(R.drawable.pg_triple_icon_gray);
                        fourRoomIcon.setImageResource(R.drawable.pg_four_icon_blue);
                        singleRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        doubleRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        tripleRoomLabel.setTextColor(getResources().getColor(R.color.gray_50));
                        fourRoomLabel.setTextColor(getResources().getColor(R.color.gradientend));
                        singleRoomIndicator.setVisibility(View.INVISIBLE);
                        doubleRoomIndicator.setVisibility(View.INVISIBLE);
                        tripleRoomIndicator.setVisibility(View.INVISIBLE);
                        fourRoomIndicator.setVisibility(View.VISIBLE);
                        AppController.getInstance().selectedPgRoomType = "roomFour";
                    }
                    // Arriving on the final page clears the activity's suppressPageChange flag
                    // that each submit above sets.
                    if (position == AppController.getInstance().pgRoomsPagerAdapter.getCount() - 1) {
                        ((NBPostPropertyDetailActivityPG) getActivity()).suppressPageChange = false;
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
    }


    /**
     * Initializing the view resources
     */
    private void initViews() {
        // Label, pager and button ids are looked up by layout id; the field names, not the ids,
        // tell which room type each view belongs to.
        singleRoomLabel = (TextView) rootView.findViewById(R.id.update_error);
        doubleRoomLabel = (TextView) rootView.findViewById(R.id.value);
        tripleRoomLabel = (TextView) rootView.findViewById(R.id.vip_indicator_1);
        fourRoomLabel = (TextView) rootView.findViewById(R.id.watermark_text);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.navigate_to_edit);
        submitButton = (Button) rootView.findViewById(R.id.begin);

        // This adapter uses the activity's fragment manager. onCreateView later stores a second
        // adapter in the same shared field, and the pager then shows that one.
        FragmentManager childFM = getActivity().getSupportFragmentManager();
        AppController.getInstance().pgRoomsPagerAdapter = new PgRoomsPagerAdapter(childFM, this);
        viewPager.setAdapter(AppController.getInstance().pgRoomsPagerAdapter);
        fourRoomTab = (LinearLayout) rootView.findViewById(R.id.itemsHolder);
        tripleRoomTab = (LinearLayout) rootView.findViewById(R.id.pg_container);
        doubleRoomTab = (LinearLayout) rootView.findViewById(R.id.small_toolbar);
        singleRoomTab = (LinearLayout) rootView.findViewById(R.id.page_no_container);
        //Toggle button icons
        singleRoomIcon = (ImageView) rootView.findViewById(R.id.rating_bar);
        doubleRoomIcon = (ImageView) rootView.findViewById(R.id.title1);
        tripleRoomIcon = (ImageView) rootView.findViewById(R.id.videolayout);
        fourRoomIcon = (ImageView) rootView.findViewById(R.id.low_price_offer_text);
        //Tab indicators
        singleRoomIndicator = rootView.findViewById(R.id.view_id);
        doubleRoomIndicator = rootView.findViewById(R.id.water_mark_nb);
        tripleRoomIndicator = rootView.findViewById(R.id.vip_const_holder);
        fourRoomIndicator = rootView.findViewById(R.id.leader_board_rating);

        // The size is read here, before onCreateView clears the list.
        int count = AppController.getInstance().pgRoomTypeList.size();
        if (count > 0) {
            // Split the tab weight evenly among the room types
            int percent = 40 / AppController.getInstance().pgRoomTypeList.size();

            // Keys 1 to 4 of pgRoomTypeMap select the single, double, triple and four tabs. With
            // three types, 40 / 3 gives weight 13 to each tab shown, so the shown tabs split the
            // row equally. Tabs with no key keep their layout visibility here; setUserVisibleHint
            // hides them.
            if (AppController.getInstance().pgRoomTypeMap.containsKey(1)) {
                singleRoomTab.setVisibility(View.VISIBLE);
                ((LayoutParams) singleRoomTab.getLayoutParams()).weight = percent;
            }

            if (AppController.getInstance().pgRoomTypeMap.containsKey(2)) {
                doubleRoomTab.setVisibility(View.VISIBLE);
                ((LayoutParams) doubleRoomTab.getLayoutParams()).weight = percent;
            }

            if (AppController.getInstance().pgRoomTypeMap.containsKey(3)) {
                tripleRoomTab.setVisibility(View.VISIBLE);
                ((LayoutParams) tripleRoomTab.getLayoutParams()).weight = percent;
            }

            if (AppController.getInstance().pgRoomTypeMap.containsKey(4)) {
                fourRoomTab.setVisibility(View.VISIBLE);
                ((LayoutParams) fourRoomTab.getLayoutParams()).weight = percent;
            }
        }
    }


    /**
     * Validates one page through the validateInputs method of its concrete type. A null fragment
     * or a type not listed here counts as incomplete and returns false.
     */
    private boolean isFragmentComplete(Fragment fragment) {
        boolean flag = false;
        if (fragment != null) {
            if (fragment instanceof PgSingleRoomFragment)
                flag = ((PgSingleRoomFragment) fragment).validateInputs();
            else if (fragment instanceof PostPropertyRoomFragment)
                flag = ((PostPropertyRoomFragment) fragment).validateInputs();
            else if (fragment instanceof PostPropertyRoomFragment2)
                flag = ((PostPropertyRoomFragment2) fragment).validateInputs();
            else if (fragment instanceof RoomDetailsFragment)
                flag = ((RoomDetailsFragment) fragment).validateInputs();
        }
        return flag;
    }

    /**
     * Forwards refresh to the page at currentPosition, cast to RefreshableFragment. A failed cast
     * or a missing page is logged, not thrown.
     */
    @Override
    public void refresh() {
        try {
            ((RefreshableFragment) AppController.getInstance().pgRoomsPagerAdapter.getItem(currentPosition)).refresh();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Walks every page in order and stops at the first one whose validateInputs returns false. A
     * page of a type not listed keeps the previous result, so it never fails the check, and an
     * empty adapter returns true.
     */
    public boolean areAllPagesValid() {
        boolean isValid = true;
        int size = AppController.getInstance().pgRoomsPagerAdapter.getCount();
        for (int i = 0; i < size; i++) {
            Fragment f = AppController.getInstance().pgRoomsPagerAdapter.getItem(i);
            if (f instanceof PgSingleRoomFragment)
                isValid = ((PgSingleRoomFragment) f).validateInputs();
            else if (f instanceof PostPropertyRoomFragment)
                isValid = ((PostPropertyRoomFragment) f).validateInputs();
            else if (f instanceof PostPropertyRoomFragment2)
                isValid = ((PostPropertyRoomFragment2) f).validateInputs();
            else if (f instanceof RoomDetailsFragment)
                isValid = ((RoomDetailsFragment) f).validateInputs();
            if (!isValid)
                break;
        }
        return isValid;
    }

    /**
     * Saves only the final page, each type through its own submit method; a type not listed is
     * ignored. Earlier pages are saved as the user swipes past them.
     */
    public void saveLastPage() {
        Fragment f = AppController.getInstance().pgRoomsPagerAdapter.getItem(AppController.getInstance().pgRoomsPagerAdapter.getCount() - 1);
        if (f instanceof PgSingleRoomFragment)
            ((PgSingleRoomFragment) f).submitRoomDetails();
        else if (f instanceof PostPropertyRoomFragment)
            ((PostPropertyRoomFragment) f).submitForm();
        else if (f instanceof PostPropertyRoomFragment2)
            ((PostPropertyRoomFragment2) f).submitPage();
        else if (f instanceof RoomDetailsFragment)
            ((RoomDetailsFragment) f).submitRoomDetails();
    }

    @Override
    public void onClick(View v) {
        // Tab clicks move the pager only when the page now shown validates, so the user cannot
        // jump past an incomplete page.
        switch (v.getId()) {
            // Closes the hosting activity.
            case R.id.navigation_menu_arrow:
                getActivity().finish();
                break;

            // Moves the activity's outer pager back to its first page with a scroll animation.
            case R.id.view_points:
                ((NBPostPropertyDetailActivityPG) getActivity()).viewPager.setCurrentItem(0, true);
                break;

            // The target index comes from the tab's tag, so setUserVisibleHint must already have
            // assigned tags.
            case R.id.page_no_container:
                if (isFragmentComplete(AppController.getInstance().pgRoomsPagerAdapter.getItem(viewPager.getCurrentItem())))
                    viewPager.setCurrentItem((Integer) singleRoomTab.getTag(R.id.find_min_number));
                break;

            case R.id.small_toolbar:
                if (isFragmentComplete(AppController.getInstance().pgRoomsPagerAdapter.getItem(viewPager.getCurrentItem())))
                    viewPager.setCurrentItem((Integer) doubleRoomTab.getTag(R.id.find_min_number));
                break;

            case R.id.pg_container:
                if (isFragmentComplete(AppController.getInstance().pgRoomsPagerAdapter.getItem(viewPager.getCurrentItem())))
                    viewPager.setCurrentItem((Integer) tripleRoomTab.getTag(R.id.find_min_number));
                break;

            case R.id.itemsHolder:
                if (isFragmentComplete(AppController.getInstance().pgRoomsPagerAdapter.getItem(viewPager.getCurrentItem())))
                    viewPager.setCurrentItem((Integer) fourRoomTab.getTag(R.id.find_min_number));
                break;

            // Submitting needs a network connection. When offline, only a no-connection toast is
            // shown and nothing is validated.
            case R.id.begin:
                if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before validation so it does not cover the pages or
                    // messages.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The submit goes ahead only when every page validates. The activity flag is
                    // then raised and the last page is saved; earlier pages were saved when the
                    // user swiped past them.
                    if (areAllPagesValid()) {
                        Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("page", "4");
                        AppUtilities2.getInstance().sendLocalyticsEvent("PostPropertyProcessing4", eventMap);
                        ((NBPostPropertyDetailActivityPG) getActivity()).suppressPageChange = true;
                        saveLastPage();
                    }
                } else{
                    // Shows the no-connection string as a toast at a fixed offset.
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_connection), AppController.getInstance(), 112);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window resizes around the keyboard, and the keyboard starts hidden on this screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_pg_room_types, container, false);
        // initViews must run before setupListeners, because the listeners attach to the views it
        // finds.
        initViews();
        setupListeners();

        viewPager = (CustomViewPager) rootView.findViewById(R.id.navigate_to_edit);
        // Keeps up to five pages on each side of the current one alive, so pages off screen are
        // not destroyed while the user swipes between them.
        viewPager.setOffscreenPageLimit(5);

        FragmentManager fm = getChildFragmentManager();
        // Replaces the adapter set in initViews with one on this fragment's child manager. From
        // here on, the pager and the shared AppController field both hold this instance.
        AppController.getInstance().pgRoomsPagerAdapter = new PgRoomsPagerAdapter(fm, this);
        // The room type list is cleared only after initViews has sized the tabs from it.
        // setUserVisibleHint sizes them again from whatever the list holds later.
        AppController.getInstance().pgRoomTypeList.clear();
        viewPager.setAdapter(AppController.getInstance().pgRoomsPagerAdapter);
        AppController.getInstance().pgRoomsPagerAdapter.notifyDataSetChanged();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is a one-shot reset: the flag is cleared first, so selectedIndex goes back to -1
        // once for each time the flag is set.
        if (AppController.getInstance().shouldResetSelection) {
            AppController.getInstance().shouldResetSelection = false;
            AppController.getInstance().selectedIndex = -1;
        }
    }


    /**
     * Moves one page forward from the page that just saved, but only if the pager is still on that
     * page or beyond it. Example: three room types and page 1 saves while currentPosition is 1.
     * Since 3 > 2, the pager moves to page 2. When page 2 then saves, 3 > 3 is false, so the
     * activity goes on to goToLocality.
     */
    public void goToNextPage(int currentPageNumber) {
        if (currentPosition >= currentPageNumber) {
            // No page exists past this one, so the activity moves on to its locality step.
            if (AppController.getInstance().pgRoomTypeList.size() > currentPageNumber + 1) {
                // ViewPager reports onPageSelected during setCurrentItem, so the flag must wrap
                // the call. Without it, the page just saved would be validated and submitted
                // again.
                isPageChangeInProgress = true;
                viewPager.setCurrentItem(currentPageNumber + 1);
                isPageChangeInProgress = false;
            } else {
                ((NBPostPropertyDetailActivityPG) getActivity()).goToLocality();
            }
        }
    }

    /**
     * Each goTo method passes its own tab's page index to goToNextPage, so it needs the tags from
     * setUserVisibleHint.
     */
    public void goToSingleRoom(PgSingleRoomFragment fragment) {
        goToNextPage((Integer) singleRoomTab.getTag(R.id.find_min_number));
    }

    public void goToDoubleRoom() {
        goToNextPage((Integer) doubleRoomTab.getTag(R.id.find_min_number));
    }

    public void goToTripleRoom() {
        goToNextPage((Integer) tripleRoomTab.getTag(R.id.find_min_number));
    }

    public void goToFourRoom() {
        goToNextPage((Integer) fourRoomTab.getTag(R.id.find_min_number));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the tabs are rebuilt from the current room
        // types. Visibility and weight are set first, then the page indexes are reassigned.
        if (isVisibleToUser) {
            // The adapter is notified first, so the pager's page count matches the current room
            // type list before the tabs are indexed.
            AppController.getInstance().pgRoomsPagerAdapter.notifyDataSetChanged();
            int count = AppController.getInstance().pgRoomTypeList.size();
            int position = 0;
            if (count > 0) {
                // Same split as in initViews; with four types, 40 / 4 gives each tab weight 10.
                int percent = 40 / AppController.getInstance().pgRoomTypeList.size();

                if (AppController.getInstance().pgRoomTypeMap.containsKey(1)) {
                    singleRoomTab.setVisibility(View.VISIBLE);
                    ((LayoutParams) singleRoomTab.getLayoutParams()).weight = percent;
                } else {
                    // Here, unlike initViews, tabs for absent types are removed from the row. That
                    // also excludes them from the index numbering below.
                    singleRoomTab.setVisibility(View.GONE);
                }

                if (AppController.getInstance().pgRoomTypeMap.containsKey(2)) {
                    doubleRoomTab.setVisibility(View.VISIBLE);
                    ((LayoutParams) doubleRoomTab.getLayoutParams()).weight = percent;
                } else {
                    doubleRoomTab.setVisibility(View.GONE);
                }

                if (AppController.getInstance().pgRoomTypeMap.containsKey(3)) {
                    tripleRoomTab.setVisibility(View.VISIBLE);
                    ((LayoutParams) tripleRoomTab.getLayoutParams()).weight = percent;
                } else {
                    tripleRoomTab.setVisibility(View.GONE);
                }

                if (AppController.getInstance().pgRoomTypeMap.containsKey(4)) {
                    fourRoomTab.setVisibility(View.VISIBLE);
                    ((LayoutParams) fourRoomTab.getLayoutParams()).weight = percent;
                } else {
                    fourRoomTab.setVisibility(View.GONE);
                }
            }
            // Visible tabs get consecutive page indexes, hidden ones an out-of-range index
            if (singleRoomTab.getVisibility() == View.VISIBLE) {
                // Example: single hidden and the other three shown. Double gets 0, triple 1, four
                // 2, and single 10. If the list is empty, visibility is left unchanged and the
                // tags still follow it.
                singleRoomTab.setTag(R.id.find_min_number, position++);
            } else {
                singleRoomTab.setTag(R.id.find_min_number, 10);
            }
            if (doubleRoomTab.getVisibility() == View.VISIBLE) {
                doubleRoomTab.setTag(R.id.find_min_number, position++);
            } else {
                doubleRoomTab.setTag(R.id.find_min_number, 10);
            }
            if (tripleRoomTab.getVisibility() == View.VISIBLE) {
                tripleRoomTab.setTag(R.id.find_min_number, position++);
            } else {
                tripleRoomTab.setTag(R.id.find_min_number, 10);
            }
            if (fourRoomTab.getVisibility() == View.VISIBLE) {
                // The four tab is numbered last, so position is not incremented after it.
                fourRoomTab.setTag(R.id.find_min_number, position);
            } else {
                fourRoomTab.setTag(R.id.find_min_number, 10);
            }
        }
    }


}

/*
 * Fills a plot's detail labels from the "property" argument and sets up a paging view of that
 * property's tabs, with previous and next arrow buttons. Most fields fall back to "NA" when their
 * value is null or zero, and the ownership type also falls back to "NA". The arrows move the pager
 * one page at a time. A page-change listener hides the previous arrow on the first page and the
 * next arrow on the last one. Nothing is bound when the property argument is null.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyTabsPagerAdapter;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.WrapContentViewPager;

public class PlotDetailsFragment extends Fragment {
    TextView postedOnText;
    TextView plotSizeText;
    TextView ownershipText;
    TextView availableFromText;
    TextView boundaryWallText;
    TextView roadFacingText;
    LinearLayout detailsLayout;
    RelativeLayout photoContainer;
    ImageView nextButton;
    ImageView prevButton;
    PropertyItem property;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means any layout_ attributes on the layout's root element
        // are not applied.
        return inflater.inflate(R.layout.fragment_properties_blank, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Arguments are required, since the bundle is read without a null check.
        property = (PropertyItem)bundle.getSerializable("property");
        if(property!=null){
            postedOnText = getView().findViewById(R.id.postedOnText);
            plotSizeText = getView().findViewById(R.id.plotSizeText);
            ownershipText = getView().findViewById(R.id.ownershipText);
            availableFromText = getView().findViewById(R.id.availableFromText);
            photoContainer = getView().findViewById(R.id.photoContainer);
            final WrapContentViewPager pager = getView().findViewById(R.id.viewPager);
            // Turns off state saving so the tab pager does not restore a stale page on recreation.
            pager.setSaveEnabled(false);
            nextButton = getView().findViewById(R.id.nextIcon);
            prevButton = getView().findViewById(R.id.prevIcon);
            detailsLayout = getView().findViewById(R.id.detailsLayout);
            roadFacingText = getView().findViewById(R.id.roadFacing);
            boundaryWallText = getView().findViewById(R.id.boundaryWall);
            String boundaryWall = "";
            // The boolean flag is shown as "Yes" or "No".
            if(property.isBoundaryWall()){
                boundaryWall = "Yes";
            }else{
                boundaryWall = "No";
            }
            boundaryWallText.setText(boundaryWall);
            String roadFacingText1 = "";
            // A width of 0 counts as not given; a width of 30 shows as "30 Ft.".
            if(property.getRoadFacingWidth() == 0){
                roadFacingText1 = "NA";
            }
            else{
                roadFacingText1 = property.getRoadFacingWidth()+" Ft.";
            }
            roadFacingText.setText(roadFacingText1);
            // Lease years are shown only for LEASEHOLD plots with a non-null, non-zero value; 1
            // gives "Lease 1 year" and 99 gives "Lease 99 years".
            if("LEASEHOLD".equals(property.getPlotOwnershipType()) && property.getLeaseYears()!=null && property.getLeaseYears()!=0){
                String years = " years";
                if(property.getLeaseYears()==1)
                    years = " year";
                ownershipText.setText("Lease " + property.getLeaseYears()+years);
            }else{
                String ownershipTypeText = "";
                // String.valueOf turns a null type into "null", so this test catches both a null
                // type and the literal text "null".
                if(String.valueOf(property.getPlotOwnershipType()).equals("null"))
                    ownershipTypeText = "NA";
                else
                    ownershipTypeText = AppUtilities2.getOwnershipLabel(property.getPlotOwnershipType());
                ownershipText.setText(ownershipTypeText);
            }

            String text = "";
            // If either dimension is 0 the size shows "NA"; otherwise the length and width are
            // joined with "x".
            if(property.getPlotLength()==0 || property.getPlotWidth()==0){
                text = "NA";
            }else{
                text = String.valueOf(property.getPlotLength())+"x"+String.valueOf(property.getPlotWidth())+" Sq. Ft.";
            }
            plotSizeText.setText(text);
            String postedOn = "";
            if(property.getPostedOn()==null)
                postedOn = "NA";
            else
                postedOn = property.getPostedOn();
            postedOnText.setText(postedOn);
            String availableFrom = "NA";
            if(property.getAvailableFrom()!=null)
                availableFrom = property.getAvailableFrom();
            availableFromText.setText(availableFrom);
            // The tab pages come from this adapter, which is built from the property.
            final PropertyTabsPagerAdapter propertyPagerAdapter = new PropertyTabsPagerAdapter(getChildFragmentManager(), property);
            pager.setAdapter(propertyPagerAdapter);
            final WrapContentViewPager pager1 = pager;
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While a page is mid-swipe, keep the parent from stealing the gesture
                    int offset = v.getScrollX()%v.getWidth();
                    // The same mid-swipe test as a plain pager, with a 5 px margin from each page
                    // edge instead of 10.
                    if(offset>5 && offset<(v.getWidth()-5)){
                        pager1.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            // Requests one more layout pass 100 ms later, once the adapter has had time to add its
            // pages.
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.requestLayout();
                }
            },100);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int currentItem = pager.getCurrentItem();
                    currentItem++;
                    // ViewPager clamps the index to the valid range, so pressing next on the last
                    // page stays there.
                    pager.setCurrentItem(currentItem, true);
                }
            });
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int currentItem = pager.getCurrentItem();
                    currentItem--;
                    // Going below page 0 is clamped the same way.
                    pager.setCurrentItem(currentItem, true);
                }
            });
            // The pager starts on page 0, so the previous arrow begins hidden.
            prevButton.setVisibility(View.GONE);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Hide the arrows at the first and last page
                    if(i==0){
                        prevButton.setVisibility(View.GONE);
                    }else{
                        prevButton.setVisibility(View.VISIBLE);
                    }
                    // With 3 tabs, the next arrow hides on page 2.
                    if(i==(propertyPagerAdapter.getCount()-1)){
                        nextButton.setVisibility(View.GONE);
                    }else{
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }
}

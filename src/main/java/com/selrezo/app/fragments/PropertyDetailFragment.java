/*
 * Fills a property detail screen from a PropertyItem. The item comes from the "property" argument,
 * or else from the shared selection in AppController, and nothing is bound when neither gives one.
 * PG listings show their own block with gate closing time, availability, food and posting date.
 * Other types show flat details, a bathroom summary, parking or balconies, and a paged tab view of
 * further details. Views are looked up through getView(), so binding happens in onActivityCreated,
 * after onCreateView has inflated the layout. Shared-room listings also show smoking, drinking,
 * gym and AC rows through bindSharingDetails.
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

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyTabsPagerAdapter;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.WrapContentViewPager;

/*
* Shows the details of a property; PG listings use their own layout
*/
public class PropertyDetailFragment extends Fragment {

	TextView bedroomsText, bathroomsText, availableFromText, propertyTypeText;
	/**
	 * nonVegText and gatedSecurityText are only assigned for non-PG listings.
	 */
	TextView nonVegText,gatedSecurityText,
            postedOnText,
            balconiesText, parkingText, bathroomTypeText;
	ImageView photoImage;
	RelativeLayout detailsLayout;
	ImageView nextButton, previousButton;
    LinearLayout pgLayout,flatDetailsLayout,rentLayout;
    LinearLayout nonPgLayout;
	/**
	 * Set once in onActivityCreated; bindSharingDetails and isSharedRoom read it, so it must be
	 * assigned before they run.
	 */
	PropertyItem property;

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		// Inflated without a parent, so no container applies the layout params of the XML root.
		return paramLayoutInflater.inflate(R.layout.property_detail_pager,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		//Get the property to be displayed
        Bundle extras = getArguments();

		// An argument takes precedence over the app-wide selection.
		if(extras != null && extras.containsKey("property")) {
            property = (PropertyItem) extras.getSerializable("property");
        } else {
            property = AppController.getInstance().selectedProperty;
        }

		if(property != null) {

			bedroomsText = (TextView) getView().findViewById(R.id.bedroomsText);
			postedOnText = (TextView) getView().findViewById(R.id.posted_on);
			bathroomsText = (TextView) getView().findViewById(R.id.bathroomText);
			availableFromText = (TextView) getView().findViewById(R.id.availableFromText);
			balconiesText = (TextView) getView().findViewById(R.id.balconiesText);
			parkingText = (TextView) getView().findViewById(R.id.parkingText);
			bathroomTypeText = (TextView) getView().findViewById(R.id.bathromTextOVal);
			photoImage = (ImageView) getView().findViewById(R.id.photosNPlans);
			propertyTypeText = (TextView) getView().findViewById(R.id.typeOfApartmentText);
			detailsLayout = (RelativeLayout) getView().findViewById(R.id.details);
            // Called after property is set, because it reads the shared-room fields.
            bindSharingDetails();
			final WrapContentViewPager detailsPageViewer = (WrapContentViewPager)getView().findViewById(R.id.detailsViewPager);
			// With state saving off, the pager does not restore a saved page position when the
			// view is recreated.
			detailsPageViewer.setSaveEnabled(false);
			previousButton = (ImageView) getView().findViewById(R.id.previous_button);
            nextButton = (ImageView) getView().findViewById(R.id.next_button);
            nonPgLayout = (LinearLayout) getView().findViewById(R.id.non_pg_details);

            // nonPgLayout shows for every type except PG, and rentLayout below shows only for
            // RENT.
            if (!property.getProductType().equals(PropertyItem.ProductType.PG)) {
                nonPgLayout.setVisibility(View.VISIBLE);
            } else {
				nonPgLayout.setVisibility(View.GONE);
			}

			rentLayout = (LinearLayout) getView().findViewById(R.id.rent_layout);

			if(property.getProductType().equals(PropertyItem.ProductType.RENT)) {
				rentLayout.setVisibility(View.VISIBLE);
			} else {
				rentLayout.setVisibility(View.GONE);
			}

				flatDetailsLayout = (LinearLayout) getView().findViewById(R.id.flat_layout);

			pgLayout = (LinearLayout) getView().findViewById(R.id.pg_layout);
			if(property.getProductType().equals(PropertyItem.ProductType.PG)) {
				
				TextView gateClosingText = (TextView) getView().findViewById(R.id.gate_closing_text);
				// "NA" in any letter case becomes "Not Provided"; other values show as given.
				gateClosingText.setText("NA".equalsIgnoreCase(property.getGateClosingTime())? "Not Provided" : property.getGateClosingTime());

				TextView availableForText = (TextView) getView().findViewById(R.id.available_text);
				CrashLogger.logDebug("Alex","onActivityCreated: "+property.getAvailableFor());
				// Likewise, "NA" here becomes "Any".
				availableForText.setText("NA".equalsIgnoreCase(property.getAvailableFor()) ?  "Any" : property.getAvailableFor());

				TextView foodText = (TextView) getView().findViewById(R.id.food_text);
				foodText.setText(property.getFoodFacility());

				TextView pgPostedOnText = (TextView) getView().findViewById(R.id.pg_posted_on);
				pgPostedOnText.setText(property.getPostedOn());
				
				pgLayout.setVisibility(View.VISIBLE);
				flatDetailsLayout.setVisibility(View.GONE);
				detailsLayout.setVisibility(View.GONE);
				
			} else {

				detailsLayout.setVisibility(View.VISIBLE);
				flatDetailsLayout.setVisibility(View.VISIBLE);
				pgLayout.setVisibility(View.GONE);
				nonVegText = (TextView) getView().findViewById(R.id.nonVegPermitedText);
				gatedSecurityText = (TextView) getView().findViewById(R.id.gated_security_text);
				nonVegText.setText(property.getNonVegAllowed());
				gatedSecurityText.setText(property.getGatedSecurity());
					bedroomsText.setText(property.getBedrooms());
					postedOnText.setText(property.getPostedOn());
				// For a shared room the attached value shows as it is, unless it is "no". Attached
				// "No" with bathroom "Private bath" gives "No(Private)", a bathroom containing
				// "share" gives "No(Shared)", and anything else gives "No(NA)".
				if(isSharedRoom()){
					String bathroomText= property.getBathroomAttached();
					if("no".equalsIgnoreCase(property.getBathroomAttached())) {
						String valueInBathroom = "NA";
						if (property.getBathroom() != null && property.getBathroom().toLowerCase().contains("private")) {
							valueInBathroom = "Private";
						} else if (property.getBathroom() != null && property.getBathroom().toLowerCase().contains("share")) {
							valueInBathroom = "Shared";
						}

						bathroomText = property.getBathroomAttached() + "(" + valueInBathroom + ")";
					}
					bathroomsText.setText(bathroomText);
				}else {
					// Other rooms use the count: 0 shows "NA", 1 shows "1" with "Bathroom", and 3
					// shows "3" with "Bathrooms". If reading the count throws, the raw bathrooms
					// text is shown with an empty label.
					try {
						String bathroomTextValually = "Bathroom";
						int bathroomValue = property.getBathroomsCount();
						if(bathroomValue == 0){
							bathroomsText.setText("NA");
						}else{
							if (bathroomValue > 1) {
								bathroomTextValually = "Bathrooms";
							}
							bathroomsText.setText(bathroomValue + "");
						}
						bathroomTypeText.setText(bathroomTextValually);
					} catch (Exception e) {
						bathroomsText.setText(property.getBathrooms());
						bathroomTypeText.setText("");
					}
				}
				
				availableFromText.setText(property.getAvailableFrom());
				// BUY shows the balconies value with the buy parking image and a blank parking
				// text. Every other type puts parking availability into balconiesText beside the
				// parking icon, whether the room is shared or not.
				if(property.getProductType()==PropertyItem.ProductType.BUY){
					photoImage.setImageResource(R.drawable.buy_property_parking);
					balconiesText.setText(property.getBalconies());
					parkingText.setText("");
				}else{
					if (isSharedRoom()) {
						photoImage.setImageResource(R.drawable.ic_parking_details);
						balconiesText.setText(property.getParkingAvailable());
					}else{
						photoImage.setImageResource(R.drawable.ic_parking_details);
						balconiesText.setText(property.getParkingAvailable());
					}
				}
				propertyTypeText.setText(property.getPropertyType());

				
				// Built with the child fragment manager, so the tab fragments belong to this
				// fragment.
				final PropertyTabsPagerAdapter adapter = new PropertyTabsPagerAdapter(getChildFragmentManager(), property);
				detailsPageViewer.setAdapter(adapter);
				
				// Keep the touch events in the pager while a swipe between pages is in progress
				detailsPageViewer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					    // This is the offset within the current page. For example, a width of 1000
					    // and scrollX of 2300 gives 300, which lies between 5 and 995, so the
					    // parent is told not to intercept. Returning false lets the pager still
					    // handle the event.
					    int mCoveredDistance = (v.getScrollX() % v.getWidth());
					    if (mCoveredDistance > 5 && mCoveredDistance < v.getWidth() - 5) {
					        detailsPageViewer.getParent().requestDisallowInterceptTouchEvent(true);
					    }
					    return false;
					}
				});

				//Do a delayed relayout to get the correct data
				detailsPageViewer.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs once, on the view's thread, about 100 ms later; nothing repeats it
						// after page changes.
						detailsPageViewer.requestLayout();
					}
				}, 100);

	            nextButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int currentIndex = detailsPageViewer.getCurrentItem();
						int nextIndex = currentIndex+1;
						// Moves one page forward with smooth scrolling; the listener below hides
						// this button on the last page.
						detailsPageViewer.setCurrentItem(nextIndex, true);
					}
				});
				
	            previousButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						int currentIndex = detailsPageViewer.getCurrentItem();
						int nextIndex = currentIndex-1;
						detailsPageViewer.setCurrentItem(nextIndex, true);
					}
				});
	            
	            // The pager starts on page 0, so previous starts hidden; onPageSelected keeps both
	            // buttons in step from then on.
	            previousButton.setVisibility(View.GONE);
				detailsPageViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            	
					@Override
					public void onPageSelected(int index) {
						if(index == 0){
							previousButton.setVisibility(View.GONE);
						} else {
							previousButton.setVisibility(View.VISIBLE);
						}
						
						// With three pages, index 2 hides next, index 0 hides previous, and the
						// middle index shows both.
						if(index == adapter.getCount() - 1) {
							nextButton.setVisibility(View.GONE);
						} else {
							nextButton.setVisibility(View.VISIBLE);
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
			
		}
		
	}
		/**
		 * Uses getView(), so it must run after the view exists. The separators and sharing rows
		 * are shown only for shared rooms and hidden otherwise.
		 */
		private void bindSharingDetails() {
		View view = getView();
		View sharingDetailsSeparator = getView().findViewById(R.id.sharing_details_separator);
		LinearLayout participantDetailsLayout = (LinearLayout) getView().findViewById(R.id.participant_details_layout);
		View gateClosingSeparator = getView().findViewById(R.id.gate_closing_separator);
		LinearLayout gateClosingDetailsLayout = (LinearLayout) getView().findViewById(R.id.gate_closing_details);
		if (isSharedRoom()) {
            sharingDetailsSeparator.setVisibility(View.VISIBLE);
            participantDetailsLayout.setVisibility(View.VISIBLE);
            gateClosingSeparator.setVisibility(View.VISIBLE);
            gateClosingDetailsLayout.setVisibility(View.VISIBLE);

			TextView smoking = (TextView) view.findViewById(R.id.smoking_txt);
			TextView drinking = (TextView) view.findViewById(R.id.drink_alcohol_text);
			TextView gym = (TextView) view.findViewById(R.id.gym_text);
			TextView ac = (TextView) view.findViewById(R.id.ac_text);
			smoking.setText(property.getSmoking());
			drinking.setText(property.getDrinking());
			// Gym is a boolean shown as Yes or No; the other rows show the property's text
			// directly.
			gym.setText(property.isGymVisibility() ? "Yes" : "No");
			ac.setText(property.getAc());
		}else{
			sharingDetailsSeparator.setVisibility(View.GONE);
			participantDetailsLayout.setVisibility(View.GONE);
			gateClosingSeparator.setVisibility(View.GONE);
			gateClosingDetailsLayout.setVisibility(View.GONE);
		}
	}

	private boolean isSharedRoom(){
		// A null property counts as not shared.
		return property != null && property.isSharedAccommodation();
	}

}

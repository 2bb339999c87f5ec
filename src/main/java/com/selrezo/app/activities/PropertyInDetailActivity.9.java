package com.selrezo.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.PaintingServiceDialogFragment;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import callbacks.FeedbackCallback;
import callbacks2.RequestCallback;
import chat.EventBus;
import chat.EventType;
import network.ApiError;
import java.util.HashMap;

public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		View.OnClickListener, FeedbackCallback, RequestCallback {

	public PropertyItem propertyItem;
	private boolean callMode;
	private ProgressDialog loadingDialog;

	TextView addressText;
	String ownerPhone, ownerEmail;
	TextView callText;
	private TextView areaView;
	RelativeLayout actionLayout;
	RelativeLayout activationLayout;
	RelativeLayout bannerLayout;
	private TextView buyerEnquiriesText;
	private TextView contactCountView;
	private TextView callbackText;
	TextView contactedOnText;
	String basicPlanDeferred;
	String chatSource;
	Boolean closeOnBack;
	TextView callLabelText;
	TextView contactEmailText;
	CardView contactCard;
	TextView contactButton;
	/**
	 * Dismisses the dialog only while the activity is alive; the field is cleared so later checks
	 * treat it as gone.
	 */
	@Override
	public void onRequestError(ApiError error) {
		if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		AppUtilities2.getInstance().showToastAtOffset(
				getString(R.string.invalid_scheduler_request),
				PropertyInDetailActivity.this, 112);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each request code is checked on its own rather than in an else-chain, so a code matching
		// no branch falls through with no effect.
		if (requestCode == 987 && resultCode == RESULT_OK) {
			HashMap m = new HashMap();
			m.put("deferBasicPlan", "planpage_close");
			AppUtilities2.getInstance().logEventWithExtras(
					GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
					GoogleAnalyticsEventAction.EA_PLAN_PAGE_CLOSED, new HashMap(), m);
			// Cleared before contactOwner3 so the contact flow runs with the plan no longer marked
			// deferred.
			basicPlanDeferred = "false";
			contactOwner3();
		}

		// Passes result code 1 back to this screen's caller and closes, so the caller sees the
		// same outcome.
		if (requestCode == 11 && resultCode == 1) {
			setResult(1);
			finish();
		}

		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			loadContactState();
		}
		if (requestCode == 1 && resultCode == 2) {
			loadContactState();
		}

				// Request codes 1, 3 and 4 return from login; contacting resumes only when the
				// user really ended up logged in.
				if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
					if (AppController.getInstance().isLoggedIn) {
						contactOwner2();
					}
				}
				if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
					if (AppController.getInstance().isLoggedIn) {
						contactOwner2();
					}
				}
				// chatSource holds "mark" or "unmark" from the shortlist tap made while logged
				// out, so this replays that action.
				if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
					if (AppController.getInstance().isLoggedIn) {
						toggleShortlist(chatSource);
					}
				}

				// The scheduler is started with request code 0, whose RESULT_OK branch above
				// reloads the contact state when it returns.
				if (requestCode == 2 && resultCode == Activity.RESULT_OK && AppController.getInstance().isLoggedIn) {

					if (AppController.getInstance().isLoggedIn) {
						loadContactState();
					}

					Intent openSchedular = new Intent(PropertyInDetailActivity.this, SchedulerTenantActivity.class);
					openSchedular.putExtra("propertyId", propertyItem.getPropertyID());
					openSchedular.putExtra("alreadyContacted", callMode);
					startActivityForResult(openSchedular, 0);
					bannerLayout.setVisibility(View.GONE);
				}
				if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
					if (AppController.getInstance().isLoggedIn) {
						contactOwner2();
					}
				}
				if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
					if (AppController.getInstance().isLoggedIn) {
						contactButton.performClick();
					}
				}
				// Result code 101 from request 7 reloads contact state only while no owner contact
				// is shown yet.
				if (requestCode == 7 && resultCode == 101 && AppPreferences.if_permissions_granted() &&
						!callMode) {
					loadContactState();
				}
				// Codes 8, 9 and 10 come from the abuse-report taps in onClick via
				// openLoginForResult; these branches repeat those taps' logged-in paths, so keep
				// both in step. The result code is not checked, only the permission flag.
				if(requestCode==8){
					if(AppPreferences.if_permissions_granted()){
						if(callMode){
							reportAbuse("BROKER");
							AppUtilities2.getInstance().trackEvent(
									GoogleAnalyticsEventCategory.EC_ABUSE_REPORT,
									"broker-report");
							AppUtilities2.getInstance().trackEvent(
									GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE,
									"Broker_Contact_taken");
						}else{
							AppUtilities2.getInstance().showCustomToast(getString(R.string.report_abuse_broker_check_contact_msg),PropertyInDetailActivity.this,112);
							AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_not_taken");
						}
					}
				}
				if(requestCode==9){
					if(AppPreferences.if_permissions_granted()){
						if(callMode){
							reportAbuse("GONE");
							AppUtilities2.getInstance().trackEvent(
									GoogleAnalyticsEventCategory.EC_ABUSE_REPORT,
									"rented-report");
							AppUtilities2.getInstance().trackEvent(
									GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE,
									"Rented_Out_Contact_Taken");
						}else{
							AppUtilities2.getInstance().showCustomToast(getString(R.string.report_abuse_broker_check_contact_msg),PropertyInDetailActivity.this,112);
							AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_not_taken");
						}
					}
				}
				if(requestCode==10){
					if(AppPreferences.if_permissions_granted()){
						AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Wrong_info");
						startActivity(new Intent(PropertyInDetailActivity.this,ReportAbuseActivity.class)
								.putExtra("property",propertyItem));
					}
				}
			// Shows the activation layout in green, hides the enquiry, contact-count and callback
			// views, then opens the dialog under the "PAINT" tag.
			if (requestCode == 13 && resultCode == RESULT_OK) {
				actionLayout.setVisibility(View.VISIBLE);
				activationLayout.setVisibility(View.VISIBLE);
				activationLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.positive_green)));
				buyerEnquiriesText.setVisibility(View.GONE);
				contactCountView.setVisibility(View.GONE);
				callbackText.setVisibility(View.GONE);
				PaintingServiceDialogFragment enableAutomationDialogFragment = new PaintingServiceDialogFragment();
				enableAutomationDialogFragment.show(getSupportFragmentManager(), "PAINT");
			}
		}


	/**
	 * Fills the owner contact card from the response and sets callMode, which the abuse-report
	 * taps require before reporting.
	 */
	void showContactDetails(ContactInterest response) {
		contactedOnText.setText(getString(R.string.contacted_on).replace("@date", response.getContactedOnFormatted()));
		callLabelText.setText(response.getPersonName());
		ownerEmail = response.getEmail();
		contactEmailText.setText(ownerEmail);
		ownerPhone = response.getPhoneNumber();
		callText.setText(ownerPhone);
		contactCard.setVisibility(View.VISIBLE);
		updateButtonText(getString(R.string.getCallback));
		callMode = true;
		Bundle b = new Bundle();
		b.putString("owner_phone", ownerPhone);
		// Posts the owner's phone on the event bus under OWNER_NUMBER_AVAILABLE.
		EventBus.post(EventType.OWNER_NUMBER_AVAILABLE,b);
	}

	/**
	 * Leaves the schedule layout untouched unless a slot is booked.
	 */
	void showScheduleDetails(PropertyScheduleData response) {
		if (response.isSlotBooked()) {
			findViewById(R.id.layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.date)).setText(getString(R.string.till_date).replace("@date", response.getDate()));
			((TextView) findViewById(R.id.time)).setText(response.getTime());
			((TextView) findViewById(R.id.day)).setText(response.getDay());
			((TextView) findViewById(R.id.message)).setText(response.getMessage());
		}
	}

	/**
	 * With closeOnBack set, back always finishes and flags closedDetailOnBack on AppController;
	 * otherwise a visible banner takes the first back press and only the next one finishes.
	 */
	@Override
	public void onBackPressed() {
		if(closeOnBack){
			AppController.getInstance().closedDetailOnBack=true;
			finish();
		} else{
			if (bannerLayout != null && bannerLayout.isShown()) {
				bannerLayout.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share:
				try {
					// The suffix follows searchPropertyType: 201 RENT, 202 BUY, 203 PG, 204
					// FLATMATES; any other value leaves just "DETAIL-".
					String refurl = "DETAIL-";
					if (AppController.getInstance().searchPropertyType == 201) {
						refurl = refurl + "RENT";
					} else if (AppController.getInstance().searchPropertyType == 204) {
						refurl = refurl + "FLATMATES";
					} else if (AppController.getInstance().searchPropertyType == 203) {
						refurl = refurl + "PG";
					} else if (AppController.getInstance().searchPropertyType == 202) {
						refurl = refurl + "BUY";
					}
					String shareUrl = propertyItem.getShortUrl();
					// A short URL of null, the text "null" or empty falls back to the site host
					// plus the detail URL.
					if (shareUrl == null || shareUrl.equalsIgnoreCase("null") || shareUrl.equalsIgnoreCase("")) {
						shareUrl = "http://www.homesite.example" + propertyItem.getDetailUrl();
					}
					// Promoted properties with a building id open the service page instead of the
					// plain share chooser.
					if (propertyItem.isPromotedB() && propertyItem.getBuildingId() != null
							&& AppPreferences.if_permissions_granted()) {
						AppUtilities2
								.openServicePage(PropertyInDetailActivity.this, buildShareText(), "",
										"Share Property", propertyItem.getBuildingId(), "SHARED_BY");
					} else {
						AppUtilities2.startShareChooser(PropertyInDetailActivity.this, buildShareText(), "",
								"Share Property", true, shareUrl, "ShareProperty", refurl, null,
								null);
					}
					HashMap<String, String> m = new HashMap<>();
					AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_DETAIL_PAGE,
							"property_share", m);
				} catch (ActivityNotFoundException e) {
					AppUtilities2.getInstance().showToastAtOffset("No Application found for this task", PropertyInDetailActivity.this, 112);
				} catch (Exception e) {
					CrashLogger.logException(e);
				}
				break;


			case R.id.shortlist:
				if (propertyItem != null && propertyItem.isShortListed()) {
					if (AppController.getInstance().isLoggedIn) {
						toggleShortlist("unmark");
					} else {
						AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
						chatSource = "unmark";
						shortlistProperty();
					}
				}
				else if (propertyItem != null) {
					trackDetailView();
					if (AppController.getInstance().isLoggedIn) {
						toggleShortlist("mark");
					} else {
						AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
						chatSource = "mark";
						shortlistProperty();
					}
				}
				if (isDescriptionText) {
					logEventIfEnabled(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_METRO_DETAIL_SHORTLIST_CLICK);
				}
				break;
			case R.id.ibNotification: {
				// Offline returns at once; the no-internet helper handles the user feedback.
				if (AppUtilities2.showNoInternetIfOffline())
					return;

				else if (AppController.getInstance().isLoggedIn) {

					AppUtilities2.getInstance()
							.trackEvent(
									GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW_DETAIL_PAGE_RESIDENTIAL,
									"Notification");
					startActivity(new Intent(PropertyInDetailActivity.this, FeedbackActivity.class));
				} else {
						if (AppPreferences.isSignupV2()) {
							Intent intent = new Intent(PropertyInDetailActivity.this, NBSingleSignUpFlowActivity.class);
							LoginSignupEnum loginEnum = LoginSignupEnum.DEFAULT;
							loginEnum.setLoginGa("ld_notification");
							intent.putExtras(AppUtilities2.getInstance().buildPropertyBundle(propertyItem));
							intent.putExtra("NBLoginSignupEnum", loginEnum);
							startActivity(intent);
						} else {
							AppUtilities2.getInstance().openOwnerSignup(PropertyInDetailActivity.this);
						}
				}
			}
			break;

			case R.id.ib_premium:
				if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
					HybridGenericActivity.start2(this, AppPreferences.getPlanUrls().getNb_residential_owner_url());
				} else {
					startActivity(new Intent(this, NbMyOwnerPlanActivity.class));

				}
				break;

			// Reporting needs the permission flag and an owner contact already taken (callMode);
			// without the flag, login opens with request code 8 and its result repeats this check.
			case R.id.tv_broker_report:
				if (AppPreferences.if_permissions_granted()) {
					if (callMode) {
						reportAbuse("BROKER");
						AppUtilities2.getInstance().trackEvent(
								GoogleAnalyticsEventCategory.EC_ABUSE_REPORT,
								"broker-report");
						AppUtilities2.getInstance().trackEvent(
								GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE,
								"Broker_Contact_taken");
					} else {
						AppUtilities2.getInstance().showCustomToast(getString(R.string.report_abuse_broker_check_contact_msg), PropertyInDetailActivity.this, 112);
						AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_not_taken");
					}
				} else {
					Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
					LoginSignupEnum loginSignupEnum = LoginSignupEnum.ABUSE_REPORT;
					loginSignupEnum.setLoginGa("ld_search_abuse_report_detail");
					// When buildPropertyBundle gives null, no login screen opens and the tap does
					// nothing.
					if (bundle != null) {
						bundle.putSerializable(
								"propertyItem", propertyItem);
						AppUtilities2.openLoginForResult(PropertyInDetailActivity.this, 8, bundle, loginSignupEnum);
					}
				}

				break;

			// Same rules as the broker report, with report type "GONE" and request code 9.
			case R.id.tv_gone_report:
				if (AppPreferences.if_permissions_granted()) {
					if (callMode) {
						reportAbuse("GONE");
						AppUtilities2.getInstance().trackEvent(
								GoogleAnalyticsEventCategory.EC_ABUSE_REPORT,
								"rented-report");
						AppUtilities2.getInstance().trackEvent(
								GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE,
								"Rented_Out_Contact_Taken");
					} else {
						AppUtilities2.getInstance().showCustomToast(getString(R.string.report_abuse_broker_check_contact_msg), PropertyInDetailActivity.this, 112);
						AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_not_taken");
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"propertyItem", propertyItem);
					LoginSignupEnum loginSignupEnum = LoginSignupEnum.ABUSE_REPORT;
					loginSignupEnum.setLoginGa("ld_search_abuse_report_detail");
					// The bundle built from the property replaces the one made above, so only this
					// one reaches login.
					bundle = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
					if (bundle != null) {
						bundle.putSerializable(
								"propertyItem", propertyItem);
						AppUtilities2.openLoginForResult(PropertyInDetailActivity.this, 9, bundle, loginSignupEnum);
					}
				}
				break;

			// Needs only the permission flag, not callMode; without it, login opens with request
			// code 10.
			case R.id.tv_wrong_information_report:
				if (AppPreferences.if_permissions_granted()) {
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Wrong_info");
					startActivity(new Intent(PropertyInDetailActivity.this, ReportAbuseActivity.class)
							.putExtra("property", propertyItem));
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"propertyItem", propertyItem);
					LoginSignupEnum loginSignupEnum = LoginSignupEnum.ABUSE_REPORT;
					loginSignupEnum.setLoginGa("ld_search_abuse_report_detail");
					bundle = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
					if (bundle != null) {
						bundle.putSerializable(
								"propertyItem", propertyItem);
						AppUtilities2.openLoginForResult(PropertyInDetailActivity.this, 10, bundle, loginSignupEnum);
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ra.a_2.c().d();
	}


}

package com.selrezo.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBCommercialDetailActivity;
import com.selrezo.app.activities.ReportAbuseActivity;
import com.selrezo.app.activities.ScheduleVisitActivity;
import com.selrezo.app.adapters.PropertyMediaPagerAdapter;
import com.selrezo.app.adapters.ServiceCardAdapter;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import com.selrezo.app.utilities.ApiUrls;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;
import events.ChatEvent;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class NBCommercialPropertyDetailFragment extends OwnerMessageFragment {

	private RecyclerView photoList;
	private ServiceCardAdapter photoAdapter2;
	private TextView bathText, balconyText, carpetAreaText, activeStateText, auxiliaryText, carpetAreaLabel;
	private ImageView favoriteIcon, callIcon, shareIcon2;
	private TextView activeText, inactiveText, audienceLabel;
	private RelativeLayout inactiveActionLayout;
	private LinearLayout contactContainer, actionContainer;
	private Button bookButton, contactButton;
	private RelativeLayout contactLayout3, mediaLayout, chatLayout, chatBar;
	private RelativeLayout actionsLayout2;
	private PopupWindow popupWindow;
	private LinearLayout actionsLayout;
	private TextView addressText;
	private ImageView backIcon2, shortlistIcon;
	private RelativeLayout actionPanel;
	private PropertyMediaPagerAdapter photoAdapter;
	private ChatEvent chatEvent;
	private TextView contactText;
	private FrameLayout bottomBar;
	private Toolbar toolbar;
	private final int STORAGE_PERMISSION = 3;
	private final int CALL_LOGS_PERMISSION = 2;
	private final int permissionRequestCode;
	private String requestUrl;
	private static final int SHARE_PERMISSION = 5;
	private String lastAction,chatTitle,inviteMessage;
	private FloatingActionButton fab;
    boolean fromMetro;
    boolean hasMetroSearchList, hasMetroSearchMap, hasMetroHighlightDetail, hasMetroHighlightMap;
    String listingId;
    String deeplink;
	private static final String LOG_TAG;

	public void setSavedVisit(Boolean savedVisit) {
		this.isContactEnabled = savedVisit;
	}

	public void setProperty(PropertyItem property) {
		this.property = property;
		// The view and the property can arrive in either order. onViewCreated stores rootView only
		// when no property is known yet, and a later setProperty binds through it here. Before the
		// view exists, binding waits for onViewCreated.
		if (rootView != null) bindViews(rootView);

	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(2131558814,
				container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each replayed action runs only on RESULT_OK and only after login has completed. A
		// cancelled return, or one where login is still pending, does nothing. The codes are
		// distinct, so at most one branch applies per call.
		if (requestCode == STORAGE_PERMISSION && resultCode == Activity.RESULT_OK) {
			if (AppController.getInstance().loginCompleted)
				contactOwner2();
		} else if (requestCode == SHARE_PERMISSION && resultCode == Activity.RESULT_OK) {
			if (AppController.getInstance().loginCompleted)
				toggleShortlist(lastAction);
		} else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
			if (AppController.getInstance().loginCompleted)
				ScheduleVisitActivity.startScheduleVisit(null, this, property, 14);

		}
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			if (AppController.getInstance().loginCompleted)
				contactOwner2();
		}
		if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			if (AppController.getInstance().loginCompleted)
				requestPhotos();
		}
		// Codes 8, 9 and 10 depend only on the user being logged in, not on resultCode. A report
		// is submitted only when directCallEnabled is set; otherwise a toast is shown and the
		// outcome is tracked.
		if (requestCode == 8) { // for reporting a listing;

			if (AppPreferences.isLoggedIn()) {
				if (directCallEnabled) {
					submitPropertyRequest("BROKER");
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "broker-report");
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_taken");
				} else {
					AppUtilities2.getInstance().showCustomToast(getString(2131951732), getActivity(), 112);
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_not_taken");
				}
			}
		}
		if (requestCode == 9) { // for reporting a listing;

			if (AppPreferences.isLoggedIn()) {
				if (directCallEnabled) {
					submitPropertyRequest("GONE");
					AppUtilities2.getInstance().trackEvent(
							GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "rented-report");
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_Taken");

				} else {
					AppUtilities2.getInstance().showCustomToast(getString(2131951732), getActivity(), 112);
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_not_taken");
				}
			}
		}
		if (requestCode == 10) { // for reporting a listing;
			if (AppPreferences.isLoggedIn()) {
				AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Wrong_info");
				startActivity(new Intent(getActivity(), ReportAbuseActivity.class).putExtra("property", property));
			}
		}
		// After a successful return this switches to the inactive-state layout and opens the
		// painting dialog. It needs an attached activity for getSupportFragmentManager.
		if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
			inactiveActionLayout.setVisibility(View.VISIBLE);
			chatLayout.setVisibility(View.VISIBLE);
			chatLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131101247)));
			bathText.setVisibility(View.GONE);
			balconyText.setVisibility(View.GONE);
			activeStateText.setVisibility(View.GONE);
			new PaintingServiceDialogFragment().show(getActivity().getSupportFragmentManager(), "PAINT");

		}
	}

	public void bindHeaderViews(View rootView, String toolbarTitle) {

		contactLayout3 = (RelativeLayout) rootView.findViewById(R.id.contactLayout3);
		auxiliaryText = (TextView) rootView.findViewById(R.id.auxiliary_text);
		addressText = (TextView) rootView.findViewById(R.id.address_text);
		favoriteIcon = (ImageView) rootView.findViewById(R.id.favorite_icon);
		audienceLabel = (TextView) rootView.findViewById(R.id.audience_label);
		contactButton = (Button) rootView.findViewById(R.id.contactButton);
		favoriteIcon.setImageResource(2131232848);
		bindOwnerStats(toolbarTitle);

	}

	/**
	 * Stores the owner's contact details and sets directCallEnabled. Report codes 8 and 9 in
	 * onActivityResult submit a report only when this flag is set.
	 */
	void showAlreadyContacted(final ContactInterest contactInterest) {
		CrashLogger.logDebug("Nisha","postAlreadyContacted contactInterest.getPhoneNumber() "+ contactInterest.getPhoneNumber());
		contactEmail = contactInterest.getEmail();
		contactPhone = contactInterest.getPhoneNumber();
		setMessageText(getString(2131951831));
		directCallEnabled = true;
	}

	String buildShareMessage() {
		String price;
		// COMMERCIAL_RENT is quoted with its rent. Every other product type is quoted as a sale
		// with its price.
		if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT)
			price = "rent at " + property.getRent();
		else
			price = "sale at " + property.getPrice();
		String shortUrl_ = property.getShortUrl();
		// A missing short URL can arrive as null, as the literal text "null", or as an empty
		// string. Each of these falls back to the site address followed by the detail path.
		if (shortUrl_ == null || shortUrl_.equalsIgnoreCase("null") || shortUrl_.equalsIgnoreCase("")) {
			shortUrl_ = "https://www.homeseek.example" + property.getDetailUrl();
		}
		String propertyDetails = "Check-out this brokerage-free property at HomeSeek.example. It is a " + property.getCommercialPropertyTypeDesc() + " for " + price + " in " + property.getLocality()+".Click at "+ shortUrl_;
		return propertyDetails;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.requestUrl = notificationTitle;
	}

	/**
	 * The overlay is shown only when chatTitle is set. Any exception, such as getView() returning
	 * null after the view is gone, is logged and the overlay is skipped.
	 */
	void initChatOverlay() {
		try {
			CrashLogger.logVerbose(LOG_TAG, "zopim visitor path: " + chatTitle);
			if (chatTitle != null) {
				getView().findViewById(R.id.main_wrapper).setVisibility(View.VISIBLE);
				bottomBar = (FrameLayout) getView().findViewById(R.id.bottombar);
				((TextView) getView().findViewById(R.id.chatOverlayText)).setText(inviteMessage);
				// setFillAfter keeps the bar at the animation's end position. On end the animation
				// is cleared, so the bar's laid-out position applies.
				Animation slideUp = AnimationUtils.loadAnimation(getActivity(), 2130772039);
				slideUp.setFillAfter(true);
				slideUp.setFillEnabled(true);
				slideUp.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						getBottomBar(NBCommercialPropertyDetailFragment.this).clearAnimation();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				bottomBar.startAnimation(slideUp);
				bottomBar.setVisibility(View.VISIBLE);

				Button yesOkButton = (Button) getView().findViewById(R.id.yesOkButton);

				getView().findViewById(R.id.main_wrapper).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						hideBottomBar();
					}
				});
				ImageView dismissIcon = (ImageView) getView().findViewById(R.id.chatDismissButton);
				dismissIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						hideBottomBar();
						AppUtilities2.getInstance().trackEventWithParams(getLogTag(), "ZOPIM_CHAT_DISMISS", new HashMap());
					}
				});
				yesOkButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The chat head needs permission to draw over other apps. Without it the
						// system settings screen is opened for this package, and the chat is not
						// launched on this tap.
						if (!Settings.canDrawOverlays(getActivity())) {
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
									Uri.parse("package:" + getActivity().getPackageName()));
							startActivityForResult(intent, 2084);
						} else {
							CrashLogger.logDebug("Ravi", "onCreate: ");
							launchZopimChat();
							getActivity().startService(new Intent(getActivity(), ChatHeadService.class));
							// The chat head service may not be registered yet right after
							// startService, so hiding the head is skipped when it is null.
							if (AppController.getInstance().chatHeadService != null) {
								AppController.getInstance().chatHeadService.setChatHeadVisible(false);
								getFab(NBCommercialPropertyDetailFragment.this).m();
							}
						}

					}
				});

				fab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Settings.canDrawOverlays(getContext())) {
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
									Uri.parse("package:" + getActivity().getPackageName()));
							startActivityForResult(intent, 2084);
						} else {
							CrashLogger.logDebug("Ravi", "onCreate: ");
							launchZopimChat();
							getActivity().startService(new Intent(getActivity(), ChatHeadService.class));
							if (AppController.getInstance().chatHeadService != null) {
								AppController.getInstance().chatHeadService.setChatHeadVisible(false);
								getFab(NBCommercialPropertyDetailFragment.this).m();
							}
						}

					}
				});

				fab.m();

			}
		} catch (Exception e) {
			CrashLogger.logException(e);
		}
	}

	/**
	 * The SDK is initialised with the visitor path and tag before visitor details are set. Its own
	 * chat widget is disabled because the conversation opens in CustomZopimChatActivity.
	 */
	void launchZopimChat() {
		ZopimChat.init(getString(2131953345))
				.visitorPathOne(chatTitle)
				.tags("commercial seeker")
				.build();
		VisitorInfo visitorInfo = new VisitorInfo.Builder().name(AppPreferences.getUserName()).email(AppPreferences.getUserEmail()).phoneNumber(AppPreferences.getUserMobile()).build();
		ChatWidgetService.disable();
		ZopimChat.setVisitorInfo(visitorInfo);
		AppUtilities2.getInstance().trackEventWithParams(LOG_TAG, "ZOPIM_CHAT_INIT", new HashMap());
		AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-COMM_LISTING", new HashMap<>());
		Intent intent = new Intent(getActivity(), CustomZopimChatActivity.class);
		intent.putExtra("inviteMessage", inviteMessage);
		intent.putExtra("departmentText", "Looking for a property?");
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only CALL_LOGS_PERMISSION is handled and other codes are ignored. onContactOwnerClick
		// runs whether the permission was granted or denied, so contacting the owner goes ahead
		// either way. The result only changes which analytics events are sent.
		switch (requestCode) {
			case CALL_LOGS_PERMISSION: {
				boolean isPermitted = false;
				// The permission counts as granted if any entry in grantResults is granted. An
				// empty grantResults, as returned for an interrupted request, leaves isPermitted
				// false and takes the denied path.
				for (int check : grantResults) {
					if (check == PackageManager.PERMISSION_GRANTED) {
						isPermitted = true;
					}
				}
				if (isPermitted) {

					// The loop above accepts any granted entry, so READ_CALL_LOG is checked again
					// here. The grant event is sent only when that specific permission is held and
					// the fragment is still attached.
					if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
						AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_GRANTED, new HashMap());
					}
					onContactOwnerClick();
					// to log contact owner permission allowed.
					Map<String, String> params = new HashMap<String, String>();
					params.put("source", LOG_TAG);
					// permissions can be empty when the request is interrupted, so the permission
					// name is logged only if one is present.
					if (permissions != null && permissions.length > 0) {
						AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "permitted_" + permissions[0] + "_access", params);
					}
				} else {
					AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_DENIED, new HashMap());
					CrashLogger.logDebug(LOG_TAG, "denied location access");

					Map<String, String> params = new HashMap<String, String>();
					params.put("source", LOG_TAG);
					if (permissions != null && permissions.length > 0) {
						AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "denied_" + permissions[0] + "_access", params);
					}
					onContactOwnerClick();
				}
				return;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

    @Override
    public void onResume() {
        super.onResume();
        if (property != null) {
            // The app-wide shortlist flag overwrites the property's own flag on every resume, so a
            // shortlist change made on another screen shows up here. shortlistIcon must already be
            // bound when property is non-null.
            if (AppController.getInstance().propertyShortlisted) {
                property.setShortListed(true);
            } else {
                property.setShortListed(false);
            }
            if (property == null) {
				shortlistIcon.setVisibility(View.GONE);
			} else {
				if (property.isShortListed()) {
					shortlistIcon.setImageResource(2131232254);
				} else {
					shortlistIcon.setImageResource(2131232253);
				}
			}
        }
        refreshPhotosOnResume();
        refreshMediaAfterDelete();

    }

	@Override
	public void onViewCreated(final View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		if (getActivity() != null && getActivity() instanceof NBCommercialDetailActivity) {
			// A property already passed in through setProperty takes precedence over the
			// activity's propertyItem.
			if (property == null)
				property = ((NBCommercialDetailActivity) getActivity()).propertyItem;
			listingId = ((NBCommercialDetailActivity) getActivity()).openPage;
            fromMetro = ((NBCommercialDetailActivity) getActivity()).fromMetroSearch;
            hasMetroHighlightDetail = ((NBCommercialDetailActivity) getActivity()).fromMetroHighlight;
            hasMetroHighlightMap = ((NBCommercialDetailActivity) getActivity()).fromMetroHighlightMap;
            hasMetroSearchList = ((NBCommercialDetailActivity) getActivity()).fromMetroLastSearch;
            hasMetroSearchMap = ((NBCommercialDetailActivity) getActivity()).fromMetroLastSearchMap;
            deeplink = ((NBCommercialDetailActivity) getActivity()).source;
			Intent intent = getActivity().getIntent();
			if (intent != null && intent.hasExtra("ownerMessage"))
				ownerMessage = intent.getStringExtra("ownerMessage");
		}
		// Views are bound only once a property exists. Otherwise the root view is kept so that
		// setProperty can bind it later.
		if (property != null) {
			bindViews(rootView);
		} else
			this.rootView = rootView;
	}

	LottieAnimationView loadingAnimation;
	private TextView nameText, facingText;
	private TextView emailText;
	private PropertyItem property;
	private boolean isContactEnabled;

	private SpannableString descriptionSpannable;
	String contactPhone;
	String contactEmail;
	String ownerMessage;
	private boolean directCallEnabled;

	/**
	 * Sends a form POST that sets the listing's state to false along with the given reason. The UI
	 * is updated only when the response message equals "success", ignoring case. Any other message
	 * leaves the screen unchanged.
	 */
	public void markPropertyInactive(final String reason) {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("processing...");
		progressDialog.show();
		property.getProductType().toString();

		StringRequest postRequest = new StringRequest(Request.Method.POST,
				ApiUrls.baseUrl + "api/v1/property/update/" + property.getPropertyID() + "/state",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String responseVal = jsonObject.getString("message");
							if (responseVal.equalsIgnoreCase("success")) {
								getContactText(NBCommercialPropertyDetailFragment.this).setVisibility(View.VISIBLE);
								getContactText(NBCommercialPropertyDetailFragment.this).setText("Property Inactive");
								// The local copy of the property is marked inactive so the screen
								// matches the server without reloading.
								getProperty(NBCommercialPropertyDetailFragment.this).setActive(false);
								getProperty(NBCommercialPropertyDetailFragment.this).setInactiveReason(reason);
								getEmailText(NBCommercialPropertyDetailFragment.this).setText("Request Activation");
								getEmailText(NBCommercialPropertyDetailFragment.this).setTag(10);
								getEmailText(NBCommercialPropertyDetailFragment.this).setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131101247)));
								getFacingText(NBCommercialPropertyDetailFragment.this).setVisibility(View.GONE);
								getNameText(NBCommercialPropertyDetailFragment.this).setVisibility(View.VISIBLE);
								FragmentActivity activity = getActivity();
								// The activity can be gone by the time the response arrives, so
								// the toast is shown only while it is attached.
								if (activity != null) {
									AppUtilities2.getInstance().showToast(getResources().getString(2131953333), activity, 112);
								}
							}
						} catch (JSONException jsonException) {
							CrashLogger.logException(jsonException);
						} finally {
							// The dialog is dismissed in finally so it also closes on a parse
							// failure. The dismiss is guarded because the window may already be
							// gone.
							try {
								progressDialog.dismiss();
							} catch (Exception thr) {
								CrashLogger.logException(thr);
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						AppUtilities2.getInstance().showToastAtOffset(getString(2131953133), getActivity(), 112);
						progressDialog.dismiss();
					}
				}
		) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();

				params.put("X-NB-DEVICE", "app");
				params.put("Referer", "https://www.homeseek.example/");
				// Volley encodes getParams as a form body, which is consistent with this
				// Content-Type.
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("state", "false");
				params.put("inactiveReason", reason);
				params.put("letOutSource", "Property_detail");
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(postRequest);
	}

    /**
     * This can run before the views are bound, so each view is null-checked.
     */
    void setMessageText(String messageText) {
        if (bathText != null) bathText.setText(messageText);
        if (bookButton != null) bookButton.setText(messageText);
    }
}

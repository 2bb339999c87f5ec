/*
 * Shows one listing's photos and approved videos in a swipeable pager, with its title, price,
 * share buttons, shortlist toggle and contact-owner actions around it. onCreate takes the photo
 * URLs, ids, videos and PropertyItem from the intent. When no item is passed,
 * loadPropertyFromServer fetches one and then follows the same setUpPropertyViews path. The
 * "feedbackAdapter" source builds the views and then hides the detail controls. Contact state
 * lives in alreadyContacted, ownerPhone and ownerEmail, filled from the local contact database, a
 * Firebase contacts node or the contacted-user API, and it decides whether a contact tap dials or
 * runs requestContactOwner. In the pager approved videos come before photos, so counts, captions
 * and delete indexes rely on recountPhotos and filterApprovedVideos being rerun after videoList or
 * photoUrls change.
 */
package com.selrezo.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PhotoPagerAdapter;
import com.selrezo.app.fragments.ContactOptionsSheet;
import com.selrezo.app.fragments.LastImageContactDialogFragment;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.Photos;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyItem.ProductType;
import com.selrezo.app.models.PropertyMediaModel;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ApiUrls;
import androidx.lifecycle.ViewModelProvider;
import com.google.gson.Gson;
import com.selrezo.app.live_activity_notifications.FirebaseCheck;
import com.selrezo.app.live_activity_notifications.LiveNotificationViewModel;

import app.contacts.LocalDatabase;
import app.geofence.GeofenceActivity;
import app.plans.ContactOwnerFragment;

import callbacks2.ActionListener2;
import callbacks2.SponsoredStateListener;

import chat.ActionHandler;
import chat.EventBus;
import chat.EventListener;
import chat.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for every entry point. Button taps reach onClick, page
 * changes reach onPageSelected and the sponsored-state callback reaches onSponsoredChanged.
 * deleteVideo also passes this instance as the ActionListener2 for its confirm dialog. So fields
 * such as alreadyContacted and analyticsSource are shared by all these paths.
 */
public class NBPropertiesPhotosActivity extends ToolbarActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, SponsoredStateListener, ActionListener2
{
	private static final String LOG_TAG = "NBPropertiesPhotosActivity";
	/**
	 * Tag values stored on the contact buttons by updateActionButtons and read back by
	 * handleContactAction to pick a branch. A button with no Integer tag does nothing there.
	 */
	private final int ACTION_REQUEST_ACTIVATION = 10;
	private final int ACTION_MARK_RENTED        = 11;
	private final int ACTION_MARK_SOLD          = 12;
	private final int ACTION_CONTACT_OWNER      = 13;
	/**
	 * Parallel lists from the "arraylist" and "arraylistIDs" extras: index i in photoUrls,
	 * photoIds and photos is the same photo. removePhoto drops the same index from all three, so
	 * they must stay aligned.
	 */
	ArrayList<String> photoUrls = new ArrayList<>();
	ArrayList<String> photoIds = new ArrayList<>();
	ArrayList<Photos> photos = new ArrayList<>();
	ViewPager photoPager;
	PhotoPagerAdapter photoAdapter;
	ImageView backButton;
	TextView headerTitleView;
	ImageView deleteButton;
	/**
	 * Number of pager items: approved videos, plus one for a flix video URL, plus the photo URLs,
	 * as computed by recountPhotos. The counter text and the last-item owner alert compare page
	 * positions against it.
	 */
	private int photoCount;
	String detailHeader = "", propertyId = "";
	/**
	 * Caller tag from the "source" extra. "MyListing" can enable the delete button, and
	 * "feedbackAdapter" builds the screen with the detail controls hidden. An empty value is what
	 * allows the contacted-state checks and the last-image owner alert.
	 */
	String source = "";
	int initialPosition = 0;
	/**
	 * Captions indexed by pager position. recountPhotos inserts a blank entry at the front for
	 * each approved video, so photo captions line up after the videos.
	 */
	ArrayList<String> photoTitles = new ArrayList<>();
	private ProgressDialog progressDialog;
	private TextView titleView;
	private TextView priceView;
	private TextView photoCaptionView;
	private ImageButton shareFacebookButton;
	private ImageButton shareWhatsAppButton;
	private ImageButton shareTwitterButton;
	private ImageButton shareGmailButton;
	private ImageButton maintenanceButton;
	private ImageButton nextPhotoButton;
	private ImageButton previousPhotoButton;
	private ImageView shortlistButton;
	private ConstraintLayout bottomBarLayout;
	private TextView bottomLabelView;
	/**
	 * The listing shown, from the "propertyItem" extra or, when that is absent, from
	 * loadPropertyFromServer. Most handlers dereference it directly, so it is expected to be set
	 * before any user action.
	 */
	private PropertyItem property;
	private LiveNotificationViewModel liveViewModel;
	// Read once when the activity is constructed.
	private final String appKey = AppPreferences.getUserId();
	// The live-activity settings from the "androidLiveActivity" preference; null when missing or unreadable.
	private FirebaseCheck liveConfig;
	private Button primaryContactButton;
	private Button secondaryContactButton;
	private Button scheduleVisitButton;
	private ConstraintLayout sponsoredContactLayout;
	/**
	 * Either "mark" or "unmark", kept while the user signs in. onActivityResult replays it through
	 * postFavorite when request 5 returns RESULT_OK.
	 */
	private String pendingShortlistAction = "";
	private TextView pageCounterView;
	private TextView requestPhotosView;
	/**
	 * Set once a contact record for this listing is found locally, in Firebase or from the
	 * contacted-user API. It turns contact taps into a dial of the stored number and blocks the
	 * last-image owner alert.
	 */
	private boolean alreadyContacted = false;
	private View overlayView;

	/**
	 * Opens the shared local database only for this read and closes it before returning. A stored
	 * owner interest marks the listing as contacted and yields its phone number. With no record
	 * the result is the empty string, so the dial intent gets a bare "tel:" URI.
	 */
	private String getInterestPhone()
	{
		LocalDatabase localDatabase = LocalDatabase.getInstance();
		localDatabase.openReadDatabase();
		ContactInterest interest=localDatabase.getOwnerInterest(property.getPropertyID());
		localDatabase.closeDatabase();
		if(interest!=null)
		{
			CrashLogger.logVerbose("alreadyContacted","if 1027");
			alreadyContacted=true;
			return  interest.getPhoneNumber();
		}
		return "";
	}

	/**
	 * Used when the intent carried no PropertyItem. The response's "data" object is parsed into
	 * property and then the normal setUpPropertyViews path runs. A reply without a "data" object
	 * leaves the views unset.
	 */
	private void loadPropertyFromServer()
	{
		final String url = getDetailApiUrl();
		ApiRequestHandler apiRequestHandler =
				new ApiRequestHandler()
				{
					@Override
					public void onJsonResponse(JSONObject jsonObject)
					{
						// This method never shows progressDialog, so this only closes a dialog
						// left open by another request.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						JSONObject data = jsonObject.optJSONObject("data");
						if (data != null) {
							property = AppUtilities2.parsePropertyItem(data);
							if (property != null) {
								setUpPropertyViews();

							} else {
								CrashLogger.logDebug("PhotoCrash", "data object is null while packaging");
							}
						}
					}

					@Override
					public void onStringResponse(String responseStr)
					{

					}

					@Override
					public String getUrl()
					{
						return "" + url;
					}

					@Override
					public void onError(VolleyError error)
					{
						if(progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						error.printStackTrace();
					}
				};
		apiRequestHandler.postForm(0);
	}

	/**
	 * The listing's short URL is used unless it is null, empty or the literal text "null". In that
	 * case the fixed site prefix is joined with getDetailUrl().
	 */
	private String getShareUrl()
	{
		String shortUrl = property.getShortUrl();
		if (shortUrl == null || shortUrl.equalsIgnoreCase("null") || shortUrl.equalsIgnoreCase(""))
		{
			shortUrl = "http://www.homefinder.example" + property.getDetailUrl();
		}
		return shortUrl;
	}

	/**
	 * Chooses the detail endpoint from the propertyType extra; for example "PG" with id "42" gives
	 * pgV1Url + "42". Any other value, including "FLATMATE" or the empty string, uses
	 * propertyV3Url. A switch on a null String throws NullPointerException, so the extra is needed
	 * whenever the item must be loaded from the server.
	 */
	private String getDetailApiUrl()
	{
		String url;
		switch (propertyType)
		{
			case "RENT": url = ApiUrls.propertyV3AltUrl + propertyId;
				break;
			case "BUY":
				url = ApiUrls.saleV2Url + propertyId;
				break;
			case "PG":
				url = ApiUrls.pgV1Url + propertyId;
				break;
			case "COMMERCIAL_RENT":
				url = ApiUrls.commercialRentV2Url + propertyId;
				break;
			case "COMMERCIAL_BUY":
				url = ApiUrls.commercialBuyV2Url + propertyId;
				break;
			default:
				url = ApiUrls.propertyV3Url + propertyId;
				break;
		}
		return url;
	}

	/**
	 * Builds the share analytics label from the global listingType. 201 gives "DETAIL-RENT", 204
	 * gives "DETAIL-FLATMATES", 202 gives "DETAIL-BUY" and 203 gives "DETAIL-PG". Any other value
	 * leaves just "DETAIL-".
	 */
	private String getDetailSourceLabel()
	{
		String detailSourceLabel = "DETAIL-";
		if(AppController.getInstance().listingType == 201)
		{
			detailSourceLabel=detailSourceLabel+"RENT";
		}
		else if (AppController.getInstance().listingType == 204)
		{
			detailSourceLabel = detailSourceLabel+"FLATMATES";
		}
		else if(AppController.getInstance().listingType == 202)
		{
			detailSourceLabel=detailSourceLabel+"BUY";
		}
		else if(AppController.getInstance().listingType == 203)
		{
			detailSourceLabel=detailSourceLabel+"PG";
		}
		return detailSourceLabel;
	}

	/**
	 * Starts sign-in for a shortlist tap with request code 5. onActivityResult then calls
	 * postFavorite with pendingShortlistAction if the result is RESULT_OK and the user is logged
	 * in. The single-flow screen also gets the listing as extras when buildPropertyBundle returns
	 * a bundle.
	 */
	private void launchSignIn()
	{
		if (AppPreferences.isSignupV2())
		{
			final Intent intent = new Intent(this, NBSingleSignUpFlowActivity.class);
			intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.SHORT_LIST_PROPERTY);
			Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(property);
			if (bundle != null)
				intent.putExtras(bundle);
			startActivityForResult(intent, 5);
		}
		else
		{
			AppUtilities2.getInstance().startOwnerSignupForResult(this, 5);
		}
	}

	// Event bus
	private ActionHandler videoDeletedReceiver;
	/**
	 * The video chosen for deletion. onAction reads only its id, which is why the event-bus path
	 * can build one holding nothing but the id.
	 */
	private PropertyMediaModel selectedMedia;
	private ArrayList<PropertyVideoData> videoList;
	private ArrayList<PropertyVideoData> approvedVideoList;
	/**
	 * Placeholder drawable id passed to the pager adapter. It defaults to ic_rect_placeholder when
	 * the "type_image" extra is absent.
	 */
	int photoTypeImage;
	private boolean isOwnerListing;
	/**
	 * Rebuilds approvedVideoList from videoList on every call, keeping entries whose state equals
	 * APPROVED ignoring case. A video with a null state throws inside the loop; the exception is
	 * logged and the list keeps only the matches found before it. onDeletePhotoClicked and the
	 * finish checks use this list's size.
	 */
	private void filterApprovedVideos()
	{
		try
		{
			approvedVideoList = new ArrayList<>();
			if(videoList!=null && videoList.size()>0)
			{
				for(PropertyVideoData v:videoList)
				{
					if(v.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString()))
					{
						approvedVideoList.add(v);
					}
				}
			}
		}
		catch (Exception e)
		{
			CrashLogger.logException(e);
		}
	}

	/**
	 * Deletions made from the video player arrive on the event bus with a "videoId". The handler
	 * wraps that id in a fresh PropertyMediaModel and reuses onAction, so both delete paths update
	 * the lists the same way. onDestroy unregisters the receiver.
	 */
	private void registerVideoDeletedReceiver()
	{
		videoDeletedReceiver = new ActionHandler(EventType.PROPERTY_VIDEO_DELETED_VIDEOVIEW, new EventListener()
		{
			@Override
			public void onEvent(Bundle params)
			{
				String videoId = params.getString("videoId");
				selectedMedia= new PropertyMediaModel();
				selectedMedia.setId(videoId);
				onAction();
			}
		});
		EventBus.register(videoDeletedReceiver);
	}

	/**
	 * Must run after setupViews, which looks up every view wired here; before that these fields
	 * are still null. The delete button is wired inside setupViews.
	 */
	private void setClickListeners()
	{
		backButton.setOnClickListener(this);
		photoPager.addOnPageChangeListener(this);
		previousPhotoButton.setOnClickListener(this);
		nextPhotoButton.setOnClickListener(this);
		shareFacebookButton.setOnClickListener(this);
		shareWhatsAppButton.setOnClickListener(this);
		shareTwitterButton.setOnClickListener(this);
		shareGmailButton.setOnClickListener(this);
		maintenanceButton.setOnClickListener(this);
		shortlistButton.setOnClickListener(this);
		primaryContactButton.setOnClickListener(this);
		secondaryContactButton.setOnClickListener(this);
		scheduleVisitButton.setOnClickListener(this);
		this.requestPhotosView.setOnClickListener(this);

	}

	private void setupViews()
	{
		// Computed before the adapter is built, so the counter and arrow logic below see the
		// current total.
		recountPhotos();
		// When the item carries no Photos objects but the intent supplied URLs, each URL becomes a
		// Photos entry that uses the same URL for all four image sizes.
		if(photos.isEmpty() && !photoUrls.isEmpty())
		{
			for (int i = 0; i <photoUrls.size() ; i++)
			{
				photoCount = photoCount + 1;
				String url=photoUrls.get(i);
				photos.add(new Photos(url,url,url,url,"","",false,false,0,0));
			}
		}
		photoPager = findViewById(R.id.view_photo);
		photoAdapter = new PhotoPagerAdapter(this, photoTypeImage, videoList, isOwnerListing, source, propertyId,photos);
		// Keeps up to three pages on each side of the current one alive, so nearby photos and
		// videos are not rebuilt while swiping.
		photoPager.setOffscreenPageLimit(3);
		photoPager.setAdapter(photoAdapter);
		backButton =  findViewById(R.id.ic_back_item);
		deleteButton = findViewById(R.id.ic_delete_item);
		deleteButton.setOnClickListener(this);
		// Here the delete button appears only for the "MyListing" source with a property id and at
		// least one photo id. setUpPropertyViews later sets it again from isOwnerListing.
		if ("MyListing".equalsIgnoreCase(source) && !TextUtils.isEmpty(propertyId) && photoIds.size() > 0)
		{
			deleteButton.setVisibility(View.VISIBLE);
		}
		headerTitleView = findViewById(R.id.toolbar_galley_header);
		if (headerTitleView != null)
			headerTitleView.setText(detailHeader);
		titleView = findViewById(R.id.title_view);
		priceView = findViewById(R.id.price_view);
		pageCounterView = findViewById(R.id.pages_counter_view);
		photoCaptionView = findViewById(R.id.photo_title_view);
		shareFacebookButton = findViewById(R.id.shareFacebookButton);
		shareWhatsAppButton = findViewById(R.id.shareWhatsAppButton);
		shareTwitterButton = findViewById(R.id.shareTwitterButton);
		shareGmailButton = findViewById(R.id.shareGmailButton);
		maintenanceButton = findViewById(R.id.maintenanceIconButton);
		nextPhotoButton = findViewById(R.id.next_photo_button);
		previousPhotoButton = findViewById(R.id.prev_photo_button);
		shortlistButton = findViewById(R.id.bookmark_button);
		primaryContactButton = findViewById(R.id.contact_owner_button);
		secondaryContactButton = findViewById(R.id.secondaryContactOwnerButton);
		scheduleVisitButton = findViewById(R.id.schedule_visit_button);
		sponsoredContactLayout = findViewById(R.id.sponsored_buttons);
		requestPhotosView = findViewById(R.id.requestPhotos);
		bottomBarLayout =  findViewById(R.id.bottom_layout);
		bottomLabelView =  findViewById(R.id.bottomLabel);
		overlayView = findViewById(R.id.overlayView);
		// Runs after the contact buttons above are found, because it sets their visibility, text
		// and tags.
		updateActionButtons();
		if(photoCount>0)
		{
			// The counter is one-based: initialPosition 4 with photoCount 5 shows "5 of 5", which
			// also passes the last-item test below.
			pageCounterView.setText((initialPosition+1) + " of " + photoCount);
			// The owner-details alert needs all of the following: opening on the last item, the
			// config flag on, no source, a listing not owned by the user, no earlier contact, and
			// at least five items.
			if (initialPosition+1 == photoCount && AppPreferences.getConfiguration().getShowGetOwnerDetailsAlert() && TextUtils.isEmpty(source) && !property.isOwnerProperty() && !alreadyContacted && photoCount >= 5)
			{
				if(ownerAlertAllowed)
					scheduleOwnerDetailsAlert();
			}
		}
		if(property != null)
		{
			// The request-photos control is updated only while the photo count is below the
			// configured upper limit. At or above the limit the view keeps its layout state.
			if(photos.size() < AppPreferences.getConfiguration().getRequestPhotosUpperLimit())
			{
				AppUtilities2.getInstance().updatePhotoButton(property, requestPhotosView, pageCounterView);
			}
			if (!TextUtils.isEmpty(property.getPropertyTitle()))
			{
				titleView.setText(property.getPropertyTitle());
			}
			// The shortlist state is also copied into AppController.shortlisted, which
			// postFavorite keeps in step when the user toggles it.
			if (property.isShortListed())
			{
				AppController.getInstance().shortlisted=true;
				shortlistButton.setImageResource(R.drawable.favourite_new);
			}
			else
			{
				AppController.getInstance().shortlisted=false;
				shortlistButton.setImageResource(R.drawable.ic_shortlist);
			}
			// Price text depends on the product type. PG appends "/M". BUY, COMMERCIAL_BUY and
			// PLOT show the price as given and hide the maintenance icon. Every other type shows
			// the maintenance icon and a monthly price.
			if (property.getProductType() != null)
			{
			    if (property.getProductType().equals(ProductType.PG))
			    {
					maintenanceButton.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(property.getPrice()))
					{
						priceView.setText(property.getPrice() + "/M");
					}
				}
			    else if(property.getProductType().equals(ProductType.BUY) || property.getProductType().equals(ProductType.COMMERCIAL_BUY))
			    {
			    	maintenanceButton.setVisibility(View.GONE);
			    	if (!TextUtils.isEmpty(property.getPrice()))
			    		priceView.setText(property.getPrice());
			    }
			    else if(property.getProductType().equals(ProductType.PLOT))
				{
					maintenanceButton.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(property.getPrice()))
						priceView.setText("" + property.getPrice());

				}
			    else
			    {
					// For these types a price of "20,000" shows as "20,000/M" with maintenance
					// included and as "20,000/M +" without it. The icon image follows the same
					// flag.
					maintenanceButton.setVisibility(View.VISIBLE);
					if (property.isMaintenanceIncluded())
						maintenanceButton.setImageResource(R.drawable.ic_maint_in);
					else
						maintenanceButton.setImageResource(R.drawable.ic_maint_ex);
					// A deposit-only listing gets no "/M". It shows the price alone, with " +"
					// added when maintenance is not included.
					if (property.getPrice().trim().equals("Only Deposit"))
					{
						if (property.isMaintenanceIncluded())
							priceView.setText(property.getPrice());
						else
							priceView.setText(property.getPrice() + " +");
					}
					else
					{
						if(!TextUtils.isEmpty(property.getPrice()))
						{
							if (property.isMaintenanceIncluded())
								priceView.setText(property.getPrice() + "/M");
							else
								priceView.setText(property.getPrice() + "/M +");
						}

					}
				}

			}
		}
		// With one item or none there is nothing to step to, so both arrows are hidden.
		if (photoCount > 0)
		{
			if (photoCount == 1)
			{
				nextPhotoButton.setVisibility(View.GONE);
				previousPhotoButton.setVisibility(View.GONE);
			}
			else
			{
				nextPhotoButton.setVisibility(View.VISIBLE);
				nextPhotoButton.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			nextPhotoButton.setVisibility(View.GONE);
			previousPhotoButton.setVisibility(View.GONE);
		}
		// The arrows are then set again from the start position; the first item has no previous
		// page.
		if (initialPosition == 0)
		{
			previousPhotoButton.setVisibility(View.GONE);
		}
		else
		{
			previousPhotoButton.setVisibility(View.VISIBLE);
		}
		// This start test uses the number of photo URLs. onPageSelected instead uses photoCount,
		// which also counts approved videos and the flix video.
		if(initialPosition == photoUrls.size() -1)
		{
			nextPhotoButton.setVisibility(View.GONE);
		}
		else
		{
			nextPhotoButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Logged-in users produce an add-to-cart event carrying the property id as a one-element JSON
	 * array. Its category is "Buy" for listingType 202, "PG" for 203 and "Rent" otherwise.
	 * Logged-out users produce a "Lead" event naming the product-type list. Any exception, such as
	 * a missing product type, is only logged.
	 */
	private void sendPropertyViewAnalytics()
	{
		try
		{
			if(AppController.getInstance().loggedIn)
			{
				JSONArray jsonArrayID = new JSONArray();
				jsonArrayID.put(property.getPropertyID());
				AppUtilities2.logAddToCartEvent("product", AppController.getInstance().listingType==202?"Buy":AppController.getInstance().listingType==203?"PG":"Rent",property.getProductType().name() + " detail",jsonArrayID.toString());
			}
			else
			{
				Bundle params =  new Bundle();
				params.putString("content_name", "FromPage:"+property.getProductType().name() + " list");
				AppUtilities2.logEventWithParams("Lead",params);
			}

		}
		catch (Exception e)
		{
			CrashLogger.logException(e);
		}
	}

	/**
	 * Toggles the shortlist state. Logged-in users post "unmark" or "mark" at once. For logged-out
	 * users the action is stored and they are sent to sign-in, which replays it on return.
	 */
	private void onShortlistClicked()
	{
		if (property.isShortListed())
		{
			if (AppController.getInstance().loggedIn)
			{
				postFavorite("unmark");
			}
			else
			{
				AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
				pendingShortlistAction = "unmark";
				launchSignIn();
			}
		}
		else
		{
			if (AppController.getInstance().loggedIn)
			{
				postFavorite("mark");
			}
			else
			{
				AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
				pendingShortlistAction = "mark";
				launchSignIn();
			}
		}
	}

	/**
	 * Loads the full listing with "?ui-desc=true" and stores the JSON and its id in AppController
	 * for the editor. It also selects the listing's city, then opens the editor and finishes this
	 * screen with result 1. The finally block cancels the progress dialog once the reply has been
	 * handled.
	 */
	private void openEditListing()
	{
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage("Loading...");
		progress.show();
		ApiRequestHandler apiRequestHandler = new ApiRequestHandler()
		{
			@Override
			public void onJsonResponse(JSONObject jsonObject)
			{
				try
				{
					AppController.getInstance().editPropertyJson = jsonObject.getJSONObject("data");
					AppController.getInstance().editPropertyId = jsonObject.optJSONObject("data").optString("id");
					AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(AppController.getInstance().editPropertyJson.optString("city")));
					Intent editListingIntent;
					// PG listings open the PG editor at page "6". BUY and every other type open
					// the standard editor at page "5".
					if (property.getProductType() == ProductType.PG)
					{
						editListingIntent = new Intent(NBPropertiesPhotosActivity.this, NBPostPropertyDetailActivityPG.class);
						editListingIntent.putExtra("page", "6");
					}
					else if(property.getProductType() == ProductType.BUY)
					{
						editListingIntent = new Intent(NBPropertiesPhotosActivity.this, NBPostPropertyDetailActivity.class);
						editListingIntent.putExtra("page", "5");
					}
					else
					{
						editListingIntent = new Intent(NBPropertiesPhotosActivity.this, NBPostPropertyDetailActivity.class);
						editListingIntent.putExtra("page", "5");
					}
					editListingIntent.putExtra("propertyId", property.getPropertyID());
					editListingIntent.putExtra("source", "MyListings");
					startActivity(editListingIntent);
					setResult(1);
					finish();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					CrashLogger.logException(e);
				}
				finally
				{
					if (progress != null && progress.isShowing())
					{
						progress.cancel();
					}
				}
			}

			@Override
			public void onStringResponse(String responseStr)
			{

			}

			@Override
			public String getUrl()
			{
				// Building the URL also records editPropertyType in AppController: 204 for
				// FLATMATE, 201 for RENT and 203 for PG. All other types get 202 and use the sale
				// endpoint.
				if (property.getProductType() == ProductType.RENT || property.getProductType() == ProductType.FLATMATE)
				{
					if (property.getProductType() == ProductType.FLATMATE)
					{
						AppController.getInstance().editPropertyType = 204;
					} else
					{
						AppController.getInstance().editPropertyType = 201;
					}
					return ApiUrls.propertyV3AltUrl + property.getPropertyID() + "?ui-desc=true";
				} else if (property.getProductType() == ProductType.PG )
				{
					AppController.getInstance().editPropertyType = 203;
					return ApiUrls.pgV1Url + property.getPropertyID() + "?ui-desc=true";
				}
				AppController.getInstance().editPropertyType = 202;
				return ApiUrls.saleV2Url + property.getPropertyID() + "?ui-desc=true";
			}

			@Override
			public void onError(VolleyError error)
			{
				super.onError(error);
			}
		};
		apiRequestHandler.postForm(0);
	}

	/**
	 * Copies the stored owner email and phone into the fields the dial path reads, and relabels
	 * both contact buttons as contacted.
	 */
	private void applyContactInterest(ContactInterest interest)
	{
		ownerEmail = interest.getEmail();
		ownerPhone = interest.getPhoneNumber();
		showContactedMessage(getString(R.string.contacted));
		alreadyContacted = true;
	}

	/**
	 * Applies the change locally before the request: the property flag, AppController.shortlisted,
	 * the icon, and a result of 105 with a "shortlist" boolean for the caller. The server reply is
	 * only logged. An error shows a toast and closes the dialog while the local state stays as set
	 * here. Nothing is sent or changed when offline.
	 */
	private void postFavorite(final String favMark)
	{
		if (AppUtilities2.showNoInternetIfOffline())
		{
			return;
		}
		CrashLogger.logDebug("RichCarousel", "postFavData favMark " + favMark);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		// "unmark" contains "un" and clears the shortlist; "mark" does not, so it sets it.
		if (favMark.contains("un"))
		{
			property.setShortListed(false);
			AppController.getInstance().shortlisted=false;
			bundle.putBoolean("shortlist", false);
			AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");

		}
		else
		{
			property.setShortListed(true);
			bundle.putBoolean("shortlist", true);
			AppController.getInstance().shortlisted=true;
			AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
		}
		intent.putExtras(bundle);
		setResult(105, intent);

		if (property == null)
		{
			shortlistButton.setVisibility(View.GONE);
		}
		else
		{
			if (property.isShortListed())
			{
				shortlistButton.setImageResource(R.drawable.favourite_new);
			}
			else
			{
				shortlistButton.setImageResource(R.drawable.ic_shortlist);
			}
		}
		ApiRequestHandler apiRequestHandler = new ApiRequestHandler()
		{
			@Override
			public void onJsonResponse(JSONObject jsonObject)
			{
			}

			@Override
			public void onStringResponse(String responseStr)
			{
				CrashLogger.logError("RichCarousel", "onResponse postFavData " + responseStr);
				try
				{
					JSONObject res = new JSONObject(responseStr);
					String message = res.optString("message");
					if (message.equalsIgnoreCase("success"))
					{
						CrashLogger.logError("RichCarousel", "onResponse postFavData success" + responseStr);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}

			@Override
			public Map<String, String> buildParams()
			{
				return super.buildParams();
			}

			@Override
			public String getUrl()
			{
				// RENT and FLATMATE map to "rent", PG to "pg" and BUY to "resale". Other types
				// leave the suffix empty, ending the URL in "?_nbfr=detail-".
				String prodType = "";
				if (property.getProductType() == ProductType.RENT || property.getProductType() == ProductType.FLATMATE)
				{
					prodType = "rent";
				}
				else if(property.getProductType()==ProductType.PG)
				{
					prodType = "pg";
				}
				else if(property.getProductType()==ProductType.BUY)
				{
					prodType = "resale";
				}

				return ApiUrls.shortlistUrl + property.getPropertyID() + "/" + favMark+"?_nbfr=detail-"+prodType;
			}

			@Override
			public void onError(VolleyError error)
			{
				AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", NBPropertiesPhotosActivity.this, 112);
				error.printStackTrace();
				CrashLogger.logDebug("RichCarousel", error.toString());
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
		};
		apiRequestHandler.postFormForString(0);
	}

	/**
	 * Builds the text used by every share button. A PLOT gets a fixed plot-for-sale sentence.
	 * Other types read "<share_checkout> <type> for <price> in <locality>.Click at <url>". Here
	 * BUY uses "sale at " plus the price, PG uses getPGRent() as is, and every other type uses
	 * "rent at " plus the rent. The URL falls back the same way as in getShareUrl.
	 */
	private String buildShareText()
	{
		String text;
		String shortUrl = property.getShortUrl();
		if (shortUrl == null || shortUrl.equalsIgnoreCase("null") || shortUrl.equalsIgnoreCase(""))
		{
			shortUrl = "http://www.homefinder.example" + property.getDetailUrl();
		}
		if (property.getProductType().equals(ProductType.PLOT))
		{
			text = "Check-out this brokerage-free property at HomeFinder.example. " +
					"It is a Residential Plot for sale in "+property.getLocality()+ "." +
					"Click at " + shortUrl;
		}
		else
		{
			String price;
			if (property.getProductType().equals(ProductType.BUY))
			{
				price = "sale at " + property.getPrice();
			}
			else if (property.getProductType().equals(ProductType.PG))
			{
				price = property.getPGRent();
			}
			else
			{
				price = "rent at " + property.getRent();
			}
			text = getString(R.string.share_checkout) + " " + property.getTypeDesc() + " for " + price + " in " + property.getLocality() + "." +
					"Click at " + shortUrl;
		}
		return text;
	}

	/**
	 * Used by the request-activation action. The reply body is read with Boolean.parseBoolean, so
	 * only "true" in any letter case shows the success toast and any other body shows the failure
	 * toast. The dialog is dismissed after a reply and on a network error.
	 */
	private void reportProperty()
	{
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.loading));
		progress.show();
		ApiRequestHandler apiRequestHandler = new ApiRequestHandler()
		{
			@Override
			public void onJsonResponse(JSONObject jsonObject)
			{
			}

			@Override
			public void onStringResponse(String responseStr)
			{
				try
				{
					if (Boolean.parseBoolean(responseStr))
					{
						AppUtilities2.getInstance().showToast(getString(R.string.your_property_is_deactivated), NBPropertiesPhotosActivity.this, 112);
					}
					else
					{
						AppUtilities2.getInstance().showToastAtOffset(getString(R.string.failed_to_deactivate), NBPropertiesPhotosActivity.this, 112);
					}
					if (progress != null)
						progress.dismiss();
				}
				catch (Exception e)
				{
					CrashLogger.logException(e);
				}
			}

			@Override
			public Map<String, String> buildParams()
			{
				return super.buildParams();
			}

			@Override
			public String getUrl()
			{
				return ApiUrls.deactivateProfileUrl.replace("@propertyID", property.getPropertyID());
			}

			@Override
			public void onError(VolleyError error)
			{
				AppUtilities2.getInstance().showToastAtOffset(getString(R.string.failed_to_deactivate), NBPropertiesPhotosActivity.this, 112);
				error.printStackTrace();
				if (progress != null)
					progress.dismiss();
			}
		};
		apiRequestHandler.postFormForString(1);
	}

	/**
	 * Only updates an entry already stored for this listing; an unknown id leaves the saved map
	 * untouched. The whole map is written back after the change.
	 */
	private void saveOwnerNameInFeedbackList(String propertyId, String ownerName)
	{
		CrashLogger.logError("RichCarousel", "saveOwnerNameInListForFeedback name " + ownerName + " propertyId," + propertyId);
		Map<String, PropertyFeedbackItemToAsk> feedbackList = AppPreferences.getPropertyDataContactedGeofenced();
		if(feedbackList.containsKey(propertyId)) {
			PropertyFeedbackItemToAsk feedbackItem = feedbackList.get(propertyId);
			feedbackItem.setPropertyOwnerName(ownerName);
			feedbackList.put(propertyId, feedbackItem);
			AppPreferences.savePropertyDataContactedGeofenced(feedbackList);
		}
	}

	/**
	 * Counts pager items from scratch: approved videos, one flix video if its URL is set, and
	 * every photo URL. For example, two approved videos, a flix URL and four photo URLs give 2 + 1
	 * + 4 = 7. With a null property the flix check throws; the exception is logged and photoCount
	 * keeps only the video count.
	 */
	private void recountPhotos()
	{
		try
		{
			photoCount = 0;
			if(videoList!=null && videoList.size()>0)
			{
				for(PropertyVideoData v:videoList)
				{
					if(v.getState()!=null && v.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString()))
					{
						//Empty title placeholder for each approved video
						photoTitles.add(photoCount,"");
						photoCount++;
					}
				}
			}

			//Counting the flix video
			if (!TextUtils.isEmpty(property.getNbFlixVideoUrl()))
			{
				photoCount++;
			}
			//Adding photos only in photo count
			if(photoUrls!=null)
				photoCount = photoCount+photoUrls.size();
		}
		catch (Exception e)
		{
			CrashLogger.logException(e);
		}
	}


	/**
	 * Logs the contact-owner analytics event and shows the contact options sheet unless the
	 * activity is already finishing.
	 */
	private void showOwnerContactDialog() {
		AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"details-page-image-ooc-plot",new HashMap<String,String>());
		if (!isFinishing()) {
			final DialogFragment dialogFragement = ContactOptionsSheet.newInstance();
			dialogFragement.show(getSupportFragmentManager(), dialogFragement.getClass().getName());
		}
	}

	/**
	 * Cleared by scheduleOwnerDetailsAlert; both alert checks read it.
	 */
	private boolean ownerAlertAllowed=true;
	/**
	 * The flag is cleared before the alert is scheduled, so the last-image alert is shown at most
	 * once for each activity instance. The delay comes from configuration, in milliseconds, and the
	 * alert is shown on the main thread.
	 */
	private void scheduleOwnerDetailsAlert() {
		ownerAlertAllowed=false;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				LastImageContactDialogFragment fragment = new LastImageContactDialogFragment();
				Bundle args = new Bundle();
				args.putString("locationKey",propertyType);
				args.putBoolean("isVideo",property.isIssponsored());
				args.putSerializable("propertyItem", property);
				fragment.setArguments(args);
				// show throws IllegalStateException once the activity's state has been saved. The
				// alert is then dropped rather than crashing the app.
				if (!isFinishing())
					try
					{
						fragment.show(getSupportFragmentManager(), LastImageContactDialogFragment.class.getName());
					}
					catch (IllegalStateException e)
					{
						//Ignore exception
					}
			}
		}, AppPreferences.getConfiguration().getGetOwnerDetailsAlertTime());
	}
  /**
   * Owner details filled from a local contact record or the contacted-user API.
   * handleContactAction dials ownerPhone once alreadyContacted is set.
   */
  String ownerPhone="",ownerEmail="";
  /**
   * Raw type string from the "propertyType" extra. It selects the detail endpoint, is passed to
   * the last-image alert as "locationKey", and goes into the arrow analytics.
   */
  private String propertyType="";
	/**
	 * Sends the user to the plans screen for the listing's product type. Each case opens either
	 * the hybrid web page from the configured plan URLs or a native plans activity, depending on
	 * the residential or commercial hybrid flag. Types with no case, such as PLOT, open nothing.
	 * The RENT, PG, FLATMATE and COMMERCIAL_RENT hybrid paths also set the "from:contact_owner"
	 * parameter first.
	 */
	private void navigateToPlans()
	{
		switch (property.getProductType()) {
			case RENT:
			case PG:
			case FLATMATE: {
				if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
					AppPreferences.setNbParam("from:contact_owner");
					HybridGenericActivity.start(this,
							AppPreferences.getPlanUrls().getNb_residential_tenant_url());
				} else {
					Intent intent = new Intent(this, NbMyPlanActivity.class);
					intent.putExtra("source", "contact_owner");
					startActivity(intent);
				}
				break;
			}

			case BUY: {
				if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
					HybridGenericActivity.start(this,
							AppPreferences.getPlanUrls().getNb_residential_buyer_url());
				} else {
					startActivity(new Intent(this, BuyerPlansActivity.class));
				}
				break;
			}

			case COMMERCIAL_BUY: {
				if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
					HybridGenericActivity.start(this,
							AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
				} else {
					Intent intent = new Intent(this, CommercialBuyerPlansActivity.class);
					intent.putExtra("source", "contact_owner");
					startActivity(intent);
				}
				break;
			}

			case COMMERCIAL_RENT: {
				if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans())
				{
					AppPreferences.setNbParam("from:contact_owner");
					HybridGenericActivity.start(this,
							AppPreferences.getPlanUrls().getNb_commercial_tenant_url());
				} else {
					Intent intent = new Intent(this, CommercialTenantPlansActivity.class);
					intent.putExtra("source", "contact_owner");
					startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * Lists the reasons from the given adapter. Picking one normalizes it and passes it to
	 * deactivateProperty as the inactive reason.
	 */
	private void showPickerDialog(ArrayAdapter<String> arr)
	{
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NBPropertiesPhotosActivity.this);
		builder.setAdapter(arr, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				deactivateProperty(AppUtilities2.getInstance().normalizeValue(arr.getItem(which)));
			}
		});
		builder.show();
	}

	/**
	 * Without READ_PHONE_STATE it only asks for it under request code 2, and
	 * onRequestPermissionsResult continues the flow whether it is granted or denied. With the
	 * permission, a contacted listing is dialed with the number from the local record. Otherwise
	 * contactOwnerFlow decides between sign-in, a call and a new contact request.
	 */
	private void dialOrRequestContact()
	{
		if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 2);
		}
		else
		{
			if (alreadyContacted)
			{
				alreadyContacted=true;
				CrashLogger.logVerbose("alreadyContacted","if 1009");
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				callIntent.setData(Uri.parse("tel:" + getInterestPhone()));
				startActivity(callIntent);
			}
			else
			{
				contactOwnerFlow();
			}
		}
	}

	/**
	 * Sets alreadyContacted and shows the message on whichever contact buttons exist, so the plain
	 * and the sponsored layouts read the same.
	 */
	private void showContactedMessage(String message)
	{
		alreadyContacted = true;
		if (secondaryContactButton != null) secondaryContactButton.setText(message);
		if (primaryContactButton != null) primaryContactButton.setText(message);
	}

	/**
	 * A NameNotFoundException means the package is absent and gives false.
	 */
	private boolean isPackageInstalled(String packagename)
	{
		PackageManager pm = getPackageManager();
		try
		{
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Decides the contacted state for the current listing. A local record with a phone number is
	 * applied at once. A record without a phone whose email lacks the fixed marker string, or no
	 * record at all, falls through to checkFirebaseContacted. Any other record is applied as
	 * stored. A null property or id returns with no change. This runs on setup, on resume and
	 * after a visit is scheduled.
	 */
	private void checkExistingInterest()
	{
		try
		{
			if(property == null) return;
			if(property.getPropertyID() == null) {
				return;
			}
			LocalDatabase localDatabase = LocalDatabase.getInstance();
			localDatabase.openReadDatabase();
			ContactInterest interest=localDatabase.getOwnerInterest(property.getPropertyID());
			localDatabase.getPropertySchedule(property.getPropertyID());
			localDatabase.closeDatabase();
			if(interest != null)
			{
				alreadyContacted = true;
				if(!TextUtils.isEmpty(interest.getPhoneNumber()))
				{
					showContactedMessage(getString(R.string.contacted));
					applyContactInterest(interest);
				}
				else if(!AppUtilities2.containsIgnoreCase(interest.getEmail(), "homefinder"))
				{
					checkFirebaseContacted();
				}
				else
				{
					applyContactInterest(interest);
				}
			}
			else
			{
				checkFirebaseContacted();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows a blocking dialog and reads users/<userId>/contacts/<propertyId> once. A value at that
	 * node leads to fetchOwnerContactDetails, which loads and dials the number. No value, or a
	 * cancelled read, goes on to requestContactOwner. Unlike checkFirebaseContacted, this path can
	 * send a contact request.
	 */
	private void startFirebaseContactCheck()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
		DatabaseReference database = FirebaseDatabase.getInstance().getReference("users/@userID/contacts".replace("@userID", AppPreferences.getUserId()));
		database.child(property.getPropertyID()).addListenerForSingleValueEvent(new ValueEventListener()
		{
			@Override public void onDataChange(DataSnapshot dataSnapshot)
			{
				if(!isFinishing() && progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				if(dataSnapshot.getValue() != null)
				{
					fetchOwnerContactDetails();
				}
				else
				{
					Map<String, String> params = new HashMap<>();
					params.put("source","listFragment");

					AppUtilities2.getInstance().trackAnalyticsEvent("cne_custom_event",
							"SKIPPED_IS_CONTACTED_API",params);
					requestContactOwner();
				}
			}

			@Override public void onCancelled(DatabaseError databaseError)
			{
				if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				requestContactOwner();
			}
		});
	}
	/**
	 * Dials directly when the local database already holds the owner's interest. Otherwise the
	 * Firebase check decides between fetching the details and sending a new contact request.
	 */
	private void callOwnerIfContacted()
	{
		LocalDatabase localDatabase= LocalDatabase.getInstance();
		localDatabase.openReadDatabase();
		final ContactInterest interest=localDatabase.getOwnerInterest(property.getPropertyID());
		localDatabase.closeDatabase();
		if(interest!=null )
		{
			alreadyContacted = true;
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.setData(Uri.parse("tel:" + interest.getPhoneNumber()));
			startActivity(callIntent);
		}
		else
		{
			startFirebaseContactCheck();
		}
	}

	/**
	 * Videos go to deleteVideo's confirm dialog without a local prompt, while photos get an
	 * OK/cancel alert first. approvedVideoList must already be filled by filterApprovedVideos.
	 */
	private void onDeletePhotoClicked()
	{
		if(photoAdapter.isVideoAt(photoPager.getCurrentItem()))
		{
			deleteVideo(photoAdapter.getMediaItems().get(photoPager.getCurrentItem()));
		}
		else
		{
			String message = getString(R.string.alert_delete_photo);
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
			String positiveText = getString(android.R.string.ok);
			String negativeText = getString(android.R.string.cancel);
			builder.setMessage(message);
			builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener()
			{
				@Override public void onClick(DialogInterface dialog, int which)
				{
					// Photos come after the approved videos in the pager
					int currentPos = photoPager.getCurrentItem()-approvedVideoList.size();
					// For example, two approved videos and pager item 4 give photo index 2, the
					// third entry of photoIds.
					deletePhoto(currentPos);
				}
			});
			builder.setNegativeButton(negativeText, null);
			androidx.appcompat.app.AlertDialog dialog = builder.create();
			dialog.show();

		}
	}

	/**
	 * Stores the media first because the confirm dialog reports back through onAction, which reads
	 * selectedMedia's id. The dialog receives the property id and the media id.
	 */
	private void deleteVideo(PropertyMediaModel media)
	{
		try
		{
		this.selectedMedia=media;
		AppUtilities2.getInstance().showConfirmDialog(this,propertyId,media.getId(),this	);
		}
		catch (Exception e)
		{
			CrashLogger.logException(e);
		}
	}

	/**
	 * Used for the feedback source. It hides the listing details, sharing, shortlist, contact and
	 * delete controls, and leaves the pager, counter, arrows and back button as setupViews left
	 * them.
	 */
	private void hideAllViews()
	{
		deleteButton.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		priceView.setVisibility(View.GONE);
		photoCaptionView.setVisibility(View.GONE);
		shareFacebookButton.setVisibility(View.GONE);
		shareWhatsAppButton.setVisibility(View.GONE);
		shareTwitterButton.setVisibility(View.GONE);
		shareGmailButton.setVisibility(View.GONE);
		maintenanceButton.setVisibility(View.GONE);
		shortlistButton.setVisibility(View.GONE);
		primaryContactButton.setVisibility(View.GONE);
		secondaryContactButton.setVisibility(View.GONE);
		scheduleVisitButton.setVisibility(View.GONE);
		sponsoredContactLayout.setVisibility(View.GONE);
		this.bottomLabelView.setVisibility(View.GONE);
		this.overlayView.setVisibility(View.GONE);
	}

	/**
	 * Dispatches on the Integer tag set by updateActionButtons. A view with any other tag, or
	 * none, does nothing.
	 */
	private void handleContactAction(View v)
	{
		if(v.getTag() instanceof Integer)
		{
			int id = (int)v.getTag();
			switch (id)
			{
				case ACTION_CONTACT_OWNER:
				{
					// A contacted listing dials ownerPhone. Otherwise the attempt is logged, and
					// if READ_PHONE_STATE is missing the flow resumes in
					// onRequestPermissionsResult.
					if(alreadyContacted)
					{
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						callIntent.setData(Uri.parse("tel:" + ownerPhone));
						startActivity(callIntent);
						break;
					}
					else
					{
						Map<String, String> params = new HashMap<>();
						params.put("propertyId", ""+property.getPropertyID());
						params.put("userId", ""+AppPreferences.getUserId());
						params.put("source", "PropertyDetailPage");
						params.put("sourceDeepLink", ""+AppController.getInstance().sourceDeepLink);
						AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwner", params);
						if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED)
						{
							ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 2);
						}
						else
						{
							contactOwnerFlow();
						}
					}
					break;
				}
				case ACTION_REQUEST_ACTIVATION:
				{
					// An inactive reason that is present and not the literal text "null" leads to
					// reportProperty. Otherwise the listing is shown as under review with a toast
					// only.
					if(!TextUtils.isEmpty(property.getInactiveReasonRaw()) && !"null".equalsIgnoreCase(property.getInactiveReasonRaw()))
					{
						reportProperty();
					}
					else
					{
						AppUtilities2.getInstance().showToast("Property Under Review", NBPropertiesPhotosActivity.this, 112);
					}
					break;
				}

				case ACTION_MARK_RENTED:
				{
					// The reason lists come from AppController. The chosen reason goes through
					// showPickerDialog to deactivateProperty.
					ArrayAdapter<String> rentArr = new ArrayAdapter<>(NBPropertiesPhotosActivity.this, android.R.layout.simple_list_item_1, AppController.getInstance().rentedOutReasons);
					showPickerDialog(rentArr);
					break;
				}

				case ACTION_MARK_SOLD:
				{
					ArrayAdapter<String> soldArr = new ArrayAdapter<>(NBPropertiesPhotosActivity.this, android.R.layout.simple_list_item_1, AppController.getInstance().soldOutReasons);
					showPickerDialog(soldArr);
					break;
				}
			}
		}
	}

	/**
	 * Sends the contact-owner request and branches on the outcome code in data.message. SENT shows
	 * the owner sheet and sets up geofencing. LIMIT_EXCEEDED and NO_PLAN_SELECTED lead to the
	 * plans screen or the contact sheet. The phone-verification codes open the number screen, and
	 * BROKER_NOTVERIFIED opens the pending-details screen. A top-level message without "success"
	 * reacts only to "Unknown account".
	 */
	private void requestContactOwner()
	{
		AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
		final String url = ApiUrls.contactActivityUrl + property.getPropertyID();
		ApiRequestHandler apiRequestHandler = new ApiRequestHandler()
		{
			@Override
			public void onJsonResponse(JSONObject jsonObject) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onStringResponse(String responseStr)
			{
				if (responseStr == null) {
					return;
				}
				try
				{
					JSONObject jObject = new JSONObject(responseStr);
					// "data" is read as a string and parsed again, so the server may send it
					// either as an object or as JSON text.
					JSONObject data = new JSONObject(jObject.getString("data"));
					if (data.has("askDetails"))
					{
						// The ask-details preference is reset to false when the key is absent, so
						// an earlier true value does not carry over.
						AppPreferences.setAskDetail(data.optBoolean("askDetails"));
					} else
					{
						AppPreferences.setAskDetail(false);
					}

					String sent = data.optString("sent");

					// The action name is EA_CONTACT_OWNER_ followed by the raw "sent" value. The
					// source is analyticsSource, either "photo_carousel" or "photo_carousel_last".
					AppUtilities2.getInstance().trackPropertyItemEvent(property,GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,GoogleAnalyticsEventAction.EA_CONTACT_OWNER_+sent,analyticsSource);
					if (jObject.getString("message").contains("success"))
					{


						String message = data.getString("message");
						Map<String, String> params = new HashMap<>();
						params.put("propertyId", "" + property.getPropertyID());
						params.put("userId", "" + AppController.getInstance().userId);
						AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);
						// On SENT the caller gets result 1 with "Message Sent". If this owner is
						// not yet in contactedOwners, the whole cache is cleared and the owner
						// list is reloaded.
						if (data.getString("message").equals("SENT"))
						{
							AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
							Intent intent = new Intent();
							intent.putExtra("message", "Message Sent");
							if (NBPropertiesPhotosActivity.this != null)
								NBPropertiesPhotosActivity.this.setResult(1, intent);
							if (!AppController.getInstance().contactedOwners.containsKey(property.getPropertyID()))
							{
								AppController.getInstance().contactedOwners.clear();
								AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
							}
							ContactOwnerFragment contactOwnerFragment = ContactOwnerFragment.Companion.newInstanceForProperty(property,"",data.optString("userPlan"));
							contactOwnerFragment.show(getSupportFragmentManager(), ContactOwnerFragment.class.getCanonicalName());
							// The analytics label follows AppController.listingType: 202
							// Buy, 201 Rent, 203 Pg, 206 Comm-Buy, 205 Comm-Rent, and any other
							// value Flatmate.
							if (AppController.getInstance().listingType == 202)
							{
								AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"Sent-Buy",new HashMap<String,String>());
								AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_BUY);

							}
							else if (AppController.getInstance().listingType == 201)
							{
								AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"Sent-Rent",new HashMap<String,String>());
								AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_RENT);

							}
							else if (AppController.getInstance().listingType == 203)
							{
								AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"Sent-Pg",new HashMap<String,String>());
								AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_PG);

							}
							else if (AppController.getInstance().listingType == 206)
							{
								AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"Sent-Comm-Buy",new HashMap<String,String>());
								AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_COMM_BUY);
							}
							else if (AppController.getInstance().listingType == 205)
							{
								AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"Sent-Comm-Rent",new HashMap<String,String>());
								AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_COMM_RENT);
							}
							else
							{
								AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"Sent-Flatmate",new HashMap<String,String>());
								AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_FLATMATE);
							}
							// Geofencing records the listing for later feedback.
							// fetchContactedStatus then pulls the owner's number so the buttons
							// switch to the contacted label.
							addGeofencing();
							fetchContactedStatus();
						}
						else if (data.getString("message").equals("LIMIT_EXCEEDED"))
						{
							// The live-activity prompt is asked for only when its settings exist,
							// name the current category and are active. The plans or
							// contact-sheet step below still runs either way.
							if(liveConfig!=null && liveConfig.getPropertyCategory().contains(AppUtilities2.getPropertyTypeKey()) && liveConfig.getActive()==1)
							{
								if(appKey!=null && liveViewModel!=null){
									liveViewModel.showIfNotActive(appKey);
								}
							}
							// With listingType 207, the contact options sheet replaces the
							// plans screen. The same split is used for NO_PLAN_SELECTED.
							if(AppController.getInstance().listingType==207)
							{
								showOwnerContactDialog();
							}
							else
							{
								AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
								if (AppController.getInstance().listingType == 202)
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy",new HashMap<String, String>());
									AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy");
								} else if (AppController.getInstance().listingType == 201)
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent",new HashMap<String, String>());
									AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent");
								} else if (AppController.getInstance().listingType == 203)
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg",new HashMap<String, String>());
									AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg");
								} else
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate",new HashMap<String, String>());
									AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate");
								}
								navigateToPlans();
							}

						}
						else if (data.getString("message").equals("NO_PLAN_SELECTED"))
						{

							if(AppController.getInstance().listingType==207)
							{
								showOwnerContactDialog();
							}
							else
							{
								AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
								if (AppController.getInstance().listingType == 202)
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy",new HashMap<String, String>());
									AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy");
								} else if (AppController.getInstance().listingType == 201)
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent",new HashMap<String, String>());
									AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent");
								} else if (AppController.getInstance().listingType == 203)
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<String, String>() );
									AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg");
								} else
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate",new HashMap<String, String>());
									AppUtilities2.getInstance().trackPropertyView(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate");
								}
								navigateToPlans();
							}

						}
						else if ("PHONE_NOTVERIFIED".equals(message))
						{
							Intent intent = new Intent(NBPropertiesPhotosActivity.this, ChangeMobileNumberActivity.class);
							startActivity(intent);
						}
						else
						{
							AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
							if (data.getString("message").contains("BROKER_NOTVERIFIED"))
							{
								if (AppController.getInstance().listingType == 202)
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"UnderProcess-Buy",new HashMap<String, String>());

								}
								else if (AppController.getInstance().listingType == 201)
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"UnderProcess-Rent",new HashMap<String, String>());

								}
								else if (AppController.getInstance().listingType == 203)
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"UnderProcess-Pg",new HashMap<String, String>());

								}
								else
								{
									AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"UnderProcess-Flatmate",new HashMap<String, String>());
								}
								Intent intent = new Intent();
								intent.putExtra("message", "");
								NBPropertiesPhotosActivity.this.setResult(1, intent);
								ContactOwnerSuccessActivity.startWithProperty(NBPropertiesPhotosActivity.this, property,
										"Owner details will be sent to your email/mobile soon",data.optString("message"),alreadyContacted,data.optString("userPlan"),false);

							}
							else if ("PHONE_NOTVERIFIED".equals(data.getString("message")))
							{
								Intent intent = new Intent(NBPropertiesPhotosActivity.this, ChangeMobileNumberActivity.class);
								startActivity(intent);
							}
							else if ("PHONE_NOTVERIFIED_NRI".equals(data.getString("message")))
							{
								Intent intent = new Intent(NBPropertiesPhotosActivity.this, ChangeMobileNumberActivity.class);
								intent.putExtra("NRI_MISSED_CALL",data.optString("nriContactNumber"));
								startActivity(intent);
							}
						}
					}
					else
					{
						// Only "Unknown account" gets a reaction: an alert whose OK button sets
						// result 12 for the caller.
						if (jObject.getString("message").contains("Unknown account"))
						{
							jObject.getString("message");

							AlertDialog alertDialog = new AlertDialog.Builder(NBPropertiesPhotosActivity.this).create();
							alertDialog.setMessage("Information mismatch,Go to login screen");

							alertDialog.setButton("OK", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									NBPropertiesPhotosActivity.this.setResult(12);
								}
							});
							alertDialog.show();
						}
					}

					// Applies the slide transition after any parsed reply, whatever its outcome.
					NBPropertiesPhotosActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					CrashLogger.logException(e);
				}
			}

			@Override
			public Map<String, String> buildParams()
			{
				// The request carries the signed-in user's email, mobile, name and id on top of
				// the base parameters.
				Map<String, String> params = super.buildParams();
				params.put("email", AppPreferences.getUserEmail());
				params.put("phone", AppPreferences.getUserMobile());
				params.put("name", AppPreferences.getUserName());
				params.put("userId", AppController.getInstance().userId);
				return params;
			}

			@Override
			public String getUrl()
			{
				String propType = "";
				if (property.getProductType() == ProductType.RENT || property.getProductType() == ProductType.FLATMATE)
				{
					propType = "rent";
				} else if (property.getProductType() == ProductType.PG)
				{
					propType = "pg";
				} else if (property.getProductType() == ProductType.BUY)
				{
					propType = "resale";
				} else if(property.getProductType() == ProductType.COMMERCIAL_RENT)
				{
					propType = "commercial_rent";
				} else if(property.getProductType() == ProductType.COMMERCIAL_BUY)
				{
					propType = "commercial_buy";
				}
				else {
					propType = "";
				}
				// For example, a COMMERCIAL_RENT listing gives contactActivityUrl + id +
				// "?_nbfr=detail-commercial_rent". Types with no mapping, such as PLOT, end in
				// "detail-".
				return url + "?_nbfr=detail-" + propType;
			}

			// A null error message only shows a server-error toast. A message containing "refused"
			// returns result 1 with a connection message for the caller.
			@Override
			public void onError(VolleyError error) {
				try {
					if (NBPropertiesPhotosActivity.this != null) {
						CrashLogger.logError("RichCarousel", "onResponse error" + error.getMessage());
						if (error.getMessage() == null) {
							AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", NBPropertiesPhotosActivity.this,60);
							return;
						}
						if (error.getMessage().contains("refused")) {
							Intent intent = new Intent();
							intent.putExtra("message", "conection error, please try again");
							NBPropertiesPhotosActivity.this.setResult(1, intent);
						}
					}
					error.printStackTrace();
				} catch (Exception e) {
					CrashLogger.logException(e);
				}
			}
		};
		apiRequestHandler.postFormForString(0);

	}

	/**
	 * The order matters: setupViews finds the views, the listeners are attached, and only then are
	 * the detail controls hidden.
	 */
	private void setupFeedbackViews()
	{
		this.setupViews();
		this.setClickListeners();
		this.hideAllViews();
	}

	/**
	 * Titles and photos are taken from the item before setupViews, so the adapter is built from
	 * them. The start page is set once the adapter exists, and filterApprovedVideos fills the
	 * photo offset used by delete. The delete button then follows isOwnerListing. Contact state is
	 * checked only for logged-in users with no source.
	 */
	private void setUpPropertyViews()
	{

		photoTitles = (ArrayList<String>) property.getPhotoTitleAsList();
		photos = property.getPhotosObjectAsList();
		setupViews();
		setClickListeners();
		registerVideoDeletedReceiver();
		photoPager.setCurrentItem(initialPosition);
		filterApprovedVideos();
		if (isOwnerListing)
			deleteButton.setVisibility(View.VISIBLE);
		else
			deleteButton.setVisibility(View.GONE);

		if (AppController.getInstance().loggedIn && TextUtils.isEmpty(source)) {
			checkExistingInterest();
		}
	}

	/**
	 * Logged-in users go to callOwnerIfContacted. Others are sent to sign-in. The single flow and
	 * the new owner-contact flow both use request 4, which onActivityResult turns into
	 * callOwnerIfContacted; the old flow opens OwnerDetails with request 12. The view analytics
	 * are sent in every case.
	 */
	private void contactOwnerFlow()
	{
		CrashLogger.logVerbose("alreadyContacted","if 1022");
		if(AppController.getInstance().loggedIn)
		{
			callOwnerIfContacted();
		}
		else
		{

			AppUtilities2.getInstance().trackPropertyItemEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, analyticsSource);

			if(AppController.getInstance().newSignupFlowEnabled)
			{
				if (AppPreferences.isSignupV2())
				{
					final Intent intent = new Intent(this, NBSingleSignUpFlowActivity.class);
					intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.CONTACT_OWNER);
					intent.putExtra("propertyItem", property);
					Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(property);
					if (bundle != null)
						intent.putExtras(bundle);
					startActivityForResult(intent, 4);

				} else
				{
					Intent intent = new Intent(NBPropertiesPhotosActivity.this, NBOwnerContactSignupNewFlow.class);
					intent.putExtra("propertyId", property.getPropertyID());
					intent.putExtra("lat", property.getLatitude() + "");
					intent.putExtra("lng", property.getLongitude() + "");
					startActivityForResult(intent, 4);
				}
			}
			else
			{
				Intent intent = new Intent(NBPropertiesPhotosActivity.this, OwnerDetails.class);
				intent.putExtra("propertyId", property.getPropertyID());
				startActivityForResult(intent, 12);
			}
		}
		sendPropertyViewAnalytics();
	}

    /**
     * Refreshes the contacted state without sending a contact request. A value at
     * users/<userId>/contacts/<propertyId>, or a failed read, triggers fetchContactedStatus. No
     * value only logs a skipped-check event.
     */
    private void checkFirebaseContacted()
	{
		DatabaseReference database =
				FirebaseDatabase.getInstance()
						.getReference("users/@userID/contacts".replace("@userID", AppPreferences.getUserId()));
		database.child(property.getPropertyID())
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onCancelled(DatabaseError databaseError) {
						CrashLogger.logDebug(LOG_TAG, "read failed: " + databaseError.getMessage());
						fetchContactedStatus();
					}

					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						CrashLogger.logVerbose(LOG_TAG, "data from firebase: " + dataSnapshot.getValue());
						if(dataSnapshot.getValue() != null)
						{
							fetchContactedStatus();
						}
						else
						{
							Map<String, String> params = new HashMap<>();
							params.put("source","displayCardCheck");

							AppUtilities2.getInstance().trackAnalyticsEvent("cne_custom_event",
									"SKIPPED_IS_CONTACTED_API",params);
						}
					}
				});
	}
	/**
	 * Loads the owner's details after the Firebase node was found. If the reply says contacted,
	 * the details are saved as an owner ContactInterest and the number is dialed when a SIM is
	 * ready. If not, requestContactOwner sends a new request. Visit schedule data from the same
	 * reply is stored in both cases.
	 */
	private void fetchOwnerContactDetails()
	{
		ApiRequestHandler handler =
				new ApiRequestHandler()
				{
					@Override public void onJsonResponse(JSONObject jsonObject)
					{

					}

					@Override public void onStringResponse(String responseStr)
					{
						try
						{
							JSONObject from = new JSONObject(responseStr).optJSONObject("data");
							if (from != null)
							{
								CrashLogger.logVerbose("RichCarousel", "owner contact info: " + from.toString());
								alreadyContacted = from.optBoolean("contacted");
								if(alreadyContacted)
								{
									String contactedTime = from.optString("contacted_time");
									String email = from.optString("owner_email");
									String phone = from.optString("owner_phone");
									// Stored as the interest's category; for example rent "15000"
									// and title "2 BHK" give "15000, 2 BHK".
									String category = property.getRent()+", "+property.getPropertyTitle();

									ContactInterest interest = new ContactInterest(property.getPropertyID(),
											category,

											"",
											from.optString("owner_name"),
											phone,
											email, ContactInterest.PersonType.OWNER, contactedTime);
									LocalDatabase localDatabase = LocalDatabase.getInstance();
									localDatabase.openWriteDatabase();
									localDatabase.insertContactInterest(interest);
									localDatabase.closeDatabase();
									if(AppUtilities2.isSimReady(NBPropertiesPhotosActivity.this))
									{
										Intent callIntent = new Intent(Intent.ACTION_DIAL);
										callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										callIntent.setData(Uri.parse("tel:" + phone));
										NBPropertiesPhotosActivity.this.startActivity(callIntent);
									}
									else
									{
										CrashLogger.logDebug("RichCarousel", "No Sim detected to call: " + phone);
									}
								}
								else
								{
									requestContactOwner();
								}
								boolean slotBooked = from.optBoolean("slotBooked");

								PropertyScheduleData schedule = new PropertyScheduleData(from.optString("visitId"),
										from.optString("tenantVisitDate"),
										from.optString("tenantVisitTime"),
										from.optString("tenantVisitDay"),
										from.optString("timeSlotMessage"),
										property.getPropertyID(),
										from.optString("tenantVisitState"), slotBooked);
								LocalDatabase localDatabase = LocalDatabase.getInstance();
								localDatabase.openWriteDatabase();
								localDatabase.insertPropertySchedule(schedule);
								localDatabase.closeDatabase();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							CrashLogger.logException(e);
						}
					}

					@Override public Map<String, String> buildParams()
					{
						return super.buildParams();
					}

					@Override public String getUrl()
					{
						return ApiUrls.contactedUserUrl + property.getPropertyID();
					}

					@Override public void onError(VolleyError error)
					{
						error.printStackTrace();
					}
				};
		handler.postFormForString(0);
	}
	/**
	 * Reads the contacted flag for the listing. When it is set, the owner email and phone are
	 * stored and the contact buttons relabeled. The owner name is saved into the feedback list
	 * whether or not the owner was contacted.
	 */
	private void  fetchContactedStatus()
	{
		ApiRequestHandler handler =
				new ApiRequestHandler()
				{
					@Override public void onJsonResponse(JSONObject jsonObject)
					{

					}

					@Override public void onStringResponse(String responseStr)
					{
						try
						{
							JSONObject from = new JSONObject(responseStr).optJSONObject("data");
							if (from != null)
							{
								alreadyContacted = from.optBoolean("contacted");
								if(alreadyContacted)
								{
									ownerEmail = from.optString("owner_email");
									ownerPhone= from.optString("owner_phone");
									from.optString("contacted_time");
									showContactedMessage(getString(R.string.contacted));
								}
								saveOwnerNameInFeedbackList(property.getPropertyID(),from.optString("owner_name"));
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							CrashLogger.logException(e);
						}
					}

					@Override public Map<String, String> buildParams()
					{
						return super.buildParams();
					}

					@Override public String getUrl()
					{
						return ApiUrls.contactedUserUrl + property.getPropertyID();
					}

					@Override public void onError(VolleyError error)
					{
						error.printStackTrace();
					}
				};
		handler.postFormForString(0);
	}

	/**
	 * Runs for both video-delete paths. The id is recorded in AppController.deletedVideoIds, the
	 * caller gets result 1002, and other screens are told through PROPERTY_VIDEO_DELETED. The
	 * first video with that id is removed and the adapter and counts are refreshed. The screen
	 * closes once no photo ids and no approved videos remain.
	 */
	@Override
	public void onAction()
	{
		try
		{
			AppController.getInstance().deletedVideoIds.add(selectedMedia.getId());
			setResult(1002);
			EventBus.post(EventType.PROPERTY_VIDEO_DELETED, new Bundle());
			for (PropertyVideoData obj : videoList)
			{
				if(obj.getId().equals(selectedMedia.getId()))
				{
					videoList.remove(obj);
					// Leaving the loop right after the removal keeps the for-each iterator from
					// throwing ConcurrentModificationException.
					break;
				}
			}
			filterApprovedVideos();
			photoAdapter.updateVideos(videoList);
			photoAdapter.notifyDataSetChanged();
			recountPhotos();
			if (photoIds.size() == 0 && approvedVideoList.size() == 0)
			{
				finish();
			}
		}
		catch (Exception e)
		{
			CrashLogger.logException(e);
		}
	}

	/**
	 * Shows the message from the confirm dialog as a toast.
	 */
	@Override
	public void onQuery(String message)
	{
		AppUtilities2.getInstance().showToastAtOffset(message, this, 112);
	}

	/**
	 * Marks the attempt as coming from the last carousel page, then starts the same
	 * dial-or-request path as the contact button.
	 */
	@Override
	public void onCancel()
	{
		   analyticsSource = "photo_carousel_last";
		   this.dialOrRequestContact();
	}

	/**
	 * Source label sent with contact analytics. Contact taps reset it to "photo_carousel", and the
	 * last-page callbacks set "photo_carousel_last".
	 */
	String analyticsSource = "photo_carousel";
	/**
	 * Target packages for the four share buttons. shareProperty sends straight to a package when
	 * it is installed and opens a chooser otherwise.
	 */
	private String facebookPackage = "com.facebook.katana";
	private String whatsAppPackage = "com.whatsapp";
	private String twitterPackage = "com.twitter.android";
	private String gmailPackage = "com.google.android.gm";
	/**
	 * A paid state routes to the secondary button's tag and any other state to the primary's.
	 * handleContactAction ignores a button that has no Integer tag.
	 */
	@Override
	public void onSponsoredChanged(boolean paid)
	{
		analyticsSource = "photo_carousel_last";
		if(paid)
		{
		   handleContactAction(secondaryContactButton);
		}
		else
		{
		   handleContactAction(primaryContactButton);
		}
	}

	/**
	 * Sets the contact buttons from the listing. For the user's own listing the primary button is
	 * hidden; while the listing is active it is tagged to mark a commercial rent as rented, a
	 * commercial sale as sold, or anything else to request activation. For other listings,
	 * sponsored ones show the sponsored layout and unsponsored commercial ones show "Get Owner
	 * details". The remaining types keep an untagged primary button, which onClick routes
	 * directly. Inactive listings that are rented out hide the contact controls.
	 */
	void updateActionButtons() {

		if (property != null)
		{
			if (property.isOwnerProperty()) {
				primaryContactButton.setVisibility(View.INVISIBLE);
				sponsoredContactLayout.setVisibility(View.GONE);
				if (property.isActive())
				{
					if (property.getProductType() == ProductType.COMMERCIAL_RENT || property.getProductType() == ProductType.COMMERCIAL_BUY)
				    {
				    	if (property.getProductType() == ProductType.COMMERCIAL_RENT)
				    	{
				    		primaryContactButton.setText("Mark as rented");
							primaryContactButton.setTag(ACTION_MARK_RENTED);
						}
				    	else
				    	{
							primaryContactButton.setText("Mark as sold");
							primaryContactButton.setTag(ACTION_MARK_SOLD);
						}
					}
				    else
				    {
						primaryContactButton.setEnabled(true);
						primaryContactButton.setText("Request Activation");
						primaryContactButton.setTag(ACTION_REQUEST_ACTIVATION);
					}

				}
			}
			else {

				if(this.property.isIssponsored() && (this.property.getProductType()== ProductType.BUY || this.property.getProductType()== ProductType.RENT))
				{
					primaryContactButton.setVisibility(View.GONE);
					sponsoredContactLayout.setVisibility(View.VISIBLE);
				}
				else if (property.isIssponsored() && (this.property.getProductType() == ProductType.COMMERCIAL_BUY || this.property.getProductType() == ProductType.COMMERCIAL_RENT))
				{
					primaryContactButton.setVisibility(View.GONE);
					sponsoredContactLayout.setVisibility(View.VISIBLE);
					secondaryContactButton.setTag(ACTION_CONTACT_OWNER);
				}
				else if (property.getProductType() == ProductType.COMMERCIAL_BUY || property.getProductType() == ProductType.COMMERCIAL_RENT) {
					primaryContactButton.setVisibility(View.VISIBLE);
					primaryContactButton.setText("Get Owner details");
					sponsoredContactLayout.setVisibility(View.GONE);
					primaryContactButton.setTag(ACTION_CONTACT_OWNER);
					primaryContactButton.setEnabled(true);
				} else
				{
					primaryContactButton.setVisibility(View.VISIBLE);
					sponsoredContactLayout.setVisibility(View.GONE);
				}

				if (!property.isActive())
				{
					if (property.isRentedOut())
					{
						primaryContactButton.setVisibility(View.INVISIBLE);
						sponsoredContactLayout.setVisibility(View.GONE);
					}
					else
					{
						CrashLogger.logVerbose("RichCarousel", "Property is not rented out");
					}

				}
				else
				{
					CrashLogger.logVerbose("RichCarousel", "Property is still active");
				}

			}
		}
	}


	@Override
	protected Integer getLayoutResId() {
		return R.layout.activity_photos;
	}

	@Override protected String getScreenName()
	{
		return "NBPropertiesPhotosActivity";
	}

	/**
	 * Requests photos for the listing. Owners are sent to edit their listing instead, and a
	 * control already reading "photos requested" does nothing. A successful reply relabels the
	 * control with a done icon. Logged-out users sign in with request 6, after which
	 * onActivityResult calls this method again.
	 */
	public void requestPhotos()
	{
		if (AppUtilities2.showNoInternetIfOffline()) return;
		if(property==null) return;
		AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUEST_PHOTOS,"detail-page-images-request-photos-"+property.getProductType().toString());
		if (AppController.getInstance().loggedIn)
		{
			if (property.isOwnerProperty())
			{
				openEditListing();
			}
			else
			{
				if (TextUtils.equals(requestPhotosView.getText(), getString(R.string.photos_requested)))
				{
					return;
				}
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(true);
				progressDialog.setMessage("Requesting...");
				progressDialog.show();
				new ApiRequestHandler()
				{
					@Override
					public void onJsonResponse(JSONObject jsonObject)
					{
					}

					@Override
					public void onStringResponse(String responseStr)
					{
						if (progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						requestPhotosView.setText(R.string.photos_requested);
						requestPhotosView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done, 0, 0, 0);

					}

					@Override
					public Map<String, String> buildParams()
					{
						return super.buildParams();
					}

					@Override
					public String getUrl()
					{
						return "" + ApiUrls.requestImageUrl.replace("@propertyID", property.getPropertyID());
					}

					@Override
					public void onError(VolleyError error)
					{
						if (progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						AppUtilities2.getInstance().showToastAtOffset(getString(R.string.failed_to_deactivate), getApplicationContext(), 112);
						error.printStackTrace();
					}
				}.postFormForString(1);

			}
		}
		else
		{
			if (AppPreferences.isSignupV2())
			{
				final Intent intent = new Intent(this, NBSingleSignUpFlowActivity.class);
				intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.REQUEST_PHOTOS);
				startActivityForResult(intent, 6);
			}
			else
			{
				AppUtilities2.getInstance().openOwnerSignup(this);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	/**
	 * Sends the text to the given package when it is installed. Otherwise startShareChooser opens
	 * a chooser built from buildShareText() rather than the shareText argument; the callers pass
	 * that same text. intentTitle, title, action and intentAction are used only on the chooser
	 * path. An ActivityNotFoundException shows the no-app toast.
	 */
	@SuppressLint("NewApi")
	public void shareProperty(String packageName, String shareText, String intentTitle, String title, String action, String intentAction)
	{
		try
		{
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.listing_title));
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				// On Android 10 and later the send intent also carries the read-URI grant flag.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			boolean isInstalled = isPackageInstalled(packageName);
			if (isInstalled)
			{
				shareIntent.setPackage(packageName);
				startActivity(shareIntent);
			}
			else
			{
				AppUtilities2.startShareChooser(this, this.buildShareText(), "", intentTitle, true, title, action, intentAction, null,null);
			}
		}
		catch (ActivityNotFoundException e)
		{
			AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_app_found_for_share), this, 112);
		}
		catch (Exception e)
		{
			CrashLogger.logException(e);
		}
	}
	/**
	 * Registers the listing for geofenced feedback after a successful contact. An existing
	 * first-interaction time is kept. A feedback item keyed by property id replaces any earlier
	 * one, and the geofence component starts with the id and coordinates. The stored title is the
	 * part before the first comma, so "2 BHK, Main Road" becomes "2 BHK".
	 */
	void addGeofencing()
	{
		CrashLogger.logError("RichCarousel", "PropertyListingFrag addGeofencing");
		Intent service = new Intent(NBPropertiesPhotosActivity.this, GeofenceActivity.class);
		Bundle b = new Bundle();
		b.putString("id", property.getPropertyID());
		b.putString("lat", property.getLatitude() + "");
		b.putString("lng", property.getLongitude() + "");
		Map<String, Long> propertyTimeStamps = AppPreferences.getPropertyInteractedTime();
		if (!propertyTimeStamps.containsKey(property.getPropertyID()))
		{
			propertyTimeStamps.put(property.getPropertyID(), System.currentTimeMillis());
			AppPreferences.savePropertyInteractedTime(propertyTimeStamps);
		}
		Map<String, PropertyFeedbackItemToAsk> geo = AppPreferences.getPropertyDataContactedGeofenced();
		PropertyFeedbackItemToAsk feed = new PropertyFeedbackItemToAsk(property.getPropertyID(), AppPreferences.getUserId(), property.getTitle().split(",")[0], property.getStreet(), "", property.getRent() + "", property.getThumbnail() + "",
				(ArrayList) property.getPhotosAsList(PropertyItem.ImageType.MEDIUM));
		geo.put(property.getPropertyID(), feed);

		AppPreferences.savePropertyDataContactedGeofenced(geo);

		service.putExtras(b);
		startService(service);
		AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_GEOFENCING, "Geofencing Added", new HashMap<String, String>());

		Map<String, String> params = new HashMap<>();
		params.put("userId", AppPreferences.getUserId());
		params.put("propertyId", property.getPropertyID());
		params.put("eventTime", AppUtilities2.formatDateTime(System.currentTimeMillis()));
		params.put("from", "detail");

		AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Created_Detail", params, params);
	}

	/**
	 * currentPos must be a valid index in all three parallel lists. The event is posted before the
	 * removal so it still carries the photo's id and index. The screen closes once no photo ids
	 * and no approved videos remain.
	 */
	void removePhoto(int currentPos)
	{
		Bundle params = new Bundle();
		params.putString("photoID", photoIds.get(currentPos));
		params.putInt("photoPosition", currentPos);
		EventBus.post(EventType.PROPERTY_PHOTO_DELETED, params);
		photoUrls.remove(currentPos);
		photoIds.remove(currentPos);
		photos.remove(currentPos);
		photoAdapter.updatePhotos(photos);
		photoAdapter.notifyDataSetChanged();
		recountPhotos();
		if (photoIds.size() == 0 && approvedVideoList.size() == 0)
		{
			finish();
		}
	}

	/**
	 * The update URL uses the id of the listing this screen shows. On "success" the local property
	 * is marked inactive and the activity finishes.
	 */
	public void deactivateProperty(final String reason)
	{
		// The dialog is closed in the finally block once a reply arrives, and in onError. A reply
		// whose message is anything other than "success" only closes it.
		final ProgressDialog dialog = new ProgressDialog(this);
		   dialog.setMessage("processing...");
		   dialog.show();
		new ApiRequestHandler() {
			@Override
			public void onJsonResponse(JSONObject jsonObject) {

			}

			@Override
			public void onStringResponse(String responseStr)
			{
				try {

					JSONObject jobject = new JSONObject(responseStr);
					String message=jobject.getString("message");

					if(message.equalsIgnoreCase("success"))
					{

						property.setActive(false);
						property.setInactiveReason(reason);
						finish();
						AppUtilities2.getInstance().showToast("Property is deactivated, will no longer be shown in search.",NBPropertiesPhotosActivity.this,112);

					}


				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					try {
						dialog.dismiss();
					}catch (Exception e){
						CrashLogger.logException(e);
					}
				}
			}

			@Override
			public Map<String, String> buildParams() {
				// The state update sends "false" with the chosen reason and a fixed let-out
				// source.
				Map<String, String> params = super.buildParams();
				params.put("state", "false");
				params.put("inactiveReason", reason);
				params.put("letOutSource", "Property_detail");
				return params;
			}

			@Override
			public String getUrl() {
				return  ApiUrls.baseUrl + "api/v1/property/update/"+property.getPropertyID()+"/state";
			}

			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				error.printStackTrace();
				AppUtilities2.getInstance().showToastAtOffset(getString(R.string.failed_to_deactivate), NBPropertiesPhotosActivity.this, 112);
				dialog.dismiss();
			}
		}.postFormForString(1);
	}

	/**
	 * Request 5 replays the pending shortlist action, and request 6 retries the photo request.
	 * Request 4 calls the owner or checks Firebase after contact sign-in. Request 7 with result
	 * 101, from visit scheduling, re-checks the contacted state if the owner was not yet
	 * contacted. Requests 5, 6 and 4 test AppController.loggedIn, while 7 tests
	 * AppPreferences.isLoggedIn().
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

      if(requestCode == 5 && resultCode == Activity.RESULT_OK && AppController.getInstance().loggedIn)
		{
			postFavorite(pendingShortlistAction);
		}

		if(requestCode == 7  && resultCode == 101 && AppPreferences.isLoggedIn() && !alreadyContacted)
		{
			checkExistingInterest();
		}

		if(requestCode == 6 && resultCode == RESULT_OK && AppController.getInstance().loggedIn)
		{
			requestPhotos();
		}

		if(requestCode == 4 && resultCode == RESULT_OK && AppController.getInstance().loggedIn)
		{
			callOwnerIfContacted();
		}
	}

	/**
	 * Every control wired in setClickListeners, plus the delete button, lands here, dispatched on
	 * view id; other ids are ignored.
	 */
	@Override
	public void onClick(View view)
	{
		int vId = view.getId();
		switch (vId)
		{
			case R.id.ic_back_item:
				onBackPressed();
				break;
			case R.id.bookmark_button:
				onShortlistClicked();
				break;
			case R.id.next_photo_button:
			{
				// ViewPager clamps the target into the valid range, so a step past either end
				// stays on the edge page.
				int newPage = photoPager.getCurrentItem()+1;
				photoPager.setCurrentItem(newPage,true);
				AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_DETAILS_LIST_PAGE,"photoRightScroll-carousel",new HashMap<String, String>(), AppUtilities.INSTANCE.buildPropertyEventParams(propertyId,propertyType,"detail_photo"));

				break;
			}
			case R.id.prev_photo_button:
			{
				int newPage = photoPager.getCurrentItem() - 1;
				photoPager.setCurrentItem(newPage,true);
				AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_DETAILS_LIST_PAGE,"photoLeftScroll-carousel",new HashMap<String, String>(), AppUtilities.INSTANCE.buildPropertyEventParams(propertyId,propertyType,"detail_photo"));

				break;
			}
			case R.id.requestPhotos:
			{
				requestPhotos();
				break;
			}
			// Each share button logs an event ending in the lowercase product type name, such as
			// "share-fb-detail-" plus the type, then shares the common text. detailLabel and
			// shareUrl feed only the chooser fallback.
			case R.id.shareFacebookButton: {
				String detailLabel = getDetailSourceLabel();
				final String shareUrl = getShareUrl();
				AppUtilities2.getInstance().sendFirebaseContentEvent("share-fb-detail-" + property.getProductType().getName().toLowerCase());
				shareProperty(facebookPackage,buildShareText(), "Share Property", shareUrl, "ShareProperty", detailLabel);
				break;
			}
				case R.id.shareWhatsAppButton: {
				String detailLabel = getDetailSourceLabel();
				final String shareUrl = getShareUrl();
				AppUtilities2.getInstance().sendFirebaseContentEvent("share-whatsapp-detail-" + property.getProductType().getName().toLowerCase());
				shareProperty(whatsAppPackage,buildShareText(), "Share Property", shareUrl, "ShareProperty", detailLabel);
				break;
			}
				case R.id.shareTwitterButton: {
				String detailLabel = getDetailSourceLabel();
				final String shareUrl = getShareUrl();
				AppUtilities2.getInstance().sendFirebaseContentEvent("share-twitter-detail-" + property.getProductType().getName().toLowerCase());
				shareProperty(twitterPackage,buildShareText(), "Share Property", shareUrl, "ShareProperty", detailLabel);
				break;
			}
				case R.id.shareGmailButton: {
				String detailLabel = getDetailSourceLabel();
				final String shareUrl = getShareUrl();
				AppUtilities2.getInstance().sendFirebaseContentEvent("share-gmail-detail-" + property.getProductType().getName().toLowerCase());
				shareProperty(gmailPackage, buildShareText(), "Share Property", shareUrl, "ShareProperty", detailLabel);
				break;
			}
			case R.id.maintenanceIconButton:
			{
				AppUtilities2.showInfoDialog(this, property.getMaintenanceAmount(), property.getPrice());
				break;
			}
			// Taps while offline stop here. The attempt event is sent only before a first contact.
			// Commercial types then dispatch on the button tag, while all other types go to
			// dialOrRequestContact.
			case R.id.contact_owner_button:
			{

				if(AppUtilities2.showNoInternetIfOffline())
				{
					return;
				}
					if (!this.alreadyContacted)
					{
						this.analyticsSource = "photo_carousel";

						AppUtilities2.getInstance()
								.trackPropertyItemEvent(this.property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
										GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "photo_carousel");
					}

				if (property.getProductType() == ProductType.COMMERCIAL_BUY || property.getProductType() == ProductType.COMMERCIAL_RENT) {
					handleContactAction(primaryContactButton);
				} else {
					dialOrRequestContact();
				}
				break;
			}
			case R.id.secondaryContactOwnerButton:
			{
				if(AppUtilities2.showNoInternetIfOffline())
				{
					return;
				}
				analyticsSource = "photo_carousel";
				AppUtilities2.getInstance().trackPropertyItemEvent(property,GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED,"photo_carousel");
				if(property.getProductType() == ProductType.COMMERCIAL_BUY || property.getProductType() == ProductType.COMMERCIAL_RENT)
				{
					handleContactAction(secondaryContactButton);
				}
				else
				{
					dialOrRequestContact();
				}
				break;
			}
			case R.id.ic_delete_item:
			{
				this.onDeletePhotoClicked();
				break;
			}
			// Request code 7 brings the visit result back to onActivityResult, where result 101
			// re-checks the contacted state.
			case R.id.schedule_visit_button:
			{
				if(AppUtilities2.showNoInternetIfOffline())
				{
					return;
				}
				String productEvent = "open-detail-sponoredProperty-" + property.getProductType().getName().toLowerCase();
				AppUtilities2.getInstance().sendFirebaseContentEvent(productEvent);
				ScheduleVisitActivity.launchFromActivity(this, property, 7);

				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		liveViewModel = new ViewModelProvider(this).get(LiveNotificationViewModel.class);
		// The live-activity settings are read once. A missing or empty preference makes Gson
		// return null, and malformed JSON is logged and also leaves liveConfig null. The
		// LIMIT_EXCEEDED branch checks for that null.
		try {
			liveConfig = new Gson().fromJson(AppPreferences.getString2("androidLiveActivity", ""), FirebaseCheck.class);
		} catch (Exception e) {
			CrashLogger.logException(e);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(getResources().getColor(R.color.color_dark_blue));
		// All screen input comes from intent extras, and missing list extras become null. property
		// is read last so the setup below can choose between the passed item and a server load.
		this.propertyId = getIntent().getStringExtra("propertyID");
		this.source = getIntent().getStringExtra("source");

		this.photoUrls = (ArrayList<String>) getIntent().getSerializableExtra("arraylist");
		this.photoIds = (ArrayList<String>) getIntent().getSerializableExtra("arraylistIDs");

		this.detailHeader = getIntent().getStringExtra("detail");
		this.initialPosition = getIntent().getIntExtra("position", 0);
		this.photoTypeImage = getIntent().getIntExtra("type_image", R.drawable.ic_rect_placeholder);
		this.isOwnerListing = getIntent().getBooleanExtra("isOwnerProperty", false);
		videoList = (ArrayList<PropertyVideoData>) getIntent().getSerializableExtra("videoDataList");
		this.propertyType = getIntent().getStringExtra("propertyType");
		this.property = (PropertyItem) getIntent().getSerializableExtra("propertyItem");

		// The feedback source builds the views without the listing details. Otherwise a passed
		// item is shown at once and a missing one is fetched first.
		if(!TextUtils.isEmpty(source) && source.equals("feedbackAdapter"))
			setupFeedbackViews();
		else
		{
			if(property != null)
			{
				setUpPropertyViews();
			}
			else
			{
				loadPropertyFromServer();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the receiver only if one was registered, so deleted-video events stop
		// reaching a destroyed activity.
		if(videoDeletedReceiver!=null)
		{
			EventBus.unregister(videoDeletedReceiver);
		}

	}

	/**
	 * Request 2 is the READ_PHONE_STATE request from the contact paths. When granted, commercial
	 * listings dispatch on the primary button tag and the others enter contactOwnerFlow. When
	 * denied, contactOwnerFlow still runs, so the permission only decides when the flow continues.
	 * Each outcome logs an event naming the permission.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
				if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					if (property.getProductType() == ProductType.COMMERCIAL_BUY || property.getProductType() == ProductType.COMMERCIAL_RENT) {
						handleContactAction(primaryContactButton);
					} else {
						contactOwnerFlow();
					}
					Map<String, String> params = new HashMap<>();
					params.put("source", LOG_TAG);
					if (permissions != null && permissions.length > 0)
						AppUtilities2.getInstance().trackAnalyticsEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", params);
				}
				else
				{
					CrashLogger.logDebug(LOG_TAG, "denied location access");
					Map<String, String> params = new HashMap<>();
					params.put("source", LOG_TAG);
					if (permissions != null && permissions.length > 0)
						AppUtilities2.getInstance().trackAnalyticsEvent("cne_custom_event", "denied_" + permissions[0] + "_access", params);
					contactOwnerFlow();
				}
		}
	}
	/**
	 * For logged-in users with no source, the contacted state is checked again on every resume, so
	 * a contact recorded while away relabels the buttons.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (AppController.getInstance().loggedIn && TextUtils.isEmpty(this.source))
		{
			this.checkExistingInterest();
		}
	}

	/**
	 * Deletes the photo at this photo index. A JSON "status" of 200 returns result 1001 and
	 * removes the photo locally; for owner listings the id and URL are also recorded as deleted.
	 * Any other status shows the failure toast. The URL puts the property and image ids into
	 * imageByIdUrl, so position must be valid in photoIds when the request is built.
	 */
	void deletePhoto(final int position)
	{
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setMessage(getString(R.string.loading));
		progress.show();
		ApiRequestHandler apirequesthandler = new ApiRequestHandler()
		{
			@Override
			public void onJsonResponse(JSONObject jsonObject)
			{
			}

			@Override
			public void onStringResponse(String responseStr)
			{
				try
				{
					JSONObject jobject = new JSONObject(responseStr);
					int status =jobject.optInt("status");

					if(status == 200)
					{
						if (isOwnerListing)
						{
							CrashLogger.logError("delete_photo", "Deleted Url:" + photoUrls.get(position) + " n Id:" + photoIds.get(position));
							AppController.getInstance().deletedPhotoIds.add(photoIds.get(position));
							AppController.getInstance().deletedPhotoUrls.add(photoUrls.get(position));
						}
						NBPropertiesPhotosActivity.this.setResult(1001);
						removePhoto(position);


					}
					else
					{
						AppUtilities2.getInstance().showToastAtOffset(getString(R.string.failed_to_deactivate), NBPropertiesPhotosActivity.this, 112);
					}
					if (progress!=null)  progress.dismiss();

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public Map<String, String> buildParams()
			{
				return super.buildParams();
			}

			@Override
			public String getUrl()
			{
				String id = photoIds.get(position);
				String url = ApiUrls.imageByIdUrl.replace("@propertyID", propertyId).replace("@imageID", id);
				return url;
			}

			@Override
			public void onError(VolleyError error)
			{
				error.printStackTrace();
				AppUtilities2.getInstance().showToastAtOffset(getString(R.string.failed_to_deactivate), NBPropertiesPhotosActivity.this, 112);
				if (progress != null && progress.isShowing()) progress.dismiss();
			}
		};
		apirequesthandler.postFormForString(3);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * Keeps the counter, the one-time alert, the caption and the arrows in step with the selected
	 * page. For example, with photoCount 6, selecting position 5 shows "6 of 6", hides the next
	 * arrow and may schedule the owner alert. Owner listings show the delete button on any page
	 * where no alert is scheduled.
	 */
	@Override
	public void onPageSelected(int position)
	{
		pageCounterView.setText((position+1)+ " of " + photoCount);
		if (position+1 == photoCount && AppPreferences.getConfiguration().getShowGetOwnerDetailsAlert() && TextUtils.isEmpty(source) && !property.isOwnerProperty() && !alreadyContacted && photoCount >= 5 && ownerAlertAllowed) {
			scheduleOwnerDetailsAlert();
		} else if(isOwnerListing) {
			deleteButton.setVisibility(View.VISIBLE);
		}

		// Captions apply only when a title list exists. A position past its end, or an empty
		// title, clears the caption.
		if (photoTitles!= null && !photoTitles.isEmpty() && photoTitles.size() > 0) {
			if (position < photoTitles.size() && !TextUtils.isEmpty(photoTitles.get(position))) {
				photoCaptionView.setText(photoTitles.get(position));
			}
			else
			{
				photoCaptionView.setText("");
			}
		}
		if (position == 0)
		{
			previousPhotoButton.setVisibility(View.GONE);
		}
		else
		{
			previousPhotoButton.setVisibility(View.VISIBLE);
		}
		if (position == photoCount -1)
		{
			nextPhotoButton.setVisibility(View.GONE);
		}
		else
		{
			nextPhotoButton.setVisibility(View.VISIBLE);
		}
	}

}

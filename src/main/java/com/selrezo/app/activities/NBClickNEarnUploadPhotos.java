/*
 * Lets a logged-in user submit property photos, from the camera or up to five from the gallery,
 * and send owner details on a separate screen. Each photo is uploaded on its own AsyncTask
 * together with the device id, the stored mobile number and the last known location. A shared
 * counter pair (count, currentItemUploaded) ties the uploads in one batch together, so the
 * progress dialog closes only after every upload in that batch has succeeded. Flags on
 * AppController, set elsewhere and cleared in onPause and onDestroy, decide in onResume whether
 * the payment and add-payment panels appear.
 */
package com.selrezo.app.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.ClickEarnOwnerDetailsFragment;
import com.selrezo.app.fragments.ClickNEarnPhotoFragment;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.City;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.NonSwipeableViewPager;
import com.selrezo.app.utilities.PreferenceHelper;

import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Activity that serves as the single click listener for its buttons and as the connection callback
 * for the location client. onCreate must bind the views before the typeface, tab and listener
 * setup that use them.
 */
@SuppressWarnings("deprecation")
public class NBClickNEarnUploadPhotos extends base.BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {
    private static final String TAG = "NBClickNEarnUploadPhotos";
    Button pickPhotosButton, takePhotoButton, ownerDetailsNextButton;
    /**
     * Filled by the completion listener in fetchLocation and read on the upload background thread;
     * while it is null, uploads are sent without lat and lng.
     */
    Location lastLocation = null;
    ImageView backImageView;
    TextView titleText, callText;
    TextView faqLink;
    TextView successMessageText;
    ImageView referImageView;
    ImageView decorImageView;
    private NonSwipeableViewPager viewPager;
    public TextView citiesText;
    private TabLayout tabLayout;
    private final int photoTabIndex = 1, ownerTabIndex = 2;
    /**
     * Request code for the gallery pick result, kept apart from 100 (camera) and 101 (owner
     * details) in onActivityResult; permission requests use their own codes 1 and 2, handled
     * separately.
     */
    private static int PICK_REQUEST_CODE = 1;
    private TextView viewDetailsText, pendingDetailsText, successDetailsText;
    private Button ownerDetailsButton, ownerDetailsEditButton;
    private GoogleApiClient apiClient;
    TextView rewardInfoText;
    private ScrollView scrollView;
    /**
     * Set by launchCamera just before the camera starts and read back when result 100 arrives;
     * being static, it is shared across all instances of this activity.
     */
    private static Uri capturedImageUri;
    ProgressDialog uploadProgressDialog;
    /**
     * count is the number of images in the current batch and currentItemUploaded the number that
     * have succeeded so far; i is the loop index over the picked clip items.
     */
    int count, currentItemUploaded, i;
    /**
     * Registered on the event bus in onCreate and unregistered in onDestroy, so the listener lives
     * exactly as long as the activity.
     */
    private ChatEvent successMessageSubscription;
    public TextView successMessage;
    public LinearLayout paymentLayout,rewardsLayout, addPaymentLayout;
    String fromSource ="";
    /**
     * Static accessor that lets the anonymous location listener reach the instance's client.
     */
    static GoogleApiClient getApiClient(NBClickNEarnUploadPhotos c) {
        return c.apiClient;
    }

    /**
     * Used as the fragment tag when the FAQ dialog is shown.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Builds the target file for a camera capture: on Android R and newer it uses the app-specific
     * external pictures directory, and on older versions an "Android File Upload" folder under the
     * shared pictures directory. It returns null when that directory cannot be created or when
     * type is anything other than 1.
     */
    private static File createImageFile(int type, Context context) {
        File storageDir;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(
               Environment.DIRECTORY_PICTURES), "Android File Upload");

        }

        // A failed directory creation yields null, which getOutputUri passes on and launchCamera
        // turns into an error toast.
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                CrashLogger.logVerbose("devlog", "Oops! Failed create "
                        + "Android File Upload" + " directory");
                return null;
            }
        }
        // Second-resolution timestamp formatted in the device locale, giving names of the form
        // IMG_yyyyMMdd_HHmmss.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = null;

        if(type==1){
            mediaFile = new File(storageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
    }

    /**
     * Sends a logged-out user to sign-up, tagging the login with a "click_earn" analytics label.
     * DEFAULT is an enum constant, so the label set here stays on that one shared instance for any
     * later user of it.
     */
    private void startLoginFlow() {
        LoginSignupEnum loginEnum = LoginSignupEnum.DEFAULT;
        loginEnum.setLoginGa("click_earn");
        // A preference chooses between the single sign-up flow activity and the owner sign-up
        // helper.
        if (AppPreferences.isSignupV2()) {
            Intent intent = new Intent(this, NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", loginEnum);
            startActivity(intent);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(this);
        }
    }

    /**
     * Loads the semibold font from assets on each call; the buttons must already be bound, so this
     * runs after bindViews.
     */
    private void applyTypeface() {
        Typeface sourceSansProFont = Typeface.createFromAsset(getAssets(), "SourceSansPro-Semibold.ttf");
        pickPhotosButton.setTypeface(sourceSansProFont);
        takePhotoButton.setTypeface(sourceSansProFont);
        ownerDetailsNextButton.setTypeface(sourceSansProFont);
    }

    /**
     * Routes every listed view to onClick, so those fields must already be set by bindViews.
     */
    private void setClickListeners() {
        pickPhotosButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        ownerDetailsNextButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        successMessageText.setOnClickListener(this);
        callText.setOnClickListener(this);
        rewardsLayout.setOnClickListener(this);
        viewDetailsText.setOnClickListener(this);
        ownerDetailsButton.setOnClickListener(this);
        ownerDetailsEditButton.setOnClickListener(this);
    }

    /**
     * Looks up all views and then prepares the call-support text, the FAQ link, the banner image
     * and the cities line.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        referImageView = (ImageView) findViewById(R.id.iv_refer);
        successMessageText = (TextView) findViewById(R.id.tv_success_message);
        faqLink = (TextView) findViewById(R.id.tv_faq_link);
        callText = (TextView) findViewById(R.id.tv_call_us);
        rewardsLayout = (LinearLayout) findViewById(R.id.rewards);
        viewPager = (NonSwipeableViewPager) findViewById(R.id.vp_click_n_earn);
        tabLayout = (TabLayout) findViewById(R.id.tl_parent);
        successMessage = (TextView) findViewById(R.id.success_messsage_text);
        addPaymentLayout = (LinearLayout) findViewById(R.id.add_payment);
        // Inserts the customer-support phone number into the call_support string resource.
        String callSupportText = String.format(getString(R.string.call_support), AppUtilities2.getInstance().getCustomerSupportPhone());
        Spannable callSupportTextSpan = new SpannableString(callSupportText);
        // Colours and underlines characters 5 through 16 (end index 17 is exclusive). The range is
        // fixed, so it stays aligned only while the formatted text keeps that layout.
        callSupportTextSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 5, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        callSupportTextSpan.setSpan(new UnderlineSpan(), 5, 17, 0);
        callText.setText(callSupportTextSpan);
        pickPhotosButton = (Button) findViewById(R.id.btn_pick_photos);
        takePhotoButton = (Button) findViewById(R.id.btn_take_photos);
        ownerDetailsNextButton = (Button) findViewById(R.id.btn_next);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        decorImageView = (ImageView) findViewById(R.id.iv_decor);
        successMessageText.setVisibility(View.VISIBLE);
        rewardInfoText = (TextView) findViewById(R.id.tv_reward_info);
        scrollView = (ScrollView) findViewById(R.id.scrollView2);
        citiesText = (TextView) findViewById(R.id.available_in_cities);
        paymentLayout = (LinearLayout) findViewById(R.id.payment);
        ownerDetailsButton = findViewById(R.id.owner_details);
        ownerDetailsEditButton = findViewById(R.id.owner_details_edit);
        viewDetailsText = findViewById(R.id.view_details);
        pendingDetailsText = findViewById(R.id.view_details_pending);
        successDetailsText = findViewById(R.id.tv_success_icon);
        rewardInfoText.setText(R.string.click_earn_reward_info);
        // Opens the FAQ content layout inside an InfoDialogFragment titled with faq_title.
        faqLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InfoDialogFragment clickNEarnFaqDialogFragment = new InfoDialogFragment();
                clickNEarnFaqDialogFragment.setMessage(getString(R.string.faq_title));
                clickNEarnFaqDialogFragment.setContentLayoutRes(R.layout.fragment_click_n_earn_faq);
                clickNEarnFaqDialogFragment.show(getSupportFragmentManager(), NBClickNEarnUploadPhotos.getTag());

            }
        });
        // Glide loads the remote banner asynchronously into referImageView; the screen does not
        // wait for it.
        Glide
                .with(this)
                .load("https://firebasestorage.googleapis.com/v0/b/" +
                        "example-app.appspot.com/o/android_app_images%2F" +
                        "refer_n_earn.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                .into(referImageView);
        // Asks the parent to give the scroll view focus, so the screen opens with focus on the
        // scroll view.
        scrollView.getParent().requestChildFocus(scrollView,scrollView);

        // Needs citiesText, which was bound above.
        setCitiesText();

    }
    /**
     * Shows the payment panel and hides the add-payment panel. When isNew is true, it also hides
     * both owner-detail buttons and the pending note and shows the view-details link and success
     * icon. When isNew is false, it shows the owner-detail buttons and the pending note and leaves
     * the view-details link and success icon as they were.
     */
    private void manageViews(boolean isNew) {
        CrashLogger.logVerbose("ADD_UPI","manageTheViews isnew "+isNew);
        paymentLayout.setVisibility(View.VISIBLE);
        addPaymentLayout.setVisibility(View.GONE);
        if (!isNew) {

            ownerDetailsButton.setVisibility(View.VISIBLE);
            ownerDetailsEditButton.setVisibility(View.VISIBLE);
            pendingDetailsText.setVisibility(View.VISIBLE);
        } else {
            ownerDetailsButton.setVisibility(View.GONE);
            ownerDetailsEditButton.setVisibility(View.GONE);
            viewDetailsText.setVisibility(View.VISIBLE);
            pendingDetailsText.setVisibility(View.GONE);
            successDetailsText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The rewards screen needs a session, so a logged-out user is sent through startLoginFlow
     * instead.
     */
    private void openRewards() {
        if (AppController.getInstance().isLoggedIn) {
            Intent intent = new Intent(NBClickNEarnUploadPhotos.this, NBMyRewards.class);
            startActivity(intent);
        } else {
            startLoginFlow();
        }
    }

    /**
     * Builds a new list of four FAQ entries on every call; callers can change the list they get
     * without affecting other callers.
     */
    public static List<FAQ> getFaqs() {
        List<FAQ> faqList = new ArrayList<>();
        faqList.add(new FAQ("I had submitted my listing, but it has been rejected. Why?", "A Click & Earn entry is not entitled to reward for the following reasons: \n" +
                "1. The house of the Owner was already listed on HomeRent.example\n" +
                "2. The house of the Owner has already been rented out.\n" +
                "3. The contact provided by you belongs to a Broker."));
        faqList.add(new FAQ("How will I get the reward money?", "To redeem your reward money:\n" +
                "1. Go to My Rewards Page.\n" +
                "2. Set preferred payment mode if not set, UPI for direct credit to account, Paytm if your registered number is linked to Paytm wallet.\n" +
                "3. Transfer the Amount available to redeem.\n" +
                "4. Please ensure to withdraw the eligible reward amount within 30 days of lead submission."));
        faqList.add(new FAQ("I have submitted my listing, but have not received the reward?", "Please bear with us for some time as we are verifying your claim. This will be reviewed and we will get back to you ASAP."));
        faqList.add(new FAQ("Can I get the reward directly in my account?", "Yes, you can get the reward directly in your bank account, by setting UPI as preferred payment mode."));
        return faqList;
    }

    /***
     * Fills the "@cities" placeholder with the Click & Earn cities, e.g. "A, B & C".
     */
    private void setCitiesText() {
        try {
            String citiesText = NBClickNEarnUploadPhotos.this.getString(R.string.available_in_multiple_cities);
            LinkedList<City> cities = AppPreferences.getCitiesByCategory(City.Category.CLICK_EARN);
            String commaSeparatedCityNames = "";
            // Every name is prefixed with ", " except the last, which gets " & ". For [A, B, C]
            // the string grows ", A" then ", A, B" then ", A, B & C". For [A, B] it becomes ", A &
            // B". A single city gives " & A", and an empty list gives "".
            for (int i = 0; i < cities.size(); i++) {
                if (i == cities.size() - 1) {
                    commaSeparatedCityNames = commaSeparatedCityNames.concat(" & ").concat(cities.get(i).getName());
                } else
                    commaSeparatedCityNames = commaSeparatedCityNames.concat(", ").concat(cities.get(i).getName());
            }
            // Drops the leading ", ", so ", A, B & C" becomes "A, B & C". replaceFirst takes a
            // regex, but ", " has no special characters; the one-city " & A" has nothing to
            // remove.
            commaSeparatedCityNames = commaSeparatedCityNames.replaceFirst(", ", "");
            citiesText = citiesText.replace("@cities", commaSeparatedCityNames);
            this.citiesText.setText(citiesText);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Records the photo-tab event at once, because tab 0 is the page shown first and
     * onPageSelected does not fire for it. A "from" extra equal to "drawer" is passed to both
     * fragments; any other value, or none, becomes "home".
     */
    private void setupTabs() {

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, GoogleAnalyticsEventAction.EA_SELECT_PHOTO);
        ClickNEarnPagerAdapter adapter = new ClickNEarnPagerAdapter(getSupportFragmentManager());
        String from = "";
        Intent intent = getIntent();
        if (intent.getExtras() != null && intent.getExtras().getString("from") != null) {
            from = intent.getExtras().getString("from");
        }
        if (from.equals("drawer")) {
            adapter.addFragment(ClickNEarnPhotoFragment.newInstance(from), "Photo");
            adapter.addFragment(ClickEarnOwnerDetailsFragment.newInstance(from), "Owner Details");
        } else {
            adapter.addFragment(ClickNEarnPhotoFragment.newInstance("home"), "Photo");
            adapter.addFragment(ClickEarnOwnerDetailsFragment.newInstance("home"), "Owner Details");

        }

        // The adapter must be filled before it is attached, and setupWithViewPager must run before
        // getTabAt can return tabs to customise.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The bound of 2 matches the two fragments added above. Tab 0 starts tinted green as the
        // selected tab and tab 1 starts in the normal colour.
        for (int i = 0; i < 2; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            TextView textView = (TextView) v.findViewById(R.id.header);
            ImageView imageView = (ImageView) v.findViewById(R.id.headerImage);
            if (i == 0) {

                imageView.setImageResource(R.drawable.ic_photo_camera_white);
                imageView.setColorFilter(ContextCompat.getColor(this, R.color.dark_green), PorterDuff.Mode.SRC_IN);
                textView.setText("Photo");
            } else {
                imageView.setImageResource(R.drawable.ic_profile_icon);
                imageView.setColorFilter(ContextCompat.getColor(this, R.color.text_color_normal), PorterDuff.Mode.SRC_IN);
                textView.setText("Owner Details");
            }
            tabLayout.getTabAt(i).setCustomView(v);
        }

        // Keeps the icon tints in step with selection: the selected tab turns green and the tab
        // being left returns to the normal colour.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppUtilities2.getInstance().onTabViewSelected(tab.getCustomView());
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.headerImage);
                imageView.setColorFilter(ContextCompat.getColor(NBClickNEarnUploadPhotos.this, R.color.dark_green), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.headerImage);
                imageView.setColorFilter(ContextCompat.getColor(NBClickNEarnUploadPhotos.this, R.color.text_color_normal), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Sends a separate analytics action for each page and resets the scroll, so the newly
        // shown page starts at the top.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, GoogleAnalyticsEventAction.EA_SELECT_PHOTO);
                } else {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, GoogleAnalyticsEventAction.EA_SELECT_OWNER_DETAILS);
                }
                scrollToTop();
            }
        });
    }




    
    /**
     * Each call starts its own task. AsyncTask.execute runs tasks one at a time on a shared
     * background thread, so a batch uploads in the order it was queued.
     */
    private void uploadImage(String imageUri) {
    new ImageUploadTask(imageUri).execute();
    }


    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * Runs on the main thread from onPostExecute for each successful upload. For a three-photo
     * batch, count is 3 and the counter goes 1, 2, 3; only at 3 does the dialog close and the
     * toast appear. A failed upload does not move the counter, so the cancelable dialog then stays
     * until the user dismisses it.
     */
    void onUploadSuccess(){
        successMessageText.setVisibility(View.VISIBLE);
        successMessageText.setText("Upload successful! You will be rewarded post a quick review by our team.");

        currentItemUploaded++;
        CrashLogger.logDebug("devlog", "count " + count + " currentItemUploaded " + currentItemUploaded);
        if (currentItemUploaded == count){
            try {
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                }
            }catch (IllegalArgumentException illegalArgumentException){

            }catch (Exception e){
                CrashLogger.logException(e);
            }

            AppUtilities2.getInstance().showToast("Photo has been uploaded", getApplicationContext(), 112);

        }


        // Checked after every successful upload: while no mobile number is stored, each success
        // opens the change-number screen.
        if (TextUtils.isEmpty(AppPreferences.getUserMobile())) {
            Intent intent1 = new Intent(NBClickNEarnUploadPhotos.this, ChangeMobileNumberActivity.class);
            intent1.putExtra("fromclick", true);
            startActivity(intent1);
        }
    }

    /**
     * Wraps the new capture file in a content URI for the camera app. The authority must match the
     * FileProvider declared for the app, or getUriForFile throws.
     */
    public Uri getOutputUri(int type){
        File imageFile = createImageFile(type, NBClickNEarnUploadPhotos.this);
        if (imageFile == null) {
            return null;
        }
        return FileProvider.getUriForFile(this, "com.selrezo.app.provider", imageFile);
    }

    /**
     * Runs only when location permission is granted and fetches the last known location
     * asynchronously. Once a result arrives, the client is disconnected because it serves no other
     * purpose here.
     */
    void fetchLocation(){
        if (ContextCompat.checkSelfPermission(this, 
                AppUtilities2.getLocationPermission())
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            lastLocation = task.isSuccessful() ? task.getResult() : null;
                            if (NBClickNEarnUploadPhotos.getApiClient(NBClickNEarnUploadPhotos.this).isConnected()) {
                                NBClickNEarnUploadPhotos.getApiClient(NBClickNEarnUploadPhotos.this).disconnect();
                            }
                        }
                    });

        }
        // Runs before the asynchronous result arrives, so it logs whatever value an earlier fetch
        // left.
        CrashLogger.logError("devlog", "getUserLocation finalLoc " + lastLocation);
    }

    /**
     * Scrolls the content to the top and moves focus to the back button.
     */
    public void scrollToTop() {

        scrollView.scrollTo(0, 0);

        backImageView.requestFocus();
    }

    /**
     * Stores the target URI before starting the camera, so onActivityResult for request 100 can
     * find the written file. If no file can be created, a toast is shown and the camera never
     * opens.
     */
    void launchCamera(){
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capturedImageUri = getOutputUri(1);
        if (capturedImageUri == null) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.sorry_something_went_wrong), this, 112);
            return;
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
        startActivityForResult(cameraIntent, 100);

    }
    /**
     * Sends the pick to the specific photos package when it is both installed and enabled;
     * otherwise the system decides which app handles ACTION_PICK. Multiple selection is requested,
     * and onActivityResult limits a batch to five.
     */
    void launchGalleryPicker() {

        boolean isInstalled = false;
        boolean isEnabled = false;
        AppUtilities2.getInstance();
        isInstalled = AppUtilities2.isPackageInstalled(this, "com.google.android.apps.photos");

        CrashLogger.logDebug("devlog","photo app isInstalled "+isInstalled);

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo("com.google.android.apps.photos", 0);
            CrashLogger.logDebug("devlog","photo app ai.enabled "+ai.enabled);
            if(ai.enabled){
                isEnabled= true;
            }else{
                isEnabled= false;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                if(isInstalled&&isEnabled){
                    intent.setPackage("com.google.android.apps.photos");
                }
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, PICK_REQUEST_CODE);


    }
    /**
     * apiClient.connect in onCreate leads here once the client connects, and this triggers the one
     * location fetch.
     */
    @Override
    public void onConnected(Bundle bundle) {
        fetchLocation();

    }
    /**
     * Turns a picked content URI into a file path through the DATA column. If the cursor is null
     * or empty, it uses the URI's own path instead. A null URI only shows an error toast, so it
     * never increments the batch counter.
     */
    void uploadFromUri(Uri uri){

        if (uri != null){
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

            try {
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                String uriString = cursor.getString(column_index);
                uploadImage(uriString);

            }else{
                uploadImage(uri.getPath());
            }
            } finally {
            if (cursor != null)
                cursor.close();
            }

        }else{

            AppUtilities2.getInstance().showToastAtOffset("Error while reading the image", AppController.getInstance(), 112);
        }

    }
    @Override
    public void onConnectionSuspended(int i) {

    }
    /**
     * Handles three results: 101 with result code 1 means the owner details were sent, 100 with
     * RESULT_OK is a camera capture, and PICK_REQUEST_CODE with RESULT_OK is a gallery pick. Any
     * exception is logged instead of crashing the activity.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 101 && resultCode == 1) {
                Map<String, Object> map = new HashMap<>();

                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CLICK_N_EARN, GoogleAnalyticsEventAction.EA_DETAIL_SENT, map);
                successMessageText.setVisibility(View.VISIBLE);
                successMessageText.setText("Upload successful! You will be rewarded post a quick review by our team.");

                AppUtilities2.getInstance().showToast("Owner Details Sent Successfully.", getApplicationContext(), 112);
                // Prompts for a mobile number when none is stored, the same check that
                // onUploadSuccess makes.
                if (AppPreferences.getUserMobile().equals("")) {
                    Intent intent2 = new Intent(NBClickNEarnUploadPhotos.this, ChangeMobileNumberActivity.class);
                    intent2.putExtra("fromclick", true);
                    startActivity(intent2);
                }
            }
            if (requestCode == 100 && resultCode == RESULT_OK){


                // The dialog is cancelable, so the user can close it even if the upload never
                // reports success.
                uploadProgressDialog = new ProgressDialog(this);
                uploadProgressDialog.setCancelable(true);
                uploadProgressDialog.setMessage(getString(R.string.please_wait));
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.show();
                }

                // Rebuilds the real file path from the last segment of the provider URI. For
                // example, a URI path ending in "IMG_x.jpg" gives "IMG_x.jpg" in the same
                // directory createImageFile used, so the two directory choices must stay in step.
                if (capturedImageUri != null){
                    String[] pathList = capturedImageUri.getPath().split("/");

                    if (pathList.length > 0){
                        String fileName =  pathList[pathList.length -1];
                        File storageDir;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        } else {
                             storageDir = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), "Android File Upload");
                        }
                        File file = new File(storageDir.getPath() + File.separator
                            + fileName);
                        // If the camera did not write the file, nothing is uploaded and the dialog
                        // shown above stays open.
                        if (file.exists()){
                            // the single upload brings currentItemUploaded up to count
                            currentItemUploaded = -1;
                            count = 0;
                           uploadImage(file.getAbsolutePath());
                        }
                    }


                }


            }
            // Multiple selections arrive as ClipData and a single one through getData. More than
            // five items are rejected with a toast before any dialog appears or any upload starts.
            if (requestCode == PICK_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                CrashLogger.logDebug("devlog","data.getClipData() "+data.getClipData());
                if (data.getClipData() != null) {
                    count = data.getClipData().getItemCount();
                    CrashLogger.logDebug("devlog","count "+count);
                    if(count>5){
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.you_have_selected_more_than_limit), this, 112);
                        return;
                    }
                    uploadProgressDialog = new ProgressDialog(this);
                    uploadProgressDialog.setCancelable(true);
                    uploadProgressDialog.setMessage(getString(R.string.please_wait));
                    uploadProgressDialog.show();
                    // Both counters are reset before the uploads are queued, so onUploadSuccess
                    // compares against this batch only.
                    i = 0;
                    currentItemUploaded = 0;
                    while (i < count) {

                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        CrashLogger.logDebug("devlog","imageUri "+imageUri);
                        i++;
                        uploadFromUri(imageUri);
                    }

                } else if (data.getData() != null) {
                    uploadProgressDialog = new ProgressDialog(this);
                    uploadProgressDialog.setCancelable(true);
                    uploadProgressDialog.setMessage(getString(R.string.please_wait));
                    uploadProgressDialog.show();
                    String imagePath = data.getData().getPath();
                    currentItemUploaded = 0;
                    count = 1;

                    uploadFromUri(data.getData());
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }


    /**
     * All registered views arrive here and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.iv_back:

                finish();

                break;
            // On Android 13 and newer, the check is for READ_MEDIA_IMAGES; on older versions it is
            // WRITE_EXTERNAL_STORAGE. Request code 1 makes onRequestPermissionsResult open the
            // gallery once access is granted.
            case R.id.btn_pick_photos:
                if (AppController.getInstance().isLoggedIn){

                    if (AppUtilities.INSTANCE.isAndroid13PlusFlag()
                            && AppUtilities.INSTANCE.isPermissionDenied(this, Manifest.permission.READ_MEDIA_IMAGES)){

                        ActivityCompat.requestPermissions(this, AppUtilities.INSTANCE.getMediaPermissions(), 1);

                    }else if (!AppUtilities.INSTANCE.isAndroid13PlusFlag()
                            && ContextCompat.checkSelfPermission(NBClickNEarnUploadPhotos.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(NBClickNEarnUploadPhotos.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);

                    } else {
                        launchGalleryPicker();
                    }
                }else{
                    startLoginFlow();
                }

                break;

            // Asks for media access and also the camera permission under request code 2; the
            // picker opens only when everything needed is already granted.
            case R.id.btn_take_photos:

                if (AppController.getInstance().isLoggedIn){

                    if (AppUtilities.INSTANCE.isAndroid13PlusFlag()
                            && AppUtilities.INSTANCE.isPermissionDenied(this, Manifest.permission.READ_MEDIA_IMAGES)){

                        ActivityCompat.requestPermissions(this, AppUtilities.INSTANCE.getMediaCameraPermissions(), 2);

                    }else if ((!AppUtilities.INSTANCE.isAndroid13PlusFlag()
                            && ContextCompat.checkSelfPermission(NBClickNEarnUploadPhotos.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)
                            || ContextCompat.checkSelfPermission(NBClickNEarnUploadPhotos.this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(NBClickNEarnUploadPhotos.this,
                                AppUtilities.INSTANCE.isAndroid13PlusFlag() ? AppUtilities.INSTANCE.getMediaCameraPermissions()
                                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                2);

                    } else {
                        launchCamera();
                    }
                }else{
                    startLoginFlow();
                }



                break;

            // Forwards the launching "from" extra when present and waits on request code 101,
            // which onActivityResult handles.
            case R.id.btn_next:
                if (AppController.getInstance().isLoggedIn) {
                    String from = "";

                    from = getIntent().getStringExtra("from");

                    Intent intent = new Intent(NBClickNEarnUploadPhotos.this, NBClickOwnerDetail.class);
                    if (from!=null) {
                        intent.putExtra("from", from);
                    }
                    startActivityForResult(intent, 101);
                } else {
                    startLoginFlow();
                }
                break;
            case R.id.iv_done:
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_problem), AppController.getInstance(), 112);
                } else {
                    AppUtilities2.getInstance().showToast("Photos Uploaded Successfully", getApplicationContext(), 112);
                    finish();
                }
                break;
            // ACTION_DIAL only fills the dialer with the support number and does not place the
            // call; nothing happens when the SIM is not ready.
            case R.id.tv_call_us:
                if (AppUtilities2.isSimReady(this)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + AppUtilities2.getInstance().getCustomerSupportPhone()));
                    startActivity(callIntent);
                }
                break;

            // These four views share one analytics action and all lead to the rewards screen.
            case R.id.rewards:
            case R.id.owner_details_edit:
            case R.id.view_details:
            case R.id.owner_details:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, GoogleAnalyticsEventAction.EA_VIEW_DETAILS_SUCCESSFULLY);
                openRewards();
                break;

            case R.id.tv_rewards_home:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, GoogleAnalyticsEventAction.EA_MY_REWARDS_HOME);
                openRewards();
                break;

        }
    }

    /**
     * The setup order matters: views are bound first because the typeface, tab and listener steps
     * use them. connect then starts the chain onConnected, fetchLocation, and the subscription
     * shows the success banner whenever a CNE_SHOW_SUCCESS_MESSAGE event is posted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_as_upload_photo_layout);

        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_CLICK_N_EARN, new HashMap<String, Object>());
        bindViews();
        applyTypeface();
        setupTabs();
        setClickListeners();
        AppUtilities2.getInstance().setHostActivity(this);
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addApi(LocationServices.API).build();
        apiClient.connect();

        successMessageSubscription = new ChatEvent(EventType.CNE_SHOW_SUCCESS_MESSAGE, new ChatEventListener() {
            @Override
            public void onEvent() {
                successMessage.setText("Upload successful! You will be rewarded post a quick review by our team.");
                successMessage.setVisibility(View.VISIBLE);
            }
        });
        EventBus.register(successMessageSubscription);

    }

    /**
     * Clears the payment-panel flags, removes the event subscription and releases the location
     * client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().showPaymentLayout = false;
        AppController.getInstance().showAddPaymentLayout = false;

        EventBus.unregister(successMessageSubscription);
        apiClient.disconnect();
    }

    /**
     * Clearing the flags here means a panel request set elsewhere applies only to the next resume
     * of this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppController.getInstance().showPaymentLayout = false;
        AppController.getInstance().showAddPaymentLayout = false;
    }

    /**
     * Request code 1 needs the first permission granted and opens the gallery; code 2 needs the
     * first two granted and opens the camera. The analytics action is assembled from the first
     * permission name as "permitted_" or "denied_", then the name, then "_access".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchGalleryPicker();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("source", TAG);
                    AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "permitted" + "_" + permissions[0] + "_" + "access", map);
                } else {
                    CrashLogger.logDebug(TAG, "denied access");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("source", TAG);
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "denied" + "_" + permissions[0] + "_" + "access", map);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_needed), this, 112);
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("source", TAG);
                    AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "permitted" + "_" + permissions[0] + "_" + "access", map);
                } else {
                    CrashLogger.logDebug(TAG, "denied access");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("source", TAG);
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "denied" + "_" + permissions[0] + "_" + "access", map);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_needed), this, 112);
                }
                return;
            }
        }
    }

    /**
     * With showPaymentLayout set, it scrolls up and calls manageViews with the stored paymentAdded
     * flag. For example, with showPaymentLayout true and showAddPaymentLayout false, the first
     * branch shows the payment panel and the second hides addPaymentLayout and successMessage. The
     * final check then shows successMessage again, because at least one flag is set.
     */
    @Override
    protected void onResume() {

        super.onResume();
        AppUtilities2.getInstance().setHostActivity(this);

        if (AppController.getInstance().showPaymentLayout) {
            CrashLogger.logVerbose("ADD_UPI",";ll;l;l;l isnew "+AppController.getInstance().showPaymentLayout);

            scrollToTop();
            manageViews(PreferenceHelper.getInstance().getBoolean3("paymentAdded",false));

        } else {
            paymentLayout.setVisibility(View.GONE);
            successMessage.setVisibility(View.GONE);
        }

        if (AppController.getInstance().showAddPaymentLayout) {
            CrashLogger.logVerbose("ADD_UPI",";ll;l;l;l isnew "+AppController.getInstance().showAddPaymentLayout);

            manageViews(PreferenceHelper.getInstance().getBoolean3("paymentAdded",false));


        } else {
            addPaymentLayout.setVisibility(View.GONE);
            successMessage.setVisibility(View.GONE);
        }
        if (AppController.getInstance().showPaymentLayout || AppController.getInstance().showAddPaymentLayout) {
            successMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by the same position, so
     * addFragment is the only way to add a page, and all pages must be added before the adapter is
     * attached.
     */
    class ClickNEarnPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ClickNEarnPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }

        public void addFragment(final Fragment fragment, final String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
    /**
     * Builds the form fields in the background: deviceId always, phone only when a mobile number
     * is stored, and lat and lng only when lastLocation is set. It then uploads the file under the
     * field name "image".
     */
    private class ImageUploadTask extends AsyncTask<Void, Integer, String> {


        String imageUri;
        public ImageUploadTask(String imageUri){
            this.imageUri = imageUri;
        }
        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("deviceId", AppPreferences.getOrCreateTrackId());
            if (!AppPreferences.getUserMobile().equals(""))
                paramMap.put("phone", "" + AppPreferences.getUserMobile());
            if (lastLocation != null) {
                paramMap.put("lat", lastLocation.getLatitude() + "");
                paramMap.put("lng", lastLocation.getLongitude() + "");
            }

            String response = AppUtilities2.getInstance().uploadFile(1, ApiUrls.crowdLeadCreateV1Url, imageUri, "image", paramMap);
            return response;
        }

        /**
         * Classifies the response by substring in a fixed order. For example, a response
         * containing both "200" and "401" counts as a success because "200" is checked first. Only
         * a success reaches onUploadSuccess and moves the batch counter.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            CrashLogger.logDebug(TAG, "Response from server: " + response);
            if (response.contains("200")) {
                CrashLogger.logVerbose(TAG, "uploaded");
                onUploadSuccess();
            } else if (response.contains("401")) {
                AppUtilities2.getInstance().reLoginAfterAuthFailure();
            }
            else if(response.contains("100")){
                CrashLogger.logDebug(TAG, "file Uri sent empty");
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.sorry_something_went_wrong), NBClickNEarnUploadPhotos.this, 112);
            } else {

                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.sorry_something_went_wrong), NBClickNEarnUploadPhotos.this, 112);
            }


        }
    }

}

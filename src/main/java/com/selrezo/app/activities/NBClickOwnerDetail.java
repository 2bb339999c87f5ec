/*
 * Collects an owner's phone number and an optional description and posts them to the owner-details
 * endpoint. onCreate inflates the layout, then binds views, applies fonts and wires listeners, in
 * that order. onClick checks the phone number on submit, picks a source tag from the "from" intent
 * extra and calls updateOwnerDetails, whose form POST finishes the screen with result 1 when the
 * server replies "Success". Close and back both finish with result 91, so the caller can tell a
 * submission from a dismissal.
 */
package com.selrezo.app.activities;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.BaseActivity;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NBClickOwnerDetail extends BaseActivity implements OnClickListener
{
    RelativeLayout containerLayout;
    ImageView closeImage;
    Button submitButton;
    public  EditText phoneEditText, descriptionEditText;
    private ProgressDialog progressDialog;

    /**
     * Reads the view fields, so it must run after initViews or the setTypeface calls throw
     * NullPointerException.
     */
    private void setupFonts()
    {

        String PATH = "SourceSansPro-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), PATH);
        phoneEditText.setTypeface(tf);
        descriptionEditText.setTypeface(tf);

        PATH = "SourceSansPro-Light.ttf";
        Typeface.createFromAsset(getAssets(), PATH);
        // the button also gets the regular face
        submitButton.setTypeface(tf);

    }

    /**
     * Both views route to onClick, which switches on the view id; this must run after initViews
     * has bound the views.
     */
    private void setClickListeners()
    {

       submitButton.setOnClickListener(this);
       closeImage.setOnClickListener(this);
    }

    /**
     * The ids must exist in the layout set in onCreate, and this must follow setContentView, or
     * findViewById returns null.
     */
    private void initViews()
    {
        phoneEditText = (EditText) findViewById(R.id.mobile_number_edit_text);
        descriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
        submitButton= (Button) findViewById(R.id.submitButton);
        closeImage = (ImageView) findViewById(R.id.close_icon);
        containerLayout = (RelativeLayout) findViewById(R.id.container_page);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

    }
    @Override
    protected String getScreenName() {

        return "NBClickOwnerDetail";
    }

    /**
     * Sends the form as an anonymous ApiRequestHandler that reads the reply as a string, which is
     * why onJsonResponse is empty.
     */
    public void updateOwnerDetails(final String ownerPhone, final String description, final String source)
    {
         new ApiRequestHandler() {
             @Override
             public void onJsonResponse(JSONObject jsonObject) {

             }

             @Override
             public void onStringResponse(String response) {

                 CrashLogger.logError("devuser", "updatOwnerDetails response " + response);
                 // On a null reply nothing happens and the screen stays open, so the user can
                 // submit again.
                 if (response ==null)
                     return;
                 try {
                     JSONObject jsonObject = new JSONObject(response);
                     // Only a "message" of "Success", in any case, closes the screen; any other
                     // message leaves it open, and a missing key throws JSONException, which is
                     // caught and printed.
                     if(jsonObject.getString("message").equalsIgnoreCase("Success"))
                     {
                         // Result code 1 marks a successful submission; both dismiss paths use 91
                         // instead.
                         NBClickOwnerDetail.this.setResult(1);
                         NBClickOwnerDetail.this.finish();
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }

             }
             @Override
             public Map<String, String> buildParams() {
                 // Starts from the base parameters and adds five fields; any of these keys already
                 // in the base map is overwritten.
                 Map<String, String> params = super.buildParams();
                 params.put("deviceId", AppPreferences.getOrCreateTrackId());
                 params.put("ownerPhone", ownerPhone);
                 // "phone" is the signed-in user's stored number, while "ownerPhone" is the number
                 // typed on this screen.
                 params.put("phone", AppPreferences.getUserMobile());
                 params.put("description", description);
                 params.put("nbFr", source);
                 return params;
             }

             @Override
             public String getUrl() {
                 // The empty-string concatenation yields the text "null" if ownerDetailsUrl is
                 // null, rather than a null URL.
                 return "" + ApiUrls.ownerDetailsUrl;
             }
         }.postFormForString(1);


    }


    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, so it is recorded before the activity
        // finishes.
        NBClickOwnerDetail.this.setResult(91);
        super.onBackPressed();
        NBClickOwnerDetail.this.finish();
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm;
        int id = view.getId();
        switch (id) {
            case R.id.submitButton:
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_IMPLICIT_ONLY leaves the keyboard up if it was opened explicitly; the close
                // path passes 0, which hides it in either case.
                imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                // An invalid number only shows a toast at offset 112, and no request is sent.
                if (!AppUtilities2.getInstance().isValidMobileNumber(phoneEditText.getText().toString()))
                    AppUtilities2.getInstance().showToastAtOffset("Please enter valid phone no", getApplicationContext(), 112);
                else
                {

                    String from = getIntent().getStringExtra("from");
                    String source;
                    // For example, "drawer" gives "click_earn_side_nav", while a missing extra
                    // (null) or any other value gives "click_earn_home_page_tile"; the null check
                    // keeps equals from throwing.
                    if (from != null && from.equals("drawer"))
                         source = "click_earn_side_nav";
                    else
                        source = "click_earn_home_page_tile";

                    updateOwnerDetails(phoneEditText.getText().toString(), descriptionEditText.getText().toString(),source);



                }
                break;
            case R.id.close_icon:
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
                NBClickOwnerDetail.this.setResult(91);
                NBClickOwnerDetail.this.finish();
                // The slide-down exit pairs with the half slide-up entry set in onCreate.
                overridePendingTransition(R.anim.anim_nochange,R.anim.anim_slide_down);
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.anim_half_slide_up, R.anim.anim_nochange);
        setContentView(R.layout.activity_nb_click_owner_deatil);
        initViews();
        setupFonts();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the shared AppUtilities2 instance points at this activity
        // whenever it comes to the front.
        AppUtilities2.getInstance().setHostActivity(NBClickOwnerDetail.this);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplicationContext());
        // A tracker is created and three events are sent on every resume, including returns from
        // the background.
        Tracker tracker = analytics.newTracker("UA-00000000-0");
        tracker.setScreenName("main screen");
        tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("submit").build());
        tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("help popup").build());
        tracker.send(new HitBuilders.EventBuilder().setCategory("test").setAction("exampleapp").setLabel("app").build());
    }
}

/*
 * Runs a multi-step form for posting a PG property as an eight-page ViewPager, keeping a title,
 * step number and progress bar in step with the selected page. Fragments move forward by calling
 * the public goTo methods; each raises stepCounter, and the page listener uses it to block swiping
 * past the furthest step reached. Several steps also record completion flags and posting state on
 * the AppController singleton, which onCreate resets and onDestroy clears. onCreate must run
 * initViews before initPageListener, because the listener and click handlers use views that
 * initViews looks up. After the last page, openConfirmation starts a confirmation screen, and its
 * result code decides whether editing restarts, jumps to images or the activity finishes.
 */
package com.selrezo.app.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PostPropertyPagerAdapter2;
import com.selrezo.app.fragments.PgRoomTypeFragment;
import com.selrezo.app.fragments.RefreshableFragment;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomViewPager;

import com.selrezo.app.receivers.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONException;

public class NBPostPropertyDetailActivityPG extends BaseNudgeActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityListener {

    Button closeButton;
    SeekBar progressBar;
    TextView titleView;
    /**
     * Counts forward steps taken through the goTo methods and openConfirmation. The page listener
     * allows any page up to this value and lowers it when the user goes back.
     */
    private int stepCounter = 0;



    LayoutInflater layoutInflater;

    RelativeLayout containerLayout;

    private ConnectivityReceiver connectivityReceiver;
    RelativeLayout bottomLayout;
    RelativeLayout headerView;
/**
 * Supplies the step fragments; getItem is cast to RefreshableFragment in the listener and to
 * PgRoomTypeFragment in onActivityResult.
 */
PostPropertyPagerAdapter2 pagerAdapter;
    ImageView backButton;

    TextView stepView;
    TextView descriptionView;
public boolean userLoggedIn=false;
    public CustomViewPager viewPager;
    /**
     * Last page the listener accepted. onCreate can seed it from the "page" extra, and onResume
     * shows it again.
     */
    int currentPage=0;
    /**
     * Public flag set from outside; when a selection is neither backward nor blocked, the listener
     * clears it and accepts the page.
     */
    public boolean suppressPageChange=false;
    @SuppressLint("ClickableViewAccessibility")
    private void initPageListener() {
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Positions 0 and 1 both show step "1", with progress 20 and 40. Any position
                // outside 0 to 7 leaves the header as it was.
                switch (position) {
                    case 0:
                        titleView.setText("Room Details");
                        stepView.setText("1");
                        progressBar.setProgress(20);

                        break;
                    case 1:

                        titleView.setText("Room Details");
                        stepView.setText("1");
                        progressBar.setProgress(40);
                        break;
                    case 2:
                        titleView.setText("Locality Details");
                        stepView.setText("2");
                        progressBar.setProgress(60);
                        break;
                    case 3:
                        titleView.setText("PG Details");
                        stepView.setText("3");
                        progressBar.setProgress(70);
                        break;

                    case 4:
                        titleView.setText("Amenities & Services");
                        stepView.setText("4");
                        progressBar.setProgress(80);
                        break;
                    case 5:
                        titleView.setText("Property Images");
                        stepView.setText("5");
                        progressBar.setProgress(90);
                        break;
                    case 6:
                        titleView.setText("Property Videos");
                        stepView.setText("6");
                        progressBar.setProgress(95);
                        break;
                    case 7:
                        titleView.setText("Scheduler");
                        stepView.setText("7");
                        progressBar.setProgress(100);
                        break;

                }
                // Going back is always accepted, and stepCounter drops with it. For example, at
                // page 4 with stepCounter 4, selecting page 2 sets both to 2, so page 3 must be
                // reached again through a goTo call.
                if(position<currentPage){
                    currentPage=position;
                   stepCounter=position;
                }
                // Moving past the last completed step is not allowed: go back one page
                else if(stepCounter<position&&position>0){

                    // Example: with stepCounter 2, a swipe to page 3 fails 2 < 3, so the pager is
                    // set back to 2 and that fragment is refreshed.
                    viewPager.setCurrentItem(position-1);
                    currentPage=position-1;
                    ((RefreshableFragment) pagerAdapter.getItem(currentPage)).refresh();

                }
                else if(suppressPageChange){
                    suppressPageChange=false;
                    currentPage=position;
                }
                else {
                    currentPage=position;

                }

            }
        });

    }

    private void showExitDialog() {
        // Falls back to the shared postPropertyId when propertyId is null or empty.
        String id= propertyId !=null && !propertyId.equals("")?propertyId: AppController.getInstance().postPropertyId;
        // On the first three pages, while the intent still carries "show_null_property_dialog",
        // the AppUtilities2 dialog replaces the standard one. goToPgDetails removes that extra, so
        // later exits use the standard dialog.
        if(currentPage<=2&&getIntent().hasExtra("show_null_property_dialog")){
            AppUtilities2.showNullPropertyDialog(NBPostPropertyDetailActivityPG.this,currentPage==2,id);
        }
        else{

            new AlertDialog.Builder(this)
                    .setTitle("Posting Your Property!")
                    .setMessage(
                            "You have not completed listing, want to exit in mid of posting?"
                    ).setPositiveButton(
                            "Exit",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Marks the posting as exited and no longer in progress on the
                                    // singleton before closing.
                                    AppController.getInstance().postPropertyExited = true;
                                    AppController.getInstance().postPropertyInProgress = false;
                                    finish();
                                }

                            }).setNegativeButton(getString(R.string.fire_dialog_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    return;
                                }
                            }).show();
        }
    }

    private void initViews() {
        Typeface font;

        getSupportActionBar().hide();
        headerView = findViewById(R.id.header_crousel_view);
        stepView = findViewById(R.id.overlay_step_view);

        progressBar = findViewById(R.id.sb);
        viewPager = findViewById(R.id.pager);

        // Built on the support fragment manager. The listener and onActivityResult reach
        // individual step fragments through getItem.
        pagerAdapter = new PostPropertyPagerAdapter2(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        getSupportActionBar();
        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.setListener(this);
        // From Android 13, registerReceiver takes an export flag, and this receiver is registered
        // as not exported. It is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        layoutInflater = getLayoutInflater();

        // Inflated with headerView only as the layout-params parent (attachToRoot is false). Its
        // height is 80 pixels.
        containerLayout = (RelativeLayout) layoutInflater.inflate(R.layout.header_layout, headerView, false);
        containerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 80));
        containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView textView = containerLayout.findViewById(R.id.header);
        textView.setText(getString(R.string.fire_property_add));
        // The same asset font is applied to the header text and to descriptionView.
        font = Typeface.createFromAsset(getAssets(),
                "SourceSansPro-Regular.ttf");
        textView.setTypeface(font);

        bottomLayout = findViewById(R.id.rel_pager);
        closeButton = findViewById(R.id.button_top_close);
        descriptionView = findViewById(R.id.description_header);
        descriptionView.setTypeface(font);
        titleView = findViewById(R.id.head_desc);
        // The starting header matches case 0 of the page listener.
        titleView.setText("Room Details");
        progressBar.setProgress(20);
        stepView.setText("1");

        backButton = findViewById(R.id.back_button);

    }

    /**
     * Left empty, so connectivity changes reported by the receiver show nothing on this screen.
     */
    @Override
    public void showNoInternetToast() {
    }

    @Override
    public void hideNoInternetToast() {
    }

    public String source;
    public String propertyId;

    /**
     * Each goTo method raises stepCounter before changing the page, so the listener's check
     * stepCounter < position passes. For example, goToLocality from page 1 with stepCounter 1
     * makes it 2 before selecting page 2. The header is also set here directly.
     */
    public void goToPgDetails() {
        stepCounter++;
        // Records that locality details are finished, then removes the extra that selects the
        // null-property exit dialog.
        AppController.getInstance().localityDetailsDone = true;
        viewPager.setCurrentItem(3, true);
        titleView.setText("PG Details");
        stepView.setText("3");
        progressBar.setProgress(70);
        getIntent().removeExtra("show_null_property_dialog");
    }
    /**
     * Records that PG details are finished and moves to page 4.
     */
    public void goToAmenities() {
        stepCounter++;
        AppController.getInstance().pgDetailsDone = true;
        titleView.setText("Amenities & Services");
        stepView.setText("4");
        viewPager.setCurrentItem(4, true);
        progressBar.setProgress(80);
    }
    /**
     * Moves from page 0 to page 1 and records that room details are finished.
     */
    public void goToRoomDetails() {
        stepCounter++;
        AppController.getInstance().roomDetailsDone = true;
        titleView.setText("Room Details");
        stepView.setText("1");
        viewPager.setCurrentItem(1, true);
        progressBar.setProgress(40);
    }

    public void goToLocality(){
        stepCounter++;
        viewPager.setCurrentItem(2, true);
        titleView.setText("Locality Details");
        stepView.setText("2");
        progressBar.setProgress(60);
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_postproperty_new2;
    }

    public void goToPropertyImages() {
        stepCounter++;
        viewPager.setCurrentItem(5, true);
        titleView.setText("Property Images");
        stepView.setText("5");
        progressBar.setProgress(90);
    }
    /**
     * Selects page 7 directly, so the header shows step 7 at 100 percent progress.
     */
    public void goToScheduler() {
        stepCounter++;
        viewPager.setCurrentItem(7, true);
        titleView.setText("Scheduler");
        stepView.setText("7");
        progressBar.setProgress(100);
    }

    @Override
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * Selects page 6, step 6, at 95 percent progress.
     */
    public void goToPropertyVideos(){
        stepCounter++;
        viewPager.setCurrentItem(6, true);
        titleView.setText("Property Videos");
        stepView.setText("6");
        progressBar.setProgress(95);
    }
/**
 * Request code 1 is the one onActivityResult checks for the confirmation screen's answer.
 */
public void openConfirmation(){
    stepCounter++;
    Intent intent=new Intent(this, NbPostPropertyConfirmationActivity.class);
    startActivityForResult(intent,1);
}
    public void onDataLoaded() {

    }

    /**
     * Handles result codes from the confirmation screen. 1 returns to page 0 in edit mode and
     * restores the room-type selections, and the listener treats this as a backward move,
     * resetting stepCounter to 0. 3 keeps the current page. 785 reopens the images step. Any other
     * code is passed to the caller before finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
        if(resultCode==1){
            source="edit";
            viewPager.setCurrentItem(0);
            try {
                ((PgRoomTypeFragment) pagerAdapter.getItem(0)).restoreSelections();
            } catch (JSONException e) {
                // A JSONException from restoreSelections is only printed, and the pager stays on
                // page 0.
                e.printStackTrace();
            }
        }
        else if(resultCode==3){
            // stay on the current page
        }
        else if(resultCode==785){
            goToPropertyImages();
        }
        else {
            this.setResult(resultCode);
            finish();
        }}
    }
    @Override
    public void onBackPressed() {
        // The system back key always asks before leaving, whatever page is showing.
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Page 0, or pages 1 and 2 while the null-property extra is present, asks before exiting.
        // Any other page steps back one, which the listener accepts as a backward move.
        if (id == R.id.back_button) {
            CrashLogger.logError("jordan", "back button is pressed " + currentPage);
            if (currentPage==0) {
                showExitDialog();
            } else if ((currentPage==1||currentPage==2)&& getIntent().hasExtra("show_null_property_dialog") ) {
                showExitDialog();

            } else {
                viewPager.setCurrentItem(currentPage - 1);
            }
        }
        else if(id==R.id.button_top_close){
            // The close button finishes at once with result code 94 and asks for no confirmation.
            this.setResult(94);

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Resizes the layout for the keyboard and keeps the keyboard hidden when the screen opens.
       this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        getSupportActionBar().hide();
        // Each new instance replaces the shared posting map and blanks the cached title, rent,
        // deposit and area texts.
        AppController.getInstance().postPropertyData = new HashMap();
        AppController.getInstance().titleText="";
        AppController.getInstance().rentText="";
        AppController.getInstance().depositText="";
        AppController.getInstance().areaText="";
        userLoggedIn=getIntent().getBooleanExtra("UserLoggedIn",false );
        // The "page" extra is a string; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if(getIntent().getStringExtra("page")!=null) {
            currentPage = Integer.parseInt(getIntent().getStringExtra("page"));
        }
        propertyId = getIntent().getStringExtra("propertyId");
         source=getIntent().getStringExtra("source");
        initViews();
        initPageListener();
if(source!=null&&source.contains("MyListings") ){

}
        // An empty or missing propertyId is reported as a new listing; otherwise the event records
        // an edit.
        if (TextUtils.isEmpty(propertyId)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_NewProperty");
        } else {
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_Property_edit");
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is shown but stays empty.
        return true;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared cache and posting state, and unregisters the receiver that initViews
        // registered.
        AppController.getInstance().postPropertyCache.clear();
        unregisterReceiver(connectivityReceiver);
        AppController.getInstance().postPropertyState="";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as AppUtilities2's host each time it resumes.
        AppUtilities2.getInstance().setHostActivity(NBPostPropertyDetailActivityPG.this);
        // Shows currentPage again, so the pager matches whatever the listener or onCreate last
        // accepted.
        viewPager.setCurrentItem(currentPage);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

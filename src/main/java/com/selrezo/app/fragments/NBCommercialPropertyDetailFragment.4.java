package com.selrezo.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.selrezo.app.AppController;
import com.selrezo.app.activities.ChatActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBApplyLoanInfoActivity;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.NBReportPropertyActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.OwnerDetails;
import com.selrezo.app.activities.ReportAbuseActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.PayRentNavigator;

/**
 * Detail screen for a commercial listing. This part attaches the click handlers for the views
 * declared below. Every view field must be bound before setupClickListeners runs, because each
 * setOnClickListener call dereferences one.
 */
public class NBCommercialPropertyDetailFragment extends OwnerMessageFragment {

    private TextView depositLabel;
    private TextView reportWrongInfoView;
    private TextView titleText;
    private TextView reportBrokerView;
    private TextView carpetAreaText;
    private TextView depositOrEmiText;
    private TextView idealForHeader;
    private TextView locationSubtitle;
    private TextView headerText;
    private TextView contactOwnerText;
    private TextView balconyText;
    private TextView activeStateText;
    private TextView reportGoneView;
    private TextView reportWrongView;
    private TextView addressText3;
    private TextView rentText;
    private TextView creditsLabel;
    private TextView creditsValue;
    private TextView priceNegotiableLabel;
    private TextView emailText;
    private TextView furnishingText;
    private TextView scrollLinkText;
    private ImageView backIcon;
    private ImageView chatIcon;
    private ImageView shareIcon2;
    private ImageView notificationIcon;
    private ImageView shareIcon;
    private ImageView shortlistIcon;
    private ImageView viewTypeIcon;
    private ImageView graphIcon;
    private ImageView maintenanceIcon;
    private ImageView callIcon2;
    private HorizontalScrollView photosScrollView;
    private LinearLayout bottomBarContainer;
    private LinearLayout amenitiesLayout2;
    private LinearLayout contentContainer;
    private LinearLayout centerContainer;
    private LinearLayout offerDetailsContainer;
    private LinearLayout furnishingLayout;
    private RelativeLayout amenitiesLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout mainContentLayout;
    private RelativeLayout actionsLayout2;
    private RelativeLayout carouselLayout;
    private RelativeLayout chatLayout;
    private Toolbar toolbar;
    private Button callButton;
    private Button bookButton;
    private Button chatWithRmButton;
    private Button mapButton;
    private Button applyLoanButton;
    private ConstraintLayout chatWithRmCard;
    private PropertyItem property;
    private SpannableString descriptionSpannable;

    /**
     * Changed by the share handler, which appends a suffix to it whenever an active listing is
     * shared.
     */
    String chatSessionId;
    String contactEmail;

    /**
     * Attaches every click handler. It must run after the view fields and property are assigned.
     * property.getProductType() is read directly near the end, so a null property throws here. The
     * handlers themselves read the listing through getProperty(this) at click time, not through
     * the field.
     */
    private void setupClickListeners() {
        // An empty listener still makes the layout clickable. Taps on it are therefore consumed
        // here and do not reach views underneath.
        actionsLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intentionally does nothing.
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sharing happens only for active listings. For an inactive one the tap does
                    // nothing.
                    if (getProperty(NBCommercialPropertyDetailFragment.this).isActive()) {
                        // The suffix depends on selectedPropertyType. A value of 205 appends
                        // COMMERCIAL_RENT and 206 appends COMMERCIAL_BUY. Any other value leaves
                        // chatSessionId unchanged. The result is written back to the field, not to
                        // a local.
                        if (AppController.getInstance().selectedPropertyType == 205) {
                            chatSessionId = chatSessionId + "COMMERCIAL_RENT";
                        } else if (AppController.getInstance().selectedPropertyType == 206) {
                            chatSessionId = chatSessionId + "COMMERCIAL_BUY";
                        }

                        String shortUrlForShare = getProperty(NBCommercialPropertyDetailFragment.this).getShortUrl();
                        // Falls back to the site address plus getDetailUrl() when the short URL is
                        // null, empty, or the text "null" in any letter case. For example, a short
                        // URL of "NULL" uses the detail path instead.
                        String shareUrl = (shortUrlForShare == null || shortUrlForShare.equalsIgnoreCase("null") || shortUrlForShare.equalsIgnoreCase("")) ? "https://www.listings.example" + getProperty(NBCommercialPropertyDetailFragment.this).getDetailUrl() : shortUrlForShare;

                        AppUtilities2.startShareChooser(
                                getActivity(),
                                buildShareMessage(),
                                getOwnerFlowText(NBCommercialPropertyDetailFragment.this),
                                "Share Property",
                                true,
                                shareUrl,
                                "ShareProperty",
                                chatSessionId,
                                null,
                                null);
                    }
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app can take the share intent. This catch must
                    // stay above the generic Exception catch, or Java rejects it as unreachable.
                    AppUtilities2.getInstance().showToastAtOffset("No Application found for this task", getActivity(), 112);
                } catch (Exception e) {
                    // Any other failure is logged and shown as a toast, so a share error never
                    // escapes the click.
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(getString(2131953133), getActivity(), 112);
                }
            }
        });

        shortlistIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result ends the click with no further action. The same early return
                // guards the other network-dependent handlers.
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                // Shortlisting is allowed only for active listings or the owner's own listing.
                // Otherwise the tap does nothing.
                if (getProperty(NBCommercialPropertyDetailFragment.this) != null) {
                    if (getProperty(NBCommercialPropertyDetailFragment.this).isActive() || getProperty(NBCommercialPropertyDetailFragment.this).isOwnerProperty()) {
                        // The current shortlisted state picks the direction. An already
                        // shortlisted listing goes to "unmark", anything else to "mark".
                        if (getProperty(NBCommercialPropertyDetailFragment.this) != null && getProperty(NBCommercialPropertyDetailFragment.this).isShortListed()) {
                            // Logged-in users are updated at once. The return skips the sign-up
                            // path.
                            if (AppController.getInstance().isLoggedIn) {
                                updateShortlist(NBCommercialPropertyDetailFragment.this, "unmark");
                                return;
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
                            // The pending action is recorded before sign-up starts. Both sign-up
                            // routes use request code 5.
                            setPendingText(NBCommercialPropertyDetailFragment.this, "unmark");
                            if (AppPreferences.isSignupV2()) {
                                Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                                // Enum constants are single shared instances, so whatever
                                // setLoginGa stores on SHORT_LIST_PROPERTY is seen by every other
                                // use of that constant. The same applies to APPLY_LOAN,
                                // ABUSE_REPORT and CHAT_WITH_OWNER below.
                                LoginSignupEnum loginEnum = LoginSignupEnum.SHORT_LIST_PROPERTY;
                                loginEnum.setLoginGa("ld_search_shortlist_detail");
                                intent.putExtra("NBLoginSignupEnum", loginEnum);
                                intent.putExtra("propertyItem", getProperty(NBCommercialPropertyDetailFragment.this));
                                Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(getProperty(NBCommercialPropertyDetailFragment.this));
                                // buildPropertyBundle may return null, so extras are added only
                                // when it is non-null.
                                if (bundle != null) {
                                    intent.putExtras(bundle);
                                }
                                startActivityForResult(intent, 5);
                            } else {
                                AppUtilities2.getInstance().startOwnerSignupFromFragment(NBCommercialPropertyDetailFragment.this, 5);
                            }
                        } else if (getProperty(NBCommercialPropertyDetailFragment.this) != null) {
                            // prepareShortlistMark runs before the login check, so it runs for
                            // signed-in and signed-out users alike.
                            prepareShortlistMark(NBCommercialPropertyDetailFragment.this);
                            if (AppController.getInstance().isLoggedIn) {
                                updateShortlist(NBCommercialPropertyDetailFragment.this, "mark");
                                return;
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
                            setPendingText(NBCommercialPropertyDetailFragment.this, "mark");
                            if (AppPreferences.isSignupV2()) {
                                Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                                LoginSignupEnum loginEnum = LoginSignupEnum.SHORT_LIST_PROPERTY;
                                loginEnum.setLoginGa("ld_search_shortlist_detail");
                                intent.putExtras(AppUtilities2.getInstance().buildPropertyBundle(getProperty(NBCommercialPropertyDetailFragment.this)));
                                intent.putExtra("propertyItem", getProperty(NBCommercialPropertyDetailFragment.this));
                                intent.putExtra("NBLoginSignupEnum", loginEnum);
                                startActivityForResult(intent, 5);
                            } else {
                                AppUtilities2.getInstance().startOwnerSignupFromFragment(NBCommercialPropertyDetailFragment.this, 5);
                            }
                        }
                    }
                }
            }
        });

        applyLoanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().isLoggedIn) {
                    // The hybrid web flow is used only when the shouldShowHybridURL flag is true
                    // and selectedPropertyType is 205. Every other case opens the native loan
                    // screen with the property.
                    if (AppPreferences.getBoolean2("shouldShowHybridURL", false) && AppController.getInstance().selectedPropertyType == 205) {
                        // A saved hybridUrl takes precedence. The built-in address is used only
                        // when none is stored.
                        String url = AppPreferences.getString2("hybridUrl", "https://loans.listings.example");
                        HybridGenericActivity.startWithTitle(getActivity(), url, "Home Loan");
                    } else {
                        Intent intent = new Intent(getActivity(), NBApplyLoanInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("property", getProperty(NBCommercialPropertyDetailFragment.this));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    // Signed-out users go to sign-up with APPLY_LOAN. startActivity is used with
                    // no request code, so no result comes back here.
                    if (AppPreferences.isSignupV2()) {
                        Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                        LoginSignupEnum loginEnum = LoginSignupEnum.APPLY_LOAN;
                        Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(getProperty(NBCommercialPropertyDetailFragment.this));
                        loginEnum.setLoginGa("ld_apply_deposit_loan");
                        intent.putExtras(bundle);
                        intent.putExtra("NBLoginSignupEnum", loginEnum);
                        startActivity(intent);
                    } else {
                        AppUtilities2.getInstance().openOwnerSignup(getActivity());
                    }
                }
            }
        });

        reportGoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three report views below differ only in the "reason" extra: GONE, WRONG or
                // BROKER.
                Intent intent = new Intent(getActivity(), NBReportPropertyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("reason", "GONE");
                bundle.putSerializable("property", getProperty(NBCommercialPropertyDetailFragment.this));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        reportWrongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NBReportPropertyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("reason", "WRONG");
                bundle.putSerializable("property", getProperty(NBCommercialPropertyDetailFragment.this));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        addressText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This address text opens the broker report, with reason BROKER.
                Intent intent = new Intent(getActivity(), NBReportPropertyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("reason", "BROKER");
                bundle.putSerializable("property", getProperty(NBCommercialPropertyDetailFragment.this));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        reportWrongInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check reads AppPreferences.isLoggedIn(). The shortlist, loan and chat
                // handlers read AppController.getInstance().isLoggedIn instead.
                if (AppPreferences.isLoggedIn()) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Wrong_info");
                    Intent intent = new Intent(getActivity(), ReportAbuseActivity.class);
                    startActivity(intent.putExtra("property", getProperty(NBCommercialPropertyDetailFragment.this)));
                } else {
                    LoginSignupEnum loginEnum = LoginSignupEnum.ABUSE_REPORT;
                    loginEnum.setLoginGa("ld_search_abuse_report_detail");
                    // The args are stored on the fragment first and then read back. Login starts
                    // only if getAbuseArgs returns non-null. Request codes differ per report: 10
                    // here, 9 for the GONE report below, and 8 for BROKER.
                    setPendingArgs(NBCommercialPropertyDetailFragment.this, AppUtilities2.getInstance().buildPropertyBundle(getProperty(NBCommercialPropertyDetailFragment.this)));
                    if (getAbuseArgs(NBCommercialPropertyDetailFragment.this) != null) {
                        getAbuseArgs(NBCommercialPropertyDetailFragment.this).putSerializable("propertyItem", getProperty(NBCommercialPropertyDetailFragment.this));
                        AppUtilities2.startLoginFlow(getActivity(), 10, getAbuseArgs(NBCommercialPropertyDetailFragment.this), loginEnum);
                    }
                }
            }
        });

        carpetAreaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                if (AppPreferences.isLoggedIn()) {
                    // When getOwnerFlow is true, the GONE report is submitted and tracked as
                    // contact taken. Otherwise only a toast and a not-taken event follow.
                    if (getOwnerFlow(NBCommercialPropertyDetailFragment.this)) {
                        submitReport(NBCommercialPropertyDetailFragment.this, "GONE");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "rented-report");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_Taken");
                        return;
                    }
                    AppUtilities2.getInstance().showCustomToast(getString(2131951732), getActivity(), 112);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_not_taken");
                    return;
                }
                LoginSignupEnum loginEnum = LoginSignupEnum.ABUSE_REPORT;
                loginEnum.setLoginGa("ld_search_abuse_report_detail");
                setPendingArgs(NBCommercialPropertyDetailFragment.this, AppUtilities2.getInstance().buildPropertyBundle(getProperty(NBCommercialPropertyDetailFragment.this)));
                if (getAbuseArgs(NBCommercialPropertyDetailFragment.this) != null) {
                    getAbuseArgs(NBCommercialPropertyDetailFragment.this).putSerializable("propertyItem", getProperty(NBCommercialPropertyDetailFragment.this));
                    AppUtilities2.startLoginFlow(getActivity(), 9, getAbuseArgs(NBCommercialPropertyDetailFragment.this), loginEnum);
                }
            }
        });

        reportBrokerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                if (AppPreferences.isLoggedIn()) {
                    // Same split as the GONE report, with reason BROKER and broker event labels.
                    if (getOwnerFlow(NBCommercialPropertyDetailFragment.this)) {
                        submitReport(NBCommercialPropertyDetailFragment.this, "BROKER");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "broker-report");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_taken");
                        return;
                    }
                    AppUtilities2.getInstance().showCustomToast(getString(2131951732), getActivity(), 112);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_not_taken");
                    return;
                }
                LoginSignupEnum loginEnum = LoginSignupEnum.ABUSE_REPORT;
                loginEnum.setLoginGa("ld_search_abuse_report_detail");
                // Unlike the other two abuse-report paths, this bundle is kept in a local and
                // never stored on the fragment.
                Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(getProperty(NBCommercialPropertyDetailFragment.this));
                if (bundle != null) {
                    bundle.putSerializable("propertyItem", getProperty(NBCommercialPropertyDetailFragment.this));
                    AppUtilities2.startLoginFlow(getActivity(), 8, bundle, loginEnum);
                }
            }
        });

        chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                // The attempt event is skipped when getOwnerFlow is true. The login event below is
                // sent for every signed-out tap.
                if (!getOwnerFlow(NBCommercialPropertyDetailFragment.this)) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(getProperty(NBCommercialPropertyDetailFragment.this), GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "chat_detail");
                }
                if (AppController.getInstance().isLoggedIn) {
                    contactOwner();
                } else {
                    AppUtilities2.getInstance().trackPropertyItemEvent(getProperty(NBCommercialPropertyDetailFragment.this), GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, "chat_detail");
                    // There are three signed-out routes, all with request code 3: single sign-up
                    // when signupV2 is on, owner-contact sign-up when it is off, and OwnerDetails
                    // when owner contact sign-up is disabled.
                    if (AppController.getInstance().ownerContactSignupEnabled) {
                        if (AppPreferences.isSignupV2()) {
                            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                            LoginSignupEnum loginEnum = LoginSignupEnum.CHAT_WITH_OWNER;
                            loginEnum.setLoginGa("ld_chat");
                            intent.putExtras(AppUtilities2.getInstance().buildPropertyBundle(getProperty(NBCommercialPropertyDetailFragment.this)));
                            intent.putExtra("NBLoginSignupEnum", loginEnum);
                            startActivityForResult(intent, 3);
                            return;
                        }
                        Intent intent = new Intent(getActivity(), NBOwnerContactSignupNewFlow.class);
                        intent.putExtra("propertyId", getProperty(NBCommercialPropertyDetailFragment.this).getPropertyID());
                        // The coordinates are concatenated with "", so they travel as String
                        // extras. The receiving screen must read them with getStringExtra, not
                        // getDoubleExtra.
                        intent.putExtra("lat", "" + getProperty(NBCommercialPropertyDetailFragment.this).getLatitude());
                        intent.putExtra("lng", "" + getProperty(NBCommercialPropertyDetailFragment.this).getLongitude());
                        startActivityForResult(intent, 3);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), OwnerDetails.class);
                    intent.putExtra("propertyId", getProperty(NBCommercialPropertyDetailFragment.this).getPropertyID());
                    startActivityForResult(intent, 3);
                }
            }
        });

        contactOwnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                AppUtilities2.getInstance().trackPropertyView(getProperty(NBCommercialPropertyDetailFragment.this), GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_DETAILS_PAGE_CONTACT_OWNER_ + AppUtilities2.getListingTypeLabel().toLowerCase());
                // The attempt event is skipped when getOwnerFlow is true. The page-view event
                // above is always sent.
                if (!getOwnerFlow(NBCommercialPropertyDetailFragment.this)) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(getProperty(NBCommercialPropertyDetailFragment.this), GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "detail");
                }
                handleContactOwnerClick(NBCommercialPropertyDetailFragment.this, v);
            }
        });

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                // chatLayout, balconyText and activeStateText all open the same property detail
                // after the offline check.
                AppUtilities2.getInstance().openPropertyDetail(getProperty(NBCommercialPropertyDetailFragment.this), getContext());
            }
        });

        balconyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                AppUtilities2.getInstance().openPropertyDetail(getProperty(NBCommercialPropertyDetailFragment.this), getContext());
            }
        });

        activeStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                AppUtilities2.getInstance().openPropertyDetail(getProperty(NBCommercialPropertyDetailFragment.this), getContext());
            }
        });

        maintenanceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes getMaintenanceAmount. The amenitiesLayout2 handler passes
                // getMaintenanceCostDisplay instead, with the same price.
                AppUtilities2.showInfoDialog(requireActivity(), getProperty(NBCommercialPropertyDetailFragment.this).getMaintenanceAmount(), getProperty(NBCommercialPropertyDetailFragment.this).getPrice());
            }
        });

        callIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call failures are logged and shown as a toast instead of propagating.
                try {
                    callOwner(NBCommercialPropertyDetailFragment.this);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToast(getString(2131951740), requireContext());
                }
            }
        });

        depositLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner or non-owner path is chosen again on every tap from the current
                // listing.
                if (getProperty(NBCommercialPropertyDetailFragment.this).isOwnerProperty()) {
                    handleOwnerPropertyClick(NBCommercialPropertyDetailFragment.this);
                } else {
                    handleNonOwnerPropertyClick(NBCommercialPropertyDetailFragment.this);
                }
            }
        });

        amenitiesLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.showInfoDialog(requireActivity(), getProperty(NBCommercialPropertyDetailFragment.this).getMaintenanceCostDisplay(), getProperty(NBCommercialPropertyDetailFragment.this).getPrice());
            }
        });

        amenitiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same tag is passed twice, and the last argument is empty.
                PayRentNavigator.instance.openPayRent(getActivity(), "DETAIL-COMM_RENT", "PayRent", "DETAIL-COMM_RENT", "");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "PayRent-detail");
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the view returned by getEmailText. performClick runs whatever
                // listener that view has, and nothing if it has none.
                getEmailText(NBCommercialPropertyDetailFragment.this).performClick();
            }
        });

        chatWithRmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The RM chat starts only when rmChatId is non-empty. Otherwise the tap does
                // nothing.
                if (!TextUtils.isEmpty(AppController.getInstance().rmChatId)) {
                    ChatActivity.startChatWithMessage(getActivity(), AppController.getInstance().rmChatId, getProperty(NBCommercialPropertyDetailFragment.this).getPropertyID(), "shareWithRM", buildShareMessage());
                }
            }
        });

        // Scroll links are wired only for COMMERCIAL_BUY. For any other product type, this method
        // gives scrollLinkText and depositOrEmiText no listener.
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            // One listener instance is shared by both views.
            View.OnClickListener scrollToShortlistListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getScrollView(NBCommercialPropertyDetailFragment.this).V(0, getShortlistLayout(NBCommercialPropertyDetailFragment.this).getTop());
                    getAppBarLayout(NBCommercialPropertyDetailFragment.this).z(false, true);
                }
            };
            scrollLinkText.setOnClickListener(scrollToShortlistListener);
            depositOrEmiText.setOnClickListener(scrollToShortlistListener);
        }

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same forwarding as the map button, so both buttons trigger one action.
                getEmailText(NBCommercialPropertyDetailFragment.this).performClick();
            }
        });

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                // Same attempt tracking as the chat and contact handlers, labelled schedule_visit.
                if (!getOwnerFlow(NBCommercialPropertyDetailFragment.this)) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(getProperty(NBCommercialPropertyDetailFragment.this), GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "schedule_visit");
                }
                scheduleVisit(NBCommercialPropertyDetailFragment.this);
            }
        });

        chatWithRmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shortUrl = getProperty(NBCommercialPropertyDetailFragment.this).getShortUrl();
                // Same fallback rule as the share URL. TextUtils.isEmpty covers both null and an
                // empty string.
                String message = (TextUtils.isEmpty(shortUrl) || shortUrl.equalsIgnoreCase("null")) ? "http://www.listings.example" + getProperty(NBCommercialPropertyDetailFragment.this).getDetailUrl() : shortUrl;
                if (!TextUtils.isEmpty(AppController.getInstance().rmChatId)) {
                    // A trailing newline is appended to the link. The tracking event is sent only
                    // when the chat actually starts.
                    ChatActivity.startChatWithMessage(getActivity(), AppController.getInstance().rmChatId, getProperty(NBCommercialPropertyDetailFragment.this).getPropertyID(), "shareWithRM", message + "\n");
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_COMMERCIAL_PROPERTY_DETAIL, "ChatWithRM");
                }
            }
        });
    }
}

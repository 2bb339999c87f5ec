package com.selrezo.app.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.NewResidentPostYourRequirementActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.activities.PropertyListingActivity;
import com.selrezo.app.activities.ScheduleVisitActivity;
import com.selrezo.app.addnotes.data.model.Note;
import com.selrezo.app.adapters.OnServiceClickListener;
import com.selrezo.app.adapters.PropertyListAdapter4;
import com.selrezo.app.models.AdDetail;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.DynamicAdServiceViewData;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.HighRentPropertyItem;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.RecPropertyItem;
import com.selrezo.app.models.SimilarPropertiesItem;
import com.selrezo.app.models.SocietyItem;
import com.selrezo.app.models.Visit;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.DeeplinkHandler;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView;
import com.squareup.picasso.Picasso;

import callbacks2.BuilderListener;
import callbacks2.HighRentItemListener;
import callbacks2.IndexEventListener;
import callbacks2.PropertyActionListener;
import callbacks2.PropertyItemListener;
import callbacks2.RecPropertyListener;
import callbacks2.StringListener;
import callbacks2.StringListener2;

import app.notes.NoteEditorSheet;
import app.notes.NoteListener;
import app.transition.SharedElementPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Shows the property search results. setupAdapter wires every card, carousel, ad and service tap
 * to navigation, shortlist, contact and analytics calls.
 */
public class PropertyListFragment extends HiltBaseFragment {

    // ── Views ─────────────────────────────────────────────────────
    TextView                        bannerView;
    private PropertyInDetailViewModel detailViewModel;
    private IndexEventListener      eventListener;
    String                          lastQuery;
    private StringListener          apiHelper;
    String                          contactedFrom;
    private ScrollAwareRecyclerView recyclerView;
    private PropertyListAdapter4    adapter;

    // ── Data ──────────────────────────────────────────────────────
    private PropertySearchData searchData;
    TextView                   emptyTextView;
    TextView                   photoRequestTextView;

    /**
     * listItems holds rows of several types, which is why every handler checks instanceof
     * PropertyItem before casting. propertyItems is typed to properties only.
     */
    List<PropertyItem> propertyItems = new ArrayList<>();

    /** Multiview list displayed by the adapter. */
    List<Object> listItems = new LinkedList<>();

    private int     itemCount      = 0;
    private boolean hasMoreItems   = false;
    private boolean isEndReached   = false;
    public  boolean hasMorePages   = false;
    public  String  extraParams    = "";

    // ── State ─────────────────────────────────────────────────────
    int     selectedPosition        = -1;
    boolean awaitingShortlistResult = false;
    boolean firstLoad               = true;
    private EndOfList       endOfList;
    private GetWhatsappAlert whatsappAlert;
    private boolean metroSearch;
    boolean listLoaded;
    private boolean appendMode;
    private final int initialPageSize;
    boolean refreshPending;
    int selectedPosition2;
    private String pendingQuery;

    // ─────────────────────────────────────────────────────────────
    private void setupAdapter() {
        // A new Picasso instance is built each time the adapter is set up and is passed into the
        // adapter.
        Picasso  picasso  = new Picasso.Builder(getActivity())
                .b(new com.squareup.picasso.D_2(getActivity()))
                .build();
        adapter = new PropertyListAdapter4(
                getChildFragmentManager(), getActivity(), getActivity(),
                listItems,
                new BuilderListener() {

                    @Override public void onPropertyClicked(View view, int position) {
                        // A position of -1 is treated as the first row. A position at or past the
                        // end, or a row holding any other type, is ignored.
                        if (position == -1) position = 0;
                        if (position >= listItems.size()) return;
                        if (!(listItems.get(position) instanceof PropertyItem)) return;

                        selectedPosition = position;
                        Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                        Bundle bundle = new Bundle();
                        PropertyItem item = (PropertyItem) listItems.get(position);
                        bundle.putSerializable("property", item);
                        bundle.putString("propertyId", item.getPropertyID());
                        bundle.putString("baseType", String.valueOf(item.getProductType()));
                        // The serial number is sent one-based: serial 0 goes out as 1.
                        intent.putExtra("isFromMainPropertyCard", item.getSerialNumber() + 1);
                        Visit visit = item.getVisit();
                        String ownerMessage = AppUtilities2.getInstance().getOwnerMessage(visit);
                        if (ownerMessage != null) {
                            intent.putExtra("ownerMessage", ownerMessage);
                        }
                        if (isFromMetroHighlight) {
                            intent.putExtra("fromMetroHighlight", true);
                        }
                        if (isFromMetroLastSearch) {
                            intent.putExtra("fromMetroLastSearch", true);
                        }
                        if (isFromMetroLastSearchHighlight) {
                            intent.putExtra("fromMetroLastSearchHighlight", true);
                        }
                        intent.putExtras(bundle);
                        // Load similar properties below this card unless they are already shown
                        if (listItems.size() > 0
                                && (position + 1) < listItems.size()
                                && !(listItems.get(position + 1) instanceof SimilarPropertiesItem)) {
                            triggerSimilarLoad(PropertyListFragment.this, item, position);
                        }
                        SharedElementPair pair = SharedElementPair.create(view.findViewById(2131366314),
                                getActivity().getString(R.string.shared_element_property_image));
                        androidx.core.app.d_2 opts = androidx.core.app.d_2.a(getActivity(), pair);
                        // Request code 2 is used for every detail-screen launch in this class: the
                        // list card, the premium, similar and recommendation carousels, and the
                        // requirement form.
                        startActivityForResult(intent, 2, opts.b());
                        // Raised right after each launch of the detail screen, on every path that
                        // uses request code 2 for it.
                        awaitingShortlistResult = true;
                        // The position is also sent split into tens. Position 23 goes out as "23",
                        // "2" and "3".
                        AppUtilities2.getInstance().trackPropertyEvent(
                                AppPreferences.AnalyticsEventType.PROPERTY_CLICK,
                                AppController.getInstance().getListingMode().name(),
                                item.getPropertyID(),
                                String.valueOf(position),
                                String.valueOf(position / 10),
                                String.valueOf(position % 10));
                    }

                    @Override public void onChatClicked(int position) {
                        if (getActivity() == null) return;
                        if (position >= listItems.size()) return;
                        if (!(listItems.get(position) instanceof PropertyItem)) return;

                        PropertyItem item = (PropertyItem) listItems.get(position);
                        if (AppController.getInstance().isLoggedIn) {
                            HashMap<String, String> chatMap = new HashMap<>();
                            chatMap.put("property_id",   item.getPropertyID());
                            chatMap.put("property_type", item.getPropertyType());
                            AppUtilities2.getInstance().sendGaEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_CONTACTED_PROP,
                                    GoogleAnalyticsEventAction.EA_CONTACTED_CHAT,
                                    chatMap);
                            // The context id joins the property id and the user id with an
                            // underscore. For example, property P1 and user 9 give "P1_9".
                            String url = "https://chat.homes.example/"
                                    + "?userId="      + AppPreferences.getUserId()
                                    + "&contextId="   + item.getPropertyID() + "_" + AppPreferences.getUserId()
                                    + "&isHybrid=true&hybridActionBar=false&shouldHideLoader=true"
                                    + "&nbfr=prop_card_chat";
                            HybridGenericActivity.start2(getActivity(), url);
                        } else {
                            Intent i = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                            i.putExtra("propertyItem", item);
                            startActivityForResult(i, 88);
                        }
                    }

                    @Override public void onContactOwnerClicked(int position) {
                        // Contact does nothing without network. It clears the shared refresh flag
                        // before the position is checked, so the flag is cleared even for a row
                        // that is then ignored.
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;
                        AppController.getInstance().shouldRefreshList = false;
                        if (position == -1) position = 0;
                        if (position >= listItems.size()) return;
                        if (!(listItems.get(position) instanceof PropertyItem)) return;

                        PropertyItem item = (PropertyItem) listItems.get(position);
                        setContactedFrom(PropertyListFragment.this, "list");
                        // The attempt event is sent only when AppController reports that this
                        // property id should be tracked.
                        if (AppController.getInstance().shouldTrackContact(item.getPropertyID())) {
                            AppUtilities2.getInstance().sendContactGaEvent(
                                    item,
                                    GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                                    GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED,
                                    "list");
                        }
                        // This is the same guard as in the card click. A similar-properties row is
                        // requested only when another row follows this card and that row is not
                        // already a SimilarPropertiesItem. So the last card never triggers one,
                        // and a card never gets two.
                        if (listItems.size() > 0
                                && (position + 1) < listItems.size()
                                && !(listItems.get(position + 1) instanceof SimilarPropertiesItem)) {
                            triggerSimilarLoad(PropertyListFragment.this, item, position);
                        }
                        // Recorded only after the position has passed the checks above, and before
                        // any permission prompt.
                        selectedPosition = position;

                        Map<String, String> params = new HashMap<>();
                        params.put("propertyId",  "" + item.getPropertyID());
                        params.put("userId",      "" + AppController.getInstance().userId);
                        params.put("source",      "PropertySearchPage");
                        // Only list type 202 is logged as "Buy". Every other list type, 201
                        // included, is logged as "Rent".
                        params.put("searchType",  AppController.getInstance().listType == 202 ? "Buy" : "Rent");

                        boolean hasPhone  = PackageManager.PERMISSION_GRANTED
                                == ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
                        // canSkipLog is true when the "ask_call_log_on_contact" preference is off
                        // (its default is false) or when READ_CALL_LOG is already granted. With
                        // the preference off, only READ_PHONE_STATE decides whether the contact
                        // goes ahead.
                        boolean canSkipLog = !AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                                || PackageManager.PERMISSION_GRANTED
                                == ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG);

                        if (hasPhone && canSkipLog) {
                            contactOwnerFromCarousel(PropertyListFragment.this, item);
                        } else {
                            String[] perms;
                            // READ_CALL_LOG joins the request only when the preference is on and
                            // that permission is still missing. Otherwise READ_PHONE_STATE is
                            // requested alone.
                            if (AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                                    && PackageManager.PERMISSION_GRANTED
                                    != ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG)) {
                                perms = new String[]{ Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG };
                            } else {
                                perms = new String[]{ Manifest.permission.READ_PHONE_STATE };
                            }
                            // Request code 1 is shared by every contact button in this class,
                            // carousels included. On this path the owner is not contacted; only
                            // the permission prompt and its analytics event happen.
                            requestPermissions(perms, 1);
                            AppUtilities2.getInstance().sendGaEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                    GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST,
                                    new HashMap<>());
                        }
                    }

                    @Override public void onGetAlertClicked() {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        // List types 202 and 201 refresh the listing from the current search data
                        // with false. Any other type opens the requirement form with request code
                        // 2 and logs a GA event named after the listing category.
                        if (AppController.getInstance().listType == 202 || AppController.getInstance().listType == 201) {
                            String searchText = AppUtilities2.buildSearchQuery(getSearchData(PropertyListFragment.this));
                            updateListing(PropertyListFragment.this, searchText, false);
                        } else {
                            NewResidentPostYourRequirementActivity.startWithSearchData(
                                    getActivity(), 2, getSearchData(PropertyListFragment.this));
                            AppUtilities2.getInstance().sendGaEvent(
                                    GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK,
                                    GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_
                                            + AppUtilities2.getListingCategory());
                        }
                    }

                    @Override public void onLoadMore() {
                        AppUtilities2.isNetworkConnected(AppController.getInstance());
                    }

                    @Override public void onNotesClicked(int position, boolean hasNotes,
                                            String propertyCode, String billId,
                                            String propertyName, PropertyItem.ProductType productType) {
                        if (getActivity() == null) return;
                        // Notes keep their own selected position, separate from selectedPosition,
                        // which is used by card clicks and contacts.
                        selectedPosition2 = position;

                        // Notes need a signed-in user. A signed-out user gets the sign-up screen
                        // with request code 33, and the sheet is not shown.
                        if (!AppController.getInstance().isLoggedIn) {
                            Intent i = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                            startActivityForResult(i, 33);
                            return;
                        }

                        if (hasNotes) {
                            AppUtilities2.getInstance().sendGaEvent(
                                    GoogleAnalyticsEventCategory.EC_PROPERTY_LIST_CARD,
                                    GoogleAnalyticsEventAction.EA_VIEW_NOTES_SHOWN);
                        } else {
                            AppUtilities2.getInstance().sendGaEvent(
                                    GoogleAnalyticsEventCategory.EC_PROPERTY_LIST_CARD,
                                    GoogleAnalyticsEventAction.EA_ADD_NOTES_SHOWN);
                        }

                        NoteEditorSheet sheet = NoteEditorSheet.Companion
                                .newInstance(propertyCode, billId, propertyName, hasNotes, productType, "");
                        sheet.setSaveListener(new NoteListener() {
                            @Override public void onNoteSaved(Note notes) {
                                // A null note leaves the card untouched. Otherwise the row at the
                                // position captured when the sheet opened is marked as having
                                // notes, and only that row is redrawn.
                                if (notes == null) return;
                                PropertyItem item = (PropertyItem) listItems.get(position);
                                item.setHasNotes(true);
                                listItems.set(position, item);
                                getAdapter(PropertyListFragment.this).notifyItemChanged(position);
                            }
                        });

                        // The sheet is shown on the activity's fragment manager, not on this
                        // fragment's child manager that the adapter receives.
                        if (getActivity() != null) {
                            sheet.show(getActivity().getSupportFragmentManager(), "note_editor");
                        }
                    }

                    @Override public void onScheduleVisitClicked(PropertyItem mItem) {
                        if (mItem == null) return;
                        AppUtilities2.getInstance().trackScheduleVisitClick();

                        Intent intent = new Intent();
                        intent.putExtra("fullUrl", "");
                        intent.putExtra("from_list_schedule", "source_detail_page");

                        // The user cannot cancel the dialog. It closes only when the launcher
                        // calls the pd::dismiss callback passed to it.
                        ProgressDialog pd = new ProgressDialog(getActivity());
                        pd.setMessage(getString(2131952421));
                        pd.setCancelable(false);
                        pd.show();

                        ScheduleVisitActivity.launch(
                                getActivity(), null, mItem, 7, intent, pd::dismiss
                        );
                    }

                    @Override public void onRequestPhotosClicked(PropertyItem item,
                                            TextView photoRequestTextView,
                                            TextView bannerView) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        // The tapped card's own text views are stored in fields, replacing those
                        // of any earlier card, so later code can reach the views of this card.
                        PropertyListFragment.this.photoRequestTextView = photoRequestTextView;
                        PropertyListFragment.this.bannerView           = bannerView;
                        PropertyItem.ProductType productType = item.getProductType();

                        AppUtilities2.getInstance().sendGaEvent(
                                GoogleAnalyticsEventCategory.EC_REQUEST_PHOTOS,
                                "list-page-request-photos-" + productType.toString());

                        onRequestContact(PropertyListFragment.this, item);
                    }

                    @Override public void onMetroHighlightClicked(String atHomeCallToAction) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        MetroHelper.logEvent(
                                GoogleAnalyticsEventCategory.EC_KEY_HIGHLIGHT,
                                GoogleAnalyticsEventAction.EA_METRO_KEY_HIGHLIGHT);

                        Uri parsedUri = Uri.parse(atHomeCallToAction);
                        // The metro station search runs as soon as the link asks for it, before
                        // the deep link is parsed. So it still happens when parsing returns null
                        // or the fragment is detached.
                        if ("true".equalsIgnoreCase(parsedUri.getQueryParameter("searchViaMetro"))) {
                            String searchParam = Uri.parse(atHomeCallToAction)
                                    .getQueryParameter("searchParam");
                            MetroHelper.searchMetroStation(searchParam);
                        }

                        PropertySearchData deepLinkData = DeeplinkHandler.getInstance()
                                .parseByType(atHomeCallToAction);
                        // Stops when the link yields no search data or the fragment is no longer
                        // added, because getActivity() is used below.
                        if (deepLinkData == null || !isAdded()) return;

                        Intent i = new Intent(getActivity(), PropertyListingActivity.class);
                        i.putExtra("property_search_data", deepLinkData);
                        i.putExtra("fromMetroHighlight", true);
                        i.putExtra("fromMetroLastSearch", true);
                        i.putExtra("fromMetroLastSearchHighlight", true);
                        // All three metro flags are set on this fragment as well as on the new
                        // screen. The current activity is then finished, so back does not lead to
                        // this list.
                        isFromMetroHighlight          = true;
                        isFromMetroLastSearch         = true;
                        isFromMetroLastSearchHighlight = true;
                        getActivity().startActivity(i);
                        getActivity().finish();
                    }

                    @Override public void onAdClicked(int adPosition,
                                            String adSpaceName, String adSpaceId,
                                            String adName,      String adId) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        // Integer division already drops the remainder, so floor leaves the value
                        // unchanged. Ad position 37 gives carousel "3" and slot "7".
                        String carouselPosition = String.valueOf((int) Math.floor(adPosition / 10));
                        String adInCarouselPos  = "" + adPosition % 10;

                        trackAdClick(String.valueOf(adPosition), carouselPosition, adInCarouselPos,
                                adSpaceName, adSpaceId, adName, adId);

                        AppUtilities2.getInstance().trackAdEvent(
                                AppPreferences.AnalyticsEventType.AD_CLICK,
                                AppController.getInstance().getListingMode().name(),
                                adId,
                                String.valueOf(adPosition),
                                carouselPosition,
                                adInCarouselPos,
                                adName,
                                new AdDetail(adId, adSpaceId, adSpaceName));
                    }

                    @Override public void onSearchLinkClicked(JSONObject property) {
                        if (getActivity() != null) {
                            Intent i = new Intent(getActivity(), PropertyListingActivity.class);
                            i.putExtra("property_search_data",
                                    AppUtilities2.toSearchDataFromJson(property));
                            MetroHelper.reset();
                            startActivity(i);
                        }
                    }

                    @Override public void onShortlistClicked(int position) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;
                        AppController.getInstance().shouldRefreshList = false;

                        // -1 maps to the first row. A row that is out of range or is not a
                        // property skips straight to the metro check at the end.
                        if (position == -1) position = 0;
                        if (position < listItems.size() && listItems.get(position) instanceof PropertyItem) {
                            PropertyItem item = (PropertyItem) listItems.get(position);

                            // Carousel load — only if the item was not already shortlisted
                            if (AppController.getInstance().isLoggedIn
                                    && !item.isShortListed()
                                    && listItems.size() > 0
                                    && (position + 1) < listItems.size()
                                    && !(listItems.get(position + 1) instanceof SimilarPropertiesItem)) {
                                triggerSimilarLoad(PropertyListFragment.this, item, position);
                            }

                            // The pending position is stored for signed-in and signed-out users
                            // alike, before any toggle.
                            setPendingPosition(PropertyListFragment.this, position);

                            // Click tracking fires only when the item is being marked, because it
                            // reads the state before the toggle.
                            if (!item.isShortListed()) {
                                trackItemClick(PropertyListFragment.this, item);
                            }

                            if (AppController.getInstance().isLoggedIn) {
                                PropertyItem target = (PropertyItem) listItems.get(position);
                                Map<String, String> props = new HashMap<>();
                                props.put("propertyId", "" + target.getPropertyID());
                                props.put("userId",     "" + AppController.getInstance().userId);
                                props.put("source",     "PropertySearchPage");

                                // The direction comes from the current state: a shortlisted item
                                // is unmarked, otherwise it is marked. The logged "shortList"
                                // value always matches the call made.
                                if (target.isShortListed()) {
                                    onShortlistAt(PropertyListFragment.this, position, "unmark");
                                    props.put("shortList", "unmark");
                                } else {
                                    props.put("shortList", "mark");
                                    onShortlistAt(PropertyListFragment.this, position, "mark");
                                }
                                props.put("searchType", AppController.getInstance().listType == 202 ? "Buy" : "Rent");
                                AppUtilities2.getInstance().logEvent("ShortListed", props);

                            } else {
                                AppUtilities2.getInstance().trackCtaAction("Shortlist_UserDetailPopup");
                                // Signed-out users get no toggle. The item state is updated with
                                // false instead, after a CTA event is logged.
                                updateItemState(PropertyListFragment.this, item, false);
                            }
                        }

                        // The metro shortlist event is logged whenever isLocked is true, even when
                        // the row was ignored above.
                        if (isLocked(PropertyListFragment.this)) {
                            MetroHelper.logEvent(
                                    GoogleAnalyticsEventCategory.EC_SHORTLIST,
                                    GoogleAnalyticsEventAction.EA_METRO_LIST_SHORTLIST_CLICK);
                        }
                    }

                    @Override public void onBuilderClicked(BuilderItem builderItem, Context mContext) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        AppController.getInstance().shouldRefreshList = false;
                        String city = getSearchData(PropertyListFragment.this).getSelectedCity().name.toLowerCase();

                        // City names are compared in lower case. Any city not listed falls back to
                        // the all-India projects page. Every branch sets the shared URL on
                        // AppController before opening new projects with 0.
                        switch (city) {
                            case "bangalore":
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-bangalore/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                            case "hyderabad":
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-hyderabad/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                            case "mumbai":
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-mumbai/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                            case "pune":
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-pune/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                            case "chennai":
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-chennai/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                            default:
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-india/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                        }
                    }

                    @Override public void onPriceFilterApplied() {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        AppController.authToken = getLastSearchText(PropertyListFragment.this);
                        setInitialized(PropertyListFragment.this, false);

                        String searchUrl      = getSearchUrl(PropertyListFragment.this);
                        int    offset;
                        String priceParamKey;
                        if (AppController.getInstance().listType == 202) {
                            offset = 6;
                            priceParamKey = "&price=";
                        } else {
                            offset = 5;
                            priceParamKey = "&rent=";
                        }
                        // paramStart points at the '=' of the price/rent parameter
                        int paramStart = searchUrl.indexOf(priceParamKey) + offset;
                        int paramEnd   = paramStart;
                        // Scans from the '=' up to the next '&' or the end of the URL. paramEnd is
                        // exclusive, so a price or rent parameter at the very end of the URL is
                        // replaced through its last character.
                        while (paramEnd < searchUrl.length()
                                && searchUrl.charAt(paramEnd) != '&') {
                            paramEnd++;
                        }

                        // Step past the '=' only after the scan, so the loop starts on a character
                        // that is never '&'. Example: "...&rent=0,50000&type=x" with last search
                        // text "10000,30000" becomes "...&rent=10000,30000&type=x". Only the value
                        // between '=' and the next '&' is swapped.
                        paramStart++;
                        setSearchUrl(PropertyListFragment.this, searchUrl.substring(0, paramStart)
                                + getLastSearchText(PropertyListFragment.this)
                                + searchUrl.substring(paramEnd));

                        // The details reload runs only after the search URL has been rewritten
                        // above.
                        getDetailViewModel(PropertyListFragment.this).loadPropertyDetails();
                        if (getPhotoRequestHelper(PropertyListFragment.this) != null) {
                            getPhotoRequestHelper(PropertyListFragment.this)
                                    .onQueryChanged(getLastSearchText(PropertyListFragment.this));
                        }
                    }

                    @Override public void onPostRequirementClicked() {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;
                        String searchText = AppUtilities2.buildSearchQuery(getSearchData(PropertyListFragment.this));
                        // Same query builder as the alert button, but updateListing receives true
                        // here.
                        updateListing(PropertyListFragment.this, searchText, true);
                    }

                    @Override public void onRentAgreementClicked() {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;
                        AppUtilities2.openRentalAgreement(
                                getActivity(),
                                "list-" + AppPreferences.getSelectedCity().getName().toLowerCase(),
                                "LIST-CARD-RENT");
                    }

                }, picasso, searchData);

        // Adapter options and listeners are all set before the adapter is attached, so no row is
        // bound without them.
        adapter.showSponsored = AppPreferences.getBoolean2("sponsored_property", false);
        adapter.setAppendMode(appendMode);
        adapter.showLoader = false;
        adapter.setServiceClickListener(new OnServiceClickListener() {
            @Override public void onServiceClicked(DynamicAdServiceViewData item, int position) {
                AppUtilities2.getInstance().sendGaEvent(item.getGaCategory(), item.getGaName());
                // Same split as for ads: service position 14 gives carousel "1" and index "4".
                String carouselPosition = String.valueOf((int) Math.floor(position / 10));
                String indexWithinCarousel = String.valueOf(position % 10);

                trackAdClick(String.valueOf(position), carouselPosition, indexWithinCarousel,
                        item.getAdSpaceName(), item.getAdId(), item.getAdName(), item.getAdId());

                AdDetail adDetail = new AdDetail(item.getAdId(), item.getAdSpaceId(), item.getAdSpaceName());

                AppUtilities2.getInstance().trackAdEvent(
                        AppPreferences.AnalyticsEventType.AD_CLICK,
                        AppController.getInstance().getListingMode().name(),
                        item.getAdId(),
                        String.valueOf(position),
                        carouselPosition,
                        indexWithinCarousel,
                        item.getAdName(),
                        adDetail
                );

                if(getActivity()!=null) {
                    String fUrl = AppUtilities2.getInstance().addQueryParameter(item.getRedirectionUrl(),
                            "hybridActionBar", "false");
                    HybridGenericActivity.start2(getActivity(), fUrl);
                }
            }
        });

        adapter.setStringListener(new StringListener2() {
            @Override
            public void onStringSelected(String value) {
                invokeShowBottomSheet(PropertyListFragment.this, value);
            }
        });
        adapter.setPremiumCarouselListener(new PropertyItemListener() {
            @Override public void onPropertyOpened(View view, PropertyItem p) {
                AppController.getInstance().shouldRefreshList=false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_premium_open_"+p.getProductTypeInStringForGa().toLowerCase());
                Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("property",p);
                if(isFromMetroHighlight) {
                    intent.putExtra("fromMetroHighlight",true);
                }
                if(isFromMetroLastSearchHighlight) {
                    intent.putExtra("fromMetroLastSearchHighlight",true);
                }
                if(isFromMetroLastSearch) {
                    intent.putExtra("fromMetroLastSearch",true);
                }
                intent.putExtras(mBundle);
                // Only the premium carousel adds fromMetroSearch when isLocked is true. The
                // similar and recommendation carousels do not.
                if(isLocked(PropertyListFragment.this)) {
                    intent.putExtra("fromMetroSearch",true);
                }
                SharedElementPair p2 = SharedElementPair.create(view.findViewById(R.id.nb_property_image),getActivity().getString(R.string.shared_element_property_image));
                androidx.core.app.d_2 opts = androidx.core.app.d_2.a(getActivity(),p2);
                // Shares request code 2 with the list card, so the result comes back the same way
                // whichever card opened the details.
                startActivityForResult(intent, 2, opts.b());
                awaitingShortlistResult = true;
            }

            @Override
            public void onShortlistClicked(PropertyItem item) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList = false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_premium_shortlist_"+item.getProductTypeInStringForGa().toLowerCase());
                // As in the list, click tracking happens only when the item is being marked.
                if (!item.isShortListed())
                    trackItemClick(PropertyListFragment.this, item);

                if (AppController.getInstance().isLoggedIn) {
                    Map<String, String> propertyShortListMap = new HashMap<>();
                    propertyShortListMap.put("propertyId", "" + item.getPropertyID());
                    propertyShortListMap.put("userId", "" + AppController.getInstance().userId);
                    propertyShortListMap.put("source", "PropertySearchPage");

                    // The toggle direction is read from the item before the call. The logged value
                    // matches the direction taken.
                    if (item.isShortListed()) {
                        onShortlistToggled(PropertyListFragment.this, item, "unmark");
                        propertyShortListMap.put("shortList", "unmark");
                    } else {
                        propertyShortListMap.put("shortList", "mark");
                        onShortlistToggled(PropertyListFragment.this, item, "mark");
                    }
                    propertyShortListMap.put("searchType", (AppController.getInstance().listType == 202 ? "Buy" : "Rent"));
                    AppUtilities2.getInstance().logEvent("ShortListed", propertyShortListMap);
                } else {
                    AppUtilities2.getInstance().trackCtaAction("Shortlist_UserDetailPopup");
                    updateItemState(PropertyListFragment.this, item, false);
                }
            }

            @Override
            public void onContactClicked(PropertyItem p) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList=false;
                setContactedFrom(PropertyListFragment.this, "list_carousel_premium");
                if (AppController.getInstance().shouldTrackContact(p.getPropertyID())) {
                    AppUtilities2.getInstance().sendContactGaEvent(
                            p,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "list_carousel_premium");
                }
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_premium_contact_"+p.getProductTypeInStringForGa().toLowerCase());
                Map<String, String> requestDetails = new HashMap<>();
                requestDetails.put("propertyId", "" + p.getPropertyID());
                requestDetails.put("userId", "" + AppController.getInstance().userId);
                requestDetails.put("source", "PropertySearchPage");
                requestDetails.put("searchType", (AppController.getInstance().listType == 202 ? "Buy" : "Rent"));
                // Same rule as the list contact: READ_PHONE_STATE is always needed, and
                // READ_CALL_LOG only while the "ask_call_log_on_contact" preference is on.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED && (!AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                        || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CALL_LOG)
                        == PackageManager.PERMISSION_GRANTED)) {
                    contactOwnerFromCarousel(PropertyListFragment.this, p);
                } else {
                    String[] permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE};
                    if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) &&
                            ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.READ_CALL_LOG)
                                    != PackageManager.PERMISSION_GRANTED) {
                        permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                    }
                    //requesting permission if not already granted for PHONE_STATE
                    requestPermissions(permissionsField, 1);
                    AppUtilities2.getInstance()
                            .sendGaEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                    GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<String, String>());
                }
                // Logged whenever isLocked is true, whether the owner was contacted or a
                // permission prompt was shown.
                if (isLocked(PropertyListFragment.this)) {
                    MetroHelper.logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_METRO_LIST_CONTACT_OWNER_CLICK);

                }
            }

            @Override
            public void onBuilderOpened(SocietyItem societyItem) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList=false;
                // The event label takes the product type of the first entry in propertyItems. With
                // no properties the event is skipped, but the page still opens.
                if(propertyItems!=null&&!propertyItems.isEmpty())
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_builder_open_"+propertyItems.get(0).getProductTypeInStringForGa().toLowerCase());
                // Nothing opens when the building page URL is empty. The relative URL is joined to
                // ApiUrls.baseUrl, and Uri.Builder appends the two hybrid parameters with
                // encoding.
                if(!TextUtils.isEmpty(societyItem.getBuildingPageUrl()) ) {
                    String fUrl = ApiUrls.baseUrl+ societyItem.getBuildingPageUrl();
                    Uri u =  Uri.parse(fUrl);
                    Uri.Builder builder = u.buildUpon();
                    builder.appendQueryParameter("hybridActionBar", "false");
                    builder.appendQueryParameter("isHybrid", "true");
                    fUrl = builder.build().toString();
                    if(getActivity()!=null) {
                        HybridGenericActivity.start2(getActivity(),fUrl);
                    }
                }
            }

            @Override
            public void onSocietyOpened(SocietyItem societyItem) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList=false;
                if(propertyItems!=null&&!propertyItems.isEmpty())
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_society_open_"+propertyItems.get(0).getProductTypeInStringForGa().toLowerCase());
                Intent intent = new Intent(getActivity(), PropertyListingActivity.class);
                // The society opens as a new search built from the society item, not as a detail
                // page.
                intent.putExtra("property_search_data", AppUtilities2.toSearchDataFromSociety(societyItem));

                startActivity(intent);
            }
        });
        adapter.setSimilarCarouselListener(new PropertyActionListener() {
            @Override public void onPropertyOpened(View view, PropertyItem p) {

                AppController.getInstance().shouldRefreshList=false;
                // Unlike the premium carousel, this path never adds fromMetroSearch.
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_similar_open_"+p.getProductTypeInStringForGa().toLowerCase());
                Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("property",p);
                if(isFromMetroHighlight) {
                    intent.putExtra("fromMetroHighlight",true);
                }
                if(isFromMetroLastSearchHighlight) {
                    intent.putExtra("fromMetroLastSearchHighlight",true);
                }
                if(isFromMetroLastSearch) {
                    intent.putExtra("fromMetroLastSearch",true);
                }
                intent.putExtras(mBundle);
                SharedElementPair p2 = SharedElementPair.create(view.findViewById(R.id.nb_property_image),getActivity().getString(R.string.shared_element_property_image));
                androidx.core.app.d_2 opts=androidx.core.app.d_2.a(getActivity(),p2);
                startActivityForResult(intent, 2,opts.b());
                awaitingShortlistResult=true;
            }

            @Override
            public void onShortlistClicked(PropertyItem item) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList=false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_similar_shortlist_"+item.getProductTypeInStringForGa().toLowerCase());
                // Click tracking happens only when marking, as in the other shortlist handlers.
                if (!item.isShortListed())
                    trackItemClick(PropertyListFragment.this, item);

                if (AppController.getInstance().isLoggedIn) {
                    Map<String, String> propertyShortListMap = new HashMap<>();
                    propertyShortListMap.put("propertyId", "" + item.getPropertyID());
                    propertyShortListMap.put("userId", "" + AppController.getInstance().userId);
                    propertyShortListMap.put("source", "PropertySearchPage");

                    if (item.isShortListed()) {
                        onShortlistToggled(PropertyListFragment.this, item, "unmark");
                        propertyShortListMap.put("shortList", "unmark");
                    } else {
                        propertyShortListMap.put("shortList", "mark");
                        onShortlistToggled(PropertyListFragment.this, item, "mark");
                    }
                    propertyShortListMap.put("searchType", (AppController.getInstance().listType == 202 ? "Buy" : "Rent"));
                    AppUtilities2.getInstance().logEvent("ShortListed", propertyShortListMap);
                } else {
                    AppUtilities2.getInstance().trackCtaAction("Shortlist_UserDetailPopup");
                    updateItemState(PropertyListFragment.this, item, false);
                }
            }

            @Override
            public void onContactClicked(PropertyItem p) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList=false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_similar_contact_"+p.getProductTypeInStringForGa().toLowerCase());
                setContactedFrom(PropertyListFragment.this, "list_carousel_similar");
                if (AppController.getInstance().shouldTrackContact(p.getPropertyID())) {
                    AppUtilities2.getInstance().sendContactGaEvent(
                            p,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "list_carousel_similar");
                }
                Map<String, String> requestDetails = new HashMap<>();
                requestDetails.put("propertyId", "" + p.getPropertyID());
                requestDetails.put("userId", "" + AppController.getInstance().userId);
                requestDetails.put("source", "PropertySearchPage");
                requestDetails.put("searchType", (AppController.getInstance().listType == 202 ? "Buy" : "Rent"));
                // Same permission rule as the other contact paths, with the same shared request
                // code 1.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED && (!AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                        || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CALL_LOG)
                        == PackageManager.PERMISSION_GRANTED)) {
                    contactOwnerFromCarousel(PropertyListFragment.this, p);
                } else {
                    String[] permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE};
                    if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) &&
                            ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.READ_CALL_LOG)
                                    != PackageManager.PERMISSION_GRANTED) {
                        permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                    }
                    //requesting permission if not already granted for PHONE_STATE
                    requestPermissions(permissionsField, 1);
                    AppUtilities2.getInstance()
                            .sendGaEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                    GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<String, String>());
                }
            }
        });

        adapter.setHighRentListener(new HighRentItemListener() {
            @Override public void onPropertyOpened(View view, HighRentPropertyItem h) {
                AppController.getInstance().shouldRefreshList=false;
                if (h != null) {
                    onHighRentItemClick(PropertyListFragment.this, h, "Open_Details", view);
                }
            }

            @Override
            public void onContactClicked(HighRentPropertyItem p, boolean isRent) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList = false;
                // High-rent contact checks READ_PHONE_STATE only and ignores the call log
                // preference. With the permission granted, a null item does nothing.
                if (ContextCompat
                        .checkSelfPermission(
                                getActivity(), Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //requesting permission if not already granted
                    requestPermissions(
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            1
                    );
                } else if (p != null) {
                    onHighRentItemClick(PropertyListFragment.this, p, "Contact_Owner", null);
                }
            }

            @Override
            public void onShortlistClicked(HighRentPropertyItem p) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList = false;
                // A null item skips both the GA event and the shortlist action.
                if (p != null) {
                    AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_HIGH_RENT_CAROUSEL,
                            GoogleAnalyticsEventAction.EA_SHORTLISTED_HIGH_RENT_PROPERTY);
                    onHighRentItemClick(PropertyListFragment.this, p, "Shortlist", null);

                }
            }
        });

        adapter.setRecommendationListener(new RecPropertyListener() {
            @Override public void onShortlistClicked(RecPropertyItem r) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList = false;
                if (r != null) {
                    onRecPropertyClick(PropertyListFragment.this, r, "Shortlist");
                }
            }

            @Override
            public void onContactClicked(RecPropertyItem r, boolean isRent) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                // contactedFrom is set and the attempt event is sent before the permission check,
                // so both happen even when the contact then waits on a prompt.
                setContactedFrom(PropertyListFragment.this, "list_carousel_reco");
                if(AppController.getInstance().shouldTrackContact(r.getId())) {
                    AppUtilities2.getInstance().sendRecContactGaEvent(
                        r,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED,"list_carousel_reco");
                }
                AppController.getInstance().shouldRefreshList = false;
                setRefreshing(PropertyListFragment.this, isRent);

                Map<String, String> scrollState = new HashMap<>();
                scrollState.put("propertyId", "" + r.getId());
                scrollState.put("userId", "" + AppController.getInstance().userId);
                scrollState.put("source", "PropertySearchPage");
                scrollState.put("searchType", (AppController.getInstance().listType == 202 ? "Buy" : "Rent"));
                // ContactOwner is logged before the permission check, so it is recorded even when
                // only a permission prompt follows.
                AppUtilities2.getInstance().logEvent("ContactOwner", scrollState);
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED && (!AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                        || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CALL_LOG)
                        == PackageManager.PERMISSION_GRANTED)) {
                    onRecPropertyClick(PropertyListFragment.this, r, "Contact_Owner");
                } else {
                    String[] permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE};
                    if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) &&
                            ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.READ_CALL_LOG)
                                    != PackageManager.PERMISSION_GRANTED) {
                        permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                    }
                    //requesting permission if not already granted for PHONE_STATE
                    requestPermissions(permissionsField, 1);
                    AppUtilities2.getInstance()
                            .sendGaEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                    GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<String, String>());
                }
            }

            @Override
            public void onPropertyOpened(View view, RecPropertyItem r) {
                AppController.getInstance().shouldRefreshList = false;
                Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("propertyId",  r.getId());
                bundle.putString("baseType",    r.getPropertyType());
                if (isFromMetroHighlight)           intent.putExtra("fromMetroHighlight",          true);
                if (isFromMetroLastSearchHighlight) intent.putExtra("fromMetroLastSearchHighlight", true);
                if (isFromMetroLastSearch)          intent.putExtra("fromMetroLastSearch",          true);
                bundle.putBoolean("isCarouselProperty", true);
                intent.putExtras(bundle);
                SharedElementPair sharedElementPair =
                        SharedElementPair.create(
                                view.findViewById(R.id.nb_property_image),
                                getActivity().getString(R.string.shared_element_property_image));
                androidx.core.app.d_2 activityOptionsCompat =
                        androidx.core.app.d_2.a(getActivity(), sharedElementPair);
                startActivityForResult(intent,
                        2,
                        activityOptionsCompat.b());
                awaitingShortlistResult = true;
            }
        });


        // Attached last, after every listener is in place.
        recyclerView.setAdapter(adapter);

    }

}

/*
 * Shows commercial property search results as pins on a Google map with a swipeable card pager
 * under it. After the host activity supplies the search data, the fragment either opens the
 * locality sheet or goes straight to initMap. When the map is ready, buildSearchUrl and
 * fetchPropertyList run, and the response refills properties. A traffic route fetch, a locality
 * polygon fetch or a direct call then ends in updateMapContent, which draws markers, the route or
 * circle, and any metro stations. The properties list, the markers list and the pager pages share
 * indices. Shortlisting goes through toggleShortlist and postShortlistUpdate, with a login screen
 * first for users who are not logged in.
 */
package com.selrezo.app.fragments;


import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.contacts.LocalDatabase;

import callbacks2.PropertyStateListener;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.CommercialPropertyListingActivity;
import com.selrezo.app.activities.LocalitySelectionSheet;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.NewListingActivity;
import com.selrezo.app.adapters.PropertyPagerAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.metro.MetroDrawingObject;
import com.selrezo.app.models.metro.station.MetroStation;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LocalityClearer;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/*
  this class is responsible for fetching the list of nearby properties from the api call. It then
  adds those to the map and makes the viewpager from the propertyitems list. ShortListing is
  taken care from here.
*/

public class MapResultsFragment extends MetroSearchFragment implements View.OnClickListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnCameraMoveListener {

	/**
	 * Tag passed to CrashLogger for this fragment's log lines.
	 */
	public static final String TAG = "D";
	/**
	 * Opaque ARGB colour used as the stroke of both the 1000 m search circle and the route
	 * polygon.
	 */
	public static int circleColor = Color.argb(255, 253, 55, 83);
	/**
	 * Set by the loadMetroDrawing callback. It stays null until then, and showMetroDrawing draws
	 * nothing while it is null.
	 */
	private MetroDrawingObject metroDrawingObject;
	ViewPager viewPager;
	MapView mapView;

	FloatingActionButton locationFab;
	private GoogleMap googleMap;
	/**
	 * Rebuilt from each successful search response. Index i is the pager page i and normally the
	 * pin markers.get(i).
	 */
	private ArrayList<PropertyItem> properties;
	/**
	 * Filled by addPropertyMarkers in property order, so page changes and marker taps can
	 * translate between a pin and a property by index.
	 */
	private ArrayList<Marker> markers;
	ProgressDialog progressDialog;
	PropertyPagerAdapter pagerAdapter;
	/**
	 * Built by buildSearchUrl when the map is ready. getUrl appends the map flags to it, and the
	 * 501 fallback replaces or extends it.
	 */
	private String searchUrl;
	private LinearLayout filterLayout;
	private LinearLayout multiLocalityLayout;
	private TextView localityTextView;
	private PropertySearchData searchData;
	/**
	 * True after the circle point search has started, or when no place id was found.
	 * updateMapContent then draws a circle instead of a route, and a second 501 is not retried.
	 */
	boolean fallbackSearch = false;
	/**
	 * selectedIndex is the page whose marker currently shows the expanded pin. currentIndex is the
	 * last page reported to the listener, and every shortlist action acts on it.
	 */
	int selectedIndex = 0;
	int currentIndex = 0;
	/**
	 * Zoom last seen in onCameraMove. It stays -1 until the camera first moves, and clampZoom then
	 * yields 16.
	 */
	private float zoomLevel = -1;
	/**
	 * updateSearchData sets this and onMapReady clears it. onHiddenChanged only reloads while it
	 * is true.
	 */
	private boolean refreshNeeded = true;
	private int totalCount = 0;

	/**
	 * Serialized station data taken from the arguments or from refreshData. It is empty for
	 * non-metro searches.
	 */
	private String stationData = "";
	private boolean isMetroSearch = false;

	// Route groups loaded for the metro search, drawn after the station markers
	private List<List<PolylineOptions>> routeGroups = new ArrayList<>();


	/**
	 * Query part built by buildSearchUrl for non-metro searches. The 501 fallback reuses it to
	 * build the point search URL.
	 */
	public String locationQuery = "";

	private String lastSearchText = "";

	/**
	 * Needs getView, so it runs from onActivityCreated, after onCreateView. properties must
	 * already exist because it is passed to the adapter.
	 */
	private void initViews() {
		locationFab = getView().findViewById(R.id.btn_location);
		viewPager = getView().findViewById(R.id.viewPager);
		viewPager.setSaveEnabled(false);
		pagerAdapter = new PropertyPagerAdapter(getChildFragmentManager(), fromMetroHighlight, fromMetroLastSearch, properties, new PropertyStateListener() {
			@Override
			public void onShortlistStateChanged(boolean isShortlisted) {
				// When there are no results and the index is 0, there is nothing to update.
				if (properties.size()==0 && currentIndex==0){
					return;
				}
				// Sets the flag, then swaps the pin to the saved icon or back to the expanded
				// icon. Any marker or resource failure is printed, and the pager is still
				// refreshed afterwards.
				properties.get(currentIndex).setShortListed(isShortlisted);
				try {
					Marker m = markers.get(currentIndex);
					int drawableIcon = isShortlisted ? R.drawable.mappin_saved_with_shadow : getMarkerIcon(MarkerIconType.EXPANDED, properties.get(currentIndex));
					m.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
							drawableIcon)));
					m.setAnchor(0.5f, 1);
					if (googleMap!=null){
						// clampZoom keeps the zoom at 16 or closer.
						googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), clampZoom()));
					}
				} catch (Exception e){
					e.printStackTrace();
				}
				pagerAdapter.notifyDataSetChanged();

			}

			@Override
			public void onShortlistClicked(boolean isShortlisted) {
				// Logged-in users toggle at once. Others go to login, and onActivityResult with
				// request code 5 toggles after a successful login.
				if (AppPreferences.isLoggedIn()) {
					toggleShortlist();
					if (isMetroSearch) {
						MetroHelper.logAnalyticsEvent(
								GoogleAnalyticsEventCategory.EC_SHORTLIST,
								GoogleAnalyticsEventAction.EA_METRO_MAP_SHORTLIST_CLICK
						);
					}
				} else {
					AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
					startShortlistLogin();
				}

			}

			@Override
			public void onPropertyClicked(PropertyItem item) {
				if (isMetroSearch) {
					MetroHelper.logAnalyticsEvent(
							GoogleAnalyticsEventCategory.NEW_MAP_VIEW,
							GoogleAnalyticsEventAction.EA_METRO_PROPERTY_CARD_CLICK
					);
				}
			}
		});
		viewPager.setAdapter(pagerAdapter);
		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		
		// Add padding and page margin to show next card peek

		viewPager.setPadding(AppUtilities2.getInstance().dpToPx(25), 0, AppUtilities2.getInstance().dpToPx(50), 0);
		viewPager.setClipToPadding(false);
		viewPager.setPageMargin(AppUtilities2.getInstance().dpToPx(20));
		localityTextView = getView().findViewById(R.id.txt_locality);
		filterLayout = getView().findViewById(R.id.layoutSearchBar);
		multiLocalityLayout = getView().findViewById(R.id.metro_head_layout_bg);
		// Hidden here. initMap and updateMapContent decide visibility later from the search type.
		multiLocalityLayout.setVisibility(View.GONE);

	}

	/**
	 * Must follow initViews, which assigns viewPager and locationFab.
	 */
	private void setupPagerListeners() {
		viewPager.addOnPageChangeListener(pageChangeListener);
		locationFab.setOnClickListener(this);
	}

	/**
	 * The pager calls this on a swipe. updateMapContent and onMarkerClick also call it directly,
	 * so a swipe and a marker tap go through the same highlighting.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			// Recorded before the bounds check, so shortlist actions follow the page even when it
			// has no marker.
			currentIndex = position;
			// Guards positions with no matching marker.
			if (position < 0 || position >= markers.size()) {
				return;
			}
			// The new page's marker gets the expanded bitmap pin anchored at its bottom centre,
			// replacing any price marker.
			final Marker marker = markers.get(position);
			try {
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
						getMarkerIcon(MarkerIconType.EXPANDED, properties.get(position)))));
				marker.setAnchor(0.5f, 1);

				if (googleMap!=null){
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), clampZoom()));
				}
				// Restores the previously highlighted marker. Indices 0 to 25 get their price icon
				// back, matching addPropertyMarkers. In the other branch the index is above 25, so
				// the dot pin is used. Example: moving from page 3 to page 30 gives marker 3 its
				// price icon again; moving on to page 31 turns marker 30 into a dot.
				if (selectedIndex != position) {

					if (selectedIndex <= 25 && properties != null) {
						BitmapDescriptor bmpd = AppUtilities.INSTANCE.createPriceIcon(properties.get(selectedIndex),false);
						if (bmpd != null) {
							// If createPriceIcon returns null, the old marker keeps the expanded
							// pin.
							markers.get(selectedIndex).setIcon(bmpd);
						}
					} else {
						BitmapDescriptor p = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
								getMarkerIcon(selectedIndex < 8 ? MarkerIconType.COLLAPSED : MarkerIconType.DOT, properties.get(selectedIndex))));
						markers.get(selectedIndex).setIcon(p);
						markers.get(selectedIndex).setAnchor(0.5f, 1);
					}

					// Updated only after the restore, so the next selection knows which marker to
					// reset.
					selectedIndex = position;
				}

			} catch (Exception e) {
				// A failure, for example with no activity after detach, is printed and
				// selectedIndex keeps its old value.
				e.printStackTrace();
			}

		}

		@Override
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(final int state) {

		}
	};

	/**
	 * Chooses mark or unmark from the current property's flag and starts the server update. It
	 * also logs a Localytics event with the property id, user, source, action and product type.
	 * The flag itself changes only when postShortlistUpdate gets a success reply.
	 */
	private void toggleShortlist() {
		try {
			Map<String, String> map = new HashMap<>();
			map.put("propertyId", properties.get(currentIndex).getPropertyID() + "");
			map.put("userId", AppPreferences.getUserId());
			map.put("source", "PropertiesAvailableInMap");

			if (properties.get(currentIndex).isShortListed()) {
				postShortlistUpdate(currentIndex, "unmark");
				map.put("shortList", "unmark");

			} else {
				map.put("shortList", "mark");
				postShortlistUpdate(currentIndex, "mark");
			}
			// The shortlist request has already started by this point, so a failure here only
			// loses the analytics event.
			map.put("searchType", properties.get(currentIndex).getProductType().name());

			AppUtilities2.getInstance().sendLocalyticsEvent("ShortListed", map);

		} catch (Exception e) {
			CrashLogger.logException(e);
		}
	}

	/**
	 * Zoom never goes below 16. For example, 14 gives 16, 17.5 stays 17.5, and the initial -1
	 * gives 16.
	 */
	private float clampZoom() {
		return zoomLevel > 16 ? zoomLevel : 16;
	}

	private void startShortlistLogin() {
		if (AppPreferences.isSignupV2()) {
			Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
			// Request code 5 is the value onActivityResult checks before retrying the shortlist.
			intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.SHORT_LIST_PROPERTY);
			startActivityForResult(intent, 5);

		} else {
			AppUtilities2.getInstance().openOwnerSignup(getActivity());
		}
	}


	/**
	 * Requires googleMap, which is why updateMapContent calls this only when there are results.
	 * The old map markers must already be cleared by googleMap.clear.
	 */
	void addPropertyMarkers() {

		markers.clear();


		for (int i = 0; i < properties.size(); i++) {
			MarkerOptions markerBuilder = new MarkerOptions();

			MarkerIconType iconType = MarkerIconType.EXPANDED;
			// Icon type for bitmap pins: index 0 is EXPANDED, 5 is COLLAPSED and 12 is DOT.
			iconType = i == 0 ? MarkerIconType.EXPANDED : i > 0 && i < 8 ? MarkerIconType.COLLAPSED : MarkerIconType.DOT;

			try {
				if (getActivity() != null && properties != null) {

					// Only the first 26 properties (indices 0 to 25) get price markers; the rest,
					// and those without a price marker, get bitmap pins at the property's position. Change this together with the
					// check in the page listener.
					MarkerOptions bmpd = null;
					// Price marker options come with their own position. A null result falls back
					// to a bitmap pin at the property's latitude and longitude.
					if (i <= 25) {
						bmpd = AppUtilities.INSTANCE.createPriceMarker(properties.get(i),false);
					}
					if (bmpd != null) {
						markers.add(googleMap.addMarker(bmpd));
					} else {
						markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
								getMarkerIcon(iconType, properties.get(i)))));
						markerBuilder.position(new LatLng(properties.get(i).getLatitude(), properties.get(i).getLongitude()));
						markers.add(googleMap.addMarker(markerBuilder));
					}


				} else {
					CrashLogger.logDebug(TAG, "Could not add markers to map.");
				}
			} catch (Exception e) {
				// A failure for one property is logged and the loop moves on to the next.
				CrashLogger.logException(e);
			}
		}

	}


	/**
	 * Clears the map, shows the progress dialog, records metro recent searches, then posts the
	 * search. A 200 reply replaces properties and picks a route source. Any other status either
	 * retries once as a point search on 501 or shows an error.
	 */
	void fetchPropertyList() {

		if (googleMap != null) {
			googleMap.clear();
		}


		if (progressDialog != null) {
			progressDialog.show();
		}

		// Runs before the request, so the stored search URL does not yet carry the flags getUrl
		// appends.
		saveLocalitiesToDb();
		new ApiRequestHandler() {

			@Override
			public String getUrl() {
				CrashLogger.logDebug("devtrace", "getURL url " + searchUrl);
				// Appends the map flag and the metro flag to the searchUrl field and returns the
				// result.
				searchUrl += "&showMap=true&isMetro=" + isMetroSearch;
				return "" + searchUrl;
			}

			@Override
			public void onJsonResponse(JSONObject response) {
				int statusCode;

				// Response statuscode encapsulation begins here

				if (TextUtils.isEmpty(response.optString("version"))) {
					statusCode = response.optInt("status");
				} else {
					statusCode = response.optInt("status_code");
					if (!TextUtils.isEmpty(response.optString("message"))) {
						AppUtilities2.getInstance().showToast(response.optString("message"), getActivity(), 112);
					}
				}

				// Response statuscode encapsulation ends here

				if (statusCode == 200) {

					String placeid = "";
					// fetch json object
					final JSONObject data = response.optJSONObject("otherParams");
					if (data != null) {

						// Versioned replies toast the server message. Others toast the count, for
						// example "Found 12 matching properties !".
						totalCount = data.optInt("total_count");
						if (!TextUtils.isEmpty(response.optString("version"))) {
							AppUtilities2.getInstance().showToast(response.optString("message"), getActivity(), 112);
						} else {
							AppUtilities2.getInstance().showToast("Found " + totalCount + " matching properties !", getActivity(), 112);
						}

						// The place id from the reply takes priority, then the one in searchData.
						// It stays empty if neither has one.
						if (!TextUtils.isEmpty(data.optString("placeId"))) {
							placeid = data.optString("placeId");
						} else if (!TextUtils.isEmpty(searchData.getPlaceId())) {
							placeid = searchData.getPlaceId();
						}
					}

					// fetch array of property objects from the json body
					final JSONArray data2 = response.optJSONArray("data");
					if (data2 != null) {
						// Cleared only when the reply has a data array. Without one, properties
						// keeps its earlier contents.
						properties.clear();
						for (int i = 0; i < data2.length(); i++) {
							final JSONObject propertyObj = data2.optJSONObject(i);
							if (propertyObj != null) {
								PropertyItem propertyItem = AppUtilities2.parsePropertyItem(propertyObj);
								if (propertyItem != null) {
									properties.add(propertyItem);
								} else {
									CrashLogger.logDebug(TAG, "data object is null while packing");
								}
							} else {
								CrashLogger.logDebug(TAG, "data object is null in the loop");
							}
						}
					} else {
						CrashLogger.logDebug(TAG, "data object is null");
					}

					// Establishment searches fetch the traffic route. Searches with a place id
					// fetch the locality polygon, with fallbackSearch false. With neither,
					// updateMapContent runs at once and draws the circle.
					if (searchData.getTravelApiSuccess()) {
						fetchTrafficRoute(placeid);
					} else if (!TextUtils.isEmpty(placeid)) {
						fallbackSearch = false;
						fetchTravelRoute(placeid);
					} else {
						fallbackSearch = true;
						updateMapContent();
					}

				} else {

					CrashLogger.logDebug(TAG, "response was not 200");


					// A 501 switches to a point search around the locality, once per search: a
					// 501 to that point search is shown as a failure. Only listing type
					// codes 205 and 206 swap the base URL; any other code keeps the current
					// searchUrl and appends to it.
					if (statusCode == 501 && !fallbackSearch) {
						CrashLogger.logInfo(TAG, "response was 501. trying to fetch by circle");
						if (AppController.getInstance().listingTypeCode == 205) {
							searchUrl = ApiUrls.commercialRentPointFilterUrl;
						} else if (AppController.getInstance().listingTypeCode == 206) {
							searchUrl = ApiUrls.commercialBuyPointFilterUrl;
						}
						// For code 205, searchUrl becomes the commercial rent point URL plus
						// "?lat_lng=<lat>,<lon>...&radius=2&showMap=true".
						searchUrl += (locationQuery + "&radius=2&showMap=true");
						fetchPropertyList();
						fallbackSearch = true;

					} else {


						// Toast and dismissal happen only while the fragment is attached.
						if (getActivity() != null && isAdded()) {
							AppUtilities2.getInstance().showToastAtOffset(getString(R.string
													.something_wrong_please_try_again),
									getActivity(),
									112);

							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					}

				}

			}

			@Override
			public void onError(VolleyError error) {
				try {
					CrashLogger.logDebug(TAG,"Volley on error response clause");
					// A null message or any other message gives the generic error. A "No address
					// associated with hostname" message gives the no-internet text. The dialog is
					// dismissed in every case.
					if (error.getMessage() == null){

						if (getActivity() != null && isAdded()) {
							AppUtilities2.getInstance().showToastAtOffset(getString(R.string
													.something_wrong_please_try_again),
									getActivity(),
									112);
						}

					}
					else if (error.getMessage()!=null && error.getMessage().contains("No address associated with hostname")) {

						if (getActivity() != null && isAdded()) {
							AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_internet_connection),
									getActivity(),
									112);
						}

					} else {

						if (getActivity() != null && isAdded()) {
							AppUtilities2.getInstance().showToastAtOffset(getString(R.string
													.something_wrong_please_try_again),
									getActivity(),
									112);
						}

					}
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					CrashLogger.logException(e);
				}


			}

			@Override
			public void onStringResponse(String response) {
			}
		}.postForm(0);
	}

	/**
	 * Returns the drawable used for a property marker of the given icon type.
	 */
	int getMarkerIcon(MarkerIconType iconType, PropertyItem item) {
		CrashLogger.logDebug("devtrace","getDrawIcon " + item.getProductType());
		CrashLogger.logDebug("devtrace","getDrawIcon iconType " + iconType);

		// An empty product type string gets the dot. A shortlisted property gets the large saved
		// pin when EXPANDED and the small one otherwise.
		if (!TextUtils.isEmpty(item.getProductType().toString())) {
			CrashLogger.logDebug("devtrace","getDrawIcon iconType  000 " + iconType );
			if (item.isShortListed()) {
				if (iconType.equals(MarkerIconType.EXPANDED)) {
					return R.drawable.mappin_saved_with_shadow;
				} else {
					return R.drawable.mappin_saved_with_shadow_small;
				}
			}
			CrashLogger.logDebug("devtrace","getDrawIcon iconType   111 " + iconType );
			// Unshortlisted properties map DOT to the dot pin, EXPANDED to the new metro pin and
			// COLLAPSED to the collapsed pin.
			return iconType.equals(MarkerIconType.DOT) ? R.drawable.mappin_dot : iconType.equals(MarkerIconType.EXPANDED) ? R.drawable.mappin_metro_new : R.drawable.mappin_metro_collapsed;
		} else {
			CrashLogger.logDebug("devtrace","getDrawIcon iconType   222 " + iconType );
			return R.drawable.mappin_dot;
		}
	}

	/*
	 * this gets the array of lat-long and adds it to the map to draw a polyline
	 */

	public void fetchTravelRoute( String placeid) {
		// When offline this returns before updateMapContent, so the fetched properties are not
		// drawn by this path.
		if (AppUtilities2.showNoInternetIfOffline()){
			return;
		}
		// Cleared before the request, so a parse failure or a request error draws with no route,
		// and addRoutePolyline then shows the circle.
		routeLatLngs.clear();
		// requestUrl is a field shared by both route fetches. getUrl reads whatever it holds when
		// the request is built.
		requestUrl = ApiUrls.polygonLocalitiesUrl;
		requestUrl += placeid;
		new ApiRequestHandler() {

			@Override
			public String getUrl() {
				return "" + requestUrl;
			}

			@Override
			public Map<String, String> buildParams() {
				return super.buildParams();
			}

			@Override
			public void onJsonResponse(JSONObject response) {

			}

			@Override
			public void onStringResponse(String response) {
				try {

					// A JSONException, such as a point missing "lat" or "lon", draws the
					// properties without the route.
					JSONObject jObject = new JSONObject(response);
					// Each element such as {"lat":..,"lon":..} becomes one polygon vertex, in
					// array order.
					routeJsonArray = jObject.getJSONArray("data");
					for (int l = 0; l < routeJsonArray.length(); l++) {
						JSONObject latLngObject = routeJsonArray.getJSONObject(l);
						routeLatLngs.add(new LatLng(latLngObject.getDouble("lat"), latLngObject.getDouble("lon")));
					}

					updateMapContent();

				} catch (JSONException e) {
					e.printStackTrace();
					routeLatLngs.clear();
					updateMapContent();
				}
		}

			@Override
			public void onError(VolleyError e) {
				e.printStackTrace();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
				// Every error still shows the fetched properties. A 501 shows them with the
				// circle.
				if (e.networkResponse != null && e.networkResponse.statusCode==501){
					fallbackSearch = true;
				}
				updateMapContent();
			}
		}.postFormForString(0);


	}

	/*
	 * this gets the array of lat-long and adds it to the map to draw a polyline
	 */

	public void fetchTrafficRoute( String placeid) {

		if (AppUtilities2.showNoInternetIfOffline()){
			return;
		}
		routeLatLngs.clear();
		requestUrl = ApiUrls.establishmentLocalitiesUrl;
		requestUrl += (placeid);
		new ApiRequestHandler() {

			@Override
			public String getUrl() {
				return "" + requestUrl;
			}

			@Override
			public Map<String, String> buildParams() {
				return super.buildParams();
			}

			@Override
			public void onJsonResponse(JSONObject response) {

			}

			@Override
			public void onStringResponse(String response) {
				try {

					JSONObject jObject = new JSONObject(response);
					routeJsonArray = null;
					// Reads the array under data.traffic, keyed by searchData.getTravelTime(). A
					// missing key leaves the route empty, so the circle is drawn instead.
					if (jObject.optJSONObject("data") != null && jObject.optJSONObject("data").has("traffic")) {
						routeJsonArray = jObject.optJSONObject("data").optJSONObject("traffic").optJSONArray(searchData.getTravelTime());
					}
					if (routeJsonArray!=null){
						for (int l = 0; l < routeJsonArray.length(); l++) {
							JSONObject latLngObject = routeJsonArray.getJSONObject(l);
							routeLatLngs.add(new LatLng(latLngObject.getDouble("lat"), latLngObject.getDouble("lon")));
						}
					}
					updateMapContent();

				} catch (JSONException e) {
					e.printStackTrace();
					routeLatLngs.clear();
					updateMapContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError e) {
				e.printStackTrace();
				// The route was cleared before the request, so an error draws the properties with
				// the centre circle.
				updateMapContent();
			}
		}.postFormForString(0);


	}

	/**
	 * Polygon vertices filled by one of the route fetches and read by addRoutePolyline.
	 */
	LinkedList<LatLng> routeLatLngs = new LinkedList<>();
	JSONArray routeJsonArray = null;
	String requestUrl = ApiUrls.polygonLocalitiesUrl;


	void moveCamera(double lat, double lon) {

		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat,
				lon)).zoom(14).build();

		// Establishment searches zoom by travel time: a time containing "15" gives 13, "60" gives
		// 11, and any other gives 12. Other searches use 14.
		final CameraPosition cameraPosition1;
		if (searchData.getTravelApiSuccess()) {

			if (searchData.getTravelTime().contains("15")) {
				cameraPosition1 = new CameraPosition.Builder().target(new LatLng(lat,
						lon)).zoom(13).build();
			} else if (searchData.getTravelTime().contains("60")) {
				cameraPosition1 = new CameraPosition.Builder().target(new LatLng(lat,
						lon)).zoom(11).build();

			} else {
				cameraPosition1 = new CameraPosition.Builder().target(new LatLng(lat,
						lon)).zoom(12).build();
			}
		} else {
			cameraPosition1 = new CameraPosition.Builder().target(new LatLng(lat,
					lon)).zoom(14).build();
		}

		if (googleMap != null) {
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
		}


	}

	@Override
	public void onClick(View v) {
		// Only the location button is handled. It reopens the locality sheet, or rebuilds the map
		// for single-locality and metro searches.
		switch (v.getId()) {
			case R.id.btn_location:
				showLocalitySelection();
				break;
			default:
				break;
		}

	}

	@Override

	public  void onCameraMove() {
		if (googleMap != null) {
			// Stored for clampZoom, so marker focusing never zooms out past what the user chose,
			// nor below 16.
			zoomLevel = googleMap.getCameraPosition().zoom;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A host of either listing type must supply search data, otherwise the fragment fails fast
		// with an exception.
		if (getActivity() instanceof CommercialPropertyListingActivity) {
			searchData = ((CommercialPropertyListingActivity) getActivity()).searchData;
			if (searchData == null) {
				throw new RuntimeException("No Property Search Data");
			} else {
				CommercialPropertyListingActivity activity = (CommercialPropertyListingActivity) getActivity();
				activity.hideMapView();
			}
		}
		if (getActivity() instanceof NewListingActivity) {
			searchData = ((NewListingActivity) getActivity()).currentSearchData();
			if (searchData == null) {
				throw new RuntimeException("No Property Search Data");
			}
		}
		AppUtilities2.getInstance().setHostActivity(getActivity());
		mapView = getView().findViewById(R.id.map);
		Bundle mapViewSaveState = null;
		// Uses the same "mapViewSaveState" key that onSaveInstanceState writes.
		if (savedInstanceState != null) {
			mapViewSaveState = savedInstanceState.getBundle("mapViewSaveState");
		}
		// MapView lifecycle calls are forwarded by hand here, in initMap, onSaveInstanceState,
		// onLowMemory and onDestroy.
		mapView.onCreate(mapViewSaveState);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getString(R.string.loading));

		// Created before initViews, which passes properties to the adapter.
		properties = new ArrayList<>();
		markers = new ArrayList<>();
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (!bundle.containsKey("fromMetroHighlight")) {
				isMetroSearch = false;
			}
		}
		readArguments();

		initViews();

		setupPagerListeners();

		AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen_Map");
		LocalityClearer.clearSelectedLocality(searchData);
		if (bundle != null) {
			// Metro mode and station data come only from the "fromMetroSearch" and
			// "metro_map_station_data" arguments.
			if (bundle.getBoolean("fromMetroSearch")) {
				this.isMetroSearch = bundle.getBoolean("fromMetroSearch");
				this.stationData = bundle.getString("metro_map_station_data", "");
			}
		}
		trackEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_METRO_MAP_PAGE_LOAD);
		// The search starts before the metro drawing and route groups are requested. Both are
		// stored by callbacks and used only when updateMapContent reaches showMetroDrawing. If
		// they have not arrived by then, no stations or lines are drawn.
		showLocalitySelection();
		loadMetroDrawing(stationData);
		loadRouteGroups(stationData);
	}

	private void trackEvent(String category, String action) {
		// Analytics are logged for metro searches only.
		if (!isMetroSearch) return;
		MetroHelper.logAnalyticsEvent(category, action);
	}

	/*
	 showLocalitySelection checks for multilocality search and accordingly opens for locality selection sheet
	 */
	private void showLocalitySelection() {
		// Single-locality and metro searches go straight to the map. Multi-locality searches open
		// the sheet, which calls initMap once a locality is picked. Nothing happens while the
		// fragment is not visible.
		if (!searchData.isMultiLocalitySearch() || isMetroSearch) {
			initMap();
		} else {
			if (isVisible()) {
				LocalitySelectionSheet sheet = new LocalitySelectionSheet(localityTextView, filterLayout, getActivity(), new LocalitySelectionSheet.LocalitySelectionListener() {
					@Override
					public void onExpandChanged(boolean expanded) {
						if (expanded) {
							localityTextView.setPadding(20, 20, 20, 20);
							localityTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location, 0, R.drawable.selectionsup, 0);
						} else {
							localityTextView.setPadding(20, 20, 20, 20);
							localityTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location, 0, R.drawable.selectionsdown, 0);
						}
					}

					@Override
					public void onLocalitySelected(LocalityObjForSearch locality) {
						if (searchData != null) {
							// Moves the search centre, place id and travel mode before initMap
							// rebuilds the URL.
							searchData.setLatitude(locality.getLatitude());
							searchData.setLongitude(locality.getLongitude());
							searchData.setPlaceId(locality.getPlaceId());
							searchData.setTravelApiSuccess(locality.isEstablishment());
							initMap();
						}
					}
				}, searchData);

				if (getFragmentManager() != null)
					sheet.show(getFragmentManager(), "localityselection");
			}
		}
	}

	private void initMap() {
		if (!searchData.isMultiLocalitySearch() || isMetroSearch) {
			multiLocalityLayout.setVisibility(View.GONE);
		} else {
			multiLocalityLayout.setVisibility(View.VISIBLE);
		}
		// Resumes the MapView on every call, including repeat searches.
		mapView.onResume();

		mapView.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap map) {
				googleMap = map;

				if (googleMap != null) {
					googleMap.getUiSettings().setMapToolbarEnabled(false);
					googleMap.getUiSettings().setZoomGesturesEnabled(true);
					googleMap.getUiSettings().setCompassEnabled(false);
					googleMap.getUiSettings().setRotateGesturesEnabled(true);
					googleMap.setMapType(1);
					// Clears old drawings, marks the search centre, and resets fallbackSearch so
					// the new search may retry a 501 once.
					googleMap.clear();
					AppUtilities2.getInstance().addPropertyMarker(googleMap,searchData.getLatitude(),searchData.getLongitude());
					fallbackSearch = false;
					buildSearchUrl();
					fetchPropertyList();
					googleMap.setOnMarkerClickListener(MapResultsFragment.this);
					googleMap.setOnCameraMoveListener(MapResultsFragment.this);
					// The search is run, so a later show does not run it again.
					refreshNeeded = false;

				}

			}
		});
		try {
			// Initialisation failures are printed and ignored.
			MapsInitializer.initialize(getActivity());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveLocalitiesToDb() {
		LocalDatabase database = LocalDatabase.getInstance();
		try {
			database.openWriteDatabase();

			for (LocalityObjForSearch locality : searchData.getLocalityMap().values()) {

				// Only localities with a search token, or the "Properties near me" entry, whose
				// place id maps to a metro station are saved. The station's group code and
				// position are stored with them.
				if (!TextUtils.isEmpty(locality.getSearchToken()) || "Properties near me".equalsIgnoreCase(locality.getText())) {
					MetroStation metroStation = MetroHelper.getStationByPlaceId(locality.getPlaceId());
					if (metroStation != null) {
						database.saveRecentSearch(
								locality.getPlaceId(),
								AppUtilities2.getSelectedBhkString(),
								locality.getSearchToken(),
								locality.getLatitude(),
								locality.getLongitude(),
								searchData.getSelectedCity().getName(),
								"" + AppController.getInstance().listingTypeCode,
								searchUrl,
								"true",
								metroStation.getGroupCode(),
								"" + metroStation.getPosition());
					}
				}
			}

			// Set even when no row was saved. The database is closed in finally, on success or
			// failure.
			AppController.getInstance().refreshRequired = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.closeDatabase();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 comes from startShortlistLogin. After a successful login the pending
		// shortlist toggle runs for currentIndex.
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			CrashLogger.logDebug("devtrace", "onActivityResult requestCode " + requestCode + "AppController.getInstance().isUserLoggedIn " + AppPreferences.isLoggedIn());
			if (AppPreferences.isLoggedIn()) {
				toggleShortlist();
				// here the post shortlist is done in the case, one user has logged in from the result of map view
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		// Listing type codes 206 and 205 each send their own page-open event. Every type then logs
		// the list event.
		if (AppController.getInstance().listingTypeCode == 206) {

			AppUtilities2.getInstance().sendPageEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Map-Commericial-Buy", new HashMap<>());

		} else if (AppController.getInstance().listingTypeCode == 205) {
			AppUtilities2.getInstance().sendPageEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Map-Commercial-Rent", new HashMap<>());
		}
		AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "list_" + AppUtilities2.getPropertyTypeSlug());
		return inflater.inflate(R.layout.fragment_map_view, container, false);
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed and dropped before super, so later callbacks see null. The map
		// is then cleared and the MapView destroyed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
		CrashLogger.logVerbose(TAG, "called destroy. lets free up memory");
		if (googleMap != null) {
			googleMap.clear();
		}
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads only when shown, visible and marked by updateSearchData.
		if (!hidden && isVisible() && refreshNeeded) {
			reloadSearchData(searchData);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Clears all map drawings and forwards the low-memory call to the MapView.
		System.gc();
		if (googleMap != null) {
			googleMap.clear();
		}
		if (mapView != null) {
			mapView.onLowMemory();
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Markers not in the list, such as the centre pin and the station pins, give -1 here and
		// are ignored.
		int position = markers.indexOf(marker);
		if (position < 0) return true;
		viewPager.setCurrentItem(position);
		pageChangeListener.onPageSelected(position);
		if (isMetroSearch){
			// Metro analytics use index 25 as the limit, the same one that decides price markers
			// versus pins.
			if (position>25){
				MetroHelper.logAnalyticsEvent(
						GoogleAnalyticsEventCategory.NEW_MAP_VIEW,
						GoogleAnalyticsEventAction.EA_DOT_MARKER_METRO_CLICK
				);
			} else {
				MetroHelper.logAnalyticsEvent(
						GoogleAnalyticsEventCategory.NEW_MAP_VIEW,
						GoogleAnalyticsEventAction.EA_PRICE_MARKER_METRO_CLICK
				);
			}
		}
		return true;

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The MapView state is written into a copy of outState and stored under the key
		// onActivityCreated reads.
		Bundle mapViewSaveState = new Bundle(outState);
		mapView.onSaveInstanceState(mapViewSaveState);
		outState.putBundle("mapViewSaveState", mapViewSaveState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void buildSearchUrl() {
		// Metro searches use the maps filter URL with serialized stations, a 1.0 radius, the
		// lowercased city, any commercial filter and an _nbfr tag. Other searches use the
		// multi-filter URL with the listing type and locationQuery.
		if (isMetroSearch) {
			searchUrl = "https://www.homefinder.example/api/v5/property/maps/" + AppUtilities2.getInstance().getListingTypeString();
			searchUrl += "/filter?searchParam=";
			String searchParam = MetroHelper.serializeMetroStations();
			searchUrl += searchParam;
			searchUrl += "&radius=1.0&city="+AppPreferences.getSelectedCity().getName().toLowerCase();
			if (searchData != null && !TextUtils.isEmpty(searchData.getCommercialFilterString())) {
				searchUrl += searchData.getCommercialFilterString();
			}

			String temp = AppUtilities2.getInstance().addQueryParameter(searchUrl, "_nbfr", "metro_search");
			Boolean isFilterApplied = false;
			if (getActivity() instanceof CommercialPropertyListingActivity) {
				isFilterApplied = ((CommercialPropertyListingActivity) getActivity()).pendingFilterRefresh;
			}
			if (getActivity() instanceof NewListingActivity){
				isFilterApplied = ((NewListingActivity) getActivity()).isMetroFilterApplied();
			}
			if (temp != null && getActivity() != null && isFilterApplied) {
				// Rebuilt from searchUrl, not temp, so the URL carries one _nbfr value:
				// "metro_map_filter_search" when the host reports a filter, otherwise
				// "metro_search".
				temp = AppUtilities2.getInstance().addQueryParameter(searchUrl, "_nbfr", "metro_map_filter_search");
				if (temp != null) {
					searchUrl = temp;
				}
			} else if (temp != null) {
				searchUrl = temp;
			}
		} else {
			locationQuery = "";
			// Starts as "?lat_lng=<lat>,<lon>", then the optional filter, placeId and searchParam
			// are appended.
			locationQuery = "?lat_lng=" + searchData.getLatitude() + "," + searchData.getLongitude();

			if (!TextUtils.isEmpty(searchData.getCommercialFilterString())) {
				locationQuery += "&" + searchData.getCommercialFilterString();
			}

			if (searchData.getLocalityMap() == null || searchData.getLocalityMap().isEmpty()) {
				getActivity().finish();
			}
			searchUrl = ApiUrls.multiFilterUrl.replace("@propertyType", AppUtilities2.getInstance().getListingTypeString());
			// searchParam comes from buildLocalityQueryString with true and the current
			// searchData.
			locationQuery += "&placeId=" + searchData.getPlaceId() + "&searchParam=" + AppUtilities2.buildLocalityQueryString(true, this.searchData);
			searchUrl += locationQuery;
		}

	}

	/**
	 * Adds the position pin at the search centre after the property markers. It is not in markers,
	 * so onMarkerClick ignores it.
	 */
	public void addCenterMarker() {
		try {
			if (getActivity() != null) {

				MarkerOptions markerBuilder = new MarkerOptions();
				markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getActivity().getResources(),
								R.drawable.map_position)));
				markerBuilder.position(new LatLng(searchData.getLatitude(), searchData.getLongitude()));
				googleMap.addMarker(markerBuilder);
			} else {
				CrashLogger.logDebug(TAG, "Cannot add center marker");
			}

		} catch (Exception e) {
			CrashLogger.logException(e);
		}

	}

	/**
	 * Draws a 1000 m ring around the search centre. Metro searches skip it because they show
	 * stations instead.
	 */
	public void addCenterCircle() {

		if (isMetroSearch) {
			return;
		}

		final LatLng mapCenterPoint = new LatLng(searchData.getLatitude(),
				searchData.getLongitude());

		CircleOptions circle = new CircleOptions().center(mapCenterPoint).radius(1000).strokeColor(circleColor).strokeWidth(3);
		googleMap.addCircle(circle);
	}

	/**
	 * Draws the route points as a closed polygon in circleColor. With no points it draws the
	 * centre circle instead.
	 */
	public void addRoutePolyline() {
		PolygonOptions polylineOptions = new PolygonOptions();
		polylineOptions.strokeColor(circleColor);
		polylineOptions.strokeWidth(3);

		if (routeLatLngs != null && routeLatLngs.size() > 0) {
			for (int i = 0; i < routeLatLngs.size(); i++) {
				polylineOptions.add(routeLatLngs.get(i));
			}
			googleMap.addPolygon(polylineOptions);
		} else {
			addCenterCircle();
		}

	}

	/**
	 * EXPANDED marks the selected or first property, COLLAPSED indices 1 to 7, and DOT the rest.
	 */
	enum MarkerIconType {
		EXPANDED,
		COLLAPSED,
		DOT
	}

	public void reloadSearchData(PropertySearchData searchData) {

		// Null station data makes refreshData switch back to a non-metro search.
		refreshData(searchData, null, false);

	}

	/**
	 * Enters metro mode only when station data is non-empty and refreshRequired is true; otherwise
	 * metro state is cleared. It then empties the map and lists and reruns the locality flow,
	 * which starts a new search. If the map is not ready, clear throws, the exception is logged
	 * and no new search starts.
	 */
	public void refreshData(PropertySearchData searchData, String stationData, boolean refreshRequired) {
		try {
			CrashLogger.logVerbose(TAG, "refreshData: ");
			this.searchData = searchData;
			if (!TextUtils.isEmpty(stationData) && refreshRequired) {
				this.stationData = stationData;
				this.isMetroSearch = true;
				loadMetroDrawing(stationData);
				loadRouteGroups(this.stationData);
			} else {
				this.stationData = "";
				this.isMetroSearch = false;
			}
			googleMap.clear();
			markers.clear();
			properties.clear();
			selectedIndex = 0;
			pagerAdapter.notifyDataSetChanged();
			showLocalitySelection();
		} catch (Exception e) {
			CrashLogger.logException(e);
		}

	}

	public void updateSearchData(PropertySearchData searchData) {
		// Stores the data only. The search runs the next time onHiddenChanged shows the fragment.
		this.searchData = searchData;
		refreshNeeded = true;
	}

	void updateMapContent() {
		if (googleMap != null) {
			googleMap.clear();
		}
		// Reset along with the map, so the first page's marker is treated as the highlighted one.
		selectedIndex = 0;

		// The pager is refreshed before markers exist, so page 0 is available when it is selected
		// below.
		pagerAdapter.notifyDataSetChanged();
		viewPager.invalidate();

		if (properties.size() > 0) {
			addPropertyMarkers();
			viewPager.setCurrentItem(0);
			// Calling the listener directly makes sure marker 0 is expanded even when the pager
			// already sits on page 0.
			pageChangeListener.onPageSelected(0);
			moveCamera(properties.get(0).getLatitude(), properties.get(0).getLongitude());
			// Establishment searches draw the route polygon. A fallback search draws the circle.
			// Otherwise the polygon is drawn, which itself falls back to the circle when empty.
			if (searchData.getTravelApiSuccess() ) {
				addRoutePolyline();
			} else if (fallbackSearch) {
				addCenterCircle();
			} else {
				addRoutePolyline();
			}
			// show viewpager

			viewPager.setVisibility(View.VISIBLE);
			// Added last, so the centre pin sits on top of the property pins.
			addCenterMarker();

		} else {
			// With no results the route or circle is still drawn and the pager is hidden.
			addRoutePolyline();
			// hide viewpager

			viewPager.setVisibility(View.INVISIBLE);

		}
		if (!searchData.isMultiLocalitySearch() || isMetroSearch) {
			multiLocalityLayout.setVisibility(View.GONE);
		} else {
			multiLocalityLayout.setVisibility(View.VISIBLE);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// Runs last because, for metro searches, it moves the camera to fit the stations,
		// replacing the moveCamera position.
		showMetroDrawing();
	}

	private void showMetroDrawing() {

		// Needs metro mode and a drawing with non-empty station centres and points.
		if (metroDrawingObject == null || !this.isMetroSearch || metroDrawingObject.getStationCentres() == null || metroDrawingObject.getStationCentres().isEmpty() || metroDrawingObject.getPoints() == null || metroDrawingObject.getPoints().isEmpty()) {
			return;
		}

		MarkerOptions builder = new MarkerOptions()
				.icon(MetroHelper.createMarkerIcon(AppController.getInstance(), R.drawable.stationbg));
		// One MarkerOptions is reused, given a new position before each addMarker.
		for (LatLng centre : metroDrawingObject.getPoints()) {
			googleMap.addMarker(builder.position(centre));
		}

		LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
		for (LatLng latLng : metroDrawingObject.getPoints()) {
			builder2.include(latLng);
		}
		if (isMetroSearch) {
			// Route lines are scheduled before the station markers are added. Only the first group
			// can be drawn immediately; the rest wait on the handler.
			scheduleRouteDrawing();
		}
		AppUtilities2.getInstance().addStationMarkers(metroDrawingObject, googleMap);

		// Fits every point with 50 px padding.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder2.build(), 50));

	}

	public void loadMetroDrawing(String data) {
		// The drawing arrives through the callback rather than as a return value.
		MetroHelper.convertDataToCircles(data, this::setMetroDrawingObject);
	}

	private Unit setMetroDrawingObject(MetroDrawingObject metroDrawingObject) {
		// A null result is ignored and the previous drawing is kept. Null is returned to satisfy
		// the Kotlin function type.
		if (metroDrawingObject == null) {
			return null;
		}
		this.metroDrawingObject = metroDrawingObject;
		return null;
	}

	/**
	 * Loads the route groups for the given station data and stores them
	 * for drawing after the metro station markers.
	 */
	private void loadRouteGroups(String stations) {
		// Stored by storeRouteGroups and used by the next scheduleRouteDrawing.
		MetroHelper.fetchLinesForCity(stations, this::storeRouteGroups);
	}

	/**
	 * Posts each route group to be drawn, the first right away and the rest
	 * after a short delay, so the metro station markers appear first.
	 */
	private void scheduleRouteDrawing() {
		if (routeGroups == null || routeGroups.isEmpty()) return;

		// The first group is posted with no delay and every later group with 200 ms. With three
		// groups the delays are 0, 200 and 200. Handler() binds to the calling thread's looper.
		long delay = 0;
		for (List<PolylineOptions> group : routeGroups) {
			final long d = delay;
			new Handler().postDelayed(() -> drawPolylines(group), d);
			delay = 200;
		}
	}

	private Unit storeRouteGroups(List<List<PolylineOptions>> lines) {
		// Replaces any earlier groups wholesale.
		this.routeGroups = lines;
		return null;
	}

	private void drawPolylines(List<PolylineOptions> polylines) {
		for (PolylineOptions polyline : polylines) {
			// googleMap is read when the posted task runs, which can be after the delay.
			googleMap.addPolyline(polyline);
		}
	}

	private void postShortlistUpdate(final int position, final String action) {
		// When offline nothing is sent, and the property's flag is left unchanged.
		if (AppUtilities2.showNoInternetIfOffline()){
			return;
		}
		// A new dialog replaces the field, so later dismiss calls affect this one.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();
		if ("mark".equals(action)) {
			AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
		} else {
			AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
		}
		// Builds shortlistUrl, the property id, "/", then the action, "mark" or "unmark".
		final String url = ApiUrls.shortlistUrl + properties.get(position).getPropertyID() + "/" + action;
		CrashLogger.logError(TAG, "postFavUrl " + url);

		new ApiRequestHandler() {

			@Override
			public String getUrl() {
				// A URL from buildMetroUrl takes priority. Otherwise metro searches add the
				// "metro_map_view" tag, and all other searches send the plain URL.
				String metroUrl = buildMetroUrl(url);
				if (metroUrl != null && !metroUrl.isEmpty()) {
					return metroUrl;
				}
				if (isMetroSearch) {
					String temp = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "metro_map_view");
					if (temp != null) {
						return temp;
					}
				}
				return "" + url;
			}

			@Override
			public Map<String, String> buildParams() {
				return super.buildParams();
			}

			@Override
			public void onJsonResponse(JSONObject response) {

			}

			@Override
			public void onStringResponse(String response) {

				CrashLogger.logError(TAG, "onResponse postFavData " + response);
				try {
					JSONObject jsonData = new JSONObject(response);
					String success = jsonData.getString("message");
					// On a "success" message the flag follows the action, where "unmark" contains
					// "un". The pager is refreshed and the marker changes icon: unmark gives
					// COLLAPSED below index 8 and DOT otherwise, mark gives the saved pin. The
					// camera then zooms to 16 on it.
					if (success.equalsIgnoreCase("success")) {
						if (action.contains("un")) {
							properties.get(position).setShortListed(false);

						} else {
							properties.get(position).setShortListed(true);

						}
						pagerAdapter.notifyDataSetChanged();
						Marker m = markers.get(position);
						try {
							int drawableIcon;
							if (action.contains("un")) {
								drawableIcon = getMarkerIcon(position < 8 ? MarkerIconType.COLLAPSED : MarkerIconType.DOT, properties.get(position));
							} else {
								drawableIcon = R.drawable.mappin_saved_with_shadow;
							}
							m.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
									drawableIcon)));
							m.setAnchor(0.5f, 1);
							if (googleMap!=null){
								googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), 16f));
							}

						} catch (Exception e){
							e.printStackTrace();
						}
					} else {
						// Any other message leaves the flag unchanged and shows an error toast.
						AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", getActivity(), 112);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The dialog is dismissed after success, an error message or a parse failure.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onError(VolleyError e) {
				// A request error shows the same toast and leaves the flag unchanged.
				AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", getActivity(), 112);

				CrashLogger.logError(TAG, "onResponse " + e.getMessage());
				e.printStackTrace();
				CrashLogger.logDebug(TAG, e.toString());
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}.postFormForString(0);
	}

}

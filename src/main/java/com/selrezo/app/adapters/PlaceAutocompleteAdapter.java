/*
 * Supplies address suggestions to an autocomplete text field, taken either from a remote
 * suggestions endpoint or from the Google Places SDK, depending on the remoteAutocompleteEnabled
 * flag in AppController. The Filter from getFilter runs one of the two fetchers on its worker
 * thread. publishResults then swaps the list into the predictions field, which getCount, getItem
 * and getView all read. The remote fetcher falls back to the Places fetcher when the text is blank
 * or when the request, the response or the parsing fails. Both fetchers block for up to 60 seconds
 * and are only reached from performFiltering.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.City;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceAutocompleteAdapter extends ArrayAdapter<NBAutoCompletePrediction> implements Filterable {

    static final String LOG_TAG = "a1";
    Context context;
    /**
     * Current suggestion list; it stays null until the filter first publishes non-null values, and
     * getCount reports 0 in that state.
     */
    private ArrayList<NBAutoCompletePrediction> predictions;
    String page;
    private City city = AppPreferences.getSelectedCity();

    /**
     * Chains through the other constructors so page and context are set, then replaces the
     * preference city with the given one.
     */
    public PlaceAutocompleteAdapter(Context context, int textViewResourceId, String page, City city) {
        this(context, textViewResourceId, page);
        this.city = city;
    }

    public PlaceAutocompleteAdapter(Context context, int textViewResourceId, String page) {
        this(context, textViewResourceId);
        this.page = page;
    }

    public PlaceAutocompleteAdapter(Context context, int resource) {
        super(context, resource);
        page = "androidApp";
        this.context = context;
    }

    /**
     * Queries the remote endpoint synchronously and maps its JSON predictions array into
     * NBAutoCompletePrediction objects. Text of one or two characters returns an empty list with
     * no fallback: "ab" yields nothing, while "abc" sends a request. Blank text, an empty or
     * sentinel response, or any caught exception goes to fetchPlacesPredictions instead.
     */
    private ArrayList<NBAutoCompletePrediction> fetchRemotePredictions(String filterStr){
        if(!filterStr.trim().equals("")){
            ArrayList<NBAutoCompletePrediction> predictions = new ArrayList<>();
            if (filterStr.length() <=2) {
                return predictions;
            }
            // The future is both the success and the error listener, so the thread can block on it
            // below while Volley runs the request.
            RequestFuture<String> future = RequestFuture.newFuture();
            try {
                // Percent-encodes the text so spaces and symbols survive in the query string; an
                // encoding failure skips the remote call and goes straight to Places.
                String hint = URLEncoder.encode(filterStr, "UTF-8");
                // Fills the three placeholders of the configured URL, with the city key
                // lower-cased.
                String uri = ApiUrls.placesAutocompleteUrl.replace("@hint", hint).replace("@city", city.getKeyWithNullCheck().toLowerCase()).replace("@page", page);
                // Anonymous subclass so every request carries a fixed tenant header.
                StringRequest jsObjRequest = new StringRequest(uri, future, future) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("X-Tenant-Id", "NOBROKER");
                        return headers;
                    }

                };

                AppController.getInstance().getRequestQueue().add(jsObjRequest);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return fetchPlacesPredictions(filterStr);
            }
            try {
                // Waits up to 60 seconds on the filter thread; a timeout, an interruption or a
                // Volley error is caught below and falls through to the Places lookup.
                String response = future.get(60, TimeUnit.SECONDS);
                // Re-decode the response text as UTF-8
                byte[] bytes = response.getBytes(StandardCharsets.ISO_8859_1);
                // ISO-8859-1 maps each character back to exactly one byte, so text that was
                // decoded as Latin-1 gets its original bytes back and is read again as UTF-8, e.g.
                // the two characters Ã© become é.
                response = new String(bytes, StandardCharsets.UTF_8);
                // Empty text and the literal bodies NO_RESULT, {} and [] count as no results and
                // fall back to Places.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("NO_RESULT") && !response.equalsIgnoreCase("{}") && !response.equalsIgnoreCase("[]")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // optJSONArray returns null when the key is missing; the loop then throws, and
                    // the generic catch sends the call to Places.
                    JSONArray answerArray = jsonObject.optJSONArray("predictions");
                    for (int i = 0; i < answerArray.length(); i++) {
                        NBAutoCompletePrediction nbAutoCompletePrediction = new NBAutoCompletePrediction();
                        // Full text prefers description and uses name when description is absent
                        // or empty.
                        String text = answerArray.optJSONObject(i).optString("description", "");
                        if (TextUtils.isEmpty(text)) {
                            nbAutoCompletePrediction.setFullText(answerArray.optJSONObject(i).optString("name"));
                        } else {
                            nbAutoCompletePrediction.setFullText(text);
                        }

                        // This local shadows the city field; it takes hintCity when city is empty
                        // or NA.
                        String city = answerArray.optJSONObject(i).optString("city");
                        if (city == null || city.isEmpty() || city.equalsIgnoreCase("NA")) {
                            city = answerArray.optJSONObject(i).optString("hintCity");
                        }
                        nbAutoCompletePrediction.setCity(city);
                        nbAutoCompletePrediction.setCategory(answerArray.optJSONObject(i).optString("category"));
                        // A missing structuredFormatting object throws here, so one such entry
                        // drops the whole remote result in favour of Places.
                        nbAutoCompletePrediction.setPrimaryText(answerArray.optJSONObject(i).optJSONObject("structuredFormatting").optString("mainText"));
                        nbAutoCompletePrediction.setSecondaryText(answerArray.optJSONObject(i).optJSONObject("structuredFormatting").optString("secondaryText"));
                        nbAutoCompletePrediction.setPlaceId(answerArray.optJSONObject(i).optString("placeId"));

                        predictions.add(nbAutoCompletePrediction);
                    }
                    CrashLogger.logVerbose(LOG_TAG, "response : " + response);
                    // Returns even when the array was empty, so an empty predictions array does
                    // not trigger the Places fallback.
                    return predictions;
                }
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                CrashLogger.logException(e);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
        // Reached for blank text, an encoding failure, a filtered-out response or any caught
        // exception.
        return fetchPlacesPredictions(filterStr);
    }

    /**
     * Builds a new list on each call and leaves the predictions field untouched.
     * Input shorter than 2 characters returns that empty list. Each call uses a new session token;
     * results are biased to the city bounds and limited to Indian addresses.
     */
    private ArrayList<NBAutoCompletePrediction> fetchPlacesPredictions(String filterStr) {
        ArrayList<NBAutoCompletePrediction> predictions = new ArrayList<>();
        if (filterStr.length() < 2) {
            return predictions;
        }
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        RectangularBounds bounds = RectangularBounds.newInstance(city.getOriginBounds());
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(bounds)
                .setCountry("IN")
                .setTypeFilter(TypeFilter.ADDRESS)
                .setSessionToken(token)
                .setQuery(filterStr)
                .build();
        // A new Places client is created on each call, using the adapter's context.
        Task<FindAutocompletePredictionsResponse> task = Places.createClient(context).findAutocompletePredictions(request);
        try {
            // Blocks up to 60 seconds; the caught exceptions are thrown before the loop adds
            // anything, so a failure returns an empty list.
            List<AutocompletePrediction> autoCompletePredictions = Tasks.await(task, 60, TimeUnit.SECONDS).getAutocompletePredictions();
            for (AutocompletePrediction prediction : autoCompletePredictions) {
                NBAutoCompletePrediction nbAutoCompletePrediction = new NBAutoCompletePrediction();
                // Passing null as the style returns plain text with no span styling.
                nbAutoCompletePrediction.setFullText(prediction.getFullText(null).toString());
                nbAutoCompletePrediction.setPrimaryText(prediction.getPrimaryText(null).toString());
                nbAutoCompletePrediction.setSecondaryText(prediction.getSecondaryText(null).toString());
                nbAutoCompletePrediction.setPlaceId(prediction.getPlaceId());
                nbAutoCompletePrediction.setPlaceTypes(prediction.getPlaceTypes());
                predictions.add(nbAutoCompletePrediction);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        return predictions;
    }

    /**
     * Positions past the current list return a blank prediction instead of throwing, e.g. position
     * 5 on a three-item list.
     */
    @Override
    public NBAutoCompletePrediction getItem(int position) {
        if (position < predictions.size()) {
            return predictions.get(position);
        } else {
            return new NBAutoCompletePrediction();
        }
    }

    @Override
    public int getCount() {
        if (predictions != null) {
            return predictions.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Skips fetching for empty text and for the properties-near-me label, leaving
                // values null so that publishResults keeps the old list.
                if (!TextUtils.isEmpty(constraint) && !constraint.equals(context.getString(R.string.properties_near_me))) {
                    // Retrieve the autocomplete results.
                    ArrayList<NBAutoCompletePrediction> fetched;
                    // The flag is read on every filter run, so changing it takes effect at the
                    // next keystroke.
                    if(AppController.getInstance().remoteAutocompleteEnabled) {
                        fetched = fetchRemotePredictions(constraint.toString());
                    }
                    else {
                        fetched = fetchPlacesPredictions(constraint.toString());
                    }
                    // Assign the data to the FilterResults
                    filterResults.values = fetched;
                    filterResults.count = fetched.size();
                } else {
                    // Do not fetch predictions
                    CrashLogger.logInfo(LOG_TAG, "empty text or Properties near me");
                }
                return filterResults;
            }

            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                CrashLogger.logVerbose(LOG_TAG, "notifydataset changed called");
                if (results != null && results.values != null) {
                    // Replaces the list only when values are non-null; for skipped text the
                    // previous suggestions stay in the field, while the invalidate below marks the
                    // data as no longer valid.
                    predictions = (ArrayList<NBAutoCompletePrediction>) results.values;
                }
                try {
                    // A count of zero, including an empty fetched list, invalidates instead of
                    // refreshing.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    // If notifying throws, the same notification is retried on the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (results != null && results.count > 0) {
                                notifyDataSetChanged();
                            } else {
                                notifyDataSetInvalidated();
                            }
                        }
                    });
                }
            }
        };
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // Inflates a row only when there is no recycled view to reuse.
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            view = mInflater.inflate(R.layout.item_text_input_bar_search, parent, false);
        }
        LinearLayout item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
        LinearLayout layAutoCompleteBanner = (LinearLayout) view.findViewById(R.id.layAutoCompleteBanner);
        TextView tvManaged = (TextView) view.findViewById(R.id.tvManaged);
        ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
        // Hidden on every bind because a recycled view may have shown it as the last row.
        layAutoCompleteBanner.setVisibility(View.GONE);

        TextView primaryText = view.findViewById(R.id.textPrimary);
        TextView secondaryText = view.findViewById(R.id.textSecondary);
        ImageView close = view.findViewById(R.id.close);

        if(predictions.size()>position) {
            // A place id containing _NBB, compared ignoring case, gets the location icon and the
            // managed label; other ids get the circle icon with the label hidden.
            if (AppUtilities2.containsIgnoreCase(predictions.get(position).getPlaceId(), "_NBB")) {
                ivImage.setImageResource(R.drawable.ic_location_icon);
                tvManaged.setVisibility(View.VISIBLE);
            } else {
                ivImage.setImageResource(R.drawable.ic_circle_location);
                tvManaged.setVisibility(View.GONE);
            }
        }

        // Only the last row shows the banner, with the illustration resized by Glide to fit 250 by
        // 100 pixels in the close image view.
        if(position==predictions.size()-1){
            Glide.with(getContext()).load(R.drawable.ic_location_illustration).apply(new RequestOptions().override(250,100).centerInside()).into(close);
            layAutoCompleteBanner.setVisibility(View.VISIBLE);
        }

        // Any failure while binding text is logged, and the row is returned with whatever was
        // already set.
        try {
            NBAutoCompletePrediction item = predictions.get(position);
            // A null value or the literal string "null" in any case is shown as empty text.
            if(item.getPrimaryText()!=null && !item.getPrimaryText().equalsIgnoreCase("null")) {
                primaryText.setText(item.getPrimaryText());
            }else{
                primaryText.setText("");
            }
            if(item.getSecondaryText()!=null && !item.getSecondaryText().equalsIgnoreCase("null")) {
                secondaryText.setText(item.getSecondaryText());
            }else{
                secondaryText.setText("");
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return view;
    }
}

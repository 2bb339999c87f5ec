/*
 * Supplies autocomplete suggestions fetched from a server for the text typed. Filtering runs on
 * the Filter's worker thread, where requestSuggestions sends a Volley StringRequest through the
 * app-wide queue and blocks on a RequestFuture. It keeps the strings in the response's data array
 * when status_code is 200. publishResults, on the UI thread, replaces the suggestion list only
 * when results came back; otherwise the old list stays and the view is told its data is invalid.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = "u0";
    private Context context;
    private List<String> suggestions = new ArrayList<>();

    public SuggestionAdapter(Context context){
        this.context = context;
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(2131559524, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.autoCompleteSuggestion);
        textView.setText(getItem(position));

        return convertView;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter on each call; a null constraint leaves the results at count 0, so
        // publishResults takes the invalidate branch.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if(constraint != null){
                    List<String> result = requestSuggestions(constraint.toString());
                    filterResults.values = result;
                    filterResults.count = result.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if(results != null && results.count > 0){
                    // The whole list is swapped for the fetched one, and getView and getCount then
                    // read the new list.
                    suggestions = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Blocks for up to 10 seconds, so it must run off the main thread; the Filter's worker thread
     * meets that.
     */
    private List<String> requestSuggestions(String query){
        List<String> data = new ArrayList<>();
        String response = null;
        // The future is both the success and the error listener, so get() returns the body or
        // throws ExecutionException on a Volley error.
        RequestFuture<String> futureRequest = RequestFuture.newFuture();
        try{
            // The query is URL-encoded before it goes into the format string, e.g. "a b" becomes
            // "a%20b".
            StringRequest stringRequest = new StringRequest(String.format(ApiUrls.idealForFormatUrl, Uri.encode(query)), futureRequest, futureRequest);
            AppController.getInstance().getRequestQueue().add(stringRequest);

            try {
                // Timeout, interruption and request failure are caught and printed, leaving data
                // empty, so a failed lookup just yields no suggestions.
                response = futureRequest.get(10L, TimeUnit.SECONDS);
                if(response != null){
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.optInt("status_code");
                    if(statusCode == 200){
                        // Malformed JSON or a missing data array throws out of the inner try. The
                        // outer catch handles it, and the method returns an empty list.
                        JSONArray suggestions = jsonObject.optJSONArray("data");
                        for(int j =0; j < suggestions.length(); j++){
                            data.add(suggestions.optString(j));
                        }
                    }
                }

                CrashLogger.logVerbose(TAG,"response : "+response);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        return data;
    }
}

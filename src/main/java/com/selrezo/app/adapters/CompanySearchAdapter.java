/*
 * Backs a company autocomplete list whose rows come from a remote search rather than from local
 * filtering. The Filter from getFilter runs performFiltering off the UI thread, where
 * fetchCompanies blocks on a Volley request and parses the JSON array with Gson. publishResults
 * then replaces the shared companies list on the UI thread and notifies observers. getCount,
 * getItem and getView all read that one list, so rows show whatever result was last published.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.Company;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CompanySearchAdapter extends BaseAdapter implements Filterable{
    private Context context;

    /**
     * Replaced wholesale by publishResults; it starts empty, so getCount is 0 until the first
     * result is published.
     */
    private List<Company> companies = new ArrayList<>();

    private static final String TAG = "L";

    public CompanySearchAdapter(Context context) {
        this.context = context;
    }

    // Blocking lookup of companies matching the key; falls back to a single "others" entry
    private List<Company> fetchCompanies(String key) {
        List<Company> companies = new ArrayList<>();

        // The future serves as both success and error listener, so get() either returns the body
        // or throws ExecutionException wrapping the Volley error.
        RequestFuture<String> future = RequestFuture.newFuture();

        try {
            String encodedKey = URLEncoder.encode(key, "UTF-8");
            // The encoded key replaces the "@query" placeholder; for example key "a b" is encoded
            // as "a+b" before insertion.
            String url = ApiUrls.companyAutocompleteUrl.replace("@query", encodedKey);
            CrashLogger.logVerbose(TAG, "request: "+ url);
            StringRequest request = new StringRequest(url, future, future);
            AppController.getInstance().getRequestQueue().add(request);
            try {
                // Waits at most 10 seconds; on timeout, interruption or request failure the list
                // stays empty and the fallback below applies.
                String response = future.get(10L, TimeUnit.SECONDS);
                Type type = new TypeToken<ArrayList<Company>>() {}.getType();
                companies = new Gson().fromJson(response, type);
                // Gson returns null for an empty body, so this keeps the size check below from
                // failing.
                if(companies == null) {
                    companies = new ArrayList<>();
                }
                CrashLogger.logVerbose(TAG, "response : "+ response.toString());
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The result is never empty: both zero matches and any failure yield a single "others"
        // entry.
        if(companies.size() == 0) {
            companies.add(new Company("others"));
        }
        return companies;
    }

    @Override
    public Company getItem(int position) {
        return companies.get(position);
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, so publishResults invalidates the list
                // instead of replacing it.
                if(constraint != null) {
                    List<Company> companies = fetchCompanies(constraint.toString());
                    filterResults.values = companies;
                    filterResults.count = companies.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // fetchCompanies never returns an empty list, so this else branch is reached only
                // for a null constraint.
                if(results != null && results.count > 0) {
                    companies = (List<Company>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused as is; the layout_company root must be a TextView for both
        // casts to succeed.
        TextView tv = (TextView) convertView;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tv = (TextView) inflater.inflate(R.layout.layout_company, parent, false);
        }
        tv.setText(getItem(position).getName());
        return tv;
    }
}

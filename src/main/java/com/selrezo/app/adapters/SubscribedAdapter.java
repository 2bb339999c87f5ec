/*
 * Lists subscribed requirements, showing locality and timestamp, with three actions per row. A tap
 * on the card goes to the caller's item listener with the row position. The unsubscribe button
 * posts a request and removes the row only when the reply's message is "success". The listing
 * button hands a deep link back to the hosting activity as its result and closes it. Click
 * handlers are attached once per view holder and look up the position at click time.
 */
package com.selrezo.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.models.NBSummarySubscribedItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<NBSummarySubscribedItem> items;
    com.selrezo.app.utilities.OnItemClickListener clickListener;
    Activity activity;

    public SubscribedAdapter(List<NBSummarySubscribedItem> items, com.selrezo.app.utilities.OnItemClickListener clickListener,Activity activity) {
        CrashLogger.logError("devlog", "SummarySubscribedViewHolder ");
        this.items = items;
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * The id goes into the request URL, and position is used only to capture the item so it can be
     * removed later.
     */
    public void unsubscribe(String id, int position){
        CrashLogger.logError("devlog", "unsubscribeApi is --qweqwe- - called id "+id);
        // Captures the item object now, so removal on success works by identity even if positions
        // shift while the request is in flight.
        final NBSummarySubscribedItem item = items.get(position);
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // The subscription id is appended directly to the base unsubscribe URL.
                return ApiUrls.unsubscribeRequirementUrl+id;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("devlog", "onResponse unsubscribeApi"+response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // A reply such as {"message":"success"} removes the captured item and redraws
                    // the list. Any other message leaves the list as is. A missing key or bad JSON
                    // throws JSONException, which is printed.
                    if (jobj.getString("message").equals("success")){
                        items.remove(item);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        };
        apiRequestHandler.postFormForString(2);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SubscribedViewHolder.
        SubscribedViewHolder viewHolder = (SubscribedViewHolder) holder;
        viewHolder.timestampView.setText(items.get(position).getTimestamp());
        viewHolder.localityView.setText(items.get(position).getLocalityId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CrashLogger.logError("devlog", "onCreateViewHolder " + viewType);


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.summary2_subscribed_item, parent, false);
        SubscribedViewHolder viewHolder = new SubscribedViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read inside the listener, so a recycled holder reports its
                // current row rather than the row it was created for.
                clickListener.onItemClick(v, viewHolder.getPosition());
            }
        });
        view.findViewById(R.id.unsubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unsubscribe(items.get(viewHolder.getPosition()).getSunscribeId(), viewHolder.getPosition());

            }
        });
        view.findViewById(R.id.view_listing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashLogger.logError("devlog", "Subscribed adapter  onClick " +viewHolder.getPosition()+" "+ items.get(viewHolder.getPosition()).getListingURL());
                Intent intent = new Intent();
                // The listing URL is appended to a fixed site prefix and passed as the "deeplink"
                // extra.
                intent.putExtra("deeplink","http://www.homes.example"+items.get(viewHolder.getPosition()).getListingURL());
                // Setting result code 1002 before finish() delivers the intent to the activity
                // that started this one for a result.
                activity.setResult(1002,intent);
                activity.finish();
            }
        });
        return viewHolder;
    }

    public static class SubscribedViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView localityView, timestampView;

        SubscribedViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.subscribed_card);
            timestampView = itemView.findViewById(R.id.timestamp);
            localityView = itemView.findViewById(R.id.locality);


        }
    }

}

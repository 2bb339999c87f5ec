/*
 * Lists the user's own property listings as cards and runs the edit, deactivate and repost actions
 * for them. onBindViewHolder shows each row in one of three states: active, inactive with the
 * reason "Property Inactive", or inactive with another reason plus a repost button. Each action
 * copies the row's property id, and for edit or repost a posting-type code from 201 to 206, into
 * AppController. callEditPropertyApi then reads both values to choose the URL and the editor
 * activity. Spinner picks and reposts post state changes through ApiRequestHandler. Before each
 * one they clear the host activity's locationReady flag, which also gates spinner-driven updates.
 */
package com.selrezo.app.adapters;

import android.app.Activity;
import com.android.volley.RequestQueue;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NBPostPropertyDetailActivity;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.utilities.CustomSpinner;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.OnItemClickListener;
import com.selrezo.app.utilities.ApiUrls;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortListedPropertyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<PropertyItem> properties;
    OnItemClickListener itemClickListener;
    RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

    /**
     * Replaced on each request. The edit and state callbacks dismiss whichever dialog this field
     * holds when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Must be an NBLauncherActivity: the state, repost and spinner code cast it, so any other
     * Activity throws ClassCastException there.
     */
    Activity activity;


    /**
     * onTouch returns false, so recording the touch does not consume the event and the spinner
     * still handles it.
     */
    abstract class SpinnerTouchListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        boolean touched = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touched = true;
            return false;
        }
    }

    public static class PropertyViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView postedOnText;
        TextView productTypeText;
        TextView priceText;
        TextView titleText;
        ImageView propertyImage;
        CustomSpinner spinner;
        TextView editText;
        TextView spinnerButton;

        RelativeLayout activeContainer;
        RelativeLayout inactiveContainer;
        RelativeLayout spinnerContainer;

        TextView repostText;
        TextView inactiveReasonText;

        View inactiveBadge;

        /**
         * Looks up every row view once per holder; spinner_button is cast to Button, so the layout
         * must use a Button for that id.
         */
        PropertyViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.my_layout);
            postedOnText = itemView.findViewById(R.id.posted_on);
            productTypeText = itemView.findViewById(R.id.product_type);
            priceText = itemView.findViewById(R.id.property_cost);
            titleText = itemView.findViewById(R.id.property_title);
            propertyImage = itemView.findViewById(R.id.owner_image);

            spinner = itemView.findViewById(R.id.spinner);
            editText = itemView.findViewById(R.id.edit_button);
            spinnerButton = (Button) itemView.findViewById(R.id.spinner_button);

            activeContainer = itemView.findViewById(R.id.container_is_active);
            inactiveContainer = itemView.findViewById(R.id.container_is_inactive);
            spinnerContainer = itemView.findViewById(R.id.spinner_container);

            repostText = itemView.findViewById(R.id.repost_button);
            inactiveReasonText = itemView.findViewById(R.id.reason_title);

            inactiveBadge = itemView.findViewById(R.id.property_inactive);
        }
    }

    /**
     * Keeps the caller's list by reference; the state and repost callbacks change these items in
     * place.
     */
    public ShortListedPropertyAdapter(List<PropertyItem> items, OnItemClickListener listener, Activity mActivity) {
        CrashLogger.logError("jdoe", "NBSummaryShortListedAdapter ");
        properties = items;
        itemClickListener = listener;
        activity = mActivity;
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }


    /**
     * Callers must set AppController propertyId and postingPropertyFor first: getUrl and the
     * response handler both read them, and they are read again when the request builds its URL and
     * when the reply arrives.
     */
    public void callEditPropertyApi() {
        CrashLogger.logError("jdoe", "callApiToGetEditPropertyObject in post property ");
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    CrashLogger.logError("jdoe", "response  for property page edit page " + response);
                    JSONObject object = response.getJSONObject("data");
                    // The whole data object is kept on AppController; the intent below carries
                    // only the id and the source.
                    AppController.getInstance().propertyData = object;
                    String cityName = object.optString("city");

                    // The listing's city name from the response is looked up among supported
                    // cities and saved as the selected city.
                    AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(cityName));
                    CrashLogger.logError("jdoe", "AppController.getInstance().postingPropertyFor " + AppController.getInstance().postingPropertyFor);
                    Intent intent;
                    // 203 opens the PG editor; 205 and 206 open the commercial editor with
                    // main_property_type 0 and 1 respectively; 201, 202, 204 and any other code
                    // open the general editor.
                    if (AppController.getInstance().postingPropertyFor == 203) {
                        intent = new Intent(activity, NBPostPropertyDetailActivityPG.class);
                    } else if (AppController.getInstance().postingPropertyFor == 205) {
                        intent = new Intent(activity, NBCommercialPYPDetailActivity.class);
                        intent.putExtra("main_property_type", 0);
                    } else if (AppController.getInstance().postingPropertyFor == 206) {
                        intent = new Intent(activity, NBCommercialPYPDetailActivity.class);
                        intent.putExtra("main_property_type", 1);
                    } else {
                        intent = new Intent(activity, NBPostPropertyDetailActivity.class);
                    }
                    intent.putExtra("propertyId", AppController.getInstance().propertyId);
                    intent.putExtra("source", "MyListings");
                    // Request code 1 routes the editor's result back to the host activity's
                    // onActivityResult.
                    activity.startActivityForResult(intent, 1);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    CrashLogger.logError("Error:msmith", "Error in calling restApi " + e.getMessage());
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Unable to load listing", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                String url = ApiUrls.propertyV3AltUrl;
                CrashLogger.logError("jdoe", "------------------ " + url + AppController.getInstance().propertyId + "?ui-desc=true");
                // 201 and 204 use the v3 URL with the id and "?ui-desc=true"; 203 uses the PG URL;
                // 206 and 205 fill the commercial format with "buy" or "rent" and the id; 202 and
                // any other code fall through to the sale v2 URL.
                if (AppController.getInstance().postingPropertyFor == 201 || AppController.getInstance().postingPropertyFor == 204) {
                    return url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if (AppController.getInstance().postingPropertyFor == 203) {
                    return ApiUrls.pgV1Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if (AppController.getInstance().postingPropertyFor == 206) {
                    return String.format(ApiUrls.commercialPropertyFormatUrl, "buy", AppController.getInstance().propertyId);
                } else if (AppController.getInstance().postingPropertyFor == 205) {
                    return String.format(ApiUrls.commercialPropertyFormatUrl, "rent", AppController.getInstance().propertyId);
                }

                return ApiUrls.saleV2Url + AppController.getInstance().propertyId + "?ui-desc=true";

            }
        };
        apiRequestHandler.postForm(0);
    }

    /**
     * Clears locationReady first, so no further spinner pick starts another update until something
     * sets the flag true again. The request URL uses AppController propertyId, which the spinner
     * listener sets just before calling this; position only picks the local row to update on
     * success.
     */
    public void updatePropertyState(final int position, final String reason, final boolean active) {

        ((NBLauncherActivity) activity).locationReady = false;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("processing...");
        progressDialog.show();

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.getString("message");
                    // Only a "success" message, in any case, updates the row, stores the reason
                    // raw and normalized, and rebinds all rows. Any other message leaves the list
                    // unchanged. A non-JSON reply or one with no "message" logs a JSONException,
                    // and the dialog is still dismissed after the try.
                    if (message.equalsIgnoreCase("success")) {
                        properties.get(position).setActive(active);
                        properties.get(position).setInactiveReason(reason);
                        properties.get(position).setMarkedRentedReason(AppUtilities2.getInstance().normalizeValue(reason));
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }


            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                // The boolean is sent as text, e.g. "false" when deactivating from the spinner.
                params.put("state", "" + active);
                params.put("inactiveReason", reason);
                params.put("letOutSource", "My_listings");
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.baseUrl + "api/v1/property/update/" + AppController.getInstance().propertyId + "/state";
            }
        };
        apiRequestHandler.postFormForString(1);
    }

    /**
     * Posts an activation for the row's own id. On success it updates the row locally, sets
     * AppController propertyId and the posting-type code, and starts the edit flow through
     * callEditPropertyApi.
     */
    public void repostProperty(final int position) {

        ((NBLauncherActivity) activity).locationReady = false;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("processing...");
        progressDialog.show();
        // callEditPropertyApi replaces the progressDialog field with its own loading dialog.
        // Holding this request's dialog locally lets the code below close it without closing the
        // edit dialog.
        final ProgressDialog processingDialog = progressDialog;

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.getString("message");
                    if (message.equalsIgnoreCase("success")) {
                        properties.get(position).setActive(false);
                        properties.get(position).setInactiveReason("");
                        AppController.getInstance().propertyId = properties.get(position).getPropertyID();
                        // RENT with shared accommodation gives 204, plain RENT gives 201, PG gives
                        // 203, COMMERCIAL_RENT 205, COMMERCIAL_BUY 206, and every other type gives 202.
                        if (properties.get(position).getProductType().name().equalsIgnoreCase("RENT")) {
                            if (properties.get(position).isSharedAccommodation()) {
                                AppController.getInstance().postingPropertyFor = 204;
                            } else {
                                AppController.getInstance().postingPropertyFor = 201;
                            }
                        } else if (properties.get(position).getProductType().name().equalsIgnoreCase("PG")) {
                            AppController.getInstance().postingPropertyFor = 203;
                        } else if (properties.get(position).getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                            AppController.getInstance().postingPropertyFor = 205;
                        } else if (properties.get(position).getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                            AppController.getInstance().postingPropertyFor = 206;
                        } else {
                            AppController.getInstance().postingPropertyFor = 202;
                        }
                        callEditPropertyApi();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                processingDialog.dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("state", "true");
                params.put("inactiveReason", "ACTIVATE");
                params.put("letOutSource", "My_listings");
                return params;
            }

            @Override
            public String getUrl() {
                // Unlike updatePropertyState, the URL takes the id from the row at position, not
                // from AppController.
                return ApiUrls.baseUrl + "api/v1/property/update/" + properties.get(position).getPropertyID() + "/state";
            }
        };
        apiRequestHandler.postFormForString(1);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PropertyViewHolder viewHolder = (PropertyViewHolder) holder;
        String localityName = null;
        String[] items = properties.get(position).getLocality().split(",");
        if (items.length > 1) {
            localityName = AppUtilities2.getInstance().normalizeValue(items[0]);
        } else {
            localityName = AppUtilities2.getInstance().normalizeValue(properties.get(position).getLocality());
        }
        viewHolder.titleText.setText(AppUtilities2.getInstance().normalizeValue(properties.get(position).getPropertyTitle()));

        CrashLogger.logError("jdoe", "onBindView === " + properties.get(position).isActive() + properties.get(position).getInactiveReasonRaw() + properties.get(position).getPropertyID());
        // Each branch sets every visibility and enabled flag, because recycled holders keep the
        // last row's settings. An inactive row whose reason is "Property Inactive" (in any case)
        // keeps the active layout with its controls disabled and the badge shown. Any other
        // inactive row switches to the inactive container.
        if (properties.get(position).isActive()) {
            viewHolder.activeContainer.setVisibility(View.VISIBLE);
            viewHolder.inactiveContainer.setVisibility(View.GONE);
            viewHolder.spinner.setEnabled(true);
            viewHolder.inactiveBadge.setVisibility(View.GONE);
            viewHolder.spinnerButton.setEnabled(true);
            viewHolder.spinnerContainer.setEnabled(true);
        } else if (!properties.get(position).isActive() && properties.get(position).getInactiveReason().equalsIgnoreCase("Property Inactive")) {
            viewHolder.activeContainer.setVisibility(View.VISIBLE);
            viewHolder.inactiveContainer.setVisibility(View.GONE);
            viewHolder.spinner.setEnabled(false);
            viewHolder.inactiveBadge.setVisibility(View.VISIBLE);
            viewHolder.spinnerButton.setEnabled(false);
            viewHolder.spinnerContainer.setEnabled(false);
        } else {
            viewHolder.activeContainer.setVisibility(View.GONE);
            viewHolder.inactiveContainer.setVisibility(View.VISIBLE);

            // For resale rows "_sale" is appended to the raw reason before normalizing; e.g. raw
            // reason "X" is shown as normalizeValue("X_sale").
            if (properties.get(position).getProductType().name().equalsIgnoreCase("resale")) {
                viewHolder.inactiveReasonText.setText(AppUtilities2.getInstance().normalizeValue(properties.get(position).getInactiveReasonRaw() + "_sale"));
            } else {
                viewHolder.inactiveReasonText.setText(AppUtilities2.getInstance().normalizeValue(properties.get(position).getInactiveReasonRaw()));
            }

            CrashLogger.logError("jdoe", "0000000000 nbRecentViewsItems.get(position).getInactiveReasonRaw() " + properties.get(position).getInactiveReasonRaw());

        }

        // Resale rows show the cost field, COMMERCIAL_BUY rows the price field, and every other
        // type the rent field.
        if (properties.get(position).getProductType().name().equalsIgnoreCase("resale")) {
            viewHolder.priceText.setText("Price: " + properties.get(position).getCost());
        } else if (properties.get(position).getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            viewHolder.priceText.setText("Price" + properties.get(position).getPrice());
        } else {
            viewHolder.priceText.setText("Rent: " + properties.get(position).getRent());
        }
        viewHolder.postedOnText.setText("Posted on: " + properties.get(position).getPostedOn());
        viewHolder.productTypeText.setText(properties.get(position).getProductTypeInString());
        String imagePath = properties.get(position).getPropertyImage(PropertyItem.ImageType.MEDIUM);
        // With no image path, an earlier row's pending Glide request is cleared and the type's
        // drawable is set directly.
        if (!TextUtils.isEmpty(imagePath)) {
            // The type's drawable serves as both placeholder and error image, so a failed load
            // still shows a type icon.
            Glide.with(activity).setDefaultRequestOptions(new RequestOptions().error(properties.get(position).getTypeImage()).placeholder(properties.get(position).getTypeImage())).load(imagePath).into(viewHolder.propertyImage);
        } else {
            CrashLogger.logError("delete_photo", " nottt image:");
            Glide.with(activity).clear(viewHolder.propertyImage);
            viewHolder.propertyImage.setImageResource(properties.get(position).getTypeImage());
        }

        ArrayAdapter spinnerAdapter;
        // Types named "BUY" (in any case) get buyOptions and every other type gets rentOptions. A
        // new adapter is set on each bind, and the spinner reports its selection to the listener;
        // that listener posts an update only when locationReady is true.
        if (!properties.get(position).getProductType().name().equalsIgnoreCase("BUY")) {
            spinnerAdapter = new ArrayAdapter(activity, R.layout.spinner_item_layout, AppController.getInstance().rentOptions);
        } else {
            spinnerAdapter = new ArrayAdapter(activity, R.layout.spinner_item_layout, AppController.getInstance().buyOptions);
        }
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        viewHolder.spinner.setAdapter(spinnerAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CrashLogger.logError("jdoe", "onCreateViewHolder " + viewType);
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_short_listed_property, parent, false);
        final PropertyViewHolder holder = new PropertyViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A row tap passes the tapped view and the holder's current position to the
                    // outside listener; any exception is logged instead of propagating.
                    itemClickListener.onItemClick(view, holder.getPosition());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
        ((TextView) v.findViewById(R.id.reason_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        final CustomSpinner spinner = (CustomSpinner) v.findViewById(R.id.spinner);
        Button button = (Button) v.findViewById(R.id.spinner_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The button and, below, the surrounding container both open the spinner's
                    // dropdown through performClick.
                    spinner.performClick();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });

        RelativeLayout spinnerContainer2 = (RelativeLayout) v.findViewById(R.id.spinner_container);
        spinnerContainer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    spinner.performClick();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });

        final TextView repost = (TextView) v.findViewById(R.id.repost_button);
        repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    CrashLogger.logError("jdoe", "repost is clicked " + holder.getPosition());
                    repostProperty(holder.getPosition());


                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
        // Picks are not filtered by the touched flag; only locationReady decides whether a state
        // update is posted.
        spinner.setOnItemSelectedListener(new SpinnerTouchListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The row's id is always copied to AppController. Only when locationReady is true
                // is the flag cleared and the row deactivated, with the picked option's label,
                // normalized, as the reason.
                spinner.setSelection(position);
                CrashLogger.logError("jdoe", "spinner called " + ((NBLauncherActivity) activity).locationReady);
                AppController.getInstance().propertyId = properties.get(holder.getPosition()).getPropertyID();
                if (((NBLauncherActivity) activity).locationReady) {
                    ((NBLauncherActivity) activity).locationReady = false;
                    updatePropertyState(holder.getPosition(), AppUtilities2.getInstance().normalizeValue(parent.getItemAtPosition(position).toString()), false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        TextView bookButton = (TextView) v.findViewById(R.id.edit_button);
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uses the same type-to-code mapping as the repost callback, then fetches the
                    // listing and opens its editor.
                    AppController.getInstance().propertyId = properties.get(holder.getPosition()).getPropertyID();
                    if (properties.get(holder.getPosition()).getProductType().name().equalsIgnoreCase("RENT")) {
                        if (properties.get(holder.getAdapterPosition()).isSharedAccommodation()) {
                            AppController.getInstance().postingPropertyFor = 204;
                        } else {
                            AppController.getInstance().postingPropertyFor = 201;
                        }
                    } else if (properties.get(holder.getPosition()).getProductType().name().equalsIgnoreCase("PG")) {
                        AppController.getInstance().postingPropertyFor = 203;
                    } else if (properties.get(holder.getAdapterPosition()).getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                        AppController.getInstance().postingPropertyFor = 205;
                    } else if (properties.get(holder.getAdapterPosition()).getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                        AppController.getInstance().postingPropertyFor = 206;
                    } else {
                        AppController.getInstance().postingPropertyFor = 202;
                    }
                    CrashLogger.logError("jdoe", " edit is called for 111 " + AppController.getInstance().propertyId + " -- " + AppController.getInstance().postingPropertyFor + " " + properties.get(holder.getPosition()).getProductType().name());
                    callEditPropertyApi();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });

        // Opens the detail screen with the id, the source "MyListings" and the product type's enum
        // name as baseType.
        RelativeLayout viewDetails = (RelativeLayout) v.findViewById(R.id.view_details);
        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                try {
                    CrashLogger.logError("jdoe", "clicked for " + properties.get(holder.getPosition()).getProductType().getName());
                    AppController.getInstance().propertyId = properties.get(holder.getPosition()).getPropertyID();
                    Intent intent = new Intent(activity, PropertyInDetailActivity.class);
                    intent.putExtra("propertyId", AppController.getInstance().propertyId);
                    intent.putExtra("source", "MyListings");
                    intent.putExtra("baseType", properties.get(holder.getPosition()).getProductType().name());
                    activity.startActivity(intent);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });


        return holder;
    }

}

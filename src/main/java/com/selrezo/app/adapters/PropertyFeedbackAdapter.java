/*
 * Shows one card per property-visit feedback item and sends the visitor's answer to
 * PropertyFeedbackDataStoreService. Tapping yes or no slides up a reason panel built from
 * AppController's yesReasons or noReasons and sends the decision at once. Submit then sends again
 * with the checked reason codes and the typed text. Not visited sends and has the listener remove
 * the card without showing the panel. Every card shares one Bundle, feedbackParams, and one
 * selectedReasons string, and onBindViewHolder replays a yes or no answer left in
 * AppController.frag1Answer.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPropertiesPhotosActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.services.PropertyFeedbackDataStoreService;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import callbacks2.ViewItemListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PropertyFeedbackAdapter extends RecyclerView.Adapter<PropertyFeedbackAdapter.FeedbackViewHolder> {
    /**
     * The constructor replaces this list with the caller's own list reference, so getItemCount and
     * every click read whatever that list holds at the time.
     */
    List<PropertyFeedbackItemToAsk> feedbackItems = new LinkedList<>();
    /**
     * Used for Glide loads, starting the feedback service and opening the photo activity.
     */
    Context hostContext;
    /**
     * Gets onItemClick for a tap on the card and onItemRemove after submit or not visited; the
     * adapter never removes items itself.
     */
    ViewItemListener itemListener;
    /**
     * Reused for every send. A key that is not put again keeps its earlier value; the not-visited
     * path clears "otherReason" instead of setting it.
     */
    Bundle feedbackParams = new Bundle();
    // comma-separated codes of the checked reasons
    String selectedReasons="NA";
    /**
     * Rebuilt on each setReasonAdapter call and used only to produce row views; it is never
     * attached to a list view.
     */
    ArrayAdapter<String> reasonAdapter;
    FragmentManager fragmentManager;


    public PropertyFeedbackAdapter(Context context, FragmentManager fragmentManager, List<PropertyFeedbackItemToAsk> list, ViewItemListener listener) {
        hostContext = context;
        feedbackItems = list;
        itemListener = listener;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Resets selectedReasons to empty, then builds an adapter whose rows are checkboxes that add
     * or remove "code," in selectedReasons as they change. It asks for every row with a null
     * convertView and puts the results into reasonsContainer. For example, checking labels with
     * codes 3 and then 7 gives "3,7,", and unchecking the first leaves "7,".
     */
    private void setReasonAdapter(PropertyFeedbackAdapter.FeedbackViewHolder holder, List<String> reasons) {
        // An empty reasons list throws here; the yes/no click handler catches and logs it, and the
        // rest of that handler is skipped.
        CrashLogger.logError("FeedbackDebug", "setCheckBoxAdapter  " + reasons.get(0));
        selectedReasons="";
        reasonAdapter = new ArrayAdapter<String>(hostContext, R.layout.property_feedback_list_reason_item, reasons) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                final CheckBox box;
                // The loop below always passes null, so every row is freshly inflated.
                if (v == null) {
                    LayoutInflater vi;
                    vi = LayoutInflater.from(getContext());
                    v = vi.inflate(R.layout.property_feedback_list_reason_node, null);

                }
                box = v.findViewById(R.id.property_feedback_list_reason_checkbox);
                // The empty-string prefix turns a null label into the text "null" instead of
                // failing.
                box.setText("" + reasons.get(position));
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            // The code is looked up by the box's visible label, so labels must
                            // match the keys in AppController.reasonCodes.
                            selectedReasons+=AppController.getInstance().reasonCodes.get(box.getText().toString())+",";

                            CrashLogger.logError("FeedbackDebug", "--------- reason.getText().toString() " + box.getText().toString()
                                    +""+selectedReasons);
                        } else {
                            // String.replace drops every occurrence of "code," from the
                            // accumulated string, not just the first.
                            selectedReasons=selectedReasons.replace(AppController.getInstance().reasonCodes.get(box.getText().toString())+",","");

                            CrashLogger.logError("FeedbackDebug", "--------- reason.getText().toString() " + box.getText().toString()
                                    + "ischecked " + b);
                        }
                    }
                });
                return v;
            }
        };
        // Clears rows left from an earlier yes/no tap on this card before adding the new set.
        holder.reasonsContainer.removeAllViews();
        for (int i = 0; i < reasonAdapter.getCount(); i++) {
            View item = reasonAdapter.getView(i, null, null);
            holder.reasonsContainer.addView(item);
        }
    }

    // comma-separated codes of the boxes checked on this card's reason panel
    private String collectReasonCodes(PropertyFeedbackAdapter.FeedbackViewHolder holder) {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < holder.reasonsContainer.getChildCount(); i++) {
            CheckBox box = holder.reasonsContainer.getChildAt(i).findViewById(R.id.property_feedback_list_reason_checkbox);
            if (box != null && box.isChecked()) {
                codes.append(AppController.getInstance().reasonCodes.get(box.getText().toString())).append(",");
            }
        }
        return codes.toString();
    }

    /**
     * Tracks the analytics event, then starts the service with the bundle's current contents.
     * putExtras copies those contents into the Intent, so later changes to feedbackParams don't
     * alter a send already made.
     */
    private void submitFeedback(int position) {
        CrashLogger.logError("FeedbackDebug", "submitfeedback " + feedbackParams.getString("reasons"));
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_VISIT_FEEDBACK, "submitfeedback",new HashMap<>());
        Intent i= new Intent(hostContext, PropertyFeedbackDataStoreService.class);
        i.putExtras(feedbackParams);
        hostContext.startService(i);
    }

    @Override
    public int getItemCount() {
        return feedbackItems.size();
    }

    @Override
    public void onBindViewHolder(PropertyFeedbackAdapter.FeedbackViewHolder holder, int position) {
        try {
            holder.titleText.setText(feedbackItems.get(position).getPropertyTitle());
            holder.addressText.setText(feedbackItems.get(position).getPropertyAddress());
            holder.ownerText.setText(feedbackItems.get(position).getPropertyOwnerName());
            holder.rentText.setText(AppController.getInstance().getString(R.string.rupee_symbol) + " " + feedbackItems.get(position).getPropertyRent());
            holder.collapsedTitle.setText(feedbackItems.get(position).getPropertyTitle());
            holder.collapsedAddress.setText(feedbackItems.get(position).getPropertyAddress());
            holder.collapsedOwner.setText(feedbackItems.get(position).getPropertyOwnerName());
            holder.collapsedRent.setText(AppController.getInstance().getString(R.string.rupee_symbol) + " " + feedbackItems.get(position).getPropertyRent());
            // The yes/no animations use fillAfter, which keeps the panel's translation after they
            // end; clearing the animation removes it before hiding.
            holder.feedbackPanel.clearAnimation();
            holder.feedbackPanel.setVisibility(View.GONE);
            holder.promptPanel.setVisibility(View.VISIBLE);
            // Removes reason rows and typed text left over from another property shown earlier in
            // this holder.
            holder.reasonsContainer.removeAllViews();
            holder.otherReasonInput.setText("");
            // A null or empty image URL shows the placeholder layout instead of loading with
            // Glide.
            if(feedbackItems.get(position).getImage()!=null&&!feedbackItems.get(position).getImage().equalsIgnoreCase("")) {
                holder.imageContainer.setVisibility(View.VISIBLE);
                holder.placeholderContainer.setVisibility(View.GONE);
                Glide.with(hostContext)
                        .setDefaultRequestOptions(new RequestOptions().error(2131232867)
                                .placeholder(2131233167))
                        .load(feedbackItems.get(position).getImage()).apply(new RequestOptions().override(180, 200)).into(holder.photoView);
            }
            else{
                holder.placeholderContainer.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.GONE);
            }
            // Only "yes" and "no" are replayed; "notvisited" and "NA" leave the card at its
            // prompt.
            CrashLogger.logError("FeedbackDebug", "AppController.getInstance().frag1Ans 0 9 09  " + AppController.getInstance().frag1Answer);
            if (AppController.getInstance().frag1Answer.equalsIgnoreCase("yes")) {
                // performClick runs the yes handler, which also sends that decision for the card
                // being bound.
                holder.yesOption.performClick();
                // The reset comes after performClick because the click handler sets frag1Answer
                // back to "yes".
                AppController.getInstance().frag1Answer = "NA";
            } else if (AppController.getInstance().frag1Answer.equalsIgnoreCase("no")) {
                holder.noOption.performClick();
                AppController.getInstance().frag1Answer = "NA";
            }
        }
        catch (Exception e){
            CrashLogger.logException(e);
        }
    }

    @Override
    public FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.property_feedback_activity_item, parent, false);
        FeedbackViewHolder holder = new FeedbackViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw adapter position, which can be RecyclerView.NO_POSITION, is passed to
                // the listener unchecked.
                itemListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        // Returns the card to its prompt without sending anything; a yes/no decision was already
        // sent when the panel opened.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashLogger.logError("FeedbackDebug", "close is caleed");

                // Moves from the panel's own position to 500 pixels below it.
                Animation a = new TranslateAnimation(0, 0, 0, 500);

                a.setDuration(200);
                holder.feedbackPanel.startAnimation(a);

                holder.feedbackPanel.setVisibility(View.GONE);
                holder.feedbackPanel.setClickable(false);
                holder.promptPanel.setVisibility(View.VISIBLE);
            }
        });
        // swallows clicks so they don't reach the item view
        holder.feedbackPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Sends the final answer for this card and then has the listener remove it. The decision
        // value is whatever the last yes/no tap put in the shared bundle.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (feedbackItems.get(holder.getAdapterPosition()) != null) {
                        feedbackParams.putString("propertyId", feedbackItems.get(holder.getAdapterPosition()).getPropertyId());
                        feedbackParams.putString("otherReason", holder.otherReasonInput.getText().toString());
                        // Takes the codes from this card's checkboxes and also overwrites the
                        // shared selectedReasons with them.
                        selectedReasons = collectReasonCodes(holder);
                        CrashLogger.logError("FeedbackDebug", "reasonsString " + selectedReasons);
                        feedbackParams.putString("reasons", selectedReasons);
                        submitFeedback(holder.getAdapterPosition());
                        itemListener.onItemRemove(holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });

        // Records "yes" in frag1Answer, opens the reason panel with the yes reasons and sends an
        // AFFIRMATIVE decision at once with otherReason "NA". The card stays so that reasons can
        // still be submitted.
        holder.yesOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (feedbackItems.get(holder.getAdapterPosition()) != null) {
                        CrashLogger.logError("FeedbackDebug", "yes is caleed");
                        AppController.getInstance().frag1Answer = "yes";
                        feedbackParams.putString("decision", "AFFIRMATIVE");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_VISIT_FEEDBACK, "yes_clicked",new HashMap<>());
                        // Starts 500 pixels below and ends in place; setFillAfter keeps the end
                        // state, which onBindViewHolder later clears.
                        Animation a = new TranslateAnimation(0, 0, 500, 0);
                        a.setDuration(200);
                        a.setFillAfter(true);
                        holder.feedbackPanel.startAnimation(a);
                        holder.feedbackPanel.setVisibility(View.VISIBLE);
                        holder.questionText.setText("Awesome! What would you like next?");
                        // Also resets selectedReasons to empty, so the send below carries no
                        // reason codes.
                        setReasonAdapter(holder, AppController.getInstance().yesReasons);
                        feedbackParams.putString("propertyId", feedbackItems.get(holder.getAdapterPosition()).getPropertyId());
                        feedbackParams.putString("otherReason", "NA");
                        CrashLogger.logError("FeedbackDebug", "reasonsString " + selectedReasons);
                        feedbackParams.putString("reasons", selectedReasons);
                        submitFeedback(holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
        // Same steps as the yes handler, but with a NEGATIVE decision, the no reasons and a
        // different question.
        holder.noOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (feedbackItems.get(holder.getAdapterPosition()) != null) {
                        CrashLogger.logError("FeedbackDebug", "yes is caleed");
                        AppController.getInstance().frag1Answer = "no";
                        feedbackParams.putString("decision", "NEGATIVE");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_VISIT_FEEDBACK, "no_clicked",new HashMap<>());
                        Animation a = new TranslateAnimation(0, 0, 500, 0);

                        a.setDuration(200);
                        a.setFillAfter(true);
                        holder.feedbackPanel.startAnimation(a);

                        holder.feedbackPanel.setVisibility(View.VISIBLE);
                        holder.questionText.setText("What could be better? We are all ears.");
                        setReasonAdapter(holder, AppController.getInstance().noReasons);
                        feedbackParams.putString("propertyId", feedbackItems.get(holder.getAdapterPosition()).getPropertyId());
                        feedbackParams.putString("otherReason", "NA");
                        CrashLogger.logError("FeedbackDebug", "reasonsString " + selectedReasons);
                        feedbackParams.putString("reasons", selectedReasons);
                        submitFeedback(holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
        // Sends NOT_SURE with reasons "NONE" and no otherReason key, then has the listener remove
        // the card. The reason panel is never shown.
        holder.notVisitedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (feedbackItems.get(holder.getAdapterPosition()) != null) {
                        CrashLogger.logError("FeedbackDebug", "notVisited is caleed");
                        AppController.getInstance().frag1Answer = "notvisited";
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_VISIT_FEEDBACK, "not_visited",new HashMap<>());
                        feedbackParams.putString("decision", "NOT_SURE");
                        feedbackParams.putString("reasons", "NONE");
                        feedbackParams.remove("otherReason");
                        feedbackParams.putString("propertyId", feedbackItems.get(holder.getAdapterPosition()).getPropertyId());
                        submitFeedback(holder.getAdapterPosition());
                        itemListener.onItemRemove(holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
        // Opens the photo viewer at the first photo, passing the item's photo list, title, a
        // no_preview drawable id and a source tag.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (feedbackItems.get(holder.getAdapterPosition()) != null) {
                        Intent intent = new Intent(hostContext, NBPropertiesPhotosActivity.class);
                        intent.putExtra("arraylist", feedbackItems.get(holder.getAdapterPosition()).getPhotos());
                        intent.putExtra("detail", feedbackItems.get(holder.getAdapterPosition()).getPropertyTitle());
                        intent.putExtra("position", 0);
                        intent.putExtra("type_image", R.drawable.no_preview);
                        intent.putExtra("source", "feedbackAdapter");
                        hostContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
        return holder;
    }

    /**
     * Views of one card: the prompt panel with three options, the feedback panel with reasons,
     * text input, submit and close, two sets of property texts and the photo or placeholder.
     */
    public static class FeedbackViewHolder extends RecyclerView.ViewHolder {
        FrameLayout imageContainer;
        LinearLayout placeholderContainer;
        Button submitButton;
        TextView questionText;
        LinearLayout reasonsContainer;
        LinearLayout yesOption;
        LinearLayout noOption;
        LinearLayout notVisitedOption;
        public TextView titleText;
        public TextView addressText;
        public TextView ownerText;
        public TextView rentText;
        public TextView collapsedTitle;
        public TextView collapsedAddress;
        public TextView collapsedOwner;
        public TextView collapsedRent;
        ImageView photoView;
        LinearLayout feedbackPanel;
        LinearLayout promptPanel;
        ImageView closeButton;
        EditText otherReasonInput;

        /**
         * Every id must exist in property_feedback_activity_item; a missing view stays null and
         * setting its listener in onCreateViewHolder fails.
         */
        FeedbackViewHolder(View itemView) {
            super(itemView);
            imageContainer = itemView.findViewById(R.id.property_feedback_activity_imagelayout);
            placeholderContainer = itemView.findViewById(R.id.property_feedback_activity_placeholderlayout);
            submitButton = itemView.findViewById(R.id.property_feedback_activity_submit_button);
            questionText = itemView.findViewById(R.id.property_feedback_activity_question_text);
            reasonsContainer = itemView.findViewById(R.id.property_feedback_activity_reasons_container);
            yesOption = itemView.findViewById(R.id.property_feedback_activity_yes_option);
            noOption = itemView.findViewById(R.id.property_feedback_activity_no_option);
            notVisitedOption = itemView.findViewById(R.id.property_feedback_activity_notvisited_option);
            titleText = itemView.findViewById(R.id.property_title_txt);
            addressText = itemView.findViewById(R.id.property_address_txt);
            ownerText = itemView.findViewById(R.id.property_owner_txt);
            rentText = itemView.findViewById(R.id.property_rent_txt);
            collapsedTitle = itemView.findViewById(R.id.property_feedback_collapsed_title);
            collapsedAddress = itemView.findViewById(R.id.property_feedback_collapsed_address);
            collapsedOwner = itemView.findViewById(R.id.property_feedback_collapsed_owner);
            collapsedRent = itemView.findViewById(R.id.property_feedback_collapsed_rent);
            photoView = itemView.findViewById(R.id.property_pic_img);
            feedbackPanel = itemView.findViewById(R.id.property_feedback_activity_feedback_options_panel);
            promptPanel = itemView.findViewById(R.id.property_feedback_activity_ask_feedback_panel);
            closeButton = itemView.findViewById(R.id.property_feedback_activity_close_button);
            otherReasonInput = itemView.findViewById(R.id.property_feedback_activity_reasons_other_input);
        }
    }
}

/*
 * Feeds a RecyclerView a mixed list of appointments and date dividers, and picks one of two
 * layouts for each item from its class. onCreateViewHolder inflates the layout for the view type,
 * and the holder looks up only that layout's views, so onBindViewHolder may touch only the fields
 * filled for the holder's type. Appointment rows show owner, status, property details and a
 * Glide-loaded image, and they label the accept and reject buttons from the tenant visit state.
 * Row and button clicks go by adapter position to the listener given through setListener.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.Appointment;
import com.selrezo.app.models.AppointmentDivider;
import com.selrezo.app.models.PropertyItem;

import java.util.List;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.AppointmentViewHolder>{

    Context context;
    /**
     * Each element must be an Appointment or an AppointmentDivider, because binding casts the
     * element to one of these two by view type.
     */
    List<Object> items;
    /**
     * Each adapter holds its own listener. It must be set before a row is clicked, since the
     * click handlers call it without a null check.
     */
    AppointmentActionListener listener;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show once the adapter is notified.
     */
    public AppointmentAdapter(Context context, List<Object> items){
        this.items = items;
        this.context = context;
    }

    // 1 = appointment row, 2 = date divider
    @Override
    public int getItemViewType(int position) {
        // For example, a divider at position 0 followed by an appointment at position 1 gives
        // types 2 and 1.
        return ((items.get(position) instanceof AppointmentDivider)) ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(AppointmentViewHolder holder, int position) {
        // Switches on the holder's type rather than on the item, relying on RecyclerView to bind
        // each position to a holder created for that position's type.
        switch (holder.getItemViewType()){
            case 1:
                Appointment appointment = (Appointment)items.get(position);
                holder.timeText.setText(appointment.getTime());
                // String.replace swaps the @ownerName token in the resource text for the owner's
                // name; if the resource lacks the token, the text is shown unchanged.
                holder.ownerText.setText(context.getResources().getString(R.string.appointment_owner_name)
                        .replace("@ownerName",appointment.getOwnerName()));
                holder.statusText.setText(context.getResources().getString(R.string.appointment_status)
                        .replace("@status",appointment.getMessage()));
                holder.titleText.setText(appointment.getPropertyItem().getPropertyTitle());
                holder.subtitleText.setText(appointment.getPropertyItem().getSecondaryTitle());
                holder.priceText.setText(appointment.getPropertyItem().getPrice());
                // Visibility is set in both branches because a recycled holder keeps whatever the
                // previous row left.
                if(appointment.isDisableCallingButton()) {
                    holder.callButton.setVisibility(View.GONE);
                } else {
                    holder.callButton.setVisibility(View.VISIBLE);
                }
                String tenantVisitState = appointment.getTenantVisitState();
                // A state that is empty or the literal text "null" counts as no decision, and
                // both buttons keep their default labels and colours.
                holder.acceptButton.setText("Accept");
                // Resetting comes before the state check because holders are reused: the colour
                // lists captured when the holder was created undo the white text left by an
                // earlier accepted or rejected row.
                holder.acceptButton.setTextColor(holder.acceptTextColors);
                holder.rejectButton.setText("Reject");
                holder.rejectButton.setTextColor(holder.rejectTextColors);
                // Only the exact text "true" marks acceptance; any other non-empty value, such as
                // "false", shows the rejected labels.
                if(!TextUtils.isEmpty(tenantVisitState) && !tenantVisitState.equals("null")) {
                    if(tenantVisitState.equals("true")) {
                        holder.acceptButton.setText("Accepted");
                        holder.acceptButton.setTextColor(context.getResources().getColor(R.color.white_color));
                        holder.rejectButton.setText("Reject");
                    } else {
                        holder.acceptButton.setText("Accept");
                        holder.rejectButton.setText("Rejected");
                        holder.rejectButton.setTextColor(context.getResources().getColor(R.color.white_color));
                    }
                }

                // When a medium image URL exists, Glide loads it and shows the property type
                // drawable while loading and on error; without a URL, the type drawable is set
                // directly.
                if(!TextUtils.isEmpty(appointment.getPropertyItem().getPropertyImage(PropertyItem.ImageType.MEDIUM))){
                    Glide.with(context).setDefaultRequestOptions(
                            new RequestOptions()
                                    .error(appointment.getPropertyItem().getTypeImage())
                                    .placeholder(appointment.getPropertyItem().getTypeImage())
                    ).load(appointment.getPropertyItem().getPropertyImage(PropertyItem.ImageType.MEDIUM)).into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(appointment.getPropertyItem().getTypeImage());
                }
                break;
            case 2:
                AppointmentDivider divider = (AppointmentDivider) items.get(position);
                holder.dateText.setText(divider.getDate());
                break;
        }
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2, but getItemViewType only produces those
        // two.
        AppointmentViewHolder holder = null;
        switch (viewType){
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appointment,parent,false);
                holder = new AppointmentViewHolder(view, viewType);
            break;
            case 2:
                View dateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date,parent,false);
                holder = new AppointmentViewHolder(dateView, viewType);
            break;
        }
        return holder;
    }

    /**
     * Non-static, so its click handlers can read the adapter's listener field at click time.
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder{
        /**
         * Type 1 holders fill every field except dateText; type 2 holders fill only dateText, and
         * the rest stay null.
         */
        TextView timeText, ownerText, statusText, titleText, subtitleText, priceText,dateText;
        ImageView imageView;
        Button acceptButton,rejectButton;
        ColorStateList acceptTextColors, rejectTextColors;
        ImageButton callButton;
        AppointmentViewHolder(final View itemView, int type) {
            super(itemView);
            switch (type){
                case 1:
                    timeText = (TextView) itemView.findViewById(R.id.time_text);
                    ownerText = (TextView) itemView.findViewById(R.id.appointment_name_text);
                    statusText = (TextView) itemView.findViewById(R.id.status_text);
                    titleText = (TextView) itemView.findViewById(R.id.appointment_title_text);
                    subtitleText = (TextView) itemView.findViewById(R.id.appointment_subtitle_text);
                    priceText = (TextView) itemView.findViewById(R.id.appointment_price_text);
                    imageView = (ImageView) itemView.findViewById(R.id.image_view);
                    acceptButton = (Button) itemView.findViewById(R.id.accept_button);
                    rejectButton = (Button) itemView.findViewById(R.id.reject_button);
                    // The default colour lists are saved before any bind changes the buttons, so
                    // binding can restore them on recycled rows.
                    acceptTextColors = acceptButton.getTextColors();
                    rejectTextColors = rejectButton.getTextColors();
                    callButton = (ImageButton) itemView.findViewById(R.id.call_button);
                    acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ignore clicks once the visit is already accepted
                            if(!acceptButton.getText().toString().equals("Accepted")){
                                // getAdapterPosition is read at click time, so it reflects inserts
                                // and removals since binding, and it can be
                                // RecyclerView.NO_POSITION while the holder is being removed.
                                listener.onAcceptClick(getAdapterPosition(),itemView);
                            }
                        }
                    });
                    rejectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ignore clicks once the visit is already rejected
                            if(!rejectButton.getText().toString().equals("Rejected")) {
                                listener.onRejectClick(getAdapterPosition(), itemView);
                            }
                        }
                    });
                    callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The call button has no state check, and whether it shows at all is
                            // decided at bind time from isDisableCallingButton.
                            listener.onCallClick(getAdapterPosition(),itemView);
                        }
                    });
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // v here is the row view itself, the same view the button callbacks
                            // pass as itemView.
                            listener.onItemClick(getAdapterPosition(),v);
                        }
                    });
                    break;
                case 2:
                    dateText = (TextView) itemView.findViewById(R.id.date_text);
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener; because holders read the field when a click happens, the new
     * listener also applies to rows already on screen.
     */
    public void setListener(AppointmentActionListener listener){
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Every callback receives the adapter position and the whole row view, including the accept,
     * reject and call callbacks, which do not get the button that was pressed.
     */
    public interface AppointmentActionListener{
        void onItemClick(int position, View view);
        void onAcceptClick(int position, View view);
        void onRejectClick(int position, View view);
        void onCallClick(int position, View view);
    }
}

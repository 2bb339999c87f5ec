/*
 * Feeds a RecyclerView a list of visits mixed with date dividers, using type 1 for visit rows and
 * type 2 for dividers, each with its own layout and holder fields. Visit rows show a reformatted
 * time, owner, status, property details and an image, and for sponsored properties they make the
 * time text clickable. Primary, secondary, row and sponsored clicks go by adapter position to the
 * VisitActionListener given through setActionListener.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.Appointment;
import com.selrezo.app.models.AppointmentDivider;
import com.selrezo.app.models.PropertyItem;

import resources.DrawableLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class VisitAppointmentAdapter extends RecyclerView.Adapter<VisitAppointmentAdapter.VisitViewHolder> {

    private static final String TAG = PropertyListAdapter4.class.getSimpleName();
    /**
     * Each adapter holds its own listener. It must be set before a click arrives.
     */
    VisitActionListener listener;
    Context context;
    List<Object> items;

    public VisitAppointmentAdapter(Context context, List<Object> items) {
        // Keeps a reference to the caller's list, and each element must be an Appointment or an
        // AppointmentDivider for the casts in onBindViewHolder.
        this.items = items;
        this.context = context;
    }

    // 1 = visit row, 2 = date divider
    public int getItemViewType(int position) {
        return this.items.get(position) instanceof AppointmentDivider ? 2 : 1;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void onBindViewHolder(final VisitViewHolder holder, final int position) {
        // Switches on the holder's type, so each position must be bound to a holder created for
        // its own type.
        switch (holder.getItemViewType()) {
            case 1:
                final Appointment visit = (Appointment) this.items.get(position);
                try {
                    // The stored time must match the day, short month name, year, 12-hour time and
                    // am/pm pattern in the device's default locale; only the hour, minute and
                    // marker are kept. Any parse failure, including a null time, falls back to the
                    // raw text.
                    SimpleDateFormat oldDf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault());
                    SimpleDateFormat newDf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                    holder.timeText.setText(newDf.format(oldDf.parse(visit.getTime())));
                } catch (Exception e) {
                    holder.timeText.setText(visit.getTime());
                }
                // The @ownerName and @status tokens in the string resources are replaced with the
                // visit's values.
                holder.ownerText.setText(this.context.getResources().getString(R.string.appointment_owner_name).replace("@ownerName", visit.getOwnerName()));
                holder.statusText.setText(this.context.getResources().getString(R.string.appointment_status).replace("@status", visit.getMessage()));
                holder.titleText.setText(visit.getPropertyItem().getPropertyTitle());
                holder.subtitleText.setText(visit.getPropertyItem().getSecondaryTitle());
                holder.priceText.setText(visit.getPropertyItem().getPrice());
                // The sponsored icon goes to the right of the time text only when the property is
                // both sponsored and active; in every other case the drawables are cleared, so a
                // recycled row does not keep the icon.
                if (visit.getPropertyItem().isIssponsored() && visit.getPropertyItem().isActive()) {
                    holder.timeText.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableLoader.getDrawable(context, R.drawable.ic_sponsored_details), null);
                } else {
                    holder.timeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (!TextUtils.isEmpty(visit.getPropertyItem().getPropertyImage(PropertyItem.ImageType.MEDIUM))) {
                    Glide.with(this.context).setDefaultRequestOptions(new RequestOptions().error(visit.getPropertyItem().getTypeImage()).placeholder(visit.getPropertyItem().getTypeImage())).load(visit.getPropertyItem().getPropertyImage(PropertyItem.ImageType.MEDIUM)).into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(visit.getPropertyItem().getTypeImage());
                }
                // The click handler depends only on the sponsored flag, not on the active flag, so
                // an inactive sponsored row is clickable even though it shows no icon.
                if (visit.getPropertyItem().isIssponsored()) {
                    holder.timeText.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Passes the holder's adapter position read at click time, together
                            // with the visit id.
                            listener.onSponsoredClick(holder.getAdapterPosition(), v, visit.getVisitID());
                        }
                    });
                    return;
                } else {
                    // Cleared so a recycled holder does not keep the handler from a previous
                    // sponsored row.
                    holder.timeText.setOnClickListener(null);
                    return;
                }
            case 2:
                holder.dateText.setText(((AppointmentDivider) this.items.get(position)).getDate());
                return;
            default:
                return;
        }
    }

    /**
     * Returns null for types other than 1 or 2, but getItemViewType never produces those.
     */
    public VisitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VisitViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new VisitViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visit_appointment, parent, false), viewType);
                break;
            case 2:
                holder = new VisitViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false), viewType);
                break;
        }
        return holder;
    }

    public void setActionListener(VisitActionListener listener) {
        this.listener = listener;
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The button callbacks receive the pressed button as the view, while onItemClick receives the
     * row view.
     */
    public interface VisitActionListener {
        void onItemClick(int position, View view);

        void onPrimaryButtonClick(int position, View view);

        void onSecondaryButtonClick(int position, View view);

        void onSponsoredClick(int position, View view, String visitId);
    }

    /**
     * Non-static, so its handlers can reach the adapter's listener; divider holders fill only
     * dateText.
     */
    public class VisitViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView ownerText;
        Button primaryButton;
        TextView priceText;
        Button secondaryButton;
        TextView statusText;
        TextView subtitleText;
        TextView timeText;
        TextView titleText;
        ImageView imageView;

        VisitViewHolder(View itemView, int type) {
            super(itemView);
            switch (type) {
                case 1:
                    this.timeText = (TextView) itemView.findViewById(R.id.time_text);
                    this.ownerText = (TextView) itemView.findViewById(R.id.appointment_name_text);
                    this.statusText = (TextView) itemView.findViewById(R.id.status_text);
                    this.titleText = (TextView) itemView.findViewById(R.id.appointment_title_text);
                    this.subtitleText = (TextView) itemView.findViewById(R.id.appointment_subtitle_text);
                    this.priceText = (TextView) itemView.findViewById(R.id.appointment_price_text);
                    this.imageView = (ImageView) itemView.findViewById(R.id.image_view);
                    this.primaryButton = (Button) itemView.findViewById(R.id.primary_button);
                    this.secondaryButton = (Button) itemView.findViewById(R.id.secondary_button);
                    // Button and row handlers are set once, when the holder is created; only the
                    // sponsored time handler is set per bind, because it depends on the item.
                    this.primaryButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The outer adapter's listener is read at click time, so it must be
                            // set before the first click.
                            VisitAppointmentAdapter.this.listener.onPrimaryButtonClick(VisitViewHolder.this.getAdapterPosition(), v);
                        }
                    });
                    this.secondaryButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            VisitAppointmentAdapter.this.listener.onSecondaryButtonClick(VisitViewHolder.this.getAdapterPosition(), v);
                        }
                    });
                    itemView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            VisitAppointmentAdapter.this.listener.onItemClick(VisitViewHolder.this.getAdapterPosition(), v);
                        }
                    });
                    return;
                case 2:
                    this.dateText = (TextView) itemView.findViewById(R.id.date_text);
                    return;
                default:
                    return;
            }
        }
    }
}

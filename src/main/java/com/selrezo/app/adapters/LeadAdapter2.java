/*
 * Binds a list of RMLead objects into recycled lead rows. Each row's text, image and badges are
 * filled from the lead's PropertyItem, and user actions are forwarded to an IndexListener2.
 * onCreateViewHolder inflates the row and wires the row click and the holder's buttons once.
 * onBindViewHolder refills every view for the current lead and installs the popup menu handler.
 * Every callback passes the adapter position read at click time, so the listener has to look the
 * lead up in the same list this adapter holds.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.utilities.AppUtilities2;

import callbacks2.IndexListener2;

import java.util.ArrayList;

import org.json.JSONArray;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class LeadAdapter2 extends RecyclerView.Adapter<LeadAdapter2.LeadViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's own list object. The adapter then
     * reads that list directly, so any change to it must be followed by a RecyclerView notify
     * call.
     */
    ArrayList<RMLead> leads = new ArrayList<>();
    Context context;
    IndexListener2 listener;
    FragmentManager fragmentManager;

    RequestOptions glideOptions  = new RequestOptions();

    public LeadAdapter2(Context context, FragmentManager fm, ArrayList<RMLead> leads, IndexListener2 listener) {
        this.context = context;
        this.leads = leads;
        this.listener = listener;
        fragmentManager = fm;
        // transform returns the options to use, so the result is assigned back. Every image is
        // center-cropped first and then given rounded corners with a 6-pixel radius.
        glideOptions = glideOptions.transform(new CenterCrop(), new RoundedCorners(6));
    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

    @Override
    public void onBindViewHolder(LeadViewHolder holder, int position) {
        holder.titleView.setText(leads.get(position).getPropertyItem().getPropertyTitle());
        holder.subtitleView.setText(leads.get(position).getPropertyItem().getSubTitle());
        holder.priceView.setText(leads.get(position).getPropertyItem().getPrice());
        // The row shows the sent_on string, a space, and the relative time built from the lead's
        // sent date.
        holder.dateView.setText(context.getString(R.string.sent_on) + " " + AppUtilities2.getTimeAgo(leads.get(position).getLeadSentDate()));

        String url = leads.get(position).getPropertyItem().getPropertyImage(PropertyItem.ImageType.MEDIUM);

        // When the medium image URL is null or empty, the property-type image is loaded directly.
        // Otherwise that image is both the placeholder while loading and the fallback on error.
        // glideOptions is applied in both branches, so crop and corners always hold.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions().error(leads.get(position).getPropertyItem().getTypeImage()).placeholder(
                                    leads.get(position).getPropertyItem().getTypeImage()))
                    .apply(glideOptions)
                    .into(holder.photoView);
        } else {
            Glide.with(context)
                    .load(leads.get(position).getPropertyItem().getTypeImage())
                    .apply(glideOptions)
                    .into(holder.photoView);
        }


        // Both branches set visibility explicitly because holders are recycled, and a badge left
        // visible would otherwise carry over to a seen lead.
        if (!leads.get(position).isSeen()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and replaces the one left from the holder's previous
        // lead. The popup is built fresh on every tap.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                Menu menu = popup.getMenu();
                popup.getMenuInflater().inflate(R.menu.rm_lead_menu_2, menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each of the four menu ids calls one listener method with the position at
                        // tap time and returns true to consume the click. Any other id returns
                        // false, so the event is left unhandled here.
                        switch (item.getItemId()) {

                            case R.id.archive:
                                listener.onAccept(holder.getAdapterPosition());
                                return true;

                            case R.id.edit:
                                listener.onGetDirections(holder.getAdapterPosition());
                                return true;

                            case R.id.pin:
                                listener.onReject(holder.getAdapterPosition());
                                return true;

                            case R.id.delete:
                                listener.onBookRide(holder.getAdapterPosition());
                                return true;

                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });

        // Restores the row to its resting layout: content visible and unshifted, with the delete
        // and archive panels hidden. This way a recycled holder keeps no state from the row it
        // showed before.
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.contentLayout.setTranslationX(0);

        holder.deleteLayout.setVisibility(View.GONE);
        holder.archiveLayout.setVisibility(View.GONE);

        // The no-photos prompt appears only when the photo array exists and is empty. A null array
        // hides it, as does an array that has photos.
        JSONArray photos = leads.get(holder.getAdapterPosition()).getPropertyItem().getPhotos();

        if (photos != null && photos.length() == 0) {
            holder.noPhotosLayout.setVisibility(View.VISIBLE);
        } else holder.noPhotosLayout.setVisibility(View.GONE);

        if (leads.get(position).isHighDemand()) {
            holder.highDemandView.setVisibility(View.VISIBLE);
        } else {
            holder.highDemandView.setVisibility(View.GONE);
        }
    }

    @Override
    public LeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rm_broker_leads_2, parent, false);
        final LeadViewHolder holder = new LeadViewHolder(view);

        // This click listener is set once per holder rather than per bind. The position is read at
        // click time, so it follows moves and can be RecyclerView.NO_POSITION while the row's data
        // is pending an update.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    /**
     * The holder is an inner class, so its button handlers reach the adapter's listener field
     * directly.
     */
    public class LeadViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView priceView;

        ImageView photoView;
        ImageView menuButton;

        public TextView dateView;

        RelativeLayout contentLayout;

        public TextView newBadge;

        private LinearLayout noPhotosLayout;

        RelativeLayout swipeLayout;
        RelativeLayout deleteLayout;
        RelativeLayout archiveLayout;

        private LinearLayout actionsLayout;

        private AppCompatButton primaryButton;
        private AppCompatButton secondaryButton;

        private View highDemandView;

        LeadViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.aIRLB2_title);
            priceView = (TextView) view.findViewById(R.id.price);
            subtitleView = (TextView) view.findViewById(R.id.aIRLB2_subtitle);

            photoView = (ImageView) view.findViewById(R.id.aIRLB2_image);
            menuButton = (ImageView) view.findViewById(R.id.menuButton);

            dateView = (TextView) view.findViewById(R.id.l_rl_broker_contacted_date);

            contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);

            newBadge = (TextView) view.findViewById(R.id.l_irb_new_badge);

            noPhotosLayout = (LinearLayout) view.findViewById(R.id.noPhotosLayout);

            actionsLayout = (LinearLayout) view.findViewById(R.id.actionsLayout);

            deleteLayout = (RelativeLayout) view.findViewById(R.id.deleteLayout);
            archiveLayout = (RelativeLayout) view.findViewById(R.id.archiveLayout);
            swipeLayout = (RelativeLayout) view.findViewById(R.id.swipeLayout);

            primaryButton = (AppCompatButton) view.findViewById(R.id.primaryButton);
            secondaryButton = (AppCompatButton) view.findViewById(R.id.secondaryButton);

            highDemandView = view.findViewById(R.id.highDemandView);

            // Each holder callback checks listener for null before calling it and passes the
            // position current at click time.
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onGetDirections(getAdapterPosition());
                }
            });

            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onBookRide(getAdapterPosition());
                }
            });

            noPhotosLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onRequestPhotos(getAdapterPosition());
                }
            });

            actionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onShareWithRm(getAdapterPosition());
                }
            });
        }
    }
}

/*
 * Shows chips in a RecyclerView and passes user actions back to the hosting alerts activity. The
 * row count comes from the visible list, and the full list is kept beside it for the title-row
 * labels and for getAllChips. Each chip row shows the chip title and a remove icon whose click
 * calls the activity's removeChip with the row's position; the first row has no remove icon. A
 * title row, when bound, offers collapse or expand, and the activity replaces the visible list
 * through setVisibleChips.
 */
package com.selrezo.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.activities.NBGetAlertsActivity;
import com.selrezo.app.models.Chip;

import java.util.ArrayList;
import java.util.List;

public class ChipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private NBGetAlertsActivity activity;
    /**
     * Both lists are the caller's own instances, assigned by reference in the constructor, so
     * changes the activity makes to them show up here.
     */
    private List<Chip> visibleChips = new ArrayList<>();

    private List<Chip> allChips = new ArrayList<>();

    public ChipListAdapter(NBGetAlertsActivity activity, List<Chip> visibleChips, List<Chip> allChips) {
        this.activity = activity;
        this.visibleChips = visibleChips;
        this.allChips = allChips;
    }

    @Override
    public int getItemCount() {
        return visibleChips.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return 0, so every position is created and bound as a chip row.
        if (position < allChips.size()) {
            return 0;
        } else {
            return 0;
        }
    }

    public List<Chip> getAllChips() {
        return allChips;
    }

    /**
     * Only the reference is swapped; the RecyclerView shows the new list after the caller issues a
     * notify call, which this method does not make.
     */
    public void setVisibleChips(List<Chip> visibleChips) {
        this.visibleChips = visibleChips;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {


            case 0:
                LocalityViewHolder localityViewHolder = (LocalityViewHolder) holder;

                // Position 0 hides the remove icon; other positions show it again, since views
                // are recycled between rows.
                if (position == 0) {
                    localityViewHolder.iconView.setVisibility(View.GONE);
                    localityViewHolder.containerView.setVisibility(View.VISIBLE);
                } else {
                    localityViewHolder.iconView.setVisibility(View.VISIBLE);
                }
                // The chip is read from the visible list, so position must be below its size,
                // which getItemCount guarantees.
                final Chip chip = visibleChips.get(position);
                localityViewHolder.titleView.setText(chip.getTitle());
                localityViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when this row was bound.
                        activity.removeChip(position);
                    }
                });
                break;

            case 1:

                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;

                // The last index of the full list gets the collapse label; with 10 chips that is
                // position 9.
                if (position == allChips.size() - 1) {

                    titleViewHolder.titleView.setText("Less..");
                    titleViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.collapseChips();
                        }
                    });
                } else {
                    // Any other position shows how many chips are hidden: 10 chips with 4 visible
                    // reads More..6+.
                    titleViewHolder.titleView.setText("More.." + (allChips.size() - visibleChips.size()) + "+");
                    titleViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.expandChips();
                        }
                    });
                }
                break;

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than 0 or 1.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                View propertyNameView = layoutInflater.inflate(R.layout.model_chip_small, parent, false);
                holder = new LocalityViewHolder(propertyNameView);
                break;
            case 1:
                View swipeView = layoutInflater.inflate(R.layout.model_filter_section_choice_view_filter, parent, false);
                holder = new TitleViewHolder(swipeView);
                break;

        }


        return holder;
    }


}

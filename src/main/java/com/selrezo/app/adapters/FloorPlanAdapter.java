/*
 * Presents a single-choice list of floor plans or plain text options, each row with a label, a
 * radio button and a rounded border. The raw item list may mix FloorPlan and SelectableOption
 * entries. A tap on the row or its radio button clears every entry's flag, sets the tapped one,
 * and rebinds all rows. The chosen row then shows a brand-colored border and a checked button, and
 * the others show a divider-colored border. Callers read the choice back from the same list
 * through getItems.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.models.FloorPlan;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;
import java.util.List;

public class FloorPlanAdapter extends RecyclerView.Adapter<FloorPlanAdapter.FloorPlanViewHolder> {

    private List items = new ArrayList<>();
    private Context context;

    public FloorPlanAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public List getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(FloorPlanViewHolder holder, int position) {

        if (items.get(position) instanceof FloorPlan) {
            // A FloorPlan with area "1200" and bhk "2" is labeled "1200 Sq. Ft. | 2 BHK". Both
            // values go through %s, so a null value shows as "null".
            holder.labelView.setText(String.format("%s Sq. Ft. | %s BHK",((FloorPlan)items.get(position)).getArea(), ((FloorPlan)items.get(position)).getBhk()));
        }
        else if (items.get(position) instanceof SelectableOption) {
            holder.labelView.setText(((SelectableOption)items.get(position)).getLabel());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each type keeps its own flag (setSelected versus setSelected2), so both kinds
                // are cleared in one pass. Entries of any other type are passed over.
                for (Object item: items) {
                    if (item instanceof FloorPlan) {
                        ((FloorPlan)item).setSelected(false);
                    }
                    else if (item instanceof SelectableOption) {
                        ((SelectableOption) item).setSelected2(false);
                    }
                }

                // The position captured at bind time picks the entry to select, and
                // notifyDataSetChanged then redraws every row from the flags.
                if (items.get(position) instanceof FloorPlan)
                    ((FloorPlan)items.get(position)).setSelected(true);
                else if (items.get(position) instanceof SelectableOption) {
                    ((SelectableOption) items.get(position)).setSelected2(true);
                }
                notifyDataSetChanged();
            }
        });

        // The radio button forwards its tap to the row, so both go through one selection handler.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.itemView.performClick();
            }
        });

        // For both item types, border and check state are set from the item's own flag, so each
        // rebind restores the right look on a recycled holder.
        if (items.get(position) instanceof FloorPlan) {
            if (((FloorPlan) items.get(position)).isSelected()) {
                holder.container.setBackgroundDrawable(AppUtilities2.getInstance().createRoundedBorder(context, R.dimen.margin_10, R.color.brand_color));
                holder.radioButton.setChecked(true);
            } else {
                holder.container.setBackgroundDrawable(AppUtilities2.getInstance().createRoundedBorder(context, R.dimen.margin_10, R.color.divider));
                holder.radioButton.setChecked(false);
            }
        }
        else if (items.get(position) instanceof SelectableOption) {
            if (((SelectableOption) items.get(position)).isSelected2()) {
                holder.container.setBackgroundDrawable(AppUtilities2.getInstance().createRoundedBorder(context, R.dimen.margin_10, R.color.brand_color));
                holder.radioButton.setChecked(true);
            } else {
                holder.container.setBackgroundDrawable(AppUtilities2.getInstance().createRoundedBorder(context, R.dimen.margin_10, R.color.divider));
                holder.radioButton.setChecked(false);
            }
        }
    }

    @Override
    public FloorPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.landing2_floor_plan_selection_item, parent, false);
        return new FloorPlanViewHolder(view);
    }

    public static class FloorPlanViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;
        TextView labelView;
        RelativeLayout container;

        FloorPlanViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            labelView = itemView.findViewById(R.id.label);
            radioButton = itemView.findViewById(R.id.selection_button);

        }
    }

    /**
     * A plain label with its own selected flag, for rows that are not floor plans. The adapter
     * reads and writes the flag through the accessors ending in 2.
     */
    public static class SelectableOption {
        private String label;
        private boolean selected;

        public SelectableOption(String label, boolean selected) {
            this.label = label;
            this.selected = selected;
        }

        public String getLabel() {
            return label;
        }

        public boolean isSelected2() {
            return selected;
        }

        public void setSelected2(boolean selected) {
            this.selected = selected;
        }
    }
}

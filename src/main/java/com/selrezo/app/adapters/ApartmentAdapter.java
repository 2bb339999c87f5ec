/*
 * Shows apartment size options in a RecyclerView for the area selection dialog, with one option
 * selected at a time. Tapping a row clears every entry's flag, sets the tapped one, and rebinds
 * all rows. Binding then reports the selected key back to the dialog through selectBhk, so the
 * dialog learns the choice only after the redraw.
 */
package com.selrezo.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.fragments.AreaSelectionDialog;
import com.selrezo.app.models.ApartmentSelection;

import java.util.ArrayList;
import java.util.List;

public class ApartmentAdapter extends RecyclerView.Adapter<ApartmentAdapter.ApartmentViewHolder> {

    /**
     * Raw list held by reference from the constructor, and getItems returns the same object, so
     * changes made on either side show in the next bind.
     */
    private List items = new ArrayList<>();
    private AreaSelectionDialog listener;

    public ApartmentAdapter(List items, AreaSelectionDialog listener) {
        this.items = items;
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public List getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(ApartmentViewHolder holder, int position) {

        // Entries that are not an ApartmentSelection are skipped, so no text, marker or click
        // handler is set for them here.
        if (!(items.get(position) instanceof ApartmentSelection))
            return;

        ApartmentSelection selection = (ApartmentSelection) items.get(position);
        // Keys other than "Others" get a suffix, so key "3" shows "3 BHK". The key "Others" is
        // matched ignoring case and shows without the suffix.
        if (!"Others".equalsIgnoreCase(selection.getKey()))
            holder.titleView.setText(String.format("%s BHK", selection.getKey()));
        else
            holder.titleView.setText(String.format("Others"));

        if (selection.isSelected())
            holder.selectedMarker.setVisibility(View.VISIBLE);
        else
            holder.selectedMarker.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every entry's flag before setting the tapped one, so at most one entry
                // stays selected.
                for (ApartmentSelection selection : (List<ApartmentSelection>) items) {
                    selection.setSelected(false);
                }
                ((ApartmentSelection) items.get(position)).setSelected(true);
                notifyDataSetChanged();
            }
        });

        // Runs on every bind of the selected row, so selectBhk can receive the same key
        // repeatedly, for example after each notifyDataSetChanged.
        if (selection.isSelected()) {
            listener.selectBhk(selection.getKey());
        }

        // A count of zero hides the count container; any other count shows it with the number as
        // text.
        if (selection.getCount() == 0)
            holder.countContainer.setVisibility(View.GONE);
        else {
            holder.countContainer.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(selection.getCount()));
        }
    }

    @Override
    public ApartmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.landing2_dialog_area_selection_item, parent, false);
        return new ApartmentViewHolder(view);
    }

    public static class ApartmentViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, countView;
        View selectedMarker;
        LinearLayout countContainer;

        ApartmentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            selectedMarker = itemView.findViewById(R.id.selected_marker);
            countContainer = itemView.findViewById(R.id.count_container);
            countView = itemView.findViewById(R.id.count);

        }
    }
}

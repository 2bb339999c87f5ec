/*
 * Shows a list of names, one TextView per row, and tags each row with the JSONObject at the same
 * index. setItems and clearItems replace the contents and refresh the list. Row taps are passed by
 * position to an optional listener.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextItemViewHolder> {
    /**
     * Parallel to items: index i pairs names[i] with items[i], so setItems needs lists of equal
     * length or binding a position past items throws.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<JSONObject> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnTextItemClickListener itemClickListener;
    private String title;

    public TextListAdapter(Context context, String title) {
        inflater = LayoutInflater.from(context);
        this.title = title;
    }

    @Override
    public int getItemCount() {
        // The count comes from names alone, so items must have at least as many entries.
        return names.size();
    }

    public void clearItems() {
        names.clear();
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TextItemViewHolder holder, int position) {
        holder.labelView.setText(names.get(position));
        // The JSONObject is stored as the row view's tag for code that receives the clicked view.
        holder.labelView.setTag(items.get(position));
    }

    @Override
    public TextItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.locality_list_item, parent, false);
        TextItemViewHolder holder = new TextItemViewHolder(view);
        return holder;
    }

    public void setItemClickListener(OnTextItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Copies the contents of both lists, so later changes to the caller's lists don't show until
     * setItems is called again.
     */
    public void setItems(ArrayList<String> names, ArrayList<JSONObject> items) {
        this.names.clear();
        this.items.clear();
        this.names.addAll(names);
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Not static, so each click reads the adapter's current listener; a listener set after rows
     * exist still gets the clicks.
     */
    public class TextItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView labelView;

        TextItemViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must itself be a TextView, or this cast throws.
            labelView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }

    public interface OnTextItemClickListener {
        void onItemClick(View v, int position);
    }

}

/*
 * Shows named entries as text labels, each with an icon above its text, using the entry's integer
 * value as a drawable resource id.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.List;

public class FeatureListAdapter extends RecyclerView.Adapter<FeatureListAdapter.LabelViewHolder> {
    List<AppUtilities2.NamedInt> items;
    Context context;
    public FeatureListAdapter(Context context,List<AppUtilities2.NamedInt> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
        holder.label.setText(items.get(position).getName());
        // The drawable goes in the top slot, the second argument. getValue must be a valid
        // drawable resource id, or Resources.getDrawable throws and the bind fails.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(items.get(position).getValue()),null,null);
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_feature_list,parent,false);
        return new LabelViewHolder(view);
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder{
        public TextView label;
        LabelViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.text1);
        }
    }
}

/*
 * Lists FAQ entries as rows whose answer expands and collapses on tap. The open or closed state
 * lives on each FAQ object, not in the adapter, so a tap flips that flag and rebinds every row. An
 * open row's state label reads "Hide" in the caller's selected color, and a closed row's reads
 * "Show" in a resource color. The caller picks the row layout, which must contain question, state
 * and answer views.
 */
package com.selrezo.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.models.FAQ;

import java.util.List;

public class FaqAdapter2 extends RecyclerView.Adapter<FaqAdapter2.FaqViewHolder> {
   private List<FAQ> faqs;
   private int layoutId;
   private Activity activity;
   private int selectedColor;

    public FaqAdapter2(Activity activity, List<FAQ> items, int layoutId, int selectedColor) {
        this.activity = activity;
        this.faqs = items;
        this.layoutId = layoutId;
        this.selectedColor = selectedColor;
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    @Override
    public void onBindViewHolder(final FaqViewHolder holder, int pos) {
        // Reads the item at the holder's adapter position rather than at the pos argument.
        final FAQ faq = faqs.get(holder.getAdapterPosition());
        holder.questionView.setText(faq.getQuestion());
        holder.answerView.setText(faq.getAnswer());

        if (!faq.isVisibleState()) {
            holder.stateView.setText("Show");
            holder.stateView.setTextColor(activity.getResources().getColor(R.color.text_color_3));
            holder.answerView.setVisibility(View.GONE);
        } else {
            holder.stateView.setText("Hide");
            holder.stateView.setTextColor(selectedColor);
            holder.answerView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler flips the flag on the FAQ captured at bind time, and
                // notifyDataSetChanged then redraws every row from the flags.
                faq.setVisibleState(!faq.isVisibleState());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates whatever layout id the caller passed to the constructor, attached to the parent
        // only for layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new FaqViewHolder(view);
    }


    public class FaqViewHolder extends RecyclerView.ViewHolder {
        public TextView questionView, stateView, answerView;
        public FaqViewHolder(View itemView) {
            super(itemView);
            answerView = itemView.findViewById(R.id.answer);
            stateView = itemView.findViewById(R.id.state);
            questionView = itemView.findViewById(R.id.question);

        }
    }
}

/*
 * Shows FAQ entries whose rows each hold a question, a short answer and an expanded answer, with
 * at most one row expanded at a time. Tapping a row stores its position in selectedPosition and
 * notifies the old and new rows, so only those two rebind and swap which answer view is visible.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.models.FAQ;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
    Context context;
    ArrayList<FAQ> faqs = new ArrayList<>();
    private int selectedPosition = 0;

    /**
     * faqs must not be null, since its size is read here and on every count.
     */
    public FaqAdapter(Context context, ArrayList<FAQ> faqs) {
        this.context = context;
        this.faqs = faqs;
        // Starts past the last item, so no answer is expanded at first
        selectedPosition = faqs.size();
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        holder.questionView.setText(faqs.get(position).getQuestion());
        holder.answerView.setText(faqs.get(position).getAnswer());
        holder.expandedAnswerView.setText(faqs.get(position).getAnswer());
        // The row at selectedPosition shows the expanded answer and hides the short one; every
        // other row does the reverse.
        if (position == selectedPosition) {
            holder.expandedAnswerView.setVisibility(View.VISIBLE);
            holder.answerView.setVisibility(View.GONE);
        } else {
            holder.expandedAnswerView.setVisibility(View.GONE);
            holder.answerView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_row, parent, false);

        FaqViewHolder holder = new FaqViewHolder(v);
        // Tapping the row that is already expanded keeps it expanded. For example, with row 2
        // expanded, tapping row 5 rebinds row 2 collapsed and row 5 expanded.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips -1, which getAdapterPosition returns as NO_POSITION when the holder has no
                // position.
                if (selectedPosition >= 0) {
                    int previousItem = selectedPosition;
                    notifyItemChanged(previousItem);
                }
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(selectedPosition);
            }
        });
        return holder;
    }

    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        public TextView questionView;
        public TextView answerView;
        public TextView expandedAnswerView;

        FaqViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.textViewOptionName);
            answerView = itemView.findViewById(R.id.textView_answer);
            expandedAnswerView = itemView.findViewById(R.id.textView_expanded_answer);
        }


    }
}

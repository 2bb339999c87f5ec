/*
 * Shows question/answer pairs as collapsible rows in a RecyclerView. Each row is bound collapsed,
 * and a tap on the arrow icon or on the question toggles the answer, recolours the question and
 * icon, turns the icon and records a show or hide analytics event. Whether a row is open is kept
 * only in its views, so a row that is rebound or recycled starts closed again.
 */
package com.selrezo.app.adapters;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.List;

public class FaqAdapter3 extends RecyclerView.Adapter<FaqAdapter3.FaqViewHolder> {

    private List<Pair<String,String>> entries;
    public FaqAdapter3(List<Pair<String,String>> entries) {
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        try {
            // Only the last row shows its separator. With 3 entries, position 2 gets VISIBLE and
            // positions 0 and 1 get GONE.
            if (position == entries.size() - 1) {
                holder.separator.setVisibility(View.VISIBLE);
            } else {

                holder.separator.setVisibility(View.GONE);
            }
            holder.questionText.setText(entries.get(position).first);
            holder.answerText.setText(entries.get(position).second);
            // A recycled row may still be expanded; start every bound row collapsed.
            holder.answerText.setVisibility(View.GONE);
            // Colour and rotation are reset to the same collapsed look that the click handler sets
            // when it hides an answer.
            holder.questionText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.grey_85));
            // A rotation animation started on this holder's previous item could still be running;
            // it is cancelled so it cannot finish at 45 after the reset to 0.
            holder.expandIcon.animate().cancel();
            holder.expandIcon.setRotation(0);
            holder.expandIcon.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.grey_85));
        }
        catch (Exception e) {
            // A failure while binding is logged, not thrown, and the row may be left partly bound.
            CrashLogger.logException(e);
        }
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.faq_text_row, parent, false);
        return new FaqViewHolder(view);
    }

    /**
     * Listeners are attached once per holder in the constructor, not on each bind, so they act on
     * whatever item the holder currently shows.
     */
    class FaqViewHolder extends RecyclerView.ViewHolder {


        TextView questionText;
        TextView answerText;
        View itemContainer;
        View separator;
        ImageView expandIcon;


        public FaqViewHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.question);
            answerText = itemView.findViewById(R.id.answerText);
            itemContainer = itemView.findViewById(R.id.row_container);
            separator = itemView.findViewById(R.id.separator);
            expandIcon = itemView.findViewById(R.id.down_arrow);
            expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The answer's visibility decides the direction, so the views themselves are
                    // the only record of the open state.
                    if (answerText.getVisibility() == View.VISIBLE) {
                        answerText.setVisibility(View.GONE);
                        questionText.setTextColor(itemView.getContext().getResources().getColor(R.color.grey_85));
                        expandIcon.animate().rotation(0);
                        expandIcon.setColorFilter(itemView.getContext().getResources().getColor(R.color.grey_85));
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "HideFAQ");
                    } else {
                        answerText.setVisibility(View.VISIBLE);
                        questionText.setTextColor(itemView.getContext().getResources().getColor(R.color.grey_33));
                        // The icon animates to 45 degrees when opened and back to 0 when closed.
                        expandIcon.animate().rotation(45);
                        expandIcon.setColorFilter(itemView.getContext().getResources().getColor(R.color.grey_33));
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "ShowFAQ");
                    }
                }
            });
            questionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the question reuse the icon's handler, so both paths toggle and send
                    // analytics the same way.
                    expandIcon.performClick();
                }
            });
        }
    }
}

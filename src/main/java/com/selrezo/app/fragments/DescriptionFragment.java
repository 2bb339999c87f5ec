/*
 * Fills a detail-page section with the livability and commute scores and the property description.
 * The property comes from the "property" argument, or else AppController's currentProperty; with
 * neither, the inflated layout is left untouched. The scores show only when both are positive, and
 * tapping them opens ScoreDialogFragment with both values. Descriptions longer than 500 characters
 * start with the short version and a show-more toggle.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;

/**
 * The fragment is its own click listener, and it is attached only to the score row.
 */
public class DescriptionFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Used as the tag under which the score dialog is added to the child fragment manager.
     */
    private static final String TAG = "T3";
    PropertyItem property;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey("property")) {
            property = (PropertyItem) args
                    .getSerializable("property");
        } else {
            property = AppController.getInstance().currentProperty;
        }

        if (property != null) {
            LinearLayout scoreLayout = (LinearLayout) getView().findViewById(
                    R.id.score_layout);
            TextView lifeScoreView = (TextView) getView().findViewById(
                    R.id.livability_score);
            TextView comuteScoreView = (TextView) getView().findViewById(
                    R.id.commute_score);
            // Both scores must be positive; if either is zero or less, the whole row hides. For
            // example, 7.5 and 0 hides it.
            if (property.getLivabilityScore() > 0
                    && property.getCommuteScore() > 0) {

                // Concatenating with "" turns the double into text, so 7.5 shows as "7.5".
                lifeScoreView.setText("" + property.getLivabilityScore());
                comuteScoreView.setText("" + property.getCommuteScore());
            } else
                scoreLayout.setVisibility(View.GONE);
            final TextView descriptionView = (TextView) getView().findViewById(
                    R.id.propdescript);
            final TextView showMoreView = (TextView) getView().findViewById(
                    R.id.show_more);

            // Long descriptions start collapsed and toggle on tap
            if (property.getDescriptionForPropertyDetail().length() > 500) {
                descriptionView.setText(property
                        .getShortDescriptionForPropertyDetail());
                showMoreView.setVisibility(View.VISIBLE);

                showMoreView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The toggle's state is the label text itself. The label must start as
                        // exactly "Show more.." and hold one of these two strings; any other text
                        // matches neither branch, and the tap changes nothing.
                        if (showMoreView.getText().equals("Show less..")) {
                            descriptionView.setText(property
                                    .getShortDescriptionForPropertyDetail());
                            showMoreView.setText("Show more..");
                        } else if (showMoreView.getText().equals("Show more..")) {
                            descriptionView.setText(property
                                    .getDescriptionForPropertyDetail());
                            showMoreView.setText("Show less..");
                        }

                    }
                });
            } else {
                descriptionView.setText(property
                        .getDescriptionForPropertyDetail());
                showMoreView.setVisibility(View.GONE);
            }
            // The listener is set even when the row is hidden. A GONE view gets no taps, so the
            // dialog opens only while both scores are shown.
            scoreLayout.setOnClickListener(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the root's layout parameters from the XML are not applied against
        // the container.
        View v = inflater.inflate(R.layout.scores_description, null);
        return v;

    }

    @Override
    public void onClick(View v) {

        ScoreDialogFragment dialogFragment = new ScoreDialogFragment();
        Bundle args = new Bundle();
        // The dialog receives both scores as doubles under "lScore" and "cScore", read straight
        // from the property at tap time.
        args.putDouble("lScore", property.getLivabilityScore());
        args.putDouble("cScore", property.getCommuteScore());
        dialogFragment.setArguments(args);
        dialogFragment.show(getChildFragmentManager(), TAG);

    }

}

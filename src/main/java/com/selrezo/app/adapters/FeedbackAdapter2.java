/*
 * Shows the answer choices for one feedback question inside a FeedbackAdapter row. The constructor
 * removes answers reading "Others" from the feedback's answer list, and later reads go back to
 * that feedback list. getItemViewType gives every row checkboxes when any two answers share a
 * next-state name, and radios otherwise. A radio tap submits its one answer at once through the
 * presenter. Checkbox taps build up selectedPositions, and a tap on the row's comment container
 * submits the joined answer ids. The row binding's comment box, hint and actions layout are shared
 * by all rows and reset on each bind.
 */
package com.selrezo.app.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.fragments.FeedbackFragment;
import com.selrezo.app.models.Feedback;
import com.selrezo.app.models.FeedbackAnswers;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ViewUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import checks.StringUtils2;

public class FeedbackAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int checkboxViewType = 1;
    private final int radioViewType = 0;
    private List<FeedbackAnswers> answerList = new ArrayList<>();
    /**
     * Set true when a checkbox tap picks an answer reading "Others". It is reset to false at the
     * start of every checkbox tap.
     */
    private boolean othersSelected = false;
    private Feedback feedback;
    /**
     * Holds the same Feedback passed in as feedback. onSubmitClicked reads the extra answer id for
     * a given position from it.
     */
    private Feedback sourceFeedback;
    private String feedbackType;
    private FeedbackFragment fragment;
    private int questionId;
    /**
     * The enclosing FeedbackAdapter row. Its comment input, comment container, hint text and
     * actions layout are shared by every row in this list.
     */
    private FeedbackAdapter.ItemViewHolder binding;
    private FeedbackAdapter presenter;
    /**
     * Indexes of ticked checkbox rows, in tap order. Every entry shares the next-state name of the
     * first entry, because a tap on a row with a different state clears the list first.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Index of the last tapped radio row. The starting value -1 matches no row, so no radio begins
     * checked.
     */
    int selectedRadioPosition =-1;

    public FeedbackAdapter2(Feedback feedback, FeedbackFragment fragment, int questionId, FeedbackAdapter.ItemViewHolder binding, FeedbackAdapter presenter,String feedbackType) {
        sourceFeedback = feedback;
        // Drop the "Others" answers from the list
        Iterator<FeedbackAnswers> iterator = feedback.getSource().getFeedbackDetails().getFeedbackAnswers().iterator();
        // Removing through the iterator avoids a ConcurrentModificationException from editing the
        // list while walking it. The match ignores case, so "OTHERS" is dropped too.
        while (iterator.hasNext()) {
            if (iterator.next().getAnswer().equalsIgnoreCase("Others")) {
                iterator.remove();
            }
        }
        this.feedback = feedback;
        this.fragment = fragment;
        this.questionId = questionId;
        this.binding = binding;
        this.presenter = presenter;
        this.feedbackType=feedbackType;
        this.answerList.addAll(feedback.getSource().getFeedbackDetails().getFeedbackAnswers());
    }


    /**
     * Submits when at least one answer is ticked or the comment has non-blank text. With only a
     * comment typed, ids is an empty string. The method returns Unit because it is handed to a
     * Kotlin click helper.
     */
    private kotlin.Unit onSubmitClicked(int position,View it){
        if (!TextUtils.isEmpty(getSelectedAnswerIds())
                || !binding.commentInput.getText().toString().trim().isEmpty()) {
            String ids = getSelectedAnswerIds();
            // With a typed comment and a position other than -1, the answer at that position is
            // added, e.g. picked ids "4,7" and that answer's id "9" give "4,7,9".
            if (position != -1 && sourceFeedback != null &&
                    !binding.commentInput.getText().toString().trim().isEmpty() &&
                    sourceFeedback.getSource().getFeedbackDetails().getFeedbackAnswers().size() > position) {
                ids += "," + sourceFeedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getAnsId();
            }
            presenter.submitAnswer(questionId, ids, binding);
            Map<String, String> params = new HashMap<>();
            params.put("property_id", feedback.getPropertyDetails().getId());
            params.put("user_id", AppPreferences.getUserId());
            AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FEEDBACK, "Submit", params);
        } else {
            // With nothing ticked and a blank comment, nothing is submitted and only a toast
            // shows, offset by 112.
            AppUtilities2.getInstance().showToastAtOffset("Please select a answer", fragment.getContext(), 112);
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * While the comment box is hidden, every checkbox and divider is made visible. Once it is
     * visible, dividers of rows not reading "Others" are hidden. The last row's divider is hidden
     * in either case.
     */
    private void updateCheckboxVisibility(CheckboxViewHolder holder, int position) {
        if (binding.commentInput.getVisibility() != View.VISIBLE) {
            holder.getCheckBox().setVisibility(View.VISIBLE);
            holder.getDivider().setVisibility(View.VISIBLE);
        } else {
            if (!feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getAnswer().equals("Others")) {
                holder.getDivider().setVisibility(View.GONE);
            }
        }

        if (position == feedback.getSource().getFeedbackDetails().getFeedbackAnswers().size() - 1) {
            holder.getDivider().setVisibility(View.GONE);
        }
    }

    /**
     * A new rounded rectangle is built on each call, so the container never shares a drawable.
     * setCornerRadius takes pixels, so 8 here is not scaled by density. A selected state gives a
     * blue fill and blue hint; otherwise both are grey.
     */
    private void updateSubmitStyle(boolean selected) {
        GradientDrawable radius = new GradientDrawable();
        radius.setShape(GradientDrawable.RECTANGLE);
        radius.setCornerRadius(8);
        if (selected) {
            int colorLight = fragment.getContext().getResources().getColor(R.color.nb_blue_1);
            radius.setColor(colorLight);
            radius.mutate();
            binding.commentContainer.setBackgroundDrawable(radius);
            binding.hintView.setTextColor(fragment.getContext().getResources().getColor(R.color.progress_blue));
        } else {
            radius.setColor(Color.parseColor("#ececec"));
            binding.commentContainer.setBackgroundDrawable(radius);
            binding.hintView.setTextColor(Color.parseColor("#848484"));
        }
    }

    @Override
    public int getItemCount() { return feedback.getSource().getFeedbackDetails().getFeedbackAnswers().size(); }

    @Override
    public int getItemViewType(int position) {
        // The result never depends on position, so all rows get one type from counting next-state
        // names. For example, states A, B, A give A=2, so checkbox rows. States A, B, C give all
        // counts of 1, so radio rows. An empty list also gives radio. The whole count is redone
        // for every row.
        List<String> validateViewList = new ArrayList<>();

        for(FeedbackAnswers a :feedback.getSource().getFeedbackDetails().getFeedbackAnswers()){
            validateViewList.add(a.getNextStateName());
        }

        // Answers sharing a next state allow multiple selection
        Map<String, Integer> validateViewMap = new HashMap<>();
        for (String i : validateViewList) {
            if (validateViewMap.containsKey(i)) {
                validateViewMap.put(i, validateViewMap.get(i) + 1);
            } else {
                validateViewMap.put(i, 1);
            }
        }
        boolean checkBoxView = false;
        for (Map.Entry<String, Integer> entry : validateViewMap.entrySet()) {
            if (entry.getValue() > 1) {
                checkBoxView = true;
                break;
            }
        }
        return checkBoxView ? checkboxViewType : radioViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case checkboxViewType:
                bindCheckboxItem((CheckboxViewHolder) holder, position);
                break;
            case radioViewType:
                bindRadioItem((RadioViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case checkboxViewType:
                View checkboxView = inflater.inflate(R.layout.feedback_list_item, parent, false);
                holder = new CheckboxViewHolder(checkboxView);
                break;
            // Any view type other than the checkbox code gets the radio layout.
            default:
                View radioView = inflater.inflate(R.layout.feedback_radio_item, parent, false);
                holder = new RadioViewHolder(radioView);
        }

        return holder;
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private View divider;

        public RadioViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.feedbackRadio);
            divider = itemView.findViewById(R.id.view51);
        }

        RadioButton getRadioButton() { return radioButton; }
        View getDivider() { return divider; }
    }

    /**
     * The typeface is loaded from assets again on every bind.
     */
    public void bindRadioItem(RadioViewHolder holder, int position) {
        Typeface typeface = Typeface.createFromAsset(fragment.getContext().getAssets(), "SourceSansPro-Regular.ttf");
        holder.getRadioButton().setTypeface(typeface);
        holder.getRadioButton().setText(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getAnswer());
        // Only the row matching selectedRadioPosition is checked. Holders are reused, so the check
        // state is always set from the field rather than left on the view.
        holder.getRadioButton().setChecked(position != -1 && position==selectedRadioPosition);
        holder.getRadioButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row is recorded before the immediate submit so the delayed rebind
                // checks it. The answer goes to the presenter without any comment text.
                selectedRadioPosition=position;
                presenter.submitAnswer(questionId, feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getAnsId(), binding);
                Map<String, String> params = new HashMap<>();
                params.put("property_id", feedback.getPropertyDetails().getId());
                params.put("user_id", AppPreferences.getUserId());
                AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FEEDBACK, feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getAnswer(), params);
                // Until this rebind runs 300 ms later, the earlier radio can still look checked
                // next to the new one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 300);
            }
        });
        holder.getDivider().setVisibility(position == feedback.getSource().getFeedbackDetails().getFeedbackAnswers().size() - 1 ? View.GONE : View.VISIBLE);
        // Radio mode has no separate submit step, so the shared actions layout is hidden on each
        // radio bind.
        binding.actionsLayout.setVisibility(View.GONE);
    }

    public class CheckboxViewHolder extends RecyclerView.ViewHolder {
        private AppCompatCheckBox checkBox;
        private View divider;

        public CheckboxViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.feedbackCheckBox);
            divider = itemView.findViewById(R.id.view51);
        }

        AppCompatCheckBox getCheckBox() { return checkBox; }
        View getDivider() { return divider; }
    }

    public void bindCheckboxItem(CheckboxViewHolder holder, int position) {
        Typeface typeface = Typeface.createFromAsset(fragment.getContext().getAssets(), "SourceSansPro-Regular.ttf");
        holder.getCheckBox().setTypeface(typeface);
        holder.getCheckBox().setText(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getAnswer());

        // Each checkbox bind makes the shared comment box visible and registers the text listener
        // again.
        binding.commentInput.setVisibility(View.VISIBLE);
        ViewUtilsKt.setOnTextChangedListener(binding.commentInput, this::onOthersTextChanged);

        holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a ticked row unticks it. Tapping an unticked row adds it if its next
                // state matches the first ticked row's; otherwise the whole selection is replaced.
                // For example, with rows 0 and 2 ticked in state A, tapping row 3 in state B
                // leaves only row 3.
                othersSelected=false;
                if(selectedPositions.contains(position)){
                    for (int i=0;i<selectedPositions.size();i++){
                        if(selectedPositions.get(i)==position){
                            selectedPositions.remove(i);
                        }
                    }
                }else {
                    if(selectedPositions.size() == 0) {
                        selectedPositions.add(position);
                        if(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getAnswer().equals("Others")) {
                            binding.commentInput.setVisibility(View.VISIBLE);
                            othersSelected=true;
                        }
                    }
                    else if(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getNextStateName().equals(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(selectedPositions.get(0)).getNextStateName())
                            &&feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getNextStateName().equals(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(selectedPositions.get(0)).getNextStateName())) {
                        selectedPositions.add(position);
                        if(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getAnswer().equals("Others")) {
                            binding.commentInput.setVisibility(View.VISIBLE);
                            othersSelected=true;
                        }
                    }
                    else if(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getNextStateName().equals(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(selectedPositions.get(0)).getNextStateName())){
                        selectedPositions.add(position);
                    }
                    else {
                        selectedPositions.clear();
                        selectedPositions.add(position);
                        if(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(position).getAnswer().equals("Others")) {
                            binding.commentInput.setVisibility(View.VISIBLE);
                            othersSelected=true;
                        }
                    }
                }

                // Rebinds all rows after 300 ms so check marks, divider visibility and submit
                // styling follow the new selection.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 300);

            }
        });

        // The check state comes from selectedPositions, not from the view, because holders are
        // reused across positions.
        holder.getCheckBox().setChecked(selectedPositions.contains(position));
        holder.getDivider().setVisibility(position == feedback.getSource().getFeedbackDetails().getFeedbackAnswers().size() - 1 ? View.GONE : View.VISIBLE);

        // Submit looks active when something is ticked or the comment has non-blank text.
        // onOthersTextChanged applies the same rule as the user types.
        updateSubmitStyle(!selectedPositions.isEmpty() || !binding.commentInput.getText().toString().trim().isEmpty());
        updateCheckboxVisibility(holder, position);

        // Checkbox mode needs the explicit submit, so the shared actions layout is shown.
        binding.actionsLayout.setVisibility(View.VISIBLE);
        // Registered again on every bind; no row position is passed, so only the picked answers
        // are submitted.
        ViewUtilsKt.setOnSafeClickListener(
                binding.commentContainer,
                1200,
                view -> onSubmitClicked(-1, view)
        );

    }

    /**
     * Restyles submit on each text change, using the same rule as the bind. It returns Unit
     * because it is passed as a Kotlin callback.
     */
    private kotlin.Unit onOthersTextChanged(String input) {
        updateSubmitStyle(
                !selectedPositions.isEmpty() || !input.trim().isEmpty()
        );
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Maps ticked positions, in tap order, to answer ids and joins them with commas. For example,
     * positions 2 and 0 with ids "9" and "4" give "9,4". No selection gives an empty string.
     */
    public String getSelectedAnswerIds(){
        List<String> ids = new ArrayList<>();
        for (int id : selectedPositions){
            ids.add(feedback.getSource().getFeedbackDetails().getFeedbackAnswers().get(id).getAnsId());
        }
        String out = StringUtils2.join(ids, ",");
        return TextUtils.isEmpty(out) ? "" : out;
    }
}

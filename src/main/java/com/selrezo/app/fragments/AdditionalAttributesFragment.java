/*
 * Shows a list of extra attributes taken from the host activity, lets the user fill them through
 * an adapter and date or time picker dialogs, and hands the list to the host on submit.
 * onViewCreated sets things up in a fixed order: bind views, apply button labels from the
 * arguments, attach listeners, then load the attributes into the adapter. A picker click stores
 * its row in pendingPosition, and the picker callbacks write the formatted value into that row and
 * redraw it. refresh dims the submit button while a mandatory attribute is empty, and submit
 * notifies the listener only when refresh passes.
 */
package com.selrezo.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.activities.TRMCaptureRequirementActivity;
import com.selrezo.app.adapters.AdditionalAttributeAdapter;
import com.selrezo.app.models.AdditionalAttributeData;
import com.selrezo.app.models.AdditionalAttributeData.ComponentType;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashSet;
import java.util.List;

public class AdditionalAttributesFragment extends Fragment implements AdditionalAttributeAdapter.AttributeActionListener, DatePickerFragment.DatePickerCallback, TimePickerFragment.TimePickerCallback {
    private static final String TAG = "com.selrezo.app.fragments.b";
    private AdditionalAttributeAdapter attributeAdapter;
    private RecyclerView attributeList;
    private Button submitButton;
    private Button cancelButton;
    /**
     * Row index of the picker opened last, read by the date, time and cancel callbacks; opening
     * another picker overwrites it, and it is 0 until a picker is opened.
     */
    private int pendingPosition;
    private List<AdditionalAttributeData> attributes;
    /**
     * Set only in onAttach, so it stays null when the host does not implement
     * AttributesSubmitListener.
     */
    private AttributesSubmitListener listener;

    private void loadAttributes() {
        try {
            // The cast assumes the host is TRMCaptureRequirementActivity; any other host throws
            // ClassCastException, which is logged, and no adapter is created.
            attributes = ((TRMCaptureRequirementActivity) getActivity()).getAdditionalAttributes();
            // A null or empty list leaves attributeAdapter null, so submit returns early and the
            // picker callbacks do nothing.
            if (attributes != null && attributes.size() > 0) {
                attributeAdapter = new AdditionalAttributeAdapter(getActivity(), attributes, this);
                attributeList.setAdapter(attributeAdapter);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void bindListeners() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // No adapter means no attributes were loaded, which also keeps refresh from
                    // looping over a null list.
                    if (attributeAdapter == null) {
                        return;
                    }

                    CrashLogger.logInfo(TAG, "On submit addlAttrList with selected values " + attributes.toString());
                    // Passing true makes refresh show a toast for the first missing mandatory
                    // attribute instead of submitting.
                    if (refresh(true)) {
                        listener.onAttributesSubmitted(attributes);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        this.attributeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 1 = dragging: hide the keyboard once the user starts scrolling
                if (newState == 1) {
                    hideKeyboard();
                }

            }
        });
    }

    private void bindViews(View view) {
        try {
            this.attributeList = (RecyclerView) view.findViewById(R.id.additional_attributes_list);
            this.submitButton = (Button) view.findViewById(R.id.submit_btn);
            this.cancelButton = (Button) view.findViewById(R.id.cancel_btn);
            // With no item animator, notifyItemChanged redraws a row in place without a change
            // animation.
            this.attributeList.setItemAnimator((RecyclerView.ItemAnimator) null);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    private void applyCtaTexts() {
        // Without arguments both buttons keep the labels from the layout.
        if (getArguments() != null) {
            String positiveCtaText = getArguments().getString("positiveCtaText");
            String negativeCtaText = getArguments().getString("negativeCtaText");
            // A missing or empty negative label hides the cancel button entirely, while a missing
            // positive label keeps the submit button's default text.
            if (negativeCtaText != null && !negativeCtaText.isEmpty()) {
                this.cancelButton.setText(negativeCtaText);
            } else {
                this.cancelButton.setVisibility(View.GONE);
            }

            if (positiveCtaText != null && !positiveCtaText.isEmpty()) {
                this.submitButton.setText(positiveCtaText);
            }
        }

    }

    /**
     * A mandatory attribute counts as empty when its value is null, an empty String or a HashSet
     * with no elements; any other value type counts as filled. Example: for [optional with null
     * value, mandatory City with "", mandatory Date with null], the loop stops at City, the button
     * drops to 0.5 alpha and, with showError, the toast reads "Please select City", or "Please
     * enter City" if City is an edit-text type.
     */
    @Override
    public boolean refresh(boolean showError) {
        boolean isValid = true;
        String errorAttribute = null;
        ComponentType errorComponentType = null;

        // Stop at the first mandatory attribute that has no value yet
        for (AdditionalAttributeData attributeData : this.attributes) {
            CrashLogger.logInfo(TAG, "OnItemChange attributeData : " + attributeData);
            if (attributeData.isMandatory() && (attributeData.getSelectedValues() == null || attributeData.getSelectedValues() instanceof String && ((String) attributeData.getSelectedValues()).isEmpty() || attributeData.getSelectedValues() instanceof HashSet && ((HashSet) attributeData.getSelectedValues()).size() == 0)) {
                isValid = false;
                errorAttribute = attributeData.getDisplayValue();
                errorComponentType = attributeData.getComponentType();
                break;
            }
        }

        // Alpha only signals state; the button stays clickable, which is why submit calls refresh
        // again.
        if (isValid) {
            this.submitButton.setAlpha(1.0F);
        } else {
            this.submitButton.setAlpha(0.5F);
            // A mandatory attribute with a null display value fails validation but shows no toast.
            if (showError && errorAttribute != null) {
                if (errorComponentType == ComponentType.EDITTEXT_SINGLE_LINE || errorComponentType == ComponentType.EDITTEXT_MULTIPLE_LINE || errorComponentType == ComponentType.EDITTEXT_NUMBER) {
                    AppUtilities2.getInstance().showToastAtOffset("Please enter " + errorAttribute, this.getActivity(), 112);
                } else {
                    AppUtilities2.getInstance().showToastAtOffset("Please select " + errorAttribute, this.getActivity(), 112);
                }
            }
        }

        return isValid;
    }

    @Override
    public void onTimeSelected(int hours, int minute) {
        // A null formatted time leaves the stored value unchanged, but the row is still redrawn so
        // it shows the current value.
        String selectedTime = AppUtilities2.getInstance().formatTime(hours, minute);
        if (this.attributeAdapter != null) {
            if (selectedTime != null) {
                this.attributeAdapter.setSingleValue(this.pendingPosition, selectedTime);
            }

            this.attributeAdapter.notifyItemChanged(this.pendingPosition);
        }

    }

    @Override
    public void onCancelled() {
        // Redraws the row whose picker was dismissed so it reflects the value still stored.
        if (this.attributeAdapter != null) {
            this.attributeAdapter.notifyItemChanged(this.pendingPosition);
        }

    }

    @Override
    public void closeActivity() {
        // The finished activity is still used as the context to open the relationship manager
        // page.
        getActivity().finish();
        AppUtilities.openRelationshipManagerPage(getActivity());
    }

    @Override
    public void onDatePickerClick(String hint, int position) {
        this.pendingPosition = position;
        // The position is saved before the dialog opens so the result callback knows which row to
        // update.
        DatePickerFragment datePicker = new DatePickerFragment(this);
        datePicker.show(getFragmentManager(), hint);
    }

    public void hideKeyboard() {
        AppUtilities2.getInstance().hideKeyboard(this.getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lets the fragment work without a listener host, though submit then has no receiver.
        if (context instanceof AttributesSubmitListener) {
            this.listener = (AttributesSubmitListener) context;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_additional_attributes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: applyCtaTexts and bindListeners use the views found here, and
        // loadAttributes sets the adapter on the list.
        this.bindViews(view);
        this.applyCtaTexts();
        this.bindListeners();
        this.loadAttributes();
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // Like onTimeSelected, a null formatted date skips the update but still redraws the row.
        String formattedDate = AppUtilities2.getInstance().formatDate(year, month, day);
        if (this.attributeAdapter != null) {
            if (formattedDate != null) {
                this.attributeAdapter.setSingleValue(this.pendingPosition, formattedDate);
            }

            this.attributeAdapter.notifyItemChanged(this.pendingPosition);
        }

    }

    @Override
    public void onDialogCancelled() {
        if (this.attributeAdapter != null) {
            this.attributeAdapter.notifyItemChanged(this.pendingPosition);
        }

    }

    @Override
    public void onTimePickerClick(String hint, int position) {
        this.pendingPosition = position;
        // The hint passed to show becomes the dialog's fragment tag.
        TimePickerFragment timePickerFrament = new TimePickerFragment(this);
        timePickerFrament.show(getFragmentManager(), hint);
    }

    /**
     * Implemented by the host activity to receive the attribute list after it passes validation.
     */
    public interface AttributesSubmitListener {
        void onAttributesSubmitted(List<AdditionalAttributeData> attributes);
    }
}

/*
 * Lets the user pick an auto-pay duration in months, shows a summary of the amount and end date,
 * and reports either the choice or a turn-off request to an AutoPayListener. Preset radio buttons
 * give 3, 6, 9 or 12 months. The custom radio opens a popup of 4 to 11 months and stores the
 * picked count in its view tag. computeSelectedMonths turns the checked radio id, plus that tag,
 * into a count that both updateSummary and the continue button read. The amount comes from the
 * "amount" argument, and dialog button taps are ignored while the popup is open.
 */
package com.selrezo.app.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.FlowRadioGroup;

import java.util.Calendar;

public class AutoPayDurationFragment extends DialogFragment implements View.OnClickListener {

    // ── Callback ──────────────────────────────────────────────────────────────

    public interface AutoPayListener {
        void onDurationSelected(int months);

        void onTurnOff();
    }

    // ── Private fields ────────────────────────────────────────────────────────

    private AutoPayListener listener;
    private Long startTime;
    /**
     * The amount shown in the summary; it is read from the "amount" argument and stays 0 when
     * there are no arguments.
     */
    private double amount = 0;
    /**
     * Reused by every updateSummary call, which resets it to the current time before adding
     * months.
     */
    private Calendar calendar = Calendar.getInstance();

    // ── UI ────────────────────────────────────────────────────────────────────

    private ImageView closeIcon;
    private Button turnOffButton;
    private Button continueButton;
    private FlowRadioGroup durationGroup;
    private RadioButton threeMonthsRadio;
    private RadioButton sixMonthsRadio;
    private RadioButton nineMonthsRadio;
    private RadioButton twelveMonthsRadio;
    /**
     * Its text is either "Custom" or the label of the chosen popup option. Once a pick is made,
     * its tag holds the month count as an Integer.
     */
    private RadioButton customRadio;
    private TextView summaryText;
    /**
     * Hidden until a positive month count is selected, then shown once a preset or popup option is
     * chosen.
     */
    private CardView summaryCard;

    // ── Custom popup ──────────────────────────────────────────────────────────

    private PopupWindow customPopup;

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.autopay_duration_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog to full width once its window exists.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            amount = getArguments().getDouble("amount", 0);
        }
        bindViews(view);
        // Listeners are attached before the default selection, so checking six months goes through
        // the checked-change listener. That listener shows the summary card, fills it in and sends
        // the six-month event.
        setUpListeners();
        sixMonthsRadio.setChecked(true);
        durationGroup.check(sixMonthsRadio.getId());
    }

    // ── View binding ──────────────────────────────────────────────────────────

    private void bindViews(View view) {
        closeIcon = view.findViewById(R.id.close);
        turnOffButton = view.findViewById(R.id.turn_off_badge);
        continueButton = view.findViewById(R.id.continue_pay_button);
        durationGroup = view.findViewById(R.id.duration_group);
        threeMonthsRadio = view.findViewById(R.id.three_months);
        sixMonthsRadio = view.findViewById(R.id.six_months);
        nineMonthsRadio = view.findViewById(R.id.nine_months);
        twelveMonthsRadio = view.findViewById(R.id.twelve_months);
        customRadio = view.findViewById(R.id.custom_duration);
        summaryText = view.findViewById(R.id.summary_text);
        summaryCard = view.findViewById(R.id.summary_card);
        // The popup is built here so customPopup exists before setUpListeners and the group
        // listener call into it.
        createCustomPopup();
    }

    // ── Summary ───────────────────────────────────────────────────────────────

    private void updateSummary() {
        int months = computeSelectedMonths();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar clamps to the last day of the target month, so 30 November plus 3 months gives
        // 28 or 29 February rather than a March date.
        calendar.add(Calendar.MONTH, months);

        String dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String suffix;
        // The ordinal suffix comes from the day's last digit, with 11 to 13 as exceptions: 1 and
        // 21 give st, 22 gives nd, 3 and 23 give rd, and 11, 12, 13 and 30 give th.
        if (dayOfMonth.endsWith("1") && !dayOfMonth.equals("11")) suffix = "st";
        else if (dayOfMonth.endsWith("2") && !dayOfMonth.equals("12")) suffix = "nd";
        else if (dayOfMonth.endsWith("3") && !dayOfMonth.equals("13")) suffix = "rd";
        else suffix = "th";

        String formattedDate = AppUtilities2.formatDate(calendar);
        String formattedAmount = AppUtilities2.formatAmount(amount);

        // Fills the @amount, @date (day of month with its suffix) and @expiryDate placeholders in
        // the string resource.
        String message = getString(R.string.autopay_summary_message).replace("@amount", formattedAmount).replace("@date", dayOfMonth + suffix).replace("@expiryDate", formattedDate);

        SpannableString spannable = new SpannableString(message);
        // Bolds the first occurrence of the formatted amount. The template must contain @amount,
        // because indexOf returns -1 otherwise and setSpan then throws IndexOutOfBoundsException.
        int start = message.indexOf(formattedAmount);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + formattedAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summaryText.setText(spannable);
    }

    private int computeSelectedMonths() {
        // The group returns -1 when nothing is checked; that matches no case and yields 0.
        int id = durationGroup.getCheckedRadioButtonId();
        int months = 0;
        switch (id) {
            case R.id.three_months:
                months = 3;
                break;
            case R.id.six_months:
                months = 6;
                break;
            case R.id.nine_months:
                months = 9;
                break;
            case R.id.twelve_months:
                months = 12;
                break;
            case R.id.custom_duration:
                if (customRadio.getTag() != null) {
                    // The tag is an Integer set from a popup option and is unboxed here. Before
                    // any popup pick it is null, so the count stays 0.
                    months = (int) customRadio.getTag();
                }
                break;
        }
        return months;
    }

    // ── Listeners ─────────────────────────────────────────────────────────────

    private void setUpListeners() {
        closeIcon.setOnClickListener(this);
        turnOffButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        customRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A label other than "Custom" means a popup choice is in place, so a second tap
                // restores the label and falls back to the six-month preset. Otherwise the tap
                // opens the popup below the radio.
                if (!customRadio.getText().toString().equalsIgnoreCase("custom")) {
                    customRadio.setText("Custom");
                    sixMonthsRadio.setChecked(true);

                } else {
                    // The popup is made 4 dp wider than the radio it drops from.
                    customPopup.setWidth(customRadio.getWidth() + AppUtilities2.getInstance().dpToPx(4));
                    customPopup.showAsDropDown(customRadio);
                    customRadio.setChecked(false);
                    // Everything is unchecked while the popup is open, so no preset stays selected
                    // until an option is picked. The -1 this sends to the group listener matches
                    // no case, so the summary card keeps its state.
                    durationGroup.clearCheck();
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "ChooseOthers");

                }

            }
        });

        durationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Only presets are handled here. The custom id is handled by the popup option
                // handler instead.
                switch (id) {
                    case R.id.three_months:
                    case R.id.six_months:
                    case R.id.nine_months:
                    case R.id.twelve_months:
                        if (computeSelectedMonths() > 0) {
                            summaryCard.setVisibility(View.VISIBLE);
                            updateSummary();
                        } else {
                            summaryCard.setVisibility(View.GONE);
                        }
                        // Selecting a preset closes any open popup and restores the custom radio's
                        // plain label; its tag keeps the last popup count.
                        customPopup.dismiss();
                        customRadio.setText("Custom");
                        break;
                }
                // A second switch sends one analytics event for each preset.
                switch (id) {
                    case R.id.three_months:
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "Choose3Months");
                        break;
                    case R.id.six_months:
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "Choose6Months");
                        break;
                    case R.id.nine_months:
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "Choose9Months");
                        break;
                    case R.id.twelve_months:
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "Choose12Months");
                        break;
                }
            }
        });
    }

    // ── Custom popup ──────────────────────────────────────────────────────────

    private void createCustomPopup() {
        // The popup is built with the activity context, so bindViews must run while the fragment
        // is attached.
        customPopup = new PopupWindow(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupView = inflater.inflate(R.layout.autopay_custom_popup, null);
        // Touches outside the popup do not dismiss it; it closes when an option or a preset is
        // picked.
        customPopup.setOutsideTouchable(false);
        customPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView months4 = popupView.findViewById(R.id.months_4_text);
        // Each option's tag holds its month count, 4 to 11, which is later copied onto the custom
        // radio.
        months4.setTag(4);
        TextView months5 = popupView.findViewById(R.id.months_5_text);
        months5.setTag(5);
        TextView months6 = popupView.findViewById(R.id.months_6_text);
        months6.setTag(6);
        TextView months7 = popupView.findViewById(R.id.months_7_text);
        months7.setTag(7);
        TextView months8 = popupView.findViewById(R.id.months_8_text);
        months8.setTag(8);
        TextView months9 = popupView.findViewById(R.id.months_9_text);
        months9.setTag(9);
        TextView months10 = popupView.findViewById(R.id.months_10_text);
        months10.setTag(10);
        TextView months11 = popupView.findViewById(R.id.months_11_text);
        months11.setTag(11);

        View.OnClickListener popupOptionClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All eight options share this handler. It copies the label and month tag onto the
                // custom radio, checks that radio, closes the popup and refreshes the summary
                // directly, because the group listener ignores the custom id.
                TextView selected = (TextView) view;
                customRadio.setText(selected.getText());
                customRadio.setChecked(true);
                customRadio.setTag(view.getTag());

                // The tag is set before check and updateSummary run, so computeSelectedMonths sees
                // the new count.
                durationGroup.check(customRadio.getId());
                customPopup.dismiss();
                summaryCard.setVisibility(View.VISIBLE);
                updateSummary();
            }
        };

        months4.setOnClickListener(popupOptionClick);
        months5.setOnClickListener(popupOptionClick);
        months6.setOnClickListener(popupOptionClick);
        months7.setOnClickListener(popupOptionClick);
        months8.setOnClickListener(popupOptionClick);
        months9.setOnClickListener(popupOptionClick);
        months10.setOnClickListener(popupOptionClick);
        months11.setOnClickListener(popupOptionClick);

        customPopup.setContentView(popupView);
    }

    // ── Validation ────────────────────────────────────────────────────────────

    private boolean isDurationValid() {
        boolean valid;
        if (durationGroup.getCheckedRadioButtonId() == -1 && computeSelectedMonths() > 0) {
            valid = false;
            AppUtilities2.getInstance().showMessage("Please select Auto-Pay Duration to continue", getContext(), 130);
        } else {
            valid = true;
        }
        return valid;
    }

    // ── Click handling ────────────────────────────────────────────────────────

    @Override
    public void onClick(View view) {
        // While the custom popup is open, taps on close, turn off and continue do nothing.
        if (!customPopup.isShowing()) {
            switch (view.getId()) {
                case R.id.continue_pay_button:
                    if (isDurationValid()) {
                        // The dialog is dismissed before the listener runs. The month count is
                        // still read afterwards from the radio group this fragment holds.
                        dismiss();
                        if (listener != null) {
                            listener.onDurationSelected(computeSelectedMonths());
                        }
                    }
                    // This event is sent on every continue tap, whether or not the duration passed
                    // the check.
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "ContinuePay");

                    break;
                case R.id.turn_off_badge:
                    // Turning off dismisses the dialog and calls onTurnOff without reading any
                    // duration.
                    dismiss();
                    if (listener != null) {
                        listener.onTurnOff();
                    }
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "TurnOffPay");

                    break;
                case R.id.close:
                    // Close only dismisses; the listener is not called.
                    dismiss();
                    break;
            }
        }
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public void setListener(AutoPayListener listener) {
        // Optional; without a listener the buttons only dismiss and track events.
        this.listener = listener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}

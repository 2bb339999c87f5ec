/*
 * Computes and shows a monthly loan installment for a property passed in the fragment arguments.
 * Three seek bars set tenure, down payment and interest; onProgressChanged updates the matching
 * field and label, then recomputes through computeEmi, which reads the shared fields tenureYears,
 * downPayment and interestRate and the property price. updateViews sets the starting values once,
 * before the bar listeners are attached. The apply button opens the loan info screen with the same
 * property.
 */
package com.selrezo.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrezo.app.R;
import com.selrezo.app.activities.NBApplyLoanInfoActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class EmiCalculatorFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    TextView emiAmount;
    TextView tenureLabel;
    TextView downPaymentAmount;
    TextView interestLabel;

    SeekBar interestBar;
    SeekBar tenureBar;
    SeekBar downPaymentBar;

    int tenureYears;
    int minTenure = 1;
    int tenureProgress = 20;
    int downPaymentPercent = 20;

    /**
     * Read from preferences when the fragment is constructed, falling back to 6.
     */
    double defaultRate = AppPreferences.getFloat2("default_commercial_interest_rate", 6f);
    double minInterest = 6.0;
    double downPayment;


    double interestRate = defaultRate;
    PropertyItem property;

    NumberFormat decimalFormat = new DecimalFormat("##.##", AppUtilities2.getEnglishFormatSymbols());

    static final String TAG = "E";
    Button applyLoanButton;

    /**
     * Uses the standard amortised-loan formula on the price minus the down payment, with r the
     * monthly rate and n the number of months. For a price of 1,000,000, 20% down, 6% and 21
     * years: P is 800,000, r is 0.005, n is 252 and (1+r)^n is about 3.514, so the installment is
     * about 5,591 before rounding to two decimals.
     */
    double computeEmi(){
        double r=interestRate/(12*100);
        double rN=Math.pow(1+r, tenureYears*12);
        double emi=(property.getPriceDouble()-downPayment)*r*(rN/(rN-1));
        CrashLogger.logVerbose(TAG,"EMI per month (Exact) : "+emi);
        emi=Math.round(emi*100)/100.0;
        CrashLogger.logVerbose(TAG,"EMI per month (Rounded) : "+emi);
        return emi;
    }

    void updateViews(){
        // Bar progress counts hundredths of a percent above minInterest: a default of 6.5 gives
        // progress 50.
        int interestProgress = (int) ((defaultRate- minInterest) * 100);
        interestBar.setProgress(interestProgress);
        interestLabel.setText(String.format("%.2f", interestRate) + "%");

        tenureBar.setProgress(tenureProgress);
        // Years are minTenure plus the progress value, the same as in the tenure listener.
        tenureYears = minTenure + tenureProgress;
        tenureLabel.setText(getString(R.string.Nb_Str_LoanTenure_Years).replace("_no", "" + tenureYears));


        // The rate is reset to the default after the label above was drawn from it; the two start
        // equal because the field is initialised from defaultRate.
        interestRate=defaultRate;
        downPayment=property.getPriceDouble()*(downPaymentPercent/100.0);
        final NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        downPaymentAmount.setText(getString(R.string.Nb_Str_HD_Rs) + " " + format.format(downPayment));
        // Needs tenureYears and downPayment, both set just above.
        emiAmount.setText(getString(R.string.Nb_Str_HD_Rs) + " " + format.format(computeEmi()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.nb_part_frag_emi_calc, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        property = (PropertyItem) getArguments().getSerializable("property");
        // Without a property nothing is bound and no listeners are attached; getArguments must be
        // non-null here.
        if (property == null)
            return;

        emiAmount = (TextView) view.findViewById(R.id.emiAmount);
        interestBar = (SeekBar) view.findViewById(R.id.bar_interestRate);
        tenureBar = (SeekBar) view.findViewById(R.id.bar_tenure);
        downPaymentBar = (SeekBar) view.findViewById(R.id.bar_down_payment);
        tenureLabel = (TextView) view.findViewById(R.id.tenureText);
        downPaymentAmount = (TextView) view.findViewById(R.id.downPaymentAmount);
        interestLabel = (TextView) view.findViewById(R.id.interestLabel);
        applyLoanButton = view.findViewById(R.id.applyLoan);
        applyLoanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NBApplyLoanInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("property", property);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Runs before the listeners below are attached, so its setProgress calls do not trigger
        // onProgressChanged.
        updateViews();

        tenureBar.setOnSeekBarChangeListener(this);
        downPaymentBar.setOnSeekBarChangeListener(this);
        interestBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

        if (seekBar.equals(tenureBar)) {
            // Progress 0 means minTenure years, so progress 20 is 21 years.
            tenureYears = minTenure + progress;
            tenureLabel.setText(getString(R.string.Nb_Str_LoanTenure_Years).replace("_no", "" + tenureYears));
            this.emiAmount.setText(getString(R.string.Nb_Str_HD_Rs) + " " + format.format(computeEmi()));

        }

        if (seekBar.equals(downPaymentBar)) {
            // The down payment starts at 20% for progress 0; progress 10 means 30% of the price.
            int percent = downPaymentPercent + progress;
            downPayment = property.getPriceDouble() * (percent / 100.0);
            downPaymentAmount.setText(getString(R.string.Nb_Str_HD_Rs) + format.format(downPayment));
            this.emiAmount.setText(getString(R.string.Nb_Str_HD_Rs) + " " + format.format(computeEmi()));
        }

        if (seekBar.getId() == interestBar.getId()) {
            // Each step adds 0.01%: progress 75 gives 6.75%.
            interestRate = progress / 100.0 + minInterest;
            interestLabel.setText(String.format("%.2f", interestRate) + "%");
            this.emiAmount.setText(getString(R.string.Nb_Str_HD_Rs) + " " + format.format(computeEmi()));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}

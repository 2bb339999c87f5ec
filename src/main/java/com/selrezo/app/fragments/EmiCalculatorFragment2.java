/*
 * Shows the monthly loan payment (EMI) for one property and recomputes it live as three seek bars
 * change the interest rate, the tenure and the down payment. The property comes from the fragment
 * arguments or, failing that, from the application controller; without one, no views are wired.
 * refreshValues sets the starting positions before the listeners are attached. Each later
 * onProgressChanged updates the matching field and label, then calls calculateEmi, which reads the
 * shared interestRate, tenureYears and downPayment fields. The apply button opens a loan screen
 * that carries the same property.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBApplyLoanInfoActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class EmiCalculatorFragment2 extends Fragment implements SeekBar.OnSeekBarChangeListener {
    static final String TAG = "U3";
    SeekBar interestSeekBar, tenureSeekBar, downPaymentSeekBar;
    int tenureYears;
    double downPayment;
    TextView tenureLabel, downPaymentLabel, emiLabel, interestLabel;
    PropertyItem property;
    Button applyButton;
    /**
     * Each seek bar stores an offset from these base values: tenure is minTenureYears plus
     * progress, and the down payment percent is downPaymentPercent plus progress.
     */
    int minTenureYears = 1, defaultTenureYears = 20;
    int downPaymentPercent = 20;
    /**
     * Interest progress counts hundredths of a percent above minInterestRate. maxInterestRate
     * holds the starting rate read in the constructor.
     */
    double minInterestRate = 6.0, interestRate, maxInterestRate;

    public EmiCalculatorFragment2() {
        super();
        // Default interest rate from preferences
        interestRate = maxInterestRate = AppPreferences.getFloat2("default_resident_interest_rate", 6);
    }

    /**
     * Method to Calculate EMi
     */
    double calculateEmi() {
        // Amortising formula: r is the monthly rate as a fraction and n the number of months. For
        // a cost of 5,000,000 with 1,000,000 down at 6% over 20 years, r = 0.005, n = 240 and pow
        // ≈ 3.3102, so emi ≈ 4,000,000 × 0.005 × 3.3102 / 2.3102 ≈ 28,657.24.
        double r = interestRate / (12 * 100);
        double fv = property.getCost() - downPayment;
        double n = tenureYears * 12;
        double pow = Math.pow((r + 1), n);
        double emi = fv * r * (pow / (pow - 1));
        CrashLogger.logVerbose(TAG, "EMI per month (Exact) : " + emi);
        double rol = (Math.round((emi) * 100)) / 100.00; //rounding emi upto 2 decimal places
        CrashLogger.logVerbose(TAG, "EMI per month (Rounded) : " + rol);
        return rol;
    }

    void refreshValues() {
        // A starting rate of 6.75 gives progress 75. These setProgress calls run before
        // onActivityCreated attaches the listeners, so they do not reach onProgressChanged.
        interestSeekBar.setProgress((int) ((maxInterestRate - minInterestRate) * 100));
        interestLabel.setText(String.format("%.2f", interestRate) + "%");

        tenureSeekBar.setProgress(defaultTenureYears - minTenureYears);
        tenureLabel.setText(getString(R.string.x_years).replace("_no", "" + defaultTenureYears));
        tenureYears = defaultTenureYears;

        interestRate = maxInterestRate;

        downPayment = property.getCost() * (downPaymentPercent / 100.0);
        // Java's DecimalFormat uses only the last grouping width, so amounts are grouped in
        // threes. With no fraction digits, the two-decimal EMI prints as a whole number, e.g.
        // 28657.24 as 28,657.
        NumberFormat nf = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        downPaymentLabel.setText(getString(R.string.rs) + " " + nf.format(downPayment));
        emiLabel.setText(getString(R.string.rs) + " " + nf.format(calculateEmi()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // check if we have passed the entire property object through the bundle
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("property"))
            property = (PropertyItem) bundle.getSerializable("property");
            // or else, store the one from the application controller
        else property = AppController.getInstance().selectedProperty;
        if (property != null) {
            emiLabel = (TextView) getView().findViewById(R.id.tvPriceEmi);
            interestSeekBar = (SeekBar) getView().findViewById(R.id.sbInterest);
            tenureSeekBar = (SeekBar) getView().findViewById(R.id.sbTenure);
            downPaymentSeekBar = (SeekBar) getView().findViewById(R.id.sbDownPayment);
            tenureLabel = (TextView) getView().findViewById(R.id.tvTenureSb);
            downPaymentLabel = (TextView) getView().findViewById(R.id.tvDownPaymentSb);
            interestLabel = (TextView) getView().findViewById(R.id.tvInterestSb);
            applyButton = (Button) getView().findViewById(R.id.button_emi_apply);
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent loanIntent = new Intent(getActivity(), NBApplyLoanInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("property", property);
                    loanIntent.putExtras(bundle);
                    startActivity(loanIntent);
                }
            });
            // A status code of 202 on the application controller hides the apply button; any other
            // value shows it.
            if (AppController.getInstance().statusCode == 202) {
                applyButton.setVisibility(View.GONE);
            } else applyButton.setVisibility(View.VISIBLE);
            refreshValues();
            tenureSeekBar.setOnSeekBarChangeListener(this);
            downPaymentSeekBar.setOnSeekBarChangeListener(this);
            interestSeekBar.setOnSeekBarChangeListener(this);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_emi, container, false);
        return v;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        NumberFormat nf = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        if (seekBar.equals(tenureSeekBar)) {
            // Progress 0 maps to one year, so the default of 20 years sits at progress 19.
            tenureYears = minTenureYears + progress;
            tenureLabel.setText(getString(R.string.x_years).replace("_no", "" + tenureYears));
            emiLabel.setText(getString(R.string.rs) + " " + nf.format(calculateEmi()));
        }
        if (seekBar.equals(downPaymentSeekBar)) {
            // Progress is added to the 20 percent base, so progress 10 gives a down payment of 30
            // percent of the cost.
            int downPaymentPercent1 = downPaymentPercent + progress;
            downPayment = property.getCost() * (downPaymentPercent1 / 100.0);
            downPaymentLabel.setText(getString(R.string.rs) + nf.format(downPayment));
            emiLabel.setText(getString(R.string.rs) + " " + nf.format(calculateEmi()));
        }

        // Progress 150 gives a rate of 7.50. Each branch recomputes the EMI from the other two
        // fields as they stand, so moving one bar keeps the other two settings.
        if (seekBar.getId() == interestSeekBar.getId()) {
            interestRate = minInterestRate + progress / 100.00;
            interestLabel.setText(String.format("%.2f", interestRate) + "%");
            emiLabel.setText(getString(R.string.rs) + " " + nf.format(calculateEmi()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Builds and renders one onboarding slide from three resource ids passed as arguments: an
 * illustration, a title and a description. createForPage takes page 0 to 3 from parallel arrays
 * and stores the ids in a new fragment's arguments. onCreateView then inflates the slide and
 * applies them, falling back to the first slide's image and texts when there are no arguments.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AppUtilities2;

public class OnboardingPageFragment extends Fragment {

    private ImageView imageView;
    private TextView titleText;
    private TextView descriptionText;
    private TextView learnMoreText;

    public OnboardingPageFragment createForPage(int page) {
        // The three arrays are indexed together, so they must keep the same length and order. A
        // page outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        int[] imageResIds = {R.drawable.on_boarding_illustration_pay, R.drawable.on_boarding_illustration_safe_payment, R.drawable.on_boarding_illustration_no_brokerage, R.drawable.des_negotiation_offerreceived};

        int[] titleResIds = {R.string.on_boarding_pay_title, R.string.on_boarding_payment_title, R.string.on_boarding_brokerage_title, R.string.on_boarding_des_title};

        int[] descriptionResIds = {R.string.on_boarding_pay_description, R.string.on_boarding_payment_description, R.string.on_boarding_brokerage_description, R.string.on_boarding_des_description};

        OnboardingPageFragment fragment = new OnboardingPageFragment();
        Bundle args = new Bundle();
        // The keys IMAGE, TITLE and DESCRIPTION must match the ones read back in onCreateView.
        args.putInt("IMAGE", imageResIds[page]);
        args.putInt("TITLE", titleResIds[page]);
        args.putInt("DESCRIPTION", descriptionResIds[page]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_slide, container, false);

        imageView = view.findViewById(R.id.illustration);
        titleText = view.findViewById(R.id.heading_text);
        descriptionText = view.findViewById(R.id.desc_text);
        learnMoreText = view.findViewById(R.id.learnMore_text);
        learnMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.openScreen(getActivity(), "homeScreen", "WhyUseNB");

            }
        });


        Bundle args = getArguments();
        if (args != null) {
            imageView.setImageResource(args.getInt("IMAGE"));
            titleText.setText(getContext().getString(args.getInt("TITLE")));
            descriptionText.setText(args.getInt("DESCRIPTION"));
            // The learn-more link appears only on the slide whose image is the no-brokerage
            // illustration, which is page 2.
            learnMoreText.setVisibility(args.getInt("IMAGE") == R.drawable.on_boarding_illustration_no_brokerage ? View.VISIBLE : View.GONE);
        } else {
            // Without arguments the learn-more text keeps the visibility set in the layout.
            imageView.setImageResource(R.drawable.on_boarding_illustration_pay);
            titleText.setText(getContext().getString(R.string.on_boarding_pay_title));

            descriptionText.setText(getContext().getString(R.string.on_boarding_pay_description));

        }

        return view;
    }
}

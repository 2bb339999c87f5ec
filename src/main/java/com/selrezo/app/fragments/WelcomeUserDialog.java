/*
 * Greets the signed-in user with their masked phone number and the first word of their name, and
 * offers a sign-up button and a close button. Sign-up signs out the running launcher activity, if
 * there is one, then opens either the single sign-up flow or the owner sign-up, depending on a
 * stored preference. Opening the page records an analytics event once the activity exists.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selrezo.app.R;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashMap;

import com.selrezo.app.utilities.AppUtilities;

public class WelcomeUserDialog extends DialogFragment implements View.OnClickListener {

    private Button signUpButton, closeButton;

    /**
     * Kept from onCreateDialog so both click handlers can dismiss it directly.
     */
    Dialog dialog;
    TextView loggedInText, welcomeText;
    private static final String screenName = "h5";
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, screenName,new HashMap<String, String>());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_up_btn:
                // A static reference that can be null when no launcher activity is alive, so
                // sign-out runs only when it is present.
                NBLauncherActivity launcherActivity = NBLauncherActivity.instance;
                if (null != launcherActivity)
                    launcherActivity.signOut();
                // A stored preference decides which sign-up screen opens.
                if (AppPreferences.isSignupV2()) {
                    startActivity(new Intent(getActivity(), NBSingleSignUpFlowActivity.class));
                }else {
                    AppUtilities2.getInstance().openOwnerSignup(getActivity());
                }
                dialog.dismiss();
                break;
            case R.id.close_btn:
                dialog.dismiss();
                break;


        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The title bar must be removed before any content is set, which happens after this
        // returns.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_welcomeuser, container);

        signUpButton = view.findViewById(R.id.sign_up_btn);
        closeButton = view.findViewById(R.id.close_btn);
        loggedInText = view.findViewById(R.id.textView_logged_in);
        welcomeText = view.findViewById(R.id.textView_welcome);

        // Both backgrounds must be GradientDrawables for the cast to work. mutate() gives each
        // button its own copy, so a recolour does not spread to other views sharing the same
        // drawable.
        GradientDrawable signUpButtonBackground = (GradientDrawable) signUpButton.getBackground();
        signUpButtonBackground.mutate();
        signUpButtonBackground.setColor(Color.WHITE);

        GradientDrawable closeButtonBackground = (GradientDrawable) closeButton.getBackground();
        closeButtonBackground.mutate();
        closeButtonBackground.setColor(Color.parseColor("#fa3753"));

        signUpButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Only the masked number is shown here and written to the log below.
        loggedInText.setText("Logged in with +91" + AppUtilities.maskPhone(AppPreferences.getUserMobile()));
        // split(" ")[0] takes the text before the first space, so a one-word name is used whole.
        welcomeText.setText("Welcome to NoBroker, " + AppUtilities2.capitalize(AppPreferences.getUserName()
                .split(" ")[0]) + "!");
        CrashLogger.logError("jordan", "WelcomeUserDialog -- - - - - - -  - NBConstants.getUserMobile() " + AppUtilities.maskPhone(AppPreferences.getUserMobile()) + "!");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

/*
 * Hosts a non-cancellable DisguiseOtpDialog and closes when the dialog reports verification, a
 * number change or continue, returning RESULT_OK only on verification. A static flag keeps at most
 * one such screen alive per process: a second launch finishes itself at once. The flag is cleared
 * by closeActivity or in onDestroy of the instance that set it.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.selrezo.app.R;
import com.selrezo.app.fragments.DisguiseOtpDialog;

import base.BaseActivity;
import callbacks2.DisguiseListener;

public class DisguiseActivity extends BaseActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, DisguiseActivity.class));
    }

    /**
     * The process-wide flag keeps a second instance from stacking while one is open. It is
     * reset by closeActivity or when the instance that set it is destroyed.
     */
    private static boolean isDisguiseShown = false;
    /**
     * Marks the instance that set the static flag, so a duplicate that finished at once does not
     * clear it in onDestroy.
     */
    private boolean ownsDisguise = false;

    @Override
    protected String getScreenName() {
        return "DisguiseActivity";
    }

    // Back press is ignored; the dialog decides when the screen closes.
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disguise);

        if (isDisguiseShown) {
            finish();
            return;
        } else {
            isDisguiseShown = true;
            ownsDisguise = true;
        }

        DisguiseOtpDialog otpDia = new DisguiseOtpDialog();
        // The dialog was just created, so isAdded is false here and it is shown.
        if (!otpDia.isAdded()) {
            otpDia.show(getSupportFragmentManager(), "DISGUISE");
            otpDia.setCancelable(false);
            otpDia.setDisguiseListener(new DisguiseListener() {
                @Override
                public void onVerified() {
                    setResult(RESULT_OK);
                    closeActivity();
                }

                @Override
                public void onChangeNumber() {
                    closeActivity();
                }

                @Override
                public void onContinue() {
                    closeActivity();
                }
            });
        }
        // Below Android 8.0 the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void closeActivity() {
        isDisguiseShown = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        if (ownsDisguise) {
            isDisguiseShown = false;
        }
        super.onDestroy();
    }

}

/*
 * Shows a dialog with no title, made of an optional message and a content layout that the caller
 * supplies before showing it. onActivityCreated inflates that layout into a ViewStub, or dismisses
 * the dialog at once when no layout was set. For the tenant-type message it wires a terms link
 * inside the content, and when the fragment is destroyed it notifies an optional CloseListener.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

public class InfoDialogFragment extends DialogFragment {
    private static final String TAG = "N4";
    private String message;
    /**
     * Zero means no content layout was set, which makes onActivityCreated dismiss the dialog.
     */
    private int contentLayoutRes;
    View contentView;

    public void setContentLayoutRes(int contentLayoutRes) {
        this.contentLayoutRes = contentLayoutRes;
    }

    public void setCloseListener(InfoDialogFragment.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    CloseListener closeListener;
    TextView messageText;
    ViewStub contentStub;

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageText = (TextView) getView().findViewById(R.id.message);
        contentStub = (ViewStub) getView().findViewById(R.id.contentStub);
        // The setters must run before this point, since their values are read only here.
        if (contentLayoutRes != 0) {
            // TextUtils.isEmpty treats null as empty, so an unset message just hides the text
            // view.
            if (!TextUtils.isEmpty(message)) {
                messageText.setText(message);
            } else {
                messageText.setVisibility(View.GONE);
            }
            contentStub.setLayoutResource(contentLayoutRes);
            contentView = contentStub.inflate();
        } else {
            CrashLogger.logDebug(TAG, "content not supplied");
            dismiss();
        }

        try {
            // A null message makes equals throw here; the catch logs it and the dialog stays as
            // built.
            if (message.equals(getString(R.string.select_tenant_type))) {
                if (contentView != null) {
                    TextView tv = contentView.findViewById(R.id.terms_condition_link);
                    if (tv != null) {
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // termsUrl is set on AppController before the open call, which is
                                // passed no URL of its own.
                                AppController.getInstance().termsUrl = "https://www.rentalsite.example/terms-and-condition?headerFalse=true";
                                AppUtilities2.getInstance().openChromeOrWebView(getActivity(), 0, "");
                            }
                        });
                    }
                }

            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before the dialog's content is set, which the framework does after
        // onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_dialog, container);
        return view;
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, including one caused by the dismiss above when no content was
        // set.
        if (closeListener != null) {
            closeListener.onClose();
        }
        super.onDestroy();
    }


    public interface CloseListener {
        void onClose();
    }
}

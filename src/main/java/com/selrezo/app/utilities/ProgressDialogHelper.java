/*
 * Shows and hides a non-cancelable "Please wait..." dialog, caching one dialog per Activity class
 * in a static map. forActivity picks that class's dialog as currentDialog and returns the single
 * shared instance, whose show and dismiss act on it. forActivity must be called first, and because
 * the selection is static, a later forActivity call redirects every show and dismiss. Errors are
 * logged, not thrown.
 */
package com.selrezo.app.utilities;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class ProgressDialogHelper {
    private static ProgressDialogHelper instance;
    private static ProgressDialog currentDialog;
    /**
     * Keyed by class, so a second instance of the same Activity class gets the dialog built with
     * the first instance.
     */
    private static Map<Class, ProgressDialog> dialogsByActivity;

    static {
        ProgressDialogHelper.dialogsByActivity = new HashMap<Class, ProgressDialog>();
    }

    private ProgressDialogHelper() {
    }

    private static ProgressDialog getDialogForActivity(final Activity activity) {
        if (ProgressDialogHelper.dialogsByActivity.containsKey(activity.getClass()))
            return ProgressDialogHelper.dialogsByActivity.get(activity.getClass());
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        ProgressDialogHelper.dialogsByActivity.put(activity.getClass(), progressDialog);
        return progressDialog;
    }

    private static ProgressDialogHelper getInstance() {
        if (ProgressDialogHelper.instance == null)
            ProgressDialogHelper.instance = new ProgressDialogHelper();
        return ProgressDialogHelper.instance;
    }

    public static void removeDialogFor(final Activity key) {
        // Dropping the entry makes the next forActivity build a new dialog. currentDialog is left
        // as it is.
        if (key != null && ProgressDialogHelper.dialogsByActivity.containsKey(key.getClass()))
            ProgressDialogHelper.dialogsByActivity.remove(key.getClass());
    }

    public static ProgressDialogHelper forActivity(final Activity activity) {
        ProgressDialogHelper.currentDialog = getDialogForActivity(activity);
        return getInstance();
    }

    /**
     * Does nothing when no dialog has been selected or the dialog is already hidden.
     */
    public void dismiss() {
        try {
            if (ProgressDialogHelper.currentDialog != null && ProgressDialogHelper.currentDialog.isShowing())
                ProgressDialogHelper.currentDialog.dismiss();
        }
        catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }

    public void show() {
        try {
            if (ProgressDialogHelper.currentDialog != null && !ProgressDialogHelper.currentDialog.isShowing()) {
                ProgressDialogHelper.currentDialog.show();
            }
        }
        catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }
}

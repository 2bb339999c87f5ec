/*
 * Fetches a URL as raw bytes through Volley and passes the result, or the error, to a caller's
 * listener. The request goes onto the shared queue held by AppController. Errors are passed to the
 * listener before they are logged.
 */
package com.selrezo.app.models;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.utilities.CrashLogger;

public class VolleyFileDownloader {

    /**
     * The listener is used without a null check, so a null listener fails when Volley delivers the
     * result.
     */
    public static void downloadFile(final String url, final OnResponseListener onResponseListener) {

        // method 0 is GET
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(0, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        onResponseListener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    // The error goes to the caller first and is then logged.
                    onResponseListener.onError(error);
                    CrashLogger.logException(error);
            }
        }, null);

        // The request only runs once it is added to the shared queue; the method returns at once
        // and the result arrives later through the listener.
        AppController.getInstance().addToRequestQueue(request);
    }

    public interface OnResponseListener {
        public void onError(VolleyError e);

        public void onResponse(byte[] filearray);

    }

}

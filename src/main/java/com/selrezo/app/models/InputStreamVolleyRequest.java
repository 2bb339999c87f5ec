package com.selrezo.app.models;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers the raw response body as bytes, with no text decoding.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> mListener;
    //map for directly accessing headers
    public Map<String, String> responseHeaders ;

    private Map<String, String> mParams;

    /**
     * single part volley request
     * @param method
     * @param mUrl
     * @param listener
     * @param errorListener
     * @param params
     */
    public InputStreamVolleyRequest(int method, String mUrl, Response.Listener<byte[]> listener,
                                           Response.ErrorListener errorListener,
                                           HashMap<String, String> params) {

        super(method, mUrl, errorListener);
        // this request would never use cache.
        setShouldCache(false);
        mListener = listener;
        mParams=params;
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        // The map is returned as passed in, including null. Volley encodes it into the request
        // body.
        return mParams;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Initialise local responseHeaders map with response headers received
        responseHeaders = response.headers;
        //Pass the response data here
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Called with no null check, so the listener passed to the constructor must not be null.
        mListener.onResponse(response);
    }


}

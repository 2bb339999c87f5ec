package com.selrezo.app.utilities;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * An ApiRequestHandler for callers that name its members otherwise: the form parameters come from
 * getParams, errors reach onErrorResponse, and the execute methods send the request.
 */
public abstract class ApiRequest extends ApiRequestHandler {

    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> buildParams() {
        return getParams();
    }

    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onError(VolleyError error) {
        onErrorResponse(error);
    }

    /** The response arrives as text, in onStringResponse. */
    public void executeStringRequest(int method) {
        postFormForString(method);
    }

    /** The response arrives parsed, in onJsonResponse. */
    public void executeJsonRequest(int method) {
        postForm(method);
    }

    public void executeRequest(int method) {
        postFormForString(method);
    }
}

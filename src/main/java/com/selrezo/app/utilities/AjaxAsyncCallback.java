package com.selrezo.app.utilities;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * A request to one URL whose response text is handed to onPostExecute on the main thread; a failed
 * request hands null. With jsonResponse the response is read as a JSON object.
 */
public abstract class AjaxAsyncCallback extends ApiRequestHandler {

    private final String url;
    private final boolean jsonResponse;
    private final HttpVerb verb;

    protected AjaxAsyncCallback(String url, boolean jsonResponse, HttpVerb verb) {
        this.url = url;
        this.jsonResponse = jsonResponse;
        this.verb = verb;
    }

    /** Sends the request with this callback's verb. */
    @Override
    public void execute(int method) {
        if (jsonResponse) {
            postForm(verb.method);
        } else {
            postFormForString(verb.method);
        }
    }

    protected abstract void onPostExecute(String result);

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onStringResponse(String string) {
        onPostExecute(string);
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject) {
        onPostExecute(jsonObject == null ? null : jsonObject.toString());
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        onPostExecute(null);
    }
}

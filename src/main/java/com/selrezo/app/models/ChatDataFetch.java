/*
 * Callbacks for a newly arrived message as a JSONObject and for two kinds of finished data
 * loading.
 */
package com.selrezo.app.models;

import org.json.JSONObject;

public interface ChatDataFetch {
    public void newMessageCome(JSONObject data);
    public void dataLoadingFinished();
    public void dataLoadingFinishedForChatScreenDirectly();
}

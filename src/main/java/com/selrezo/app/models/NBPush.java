/*
 * Parses one rich push notification from its string data map into banner, buttons, payload,
 * live-activity and carousel JSON. Each key is parsed in its own try block, so a malformed value
 * leaves only that part at its empty default while the others still load. After parsing, the
 * constructor checks the payload title and may start a scheduler sync. getButtons turns the raw
 * button array into NBPushButton objects, with the otherParams link as an override.
 */
package com.selrezo.app.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrezo.app.services.SchedulerDataSyncService;
import com.selrezo.app.utilities.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NBPush {
    public static final String TAG = NBPush.class.getSimpleName();

    /**
     * Each JSON field starts as an empty object or array and is only ever replaced by a parsed
     * value, so its getter never returns null.
     */
    private JSONObject bannerObject = new JSONObject();
    private JSONArray buttonsObject = new JSONArray();
    private JSONObject payloadObject = new JSONObject();
    private JSONObject liveActivityObject = new JSONObject();
    private String otherParamsLink = "";
    private Context context;
    private JSONArray carousalJArr=new JSONArray();

    public NBPush(Map<String, String> extras, Context context) {
        this.context = context;
        try {
            String mBanner = extras.get("banner");
            if (!TextUtils.isEmpty(mBanner)) this.bannerObject = new JSONObject(mBanner);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String mButtons = extras.get("buttons");
            if (!TextUtils.isEmpty(mButtons)) this.buttonsObject = new JSONArray(mButtons);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String mPayload = extras.get("payload");
            if (!TextUtils.isEmpty(mPayload)) this.payloadObject = new JSONObject(mPayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String liveActivityPayloadString = extras.get("liveActivityPayload");
            if (!TextUtils.isEmpty(liveActivityPayloadString)) {
                this.liveActivityObject = new JSONObject(liveActivityPayloadString);
            }
        } catch (Exception exception) {
            this.liveActivityObject = new JSONObject();
            CrashLogger.logException(exception);
        }
        try {
            String carosualJobString = extras.get("carouselData");
            if (!TextUtils.isEmpty(carosualJobString)) {
                this.carousalJArr = new JSONArray(carosualJobString);
            }
        } catch (Exception exception) {
            CrashLogger.logException(exception);
        }
        // Map.get returns null when otherParams is absent; getButtons treats null and empty alike
        // through TextUtils.isEmpty.
        this.otherParamsLink = extras.get("otherParams");

        // Runs last because it reads the title from payloadObject, which must already be parsed.
        runPostHooks();
    }

    /**
     * Builds a data map in the shape the constructor reads, with only the banner, buttons and
     * payload keys; a push made from it has empty live-activity and carousel data and no
     * otherParams link.
     */
    public static Map<String, String> getSamplePush(JSONObject extraBanner, JSONArray extraButtons, JSONObject extraPayload) {
        Map<String, String> mSample = new HashMap<>();

        // Make SAMPLE push
        mSample.put("banner", extraBanner.toString());
        mSample.put("buttons", extraButtons.toString());
        mSample.put("payload", extraPayload.toString());

        CrashLogger.logVerbose(TAG, "requested sample object: " + mSample.toString());
        return mSample;
    }

    private void runPostHooks() {
        // optString returns "" for a missing title, so no service starts. Example: "Accepted:
        // Visit" or "Rejected: Visit" starts a sync; "Accepted" without the colon does not.
        if (getPayloadObject().optString("title").contains("Accepted:")
                || getPayloadObject().optString("title").contains("Rejected:")) {
            context.startService(new Intent(context, SchedulerDataSyncService.class));
        }
    }

    public JSONObject getBannerObject() {
        return this.bannerObject;
    }

    public ArrayList<NBPushButton> getButtons() {
        ArrayList<NBPushButton> buttons = new ArrayList<>();
        if (buttonsObject != null) {
            for (int i = 0; i < buttonsObject.length(); i++) {
                JSONObject buttonObj = buttonsObject.optJSONObject(i);

                // A non-empty otherParams link replaces the endpointURL of every button, not only
                // the first.
                String endPointURL = (!TextUtils.isEmpty(otherParamsLink)) ? otherParamsLink : buttonObj.optString("endpointURL");

                // optString gives "" for a missing key, which makes NBPushButton fall back to its
                // default method and icon.
                NBPushButton button = new NBPushButton(
                        buttonObj.optString("actionName"),
                        buttonObj.optString("icon"),
                        endPointURL,
                        buttonObj.optString("methodType"),
                        buttonObj.optString("formParams")
                );
                buttons.add(button);
            }
        }
        return buttons;
    }

    public JSONArray getCarousalJArr() {
        return carousalJArr;
    }

    public JSONObject getLiveActivityObject(){

        return this.liveActivityObject;
    }

    public ArrayList<JSONObject> getNewButtons() {
        ArrayList<JSONObject> buttons = new ArrayList<>();
        try {
            // getJSONObject throws at the first element that is not an object, and the catch then
            // returns only the buttons gathered before it.
            for (int i = 0; i< buttonsObject.length(); i++){
                buttons.add( buttonsObject.getJSONObject(i));
            }
        }

        catch (Exception ex){
            ex.printStackTrace();
        }
        return buttons;
    }

    public JSONObject getPayloadObject() {
        return this.payloadObject;
    }

    public boolean hasBanner() {
        // A banner counts only when it has a non-empty "url" key.
        return !TextUtils.isEmpty(bannerObject.optString("url"));
    }

    public boolean hasButtons() {
        return (this.buttonsObject.length() != 0);
    }
    public boolean hasCarousalData(){
        return (carousalJArr!=null && carousalJArr.length()>0);
    }
}

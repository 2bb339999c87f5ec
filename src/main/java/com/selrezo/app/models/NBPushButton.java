/*
 * Describes one action button of a push: action name, endpoint, method, icon and a form-parameter
 * string. The constructor maps the method and icon names onto enums with fixed fallbacks, and
 * getFormParams and getIconDrawable turn the stored values into a parameter map and a drawable id.
 * It implements Serializable, so a button can be written with standard Java serialization.
 */
package com.selrezo.app.models;

import com.selrezo.app.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NBPushButton implements Serializable {
    String actionName;
    String endPointURL;
    IconType iconType;
    MethodType methodType;
    String formParams = "";

    public NBPushButton(String extraActionName, String extraIconName, String extraEndPointURL, String extraMethodType, String extraData) {
        this.actionName = extraActionName;
        this.endPointURL = extraEndPointURL;
        try {
            // valueOf matches the exact constant name, so "POST" works but "post" or "" falls back
            // to POST.
            methodType = MethodType.valueOf(extraMethodType);
        } catch (IllegalArgumentException e) {
            methodType = MethodType.POST;
        }
        this.formParams = extraData;
        try {
            // Unknown or empty icon names fall back to CHECK, so iconType holds one of the five
            // constants after construction.
            iconType = IconType.valueOf(extraIconName);
        } catch (IllegalArgumentException e) {
            iconType = IconType.CHECK;
        }
    }

    public String getActionName() {
        return this.actionName;
    }

    public String getEndPointURL() {
        return this.endPointURL;
    }

    /**
     * Expects a JSON array of objects and merges all their keys into one map. Example:
     * [{"a":"1"},{"b":"2","a":"3"}] gives a=3 and b=2, because a later duplicate key overwrites an
     * earlier one. Elements that are not objects are skipped, and text that is not a JSON array
     * gives an empty map.
     */
    public Map<String, String> getFormParams() {
        Map<String, String> formParameters = new HashMap<>();
        try {
            JSONArray dataArray = new JSONArray(formParams);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.optJSONObject(i);
                if (dataObject != null) {
                    Iterator<String> iterator = dataObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        formParameters.put(key, dataObject.optString(key));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return formParameters;
    }

    public int getIconDrawable() {
        switch (getIconType()) {
            case CROSS:
                return R.drawable.ic_push_cross;
            case CHECK:
                return R.drawable.ic_action_check_black;
            case SCHEDULE:
                return R.drawable.ic_push_schedule;
            case SKIP:
                return R.drawable.ic_push_skip;
            case VIEW:
                return R.drawable.ic_push_view;

            // Not reached after construction, since iconType always holds one of the five handled
            // constants; the method still needs a return on every path.
            default:
                return 0;
        }
    }

    public IconType getIconType() {
        return this.iconType;
    }

    public MethodType getMethodType() {
        return this.methodType;
    }

    @Override
    public String toString() {
        // Leaves out iconType.
        return "NBPushButton{actionName='" + this.actionName + '\'' + ", endPointURL='" + this.endPointURL + '\'' + ", methodType=" + this.methodType + ", formParams='" + this.formParams + '\'' + '}';
    }

    public enum MethodType {
        GET,
        POST,
        PUT,
        DELETE,
        DEEP_LINK,
        DEEP_LINK_EXTERNAL,
        RENTED_OUT
    }

    public enum IconType {
        CHECK,
        CROSS,
        VIEW,
        SCHEDULE,
        SKIP
    }
}

/*
 * Turns campaign JSON into database entities and domain objects, and turns show state back into
 * JSON. A fetched campaign object goes through parseEntity, which pulls out the indexed columns
 * and keeps the whole object as raw JSON. Later, toCampaignData re-parses that raw JSON through
 * parseCampaignMeta, which hands off to the display, delivery, trigger and context helpers. Show
 * counters are kept apart from the campaign JSON and move through parseCampaignState and
 * stateToJson. Required keys are read with get calls, so a missing one throws JSONException, while
 * optional sections fall back to null or empty values.
 */
package campaign.mapper

import app.campaign.CampaignData
import app.campaign.CampaignMeta
import app.campaign.CampaignState
import app.campaign.DeliveryControl
import app.campaign.DisplayControl
import app.campaign.DisplayRules
import app.campaign.FrequencyCap
import app.campaign.TriggerCondition
import app.campaign.TriggerData
import context.CampaignContext
import inapp.OrientationParser
import utils.DeviceInfo
import utils.JsonArrayUtils
import utils.TimeUtils
import org.json.JSONObject
import database.CampaignEntity
import render.RenderMode

class CampaignMapper {

    // --- DB Mapping ---

    fun toCampaignData(entity: CampaignEntity): CampaignData {
        // Only the meta comes from re-parsing rawjson, which happens on every call; id, type,
        // render state and show state come from the entity columns, so state stored on the entity
        // wins over anything in the JSON.
        return CampaignData(
            campaignId = entity.campaignId,
            campaignType = entity.campaignType,
            renderState = entity.renderState,
            campaignMeta = parseCampaignMeta(JSONObject(entity.rawjson)),
            campaignState = entity.campaignState
        )
    }

    fun toCampaignDataList(entities: List<CampaignEntity>): List<CampaignData> {
        // A single malformed rawjson throws and ends the whole mapping, since map has no per-item
        // handling.
        return entities.map { toCampaignData(it) }
    }


    // --- json Parsing Helpers ---
    fun parseEntity(campaignJson : JSONObject) : CampaignEntity {
        // id -1 marks a row not yet stored, campaignState starts at zero shows, zero last-show
        // time and not clicked, and lastFeatchedAt is stamped with the current seconds. A missing
        // campaign_id, status, template_type, updated_time, expiry_time or delivery.priority
        // throws JSONException.
        return CampaignEntity(
            id = -1,
            campaignId = campaignJson.getString("campaign_id"),
            campaignType = parseCampaignType(campaignJson),
            renderState = campaignJson.getString("status"),
            templateType = campaignJson.getString("template_type"),
            campaignState = CampaignState(0,0,false),
            priority = parsePriority(campaignJson),
            clientUpdatedAt = (campaignJson.getString("updated_time")).let { TimeUtils.timeStringToSeconds(it)},
            campaignExpDt = parseExpiryTime(campaignJson),
            lastFeatchedAt = TimeUtils.currentSeconds(),
            rawjson = campaignJson.toString()
        )
    }


    /**
     * The type depends only on whether trigger is a JSON object, so a trigger without a usable
     * action_name still gives "smart" even though parseTriggerData returns null for it.
     */
    fun parseCampaignType(campaignJson: JSONObject): String {
        return if (campaignJson.optJSONObject("trigger") != null) {
            "smart"
        } else {
            "general"
        }
    }

    fun parsePriority(campaignJson : JSONObject) : Long {
        return campaignJson.getJSONObject("delivery").getLong("priority")
    }


    /**
     * The result is never less than 60 days from now: with expiry_time 10 days away it returns now
     * plus 5,184,000 seconds, while an expiry 90 days away is kept as is.
     */
    fun parseExpiryTime(campaignJson: JSONObject): Long {
        val sixtyDaysInSeconds = 60 * 24 * 60 * 60
        val minFetchTime = TimeUtils.currentSeconds() + sixtyDaysInSeconds  // current time + 60 days

        val expiryTimeStr = campaignJson.getString("expiry_time")
        val expiryTimeInSeconds = TimeUtils.timeStringToSeconds(expiryTimeStr)

        return minFetchTime.coerceAtLeast(expiryTimeInSeconds)
    }

    /**
     * Keys read with get are required; display, trigger and campaign_context may be absent and are
     * passed on as null so their parsers can supply defaults.
     */
    fun parseCampaignMeta(metaJson: JSONObject): CampaignMeta {
        return CampaignMeta(
            campaignId = metaJson.getString("campaign_id"),
            campaignName = metaJson.getString("campaign_name"),
            expiryTime = TimeUtils.timeStringToSeconds(metaJson.getString("expiry_time")),
            updatedTime = TimeUtils.timeStringToSeconds(metaJson.getString("updated_time")),
            display = parseDisplayControl(metaJson.optJSONObject("display")),
            templateType = metaJson.getString("template_type"),
            delivery = parseDeliveryControl(metaJson.getJSONObject("delivery")),
            trigger = parseTriggerData(metaJson.optJSONObject("trigger")),
            campaignContext = parseCampaignContext(metaJson.optJSONObject("campaign_context")),
            renderMode = if (metaJson.has("inapp_type")) {
                val inappTypeString = metaJson.getString("inapp_type")
                // inapp_type is upper-cased before the enum lookup, so its case in the JSON does
                // not matter, but a name that matches no RenderMode constant throws
                // IllegalArgumentException.
                RenderMode.valueOf(inappTypeString.uppercase())
            } else null,
            orientationAllowed = if (metaJson.has("orientations")) {
                // When present, orientations must be a JSON array, or getJSONArray throws.
                val orientationArray = metaJson.getJSONArray("orientations")
                OrientationParser.parseOrientations(orientationArray)
            } else null
        )
    }
    /**
     * A missing display section gives the same empty rules as a display with no rules object: no
     * screen name and an empty context set.
     */
    fun parseDisplayControl(displayJson: JSONObject?): DisplayControl {
        return if (displayJson != null) DisplayControl(
            rules = parseDisplayRules(displayJson.optJSONObject("rules"))
        ) else DisplayControl(DisplayRules(null, emptySet()))

    }

    fun parseDisplayRules(rulesJson: JSONObject?): DisplayRules {
        return if (rulesJson != null) {
            // The null fallback leaves screenName null when screen_name is missing.
            val screenName = rulesJson.optString("screen_name", null)
            val contexts = JsonArrayUtils.jsonArrayToStringSet(rulesJson.optJSONArray("contexts"))
            DisplayRules(screenName, contexts)
        } else {
            DisplayRules(null, emptySet())
        }
    }

    /**
     * All three keys are required and fc_meta must be an object; nothing here has a default.
     */
    fun parseDeliveryControl(deliveryJson: JSONObject): DeliveryControl {
        return DeliveryControl(
            priority = deliveryJson.getLong("priority"),
            fcMeta = parseFrequencyCap(deliveryJson.getJSONObject("fc_meta")),
            persistent = deliveryJson.getBoolean("persistent")
        )
    }

    fun parseFrequencyCap(frequencyJson: JSONObject): FrequencyCap {
        return FrequencyCap(
            ignoreGlobalDelay = frequencyJson.getBoolean("ignore_global_delay"),
            count = frequencyJson.getLong("count"),
            delay = frequencyJson.getLong("delay")
        )
    }

    /**
     * Returns null rather than throwing when trigger, primary_condition or action_name is missing,
     * or when action_name is blank.
     */
    fun parseTriggerData(triggerJson: JSONObject?): TriggerData? {
        if (triggerJson == null) return null
        // has checks only that the key is present, so a primary_condition that is not an object
        // still throws from getJSONObject.
        if (!triggerJson.has("primary_condition") || !triggerJson.getJSONObject("primary_condition").has("action_name")) return null

        return if (triggerJson.getJSONObject("primary_condition").getString("action_name").isNullOrBlank())
            null else
            TriggerData(
                primaryCondition = parseTriggerCondition(triggerJson.getJSONObject("primary_condition")),
            )
    }

    fun parseTriggerCondition(triggerJson: JSONObject): TriggerCondition {
        return TriggerCondition(
            actionName = triggerJson.getString("action_name"),
            attributes = triggerJson.optJSONObject("attributes")
        )
    }

    fun parseCampaignContext(contextJson: JSONObject?): CampaignContext? {
        if (contextJson == null) return null;
        // Keeps the context both as the original JSONObject and as a map built from it; cid is
        // required.
        return CampaignContext(
            cid = contextJson.getString("cid"),
            obj = contextJson,
            map = DeviceInfo.jsonToMap(contextJson)
        )
    }

    // parser for in-app data (state)
    fun parseCampaignState(stateJson: JSONObject): CampaignState {
        // Every key is optional: an empty object gives zero shows, zero last-show time and not
        // clicked, the same starting state that parseEntity assigns.
        return CampaignState(
            showCount = stateJson.optLong("show_count",0),
            lastShowTime = stateJson.optLong("last_show_time",0),
            isClicked = stateJson.optBoolean("is_clicked",false )
        )
    }

    fun stateToJson(state: CampaignState): JSONObject {
        // Writes the same three keys that parseCampaignState reads, so a state passes through the
        // pair unchanged.
        return JSONObject()
            .put("show_count", state.showCount)
            .put("last_show_time", state.lastShowTime)
            .put("is_clicked", state.isClicked)
    }


}

/*
 * Converts template campaign entities to ContentValues, and builds new entities from push campaign
 * payloads.
 */
package campaign.template

import model.TemplateCampaignEntity
import android.content.ContentValues
import com.moengage.pushbase.internal.o_2
import push.notification.CampaignPayload

class TemplateCampaignMapper {
    fun toContentValues(templateCampaignEntity: TemplateCampaignEntity): ContentValues {
        val contentValues = ContentValues()
        // An id of -1 marks an unsaved entity, so _id is left out of the values.
        if (templateCampaignEntity.id != -1L) {
            contentValues.put("_id", templateCampaignEntity.id)
        }

        contentValues.put(
            "campaign_payload",
            templateCampaignEntity.campaignPayload
        )

        contentValues.put(
            "expiry_time",
            templateCampaignEntity.expiry
        )

        contentValues.put(
            "campaign_id",
            templateCampaignEntity.campaignId
        )

        return contentValues
    }

    /**
     * Builds an unsaved entity whose campaign id comes from the payload, with the given expiry.
     */
    fun toTemplateCampaign(
        campaignPayload: CampaignPayload,
        expiry: Long
    ): TemplateCampaignEntity {
        return TemplateCampaignEntity(
            _id = -1,
            _campaignId = campaignPayload.campaignId,
            _expiry = expiry,
            _campaignPayload = o_2.f(campaignPayload.payload)
        )
    }
}

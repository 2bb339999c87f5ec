/*
 * Contract for storing a template campaign entity, returning a Long result.
 */
package campaign.template

import model.TemplateCampaignEntity

interface TemplateCampaignInserter {
    fun insert(templateCampaignEntity: TemplateCampaignEntity): Long
}

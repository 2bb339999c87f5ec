/*
 * Implements LocalRepository by forwarding each call unchanged to the wrapped repository and
 * returning its result. Return values, thrown exceptions and storage behaviour are therefore
 * exactly those of the wrapped instance. sdkInstance is kept alongside it as a constructor
 * property.
 */
package app.push2

import sdk.SdkInstance
import repository.LocalRepository
import android.os.Bundle
import push.notification.CampaignPayload

/**
 * Delegates all calls to the given local repository.
 */
class LocalRepositoryDelegate(
    private val localRepository: LocalRepository,
    private val sdkInstance: SdkInstance
) : LocalRepository {

    override fun isPushAllowed(): Boolean {
        return localRepository.isPushAllowed()
    }

    /**
     * The Int returned by the wrapped store is passed back without change.
     */
    override fun storePushPayload(pushPayload: Bundle): Int {
        return localRepository.storePushPayload(pushPayload)
    }

    override fun getCampaignTime(campaignId: String): Long {
        return localRepository.getCampaignTime(campaignId)
    }

    override fun deleteCampaign(campaignId: String) {
        localRepository.deleteCampaign(campaignId)
    }

    /**
     * Property syntax invokes the wrapped repository's count getter, so the value comes straight
     * from it.
     */
    override fun getCampaignCount(): Int {
        return localRepository.campaignCount
    }

    override fun getAllPayloads(): List<Bundle> {
        // The returned list comes directly from the wrapped repository.
        return localRepository.allPayloads
    }

    override fun getPayload(campaignId: String): Bundle {
        return localRepository.getPayload(campaignId)
    }

    override fun getCampaignPayload(campaignId: String): CampaignPayload {
        return localRepository.getCampaignPayload(campaignId)
    }

    override fun getStoredToken(): String {
        return localRepository.storedToken
    }

    override fun deleteById(id: Int) {
        localRepository.deleteById(id)
    }

    override fun setPushEnabled(status: Boolean) {
        localRepository.setPushEnabled(status)
    }

    override fun isCampaignStored(campaignId: String): Boolean {
        return localRepository.isCampaignStored(campaignId)
    }

    /**
     * The Long result of the wrapped insert is returned as is.
     */
    override fun insertCampaign(campaignPayload: CampaignPayload): Long {
        return localRepository.insertCampaign(campaignPayload)
    }
}

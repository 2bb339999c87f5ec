/*
 * Storage contract for SmsRecord items, where getItems returns observable LiveData and getLatest
 * and clear suspend.
 */
package app.storage

import androidx.lifecycle.LiveData
import sms.storage.SmsRecord

interface ItemDao {
    fun insert(item: SmsRecord): Long
    fun getItems(limit: Int): LiveData<List<SmsRecord>>
    suspend fun getLatest(): SmsRecord?
    suspend fun clear()
}

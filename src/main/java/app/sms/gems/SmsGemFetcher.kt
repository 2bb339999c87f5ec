package app.sms.gems

import com.selrezo.app.AppController
import com.selrezo.app.gem_pkg.gems_db.GemDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The SMS messages kept for gems live in the gem database.
 */
object SmsGemFetcher {

    /** Empties the stored messages, off the main thread. */
    @JvmStatic
    fun clearCachedMessages() {
        CoroutineScope(Dispatchers.IO).launch {
            GemDatabase.getDatabase(AppController.getInstance()).getGemDao().clear()
        }
    }
}

/*
 * Works out how much wallet money can be redeemed on a plan and fetches wallet data from the
 * backend and the realtime database. fetchBestClaims loads claims and rewards and saves the
 * reported balance under "wallet_amount". getWalletAmount and calculateRedeemAmount read that
 * balance back. The companion shares one cached database reference and one listener.
 * startListeningForWalletIg attaches the listener once. stopListeningForWalletIg detaches it and
 * clears both fields, so the next start builds the reference again from the current user id.
 */
package wallet

import callbacks2.DefaultCallbacks
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.activities.WalletGratificationDialogActivity
import com.selrezo.app.models.WalletBestClaim
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.FirebaseHelper
import com.selrezo.app.utilities.ApiUrls
import android.text.TextUtils
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class WalletManager {
    companion object {
        /**
         * Null until walletIgRef is first read, and set back to null by stopListeningForWalletIg.
         */
        private var cachedWalletIgRef: DatabaseReference? = null
        /**
         * A non-null value means a listener is attached, and startListeningForWalletIg checks it
         * so it never adds a second one.
         */
        private var walletIgListener: ValueEventListener? = null

        /**
         * Example: plan 500, PERCENTAGE 10, minimum 100, maxRedeemable 40. A logged-in user with
         * balance 30 gets 30, since 50 is clamped to the balance. A logged-out user gets floor(40)
         * = 40, since 50 is clamped to the cap.
         */
        fun calculateRedeemAmount(planAmount: Double, claim: WalletBestClaim): Double {
            val redeemAmount: Double
            // Reads -1 when no balance has been stored, and any balance of zero or less yields 0
            // for logged-in users.
            var walletBalanceLeft: Double = getWalletAmount()
            if (planAmount < claim.minTransactionAmount) return 0.0
            // The type strings must match exactly, including case; any other type redeems 0.
            when (claim.redeemType) {
                "PERCENTAGE" -> redeemAmount = (planAmount * claim.claimValue) / 100
                "FLAT" -> redeemAmount = claim.claimValue
                else -> redeemAmount = 0.0
            }
            if (AppPreferences.isLoggedIn()) {
                // For logged-in users the redeem amount is capped by the stored balance.
                walletBalanceLeft = if (walletBalanceLeft <= 0) 0.0 else if (redeemAmount > walletBalanceLeft) walletBalanceLeft else redeemAmount
            } else walletBalanceLeft = redeemAmount
            // The cap applies before flooring, so a fractional result such as 12.7 becomes 12.
            return if (walletBalanceLeft > claim.maxRedeemable) Math.floor(claim.maxRedeemable) else Math.floor(walletBalanceLeft)
        }

        fun fetchBestClaims(planIds: String, onCompleteCallback: DefaultCallbacks) {
            object : ApiRequestHandler() {
                override fun getUrl(): String {
                    return ApiUrls.walletClaimBestUrl.replace("@planId", planIds)
                }

                override fun onStringResponse(response: String?) {
                    try {
                        // A null or blank body returns early, and neither callback is called.
                        if (response.isNullOrBlank()) return
                        val mainJo = JSONObject(response)
                        // A missing statusCode reads as 0, which leads to the onException branch.
                        val statusCode = mainJo.optInt("statusCode", 0)
                        val message = mainJo.optString("message", "")
                        if (statusCode == 200) {
                            val g = Gson()
                            // Missing data, claims or rewards fall back to empty JSON, so the
                            // loaded list can be empty.
                            val data: JSONObject = mainJo.optJSONObject("data") ?: JSONObject()
                            val claims: JSONArray = data.optJSONArray("claims") ?: JSONArray()
                            val rewards = data.optJSONArray("rewards") ?: JSONArray()
                            val wallet = data.optJSONObject("wallet")

                            val walletBestClaimList: MutableList<WalletBestClaim> = ArrayList()
                            // Claims are added before rewards in one list, and each element is
                            // parsed from its string form.
                            for (i in 0 until claims.length()) walletBestClaimList.add(g.fromJson(claims.optString(i, ""), WalletBestClaim::class.java))
                            for (j in 0 until rewards.length()) walletBestClaimList.add(g.fromJson(rewards.optString(j, ""), WalletBestClaim::class.java))
                            // The balance is saved only when a wallet object is present; a wallet
                            // without a balance saves -1.
                            wallet?.let { AppPreferences.putDouble("wallet_amount", it.optDouble("balance", -1.0)) }
                            onCompleteCallback.onClaimsLoaded(walletBestClaimList)
                        } else
                            onCompleteCallback.onException(Exception("statusCode = $statusCode"))
                    } catch (e: Exception) {
                        // Parse failures are logged and also passed to the callback.
                        CrashLogger.logException(e)
                        onCompleteCallback.onException(e)
                    }
                }

                /**
                 * Replies are read through onStringResponse, so this JSON hook does nothing.
                 */
                override fun onJsonResponse(response: JSONObject?) {}
                override fun onError(error: VolleyError?) {
                    // The base error handling runs first, then the caller is told about the error.
                    super.onError(error)
                    onCompleteCallback.onException(error)
                }
            }.postFormForString(Request.Method.GET)
        }

        fun fetchBestClaimsForPlans(planIds: List<String>, onCompleteCallback: DefaultCallbacks) {
            // For example, ["101", "202"] is sent as "101,202".
            fetchBestClaims(joinWithCommas(planIds.iterator()), onCompleteCallback)
        }

        /**
         * Returns the id of the first claim, in list order, whose targetService contains planId
         * ignoring case, or "" when no claim matches.
         */
        fun findClaimIdForPlan(planId: String, walletBestClaims: List<WalletBestClaim>): String {
            for (claimList: WalletBestClaim in walletBestClaims) for (targetServiceId: String in claimList.targetService) if (targetServiceId.equals(planId, true)) return claimList.id
            return ""
        }

        fun getWalletAmount(): Double {
            // Returns -1.0 both when nothing was stored and when the server sent no balance.
            return AppPreferences.getDouble("wallet_amount", -1.0)
        }

        /**
         * On status 200 it saves the active flag and reports the balance (default -1) and the flag
         * through onAmount. Any other status shows the server message as a toast and calls onError
         * with the raw body.
         */
        fun fetchWalletBalance(onCompleteCallback: DefaultCallbacks) {
            object : ApiRequestHandler() {
                override fun onJsonResponse(response: JSONObject) {}

                override fun onStringResponse(response: String) {
                    try {
                        // An empty body returns early, and no callback is called.
                        if (TextUtils.isEmpty(response)) return
                        val mainJo = JSONObject(response)
                        val statusCode = mainJo.optInt("statusCode", 0)
                        val message = mainJo.optString("message", "")
                        if (statusCode == 200) {
                            val data: JSONObject = mainJo.optJSONObject("data") ?: JSONObject()
                            val balance = data.optDouble("balance", -1.0)
                            val walletEnabled = data.optBoolean("active", false)
                            AppPreferences.putBoolean2("is_wallet_active_for_user", walletEnabled)
                            onCompleteCallback.onAmount(balance, walletEnabled)
                        } else {
                            AppUtilities2.getInstance().showToast(message, AppController.getInstance())
                            onCompleteCallback.onError(response)
                        }
                    } catch (e: Exception) {
                        // Exceptions are only logged here; the callback is not told about them.
                        CrashLogger.logException(e)
                    }
                }

                override fun getUrl(): String {
                    return ApiUrls.walletUrl
                }
            }.postFormForString(Request.Method.GET)
        }

        // Lazily creates the users/<id>/wallet/ig reference and keeps it synced
        val walletIgRef: DatabaseReference
            get() {
                // The reference is built on first access and reads the user id then;
                // stopListeningForWalletIg clears this cache so the next access rebuilds it.
                if (cachedWalletIgRef == null) {
                    CrashLogger.logVerbose("Wallet", "walletIgRef: initialized")
                    // The path includes the user id as it is at this moment, so a cached reference
                    // stays tied to that user.
                    val ref = FirebaseDatabase.getInstance(FirebaseHelper.getFirebaseInstance()).getReference()
                        .child("users")
                        .child(AppPreferences.getUserId())
                        .child("wallet")
                        .child("ig")
                    // Firebase keeps a local copy of this node in sync even while no listener is
                    // attached.
                    ref.keepSynced(true)
                    cachedWalletIgRef = ref
                }
                return cachedWalletIgRef!!
            }

        val isNbWalletEnabled: Boolean
            get() = AppPreferences.getBoolean2("enable_nb_wallet", false)

        /**
         * Whether plan prices show their wallet and GST break-up; off unless the setting is on.
         */
        fun isPriceBreakupEnabled(): Boolean = AppPreferences.getBoolean2("enable_price_break_up", false)

        @JvmStatic
        fun startListeningForWalletIg() {
            CrashLogger.logVerbose("Wallet", "startListeningForWalletIg: ")
            // Nothing is attached unless the user is logged in, the NB wallet setting is on and
            // the configuration enables the wallet IG feature.
            if (!AppPreferences.isLoggedIn() || !isNbWalletEnabled || !AppPreferences.getConfiguration().getEnableWalletIgFeature()) return
            CrashLogger.logVerbose("Wallet", "startListeningForWalletIg: wallet enabled")
            if (walletIgListener == null) {
                walletIgListener = object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        try {
                            CrashLogger.logVerbose("Wallet", "startListeningForWalletIg: onDataChanged")
                            // The node is expected to hold a JSON object stored as a string; a
                            // missing value becomes blank and is ignored.
                            var walletIgData = dataSnapshot.getValue(String::class.java)
                            if (walletIgData == null) walletIgData = ""
                            // While the hybrid web screen is on top the data is left unread, so a
                            // later change can still show the dialog.
                            if (walletIgData.isNotBlank() && !AppUtilities.isHybridWebActivityOnTop()) {
                                val walletDataJo = JSONObject(walletIgData)
                                // The dialog is shown when isRead is absent or false.
                                if (walletDataJo.isNull("isRead") || !walletDataJo.optBoolean("isRead")) { // open the dialog
                                    WalletGratificationDialogActivity.Launcher.launch(AppController.getInstance(), walletIgData)
                                    // Writing isRead back as true fires onDataChange again; that
                                    // second call then sees isRead as true, so the dialog is not
                                    // shown twice.
                                    walletDataJo.put("isRead", true)
                                    walletIgRef.setValue(walletDataJo.toString())
                                }
                            }
                        } catch (e: Exception) {
                            CrashLogger.logException(e)
                        }
                    }

                    // Cancellation is ignored, and walletIgListener stays set, so a later start
                    // will not attach again.
                    override fun onCancelled(databaseError: DatabaseError) {}
                }
                CrashLogger.logVerbose("Wallet", "startListeningForWalletIg: listener attached")
                // Reading walletIgRef here builds and caches the reference if it does not exist
                // yet.
                walletIgRef.addValueEventListener(walletIgListener!!)
            }
        }

        @JvmStatic
        fun stopListeningForWalletIg() {
            CrashLogger.logVerbose("Wallet", "stopListeningForWalletIg: ")
            // Does nothing unless both a reference and a listener exist.
            if (cachedWalletIgRef == null || walletIgListener == null) return
            cachedWalletIgRef?.removeEventListener(walletIgListener!!)
            walletIgListener = null
            // Clearing the cache makes the next walletIgRef read use the current user id.
            cachedWalletIgRef = null
        }

        /**
         * Uses up the iterator. Each item gets a trailing comma and the last one is removed, so
         * "a", "b" gives "a,b" and an empty iterator gives "".
         */
        fun joinWithCommas(array: Iterator<String>): String {
            var s = ""
            while (array.hasNext()) s += "${array.next()},"
            return s.removeSuffix(",")
        }
    }
}

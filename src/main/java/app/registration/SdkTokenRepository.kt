/*
 * Implements TokenRepository on top of PushPreferences, scoping every read and write by the given
 * context and SDK instance.
 */
package app.registration

import android.content.Context

import core.PushPreferences

import model.RegistrationDetails
import model.SdkInstance

import org.json.JSONException

class SdkTokenRepository(private val context: Context, private val sdkInstance: SdkInstance) : TokenRepository {
	@Throws(JSONException::class)
	override fun getRegistrationDetails(): RegistrationDetails {
		return PushPreferences.readRegistrationDetails(context, sdkInstance)
	}

	override fun getToken(): String {
		return PushPreferences.readTokens(context, sdkInstance).token
	}

	override fun setToken(token: String) {
		// The token is written under the key registration_id, while getToken reads it back through
		// readTokens rather than by this key.
		PushPreferences.storeToken(context, sdkInstance, "registration_id", token)
	}
}

/*
 * Wraps another TokenRepository and forwards each read and write to it unchanged, adding only
 * isRegistered.
 */
package app.registration

import model.RegistrationDetails

import org.json.JSONException

class DelegatingTokenRepository(private val localRepository: TokenRepository) : TokenRepository {
	@Throws(JSONException::class)
	override fun getRegistrationDetails(): RegistrationDetails {
		return localRepository.getRegistrationDetails()
	}

	override fun getToken(): String {
		return localRepository.getToken()
	}

	override fun setToken(token: String) {
		localRepository.setToken(token)
	}

	/**
	 * Reads the full registration details on each call, so a JSONException from the wrapped
	 * repository reaches the caller.
	 */
	@Throws(JSONException::class)
	fun isRegistered(): Boolean = getRegistrationDetails().isRegistered
}

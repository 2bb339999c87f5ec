/*
 * Contract for reading and writing the push token and reading registration details.
 */
package app.registration

import model.RegistrationDetails

import org.json.JSONException

interface TokenRepository {
	fun getToken(): String
	fun setToken(token: String)
	@Throws(JSONException::class)
	fun getRegistrationDetails(): RegistrationDetails
}

/*
 * Contract that turns a CryptographyRequest into a CryptographyResult.
 */
package crypto

import security.CryptographyRequest
import security.CryptographyResult

interface CryptographyProvider {
    fun provideCryptography(cryptographyRequest: CryptographyRequest): CryptographyResult
}

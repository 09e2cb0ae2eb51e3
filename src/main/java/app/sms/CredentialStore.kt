/*
 * Every operation is a suspend function, so implementations can do storage I/O without blocking
 * the calling thread.
 */
package app.sms

import jp.renvinor.app.phone.model.EnterprisePlanCredential

/**
 * Keeps the enterprise plan credentials between screens.
 */
interface CredentialStore {
    suspend fun loadCredentials(): List<EnterprisePlanCredential>

    suspend fun saveCredentials(credentials: List<EnterprisePlanCredential>)

    suspend fun clearCredentials()
}

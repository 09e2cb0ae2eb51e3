/*
 * Holds a key, an IV byte array and a data string, with equality, hashing and printing that treat
 * the IV by its byte contents rather than by array identity.
 */
package app.blocking

import java.security.Key

class EncryptionResult(val commonKey: Key, iv: ByteArray, val encryptedData: String) {
    val iv: ByteArray = iv

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is EncryptionResult -> false
        commonKey != other.commonKey -> false
        // The IV arrays are compared by content, as hashCode hashes them.
        !iv.contentEquals(other.iv) -> false
        encryptedData != other.encryptedData -> false
        else -> true
    }

    /**
     * Combines the three hashes as a base-31 polynomial, so results whose IVs match by content
     * hash alike.
     */
    override fun hashCode() = commonKey.hashCode() * 31 * 31 +
            iv.contentHashCode() * 31 +
            encryptedData.hashCode()

    override fun toString() = "SimpleEncryptionResult(commonKey=$commonKey, iv=${iv.contentToString()}, encryptedData=$encryptedData)"
}

package app.blocking

import java.math.BigInteger
import java.security.MessageDigest

/**
 * Builds two salted MD5 hashes of a user: one without the phone number and one that includes it.
 */
object UserIdHasher {
    private const val SALT = "REPLACE_WITH_SALT"
    /**
     * The phone number is only included in the second hash.
     */
    fun hashUserIds(iss: String, sub: String, phoneNumber: String): Pair<String, String> {
        // Tabs separate the fields, so adjacent values cannot run together into the same key.
        val userKey = "$SALT\t$iss\t$sub"
        val userKeyWithPhone = "$userKey\t$phoneNumber"

        // digest() resets the instance, so one MessageDigest serves both hashes.
        val md = MessageDigest.getInstance("MD5")

        // Signum 1 keeps the number non-negative, and padding restores leading zeros so each hash
        // is always 32 hex chars.
        val hashStringA = BigInteger(1, md.digest(userKey.toByteArray())).toString(16).padStart(32, '0')
        val hashStringB = BigInteger(1, md.digest(userKeyWithPhone.toByteArray())).toString(16).padStart(32, '0')

        return hashStringA to hashStringB
    }
}

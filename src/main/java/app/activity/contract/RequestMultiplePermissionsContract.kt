/*
 * Requests a batch of runtime permissions through the activity result API and turns the answer
 * into a map from permission name to granted flag. Before launching, getSynchronousResult
 * delegates to checkGrants, which answers at once when the array is empty or every permission is
 * already held, so no request goes out. Otherwise createIntent builds an intent that carries the
 * names under the request action. When the result returns, parseResult pairs the returned names
 * with their grant codes.
 */
package app.activity.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

class RequestMultiplePermissionsContract : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    override fun createIntent(
        context: Context,
        permissions: Array<String>
    ): Intent = buildRequestIntent(context, permissions)

    fun buildRequestIntent(context: Context, permissions: Array<String>): Intent =
        buildIntent(permissions)

    fun checkGrants(
        context: Context,
        permissions: Array<String>
    ): androidx.activity.result.contract.ActivityResultContract.SynchronousResult<Map<String, Boolean>>? {
        // An empty request yields an empty map at once instead of launching anything.
        if (permissions.isEmpty()) {
            return androidx.activity.result.contract.ActivityResultContract.SynchronousResult(emptyMap())
        }

        val allGranted = permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
        // Returning null when any permission is not held tells the caller to launch the request
        // intent.
        if (!allGranted) return null

        return androidx.activity.result.contract.ActivityResultContract.SynchronousResult(
            permissions.associate { permission -> permission to true }
        )
    }

    override fun getSynchronousResult(
        context: Context,
        permissions: Array<String>
    ): androidx.activity.result.contract.ActivityResultContract.SynchronousResult<Map<String, Boolean>>? =
        checkGrants(context, permissions)

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): Map<String, Boolean> {
        // A result code other than RESULT_OK, a null intent or either missing extra each give an
        // empty map rather than an error.
        if (resultCode != Activity.RESULT_OK) return emptyMap()

        val resultIntent = intent ?: return emptyMap()
        val permissions = resultIntent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: return emptyMap()
        val grantResults = resultIntent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
            ?: return emptyMap()

        // zip stops at the shorter list, so three names with two grant codes give a two-entry map;
        // a repeated name keeps its last value.
        return permissions
            .toList()
            .zip(grantResults.map { grantResult -> grantResult == PackageManager.PERMISSION_GRANTED })
            .toMap()
    }

    companion object {
        private const val ACTION_REQUEST_PERMISSIONS = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        private const val EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS"
        private const val EXTRA_PERMISSION_GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"

        /**
         * The names travel under the same extra key that parseResult later reads back.
         */
        fun buildIntent(permissions: Array<String>): Intent =
            Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, permissions)
    }
}

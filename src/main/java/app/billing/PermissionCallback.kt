package app.billing

import jp.renvinor.app.phone.activity2.GiveMePermissionActivity.PermissionStatus

/**
 * Presenter side of the permission flow: the screens hand it a fresh status after each step.
 */
interface PermissionCallback {
    fun handleStatus(permissionStatus: PermissionStatus)
    fun handleRationale(permissionStatus: PermissionStatus)
    fun handleRequestResult(permissionStatus: PermissionStatus)
}

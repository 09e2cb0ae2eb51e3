package app.billing

import jp.renvinor.app.phone.activity2.GiveMePermissionActivity.PermissionStatus

/**
 * Screen side of the permission flow; PermissionPresenter picks which of these runs next.
 */
interface PermissionView {
    fun requestCallScreeningRole()
    fun openDefaultAppsSettings()
    fun requestRuntimePermissions()
    fun openAppDetailsSettings()
    fun openOverlayPermissionSettings()
    fun close()
    fun showPermissionDialog(permissionStatus: PermissionStatus, userIsRequestedToOpenSetting: Boolean?)
}

/*
 * Turns a PermissionStatus into exactly one view action for each of three callbacks, testing
 * conditions top to bottom so the first match wins. Call-screening role states come first, then
 * runtime permissions, manual settings and the overlay. The view is nullable, so every action
 * silently does nothing while it is null.
 */
package app.billing2

import app.billing.PermissionCallback
import app.billing.PermissionView
import app.permission.GrantState
import jp.renvinor.app.phone.activity2.GiveMePermissionActivity.PermissionStatus

class PermissionPresenter(
    var view: PermissionView?
) : PermissionCallback {

    override fun handleStatus(permissionStatus: PermissionStatus) {
        when {
            // Role denial is checked before pending dialog permissions, so a status that has both
            // leads to the role request or the default-apps settings, never to the runtime
            // permission request.
            permissionStatus.status == GrantState.IMPLICITLY_DENIED ->
                view?.requestCallScreeningRole()

            permissionStatus.status == GrantState.EXPLICITLY_DENIED ->
                view?.openDefaultAppsSettings()

            permissionStatus.dialogPermissions.isNotEmpty() ->
                view?.requestRuntimePermissions()

            permissionStatus.manualPermissions.isNotEmpty() ->
                view?.openAppDetailsSettings()

            permissionStatus.overlayStatus.needsSettings() ->
                view?.openOverlayPermissionSettings()

            else ->
                view?.close()
        }
    }

    override fun handleRationale(permissionStatus: PermissionStatus) {
        when {
            permissionStatus.isAllGranted() ->
                view?.close()

            // The second argument is true only when no dialog permissions remain, for example when
            // only manual or overlay permissions are still open.
            permissionStatus.needsUserAction() ->
                view?.showPermissionDialog(
                    permissionStatus, permissionStatus.dialogPermissions.isEmpty()
                )

            // The else branch below is reached only when permissions are not all granted, no user
            // action is needed and the overlay needs no settings.
            permissionStatus.overlayStatus.needsSettings() ->
                view?.openOverlayPermissionSettings()

            else ->
                view?.requestRuntimePermissions()
        }
    }


    override fun handleRequestResult(permissionStatus: PermissionStatus) {
        when {
            // Unlike the other two handlers, this one has no fallback: anything short of full
            // grant shows the dialog.
            permissionStatus.isAllGranted() ->
                // 全権限許可済みの場合
                view?.close()

            else ->
                // ユーザーアクションが必要な場合
                view?.showPermissionDialog(
                    permissionStatus, permissionStatus.dialogPermissions.isEmpty()
                )
        }
    }
}

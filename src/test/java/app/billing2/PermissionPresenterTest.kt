/*
 * Checks the order in which PermissionPresenter drives its view. The PermissionView object records
 * each call as a string in calls. status() builds a PermissionStatus that has everything granted
 * unless a parameter says otherwise. Each test feeds statuses in turn and compares the recorded
 * list in one assertion. The first test follows handleStatus from the role request through to
 * close; the second follows handleRationale and handleRequestResult to the dialog or close.
 */
package app.billing2

import app.billing.PermissionView
import app.permission.GrantState
import jp.renvinor.app.phone.activity2.GiveMePermissionActivity.PermissionStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionPresenterTest {

    private val calls = mutableListOf<String>()

    private val view = object : PermissionView {
        override fun requestCallScreeningRole() { calls += "role" }
        override fun openDefaultAppsSettings() { calls += "defaultApps" }
        override fun requestRuntimePermissions() { calls += "runtime" }
        override fun openAppDetailsSettings() { calls += "details" }
        override fun openOverlayPermissionSettings() { calls += "overlay" }
        override fun close() { calls += "close" }
        override fun showPermissionDialog(permissionStatus: PermissionStatus, userIsRequestedToOpenSetting: Boolean?) {
            // Records the flag as well, so the list tells a dialog that asks the user to open
            // settings (true) from one that does not (false).
            calls += "dialog:$userIsRequestedToOpenSetting"
        }
    }

    private fun status(
        role: GrantState = GrantState.GRANTED,
        overlay: GrantState = GrantState.GRANTED,
        dialog: List<String> = emptyList(),
        manual: List<String> = emptyList(),
    ) = PermissionStatus().apply {
        status = role
        overlayStatus = overlay
        dialogPermissions.addAll(dialog)
        manualPermissions.addAll(manual)
        // Adds one group entry for each dialog or manual permission, so a status with a missing
        // permission also has a non-empty groups list.
        groups.addAll((dialog + manual).map { "group" })
    }

    @Test
    fun stepsRunRoleThenRuntimeThenSettingsThenOverlayThenClose() {
        val presenter = PermissionPresenter(view)
        // The expected list shows that the role is asked for first even when a runtime permission
        // and the overlay are also denied. An explicitly denied role then leads to the
        // default-apps settings.
        presenter.handleStatus(status(role = GrantState.IMPLICITLY_DENIED, dialog = listOf("a"), overlay = GrantState.IMPLICITLY_DENIED))
        presenter.handleStatus(status(role = GrantState.EXPLICITLY_DENIED, dialog = listOf("a")))
        // A dialog permission still missing leads to the runtime request before the manual one
        // leads to app details. Overlay comes next, once only it is missing.
        presenter.handleStatus(status(dialog = listOf("a"), manual = listOf("b")))
        presenter.handleStatus(status(manual = listOf("b"), overlay = GrantState.IMPLICITLY_DENIED))
        presenter.handleStatus(status(overlay = GrantState.IMPLICITLY_DENIED))
        // INELIGIBLE for both role and overlay counts as nothing missing, so the last status ends
        // in close.
        presenter.handleStatus(status(role = GrantState.INELIGIBLE, overlay = GrantState.INELIGIBLE))

        assertEquals(listOf("role", "defaultApps", "runtime", "details", "overlay", "close"), calls)
    }

    @Test
    fun afterARequestTheDialogExplainsWhatIsStillMissing() {
        val presenter = PermissionPresenter(view)
        // A missing dialog permission gives the dialog with false, a missing manual permission
        // gives it with true, and nothing missing closes.
        presenter.handleRationale(status(dialog = listOf("a")))
        presenter.handleRationale(status(manual = listOf("b")))
        presenter.handleRationale(status())
        // After a request result, a still-missing overlay gives the dialog with true, and a
        // complete status closes.
        presenter.handleRequestResult(status(overlay = GrantState.IMPLICITLY_DENIED))
        presenter.handleRequestResult(status())

        assertEquals(listOf("dialog:false", "dialog:true", "close", "dialog:true", "close"), calls)
    }
}

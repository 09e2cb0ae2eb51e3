/*
 * Shared Robolectric fixtures for the app's tests. ServerRule runs a DirectoryServer for each
 * test. grantEverything grants permissions, the role and overlays. The other helpers install
 * WorkManager and wait while driving the main looper. onlineWithFreshWorkManager must be paired
 * with dropWorkManager in teardown, since the delegate it sets is static and outlives the test.
 */
package jp.renvinor.app.phone

import android.app.role.RoleManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import jp.renvinor.app.phone.service.PopupManagementService
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import server.DirectoryServer
import java.time.Duration

/** The server stand-in for each test (started before the test's @Before), with the renvinor.server setting pointing at it. */
class ServerRule : ExternalResource() {
    lateinit var server: DirectoryServer

    override fun before() {
        // Port 0 lets the system pick a free port, read back through server.port() for the
        // property.
        server = DirectoryServer.start(0)
        System.setProperty("renvinor.server", "http://127.0.0.1:" + server.port())
    }

    override fun after() {
        server.stop()
        // Clearing restores the unset state for whatever runs next.
        System.clearProperty("renvinor.server")
    }
}

/** The user has granted what the permission screen asks for: the requested permissions, the call screening role, overlays. */
fun grantEverything() {
    val app = RuntimeEnvironment.getApplication()
    // Grants exactly the permissions the manifest requests, read through GET_PERMISSIONS; the
    // spread passes that array as varargs.
    shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
    shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_CALL_SCREENING)
    ShadowSettings.setCanDrawOverlays(true)
}

/**
 * The device is online (WorkManager's network constraint wants a connected, validated network), and a fresh
 * WorkManager of this test's application (one made by an earlier test would hold that test's graph; what
 * work-testing's init helper does). Undo with [dropWorkManager].
 */
fun onlineWithFreshWorkManager() {
    val app = RuntimeEnvironment.getApplication()
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    val online = ShadowNetworkCapabilities.newInstance()
    shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    // Attaches the capabilities to the current active network, so a connectivity check sees it as
    // connected and validated.
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
    val config = (app as Configuration.Provider).workManagerConfiguration
    // Replaces the process-wide instance that WorkManager.getInstance returns. It is built from
    // the application's own Configuration.Provider, so work runs with the application's configured
    // worker factory.
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
}

fun dropWorkManager() {
    // The non-null assertion makes this fail if no instance was installed first; the database is
    // closed before the delegate is dropped.
    WorkManagerImpl.getInstance()!!.workDatabase.close()
    WorkManagerImpl.setDelegate(null)
}

/** The popup the lookup started (PopupManagementService, ACTION_DISPLAY_ENTRY), waited for up to 10 s with the main looper running. */
fun awaitShownEntry(): Intent? {
    val app = RuntimeEnvironment.getApplication()
    val deadline = System.currentTimeMillis() + 10000
    // Each pass idles the main looper, then takes one started service. Null means none is queued,
    // so it sleeps 50 ms. A different service is discarded and the loop goes on without sleeping.
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        if (started == null) Thread.sleep(50)
        else if (started.component?.className == PopupManagementService::class.java.name &&
            started.action?.endsWith("ACTION_DISPLAY_ENTRY") == true) return started
    }
    // Reached when 10 s pass with no matching start.
    return null
}

/** Runs the main looper (and its frames) 20 ms at a time until [condition] holds, for up to 10 s; else fails with [what]. */
fun waitUntil(what: String = "condition not met in time", condition: () -> Boolean) {
    // 500 passes, each advancing looper time by 20 ms and then sleeping 20 ms in real time. The
    // condition is checked right after each idle, so a condition already true returns after one
    // pass.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError(what)
}

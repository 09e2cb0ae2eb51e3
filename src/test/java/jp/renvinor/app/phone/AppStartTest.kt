/*
 * Drives the app's start-up path under Robolectric. SplashActivity is built from the package's
 * launch intent, and its start button leads to MainActivity and the call-log fragment. Its
 * checkbox is stored in default preferences and makes later launches skip it. Each overflow menu
 * item must reach its target. Before each test, the rule starts the server, then setUp grants
 * every permission and sets the manufacturer and SDK_INT that keep Splash on screen; tearDown
 * writes SDK_INT back. Screens reached can be printed as indented view trees through tour and
 * describe.
 */
package jp.renvinor.app.phone

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import app.calllog.fragment.CallLogSearchFragment
import android.content.Intent
import jp.renvinor.app.phone.activity2.MainActivity
import jp.renvinor.app.phone.activity2.ReleaseNoteActivity
import jp.renvinor.app.phone.activity2.SettingsActivity
import jp.renvinor.app.phone.activity2.SmsMessagesActivity
import jp.renvinor.app.phone.activity2.SubscribeActivity
import jp.renvinor.app.phone.activity2.enterprise.ListPlanActivity
import jp.renvinor.app.phone.activity2.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

/**
 * Starts the app as the launcher does: the manifest's Application builds the graph, the launcher
 * activity (Splash) opens MainActivity. Splash shows only where call screening is not supported
 * (LG on Android 10 or older), so the tests run as such a device. With -Dtour=true each screen
 * reached is printed as a view tree.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * ServerRule starts a DirectoryServer and points the renvinor.server property at it before
     * setUp runs, then stops it and clears the property after the test.
     */
    @get:Rule val serverRule = ServerRule()

    @Before
    fun setUp() {
        // The user has granted what the permission screen asks for.
        grantEverything()
        // Splash stays on screen only for the device these two values describe, so every test here
        // depends on them being set before any activity is built.
        ShadowBuild.setManufacturer("LGE")
        // SDK_INT is a static final field, so ReflectionHelpers writes it; the new value holds for
        // the whole JVM until tearDown changes it.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
    }

    @After
    fun tearDown() {
        // Resets SDK_INT to 35, not to a saved earlier value, so whatever runs next sees 35.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }

    @Test
    fun splashShowsVersionAndStartOpensTheCallLog() {
        val app = RuntimeEnvironment.getApplication() as RenvinorApplication
        // Both fields are filled when the manifest's Application is created, so null here means
        // the graph was not built on start-up.
        assertNotNull("the graph injects the keyword filters", app.keywordFilterRepository)
        assertNotNull("the graph injects the worker factory", app.workerFactory)

        // The manifest's launch intent, so the activity under test is the one registered as
        // launcher.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        tour(splash.window.decorView)
        // The version label must read exactly Ver. 6.5.28; the view is looked up by raw resource
        // id.
        assertEquals("Ver. 6.5.28", splash.findViewById<TextView>(0x7f090083).text.toString())

        splash.findViewById<Button>(0x7f090099).performClick()
        // Robolectric only records the started intent; nextStartedActivity takes it off the queue,
        // and MainActivity is then built from it by hand.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Idling the main looper runs posted work, so fragment transactions commit before the
        // container is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        tour(main.window.decorView)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.listContainer) is CallLogSearchFragment)
    }

    @Test
    fun checkedSplashBoxMakesTheNextLaunchGoStraightToMain() {
        // A first splash; clicking the checkbox must store i5729_lg_notification as true in
        // default preferences.
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        first.findViewById<CheckBox>(0x7f09010c).performClick()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("i5729_lg_notification", false))

        // With the flag stored, a second splash forwards to MainActivity at once, and its start
        // button is not in the layout, so findViewById returns null.
        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
        assertEquals(null, second.findViewById<View>(0x7f090099))
    }

    @Test
    fun mainMenuItemsOpenTheirTargets() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The toolbar's overflow menu, as the user opens it.
        val menu = main.findViewById<Toolbar>(R.id.toolbar).menu
        // The overflow must hold exactly 11 items, ten of which are exercised below.
        assertEquals(11, menu.size())
        // Performs the item as a click would; a false result means no handler took it. Returns the
        // started intent, and if nothing started, the caller's non-null dereference fails.
        fun open(item: Int): Intent {
            assertTrue(menu.performIdentifierAction(item, 0))
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(ListPlanActivity::class.java.name, open(R.id.menu_list_contact_managers).component!!.className)
        assertEquals(SmsMessagesActivity::class.java.name, open(R.id.menu_list_fetch_sites).component!!.className)
        assertEquals(SettingsActivity::class.java.name, open(R.id.menu_list_settings).component!!.className)
        assertEquals(SubscribeActivity::class.java.name, open(R.id.menu_list_subscribe).component!!.className)
        assertEquals(ReleaseNoteActivity::class.java.name, open(R.id.menu_list_release).component!!.className)
        // These four items are checked by data URI or action rather than by component class.
        assertEquals("content://contacts/people/", open(R.id.menu_list_add_contact).dataString)
        assertEquals("https://www.phonedirectory.example/", open(R.id.menu_list_switch_sites).dataString)
        assertEquals("https://www.phonedirectory.example/static/android/help/", open(R.id.menu_list_help).dataString)
        assertEquals(Intent.ACTION_CHOOSER, open(R.id.menu_list_share).action)
        // site_home is not expected to start an activity that is checked here; its visible effect
        // is that MainActivity finishes.
        menu.performIdentifierAction(R.id.menu_list_site_home, 0)
        assertTrue(main.isFinishing)
    }

    private fun tour(root: View) {
        // Printing is opt-in, through -Dtour=true, so normal runs print nothing.
        if (System.getProperty("tour") == "true") {
            println(describe(root, ""))
        }
    }

    /**
     * Builds one line per view: indent, simple class name, #entry name when the id resolves, and
     * quoted text for a non-empty TextView. Only visible ViewGroups are descended into, and only
     * their visible children, each two spaces deeper. For example, a visible LinearLayout holding
     * a Button labelled Start gives LinearLayout, then a line of two spaces and Button "Start".
     */
    private fun describe(view: View, indent: String): String {
        // Ids of zero or below, such as View.NO_ID, get no name; runCatching turns the lookup
        // failure for an id with no resource entry into null.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val line = "$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text"
        if (view !is ViewGroup || view.visibility != View.VISIBLE) return line
        return (0 until view.childCount).map { view.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            .fold(line) { acc, child -> acc + "\n" + describe(child, "$indent  ") }
    }
}

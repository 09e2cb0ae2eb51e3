/*
 * Tests the enterprise plan screens against the test server, with the sign-in, push-token and
 * billing hooks set for each test and cleared after it. Most tests build an unsigned ID token with
 * googleIdToken. Some first register a number with the repository, then sign in through
 * openAndSignIn. They read plan rows by adapter position: the number header is row 0 and the plans
 * follow. Purchases go through the BillingClient flows, and the tests check what reached the
 * server. The last two tests drive the listing editor straight from a credential and the enabled
 * services the repository fetched.
 */
package jp.renvinor.app.phone.activity2.enterprise

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.enterprise.toBearer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.firebase.messaging.FirebaseMessaging
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.ServerRule
import jp.renvinor.app.phone.grantEverything
import jp.renvinor.app.phone.waitUntil
import jp.renvinor.app.phone.model.EnterprisePlanCredential
import jp.renvinor.app.phone.model.EnterpriseProduct
import jp.renvinor.app.phone.service.PopupManagementService
import kotlinx.coroutines.runBlocking
import locator.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import repository.EnterpriseRepository
import java.time.Duration
import java.util.Date

/**
 * The enterprise plans screen (ListPlanActivity) and the listing editor (EditBasicsActivity)
 * against the server stand-in, with the sign-in, messaging and billing stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class EnterprisePlanTest {
    @get:Rule val serverRule = ServerRule()
    /**
     * A getter, so each test reaches the server of the current rule instance.
     */
    private val server get() = serverRule.server
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The repository is looked up through the service locator each time, so the tests use the same
     * instance the screens use.
     */
    private val repository get() = ServiceLocator.get(app, EnterpriseRepository::class.java)

    @Before
    fun setUp() {
        grantEverything()
    }

    @After
    fun tearDown() {
        // Clears the credential, push token and billing state so they do not leak into the next
        // test.
        Identity.setCredentialForTest(null)
        FirebaseMessaging.setTokenForTest(null)
        BillingClient.resetForTest()
    }

    /** An unsigned Google ID token of the account [sub], valid for an hour. */
    private fun googleIdToken(sub: String): String {
        // URL-safe base64 without padding or line breaks, the encoding of JWT parts.
        fun part(json: String) = Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        // exp is in seconds since the epoch, one hour from now.
        val exp = Date().time / 1000 + 3600
        // The result is header.payload.sig with a fixed "sig", so the token carries no real
        // signature.
        return part("""{"alg":"none"}""") + "." + part("""{"iss":"https://accounts.google.com","sub":"$sub","exp":$exp}""") + ".sig"
    }

    /** Opens the plans screen and signs in through its retry button and the One Tap result. */
    private fun openAndSignIn(): ListPlanActivity {
        val activity = Robolectric.buildActivity(ListPlanActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The retry button starts the sign-in request. Its request code is answered with RESULT_OK
        // and an empty intent, so the credential comes from Identity.setCredentialForTest.
        activity.findViewById<Button>(R.id.retry_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, Intent())
        return activity
    }

    private fun row(activity: ListPlanActivity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The row is scrolled to on every poll until its view holder is bound, because rows off
        // screen have none.
        waitUntil { list.scrollToPosition(position); list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Gives null for rows with no status text view, such as the header.
     */
    private fun status(row: View) = row.findViewById<TextView>(R.id.statusText)?.text?.toString()

    @Test
    fun withoutAGoogleAccountTheScreenOffersSignInAndSignInEndsIt() {
        val activity = Robolectric.buildActivity(ListPlanActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Without sign-in the error layout shows, and its retry button starts sign-in.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.error_layout).visibility)

        activity.findViewById<Button>(R.id.retry_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // With no credential set, sign-in fails. The screen says a Google account is needed and
        // finishes as cancelled.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Googleアカウント"))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun aSignedInOwnerSeesThePlansWithStorePricesAndTheServersEnabledOnes() {
        val token = googleIdToken("owner-1")
        // The owner already holds 0312345678 with the basic-info plan on the server before the
        // screen opens.
        runBlocking { repository.createCredential("0312345678", token, "bought-1", null, EnterpriseProduct.BasicInfo.key) }
        Identity.setCredentialForTest(SignInCredential(token))
        // The push token is set before sign-in, so sign-in sends it to the server.
        FirebaseMessaging.setTokenForTest("push-1")

        val activity = openAndSignIn()

        assertEquals("0312345678", row(activity, 0).findViewById<TextView>(R.id.headerText).text.toString())
        // Row 1 is the owner's plan in use, and row 2 still shows its monthly store price.
        assertEquals("(利用中)", status(row(activity, 1)))
        assertEquals("(月額¥1,100)", status(row(activity, 2)))
        // The server kept exactly one instance token record, and it carries the push token.
        assertTrue(server.instanceTokens().values.single().contains("\"firebase_token\":\"push-1\""))

        // The first button of a plan opens its help page in the webhelp dialog.
        row(activity, 1).findViewById<View>(R.id.firstButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val help = activity.supportFragmentManager.findFragmentByTag("webhelp") as DialogFragment
        assertEquals(EnterpriseProduct.BasicInfo.helpUrl, shadowOf(help.dialog!!.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun aSignedInUserVerifiesTheNumberBuysAPlanAndTheServerEnablesIt() {
        // This owner has no number yet, so row 0 is the first plan, with its price.
        Identity.setCredentialForTest(SignInCredential(googleIdToken("owner-2")))
        val activity = openAndSignIn()
        assertEquals("(月額¥1,100)", status(row(activity, 0)))

        row(activity, 0).findViewById<View>(R.id.primaryButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("verifyNumber") as DialogFragment).dialog!!
        // A number with hyphens is entered. The header later shows it as digits only.
        dialog.findViewById<EditText>(R.id.input_phone_number).setText("03-5555-0101")
        dialog.findViewById<View>(R.id.action_button).performClick()
        // The confirm layout appears once the server has answered the number check.
        waitUntil { dialog.findViewById<View>(R.id.confirmLayout).visibility == View.VISIBLE }
        dialog.findViewById<View>(R.id.number_second_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val flow = BillingClient.getLaunchedFlowsForTest().single()
        // The purchase flow names the product and passes an account id and a profile id of 32 hex
        // characters each.
        assertTrue(flow, flow.matches(Regex("enterprise_basic_info account=[0-9a-f]{32} profile=[0-9a-f]{32}")))
        // The store delivers the bought purchase, stamped with the current time, the way a
        // completed flow would.
        BillingClient.deliverPurchaseForTest(Purchase(
            "{\"productIds\":[\"enterprise_basic_info\"],\"purchaseToken\":\"bought-2\",\"purchaseTime\":${Date().time},\"purchaseState\":1,\"acknowledged\":false}",
            ""
        ))

        // Once the server has enabled the plan, the header row is followed by the plan marked in
        // use.
        waitUntil { status(row(activity, 1)) == "(利用中)" }
        assertEquals("0355550101", row(activity, 0).findViewById<TextView>(R.id.headerText).text.toString())
    }

    @Test
    fun aNumberAnotherAccountHoldsIsRefusedAndNoPurchaseStarts() {
        // owner-1 already holds this number, so owner-5 must be refused.
        runBlocking { repository.createCredential("0312345678", googleIdToken("owner-1"), "bought-1", null, EnterpriseProduct.BasicInfo.key) }
        Identity.setCredentialForTest(SignInCredential(googleIdToken("owner-5")))
        val activity = openAndSignIn()

        row(activity, 0).findViewById<View>(R.id.primaryButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("verifyNumber") as DialogFragment
        val dialog = fragment.dialog!!
        dialog.findViewById<EditText>(R.id.input_phone_number).setText("03-1234-5678")
        dialog.findViewById<View>(R.id.action_button).performClick()
        // A refusal looks like the wait for the answer, so give the answer 0.5 s to arrive.
        repeat(25) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        // The second button is pressed even though the number was refused, to show no purchase
        // starts.
        dialog.findViewById<View>(R.id.number_second_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The verify dialog stays open.
        assertTrue(fragment.isAdded)
        assertTrue(BillingClient.getLaunchedFlowsForTest().isEmpty())
    }

    @Test
    fun aPurchaseLeftPendingIsOfferedForCancelAndTheCancelReachesTheServer() {
        // An unacknowledged purchase of a plan, made ten minutes ago (600,000 ms), is already in
        // the store when the screen opens.
        BillingClient.addPurchaseForTest(Purchase(
            "{\"productIds\":[\"enterprise_pr_text\"],\"purchaseToken\":\"left-1\",\"purchaseTime\":${Date().time - 600_000},\"purchaseState\":1,\"acknowledged\":false}",
            ""
        ))
        Identity.setCredentialForTest(SignInCredential(googleIdToken("owner-4")))
        val activity = openAndSignIn()
        // Row 2, the plan of the pending purchase, is shown as unavailable.
        waitUntil { row(activity, 2).findViewById<View>(R.id.unavailableView).visibility == View.VISIBLE }

        row(activity, 0).findViewById<View>(R.id.primaryButton).performClick()
        // Pressing row 0 sends the cancel, and the plan shows its price again.
        waitUntil { status(row(activity, 0)) == "(月額¥1,100)" }

        // The server records exactly one pended order, with the product id as order id and the
        // purchase token.
        val order = server.pendedOrders().single()
        assertEquals("enterprise_pr_text", order["order_id"])
        assertEquals("left-1", order["purchase_token"])
    }

    @Test
    fun savingTheListingChangesItOnTheServer() {
        val credential: EnterprisePlanCredential = runBlocking {
            repository.createCredential("0312345678", googleIdToken("owner-3"), "bought-3", null, EnterpriseProduct.BasicInfo.key)
        }
        val services = runBlocking { repository.fetchEnabledServices(credential.accessToken!!.toBearer()) }
        // The editor opens straight from the launcher intent with the credential and services. It
        // needs no sign-in.
        val controller = Robolectric.buildActivity(EditBasicsActivity::class.java, EditBasicsActivity.Launcher.createIntent(app, credential, services)).setup()
        val activity = controller.get()
        val name = activity.findViewById<EditText>(R.id.input_entry_name)
        // The form is usable only after the listing is loaded from the server and the name field
        // is enabled.
        waitUntil { name.text.toString() == "東京中央クリニック" && name.isEnabled }

        activity.findViewById<View>(R.id.btn_preview).performClick()
        // Preview starts PopupManagementService, not an activity.
        val preview = shadowOf(app).nextStartedService
        assertEquals(PopupManagementService::class.java.name, preview.component!!.className)
        assertEquals(99, preview.getIntExtra("CALL_CONTEXT", 0))

        name.setText("東京中央クリニック 本院")
        shadowOf(activity).clickMenuItem(R.id.element_save)
        // A successful save finishes the editor with RESULT_OK.
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The name is read back from the server to show the save reached it.
        val saved = runBlocking { repository.fetchConfiguration(credential.accessToken!!.toBearer()) }
        assertEquals("東京中央クリニック 本院", saved.name)
    }

    @Test
    fun savingWhileTheServerIsUnreachableSaysSoAndUnblocksTheForm() {
        val credential: EnterprisePlanCredential = runBlocking {
            repository.createCredential("0312345678", googleIdToken("owner-6"), "bought-6", null, EnterpriseProduct.BasicInfo.key)
        }
        val services = runBlocking { repository.fetchEnabledServices(credential.accessToken!!.toBearer()) }
        val activity = Robolectric.buildActivity(EditBasicsActivity::class.java, EditBasicsActivity.Launcher.createIntent(app, credential, services)).setup().get()
        val name = activity.findViewById<EditText>(R.id.input_entry_name)
        waitUntil { name.isEnabled }

        // The server is stopped after the form has loaded, so only the save fails.
        server.stop()
        shadowOf(activity).clickMenuItem(R.id.element_save)
        // The field is enabled again after the failed save, the toast says the server could not be
        // reached, and the editor stays open.
        waitUntil { name.isEnabled }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("サーバーに接続できませんでした"))
        assertFalse(activity.isFinishing)
    }
}

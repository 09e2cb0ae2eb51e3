/*
 * Checks the Moshi setup from MoshiFactory.builder on the SMS directory response. It covers
 * reading snake_case JSON into the generated models and writing them back, converting them to
 * SmsRenvinorInfo, and handling absent optional fields and a missing required one.
 */
package app.serialization

import app.sms.filter.FilterAction
import app.sms.filter.SmsRenvinorInfo
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.openapitools.client.models.SmsDirectoryEntryResponse
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoshiFactoryTest {
    private val adapter = MoshiFactory.builder.build().adapter(SmsDirectoryEntryResponse::class.java)

    @Test
    fun readsSenderResponseAndWritesItBack() {
        // The JSON carries an unknown extra field, which reading has to skip.
        val json = """{"runtime_config":{"upgrade_available":true},"app_config":{"android_config":{"sms_filtering":
            {"automated_rules":[{"action":"junk","type":"regex","pattern":"^win"}]}}},
            "sms_info":{"display_address":"SHOP","name":null,"recommended_filter_action":"junk"},"continue_token":"t1","extra":1}"""
        val response = adapter.fromJson(json)!!

        assertEquals("^win", response.appConfig.androidConfig!!.smsFiltering!!.automatedRules!![0].pattern)
        // Writing and then reading again gives an equal object, so the round trip loses nothing
        // that was read.
        assertEquals(response, adapter.fromJson(adapter.toJson(response)))
        val info = SmsRenvinorInfo.fromDirectoryEntryResponse(response)
        assertEquals("SHOP", info.originatingAddress)
        // A JSON null name becomes an empty string in SmsRenvinorInfo.
        assertEquals("", info.name)
        assertEquals(FilterAction.JUNK, info.recommendedFilterAction)
        assertEquals("t1", info.continueToken)
    }

    @Test
    fun absentOptionalsDefaultAndMissingAddressFails() {
        val response = adapter.fromJson("""{"runtime_config":{},"app_config":{},"sms_info":{"display_address":"a","name":"n"}}""")!!
        assertNull(response.continueToken)
        // An absent recommended action stays null in the model and becomes FilterAction.NONE after
        // fromDirectoryEntry.
        assertNull(response.smsInfo.recommendedFilterAction)
        assertEquals(FilterAction.NONE, SmsRenvinorInfo.fromDirectoryEntry(response.smsInfo).recommendedFilterAction)

        // A missing display_address throws a JsonDataException that names the field. The
        // AssertionError is reached only if that read succeeds.
        try {
            adapter.fromJson("""{"runtime_config":{},"app_config":{},"sms_info":{"name":"n"}}""")
            throw AssertionError("missing display_address accepted")
        } catch (e: JsonDataException) {
            assertEquals(true, e.message!!.contains("display_address"))
        }
    }
}

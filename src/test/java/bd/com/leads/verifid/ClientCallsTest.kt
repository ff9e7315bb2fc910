/*
 * Calls the `KycAccountManager` client directly, outside any screen, and checks what `ekyc`
 * answers. It covers a settings lookup, the NID info for a signed-in number and saving device
 * info. It also covers the refusals for an unknown key, a missing or bad token, an unknown number
 * and a tracking no. from another session. Each call gets a `Reply` listener, and `ask` blocks
 * until that listener reports either data or an error.
 */
package bd.com.leads.verifid

import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.DeviceInfoRequest
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.UserInfoFromNidRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The eKYC client's calls that no screen of this bank setting makes, answered by the server stand-in. */
class ClientCallsTest : AppTest() {
    /**
     * Records whichever callback fires. `fetched` marks that data arrived even when the status is
     * FAILED, while a call that fails outright shows up only in `error`.
     */
    private class Reply<T> : OnFetchDataListener<T> {
        var result: T? = null
        var status: APIStatus? = null
        var message: String? = null
        var error: String? = null
        var fetched = false

        override fun onFetchData(result: T?, status: APIStatus?, message: String?) {
            this.result = result; this.status = status; this.message = message; fetched = true
        }

        override fun didError(message: String?) {
            // A null message is replaced so that `error != null` still ends the wait in `ask`.
            error = message ?: "(no message)"
        }
    }

    /**
     * A getter, so each use builds a new manager on the application context.
     */
    private val client get() = KycAccountManager(RuntimeEnvironment.getApplication())

    /**
     * The listener exists before the call starts, and the wait ends on data or on an error,
     * whichever comes first.
     */
    private fun <T> ask(call: (Reply<T>) -> Unit): Reply<T> =
        Reply<T>().also { call(it); waitFor("the reply") { it.fetched || it.error != null } }

    /**
     * Reads what the server holds for the current tracking no. This is null until some device info
     * has been saved, which the wait below depends on.
     */
    private fun savedDeviceInfo() = ekyc.filed(gEKYCInfo.trackingNo, null).getAsJsonObject("saved").getAsJsonObject("deviceInfo")

    @Test
    fun settingNidInfoAndDeviceInfoReachTheServer() {
        // Needs no sign-in: the setting is read before any token exists.
        val version = ask<String> { client.requestVersionCode("VERSION_CODE", it) }
        assertEquals(APIStatus.OK, version.status)
        assertEquals("1", version.result)

        signIn("01711000001")
        val nid = ask<UserInfoFromNidRequest> { client.getUserInfoFromNid(verifyMobileNoRequest.accessToken, "01711000001", it) }
        assertEquals(APIStatus.OK, nid.status)
        assertEquals("1990261123456789", nid.result!!.nid_no)
        assertEquals("1990-05-17T00:00:00", nid.result!!.date_of_birth)
        assertEquals("MD. RAFIQUL ISLAM", nid.result!!.name_en)

        // The sign-in sends the device's own info first; wait for it so the two do not cross.
        waitFor("the sign-in's device info") { savedDeviceInfo() != null }
        assertEquals("Apk_Version: 1.0", savedDeviceInfo().get("apk_version").asString)
        client.saveDeviceInfo(DeviceInfoRequest().apply {
            device_info = "Test phone"; apk_version = "9.9"; trackingNo = gEKYCInfo.trackingNo
        })
        // saveDeviceInfo takes no listener, so the test polls the stored value until the new
        // device_info shows up.
        waitFor("the device info") { savedDeviceInfo().get("device_info").asString == "Test phone" }
        assertEquals("9.9", savedDeviceInfo().get("apk_version").asString)
    }

    @Test
    fun missingTokenAndUnknownKeysAreRefused() {
        val setting = ask<String> { client.requestVersionCode("NO_SUCH_KEY", it) }
        assertEquals(APIStatus.FAILED, setting.status)
        assertEquals("No setting named NO_SUCH_KEY.", setting.message)

        val noToken = ask<UserInfoFromNidRequest> { client.getUserInfoFromNid("", "01711000001", it) }
        // With an empty token no data reply comes; only didError is called.
        assertFalse(noToken.fetched)
        assertNotNull(noToken.error)

        signIn("01811000002")
        val token = verifyMobileNoRequest.accessToken
        val unknownNo = ask<UserInfoFromNidRequest> { client.getUserInfoFromNid(token, "01511000009", it) }
        assertEquals(APIStatus.FAILED, unknownNo.status)

        // A malformed token fails through didError, as the empty one does. A wrong number or
        // tracking no. with a valid token instead comes back as a FAILED reply that carries a
        // message.
        val badToken = ask<RegularOnBoarding> { client.getCompletedSteps("Bearer 0000", verifyMobileNoRequest.trackingNo, it) }
        assertFalse(badToken.fetched)
        assertNotNull(badToken.error)

        val otherNo = ask<RegularOnBoarding> { client.getCompletedSteps(token, "42", it) }
        assertEquals(APIStatus.FAILED, otherNo.status)
        assertEquals("Tracking no. 42 does not belong to this session.", otherNo.message)

        val own = ask<RegularOnBoarding> { client.getCompletedSteps(token, verifyMobileNoRequest.trackingNo, it) }
        assertEquals(APIStatus.OK, own.status)
        assertEquals(gEKYCInfo.trackingNo, own.result!!.trackingNo)
        assertEquals("01811000002", own.result!!.mobileNo)
    }
}

/*
 * Covers the mobile number screen beyond the plain verification: a short number, a refused code, a
 * new joint account, and an OTP filled in from a retrieved SMS. In the joint account case the
 * owner names a partner, and the partner joins with the owner's tracking no. `sendOtp` and
 * `submit` drive the OTP exchange against `ekyc`, whose outbox and last codes give the test the
 * code that was sent. Shared state such as gEKYCInfo, StepFlags and progressPercent is reset by
 * hand when the test moves to the partner's phone.
 */
package bd.com.leads.verifid

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.StepFlags
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The mobile number screen's other paths; the plain verification is in MobileNoActivityTest. */
class MobileNoFlowsTest : AppTest() {
    /**
     * Each call builds a new screen; the ones built before are left in place.
     */
    private fun open() = Robolectric.buildActivity(MobileNoActivity::class.java).setup().get()


    private fun MobileNoActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Types the number, taps Send OTP and waits for the code the server sends to it. */
    private fun MobileNoActivity.sendOtp(mobileNo: String): String {
        type(R.id.textInputEditTextMobileNo, mobileNo)
        tap(R.id.sendOTP)
        // Two waits: the code must exist on the server, and the screen must have switched to code
        // entry before the code is typed.
        waitFor("the code for $mobileNo") { ekyc.lastCode(mobileNo) != null }
        waitFor("the code field") { findViewById<View>(R.id.buttonMobileNoSubmit).visibility == View.VISIBLE }
        return ekyc.lastCode(mobileNo)!!
    }

    private fun MobileNoActivity.submit(code: String) {
        type(R.id.textInputEditTextVerificationCode, code)
        tap(R.id.buttonMobileNoSubmit)
    }

    @Test
    fun shortNumberOnlyToastsAndWrongCodeShowsServersRefusal() {
        val a = open()
        // Ten digits, one short, is refused on the device: only a toast appears, and Send OTP
        // stays visible.
        a.type(R.id.textInputEditTextMobileNo, "0171300000")
        a.tap(R.id.sendOTP)
        assertEquals("Enter a valid mobile no.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.sendOTP).visibility)

        val code = a.sendOtp("01713000001")
        // The sent code plus one, wrapped to six digits: 123456 becomes 123457 and 999999 becomes
        // 000000, so the typed code never matches.
        a.submit(String.format("%06d", (code.toInt() + 1) % 1_000_000))
        waitFor("the refusal") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Invalid verification code.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(a.isFinishing || StepFlags.mobileNoFlag)
        // After a refused code the access token stays empty.
        assertEquals("", verifyMobileNoRequest.accessToken)
    }

    @Test
    fun newJointNeedsPartnerNumberAndPartnerJoinsWithTrackingNo() {
        val owner = "01715000001"
        val partner = "01715000002"
        // Set before the owner verifies, so the new record carries product 361, which the check
        // below expects.
        verifyMobileNoRequest.product_id = "361"
        SchemeTypeFlags.jointAcc = true
        SchemeTypeFlags.newJointAcc = true
        val a = open()
        a.type(R.id.textInputEditTextMobileNo, owner)
        a.tap(R.id.sendOTP)
        // A new joint account needs a partner before any code is sent, so no code exists yet for
        // the owner.
        assertEquals("Enter partner's mobile no.", ShadowToast.getTextOfLatestToast())
        assertNull(ekyc.lastCode(owner))
        a.tap(R.id.button_add_partners)
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        prompt.findViewById<EditText>(R.id.edittext_partners)!!.setText(partner)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog's positive button posts its work, and idling the looper puts the partner into
        // the list.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, a.findViewById<RecyclerView>(R.id.recycler_partner_numbers).adapter!!.itemCount)
        a.submit(a.sendOtp(owner))
        waitFor("the owner's verification") { a.isFinishing }
        val trackingNo = gEKYCInfo.trackingNo
        assertEquals("361", ekyc.record(trackingNo, null).get("productId").asString)
        // The partner receives the owner's tracking no. in a message.
        assertTrue(ekyc.outbox().lastMessage(partner).contains("tracking no. $trackingNo"))

        // the partner, on their own phone
        gEKYCInfo = RegularOnBoarding()
        // These values were left set by the owner's run; clearing them lets the partner's progress
        // be checked from zero.
        StepFlags.mobileNoFlag = false
        progressPercent = 0.0
        SchemeTypeFlags.newJointAcc = false
        SchemeTypeFlags.joinJointAcc = true
        val b = open()
        // The tracking no. field is visible only when joining a joint account.
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.outlinedTextFieldTrackingNo).visibility)
        b.type(R.id.textInputEditTextMobileNo, partner)
        b.tap(R.id.sendOTP)
        assertEquals("Enter your tracking no.", ShadowToast.getTextOfLatestToast())
        // A tracking no. 1000 past the owner's is unknown to the server, so sending is refused
        // with a toast.
        b.type(R.id.textInputEditTextTrackingNo, "${trackingNo + 1000}")
        b.tap(R.id.sendOTP)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Tracking no. ${trackingNo + 1000} not found." }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121)) // the code timer runs out: Resend
        b.type(R.id.textInputEditTextTrackingNo, "$trackingNo")
        val refused = b.sendOtp(partner)
        // The same off-by-one code as in the first test, so the partner's first code is refused.
        b.submit(String.format("%06d", (refused.toInt() + 1) % 1_000_000))
        waitFor("the wrong code refused") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text.toString() == "Invalid verification code."
        }
        // The timer runs out again, so Send OTP can ask for a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        // the resend asks for a new code, not with the refused one
        val codes = ekyc.outbox().messages().count { it.to() == partner }
        b.tap(R.id.sendOTP)
        waitFor("a new code for the partner") { ekyc.outbox().messages().count { it.to() == partner } > codes }
        b.submit(ekyc.lastCode(partner)!!)
        // the partner's record, kept under the owner's tracking no., becomes the customer record
        waitFor("the partner's record") { gEKYCInfo.productId == "361" }
        assertTrue(b.isFinishing && StepFlags.mobileNoFlag)
        assertEquals(trackingNo, gEKYCInfo.trackingNo)
        assertEquals(partner, gEKYCInfo.mobileNo)
        // The partner starts from 0, and the mobile step adds 10.
        assertEquals(10.0, progressPercent, 0.0)
    }

    @Test
    fun retrievedSmsFillsTheCodeAndSubmits() {
        val mobileNo = "01716000001"
        // A fresh process has one mobile number screen: drop the ones earlier tests left started (they
        // stay subscribed, as Robolectric does not stop a finished activity)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        val a = open()
        val code = a.sendOtp(mobileNo)
        // A partial code, which the timeout broadcast must clear.
        a.type(R.id.textInputEditTextVerificationCode, "12")
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.TIMEOUT))
        )
        // The wait is always true and only lets the broadcast be handled before the field is
        // checked.
        waitFor("the timeout") { true }
        assertEquals("", a.findViewById<EditText>(R.id.textInputEditTextVerificationCode).text.toString())
        // The success broadcast carries the text the server sent, from which the screen takes the
        // code and submits it by itself.
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, ekyc.outbox().lastMessage(mobileNo))
        )
        waitFor("the verification") { a.isFinishing }
        assertEquals(code, a.findViewById<EditText>(R.id.textInputEditTextVerificationCode).text.toString())
        assertTrue(StepFlags.mobileNoFlag)
        // The server record holds the number, which shows the code was accepted there.
        assertEquals(mobileNo, ekyc.record(gEKYCInfo.trackingNo, null).get("mobileNo").asString)
    }
}

package bd.com.leads.verifid

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import bd.com.leads.verifid.models.*
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.AppData
import bd.com.leads.verifid.utilities.BankTypeFlags
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.StepFlags
import com.google.android.material.textfield.TextInputEditText
import ekycserver.EkycServer
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URI

/** The eKYC server stand-in, started once on the port of R.string.ekyc_api_server_url. */
val ekyc: EkycServer by lazy {
    EkycServer.start(URI(RuntimeEnvironment.getApplication().getString(R.string.ekyc_api_server_url)).port)
}

/** Runs the main looper (where the server's replies arrive) until the condition holds. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(10)
    }
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** Picks a row once the spinner's list has loaded, as a tap does: the listener runs after layout, with the row's view. */
fun Spinner.pick(position: Int) {
    waitFor("the list of spinner ${resources.getResourceEntryName(id)}") { adapter != null && adapter.count > position }
    setSelection(position, false)
    waitFor("the choice to settle") { true }
}

/**
 * Verifies the mobile number through MobileNoActivity as a user does: the number, Send OTP, the
 * code from the server's outbox, Submit. Leaves the token and tracking number in
 * verifyMobileNoRequest and gEKYCInfo.
 */
fun signIn(mobileNo: String = "01711000001") {
    val activity = Robolectric.buildActivity(MobileNoActivity::class.java).setup().get()
    activity.findViewById<TextInputEditText>(R.id.textInputEditTextMobileNo).setText(mobileNo)
    val sent = ekyc.outbox().messages().size
    activity.findViewById<android.view.View>(R.id.sendOTP).performClick()
    waitFor("a new code for $mobileNo") { ekyc.outbox().messages().drop(sent).any { it.to() == mobileNo } }
    activity.findViewById<TextInputEditText>(R.id.textInputEditTextVerificationCode).setText(ekyc.lastCode(mobileNo))
    activity.findViewById<android.view.View>(R.id.buttonMobileNoSubmit).performClick()
    waitFor("the verification of $mobileNo") { activity.isFinishing }
}

/** Base of the app's tests: each starts from a fresh process state with the server running. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun resetProcessState() {
        ekyc
        gEKYCInfo = RegularOnBoarding()
        verifyMobileNoRequest = VerifyMobileNoRequest()
        verifyMobileNoRequestJointNew = VerifyMobileNoRequestJointNew()
        verifyMobileNoRequestPartnerJoint = VerifyMobileNoRequestPartnerJoint()
        verifyEmailRequest = VerifyEmailRequest()
        appData = AppData()
        gNidPhotoUploadRequest = NidPhotoUploadRequest()
        gCustPhotoUploadRequest = CustPhotoUploadRequest()
        gSignatureUploadRequest = SignatureUploadRequest()
        gNomineeInfoUploadRequest = NomineeInfoUploadRequest()
        gUserInfoFromNidRequest = UserInfoFromNidRequest()
        gDocumentUploadRequest = DocumentUploadRequest()
        fatcaAnswer = FatcaAnswer()
        fatcaAnswerMap.clear()
        fatcaAnswersArray.clear()
        gDocList.clear()
        progressPercent = 0.0
        progressStepCount = 0
        nomineeList = ""
        bankBranch = ""
        lang = ""
        coreProductCode = ""
        workflow = ""
        AppConfigs.nomineeNo = 1
        AppConfigs.porichoyCalling = true
        AppConfigs.nomLeftPer = 100.0
        AppConfigs.nomTtlPer = 0.0
        AppConfigs.nomineeIdNoArray = Array(AppConfigs.maxNominee) { "" }
        for (flags in listOf(StepFlags, SchemeTypeFlags, BankTypeFlags)) {
            flags.javaClass.declaredFields.filter { it.type == Boolean::class.javaPrimitiveType }
                .forEach { it.isAccessible = true; it.setBoolean(flags, false) }
        }
    }
}

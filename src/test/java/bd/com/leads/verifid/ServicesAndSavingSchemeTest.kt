/*
 * Drives the services screen and the monthly saving scheme screen as a user would, then checks
 * what the server in `ekyc` recorded, along with the shared step flags and progress. Each services
 * test opens its screen with `open`, which signs in first, then clicks switches and waits on the
 * main looper with `waitFor` for replies. Email-based services depend on a verified email.
 * `requestCode` asks for a code, the code the server last sent to that address is typed back, and
 * only then can submit come back. The `@Before` here clears the email setting and other-bank
 * answers on top of AppTest's reset.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.Spinner
import bd.com.leads.verifid.models.ParamListOtherBanks
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ServicesAndSavingSchemeTest : AppTest() {

    @Before
    fun resetSharedAnswers() {
        AppConfigs.isEmailNeeded = false
        gParamListOtherBanks = ParamListOtherBanks()
    }

    private fun Activity.view(id: Int) = findViewById<View>(id)
    /**
     * Signing in first leaves a tracking number in gEKYCInfo before the screen starts. `setup()`
     * takes the activity through create, start and resume.
     */
    private fun <T : Activity> open(cls: Class<T>): T {
        signIn()
        return Robolectric.buildActivity(cls, Intent()).setup().get()
    }

    /**
     * The code field becomes visible only after the server's reply is handled on the main looper,
     * so the test waits for that before checking the toast.
     */
    private fun ServicesActivity.requestCode(email: String) {
        type(R.id.textInputEditTextEmail, email)
        view(R.id.buttonVerificationCode).performClick()
        waitFor("the email code") { view(R.id.outlinedTextFieldVerificationCode).visibility == View.VISIBLE }
        assertEquals("Verification code has been sent to your email.", toast())
    }

    @Test
    fun verifiedEmailUnblocksEmailServicesAndServicesAreSubmitted() {
        val a = open(ServicesActivity::class.java)
        a.view(R.id.switchDebitCard).performClick()
        // With email alert switched on and no email verified yet, the submit button stays hidden.
        a.view(R.id.switchEmailAlert).performClick()
        assertEquals(View.GONE, a.view(R.id.buttonServicesSubmit).visibility)

        val email = "rafiq@example.com"
        a.requestCode(email)
        // ekyc.lastCode reads the code the server sent to this address, so the right code is typed
        // without a real inbox.
        a.type(R.id.textInputEditTextVerificationCode, ekyc.lastCode(email))
        a.view(R.id.buttonEmailSubmit).performClick()
        waitFor("the email verified") { gEKYCInfo.email == email }
        assertEquals("Your email has been successfully verified.", toast())
        assertEquals(View.VISIBLE, a.view(R.id.buttonServicesSubmit).visibility)

        // Progress is compared as a difference: saving adds exactly the EMAIL_VERIFICATION weight
        // to whatever progressPercent held before.
        val before = progressPercent
        a.view(R.id.buttonServicesSubmit).performClick()
        waitFor("the services saved") { a.isFinishing }
        assertTrue(StepFlags.emailFlag)
        assertEquals(before + ProgressWeights.EMAIL_VERIFICATION.weight, progressPercent, 0.0)
        // The server record for this tracking number holds the verified email, 1 for both switched
        // services, and the SERVICES_INFORMATION code as trackingStatus.
        val rec = ekyc.record(gEKYCInfo.trackingNo, null)
        assertEquals(email, rec["email"].asString)
        assertEquals(1, rec["emailAlertFlag"].asInt)
        assertEquals(1, rec["debitCardFlag"].asInt)
        assertEquals(RequestType.SERVICES_INFORMATION.code, rec["trackingStatus"].asInt)
    }

    @Test
    fun emailServiceWithoutVerifiedEmailBlocksSubmit() {
        val a = open(ServicesActivity::class.java)
        a.view(R.id.switchEStatement).performClick()
        a.view(R.id.switchIB).performClick()
        assertEquals(View.GONE, a.view(R.id.buttonServicesSubmit).visibility)
        // With the email field still empty, asking for a code gives the invalid-email toast at
        // once.
        a.view(R.id.buttonVerificationCode).performClick()
        assertEquals("Enter a valid email.", toast())

        val email = "salma@example.com"
        a.requestCode(email)
        // The five-digit code is refused at once, with no wait. The six-digit wrong code below is
        // refused only after a reply, hence the `waitFor`.
        a.type(R.id.textInputEditTextVerificationCode, "12345")
        a.view(R.id.buttonEmailSubmit).performClick()
        assertEquals("Enter a valid verification code.", toast())
        // This picks a six-digit code sure to differ from the one sent: 222222 if the last code is
        // 111111, otherwise 111111.
        a.type(R.id.textInputEditTextVerificationCode, if (ekyc.lastCode(email) == "111111") "222222" else "111111")
        a.view(R.id.buttonEmailSubmit).performClick()
        waitFor("the code refused") { toast() == "Invalid verification code." }
        // After the refusal the email stays empty and submit stays hidden.
        assertEquals("", gEKYCInfo.email)
        assertEquals(View.GONE, a.view(R.id.buttonServicesSubmit).visibility)

        // Submit comes back only when no email service is left on.
        a.view(R.id.switchIB).performClick()
        assertEquals(View.GONE, a.view(R.id.buttonServicesSubmit).visibility)
        a.view(R.id.switchEStatement).performClick()
        assertEquals(View.VISIBLE, a.view(R.id.buttonServicesSubmit).visibility)
    }

    @Test
    fun savingSchemeYesSendsTenorAndInstallment() {
        val a = open(MonthlySavingSchemeActivity::class.java)
        // The button starts INVISIBLE rather than GONE. Choosing Yes alone does not show it;
        // ticking the terms box does.
        assertEquals(View.INVISIBLE, a.view(R.id.buttonAdditionalInfoExtSubmit).visibility)
        a.findViewById<RadioGroup>(R.id.radioGroupMonthlyScheme).getChildAt(0).performClick()
        assertEquals(View.INVISIBLE, a.view(R.id.buttonAdditionalInfoExtSubmit).visibility)
        a.findViewById<CheckBox>(R.id.checkBoxTermsCons).isChecked = true
        assertEquals(View.VISIBLE, a.view(R.id.buttonAdditionalInfoExtSubmit).visibility)
        // Position 0 of both spinners is refused with a toast, and position 2 is accepted. `pick`
        // first waits until each list has more rows than the position.
        for (id in listOf(R.id.spinnerTenor, R.id.spinnerMonthlyInstallment)) a.findViewById<Spinner>(id).pick(0)
        a.view(R.id.buttonAdditionalInfoExtSubmit).performClick()
        assertEquals("Select the tenor & monthly installment!", toast())
        for (id in listOf(R.id.spinnerTenor, R.id.spinnerMonthlyInstallment)) a.findViewById<Spinner>(id).pick(2)
        a.view(R.id.buttonAdditionalInfoExtSubmit).performClick()
        waitFor("the answers saved") { a.isFinishing }
        assertEquals("Additional Info Ext added.", toast())
        assertTrue(StepFlags.additionalInfoExtFlag)
        // The server's filed copy lists the answers as name=answer pairs in the order sent.
        // Position 2 gives "5 Years" and 1000.
        val answers = ekyc.filed(gEKYCInfo.trackingNo, null).getAsJsonObject("saved")
            .getAsJsonObject("additionalInfoExt").getAsJsonArray("paramCusAddInfoDtlsJson")
            .map { it.asJsonObject.let { d -> d["propertyName"].asString + "=" + d["propertyAnswer"].asString } }
        assertEquals(listOf("MonthlySavingsScheme=yes", "Tenor=5 Years", "MonthlyInstallment=1000"), answers)
    }

    @Test
    fun savingSchemeNoMarksStepAndFeaturesOpen() {
        // There is no sign-in here. Choosing No finishes the screen at once, sets the flag and
        // raises progress from 0 to exactly the ADDITIONAL_INFO_EXT weight.
        val a = Robolectric.buildActivity(MonthlySavingSchemeActivity::class.java, Intent()).setup().get()
        a.view(R.id.textViewFeatures).performClick()
        // The features link starts AddPrdctFeatureActivity, read from the shadow's next started
        // intent.
        assertEquals(AddPrdctFeatureActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        a.findViewById<RadioGroup>(R.id.radioGroupMonthlyScheme).getChildAt(1).performClick()
        assertTrue(a.isFinishing)
        assertTrue(StepFlags.additionalInfoExtFlag)
        assertEquals(ProgressWeights.ADDITIONAL_INFO_EXT.weight, progressPercent, 0.0)
    }
}

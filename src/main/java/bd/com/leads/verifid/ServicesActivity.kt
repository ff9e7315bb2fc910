/*
 * Lets the user pick optional account services and verify an email address with a one-time code
 * before submitting those choices for onboarding. Each switch writes a 1 or 0 flag into gEKYCInfo.
 * The email alert, e-statement and internet banking switches also depend on
 * AppConfigs.isEmailNeeded, which blocks the submit action until the email is verified.
 * Verification is two calls to requestToVerifyEmail on the same verifyEmailRequest: sendEmailOTP
 * sends the address, then verifyEmailOTP sends the code. addServices then submits gEKYCInfo with
 * the access token from verifyMobileNoRequest, and the screen closes on success.
 */
package bd.com.leads.verifid

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.VerifyEmailRequest
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ServicesActivity : AppCompatActivity() {

    /**
     * Wires every switch and button, then pre-fills the email field if gEKYCInfo already holds an
     * address.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_services)

        // Countdown until the email verification code can be requested again
        val timer: CountDownTimer = object: CountDownTimer(120000, 1000) {
            // Whole seconds are shown by integer division, so 119500 ms left displays as 119.
            override fun onTick(millisUntilFinished: Long) {
                val timeLeftText = findViewById<TextView>(R.id.timerEmailOTP)
                timeLeftText.text = "Seconds Remaining: " + millisUntilFinished / 1000
            }

            // After 120 seconds the code-entry controls are hidden and the send button comes back
            // labelled as a resend, so a new code must be requested.
            override fun onFinish() {
                val timeLeftText = findViewById<TextView>(R.id.timerEmailOTP)

                timeLeftText.visibility = View.GONE
                findViewById<FrameLayout>(R.id.buttonVerificationCodeF).visibility = View.VISIBLE
                findViewById<TextInputLayout>(R.id.outlinedTextFieldVerificationCode).setVisibility(View.GONE)
                findViewById<ImageButton>(R.id.buttonEmailSubmit).setVisibility(View.GONE)
                findViewById<FrameLayout>(R.id.buttonEmailSubmitF).setVisibility(View.GONE)
                findViewById<TextView>(R.id.sendEmailOTP).text = getString(R.string.resend_otp)
            }
        }

        val bCheckBook = findViewById<Switch>(R.id.switchCheckBook)
        val bDebitCard = findViewById<Switch>(R.id.switchDebitCard)
        val bSMSAlert = findViewById<Switch>(R.id.switchSMSAlert)
        val bPPI = findViewById<Switch>(R.id.switchPPI)

        val bEmailAlert = findViewById<Switch>(R.id.switchEmailAlert)
        val bEStatement = findViewById<Switch>(R.id.switchEStatement)
        val bInternetBanking = findViewById<Switch>(R.id.switchIB)

        // The four switches from here to bPPI map checked to 1 and unchecked to 0, with no
        // dependency on the email address.
        bCheckBook.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                gEKYCInfo.chqBookFlag = 1
            else
                gEKYCInfo.chqBookFlag = 0
        }
        bDebitCard.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                gEKYCInfo.debitCardFlag = 1
            else
                gEKYCInfo.debitCardFlag = 0
        }
        bSMSAlert.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                gEKYCInfo.smsAlertFlag = 1
            else
                gEKYCInfo.smsAlertFlag = 0
        }
        bPPI.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                gEKYCInfo.positivPayFlag = 1
            else
                gEKYCInfo.positivPayFlag = 0
        }

        // Email-based services require a verified email before submitting
        bEmailAlert.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The !! requires gEKYCInfo.email to be non-null whenever this switch is turned
                // on. With no email on file the flag stays 0 and the submit button is hidden.
                // verifyEmailOTP sets the flag later if the switch is still on.
                if (gEKYCInfo.email!!.isNotEmpty())
                    gEKYCInfo.emailAlertFlag = 1
                else {
                    AppConfigs.isEmailNeeded = true
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.GONE
                }
            }
            else {
                gEKYCInfo.emailAlertFlag = 0

                // The email requirement is cleared only when none of the three email-dependent
                // switches is still on. For example, turning off email alert while e-statement is
                // on keeps submit hidden.
                if (!bEStatement.isChecked && !bInternetBanking.isChecked) {
                    AppConfigs.isEmailNeeded = false
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.VISIBLE
                }
            }
        }
        // Same rule as the email alert switch, checking the other two email-dependent switches
        // when turned off.
        bEStatement.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (gEKYCInfo.email!!.isNotEmpty())
                    gEKYCInfo.estatementFlag = 1
                else {
                    AppConfigs.isEmailNeeded = true
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.GONE
                }
            }
            else {
                gEKYCInfo.estatementFlag = 0

                if (!bEmailAlert.isChecked && !bInternetBanking.isChecked) {
                    AppConfigs.isEmailNeeded = false
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.VISIBLE
                }
            }
        }
        // Same rule again, with e-statement and email alert as the other two switches.
        bInternetBanking.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (gEKYCInfo.email!!.isNotEmpty())
                    gEKYCInfo.inetBankingFlag = 1
                else {
                    AppConfigs.isEmailNeeded = true
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.GONE
                }
            }
            else {
                gEKYCInfo.inetBankingFlag = 0

                if (!bEStatement.isChecked && !bEmailAlert.isChecked) {
                    AppConfigs.isEmailNeeded = false
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.VISIBLE
                }
            }
        }

        // Both submit controls share this guard. The toast appears while isEmailNeeded is true,
        // and addServices runs only when it is false.
        findViewById<ImageButton>(R.id.buttonServicesSubmit).setOnClickListener {
            if (AppConfigs.isEmailNeeded)
                ToastMessage.show(this, "Email Verification is needed for your desired service.", false)
            else
                addServices()
        }

        findViewById<LinearLayout>(R.id.buttonSubmitServiceDBL).setOnClickListener {
            if (AppConfigs.isEmailNeeded)
                ToastMessage.show(this, "Email Verification is needed for your desired service.", false)
            else
                addServices()
        }

        // The !! here needs gEKYCInfo.email to be non-null when the screen opens.
        if (gEKYCInfo.email!!.isNotEmpty())
            findViewById<TextInputEditText>(R.id.textInputEditTextEmail).setText(gEKYCInfo.email)

        // Only emptiness is checked, not the address format. The countdown starts as soon as the
        // request is issued, whatever its outcome.
        findViewById<ImageButton>(R.id.buttonVerificationCode).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.textInputEditTextEmail).text)) {
                Toast.makeText(applicationContext, "Enter a valid email.",
                    Toast.LENGTH_SHORT).show()
            } else {
                sendEmailOTP()
                timer.start()
            }
        }

        // Second control with the same send-and-start-countdown behaviour as
        // buttonVerificationCode.
        findViewById<LinearLayout>(R.id.buttonSendOTPDBL).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.textInputEditTextEmail).text)) {
                Toast.makeText(applicationContext, "Enter a valid email.",
                    Toast.LENGTH_SHORT).show()
            } else {
                sendEmailOTP()
                timer.start()
            }
        }

        findViewById<ImageButton>(R.id.buttonEmailSubmit).setOnClickListener {
            // The checks run in order: both inputs wrong, then empty email, then wrong code
            // length. The code is trimmed first, so " 1234 " counts as 4 characters against
            // AppConfigs.verificationCodeLength.
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.textInputEditTextEmail).text) && findViewById<TextInputEditText>(R.id.textInputEditTextVerificationCode).text.toString().trim().length != AppConfigs.verificationCodeLength) {
                Toast.makeText(applicationContext, "Enter a valid email and verification code.",
                    Toast.LENGTH_SHORT).show()
            } else if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.textInputEditTextEmail).text)) {
                Toast.makeText(applicationContext, "Enter a valid email.",
                    Toast.LENGTH_SHORT).show()
            } else if (findViewById<TextInputEditText>(R.id.textInputEditTextVerificationCode).text.toString().trim().length != AppConfigs.verificationCodeLength) {
                Toast.makeText(applicationContext, "Enter a valid verification code.",
                    Toast.LENGTH_SHORT).show()
            } else {
                verifyEmailOTP()
            }
        }
    }

    /**
     * Sends the typed address without a code. On success it swaps the send button for the code
     * input and countdown.
     */
    private fun sendEmailOTP() {
        // verifyEmailRequest is the same object verifyEmailOTP later fills with the code, so the
        // otpEmail set by an earlier attempt is reset here before sending.
        verifyEmailRequest.otpEmail = ""
        verifyEmailRequest.emailAddr = findViewById<TextInputEditText>(R.id.textInputEditTextEmail).text.toString()

        KycAccountManager(this).requestToVerifyEmail(verifyMobileNoRequest.accessToken, verifyEmailRequest, object : OnFetchDataListener<VerifyEmailRequest> {
            override fun onFetchData(data: VerifyEmailRequest?, status: APIStatus?, message: String?) {
                if (status == APIStatus.OK) {
                    Toast.makeText(applicationContext, "Verification code has been sent to your email.",
                        Toast.LENGTH_SHORT).show()
                    findViewById<TextView>(R.id.timerEmailOTP).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.buttonVerificationCodeF).visibility = View.GONE
                    findViewById<TextInputLayout>(R.id.outlinedTextFieldVerificationCode).setVisibility(View.VISIBLE)
                    findViewById<ImageButton>(R.id.buttonEmailSubmit).setVisibility(View.VISIBLE)
                    findViewById<FrameLayout>(R.id.buttonEmailSubmitF).setVisibility(View.VISIBLE)
                    // Services cannot be submitted while a code is pending; verifyEmailOTP shows
                    // the submit button again on success.
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.GONE

                } else {
                    ToastMessage.show(this@ServicesActivity, message, false)
                }
            }

            // Transport-level failures are logged only when a message exists; the toast is shown
            // either way.
            override fun didError(message: String?) {
                if (message != null) {
                    android.util.Log.e("ERROR", message)
                }

                ToastMessage.show(this@ServicesActivity, message, false)
            }
        })
    }

    /**
     * Sends the same request object with the entered code, so the address is the one set by the
     * last sendEmailOTP call.
     */
    private fun verifyEmailOTP() {
        verifyEmailRequest.otpEmail = findViewById<TextInputEditText>(R.id.textInputEditTextVerificationCode).text.toString()
        KycAccountManager(this).requestToVerifyEmail(verifyMobileNoRequest.accessToken, verifyEmailRequest, object : OnFetchDataListener<VerifyEmailRequest> {
            override fun onFetchData(data: VerifyEmailRequest?, status: APIStatus?, message: String?) {
                if (status == APIStatus.OK) {
                    Toast.makeText(applicationContext, "Your email has been successfully verified.",
                        Toast.LENGTH_SHORT).show()
                    // The stored email comes from the response data, not the text field, and the
                    // !! requires data to be non-null on an OK status.
                    gEKYCInfo.email = data!!.emailAddr
                    AppConfigs.isEmailNeeded = false
                    // Disabling the email field stops the verified address from being edited
                    // afterwards.
                    findViewById<TextInputLayout>(R.id.outlinedTextFieldEmail).isEnabled = false

                    // Switches turned on while no email existed left their flags at 0, so each
                    // still-checked email-dependent switch now gets its flag set to 1.
                    if (findViewById<Switch>(R.id.switchIB).isChecked)
                        gEKYCInfo.inetBankingFlag = 1
                    if (findViewById<Switch>(R.id.switchEmailAlert).isChecked)
                        gEKYCInfo.emailAlertFlag = 1
                    if (findViewById<Switch>(R.id.switchEStatement).isChecked)
                        gEKYCInfo.estatementFlag = 1

                    findViewById<TextInputLayout>(R.id.outlinedTextFieldVerificationCode).setVisibility(View.GONE)
                    findViewById<ImageButton>(R.id.buttonEmailSubmit).setVisibility(View.GONE)
                    findViewById<FrameLayout>(R.id.buttonEmailSubmitF).setVisibility(View.GONE)
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.timerEmailOTP).visibility = View.GONE

                } else {
                    ToastMessage.show(this@ServicesActivity, message, false)
                }
            }

            // Failures are logged and shown, and the verification controls keep their current
            // state.
            override fun didError(message: String?) {
                if (message != null) {
                    android.util.Log.e("ERROR", message)
                }

                ToastMessage.show(this@ServicesActivity, message, false)
            }
        })
    }

    /**
     * Sends the whole gEKYCInfo, including every service flag set above, tagged with the services
     * step code.
     */
    private fun addServices() {

        // trackingStatus is set before the request so the onboarding call carries the services
        // step code.
        gEKYCInfo.trackingStatus = RequestType.SERVICES_INFORMATION.code

        KycAccountManager(this).requestToOnBoard(verifyMobileNoRequest.accessToken, gEKYCInfo, object : OnFetchDataListener<RegularOnBoarding> {
            override fun onFetchData(data: RegularOnBoarding?, status: APIStatus?, message: String?) {
                if (status == APIStatus.OK) {
                    Toast.makeText(applicationContext, "Services added.",
                        Toast.LENGTH_SHORT).show()

                    // updateProgress receives StepFlags.emailFlag before it is set to true on the
                    // next line. The value passed is whatever the flag held before this submit,
                    // for example false on the first success.
                    UpdateProgressObject.updateProgress(
                        StepFlags.emailFlag,
                        weight = ProgressWeights.EMAIL_VERIFICATION.weight
                    )
                    StepFlags.emailFlag = true

                    // The activity closes only after a successful submit; a non-OK status leaves
                    // it open with the message shown.
                    finish()
                } else {
                    ToastMessage.show(this@ServicesActivity, message, false)
                }
            }

            // Failures are logged and shown, and the screen stays open.
            override fun didError(message: String?) {
                if (message != null) {
                    android.util.Log.e("ERROR", message)
                }
                ToastMessage.show(this@ServicesActivity, message, false)
            }
        })
    }
}

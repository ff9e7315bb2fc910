/*
 * Runs the mobile-number step of onboarding. The user enters a number, requests a one-time code,
 * enters or auto-receives it, and submits it in one of three request flavours chosen by
 * SchemeTypeFlags: new joint account, joining a joint account, or single. Sending and verifying
 * use the same KycAccountManager call per flavour; the only difference is whether otpSms is blank
 * or holds the typed code. On success the token and tracking number go into verifyMobileNoRequest
 * and gEKYCInfo, device details are saved, progress is updated and the activity finishes.
 * Auto-filled codes arrive as SmsRetrievedEvent on EventBus between onStart and onStop and press
 * the same submit button.
 */
package bd.com.leads.verifid

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import bd.com.leads.verifid.adapters.JointPartnersRecyclerViewAdapter
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.helpers.AppSignatureHelper
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.JointRemoveListener
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.DeviceInfoRequest
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.VerifyMobileNoRequest
import bd.com.leads.verifid.models.VerifyMobileNoRequestJointNew
import bd.com.leads.verifid.models.VerifyMobileNoRequestPartnerJoint
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.material.textfield.TextInputLayout

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_mobile_no.*

import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements JointRemoveListener. The partner list adapter is built with this activity as its
 * listener, and removals from that list come back through onRemovedNumber.
 */
class MobileNoActivity : AppCompatActivity(), JointRemoveListener {
    /**
     * Set in onCreate. startSmsListener uses it, so startSmsListener must not run before onCreate
     * has assigned it.
     */
    private lateinit var smsRetrieverClient: SmsRetrieverClient
    /**
     * Replaced by every showProgressBar call. Each dismiss in this class relies on a verify method
     * having shown a dialog first; otherwise reading the lateinit field throws.
     */
    private lateinit var progressBar: ProgressDialog

    /**
     * Reads the SIM line number from TelephonyManager. The result may be null or empty, and the
     * read can throw without phone-state permission, so the only caller wraps it in try.
     */
    fun getLineNumberPhone(): String? {
        val tm = this.getSystemService(AppCompatActivity.TELEPHONY_SERVICE) as TelephonyManager
        return tm.line1Number
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_no)
        // Only the new-joint flow reveals the partner-number holder with its list and add button.
        if (SchemeTypeFlags.isNewJointAcc())
            findViewById<LinearLayout>(R.id.linear_joint_data_holder).visibility =
                View.VISIBLE
        // Only the join-joint flow shows the tracking-number field, which
        // sendVerificationCodePartnerJoint later parses as a Long.
        if (SchemeTypeFlags.isJoinJointAcc()) {
            findViewById<TextInputLayout>(R.id.outlinedTextFieldTrackingNo).visibility =
                View.VISIBLE
        }
        smsRetrieverClient = SmsRetriever.getClient(this)
        val appSignatureHelper = AppSignatureHelper(this)
        // The signature list's text is kept in hashCode so it can be appended to deviceInfo below
        // and sent with the device record after a successful verification.
        hashCode = appSignatureHelper.appSignatures.toString()
        Log.e("SIGNATURE", appSignatureHelper.appSignatures.toString())
        // Produces one line per item, for example "Manufacturer: X", then "Model: Y", then the SDK
        // level, the release name and finally the signature text, joined with newlines.
        deviceInfo =
            "Manufacturer: " + Build.MANUFACTURER + "\nModel: " + Build.MODEL + "\nSDK_Version: " + Build.VERSION.SDK_INT.toString() + "\nAndroid_Version: " + Build.VERSION.RELEASE + "\nHashCode: " + hashCode

        // If the package lookup fails, the exception is only printed and apkVersion stays the
        // empty string it was declared with.
        try {
            val pInfo: PackageInfo =
                applicationContext.packageManager.getPackageInfo(
                    applicationContext.packageName,
                    0
                );
            apkVersion = "Apk_Version: " + pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace();
        }

        // The adapter is given pNumbers, and every change to that list is followed by
        // notifyDataSetChanged. A one-column GridLayoutManager lays the numbers out as a single
        // vertical list.
        jointPartnersListAdapter = JointPartnersRecyclerViewAdapter(this, pNumbers, this)
        recycler_partner_numbers.setHasFixedSize(true)
        recycler_partner_numbers.layoutManager = GridLayoutManager(
            this, 1
        )
        recycler_partner_numbers.adapter = jointPartnersListAdapter

        button_add_partners.setOnClickListener {
            showPromptDialog()
        }

        // One timer per activity instance. It is started again by each code request that passes
        // the checks below.
        val timer = OtpTimer(this)

        // A number already held in gEKYCInfo takes priority over the SIM number, so coming back to
        // this screen keeps the earlier entry.
        if (gEKYCInfo.mobileNo.isNotEmpty()) {
            textInputEditTextMobileNo.setText(gEKYCInfo.mobileNo)
        } else {
            try {
                // A null line number makes the !! throw. The empty catch swallows that, and any
                // permission error, leaving the field blank.
                if (getLineNumberPhone()?.isNotEmpty()!!) {
                    textInputEditTextMobileNo.setText(getLineNumberPhone())
                }
            } catch (e: Exception) {
            }
        }
        textInputEditTextMobileNo.requestFocus()
        // Both hooks use the same callback. Its onCreateActionMode returns false, so neither the
        // insertion handle nor a text selection opens copy or paste actions on the number field.
        textInputEditTextMobileNo.setCustomInsertionActionModeCallback(callback)
        textInputEditTextMobileNo.customSelectionActionModeCallback = callback
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )


        // Requesting a code first checks the trimmed number length against
        // AppConfigs.mobileNoLength, then branches on the account scheme in the same order used by
        // the submit handler.
        sendOTP.setOnClickListener {
            if (textInputEditTextMobileNo.text.toString().trim().length != AppConfigs.mobileNoLength) {
                val toast = Toast.makeText(
                    applicationContext,
                    "Enter a valid mobile no.",
                    Toast.LENGTH_LONG
                );
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } else {
                // A new joint account needs at least one partner number added through the dialog
                // before any code can be requested.
                if (SchemeTypeFlags.isNewJointAcc()) {
                    if (pNumbers.isEmpty()) {
                        val toast =
                            Toast.makeText(
                                applicationContext,
                                "Enter partner's mobile no.",
                                Toast.LENGTH_LONG
                            );
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    } else {
                        // The screen switches to its waiting state before the network reply
                        // arrives. Only a failure with no server message later puts the send
                        // button back and unlocks the number.
                        timerTV.visibility = View.VISIBLE
                        sendOTP.visibility = View.GONE
                        textInputEditTextMobileNo.isEnabled = false
                        textInputEditTextMobileNo.clearFocus()
                        textInputEditTextVerificationCode.requestFocus()
                        textInputEditTextVerificationCode.isCursorVisible = true
                        sendVerificationCodeNewJoint()
                        // The SMS listener starts only when the bank-name string resource equals
                        // "DBL". In every other case the user must type the code.
                        if (getString(R.string.verifid_bank_name) == "DBL") {
                            startSmsListener()
                        }
                        timer.start()
                    }
                } else if (SchemeTypeFlags.isJoinJointAcc()) {
                    // Only emptiness is checked here. sendVerificationCodePartnerJoint then calls
                    // toLong on this text, which throws unless the text parses as a Long.
                    if (textInputEditTextTrackingNo.text.toString().isEmpty()) {
                        val toast =
                            Toast.makeText(
                                applicationContext,
                                "Enter your tracking no.",
                                Toast.LENGTH_LONG
                            );
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    } else {
                        timerTV.visibility = View.VISIBLE
                        sendOTP.visibility = View.GONE
                        textInputEditTextMobileNo.isEnabled = false
                        textInputEditTextMobileNo.clearFocus()
                        textInputEditTextVerificationCode.requestFocus()
                        textInputEditTextVerificationCode.isCursorVisible = true
                        sendVerificationCodePartnerJoint()
                        if (getString(R.string.verifid_bank_name) == "DBL") {
                            startSmsListener()
                        }
                        timer.start()
                    }
                } else {
                    // Single-account flow: the same waiting-state steps as the joint branches,
                    // followed by the plain mobile-number request.
                    timerTV.visibility = View.VISIBLE
                    sendOTP.visibility = View.GONE
                    textInputEditTextMobileNo.isEnabled = false
                    textInputEditTextMobileNo.clearFocus()
                    textInputEditTextVerificationCode.requestFocus()
                    textInputEditTextVerificationCode.isCursorVisible = true
                    sendVerificationCode()
                    if (getString(R.string.verifid_bank_name) == "DBL") {
                        startSmsListener()
                    }
                    timer.start()
                }

            }
        }

        // The first branch fires only when both fields are wrong, giving one combined toast. If
        // just one field is wrong, the next two branches name it, checking the number before the
        // code.
        buttonMobileNoSubmit.setOnClickListener {
            if (textInputEditTextMobileNo.text.toString().trim().length != AppConfigs.mobileNoLength &&
                textInputEditTextVerificationCode.text.toString().trim().length != AppConfigs.verificationCodeLength
            ) {
                val toast = Toast.makeText(
                    applicationContext,
                    "Enter a valid mobile no. and verification code.",
                    Toast.LENGTH_LONG
                );
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } else if (textInputEditTextMobileNo.text.toString().trim().length != AppConfigs.mobileNoLength) {
                val toast =
                    Toast.makeText(applicationContext, "Enter a valid mobile no.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } else if (textInputEditTextVerificationCode.text.toString().trim().length != AppConfigs.verificationCodeLength) {
                val toast =
                    Toast.makeText(
                        applicationContext,
                        "Enter a valid verification code.",
                        Toast.LENGTH_LONG
                    );
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } else if (SchemeTypeFlags.isNewJointAcc()) {
                verifyOTPJointNew()
            } else if (SchemeTypeFlags.isJoinJointAcc()) {
                verifyOTPJointPartner()
            } else
                verifyOTP()
        }
    }

    /**
     * Adds one partner number per confirmed dialog. Length is checked on the trimmed text but the
     * untrimmed text is stored. No duplicate check is made, so the same number can be added twice.
     */
    private fun showPromptDialog() {
        //Creating an alert dialog to take the input from user
        val alertDialog = AlertDialog.Builder(this)

        val dialogLayout = layoutInflater.inflate(
            R.layout.joint_partners_edittext,
            null
        )

        //an edittext to take user input
        val editText: EditText = dialogLayout.findViewById(R.id.edittext_partners)

        alertDialog.setTitle(getString(R.string.add_partners))

        //the positive button adds the entered partner number to the list
        alertDialog.setPositiveButton(getString(R.string.add)) { _, _ ->
            if (editText.text.toString().trim().length != AppConfigs.mobileNoLength) {
                val toast =
                    Toast.makeText(applicationContext, "Enter a valid mobile no.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } else {
                //now getting the input from edit text
                val partnerNumber = editText.text.toString()
                pNumbers.add(partnerNumber)
                // A full refresh is used because the adapter is told nothing about which row was
                // added.
                jointPartnersListAdapter.notifyDataSetChanged()
            }
        }
        alertDialog.setView(dialogLayout)
        // showing the alert dialog
        alertDialog.show()
    }

    /**
     * The spinner cannot be cancelled, so the user cannot leave it while a verify call runs. Each
     * call builds a new dialog and overwrites progressBar, so only the most recent one can be
     * dismissed through the field.
     */
    private fun showProgressBar(context: Context, message: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()//display the progress bar
    }

    /**
     * EventBus delivers on the posting thread by default, which is why the view updates below are
     * wrapped in runOnUiThread.
     */
    @Subscribe
    fun onEvent(event: SmsRetrievedEvent) {
        Log.d("SMS EVENT", "RECEIVED SMS EVENT")
        Log.d("SMS EVENT - Timeout=", event.isTimeout.toString())
        var smsMessage = ""
        if (!event.isTimeout) {
            // For a non-timeout event smsMessage must be non-null; the !! throws otherwise.
            smsMessage = event.smsMessage!!
        } else {
            smsMessage = "Timeout: No Message"
        }
        // For a real message only the word received is logged, so the code text itself is not
        // written to the log.
        Log.d("SMS EVENT - Message=", if (event.isTimeout) smsMessage else "received")
        if (!event.isTimeout) {
            smsMessage = StringUtils.substringAfterLast(event.smsMessage, "is")
            // Example with verificationCodeLength 6: "Your code is: 123456" becomes ": 123456"
            // after the last "is", then " 123456" once colons are removed, then "123456" after
            // trim, and the first 6 characters are kept. The last "is" wins even inside another
            // word, and at least verificationCodeLength characters must remain or substring
            // throws.
            smsMessage = smsMessage.replace(":", "").trim().substring(0, AppConfigs.verificationCodeLength)
        }

        runOnUiThread {
            textInputEditTextVerificationCode.setText(if (event.isTimeout) "" else smsMessage)
            // Clicking submit runs the normal validation. A timeout leaves an empty code, which
            // ends in the invalid-code toast rather than a request.
            buttonMobileNoSubmit.performClick()
        }

        // Restart the SMS retriever so the next message is received too
        startSmsListener()
    }

    /**
     * Each start arms the retriever for a single incoming message, which is why onEvent calls this
     * again. Success needs no action. A failure is only printed, and the user must then type the
     * code.
     */
    private fun startSmsListener() {
        val task = smsRetrieverClient.startSmsRetriever()
        task.addOnSuccessListener { aVoid ->
            /* nothing */
        }
        task.addOnFailureListener { e ->
            e.printStackTrace()
        }
    }

    /**
     * Returning false from onCreateActionMode stops the action mode from starting.
     * onPrepareActionMode also clears any menu it is handed, so no selection actions are offered
     * on fields that use this callback.
     */
    val callback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            menu?.clear()
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
        }
    }

    /**
     * Built once in onCreate. Every successful verify path copies it into deviceInfoRequest.
     */
    var deviceInfo: String = ""
    var apkVersion: String = ""
    /**
     * Holds the text of the app signature list. This property is separate from the hashCode()
     * function every Kotlin object has.
     */
    var hashCode: String = ""

    //-----------this is for alternative error message--------------------
    val altMessage: String = "Something went wrong. Please, try again."
    //------------------------------------------------------------------

    private fun sendVerificationCode() {

        // mobileNo stays on this shared request, and verifyOTP later changes only otpSms. The
        // blank code here versus the typed code there is the only difference between the two
        // requestToVerifyMobileNo calls in this class.
        verifyMobileNoRequest.mobileNo = textInputEditTextMobileNo.text.toString()
        verifyMobileNoRequest.otpSms = ""

        val kycAccountManager = KycAccountManager(this)

        kycAccountManager.requestToVerifyMobileNo(
            verifyMobileNoRequest,
            object : OnFetchDataListener<VerifyMobileNoRequest> {
                override fun onFetchData(
                    data: VerifyMobileNoRequest?,
                    status: APIStatus?,
                    message: String?
                ) {

                    // On OK the code field and both submit buttons become visible; they stay
                    // hidden until a send succeeds.
                    if (status == APIStatus.OK) {

                        sendOTP.visibility = View.GONE

                        val toast = Toast.makeText(
                            applicationContext,
                            "Verification code has been sent to your mobile no.",
                            Toast.LENGTH_LONG
                        );
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()


                        outlinedTextFieldVerificationCode.visibility = View.VISIBLE

                        buttonMobileNoSubmit.visibility = View.VISIBLE
                        buttonMobileNoSubmitF.visibility = View.VISIBLE
                    } else {

                        // A failure with no text shows altMessage, unlocks the number and restores
                        // the send button labelled as resend. A failure carrying server text only
                        // shows that text, leaving the number locked and the send button hidden.
                        if (message.isNullOrEmpty()) {
                            if (message != null) {
                                Log.e("ERROR", message)
                            }
                            ToastMessage.show(
                                this@MobileNoActivity,
                                altMessage, false
                            )
                            textInputEditTextMobileNo.isEnabled = true
                            sendOTPText.text = getString(R.string.resend_otp)
                            sendOTP.visibility = View.VISIBLE
                            timerTV.visibility = View.GONE
                        } else {
                            ToastMessage.show(this@MobileNoActivity, message!!, false)
                        }
                    }
                }

                // Transport errors show a message but, unlike the empty-message failure above, do
                // not unlock the number or restore the send button.
                override fun didError(message: String?) {
                    if (message.isNullOrEmpty()) {
                        if (message != null) {
                            Log.e("ERROR", message)
                        }
                        ToastMessage.show(
                            this@MobileNoActivity,
                            altMessage, false
                        )
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                    }
                }
            })
    }

    /**
     * The owner number and all collected partner numbers go in one request. product_id is copied
     * from verifyMobileNoRequest, so both request objects name the same product.
     */
    private fun sendVerificationCodeNewJoint() {

        verifyMobileNoRequestJointNew.ownerMobileNo = textInputEditTextMobileNo.text.toString()
        verifyMobileNoRequestJointNew.partnerMobileNo = pNumbers
        verifyMobileNoRequestJointNew.otpSms = ""
        verifyMobileNoRequestJointNew.product_id = verifyMobileNoRequest.product_id

        val kycAccountManager = KycAccountManager(this)

        kycAccountManager.requestToVerifyMobileNoJointNew(
            verifyMobileNoRequestJointNew,
            object : OnFetchDataListener<VerifyMobileNoRequestJointNew> {
                override fun onFetchData(
                    data: VerifyMobileNoRequestJointNew?,
                    status: APIStatus?,
                    message: String?
                ) {

                    // Success and failure handling match sendVerificationCode, only for the joint
                    // request type.
                    if (status == APIStatus.OK) {

                        sendOTP.visibility = View.GONE

                        val toast = Toast.makeText(
                            applicationContext,
                            "Verification code has been sent to your mobile no.",
                            Toast.LENGTH_LONG
                        );
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()


                        outlinedTextFieldVerificationCode.visibility = View.VISIBLE

                        buttonMobileNoSubmit.visibility = View.VISIBLE
                        buttonMobileNoSubmitF.visibility = View.VISIBLE
                    } else {

                        if (message.isNullOrEmpty()) {
                            if (message != null) {
                                Log.e("ERROR", message)
                            }
                            ToastMessage.show(
                                this@MobileNoActivity,
                                altMessage, false
                            )
                            textInputEditTextMobileNo.isEnabled = true
                            sendOTPText.text = getString(R.string.resend_otp)
                            sendOTP.visibility = View.VISIBLE
                            timerTV.visibility = View.GONE
                        } else {
                            ToastMessage.show(this@MobileNoActivity, message!!, false)
                        }
                    }
                }

                override fun didError(message: String?) {
                    if (message.isNullOrEmpty()) {
                        if (message != null) {
                            Log.e("ERROR", message)
                        }
                        ToastMessage.show(
                            this@MobileNoActivity,
                            altMessage, false
                        )
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                    }
                }
            })
    }

    /**
     * This is the only place the tracking number becomes a Long. The click handler checked only
     * that the field is non-empty.
     */
    private fun sendVerificationCodePartnerJoint() {
        verifyMobileNoRequestPartnerJoint.partnerMobileNo = textInputEditTextMobileNo.text.toString()
        verifyMobileNoRequestPartnerJoint.trackingNo =
            textInputEditTextTrackingNo.text.toString().toLong()
        verifyMobileNoRequestPartnerJoint.otpSms = ""

        val kycAccountManager = KycAccountManager(this)

        kycAccountManager.requestToVerifyMobileNoJointPartner(
            verifyMobileNoRequestPartnerJoint,
            object : OnFetchDataListener<VerifyMobileNoRequestPartnerJoint> {
                override fun onFetchData(
                    data: VerifyMobileNoRequestPartnerJoint?,
                    status: APIStatus?,
                    message: String?
                ) {

                    // Same success and failure handling as the other two send methods.
                    if (status == APIStatus.OK) {

                        sendOTP.visibility = View.GONE

                        val toast = Toast.makeText(
                            applicationContext,
                            "Verification code has been sent to your mobile no.",
                            Toast.LENGTH_LONG
                        );
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()


                        outlinedTextFieldVerificationCode.visibility = View.VISIBLE

                        buttonMobileNoSubmit.visibility = View.VISIBLE
                        buttonMobileNoSubmitF.visibility = View.VISIBLE
                    } else {

                        if (message.isNullOrEmpty()) {
                            if (message != null) {
                                Log.e("ERROR", message)
                            }
                            ToastMessage.show(
                                this@MobileNoActivity,
                                altMessage, false
                            )
                            textInputEditTextMobileNo.isEnabled = true
                            sendOTPText.text = getString(R.string.resend_otp)
                            sendOTP.visibility = View.VISIBLE
                            timerTV.visibility = View.GONE
                        } else {
                            ToastMessage.show(this@MobileNoActivity, message!!, false)
                        }
                    }
                }

                override fun didError(message: String?) {
                    if (message.isNullOrEmpty()) {
                        if (message != null) {
                            Log.e("ERROR", message)
                        }
                        ToastMessage.show(
                            this@MobileNoActivity,
                            altMessage, false
                        )
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                    }
                }
            })
    }

    /**
     * Must follow a successful sendVerificationCode, which set mobileNo on the same request. The
     * code field this reads becomes visible only after that send succeeds.
     */
    private fun verifyOTP() {
        showProgressBar(this@MobileNoActivity, "Please wait...")

        verifyMobileNoRequest.otpSms = textInputEditTextVerificationCode.text.toString()

        val kycAccountManager = KycAccountManager(this@MobileNoActivity)

        kycAccountManager.requestToVerifyMobileNo(verifyMobileNoRequest,
            object : OnFetchDataListener<VerifyMobileNoRequest> {
                override fun onFetchData(
                    data: VerifyMobileNoRequest?,
                    status: APIStatus?,
                    message: String?
                ) {

                    if (status == APIStatus.OK) {

                        val toast = Toast.makeText(
                            applicationContext,
                            "Your mobile no. has been successfully verified.",
                            Toast.LENGTH_LONG
                        );
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()

                        verifyMobileNoRequest.apply {
                            // The token is stored with the "Bearer " prefix, so later calls such
                            // as getCompletedSteps receive it with the prefix already attached.
                            accessToken = "Bearer " + data!!.accessToken
                            trackingNo = data.trackingNo
                        }

                        // The request's trackingNo is text, converted with toLong for both
                        // gEKYCInfo and deviceInfoRequest, so it must parse as a Long.
                        gEKYCInfo.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        gEKYCInfo.mobileNo = textInputEditTextMobileNo.text.toString()
                        Log.d("trackingNo", gEKYCInfo.trackingNo.toString())

                        gEKYCInfo.productId = verifyMobileNoRequest.product_id.toString()

                        deviceInfoRequest.apply {
                            device_info = deviceInfo
                            apk_version = apkVersion
                            trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        }
                        // Called without a listener, so this screen does not react to whether
                        // saving the device record succeeds.
                        KycAccountManager(this@MobileNoActivity).saveDeviceInfo(deviceInfoRequest)

                        // Receives mobileNoFlag as it stood before this verification, because the
                        // flag is set to true only after this call.
                        UpdateProgressObject.updateProgress(
                            StepFlags.mobileNoFlag,
                            ProgressWeights.MOBILE_NO_VERIFICATION.weight
                        )
                        Log.d(
                            "this",
                            "verifyOTP $progressPercent $progressStepCount"
                        )

                        StepFlags.mobileNoFlag = true

                        // For the "DBL" bank string the spinner stays up and customerFilledData
                        // closes the screen. The dismiss and finish in the catch run only if
                        // starting the call throws. For any other bank the screen closes at once.
                        if (getString(R.string.verifid_bank_name) == "DBL") {
                            try {
                                KycAccountManager(this@MobileNoActivity).getCompletedSteps(
                                    verifyMobileNoRequest.accessToken, data!!.trackingNo,
                                    customerFilledData
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                progressBar.dismiss()
                                finish()
                            }
                        } else {
                            progressBar.dismiss()
                            finish()
                        }
                    } else {
                        // A non-OK status dismisses the spinner but keeps the activity open behind
                        // an alert, so the user can correct the code and submit again.
                        progressBar.dismiss()
                        if (message.isNullOrEmpty()) {
                            if (message != null) {
                                Log.e("ERROR", message)
                            }
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", altMessage)
                        } else {
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                        }
                    }
                }

                override fun didError(message: String?) {
                    // On a transport error with text, the message appears twice: first as a toast,
                    // then in the alert.
                    progressBar.dismiss()
                    if (message.isNullOrEmpty()) {
                        if (message != null) {
                            Log.e("ERROR", message)
                        }
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", altMessage)
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                    }
                }
            })
    }

    /**
     * Follows the same steps as verifyOTP but completes the joint request. The token and tracking
     * number are still written to verifyMobileNoRequest, which getCompletedSteps and later code
     * read.
     */
    private fun verifyOTPJointNew() {
        showProgressBar(this@MobileNoActivity, "Please wait...")

        verifyMobileNoRequestJointNew.otpSms =
            textInputEditTextVerificationCode.text.toString()

        val kycAccountManager = KycAccountManager(this@MobileNoActivity)

        kycAccountManager.requestToVerifyMobileNoJointNew(
            verifyMobileNoRequestJointNew,
            object : OnFetchDataListener<VerifyMobileNoRequestJointNew> {
                override fun onFetchData(
                    data: VerifyMobileNoRequestJointNew?,
                    status: APIStatus?,
                    message: String?
                ) {

                    if (status == APIStatus.OK) {

                        val toast = Toast.makeText(
                            applicationContext,
                            "Your mobile no. has been successfully verified.",
                            Toast.LENGTH_LONG
                        );
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()

                        verifyMobileNoRequest.apply {
                            accessToken = "Bearer " + data!!.accessToken
                            trackingNo = data.trackingNo
                        }

                        // As in verifyOTP, the returned trackingNo must parse as a Long for both
                        // assignments below.
                        gEKYCInfo.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        gEKYCInfo.mobileNo = textInputEditTextMobileNo.text.toString()

                        gEKYCInfo.productId = verifyMobileNoRequest.product_id.toString()

                        deviceInfoRequest.apply {
                            device_info = deviceInfo
                            apk_version = apkVersion
                            trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        }
                        KycAccountManager(this@MobileNoActivity).saveDeviceInfo(deviceInfoRequest)

                        UpdateProgressObject.updateProgress(
                            StepFlags.mobileNoFlag,
                            ProgressWeights.MOBILE_NO_VERIFICATION.weight
                        )

                        StepFlags.mobileNoFlag = true

                        if (getString(R.string.verifid_bank_name) == "DBL") {
                            try {
                                KycAccountManager(this@MobileNoActivity).getCompletedSteps(
                                    verifyMobileNoRequest.accessToken, data!!.trackingNo,
                                    customerFilledData
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                progressBar.dismiss()
                                finish()
                            }
                        } else {
                            progressBar.dismiss()
                            finish()
                        }
                    } else {
                        progressBar.dismiss()
                        if (message.isNullOrEmpty()) {
                            if (message != null) {
                                Log.e("ERROR", message)
                            }
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", altMessage)
                        } else {
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                        }
                    }
                }

                override fun didError(message: String?) {
                    progressBar.dismiss()
                    if (message.isNullOrEmpty()) {
                        if (message != null) {
                            Log.e("ERROR", message)
                        }
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", altMessage)
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                    }
                }
            })
    }

    /**
     * Differs from the other verify paths in two ways. The tracking number comes from the user's
     * entry rather than the response, and a customer-record fetch starts before the shared success
     * steps.
     */
    private fun verifyOTPJointPartner() {
        showProgressBar(this@MobileNoActivity, "Please wait...")

        verifyMobileNoRequestPartnerJoint.otpSms =
            textInputEditTextVerificationCode.text.toString()

        val kycAccountManager = KycAccountManager(this@MobileNoActivity)

        kycAccountManager.requestToVerifyMobileNoJointPartner(
            verifyMobileNoRequestPartnerJoint,
            object : OnFetchDataListener<VerifyMobileNoRequestPartnerJoint> {
                override fun onFetchData(
                    data: VerifyMobileNoRequestPartnerJoint?,
                    status: APIStatus?,
                    message: String?
                ) {

                    if (status == APIStatus.OK) {

                        val toast = Toast.makeText(
                            applicationContext,
                            "Your mobile no. has been successfully verified.",
                            Toast.LENGTH_LONG
                        );
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()

                        verifyMobileNoRequest.apply {
                            accessToken = "Bearer " + data!!.accessToken
                            // Taken from the request filled in the send step and converted to
                            // text, matching the string field on verifyMobileNoRequest.
                            trackingNo = verifyMobileNoRequestPartnerJoint.trackingNo.toString()
                        }

                        // Started with the freshly prefixed token. CustomerRecordListener handles
                        // its result separately from the finish logic below.
                        KycAccountManager(this@MobileNoActivity).getCustomerRecord(
                            verifyMobileNoRequest.accessToken,
                            CustomerRecordListener(this@MobileNoActivity)
                        )

                        // gEKYCInfo.productId is not assigned on this path, so customerFilledData
                        // compares against whatever value gEKYCInfo already held.
                        gEKYCInfo.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        gEKYCInfo.mobileNo = textInputEditTextMobileNo.text.toString()

                        deviceInfoRequest.apply {
                            device_info = deviceInfo
                            apk_version = apkVersion
                            trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        }
                        KycAccountManager(this@MobileNoActivity).saveDeviceInfo(deviceInfoRequest)

                        UpdateProgressObject.updateProgress(
                            StepFlags.mobileNoFlag,
                            ProgressWeights.MOBILE_NO_VERIFICATION.weight
                        )

                        StepFlags.mobileNoFlag = true

                        // Same "DBL" split as verifyOTP: only this branch leaves the spinner for
                        // customerFilledData to dismiss.
                        if (getString(R.string.verifid_bank_name) == "DBL") {
                            try {
                                KycAccountManager(this@MobileNoActivity).getCompletedSteps(
                                    verifyMobileNoRequest.accessToken, data!!.trackingNo.toString(),
                                    customerFilledData
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                progressBar.dismiss()
                                finish()
                            }
                        } else {
                            progressBar.dismiss()
                            finish()
                        }
                    } else {
                        progressBar.dismiss()
                        if (message.isNullOrEmpty()) {
                            if (message != null) {
                                Log.e("ERROR", message)
                            }
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", altMessage)
                        } else {
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                        }
                    }
                }

                override fun didError(message: String?) {
                    progressBar.dismiss()
                    if (message.isNullOrEmpty()) {
                        if (message != null) {
                            Log.e("ERROR", message)
                        }
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", altMessage)
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                    }
                }
            })
    }

    /**
     * Handles the result of getCompletedSteps. It restores earlier onboarding data into gEKYCInfo
     * and the step flags, then dismisses the spinner and finishes on every path.
     */
    private val customerFilledData: OnFetchDataListener<RegularOnBoarding> =
        object : OnFetchDataListener<RegularOnBoarding> {
            override fun onFetchData(
                data: RegularOnBoarding?,
                status: APIStatus?,
                message: String?
            ) {

                progressBar.dismiss()

                if (data != null) {
                    Log.d("COMPLETED_DATA", "onFetchData: " + data.toJson())
                } else {
                    Log.d("COMPLETED_DATA", "onFetchData: null")
                }

                // Data is restored only for an OK reply whose productId equals the current
                // gEKYCInfo.productId. Otherwise the screen simply closes, keeping only the values
                // set during verification.
                if (status === APIStatus.OK && data != null && data.productId == gEKYCInfo.productId) {
                    // All fields are copied inside one try. Reading customerNominee[0] comes last,
                    // so an empty nominee list throws only after everything above it has been
                    // copied.
                    try {
                        gEKYCInfo.trackingNo = data.trackingNo
                        gEKYCInfo.otP_SMS = data.otP_SMS
                        gEKYCInfo.otP_EMAIL = data.otP_EMAIL
                        gEKYCInfo.trackingStatus = data.trackingStatus
                        gEKYCInfo.mobileNo = data.mobileNo
                        gEKYCInfo.email = data.email
                        gEKYCInfo.nidType = data.nidType
                        gEKYCInfo.nidNo = data.nidNo
                        gEKYCInfo.fullnameEN = data.fullnameEN
                        gEKYCInfo.fullnameBN = data.fullnameBN
                        gEKYCInfo.birthdate = data.birthdate
                        gEKYCInfo.gender = data.gender
                        gEKYCInfo.religion = data.religion
                        gEKYCInfo.profession = data.profession
                        gEKYCInfo.nameOfOrg = data.nameOfOrg
                        gEKYCInfo.designation = data.designation
                        gEKYCInfo.sourceOfFund = data.sourceOfFund
                        gEKYCInfo.riskGrading = data.riskGrading
                        gEKYCInfo.motherNameEn = data.motherNameEn
                        gEKYCInfo.motherNameBn = data.motherNameBn
                        gEKYCInfo.fatherNameEn = data.fatherNameEn
                        gEKYCInfo.fatherNameBn = data.fatherNameBn
                        gEKYCInfo.spouseName = data.spouseName
                        gEKYCInfo.presentAddressEn = data.presentAddressEn
                        gEKYCInfo.presentAddressBn = data.presentAddressBn
                        gEKYCInfo.permanentAddress = data.permanentAddress
                        gEKYCInfo.thana = data.thana
                        gEKYCInfo.sdnFlag = data.sdnFlag
                        gEKYCInfo.customerId = data.customerId
                        gEKYCInfo.accountNo = data.accountNo
                        gEKYCInfo.tin = data.tin
                        gEKYCInfo.fatkaUsResident = data.fatkaUsResident
                        gEKYCInfo.fatkaUsCitizen = data.fatkaUsCitizen
                        gEKYCInfo.fatkaGreenCard = data.fatkaGreenCard
                        gEKYCInfo.netWorthAmtIdNumber = data.netWorthAmtIdNumber
                        gEKYCInfo.inetBankingFlag = data.inetBankingFlag
                        gEKYCInfo.debitCardFlag = data.debitCardFlag
                        gEKYCInfo.smsAlertFlag = data.smsAlertFlag
                        gEKYCInfo.emailAlertFlag = data.emailAlertFlag
                        gEKYCInfo.estatementFlag = data.estatementFlag
                        gEKYCInfo.chqBookFlag = data.chqBookFlag
                        gEKYCInfo.positivPayFlag = data.positivPayFlag
                        gEKYCInfo.customerNominee = data.customerNominee
                        gEKYCInfo.customerBenifOwner = data.customerBenifOwner
                        gNomineeInfoUploadRequest.isNomPhotoExist =
                            data.customerNominee[0].isNomPhotoExist

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        // If there is no first nominee the exception is ignored, and
                        // gNomineeInfoUploadRequest keeps its previous value.
                        if (data.customerNominee[0] != null) {
                            gNomineeInfoUploadRequest =
                                data.customerNominee[0]
                        }
                    } catch (e: Exception) {

                    }

                    Log.d("COMPLETED_DATA", "onParse: " + gEKYCInfo.toJson())

                    // Each listed status marks a fixed set of steps done, and the sets are not
                    // nested by number: 7 sets additionalInfoFlag but 8 does not. Any status not
                    // listed leaves every flag unchanged.
                    when (gEKYCInfo.trackingStatus) {
                        5 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                        }
                        6 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                            StepFlags.nidFlag = true
                        }
                        7 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                            StepFlags.nidFlag = true
                            StepFlags.photoFlag = true
                            StepFlags.additionalInfoFlag = true
                        }
                        8 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                            StepFlags.nidFlag = true
                            StepFlags.photoFlag = true
                        }
                        11 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                            StepFlags.nidFlag = true
                            StepFlags.photoFlag = true
                            StepFlags.additionalInfoFlag = true
                            StepFlags.nomineeFlag = true
                        }
                        15 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                            StepFlags.nidFlag = true
                            StepFlags.photoFlag = true
                            StepFlags.additionalInfoFlag = true
                            StepFlags.nomineeFlag = true
                            StepFlags.signatureFlag = true
                            StepFlags.emailFlag = true
                        }
                    }
                }



                // Runs whether or not the data matched, so this activity always closes once
                // completed steps have been returned.
                finish()
            }

            // A failed fetch also closes the screen. By this point mobile verification has already
            // been recorded in StepFlags and gEKYCInfo.
            override fun didError(message: String?) {
                progressBar.dismiss()
                finish()
            }
        }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Shows a non-cancelable alert with the error icon and popup background. Its single button
     * only closes the dialog, so the activity stays open.
     */
    fun showAlertDialog(
        context: Context,
        positiveButtonName: String,
        acTypeMsgTitle: String,
        acTypeMsg: String?
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(acTypeMsgTitle)
        builder.setMessage(acTypeMsg)
        builder.setIcon(R.drawable.error)
        builder.setPositiveButton(
            positiveButtonName
        ) { _, _ ->
        }
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.pop_up);
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Partner numbers for a new joint account, in the order they were added. They are sent as
     * partnerMobileNo and displayed by jointPartnersListAdapter.
     */
    val pNumbers: ArrayList<String> = ArrayList()
    /**
     * Refilled and sent with the current tracking number by each successful verify path.
     */
    var deviceInfoRequest: DeviceInfoRequest = DeviceInfoRequest()

    /**
     * position indexes pNumbers, the list the adapter displays. An index outside the list makes
     * removeAt throw, and the whole list is redrawn afterwards.
     */
    override fun onRemovedNumber(position: Int) {
        pNumbers.removeAt(position)
        jointPartnersListAdapter.notifyDataSetChanged()
    }

    /**
     * Set in onCreate, before the add-partner dialog or a removal can reach it.
     */
    private lateinit var jointPartnersListAdapter: JointPartnersRecyclerViewAdapter

}

/*
 * Collects a term and a principal amount for a time product, fetches the matching offers, and
 * saves the one the user confirms. `onCreate` first fetches product info, and `timeInfoListener`
 * stores it in `timeInfo`, prefills the inputs and applies the read-only flags. Submit checks the
 * inputs against the limits in `timeInfo`, then fetches offers; `timeDetailsListener` keeps the
 * customer record, fills `list` and swaps the input area for the list. Tapping a row fills
 * `saveRequest` and asks for confirmation, after which `sendSchemeDetails` saves it, updates
 * progress and closes the screen. Every request is preceded by `showProgressBar`, and each reply
 * or error dismisses the latest dialog.
 */
package bd.com.leads.verifid

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.adapters.TimeListAdapter
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.CustomerTimeAcMast
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.TimeAccDetails
import bd.com.leads.verifid.models.TimeInfo
import bd.com.leads.verifid.models.TimeSaveRequest
import bd.com.leads.verifid.models.TimeTypes
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage
import kotlinx.android.synthetic.main.activity_time_details.*
import java.util.ArrayList

class TimeDetailsActivity : AppCompatActivity() {
    /**
     * Last details reply; `customerTimeAcMast` and `saveRequest` are filled from it and from the
     * tapped row.
     */
    var timeAccDetails = TimeAccDetails()
    /**
     * Holds the limits `isValidateTimeInfo` checks, so the default instance's limits apply until
     * the info reply arrives.
     */
    var timeInfo = TimeInfo()
    var customerTimeAcMast = CustomerTimeAcMast()
    var saveRequest = TimeSaveRequest()
    /**
     * Rows are appended on each non-empty details reply and never removed in this class.
     */
    val list = ArrayList<TimeTypes>()
    /**
     * Reassigned by each `showProgressBar` call, so listeners always dismiss the most recent
     * dialog.
     */
    private lateinit var progressBar: ProgressDialog
    private val timeDetailsListener = object : OnFetchDataListener<TimeAccDetails> {
        override fun onFetchData(data: TimeAccDetails?, status: APIStatus?, message: String?) {
            progressBar.dismiss()
            // A null reply only closes the dialog; nothing else changes.
            if (data != null) {
                if (data.timeDetails.isNotEmpty()) {
                    timeAccDetails = data
                    // The reply must carry `customerTimeAcMastJson` whenever `timeDetails` is
                    // non-empty; `!!` throws otherwise.
                    customerTimeAcMast = data.customerTimeAcMastJson!!
                    list.addAll(data.timeDetails)
                    // The input area and Submit are hidden, so the user can no longer change term
                    // or amount on this screen once offers are shown.
                    timeInfoHolder.visibility = View.GONE
                    schemeSubmitBtnHolder.visibility = View.GONE
                    listTime.visibility = View.VISIBLE
                    // The adapter receives `serviceTypeID` as read from the launch extras in
                    // `onCreate`.
                    val adapter = TimeListAdapter(
                        this@TimeDetailsActivity,
                        list,
                        serviceTypeID
                    )
                    val listView: ListView? = findViewById(R.id.listTime)
                    listView?.adapter = adapter
                    textViewSchemeHelper.text = ""
                } else ToastMessage.show(
                    this@TimeDetailsActivity,
                    "No data found! Please try with another value.",
                    false
                )
            }
        }


        override fun didError(message: String?) {
            progressBar.dismiss()
            ToastMessage.show(
                this@TimeDetailsActivity,
                message,
                false
            )
        }
    }
    private val timeInfoListener = object : OnFetchDataListener<TimeInfo> {
        override fun onFetchData(data: TimeInfo?, status: APIStatus?, message: String?) {
            progressBar.dismiss()
            if (data != null) {
                timeInfo = data
                // The inputs are prefilled with the server's values before any read-only flag
                // disables them below.
                textTimeTerms.setText(data.terms)
                textTermPrincipalAmt.setText(data.principalAmount)
                textTermToolTip.text = "Enter term ${data.termToolTip}"
                textTermToolTip.isSelected = true
                textTermPrincipalTip.text = data.principalAmountToolTip
                textTermPrincipalTip.isSelected = true
                // A disabled field keeps the server value, which validation then checks like typed
                // input.
                if (data.termReadonly) textTimeTerms.isEnabled = false
                if (data.principalAmountReadonly) textTermPrincipalAmt.isEnabled = false
            }
        }

        override fun didError(message: String?) {
            progressBar.dismiss()
            ToastMessage.show(
                this@TimeDetailsActivity,
                message,
                false
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_details)
        try {
            val bundle = intent.extras
            // If the bundle is null, the exception is swallowed and `serviceTypeID` keeps its
            // earlier value; if only the key is missing, `toString()` on null stores the text
            // "null".
            serviceTypeID = bundle!!.getString("BANK_MODEL").toString()
        } catch (e: Exception) {
        }

        // Both fetches below reuse these same branch and product ids.
        val branchId = gEKYCInfo.branchId
        val productId: String = ProductObject.id.toString()
        // The dialog cannot be cancelled. Each reply or error dismisses it.
        showProgressBar(this, getString(R.string.please_wait))
        OptionListManager(this@TimeDetailsActivity).fetchTimeProductInfo(
            timeInfoListener,
            verifyMobileNoRequest.accessToken,
            productId, branchId
        )

        textTermPrincipalTip.isSelected = true
        textTermToolTip.isSelected = true

        buttonSchemeInfoSubmit.setOnClickListener {
            // An invalid input shows a toast and sends no request, so no progress dialog is
            // opened.
            if (isValidateTimeInfo()) {
                showProgressBar(this, "Fetching Time Products")
                OptionListManager(this@TimeDetailsActivity).fetchTimeDetails(
                    timeDetailsListener,
                    verifyMobileNoRequest.accessToken, productId, branchId,
                    textTimeTerms.text.toString(), textTermPrincipalAmt.text.toString()
                )
            }
        }

        listTime.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->

            val timeTypes = listTime.getItemAtPosition(position) as TimeTypes
            // `saveRequest` is filled now but is sent only if the user confirms.
            saveRequest.customerTimeAcMastJson = customerTimeAcMast
            saveRequest.timeDetails = timeTypes

            // For `productname` "X" and `terms` "12" the message reads "X, 12 " followed by the
            // `terms` string resource.
            showAlertDialog(
                this,
                getString(R.string.confirm_dialog),
                getString(R.string.confirm_selection),
                timeTypes.productname + ", " + timeTypes.terms + " " + getString(R.string.terms)
            )

        }
    }

    private fun sendSchemeDetails() {
        // The tracking status is set before the request, whatever the outcome.
        gEKYCInfo.trackingStatus = RequestType.SCHEME_TIME_PRODUCT_DETAILS.code
        val kycAccountManager = KycAccountManager(
            this@TimeDetailsActivity
        )
        kycAccountManager.saveTimeInfo(
            verifyMobileNoRequest.accessToken,
            saveRequest,
            object : OnFetchDataListener<TimeSaveRequest> {

                override fun onFetchData(
                    data: TimeSaveRequest?,
                    status: APIStatus?,
                    message: String?
                ) {
                    // Only `APIStatus.OK` counts as saved; any other status shows the server
                    // message and keeps the screen open.
                    if (status == APIStatus.OK) {
                        Toast.makeText(
                            applicationContext,
                            "Time info added.",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // `updateProgress` receives the flag's value from before this save, since
                        // it is set to true only on the next line.
                        UpdateProgressObject.updateProgress(
                            StepFlags.schemetimeinfoflag,
                            ProgressWeights.SAVE_SCHEME_INFO.weight
                        )
                        StepFlags.schemetimeinfoflag = true
                        this@TimeDetailsActivity.finish()
                    } else ToastMessage.show(
                        this@TimeDetailsActivity,
                        message,
                        false
                    )
                }

                // Errors are logged and shown, and the screen stays open.
                override fun didError(message: String?) {
                    // `Log.e` needs a non-null message, so a null one is only shown as a toast.
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(this@TimeDetailsActivity, message, false)
                }
            })
    }

    private fun isValidateTimeInfo(): Boolean {
        if (textTimeTerms.text.toString().isNotEmpty() && textTermPrincipalAmt.text.toString().isNotEmpty()) {
            // Both bounds are inclusive: with `termMinvalue` 3 and `termMaxValue` 12, "12" passes
            // and "13" shows the term toast.
            if (textTimeTerms.text.toString()
                    .toDouble() >= timeInfo.termMinvalue && textTimeTerms.text.toString()
                    .toDouble() <= timeInfo.termMaxValue
            ) {
                // The principal amount uses the same inclusive check against its own minimum and
                // maximum.
                if (textTermPrincipalAmt.text.toString()
                        .toDouble() >= timeInfo.principalAmountMinValue && textTermPrincipalAmt.text.toString()
                        .toDouble() <= timeInfo.principalAmountMaxValue
                )
                    return true
                else {
                    ToastMessage.show(
                        this@TimeDetailsActivity,
                        "Enter a proper Principal Amount!",
                        false
                    )
                    return false
                }
            } else {
                ToastMessage.show(this@TimeDetailsActivity, "Enter a proper term number!", false)
                return false
            }
        } else {
            ToastMessage.show(this@TimeDetailsActivity, "Enter Terms & Principal Amount!", false)
            return false
        }
    }

    private fun showProgressBar(context: Context, message: String) {
        // A new non-cancellable dialog replaces the reference each time, so the earlier one must
        // already be dismissed or it can no longer be reached.
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }

    private fun showAlertDialog(
        context: Context,
        positiveButtonName: String,
        acTypeMsgTitle: String,
        acTypeMsg: String
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(acTypeMsgTitle)
        builder.setMessage(acTypeMsg)
        builder.setIcon(R.drawable.check)
        // Only the positive button saves; Cancel just lets the dialog close.
        builder.setPositiveButton(positiveButtonName) { _, _ ->
            sendSchemeDetails()
        }
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ ->

        }

        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        alertDialog.show()
    }
}

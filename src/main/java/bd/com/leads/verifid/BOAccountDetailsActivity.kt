/*
 * Collects a customer's income and bank account details on one onboarding screen and saves them to
 * the server. The bank choices cascade: onCreate requests the bank list, choosing a bank requests
 * its branches, and choosing a branch requests a routing number shown in a text view. Each list
 * starts with a placeholder whose id "0" validation treats as no choice. The submit button copies
 * the inputs into saveRequest, validates it, and only then posts it. On OK the step's progress is
 * recorded and the screen closes.
 */
package bd.com.leads.verifid

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.BOSaveRequest
import bd.com.leads.verifid.models.BankBranch
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.TimeInfo
import bd.com.leads.verifid.models.TimeTypes
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.material.textfield.TextInputEditText

class BOAccountDetailsActivity : AppCompatActivity() {


    private lateinit var progressBar: ProgressDialog
    var timeInfo = TimeInfo()

    /**
     * One request object serves every submit. Each click overwrites every field the form controls
     * before validation, so values from a refused attempt do not linger.
     */
    var saveRequest = BOSaveRequest()
    val list = ArrayList<TimeTypes>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bo_account_details)

        // The result arrives in otherBankNameListener, which fills spinnerBankName. Until then the
        // spinner has no items.
        OptionListManager(this).fetchOtherBanks(otherBankNameListener)

        findViewById<Spinner>(R.id.spinnerBankName).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                try {
                    // Runs for every selection, the placeholder included, so id "0" is sent too.
                    // The branch list comes back through otherBankBranchListener. A failed cast or
                    // null id is only printed, and the branch spinner stays as it was.
                    OptionListManager(this@BOAccountDetailsActivity).fetchOtherBankBranch(
                        otherBankBranchListener,
                        (findViewById<Spinner>(R.id.spinnerBankName).selectedItem as BankBranch).id!!
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        findViewById<Spinner>(R.id.spinnerOtherBankBranch).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    try {
                        // Needs both the bank and the branch selection. routingNoListener writes
                        // the routing number to textViewRoutingNo.
                        OptionListManager(this@BOAccountDetailsActivity).fetchRoutingNo(
                            routingNoListener,
                            (findViewById<Spinner>(R.id.spinnerBankName).selectedItem as BankBranch).id!!,
                            (findViewById<Spinner>(R.id.spinnerOtherBankBranch).selectedItem as BankBranch).id!!
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        findViewById<ImageButton>(R.id.buttonSchemeInfoSubmit).setOnClickListener {

            // The tracking number comes from the shared gEKYCInfo object, not from this screen.
            saveRequest.trackingNo = gEKYCInfo.trackingNo

            saveRequest.sourceOfIncome = findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncomeBO).text.toString()
            // toIntOrNull() accepts only an optional sign and digits. Empty or other text gives
            // null, which isValidateBOAccInfo refuses.
            saveRequest.monthlyIncome = findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncomeBO).text.toString().toIntOrNull()
            saveRequest.initialDeposit = findViewById<TextInputEditText>(R.id.textInputEditTextInitialDeposit).text.toString().toIntOrNull()

            // These casts need both spinners to hold a BankBranch, which holds once their adapters
            // are set. The placeholder passes the `!!` checks because its id and name are filled.
            saveRequest.bankId = (findViewById<Spinner>(R.id.spinnerBankName).selectedItem as BankBranch).id!!
            saveRequest.bankName = (findViewById<Spinner>(R.id.spinnerBankName).selectedItem as BankBranch).name!!
            saveRequest.bankAccNo = findViewById<TextInputEditText>(R.id.textInputEditTextBankAccNo).text.toString()
            // udf_1 and udf_2 carry the chosen branch's id and name, and udf_3 carries the routing
            // number text.
            saveRequest.udf_1 = (findViewById<Spinner>(R.id.spinnerOtherBankBranch)
                .selectedItem as BankBranch).id!!
            saveRequest.udf_2 = (findViewById<Spinner>(R.id.spinnerOtherBankBranch)
                .selectedItem as BankBranch).name!!
            // Taken as displayed, so it is empty if no routing number has arrived.
            saveRequest.udf_3 = findViewById<TextView>(R.id.textViewRoutingNo).text.toString()

            // The request is sent only when every required field is present.
            if (isValidateBOAccInfo()) {

                sendBOAccDetails()


            }
        }

    }

    private val otherBankNameListener: OnFetchDataListener<List<BankBranch>> =
        object : OnFetchDataListener<List<BankBranch>> {
            override fun onFetchData(data: List<BankBranch>?, status: APIStatus?, message: String?) {
                // first entry is a placeholder prompt
                val placeholder = BankBranch()
                // isValidateBOAccInfo rejects the id "0", so leaving the prompt selected blocks
                // submission.
                placeholder.id = "0"
                placeholder.name = getString(R.string.select_here)
                val list = ArrayList<BankBranch>()
                list.add(placeholder)
                // A null data list throws NullPointerException here through `!!`.
                list.addAll(data!!)
                val adapter =
                    ArrayAdapter(
                        this@BOAccountDetailsActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                    )
                // Setting a new adapter replaces any earlier list in the spinner.
                findViewById<Spinner>(R.id.spinnerBankName).adapter = adapter
            }

        }

    /**
     * Built the same way as the bank list. Each bank choice replaces the branch adapter, so the
     * previous bank's branches are dropped.
     */
    private val otherBankBranchListener: OnFetchDataListener<List<BankBranch>> =
        object : OnFetchDataListener<List<BankBranch>> {
            override fun onFetchData(data: List<BankBranch>?, status: APIStatus?, message: String?) {
                val placeholder = BankBranch()
                placeholder.id = "0"
                placeholder.name = getString(R.string.select_here)
                val list = ArrayList<BankBranch>()
                list.add(placeholder)
                list.addAll(data!!)
                val adapter =
                    ArrayAdapter(
                        this@BOAccountDetailsActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                    )
                findViewById<Spinner>(R.id.spinnerOtherBankBranch).adapter = adapter
            }

        }

    private val routingNoListener: OnFetchDataListener<String> = object : OnFetchDataListener<String> {
        override fun onFetchData(data: String?, status: APIStatus?, message: String?) {
            // status and message are ignored, and whatever string arrives is shown.
            findViewById<TextView>(R.id.textViewRoutingNo).text = data
        }
    }

    private fun sendBOAccDetails() {

        // The shared tracking status is set before the call, so it changes even when saving fails.
        gEKYCInfo.trackingStatus = RequestType.SCHEME_TIME_PRODUCT_DETAILS.code

        // The access token comes from the shared verifyMobileNoRequest object.
        KycAccountManager(this).saveBOInfo(verifyMobileNoRequest.accessToken,saveRequest,object: OnFetchDataListener<RegularOnBoarding> {
            override fun onFetchData(data: RegularOnBoarding?, status: APIStatus?, message: String?) {
                if (status == APIStatus.OK) {
                    Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                    // The flag is read before the next statement sets it to true, so
                    // updateProgress receives its value from before this save.
                    UpdateProgressObject.updateProgress(
                        StepFlags.schemetimeinfoflag,
                        ProgressWeights.SAVE_SCHEME_INFO.weight
                    )
                    StepFlags.schemetimeinfoflag = true
                    // The screen closes only after a successful save.
                    finish()
                } else {
                    // A non-OK status keeps the screen open so the user can correct the input and
                    // resubmit.
                    ToastMessage.show(this@BOAccountDetailsActivity, message, false)
                }
            }

            // Errors are logged and shown. The screen stays open.
            override fun didError(message: String?) {
                message?.let { Log.e("ERROR", it) }
                ToastMessage.show(this@BOAccountDetailsActivity, message, false)
            }
        })
    }

    /**
     * Checks only saveRequest, so it must run after the click handler has filled it. It returns
     * true when every required field is set.
     */
    private fun isValidateBOAccInfo(): Boolean {
        // The routing number (udf_3) is not required here. The placeholder's id "0" counts as no
        // choice.
        if (saveRequest.bankAccNo.isNullOrEmpty() ||
            (saveRequest.sourceOfIncome.isNullOrEmpty()) ||
            saveRequest.monthlyIncome == null ||
            saveRequest.initialDeposit == null ||
            saveRequest.bankId.isNullOrEmpty() || saveRequest.bankId == "0" ||
            saveRequest.bankName.isNullOrEmpty() ||
            saveRequest.udf_1.isNullOrEmpty() || saveRequest.udf_1 == "0" ||
            saveRequest.udf_2.isNullOrEmpty()
        ) {
            // One generic message covers every missing field.
            ToastMessage.show(this, "Enter a all details!", false)
            return false
        } else {
            return true
        }
    }


    /**
     * progressBar is lateinit and holds a value only after this runs. The user cannot cancel the
     * dialog.
     */
    private fun showProgressBar(context: Context, title: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(title)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)//style like circle
        progressBar.show()

    }
}

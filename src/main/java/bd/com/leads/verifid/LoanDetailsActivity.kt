/*
 * Gathers a customer's income, requested loan and any loan already held at another bank, then
 * submits it with the tracking number of the current onboarding. A yes/no radio group shows or
 * hides the existing-loan section and sets the flag that decides whether that section is parsed
 * and checked. The bank spinner is filled from OptionListManager, and each bank choice fetches
 * that bank's branches into the second spinner. On submit the fields are parsed into one shared
 * LoanSaveRequest, then validated partly on that object and partly on the raw text, and only then
 * sent through KycAccountManager. A successful save updates onboarding progress and closes the
 * screen.
 */
package bd.com.leads.verifid

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.BankBranch
import bd.com.leads.verifid.models.LoanSaveRequest
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.TimeTypes
import bd.com.leads.verifid.utilities.SetSelectedSpinner
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage
import com.google.android.material.textfield.TextInputEditText

class LoanDetailsActivity : AppCompatActivity() {
    //progress bar
    private lateinit var progressBar: ProgressDialog
    /**
     * One request object is reused for every submit, so fields written by one attempt stay on it
     * for the next.
     */
    var loanInfo: LoanSaveRequest = LoanSaveRequest()
    val list: ArrayList<TimeTypes> = arrayListOf()
    /**
     * Holds the tenure unit picked in the tenure-type spinner: position 1 gives "M", 2 gives "Q"
     * and 3 gives "Y".
     */
    var tenure: String = ""
    /**
     * Boolean copy of loanInfo.existingLoanFlag; it gates both the second parsing block on submit
     * and the existing-loan checks in isValidateLoanInfo.
     */
    var existingLoanFlag = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_details)

        //populate loan tenure type
        val stringList = resources.getStringArray(R.array.tenure_type)
        // The adapter is attached only if the layout holds this spinner.
        if (findViewById<Spinner>(R.id.spinnerLoanTenure) != null) {
            val adapter = ArrayAdapter<Any>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                stringList
            )
            findViewById<Spinner>(R.id.spinnerLoanTenure).adapter = adapter
            SetSelectedSpinner.selectValue(findViewById(R.id.spinnerLoanTenure), gEKYCInfo.ekycFlag)
        }

        //populate banks
        OptionListManager(this).fetchOtherBanks(otherBankNameListener)

        findViewById<RadioGroup>(R.id.loan_radio_group)
            .setOnCheckedChangeListener { radioGroup, checkedId ->
                val radio: RadioButton = findViewById(checkedId)
                // The choice is matched by the button's visible text against the yes and no
                // strings; a button with any other text changes neither the section nor the flags.
                if (radio.text.toString() == getString(R.string.yes)) {
                    findViewById<LinearLayout>(R.id.layout_loan_info_container).visibility =
                        View.VISIBLE
                    loanInfo.existingLoanFlag = 1
                    existingLoanFlag = true
                } else if (radio.text.toString() == getString(R.string.no)) {
                    findViewById<LinearLayout>(R.id.layout_loan_info_container).visibility =
                        View.GONE
                    loanInfo.existingLoanFlag = 0
                    existingLoanFlag = false
                }
            }

        findViewById<ImageButton>(R.id.buttonSchemeInfoSubmit).setOnClickListener {
            // An empty or non-numeric field throws at toInt. The submit stops there with a toast.
            try {
                loanInfo.trackingNo = gEKYCInfo.trackingNo
                // Free text is copied as typed; emptiness is checked later in isValidateLoanInfo.
                loanInfo.sourceOfIncome =
                    findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncomeLoan).text.toString()
                loanInfo.monthlyIncome =
                    findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncomeLoan).text.toString()
                        .toInt()
                loanInfo.loanAmountRequested =
                    findViewById<TextInputEditText>(R.id.textInputEditTextRequestedAmt).text.toString()
                        .toInt()
                // Tenure is stored as text here; its numeric range is enforced only in
                // isValidateLoanInfo.
                loanInfo.loanTenure =
                    findViewById<EditText>(R.id.editTextLoanTenure).text.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastMessage.show(this, "Enter all details!", false)
                return@setOnClickListener
            }

            // When "No" was chosen, the bank and amount fields are skipped, and values from an
            // earlier "Yes" submit remain on loanInfo.
            if (existingLoanFlag) {
                try {
                    // Before the lists load, selectedItem is null and the cast throws; the catch
                    // stops the submit, as an amount that does not parse does.
                    loanInfo.bankId =
                        (findViewById<Spinner>(R.id.spinnerBankName).selectedItem as BankBranch).id!!
                    loanInfo.bankName =
                        (findViewById<Spinner>(R.id.spinnerBankName).selectedItem as BankBranch).name!!
                    loanInfo.branchId =
                        (findViewById<Spinner>(R.id.spinnerOtherBankBranch).selectedItem as BankBranch).id!!
                    loanInfo.branchName =
                        (findViewById<Spinner>(R.id.spinnerOtherBankBranch).selectedItem as BankBranch).name!!
                    loanInfo.loanAmountRequested =
                        findViewById<TextInputEditText>(
                            R.id.textInputEditTextRequestedAmt
                        ).text.toString().toInt()
                    loanInfo.loanType =
                        findViewById<TextInputEditText>(R.id.textInputEditTextExistingLoanType).text.toString()
                    // These three amounts are parsed as Long, unlike the Int fields above, so
                    // values above 2,147,483,647 still parse.
                    loanInfo.loanAmountOtherBank =
                        findViewById<TextInputEditText>(R.id.textInputEditTextExistingLoanAmt).text.toString()
                            .toLong()
                    loanInfo.currentOutstandingAmount =
                        findViewById<TextInputEditText>(R.id.textInputEditTextCurrentOutstanding).text.toString()
                            .toLong()
                    loanInfo.monthlyInstallment =
                        findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyInstallmentAmt).text.toString()
                            .toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastMessage.show(this, "Enter all details for existing loan.", false)
                    return@setOnClickListener
                }
            }

            // Validation runs only after every parse succeeded, so the checks on loanInfo see this
            // submit's values.
            if (isValidateLoanInfo()) {
                sendLoanDetails()
            }
        }

        findViewById<Spinner>(R.id.spinnerLoanTenure).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 is the spinner's first entry and leaves tenure unchanged, as does
                    // any position above 3.
                    when (position) {
                        0 -> {
                        }
                        1 -> {
                            tenure = "M"
                        }
                        2 -> {
                            tenure = "Q"
                        }
                        3 -> {
                            tenure = "Y"
                        }
                        else -> {
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        findViewById<Spinner>(R.id.spinnerBankName).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // Every bank selection starts a new branch fetch for that bank's id, including
                    // the placeholder's id "0". The catch covers an item that is not a BankBranch
                    // or has no id.
                    try {
                        OptionListManager(this@LoanDetailsActivity).fetchOtherBankBranch(
                            otherBankBranchListener, (findViewById<Spinner>(
                                R.id.spinnerBankName
                            ).selectedItem as BankBranch).id!!
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun sendLoanDetails() {
        // The tracking status is set before the request is sent, whatever the result.
        gEKYCInfo.trackingStatus = RequestType.SCHEME_TIME_PRODUCT_DETAILS.code
        KycAccountManager(this).saveLoanInfo(
            verifyMobileNoRequest.accessToken,
            loanInfo,
            object : OnFetchDataListener<RegularOnBoarding> {
                override fun onFetchData(
                    data: RegularOnBoarding?,
                    status: APIStatus?,
                    message: String?
                ) {
                    if (status == APIStatus.OK) {
                        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                        // updateProgress receives the flag's value from before this save, since
                        // the flag is set to true only on the next line; swapping the two lines
                        // changes what it is given.
                        UpdateProgressObject.updateProgress(
                            StepFlags.schemetimeinfoflag,
                            ProgressWeights.SAVE_SCHEME_INFO.weight
                        )
                        StepFlags.schemetimeinfoflag = true
                        // The screen closes only on OK; any other status shows the server message
                        // and keeps the form open.
                        finish()
                    } else {
                        ToastMessage.show(this@LoanDetailsActivity, message, false)
                    }
                }

                override fun didError(message: String?) {
                    // Only a non-null message is logged, but the toast is shown in both cases.
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                }
            }
        )

    }

    //on fetch other bank
    private val otherBankNameListener = object : OnFetchDataListener<List<BankBranch>> {
        // A placeholder with id "0" is put first, so the spinner opens on a non-choice that
        // validation rejects. A null data list throws at data!!.
        override fun onFetchData(data: List<BankBranch>?, status: APIStatus?, message: String?) {
            val default = BankBranch()
            default.id = "0"
            default.name = getString(R.string.select_here)
            //bank list
            val bankList = arrayListOf<BankBranch>()
            bankList.add(default)
            bankList.addAll(data!!)
            //bank list adapter
            val bankListAdapter =
                ArrayAdapter(
                    this@LoanDetailsActivity,
                    android.R.layout.simple_spinner_dropdown_item,
                    bankList
                )
            findViewById<Spinner>(R.id.spinnerBankName).adapter = bankListAdapter
        }
    }

    //on fetch other bank branch
    private val otherBankBranchListener = object : OnFetchDataListener<List<BankBranch>> {
        // Each branch fetch replaces the whole branch adapter, so branches from the previous bank
        // are dropped, and the list again starts with the id "0" placeholder.
        override fun onFetchData(data: List<BankBranch>?, status: APIStatus?, message: String?) {
            val default = BankBranch()
            default.id = "0"
            default.name = getString(R.string.select_here)
            //branch list
            val bankBranchList = arrayListOf<BankBranch>()
            bankBranchList.add(default)
            bankBranchList.addAll(data!!)
            //branch list adapter
            val branchListAdapter =
                ArrayAdapter(
                    this@LoanDetailsActivity,
                    android.R.layout.simple_spinner_dropdown_item,
                    bankBranchList
                )
            findViewById<Spinner>(R.id.spinnerOtherBankBranch).adapter = branchListAdapter
        }
    }

    private fun isValidateLoanInfo(): Boolean {
        // The three base fields are tested only for being non-empty; their numeric parsing already
        // happened on submit.
        if (findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncomeLoan).text.toString() != "" &&
            findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncomeLoan).text.toString() != "" &&
            findViewById<TextInputEditText>(
                R.id.textInputEditTextRequestedAmt
            ).text.toString() != ""
        ) {
            // Text that does not parse counts as 0. The tenure passes when it is above 0 and below
            // 300: "12" passes, while "0", "300" and "abc" fail.
            if ((findViewById<EditText>(R.id.editTextLoanTenure).text.toString()
                    .toIntOrNull() ?: 0) > 0 && (findViewById<EditText>(
                    R.id.editTextLoanTenure
                ).text.toString().toIntOrNull() ?: 0) < 300
            ) {

            } else {
                //show error
                ToastMessage.show(
                    this,
                    "Enter tenure between 1 to 300 Months",
                    false
                )
                return false
            }
            if (existingLoanFlag) {
                // Bank, branch and loan type are checked on loanInfo, while the amounts are
                // checked as raw text. The placeholder's id "0" counts as no choice.
                if (
                    !loanInfo.bankId.isNullOrEmpty() && loanInfo.bankId != "0" &&
                    !loanInfo.branchId.isNullOrEmpty() && loanInfo.branchId != "0" &&
                    !loanInfo.loanType.isNullOrEmpty() &&
                    findViewById<TextInputEditText>(
                        R.id.textInputEditTextExistingLoanAmt
                    ).text.toString() != "" &&
                    findViewById<TextInputEditText>(
                        R.id.textInputEditTextCurrentOutstanding
                    ).text.toString() != "" &&
                    findViewById<TextInputEditText>(
                        R.id.textInputEditTextMonthlyInstallmentAmt
                    ).text.toString() != ""
                ) {

                    // The outstanding amount may equal the other bank's loan but not exceed it.
                    // For example, 60000 outstanding on a 50000 loan is rejected.
                    if (loanInfo.currentOutstandingAmount > loanInfo.loanAmountOtherBank) {
                        ToastMessage.show(
                            this,
                            "Outstanding amount can't be larger than total loan amount.",
                            false
                        )
                        return false
                    }
                    return true
                } else {
                    //show error
                    ToastMessage.show(
                        this,
                        "Enter all details for existing loan.",
                        false
                    )
                    return false
                }
            }
            // Reached only when no existing loan is declared, so the base checks and the tenure
            // range are enough.
            return true
        } else {
            //show error
            ToastMessage.show(
                this,
                "Enter all details!",
                false
            )
            return false
        }

    }

    /**
     * Show progress bar
     */
    private fun showProgressBar(context: Context, message: String) {
        // Each call builds a new dialog and overwrites the field; it cannot be cancelled by the
        // user, so it stays until code dismisses it.
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }
}

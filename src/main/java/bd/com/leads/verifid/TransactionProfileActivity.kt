/*
 * Collects the transaction profile for this step: the bank branch, the eKYC type and, for regular
 * accounts, the expected monthly deposit and withdrawal. On create it loads divisions and,
 * depending on the verifid_bank_name string, branches. Picking a division loads districts, and
 * picking a district loads branches, each arriving through an OnFetchDataListener that fills the
 * next spinner behind a placeholder entry. Choices are written straight into gEKYCInfo and
 * bankBranch, and the eKYC type listeners also preset the monthly amounts. Saving runs a
 * bank-specific check, calls UpdateProgressObject with the risk grading weight, sets
 * StepFlags.transactionProfileFlag and finishes.
 */
package bd.com.leads.verifid

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.BankBranch
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.utilities.BankTypeFlags
import bd.com.leads.verifid.utilities.SetSelectedSpinner
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.ArrayList

class TransactionProfileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting FLAG_SECURE before the content view keeps the window out of screenshots and off
        // non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_transaction_profile)

        // TextView marquee
        val textViewBranchName : TextView = findViewById(R.id.branch_holder_textView)
        // A TextView with marquee ellipsizing scrolls only while it is selected, so this is what
        // starts the branch name scrolling.
        textViewBranchName.isSelected = true

        // fetch all divisions
        OptionListManager(this).fetchDivisions(bankDivisionListener)

        // NBP loads every branch and BDFIN loads branches for serviceTypeID, both into
        // bankBranchListener. Other banks fill the branch spinner only through district selection
        // or the Islamic fetch below.
        if (this.getString(R.string.verifid_bank_name).equals("NBP")) {
            // fetch all branches
            OptionListManager(this).fetchBankBranch(bankBranchListener)
        } else if (this.getString(R.string.verifid_bank_name).equals("BDFIN")) {
            // Fetch branch by service type
            OptionListManager(this).fetchBranchByServiceTypeID(serviceTypeID, bankBranchListener)
        }

        // DBL gets its own submit and back buttons and its own check,
        // isValidateTransactionProfileDBL. The general close and save buttons below are wired for
        // every bank, DBL included.
        if (this.getString(R.string.verifid_bank_name).equals("DBL")){
            findViewById<LinearLayout>(R.id.buttonSubmitTransactionDbl).setOnClickListener {
                try {
                    // Both values come from the same selected item. If the spinner has no adapter
                    // yet, selectedItem is null and the cast throws; the catch then leaves
                    // gEKYCInfo as it was. The placeholder item has id "", so choosing it makes
                    // branchId empty and the check rejects it.
                    gEKYCInfo.branchId = "${(findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).id}"
                    bankBranch = "${(findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).name}"

                    // toInt throws on blank or non-numeric text, and the catch keeps the earlier
                    // amount. The branch lines above have already run, so their values stay. For
                    // example, MDA "5000" with MWA blank stores deposit 5000 and leaves withdraw
                    // at its old value.
                    gEKYCInfo.depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                    gEKYCInfo.withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                }catch (e: Exception){
                    e.printStackTrace()
                }
                if (isValidateTransactionProfileDBL()) {
                    // The flag is passed with its value from before this save and is set to true
                    // only afterwards, so these two steps must stay in this order.
                    UpdateProgressObject.updateProgress(
                        StepFlags.transactionProfileFlag,
                        ProgressWeights.RISK_GRADING.weight
                    )
                    StepFlags.transactionProfileFlag = true
                    this.finish()
                }
            }
            findViewById<LinearLayout>(R.id.buttonBackTransactionDbl).setOnClickListener {
                this.finish()
            }
        }

        // handle close button
        findViewById<ImageButton>(R.id.buttonBackTP)
            .setOnClickListener {
                this.finish()
            }

        // handle save button
        findViewById<ImageButton>(R.id.buttonTransactionProfileSubmit)
            .setOnClickListener {
                // BDFIN forces both amounts to 0 and checks only the branch and the eKYC type,
                // skipping isValidateTransactionProfile and its amount and product checks.
                if (this.getString(R.string.verifid_bank_name).equals("BDFIN")){
                    try {
                        gEKYCInfo.branchId = "${(findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).id}"
                        bankBranch = "${(findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).name}"
                        gEKYCInfo.depositPerMonth = 0
                        gEKYCInfo.withdrawPerMonth = 0
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    // This runs after the catch, so if the try threw, the check sees whatever
                    // branchId held before.
                    if (gEKYCInfo.branchId.isEmpty()) {
                        ToastMessage.show(
                            this,
                            this.getString(R.string.bank_branch_is_required),
                            isError = false
                        )
                    }
                    else if (findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem == this.getString(R.string.select_here)) {
                        ToastMessage.show(
                            this,
                            this.getString(R.string.ekyc_type_selection_required),
                            isError = false
                        )
                    }
                    else {
                        UpdateProgressObject.updateProgress(
                            StepFlags.transactionProfileFlag,
                            ProgressWeights.RISK_GRADING.weight
                        )
                        StepFlags.transactionProfileFlag = true
                        this.finish()
                    }
                }else{
                    // Every bank except BDFIN takes this path through the general save button, DBL
                    // included.
                    try {
                        gEKYCInfo.branchId = "${(findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).id}"
                        bankBranch = "${(findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).name}"

                        gEKYCInfo.depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        gEKYCInfo.withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    // This check also requires productId. This activity never writes productId, so
                    // it has to be set before this screen is opened.
                    if (isValidateTransactionProfile()) {
                        UpdateProgressObject.updateProgress(
                            StepFlags.transactionProfileFlag,
                            ProgressWeights.RISK_GRADING.weight
                        )
                        StepFlags.transactionProfileFlag = true
                        this.finish()
                    }
                }
            }

        val ekycType = resources.getStringArray(R.array.ekyc_type)
        // Setup the customer EKYC spinner
        if (findViewById<Spinner>(R.id.spinnerEKYCType) != null) {
            val ekycSpinnerAdapter =
                ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, ekycType)

            findViewById<Spinner>(R.id.spinnerEKYCType).adapter = ekycSpinnerAdapter

            // This runs after the adapter is attached, because a spinner can only select among its
            // adapter's items.
            SetSelectedSpinner.selectValue(
                findViewById(R.id.spinnerEKYCType),
                gEKYCInfo.ekycFlag
            )
        }

        // Attaching an adapter makes a spinner report its first item. So this can fire for the
        // placeholder, and fetchDistricts is then called with its id 0. The catch covers a null
        // selectedItem or a missing id.
        findViewById<Spinner>(R.id.spinnerBankDivision)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                try {
                    OptionListManager(this@TransactionProfileActivity).fetchDistricts(
                        (findViewById<Spinner>(R.id.spinnerBankDivision).selectedItem as Division).id!!,
                        bankDistrictListener
                    )
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // A district choice replaces the branch spinner's contents with branches for serviceTypeID
        // and that district, delivered to bankBrancListener.
        findViewById<Spinner>(R.id.spinnerBankDistrict)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                OptionListManager(this@TransactionProfileActivity).fetchBranchbyDistrictIdandServiceType(
                    bankBrancListener,
                    serviceTypeID,
                    (findViewById<Spinner>(R.id.spinnerBankDistrict).selectedItem as District).id!!
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Islamic banks load branches for service type "I". onResume hides the division and
        // district containers for them. The catch covers only exceptions thrown by the call
        // itself; results come back through the listener.
        if(BankTypeFlags.isIslamic()){
            try {
                OptionListManager(this).fetchBranchByServiceTypeID(
                    "I",
                    bankBrancListener
                )
            }catch (e: Exception){
                Toast.makeText(this, "No branch found!", Toast.LENGTH_LONG).show()
            }
        }

        // Non-DBL banks pick the eKYC type from the spinner, and DBL picks it from the radio
        // group. Both paths set ekycFlag and the amounts the same way.
        if (!this.getString(R.string.verifid_bank_name).equals("DBL")) {
            // show or hide the monthly transaction fields by the selected eKYC type
            (findViewById<Spinner>(R.id.spinnerEKYCType))
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {

                    // Unless the selected_item string reads "Regular" or "Simplified", the
                    // position decides: 2 means Regular and 1 means Simplified. Position 0, the
                    // placeholder, matches neither branch and leaves gEKYCInfo unchanged.
                    if (this@TransactionProfileActivity.getString(R.string.selected_item) == "Regular" || position == 2) {

                        // BDFIN keeps the amount fields hidden, since its save sets both amounts
                        // to 0.
                        if (!this@TransactionProfileActivity.getString(R.string.verifid_bank_name).equals("BDFIN")) {
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility =
                                View.VISIBLE
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility =
                                View.VISIBLE
                        }

                        // Regular sets both amounts to 0 so the user must type them. With ekycFlag
                        // 2, the checks then require each amount to be above 100000.
                        gEKYCInfo.ekycFlag = 2
                        gEKYCInfo.depositPerMonth = 0
                        gEKYCInfo.withdrawPerMonth = 0
                        showAlertDialog(
                            this@TransactionProfileActivity,
                            "Ok",
                            "Regular Account",
                            this@TransactionProfileActivity.resources.getString(R.string.rekyc_msg)
                        )

                    } else if (this@TransactionProfileActivity.getString(R.string.selected_item) == "Simplified" || position == 1) {
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility =
                            View.GONE
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility =
                            View.GONE
                        gEKYCInfo.ekycFlag = 1
                        // Simplified presets both amounts and hides the fields. The non-DBL save
                        // path still reads the hidden fields. If they are blank, toInt throws and
                        // these presets survive. If they still hold earlier typed numbers, those
                        // numbers overwrite the presets.
                        gEKYCInfo.depositPerMonth = 100000
                        gEKYCInfo.withdrawPerMonth = 100000
                        showAlertDialog(
                            this@TransactionProfileActivity,
                            "Ok",
                            "Simplified Account",
                            this@TransactionProfileActivity.resources.getString(R.string.sekyc_msg)
                        )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        } else {
            findViewById<RadioGroup>(R.id.ekyc_radio_group).setOnCheckedChangeListener { group,
                                                                                         id ->
                val radioButton = findViewById<RadioButton>(id)
                // The choice is matched by the radio button's label text, in either of the two
                // listed languages. A label outside the four listed changes nothing.
                when(radioButton.text.toString()) {
                    "Up to 1 Lac (Simplified eKYC)", "১ লাখ টাকা পর্যন্ত (Simplified eKYC)" -> {
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility =
                            View.GONE
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility =
                            View.GONE
                        gEKYCInfo.ekycFlag = 1
                        gEKYCInfo.depositPerMonth = 100000
                        gEKYCInfo.withdrawPerMonth = 100000
                        showAlertDialog(
                            this@TransactionProfileActivity,
                            "Ok",
                            "Simplified Account",
                            this@TransactionProfileActivity.resources.getString(R.string.sekyc_msg)
                        )
                    }
                    "Above 1 Lac (Regular eKYC)", "১ লাখ টাকার বেশী (Regular eKYC)" -> {
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility =
                            View.VISIBLE
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility =
                            View.VISIBLE

                        gEKYCInfo.ekycFlag = 2
                        gEKYCInfo.depositPerMonth = 0
                        gEKYCInfo.withdrawPerMonth = 0
                        showAlertDialog(
                            this@TransactionProfileActivity,
                            "Ok",
                            "Regular Account",
                            this@TransactionProfileActivity.resources.getString(R.string.rekyc_msg)
                        )
                    }
                }
            }
        }
    }

    /**
     * Fills the division spinner with the fetched bank divisions
     */
    private val bankDivisionListener = object : OnFetchDataListener<List<Division>> {
        // Errors are ignored here, so the division spinner keeps whatever adapter it had.
        override fun didError(message: String?) {
        }

        override fun onFetchData(
            data: List<Division>?,
            status: APIStatus?,
            message: String?
        ) {
            // Null data leaves the spinner untouched. Otherwise a placeholder with id 0 goes
            // first, so position 0 is never a real division. For example, 8 fetched divisions give
            // 9 entries, and 9 is what gets logged.
            data?.let {
                val item = Division()
                item.id = 0
                item.name = getString(R.string.select_here)
                var list = ArrayList<Division>()
                list.add(item)
                list.addAll(data!!)
                Log.d("BANK_DIVISION", "onFetchData: ${list.size}")
                val adapter = ArrayAdapter(
                    this@TransactionProfileActivity,
                    android.R.layout.simple_spinner_dropdown_item, list
                )
                findViewById<Spinner>(R.id.spinnerBankDivision)
                    .adapter = adapter
            }
        }


    }

    /**
     * This follows the same placeholder pattern with id 0 for districts. After filling the
     * district spinner, it also passes the branch spinner and gEKYCInfo.branchId to
     * SetSelectedSpinner.selectValueStringBankBranch.
     */
    private val bankDistrictListener = object : OnFetchDataListener<List<District>>{
        override fun didError(message: String?) {
        }

        override fun onFetchData(
            data: List<District>?,
            status: APIStatus?,
            message: String?
        ) {
            data?.let {
                val item = District()
                item.id = 0
                item.name = getString(R.string.select_here)
                var list = ArrayList<District>()
                list.add(item)
                list.addAll(data!!)
                val adapter = ArrayAdapter(
                    this@TransactionProfileActivity,
                    android.R.layout.simple_spinner_dropdown_item, list
                )
                findViewById<Spinner>(R.id.spinnerBankDistrict).adapter = adapter
                val spinner: Spinner = findViewById(R.id.spinnerBankBranch)
                SetSelectedSpinner.selectValueStringBankBranch(spinner, gEKYCInfo.branchId)
            }
        }


    }

    /**
     * This serves the NBP and BDFIN branch fetches from onCreate. The placeholder id "" means an
     * unchosen branch leaves branchId empty, which both save paths reject.
     */
    private val bankBranchListener: OnFetchDataListener<List<BankBranch>> =
        object : OnFetchDataListener<List<BankBranch>> {
            override fun onFetchData(
                data: List<BankBranch>?,
                status: APIStatus?,
                message: String?
            ) {
                data?.let {
                    val item = BankBranch()
                    item.id = ""
                    item.name = getString(R.string.select_here)
                    val list = ArrayList<BankBranch>()
                    list.add(item)
                    list.addAll(data!!)

                    val adapter = ArrayAdapter(
                        this@TransactionProfileActivity,
                        android.R.layout.simple_spinner_dropdown_item, list
                    )

                    findViewById<Spinner>(R.id.spinnerBankBranch).adapter = adapter
                    val spinner: Spinner = findViewById(R.id.spinnerBankBranch)
                    // This runs after every refill, so gEKYCInfo.branchId is reapplied to the new
                    // list rather than the replaced one.
                    SetSelectedSpinner.selectValueStringBankBranch(spinner, gEKYCInfo.branchId)
                }
            }

            override fun didError(message: String?) {
            }
        }


    /**
     * bankBrancListener has the same body as bankBranchListener. It serves the district-based and
     * Islamic fetches, so any change to how the list is built must be made in both.
     */
    private val bankBrancListener: OnFetchDataListener<List<BankBranch>> =
        object : OnFetchDataListener<List<BankBranch>> {
            override fun onFetchData(
                data: List<BankBranch>?,
                status: APIStatus?,
                message: String?
            ) {
                data?.let {
                    val item = BankBranch()
                    item.id = ""
                    item.name = getString(R.string.select_here)
                    val list = ArrayList<BankBranch>()
                    list.add(item)
                    list.addAll(data!!)

                    val adapter = ArrayAdapter(
                        this@TransactionProfileActivity,
                        android.R.layout.simple_spinner_dropdown_item, list
                    )

                    findViewById<Spinner>(R.id.spinnerBankBranch).adapter = adapter
                    val spinner: Spinner = findViewById(R.id.spinnerBankBranch)
                    SetSelectedSpinner.selectValueStringBankBranch(spinner, gEKYCInfo.branchId)

                }
            }

            override fun didError(message: String?) {
            }
        }

    // validate the required field
    private fun isValidateTransactionProfile(): Boolean {
        // selectedItem is one of the ekyc_type strings, so toString gives the text shown in the
        // spinner.
        val spinnerKycType: String = findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString()
        // The first failing check shows its toast and returns false, so only one message appears
        // per tap. For example, Regular with deposit 50000 stops at the minimum deposit check, and
        // the withdrawal is never checked.
        if (spinnerKycType == this.getString(R.string.select_here)) {
            ToastMessage.show(
                this,
                this.getString(R.string.ekyc_type_selection_required), isError = false
            )
            return false
        }
        if (spinnerKycType == this.getString(R.string.select_here) && gEKYCInfo.depositPerMonth == 0) {
            ToastMessage.show(
                this,
                this.getString(R.string.deposit_per_month_is_required), isError = false
            )
            return false
        }
        // The minimum applies only when ekycFlag is 2: 100000 fails and 100001 passes. The
        // Simplified preset of 100000 has ekycFlag 1, so it is not tested here.
        if (gEKYCInfo.depositPerMonth < 100001
            && gEKYCInfo.ekycFlag == 2
        ) {
            ToastMessage.show(
                this,
                this.getString(R.string.minimum_deposit_per_month),
                isError = false
            )
            return false
        }
        if (spinnerKycType == this.getString(R.string.select_here) && gEKYCInfo.withdrawPerMonth == 0) {
            ToastMessage.show(
                this,
                this.getString(R.string.withdraw_per_month_is_required), isError = false
            )
            return false
        }
        if (gEKYCInfo.withdrawPerMonth < 100001
            && gEKYCInfo.ekycFlag == 2
        ) {
            ToastMessage.show(
                this,
                this.getString(R.string.minimum_withdraw_per_month),
                isError = false
            )
            return false
        }
        // Both null and empty productId are rejected.
        if (gEKYCInfo.productId.isNullOrEmpty()) {
            ToastMessage.show(
                this,
                this.getString(R.string.please_select_product), isError = false
            )
            return false
        }
        // The branch placeholder has id "", which lands here.
        if (gEKYCInfo.branchId.isEmpty()) {
            ToastMessage.show(
                this,
                this.getString(R.string.bank_branch_is_required), isError = false
            )
            return false
        }

        return true

    }

    /**
     * This DBL check has no eKYC type check. A zero deposit or withdrawal is rejected first, so
     * Regular, which resets both to 0, needs typed amounts. The Simplified presets of 100000 pass
     * every check here.
     */
    private fun isValidateTransactionProfileDBL(): Boolean {

        if (gEKYCInfo.depositPerMonth == 0) {
            ToastMessage.show(
                this,
                this.getString(R.string.deposit_per_month_is_required), isError = false
            )
            return false
        }
        if (gEKYCInfo.depositPerMonth < 100001
            && gEKYCInfo.ekycFlag == 2
        ) {
            ToastMessage.show(
                this,
                this.getString(R.string.minimum_deposit_per_month),
                isError = false
            )
            return false
        }

        if (gEKYCInfo.withdrawPerMonth == 0) {
            ToastMessage.show(
                this,
                this.getString(R.string.withdraw_per_month_is_required), isError = false
            )
            return false
        }
        if (gEKYCInfo.withdrawPerMonth < 100001
            && gEKYCInfo.ekycFlag == 2
        ) {
            ToastMessage.show(
                this,
                this.getString(R.string.minimum_withdraw_per_month),
                isError = false
            )
            return false
        }

        if (gEKYCInfo.productId.isNullOrEmpty()) {
            ToastMessage.show(
                this,
                this.getString(R.string.please_select_product), isError = false
            )
            return false
        }
        if (gEKYCInfo.branchId.isEmpty()) {
            ToastMessage.show(
                this,
                this.getString(R.string.bank_branch_is_required), isError = false
            )
            return false
        }

        return true
    }

    /**
     * onResume runs after onCreate and again on every return to the screen. For Islamic banks it
     * hides the division and district pickers, leaving the branch list from the "I" fetch.
     */
    override fun onResume() {
        super.onResume()
        if (BankTypeFlags.isIslamic()) {
            findViewById<LinearLayout>(R.id.linearlayout_district_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearlayout_division_container).visibility = View.GONE
        }
    }

    private fun showAlertDialog(
        context: Context,
        positiveButtonName: String,
        acTypeMsgTitle: String,
        acTypeMsg: String
    ) {
        // The positive button has an empty handler, because AlertDialog dismisses itself when one
        // of its buttons is pressed.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(acTypeMsgTitle)
        builder.setMessage(acTypeMsg)
        builder.setIcon(R.drawable.check)
        builder.setPositiveButton(
            positiveButtonName
        )
        { dialog, id ->

        }

        val alertDialog = builder.create();
        // The window background is set after create and before show, since the window is available
        // only once the dialog exists.
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.pop_up);

        // Because the dialog is non-cancelable, back presses and outside taps do not dismiss it;
        // only the button does.
        alertDialog.setCancelable(false)

        alertDialog.show()
    }
}

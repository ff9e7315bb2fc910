/*
 * Collects a customer's answer to a monthly savings scheme offer, along with a tenor and a monthly
 * installment, and sends it as additional info on the other bank request. On creation it hides the
 * submit controls and asks OptionListManager for the tenor and installment lists; two listeners
 * fill the spinners, each list headed by a blank-id placeholder. The terms checkbox and the Yes/No
 * radio group show or hide the submit controls, and No marks the step done and closes without any
 * request. Submit rebuilds three shared detail entries in gParamListOtherBanks, checks that real
 * options were picked, then posts through KycAccountManager and, on OK, marks the step and
 * finishes.
 */
package bd.com.leads.verifid

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnErrorListener
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.MonthlyInstallment
import bd.com.leads.verifid.models.ParamListOtherBanks
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.Tenor
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

class MonthlySavingSchemeActivity : AppCompatActivity(), OnErrorListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monthly_saving_scheme)

        // Submit controls stay hidden until the terms are accepted
        findViewById<ImageButton>(R.id.buttonAdditionalInfoExtSubmit).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.textViewAdditionalInfoExtSubmit).visibility = View.INVISIBLE
        // The two fetches are independent, and their callbacks may arrive in either order.
        // tenorListener and monthlyInstallmentListener are already set here because property
        // initializers run when the activity is constructed, before onCreate.
        OptionListManager(this).fetchTenors(tenorListener)
        OptionListManager(this).fetchMonthlyInstallments(monthlyInstallmentListener)

        val textViewFeatures = findViewById<TextView>(R.id.textViewFeatures)
        textViewFeatures.setOnClickListener {
            val intent = Intent(this, AddPrdctFeatureActivity::class.java)
            startActivity(intent)
        }

        val textViewTermsCond = findViewById<TextView>(R.id.textViewTermsCond)
        textViewTermsCond.setOnClickListener {
            val intent = Intent(this, TermsActivity::class.java)
            startActivity(intent)
        }

        val checkBoxTermsCond = findViewById<CheckBox>(R.id.checkBoxTermsCons)
        // Checking the box shows the submit controls even if no radio choice has been made;
        // unchecking always hides them.
        checkBoxTermsCond.setOnCheckedChangeListener { checkBoxButton, checked ->
            if(checked){
                val buttonNext = findViewById<ImageButton>(R.id.buttonAdditionalInfoExtSubmit)
                buttonNext.visibility = View.VISIBLE
                val textViewNext = findViewById<TextView>(R.id.textViewAdditionalInfoExtSubmit)
                textViewNext.visibility = View.VISIBLE
            }
            else{
                val buttonNext = findViewById<ImageButton>(R.id.buttonAdditionalInfoExtSubmit)
                buttonNext.visibility = View.INVISIBLE
                val textViewNext = findViewById<TextView>(R.id.textViewAdditionalInfoExtSubmit)
                textViewNext.visibility = View.INVISIBLE
            }
        }

        val rbMonthlySavingsScheme = findViewById<RadioGroup>(R.id.radioGroupMonthlyScheme)
        rbMonthlySavingsScheme.setOnCheckedChangeListener { _ , checkedId ->
            val radioButton = findViewById<RadioButton>(checkedId)
            val chosenText = radioButton.text.toString()
            // Matches on the button's displayed text, so renaming or translating the radio labels
            // stops both branches from running.
            // Yes shows the submit only once the terms are accepted.
            if(chosenText=="Yes" && checkBoxTermsCond.isChecked){
                val buttonNext = findViewById<ImageButton>(R.id.buttonAdditionalInfoExtSubmit)
                buttonNext.visibility = View.VISIBLE
                val textViewNext = findViewById<TextView>(R.id.textViewAdditionalInfoExtSubmit)
                textViewNext.visibility = View.VISIBLE
            }
            else if(chosenText=="No"){
                val buttonNext = findViewById<ImageButton>(R.id.buttonAdditionalInfoExtSubmit)
                buttonNext.visibility = View.INVISIBLE
                val textViewNext = findViewById<TextView>(R.id.textViewAdditionalInfoExtSubmit)
                textViewNext.visibility = View.INVISIBLE

                // No skips the request entirely. updateProgress is passed the flag as it was
                // before this step, and only then is the flag set, the same order used after a
                // successful submit.
                UpdateProgressObject.updateProgress(StepFlags.additionalInfoExtFlag, ProgressWeights.ADDITIONAL_INFO_EXT.weight)
                StepFlags.additionalInfoExtFlag = true
                finish()
            }
        }

        val buttonAdditionalInfoExtSubmit = findViewById<ImageButton>(R.id.buttonAdditionalInfoExtSubmit)
        buttonAdditionalInfoExtSubmit.setOnClickListener {
            /**Additional info entries added to the other bank request for the user */
            try {
                // Every click appends the three entries again. The same three objects are reused,
                // so the earlier click's entries are removed first.
                gParamListOtherBanks.paramCusAddInfoDtlsJson.removeAll(listOf(gCusAddInfoDtlsMSS, gCusAddInfoDtlsTenor, gCusAddInfoDtlsMI))
                // This button always sends the scheme answer as yes, whatever the radio group
                // holds.
                gCusAddInfoDtlsMSS.propertyName = "MonthlySavingsScheme"
                gCusAddInfoDtlsMSS.propertyAnswer = "yes"
                gCusAddInfoDtlsMSS.trackingNo = gEKYCInfo.trackingNo
                gParamListOtherBanks.paramCusAddInfoDtlsJson.add(gCusAddInfoDtlsMSS)

                gCusAddInfoDtlsTenor.propertyName = "Tenor"
                val spinnerTenor = findViewById<Spinner>(R.id.spinnerTenor)
                // The "select here" placeholder is also a Tenor, so the cast succeeds; its empty id
                // stops the submit below. If no adapter was set, selectedItem is null and the
                // cast throws.
                gCusAddInfoDtlsTenor.propertyAnswer = (spinnerTenor.selectedItem as Tenor).name.toString()
                gCusAddInfoDtlsTenor.trackingNo = gEKYCInfo.trackingNo
                gParamListOtherBanks.paramCusAddInfoDtlsJson.add(gCusAddInfoDtlsTenor)

                gCusAddInfoDtlsMI.propertyName = "MonthlyInstallment"
                val spinnerMonthlyInstallment = findViewById<Spinner>(R.id.spinnerMonthlyInstallment)
                gCusAddInfoDtlsMI.propertyAnswer = (spinnerMonthlyInstallment.selectedItem as MonthlyInstallment).name.toString()
                gCusAddInfoDtlsMI.trackingNo = gEKYCInfo.trackingNo
                gParamListOtherBanks.paramCusAddInfoDtlsJson.add(gCusAddInfoDtlsMI)
                // The check runs after all three entries are appended, so a rejected click leaves
                // them in the shared list until the removeAll at the start of the next click
                // clears them. Example: a tenor is picked but the installment is left on the
                // placeholder, whose id is empty, so the toast shows and no request is sent.
                if ((spinnerTenor.selectedItem as Tenor).id.isNullOrEmpty() || (spinnerMonthlyInstallment.selectedItem as MonthlyInstallment).id.isNullOrEmpty()) {
                    ToastMessage.show(this, "Select the tenor & monthly installment!", false)
                    return@setOnClickListener
                }
            } catch (ex: Exception){
                // A failure is only printed. One example is a spinner with no adapter because its
                // list never arrived. The user sees no message and nothing is sent.
                ex.printStackTrace()
                return@setOnClickListener
            }
            addAdditionalInfoExt()
        }
    }

    /**
     * Shows fetch errors from both list listeners as a toast; errors from the submit request are
     * not routed here.
     */
    override fun didError(message: String?) {
        ToastMessage.show(this, message,false)
    }

    private fun addAdditionalInfoExt() {
        // The tracking status is set on the shared eKYC record before the call, whatever the
        // outcome.
        gEKYCInfo.trackingStatus = RequestType.ADDITIONAL_INFO_EXT.code
        // Sends the whole gParamListOtherBanks object, not only the three entries built on this
        // screen, authorised by the access token held in verifyMobileNoRequest.
        KycAccountManager(this).addAdditionalInfoExt(verifyMobileNoRequest.accessToken, gParamListOtherBanks,
            object : OnFetchDataListener<ParamListOtherBanks> {

                override fun onFetchData(
                    data: ParamListOtherBanks?,
                    status: APIStatus?,
                    message: String?
                ) {
                    if (status == APIStatus.OK) {
                        // updateProgress receives the flag as it was before this success, and the
                        // flag is set afterwards, matching the order on the No path.
                        UpdateProgressObject.updateProgress(StepFlags.additionalInfoExtFlag, ProgressWeights.ADDITIONAL_INFO_EXT.weight)
                        StepFlags.additionalInfoExtFlag = true

                        Toast.makeText(applicationContext,"Additional Info Ext added.", Toast.LENGTH_SHORT).show()

                        finish()
                    } else {
                        // Any status other than OK, including null, shows the returned message and
                        // keeps the screen open for another try.
                        ToastMessage.show(this@MonthlySavingSchemeActivity, message, false)
                    }
                }

                override fun didError(message: String?) {
                    // Errors from the submit request are only logged, so the user gets no toast,
                    // unlike the list fetch errors.
                    message?.let { Log.e("ERROR", it) }
                }
            })
    }

    /**
     * Fills the tenor spinner when the list arrives. The status argument is not checked; only a
     * null list leaves the spinner without an adapter.
     */
    private val tenorListener = object : OnFetchDataListener<List<Tenor>> {

        override fun onFetchData(data: List<Tenor>?, status: APIStatus?, message: String?) {
            data?.let {
                val spinnerTenor = this@MonthlySavingSchemeActivity.findViewById<Spinner>(R.id.spinnerTenor)
                val dataWithControl = mutableListOf<Tenor>()
                // The placeholder has an empty id and the select_here text. It sits at position 0,
                // so it is the default selection, and the submit check relies on its empty id.
                val init = Tenor()
                init.id = ""
                init.name = this@MonthlySavingSchemeActivity.getString(R.string.select_here)
                dataWithControl.add(init)
                dataWithControl.addAll(it)
                // ArrayAdapter shows each item by its toString(). With a single layout given, that
                // layout serves both the closed spinner and its dropdown.
                val dataAdapter = ArrayAdapter(this@MonthlySavingSchemeActivity, android.R.layout.simple_spinner_dropdown_item, dataWithControl)
                spinnerTenor.adapter = dataAdapter
            }
        }

        override fun didError(message: String?) {
            this@MonthlySavingSchemeActivity.didError(message)
        }
    }

    /**
     * Mirrors tenorListener for the installment spinner, with the same placeholder at position 0
     * and the same handling of a null list.
     */
    private val monthlyInstallmentListener = object : OnFetchDataListener<List<MonthlyInstallment>> {

        override fun onFetchData(data: List<MonthlyInstallment>?, status: APIStatus?, message: String?) {
            data?.let {
                val spinnerMonthlyInstallment = this@MonthlySavingSchemeActivity.findViewById<Spinner>(R.id.spinnerMonthlyInstallment)
                val dataWithControl = mutableListOf<MonthlyInstallment>()
                val init = MonthlyInstallment()
                init.id = ""
                init.name = this@MonthlySavingSchemeActivity.getString(R.string.select_here)
                dataWithControl.add(init)
                dataWithControl.addAll(it)
                val dataAdapter = ArrayAdapter(this@MonthlySavingSchemeActivity, android.R.layout.simple_spinner_dropdown_item, dataWithControl)
                spinnerMonthlyInstallment.adapter = dataAdapter
            }
        }

        override fun didError(message: String?) {
            this@MonthlySavingSchemeActivity.didError(message)
        }
    }
}

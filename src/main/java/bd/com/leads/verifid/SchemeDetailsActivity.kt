/*
 * Lets the customer pick a tenor and a monthly installment for a scheme product and saves the
 * choice. When the screen is created it asks for both lists, and each list's listener fills its
 * own spinner with a placeholder row first. The submit button checks that both spinners are past
 * the placeholder. It then builds a SchemeSaveRequest from the chosen items, gEKYCInfo and
 * ProductObject, and sends it with the access token kept on verifyMobileNoRequest. On an OK reply
 * the progress is updated, StepFlags.schemetimeinfoflag is set and the screen closes; any other
 * reply shows its message and the screen stays open.
 */
package bd.com.leads.verifid

import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnErrorListener
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.MonthlyInstallment
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.SchemeSaveRequest
import bd.com.leads.verifid.models.Tenor
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

/**
 * Product details step for scheme products: the customer picks the tenor and the monthly
 * installment from the server's lists, and the choice is saved for the application.
 */
class SchemeDetailsActivity : AppCompatActivity(), OnErrorListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scheme_details)

        // The two fetches are independent and may finish in either order. If a fetch gives null
        // data, its spinner gets no adapter, so its selectedItemPosition is never above 0 and
        // submit only shows the toast.
        OptionListManager(this).fetchTenors(tenorListener)
        OptionListManager(this).fetchMonthlyInstallments(monthlyInstallmentListener)

        findViewById<Button>(R.id.buttonSchemeDetailsSubmit).setOnClickListener {
            // Position 0 is the "select here" placeholder, so both lists need a real choice.
            val spinnerTenor = findViewById<Spinner>(R.id.spinnerSchemeTenor)
            val spinnerMonthlyInstallment = findViewById<Spinner>(R.id.spinnerSchemeMonthlyInstallment)
            if (spinnerTenor.selectedItemPosition > 0 && spinnerMonthlyInstallment.selectedItemPosition > 0) {
                val saveRequest = SchemeSaveRequest()
                saveRequest.trackingNo = gEKYCInfo.trackingNo
                saveRequest.productId = ProductObject.id
                saveRequest.branchId = gEKYCInfo.branchId
                // These casts hold because the adapters are built from Tenor and
                // MonthlyInstallment lists. The placeholder's empty id is never sent, because
                // position 0 fails the check above.
                saveRequest.tenor = (spinnerTenor.selectedItem as Tenor).id
                saveRequest.monthlyInstallment = (spinnerMonthlyInstallment.selectedItem as MonthlyInstallment).id
                sendSchemeDetails(saveRequest)
            } else {
                ToastMessage.show(this, "Select the tenor & monthly installment!", false)
            }
        }
    }

    /**
     * Both list listeners forward their failures here, so a failed list fetch shows up as a toast.
     */
    override fun didError(message: String?) {
        ToastMessage.show(this, message, false)
    }

    private fun sendSchemeDetails(saveRequest: SchemeSaveRequest) {
        // Set before the call and left in place whether or not the call succeeds.
        gEKYCInfo.trackingStatus = RequestType.SCHEME_TIME_PRODUCT_DETAILS.code
        // The token is the accessToken stored on verifyMobileNoRequest. The request carries only
        // ids: tracking number, product, branch, tenor and installment.
        KycAccountManager(this).saveSchemeInfo(verifyMobileNoRequest.accessToken, saveRequest,
            object : OnFetchDataListener<RegularOnBoarding> {

                override fun onFetchData(data: RegularOnBoarding?, status: APIStatus?, message: String?) {
                    if (status == APIStatus.OK) {
                        Toast.makeText(applicationContext, "Scheme info added.", Toast.LENGTH_SHORT).show()
                        // updateProgress gets the flag's value from before this save.
                        UpdateProgressObject.updateProgress(
                            StepFlags.schemetimeinfoflag,
                            ProgressWeights.SAVE_SCHEME_INFO.weight
                        )
                        StepFlags.schemetimeinfoflag = true
                        // The screen closes only on an OK status, so after a rejected save both
                        // choices stay on screen for another try.
                        finish()
                    } else {
                        // For a non-OK status, the server's message is passed to ToastMessage as
                        // it is, even when it is null.
                        ToastMessage.show(this@SchemeDetailsActivity, message, false)
                    }
                }

                override fun didError(message: String?) {
                    // A transport or HTTP failure is only logged, and a null message logs nothing.
                    // The user gets no toast and the screen stays open.
                    message?.let { Log.e("ERROR", it) }
                }
            })
    }

    /**
     * Builds the tenor spinner's rows: a placeholder Tenor with an empty id and the select_here
     * text at position 0, then the server's items. For example, 3 tenors from the server give 4
     * rows, and the real choices are positions 1 to 3.
     */
    private val tenorListener = object : OnFetchDataListener<List<Tenor>> {

        override fun onFetchData(data: List<Tenor>?, status: APIStatus?, message: String?) {
            // Only null data leaves the spinner untouched. The status is not checked, so a
            // non-null list is shown even when the status is not OK.
            data?.let {
                val dataWithControl = mutableListOf<Tenor>()
                val init = Tenor()
                init.id = ""
                init.name = this@SchemeDetailsActivity.getString(R.string.select_here)
                dataWithControl.add(init)
                dataWithControl.addAll(it)
                this@SchemeDetailsActivity.findViewById<Spinner>(R.id.spinnerSchemeTenor).adapter =
                    ArrayAdapter(this@SchemeDetailsActivity, android.R.layout.simple_spinner_dropdown_item, dataWithControl)
            }
        }

        override fun didError(message: String?) {
            // Sends tenor fetch failures to the activity's toast.
            this@SchemeDetailsActivity.didError(message)
        }
    }

    /**
     * Uses the same layout for installments, a placeholder at 0 and then the server's items, so
     * submit's check of "> 0" means a real installment was picked.
     */
    private val monthlyInstallmentListener = object : OnFetchDataListener<List<MonthlyInstallment>> {

        override fun onFetchData(data: List<MonthlyInstallment>?, status: APIStatus?, message: String?) {
            data?.let {
                val dataWithControl = mutableListOf<MonthlyInstallment>()
                val init = MonthlyInstallment()
                init.id = ""
                init.name = this@SchemeDetailsActivity.getString(R.string.select_here)
                dataWithControl.add(init)
                dataWithControl.addAll(it)
                this@SchemeDetailsActivity.findViewById<Spinner>(R.id.spinnerSchemeMonthlyInstallment).adapter =
                    ArrayAdapter(this@SchemeDetailsActivity, android.R.layout.simple_spinner_dropdown_item, dataWithControl)
            }
        }

        override fun didError(message: String?) {
            // Sends installment fetch failures to the activity's toast.
            this@SchemeDetailsActivity.didError(message)
        }
    }
}

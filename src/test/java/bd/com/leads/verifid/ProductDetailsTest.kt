/*
 * Robolectric tests for the product-detail steps: time deposit, loan, BO account and scheme. start
 * signs in, sets ProductObject.id and branch 101, and builds the screen. Each test then submits
 * bad input one field at a time and checks the refusal toast for each. A valid submit follows,
 * which finishes the screen. saved reads what was stored for one product kind under the ekyc
 * filing's saved object, so the tests can compare it with what was typed. A valid save must also
 * set StepFlags.schemetimeinfoflag, and where checked it must raise progressPercent by the
 * SAVE_SCHEME_INFO weight.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

class ProductDetailsTest : AppTest() {

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * kind is one of time, loan, bo or scheme, matching the product screen that saved it.
     */
    private fun saved(kind: String) = ekyc.filed(gEKYCInfo.trackingNo, null).getAsJsonObject("saved").getAsJsonObject(kind)

    private fun <T : Activity> start(cls: Class<T>, productId: String): T {
        signIn()
        ProductObject.id = productId
        // The branch matters: product 362 is refused because it is not offered at branch 101.
        gEKYCInfo.branchId = "101"
        return Robolectric.buildActivity(cls, Intent()).setup().get()
    }

    /** As a user does, waits for the bank list and the first (empty) branch list before choosing. */
    private fun Activity.banksLoaded() {
        waitFor("the bank and branch lists") {
            // An empty branch list still counts as loaded, since only a set adapter is checked.
            listOf(R.id.spinnerBankName, R.id.spinnerOtherBankBranch).all { findViewById<Spinner>(it).adapter != null }
        }
        // An always-true wait, so whatever the lists' arrival set off can run before the test
        // picks anything.
        waitFor("the screen to settle") { true }
    }

    @Test
    fun timeProductWithinServerLimitsIsListedAndConfirmedOneSaved() {
        // Set before start so the screen already has it when it opens.
        serviceTypeID = "C"
        val a = start(TimeDetailsActivity::class.java, "361")
        val terms = a.findViewById<EditText>(R.id.textTimeTerms)
        // The term field is filled in once product 361's limits load, with 12 as the loaded term.
        waitFor("the product's limits") { terms.text.toString() == "12" }
        // The tooltip shows the product's term range, 3 to 36 months here.
        assertEquals("Enter term (months) from 3 to 36", a.findViewById<TextView>(R.id.textTermToolTip).text.toString())

        // 37 is one above the maximum of 36, so it is refused.
        terms.setText("37")
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter a proper term number!", toast())
        terms.setText("24")
        // 5000 is below the allowed principal and 99999999999 is above it, and both get the same
        // toast.
        a.type(R.id.textTermPrincipalAmt, "5000")
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter a proper Principal Amount!", toast())
        a.type(R.id.textTermPrincipalAmt, "99999999999")
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter a proper Principal Amount!", toast())
        // An empty principal gets its own message, different from an out-of-range one.
        a.type(R.id.textTermPrincipalAmt, "")
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter Terms & Principal Amount!", toast())

        // a search that fails, here on an expired session, closes its wait dialog
        val token = verifyMobileNoRequest.accessToken
        // The token is swapped for one that is refused and then restored, so only this one search
        // fails.
        verifyMobileNoRequest.accessToken = "Bearer expired"
        a.type(R.id.textTermPrincipalAmt, "100000")
        a.click(R.id.buttonSchemeInfoSubmit)
        val wait = ShadowDialog.getLatestDialog()
        // The wait dialog is the newest dialog after the click, and it must close when the search
        // fails.
        waitFor("the failed search") { !wait.isShowing }
        verifyMobileNoRequest.accessToken = token
        a.click(R.id.buttonSchemeInfoSubmit)
        val list = a.findViewById<ListView>(R.id.listTime)
        // Results replace the entry form: the list shows and the input holder is hidden.
        waitFor("the time products") { list.visibility == View.VISIBLE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.timeInfoHolder).visibility)
        assertEquals(3, list.adapter.count)
        // Switched before the row view is built, so the row's formatting is checked under a comma
        // decimal separator. The amount must still read 1,00,000.00 and the rate 8.25%.
        Locale.setDefault(Locale.GERMANY) // a device whose decimal separator is a comma
        val row = list.adapter.getView(1, null, list)
        // Row 1 is the quarterly product, which is saved later as terms frequency Q.
        assertEquals("Quarterly", row.findViewById<TextView>(R.id.textViewTermsFreq).text.toString())
        assertEquals("1,00,000.00", row.findViewById<TextView>(R.id.textViewPrincipalAmt).text.toString())
        assertEquals("8.25%", row.findViewById<TextView>(R.id.textViewTotalRate).text.toString())
        assertEquals("Interest Rate", row.findViewById<TextView>(R.id.holdertextViewTotalRate).text.toString())

        val before = progressPercent
        // Clicking a row asks for confirmation in an AlertDialog, and its positive button saves.
        list.performItemClick(row, 1, 1L)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the time product saved") { a.isFinishing }
        assertEquals("Time info added.", toast())
        assertTrue(StepFlags.schemetimeinfoflag)
        assertEquals(before + ProgressWeights.SAVE_SCHEME_INFO.weight, progressPercent, 0.0)
        val time = saved("time")
        assertEquals("Q", time.getAsJsonObject("timeDetails").get("termsFrequancy").asString)
        // The saved term is the 24 that was typed, not the loaded 12.
        assertEquals("24", time.getAsJsonObject("customerTimeAcMastJson").get("terms").asString)
    }

    @Test
    fun readOnlyTermFromServerCannotBeChanged() {
        val a = start(TimeDetailsActivity::class.java, "360")
        val terms = a.findViewById<EditText>(R.id.textTimeTerms)
        // Product 360 loads a term of 78 and locks the term field, while the principal stays
        // editable.
        waitFor("the product's limits") { terms.text.toString() == "78" }
        assertFalse(terms.isEnabled)
        assertTrue(a.findViewById<EditText>(R.id.textTermPrincipalAmt).isEnabled)

        // Reuses the sign-in and branch that start set up, for a second screen.
        ProductObject.id = "362" // not offered at branch 101: the refusal closes the wait dialog
        Robolectric.buildActivity(TimeDetailsActivity::class.java, Intent()).setup()
        val wait = ShadowDialog.getLatestDialog()
        waitFor("the refused product info") { !wait.isShowing }
    }

    @Test
    fun loanDetailsAreSavedAndExistingLoanIsChecked() {
        val a = start(LoanDetailsActivity::class.java, "370")
        a.type(R.id.textInputEditTextSourceOfIncomeLoan, "Salary")
        a.type(R.id.textInputEditTextMonthlyIncomeLoan, "80000")
        a.type(R.id.textInputEditTextRequestedAmt, "500000")
        // A tenure of 300 is refused with the range message.
        a.type(R.id.editTextLoanTenure, "300")
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter tenure between 1 to 300 Months", toast())
        a.type(R.id.editTextLoanTenure, "36")
        // An income of 99999999999 gets the general message rather than a range one.
        a.type(R.id.textInputEditTextMonthlyIncomeLoan, "99999999999")
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter all details!", toast())
        a.type(R.id.textInputEditTextMonthlyIncomeLoan, "80000")

        val radios = a.findViewById<RadioGroup>(R.id.loan_radio_group)
        // The first radio button marks an existing loan, saved as existingLoanFlag 1. It shows the
        // extra loan fields, which then must be filled.
        radios.getChildAt(0).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_loan_info_container).visibility)
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter all details for existing loan.", toast())
        // The bank and branch spinners need their lists before positions can be picked.
        a.banksLoaded()
        a.type(R.id.textInputEditTextExistingLoanType, "Car loan")
        a.type(R.id.textInputEditTextExistingLoanAmt, "50000")
        a.type(R.id.textInputEditTextCurrentOutstanding, "20000")
        a.type(R.id.textInputEditTextMonthlyInstallmentAmt, "5000")
        // Cleared so the next assert cannot pass on the earlier, identical toast.
        ShadowToast.reset()
        a.click(R.id.buttonSchemeInfoSubmit) // bank and branch still on "Select here"
        assertEquals("Enter all details for existing loan.", toast())
        a.findViewById<Spinner>(R.id.spinnerBankName).pick(2)
        a.findViewById<Spinner>(R.id.spinnerOtherBankBranch).pick(1)
        // 50001 is one more than the 50000 loan amount, which is the smallest outstanding amount
        // that is refused.
        a.type(R.id.textInputEditTextCurrentOutstanding, "50001")
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Outstanding amount can't be larger than total loan amount.", toast())
        // A 20-digit loan amount is refused with the general existing-loan message.
        a.type(R.id.textInputEditTextExistingLoanAmt, "99999999999999999999")
        a.type(R.id.textInputEditTextCurrentOutstanding, "20000")
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter all details for existing loan.", toast())

        a.type(R.id.textInputEditTextExistingLoanAmt, "50000")
        a.click(R.id.buttonSchemeInfoSubmit)
        waitFor("the loan saved") { a.isFinishing }
        assertTrue(StepFlags.schemetimeinfoflag)
        val loan = saved("loan")
        assertEquals(36, loan.get("loanTenure").asInt)
        assertEquals(1, loan.get("existingLoanFlag").asInt)
        // Bank position 2 and branch position 1 are stored as that bank's name and branch id 2001.
        assertEquals("Janata Bank PLC", loan.get("bankName").asString)
        assertEquals("2001", loan.get("branchId").asString)
        assertEquals(20000, loan.get("currentOutstandingAmount").asInt)
    }

    @Test
    fun boAccountTakesBankThenBranchThenRoutingNo() {
        val a = start(BOAccountDetailsActivity::class.java, "380")
        a.banksLoaded()
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter a all details!", toast())
        // all typed, but bank and branch still on "Select here"
        a.type(R.id.textInputEditTextSourceOfIncomeBO, "Business")
        a.type(R.id.textInputEditTextMonthlyIncomeBO, "60000")
        a.type(R.id.textInputEditTextInitialDeposit, "10000")
        a.type(R.id.textInputEditTextBankAccNo, "1234567890")
        ShadowToast.reset()
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter a all details!", toast())
        // The account number is cleared to check that a bank, a branch and a routing number are
        // not enough without it.
        a.type(R.id.textInputEditTextBankAccNo, "")
        a.findViewById<Spinner>(R.id.spinnerBankName).pick(4)
        a.findViewById<Spinner>(R.id.spinnerOtherBankBranch).pick(2)
        val routingNo = a.findViewById<TextView>(R.id.textViewRoutingNo)
        // The routing number for the picked branch is filled in after the pick, so the test waits
        // for it.
        waitFor("the routing no.") { routingNo.text.toString() == "090261726" }
        a.click(R.id.buttonSchemeInfoSubmit)
        assertEquals("Enter a all details!", toast())

        a.type(R.id.textInputEditTextBankAccNo, "1234567890")
        a.click(R.id.buttonSchemeInfoSubmit)
        waitFor("the BO details saved") { a.isFinishing }
        assertTrue(StepFlags.schemetimeinfoflag)
        val bo = saved("bo")
        assertEquals("Dutch-Bangla Bank PLC", bo.get("bankName").asString)
        // The branch name and routing number are stored in udf_2 and udf_3.
        assertEquals("Gulshan", bo.get("udf_2").asString)
        assertEquals("090261726", bo.get("udf_3").asString)
    }

    @Test
    fun schemeNeedsTenorAndInstallmentAndIsSaved() {
        val a = start(SchemeDetailsActivity::class.java, "350")
        a.click(R.id.buttonSchemeDetailsSubmit)
        assertEquals("Select the tenor & monthly installment!", toast())
        // Tenor position 2 and installment position 3 are stored as 5 and 2000.
        a.findViewById<Spinner>(R.id.spinnerSchemeTenor).pick(2)
        a.findViewById<Spinner>(R.id.spinnerSchemeMonthlyInstallment).pick(3)
        a.click(R.id.buttonSchemeDetailsSubmit)
        waitFor("the scheme saved") { a.isFinishing }
        assertEquals("Scheme info added.", toast())
        assertTrue(StepFlags.schemetimeinfoflag)
        val scheme = saved("scheme")
        assertEquals("5", scheme.get("tenor").asString)
        assertEquals("2000", scheme.get("monthlyInstallment").asString)
        assertEquals("350", scheme.get("productId").asString)
    }
}

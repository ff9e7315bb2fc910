/*
 * Tests the transaction profile screen, whose division, district and branch spinners each fill
 * from a server reply after the previous choice. `open` sets the service type and waits for the
 * division list. `select` picks an item through Robolectric's real spinner selection so the
 * screen's listener fires, and `settle` then lets the next list arrive. The tests check the saved
 * branch and eKYC type, the dialog each type opens, the required-field toasts, and that a second
 * save adds no progress.
 */
package bd.com.leads.verifid

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class TransactionProfileActivityTest : AppTest() {
    /**
     * This lists every row's text by position, including row 0, "Select here".
     */
    private fun items(s: Spinner) = (0 until s.count).map { s.getItemAtPosition(it).toString() }

    /**
     * Picks an item as a user does, with the spinner's own selection (Robolectric's switch, for this
     * call only): its listener gets the row view on layout.
     */
    private fun select(s: Spinner, item: String) {
        // The property is switched on only around setSelection, then restored to its old value or
        // cleared if it had none, so other calls keep Robolectric's default.
        val real = "robolectric.useRealSpinnerSelection"
        val was = System.setProperty(real, "true")
        try {
            s.setSelection(items(s).indexOf(item))
        } finally {
            if (was == null) System.clearProperty(real) else System.setProperty(real, was)
        }
        // Settling afterwards lets the request the choice starts get its answer and fill the next
        // spinner.
        settle()
    }

    /** Lets the server answer and the screen lay out what it got, one list after another. */
    private fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }

    private fun open(): TransactionProfileActivity {
        serviceTypeID = "C" // as ProductActivity sets it from R.string.service_type_id
        val a = Robolectric.buildActivity(TransactionProfileActivity::class.java).setup().get()
        // Nine rows means the division list has loaded, counting the "Select here" row.
        waitFor("the divisions") { a.findViewById<Spinner>(R.id.spinnerBankDivision).count == 9 }
        settle()
        return a
    }

    private fun pickBranch(a: TransactionProfileActivity, branch: String) {
        select(a.findViewById(R.id.spinnerBankDivision), "Dhaka")
        select(a.findViewById(R.id.spinnerBankDistrict), "Dhaka")
        select(a.findViewById(R.id.spinnerBankBranch), branch)
    }

    private fun dialogTitle() = (ShadowDialog.getLatestDialog() as AlertDialog)
        .findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun listsLoadByDivisionAndDistrictAndValidProfileMarksStep() {
        val a = open()
        assertEquals(listOf("Select here", "Barishal", "Chattogram", "Dhaka"), items(a.findViewById(R.id.spinnerBankDivision)).take(4))
        // Choosing a division loads its districts, and choosing a district loads its branches.
        select(a.findViewById(R.id.spinnerBankDivision), "Dhaka")
        assertEquals(listOf("Select here", "Dhaka", "Gazipur", "Narayanganj"), items(a.findViewById(R.id.spinnerBankDistrict)))
        select(a.findViewById(R.id.spinnerBankDistrict), "Dhaka")
        // the district's branches of this service type (C): not the Islamic window
        assertEquals(listOf("Select here", "Motijheel Branch", "Gulshan Branch", "Dhanmondi Branch"),
            items(a.findViewById(R.id.spinnerBankBranch)))
        select(a.findViewById(R.id.spinnerBankBranch), "Gulshan Branch")
        // Choosing an eKYC type opens a dialog titled after it, read from the latest AlertDialog's
        // title view.
        select(a.findViewById(R.id.spinnerEKYCType), "Simplified")
        assertEquals("Simplified Account", dialogTitle())
        a.findViewById<View>(R.id.buttonTransactionProfileSubmit).performClick()
        assertTrue(a.isFinishing)
        assertTrue(StepFlags.transactionProfileFlag)
        // Gulshan Branch is saved as branch id 102 and Simplified as ekycFlag 1. The first profile
        // gives progress 10.0 in one step.
        assertEquals("102", gEKYCInfo.branchId)
        assertEquals("Gulshan Branch", bankBranch)
        assertEquals(1, gEKYCInfo.ekycFlag)
        assertEquals(10.0, progressPercent, 0.0)
        assertEquals(1, progressStepCount)
    }

    @Test
    fun branchAndEkycTypeAreRequiredAndRedoneProfileCountsOnce() {
        val a = open()
        val submit = a.findViewById<View>(R.id.buttonTransactionProfileSubmit)
        // The checks run in order, branch first and then eKYC type. Until both pass, the screen
        // stays open and the flag stays false.
        submit.performClick()
        assertEquals("Bank branch is required.", ShadowToast.getTextOfLatestToast())
        pickBranch(a, "Motijheel Branch")
        submit.performClick()
        assertEquals("Please select the eKYC type.", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing || StepFlags.transactionProfileFlag)

        // BDFIN: Regular asks for no amounts; they stay hidden and are sent as 0
        select(a.findViewById(R.id.spinnerEKYCType), "Regular")
        assertEquals("Regular Account", dialogTitle())
        assertEquals(View.GONE, a.findViewById<View>(R.id.outlinedTextFieldMDA).visibility)
        submit.performClick()
        assertTrue(a.isFinishing)
        // Regular is saved as ekycFlag 2 and Motijheel Branch as branch id 101.
        assertEquals(2, gEKYCInfo.ekycFlag)
        assertEquals(0, gEKYCInfo.depositPerMonth)
        assertEquals(0, gEKYCInfo.withdrawPerMonth)
        assertEquals("101", gEKYCInfo.branchId)

        // opened again: the saved branch and type are shown, and saving again adds no progress
        val b = open()
        select(b.findViewById(R.id.spinnerBankDivision), "Dhaka")
        select(b.findViewById(R.id.spinnerBankDistrict), "Dhaka")
        // The saved branch is selected again once its district's branch list has loaded.
        assertEquals("Motijheel Branch", b.findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem.toString())
        assertEquals("Regular", b.findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString())
        b.findViewById<View>(R.id.buttonTransactionProfileSubmit).performClick()
        assertTrue(b.isFinishing)
        assertEquals(10.0, progressPercent, 0.0)
        assertEquals(1, progressStepCount)
    }
}

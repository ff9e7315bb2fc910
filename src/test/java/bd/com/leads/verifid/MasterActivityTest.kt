/*
 * Tests the steps screen, MasterActivity, for a time deposit product with an individual account.
 * It checks that the steps come in the server's order, that a step is blocked until the step
 * before it is done, and that done steps are ticked and show their saved value. The activity
 * controller is stopped and restarted between steps so the screen reloads its sequence, while
 * other screens and `signIn` change the shared state in between. The second test shows that Submit
 * refuses while a value is missing and, once everything is there, opens the account and leads back
 * to the bank model screen.
 */
package bd.com.leads.verifid

import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.helpers.ActivityNavigator
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MasterActivityTest : AppTest() {
    /** The step rows as the list shows them, once the server's sequence has replaced `old`. */
    private fun rows(a: MasterActivity, old: RecyclerView.Adapter<*>? = null): List<View> {
        val list = a.findViewById<RecyclerView>(R.id.recyclerViewStep)
        // After a restart the old adapter stays until the reply arrives, and the identity check
        // waits for the new one.
        waitFor("the steps") { list.adapter != null && list.adapter !== old }
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates and binds one holder per position directly, so every step yields a row whether
        // or not the list has laid it out.
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.checked() = findViewById<CheckBox>(R.id.checkBoxStep).isChecked

    private fun View.tap() = findViewById<View>(R.id.stepItem).performClick()

    @Test
    fun stepsInServersOrderDoneStepsCheckedAndProgressByWeight() {
        // CoreProductActivity's "time" tile, individual account
        SchemeTypeFlags.timeProduct = true
        SchemeTypeFlags.individualAcc = true
        val controller = Robolectric.buildActivity(MasterActivity::class.java).setup()
        val a = controller.get()
        var steps = rows(a)
        assertEquals(listOf("Transaction Profile", "Mobile No", "NID", "Photo", "Additional Info", "Time Deposit Details",
            "Nominee", "Services", "Signature", "Document Upload"), steps.map { it.text(R.id.textViewStepName) })
        assertEquals(0, steps.count { it.checked() })
        // Submit stays hidden while steps are open.
        assertEquals(View.GONE, a.findViewById<View>(R.id.buttonSubmit).visibility)

        // the mobile no. needs the transaction profile first: only the toast
        steps[1].tap()
        assertEquals(ActivityNavigator.toastMsg, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
        steps[0].tap()
        assertEquals(TransactionProfileActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Stopping here lets the restart below go through resume and load the steps again.
        controller.pause().stop()

        // back from the steps: the profile (its branch), the mobile no. verified twice (a corrected number)
        StepFlags.transactionProfileFlag = true
        bankBranch = "Gulshan Branch"
        // Two sign-ins in a row: the mobile row must show only the later number.
        signIn("01721000001")
        signIn("01721000002")
        val old = a.findViewById<RecyclerView>(R.id.recyclerViewStep).adapter
        controller.restart().resume()
        steps = rows(a, old)
        // The profile and mobile rows are ticked, and the third row, NID, is not.
        assertEquals(listOf(true, true, false), steps.take(3).map { it.checked() })
        // a done step's row reused for an open step loses the done look
        val list = a.findViewById<RecyclerView>(R.id.recyclerViewStep)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binds position 0, a done step, and then position 2, an open step, into the same holder,
        // as a recycled row would be.
        val reused = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 0); adapter.bindViewHolder(it, 2) }
        assertEquals(a.getColor(R.color.black), reused.itemView.findViewById<TextView>(R.id.textViewStepName).currentTextColor)
        assertEquals("Gulshan Branch", steps[0].text(R.id.textViewStepMsg))
        assertEquals("01721000002", steps[1].text(R.id.textViewStepMsg))
        assertEquals(a.getString(R.string.verify_nid), steps[2].text(R.id.textViewStepMsg))
        assertEquals(10, a.findViewById<ProgressBar>(R.id.determinateBar).progress)
        assertEquals("1 Step Completed", a.findViewById<TextView>(R.id.textViewProgressCount).text.toString())
        steps[2].tap()
        assertEquals(NIDActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        controller.pause().stop()

        // the NID confirmed (status 6 leaves gEKYCInfo.nidNo empty): its row shows the confirmed number at once
        gUserInfoFromNidRequest.nid_no = "1985151987654321"
        gUserInfoFromNidRequest.date_of_birth = "1985-01-15"
        gEKYCInfo.trackingStatus = 6
        // The confirmation screen is built and confirmed on its own, while the steps screen is
        // stopped.
        Robolectric.buildActivity(NIDCardInfoConfirmationActivity::class.java).setup().get()
            .findViewById<View>(R.id.buttonNIDCardInfoConfirm).performClick()
        val beforeNid = a.findViewById<RecyclerView>(R.id.recyclerViewStep).adapter
        controller.restart().resume()
        steps = rows(a, beforeNid)
        assertEquals(true, steps[2].checked())
        assertEquals("1985151987654321", steps[2].text(R.id.textViewStepMsg))
    }

    @Test
    fun submitOpensAccountAndShowsServersMessageOnlyWithProductBranchAndProfession() {
        verifyMobileNoRequest.product_id = "361"
        signIn("01722000001")
        SchemeTypeFlags.timeProduct = true
        StepFlags.run {
            transactionProfileFlag = true; mobileNoFlag = true; nidFlag = true; photoFlag = true
            additionalInfoFlag = true; schemetimeinfoflag = true; nomineeFlag = true; emailFlag = true
            signatureFlag = true; documentUploadFlag = true
        }
        // The branch is set but the profession is not, so the first submit must be refused before
        // anything reaches the server.
        gEKYCInfo.branchId = "102"
        val a = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        rows(a)
        val submit = a.findViewById<View>(R.id.buttonSubmit)
        assertEquals(View.VISIBLE, submit.visibility)
        submit.performClick()
        assertEquals("Some Values are missing, Please restart from the beginning.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, submit.visibility)
        // No accountNo in the record shows that no open-account request got through.
        assertFalse(ekyc.record(gEKYCInfo.trackingNo, null).has("accountNo"))

        // The profession is the missing value; once it is set, the same button goes through.
        gEKYCInfo.profession = "2"
        submit.performClick()
        waitFor("the server's answer") { ShadowDialog.getLatestDialog() is AlertDialog }
        val record = ekyc.record(gEKYCInfo.trackingNo, null)
        // The record's trackingStatus becomes the code of RequestType.OPEN_ACCOUNT.
        assertEquals(RequestType.OPEN_ACCOUNT.code, record.get("trackingStatus").asInt)
        val message = "Your account has been opened. Your account no. is ${record.get("accountNo").asString}."
        assertEquals(message, (ShadowDialog.getLatestDialog() as AlertDialog)
            .findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Once the answer is shown, Submit is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, submit.visibility)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog finishes the steps screen and starts BankModelActivity, the first
        // screen of the flow.
        waitFor("the next screen") { a.isFinishing }
        assertEquals(BankModelActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}

/*
 * Runs the additional-info screen under Robolectric, from the customer record that earlier steps
 * leave behind through to a saved form. The test waits for the option lists and FATCA questions to
 * load, walks the division, district and thana cascade, and submits twice: first without a thana,
 * then with a complete form. The stored record and the FATCA answers are read back from `ekyc`,
 * and the test checks the step flag and progress percent. A second launch of the screen then shows
 * that a short present address or a missing religion stops the submit.
 */
package bd.com.leads.verifid

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.Switch
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class AdditionalInfoActivityTest : AppTest() {
    /**
     * Skips adapter position 0, so the list holds only the entries after the first row. An index
     * into this list needs +1 to become a spinner position, as the Dhaka selection below does.
     */
    private fun Spinner.names() = (1 until adapter.count).map { adapter.getItem(it).toString() }

    @Test
    fun listsCascadeMissingThanaIsNamedAndValidFormIsSavedWithFatcaAnswers() {
        signIn("01710300003")
        // what the NID and photo steps left in the customer record
        gEKYCInfo.fullnameEN = "MD. RAFIQUL ISLAM"
        gEKYCInfo.fatherNameEn = "MD. ABDUL KARIM"
        gEKYCInfo.motherNameEn = "MST. ROKEYA BEGUM"
        gEKYCInfo.spouseName = "NASRIN AKTER"
        gEKYCInfo.gender = "M"
        gEKYCInfo.permanentAddress = "House 12, Road 5, Dhanmondi, Dhaka"
        val before = progressPercent
        val screen = Robolectric.buildActivity(AdditionalInfoActivity::class.java).setup().get()
        fun spinner(id: Int) = screen.findViewById<Spinner>(id)
        val (division, district, thana) = listOf(R.id.spinnerDivision, R.id.spinnerDistrict, R.id.spinnerThana).map(::spinner)
        val fatca = screen.findViewById<ListView>(R.id.fatkaListView)
        // The lists load asynchronously. FATCA counts as ready only once its adapter holds all
        // five questions. The thana spinner must already have an adapter so it can be compared by
        // identity below.
        waitFor("the option lists") {
            listOf(R.id.spinnerGender, R.id.spinnerReligion, R.id.spinnerProfession, R.id.spinnerKycNetWorth)
                .all { spinner(it).adapter != null } && fatca.adapter?.count == 5 && thana.adapter != null
        }
        assertEquals(8, division.names().size)
        assertEquals("Male", spinner(R.id.spinnerGender).selectedItem.toString())

        // Kept by reference: choosing a division must replace the thana adapter. The wait below
        // uses !== to see that swap rather than relying on a count.
        val placeholderThanas = thana.adapter
        division.setSelection(division.names().indexOf("Dhaka") + 1)
        waitFor("Dhaka's districts") { district.adapter.count > 1 && thana.adapter !== placeholderThanas }
        assertEquals(listOf("Dhaka", "Gazipur", "Narayanganj"), district.names())
        // Given the names list above, position 1 is the first real district, Dhaka, which gives
        // the five thanas checked next.
        district.setSelection(1)
        waitFor("Dhaka district's thanas") { thana.adapter.count > 1 }
        assertEquals(listOf("Dhanmondi", "Gulshan", "Mirpur", "Motijheel", "Uttara"), thana.names())

        spinner(R.id.spinnerReligion).setSelection(1)
        spinner(R.id.spinnerProfession).setSelection(1)
        spinner(R.id.spinnerKycNetWorth).setSelection(2)
        screen.findViewById<EditText>(R.id.textInputEditTextPresentAddress).setText("House 7, Road 2, Gulshan, Dhaka")
        // Only question 2 is switched on, so the expected map below has 1 for id 2 and 0 for the
        // other four ids.
        fatca.getChildAt(1).findViewById<Switch>(R.id.switchFatca).isChecked = true
        // the row reused for another question shows that question's answer
        val reused = fatca.adapter.getView(2, fatca.getChildAt(1), fatca)
        assertFalse(reused.findViewById<Switch>(R.id.switchFatca).isChecked)
        screen.findViewById<View>(R.id.buttonAdditionalInfoSubmit).performClick()
        // The thana is still on its first row, so the submit shows only the thana message and the
        // screen stays open.
        assertEquals(screen.getString(R.string.thana_is_required), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        thana.setSelection(2)
        screen.findViewById<View>(R.id.buttonAdditionalInfoSubmit).performClick()
        waitFor("the FATCA answers") { ShadowToast.getTextOfLatestToast() == "Additional info added." }
        assertTrue(screen.isFinishing)
        assertTrue(StepFlags.additionalInfoFlag)
        // This step adds exactly 10 to the progress percent, and the check uses a delta of 0.0.
        assertEquals(before + 10.0, progressPercent, 0.0)
        val record = ekyc.record(gEKYCInfo.trackingNo, null)
        assertEquals(9, record.get("trackingStatus").asInt)
        assertEquals(listOf(3L, 301L, 30102L, 1L, 2L), listOf("division", "district", "thana", "religion", "netWorthAmtIdNumber").map { record.get(it).asLong })
        assertEquals("House 7, Road 2, Gulshan, Dhaka", record.get("presentAddressEn").asString)
        val answers = ekyc.filed(gEKYCInfo.trackingNo, null).getAsJsonObject("saved").getAsJsonObject("fatcaAnswers")
            .getAsJsonArray("fatkaAnswers").map { it.asJsonObject }
        // Every question is sent, including the four left off, keyed by its questionId as a
        // string.
        assertEquals(mapOf("1" to 0, "2" to 1, "3" to 0, "4" to 0, "5" to 0), answers.associate { it.get("questionId").asString to it.get("answer").asInt })
        assertTrue(answers.all { it.get("trackingNo").asLong == gEKYCInfo.trackingNo })

        // a return visit keeps the earlier values, yet a short present address or no religion sends nothing
        val again = Robolectric.buildActivity(AdditionalInfoActivity::class.java).setup().get()
        waitFor("the option lists again") {
            listOf(R.id.spinnerGender, R.id.spinnerReligion, R.id.spinnerProfession, R.id.spinnerKycNetWorth, R.id.spinnerThana)
                .all { again.findViewById<Spinner>(it).adapter != null }
        }
        // "Gulshan" is 7 characters, under the 10-character minimum that the toast names.
        again.type(R.id.textInputEditTextPresentAddress, "Gulshan")
        again.findViewById<View>(R.id.buttonAdditionalInfoSubmit).performClick()
        assertEquals("Please provide present address longer than 10 character.", ShadowToast.getTextOfLatestToast())
        again.type(R.id.textInputEditTextPresentAddress, "House 7, Road 2, Gulshan, Dhaka")
        // Position 0 is the first row, which counts as no religion chosen.
        again.findViewById<Spinner>(R.id.spinnerReligion).pick(0)
        again.findViewById<View>(R.id.buttonAdditionalInfoSubmit).performClick()
        assertEquals(again.getString(R.string.religion_is_required), ShadowToast.getTextOfLatestToast())
        // The wait is always true and only lets pending work run. A submit that got through would
        // have finished the screen before the isFinishing check.
        waitFor("any onboarding") { true }
        assertFalse(again.isFinishing)
    }
}

/*
 * Robolectric tests for the nominee screen: filling the form, attaching a camera or gallery photo,
 * the refusal rules, and single- and two-nominee uploads. open signs in and waits until all seven
 * option spinners have adapters, because fill picks positions in them. fill enters one nominee.
 * Picking relationship position 2 sets the gender spinner by itself, and fill waits for that
 * before going on. Results are read from the customerNominee array in the ekyc record, from
 * nomineeList, StepFlags and progressPercent. Refused submits are checked to leave no nominee
 * uploaded.
 */
package bd.com.leads.verifid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.StepFlags
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

class NomineeActivityTest : AppTest() {

    /**
     * Read from the ekyc record on every call, so the result includes uploads made since the last
     * read.
     */
    private fun nominees() = ekyc.record(gEKYCInfo.trackingNo, null).getAsJsonArray("customerNominee")
    private fun Activity.spinner(id: Int) = findViewById<Spinner>(id)

    /** Signs in and opens the screen as the step list does; waits for its option lists. */
    private fun open(): ActivityController<NomineeActivity> {
        signIn()
        // Built with an empty Intent, so the screen gets no extras.
        val c = Robolectric.buildActivity(NomineeActivity::class.java, Intent()).setup()
        val lists = listOf(R.id.spinnerRelationshipNominee, R.id.spinnerIdNoType, R.id.spinnerGenderNominee,
            R.id.spinnerReligionNominee, R.id.spinnerNomineeDivision, R.id.spinnerNomineeDistrict, R.id.spinnerNomineeThana)
        // The lists arrive after setup returns, so setup alone does not make the spinners ready
        // for fill.
        waitFor("the option lists") { lists.all { c.get().spinner(it).adapter != null } }
        return c
    }

    /** A nominee as the user enters one: the mother, by national ID, Islam. */
    private fun NomineeActivity.fill(name: String, birthdate: String, idNo: String, share: String) {
        type(R.id.textInputEditTextNomineeName, name)
        type(R.id.textInputEditTextDateOfBirth, birthdate)
        // Position 2 is the relation the first test reads back as Mother with gender F. Selecting
        // it moves the gender spinner to position 2 without a pick.
        spinner(R.id.spinnerRelationshipNominee).pick(2)
        waitFor("the gender the relation implies") { spinner(R.id.spinnerGenderNominee).selectedItemPosition == 2 }
        // ID type position 1 keeps the ID field for the national ID. The minor test picks position
        // 4 to switch the field to text.
        spinner(R.id.spinnerIdNoType).pick(1)
        type(R.id.textInputEditTextNIDorBCNo, idNo)
        // Religion position 1 is a real choice. The two-nominee test shows that position 0 uploads
        // nothing.
        spinner(R.id.spinnerReligionNominee).pick(1)
        // Longer than 10 characters, the minimum address length the screen accepts.
        type(R.id.textInputEditTextAddress, "House 7, Road 3, Dhanmondi, Dhaka")
        type(R.id.textInputEditTextSharePercentage, share)
    }

    /** Picks a photo from the gallery through the system photo picker. */
    private fun NomineeActivity.pickPhoto() {
        // A content URI that the shadow content resolver is told to serve, so no real gallery is
        // needed.
        val uri = Uri.parse("content://gallery.example/photos/1")
        val jpeg = ByteArrayOutputStream()
        // A 60 by 80 JPEG at quality 90 gives the screen real image bytes to decode and copy.
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
        shadowOf(contentResolver).registerInputStream(uri, ByteArrayInputStream(jpeg.toByteArray()))
        findViewById<View>(R.id.addNomineePhoto).performClick()
        // The picker is started for a result, and the result is handed back with the same intent
        // so the screen can match it to its request.
        val picker = shadowOf(this).nextStartedActivityForResult
        assertNotNull(picker)
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The screen copies the picked image to nominee.jpg in the app's pictures folder, and a
        // non-empty file shows the copy was made.
        assertTrue(File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "nominee.jpg").length() > 0)
    }

    @Test
    fun adultNomineeWithCapturedPhotoIsUploadedForTheWholeShare() {
        // Registers PicassoProvider so Picasso has a context when the screen loads the photo.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val c = open()
        val a = c.get()
        a.findViewById<View>(R.id.imageViewNomineeCamera).performClick()
        val camera = shadowOf(a).nextStartedActivity
        assertEquals(NomineeCaptureActivity::class.java.name, camera.component?.className)
        // The nominee screen is paused while the camera screen is in front and resumed after it,
        // so its resume code runs with the new photo path set.
        c.pause()
        val capture = Robolectric.buildActivity(NomineeCaptureActivity::class.java, camera).setup().get()
        waitFor("the camera") { true }
        capture.findViewById<View>(R.id.cameraCaptureButton).performClick()
        waitFor("the photo") { capture.isFinishing }
        // The capture screen stores its file's path in appData.nomineePhotoFilePath, and the file
        // must hold data.
        assertTrue(File(appData.nomineePhotoFilePath).length() > 0)
        c.resume()

        a.fill("ROKEYA BEGUM", "15/08/1965", "1965261987", "100")
        // Division, district and thana are picked in that order. This choice is stored as thana
        // 30102.
        a.spinner(R.id.spinnerNomineeDivision).pick(3)
        a.spinner(R.id.spinnerNomineeDistrict).pick(1)
        a.spinner(R.id.spinnerNomineeThana).pick(2)
        val before = progressPercent
        a.findViewById<View>(R.id.buttonNomineeInfoSubmit).performClick()
        waitFor("the nominee uploaded") { a.isFinishing }
        assertEquals(a.getString(R.string.nominee_info_uploaded), toast())
        assertTrue(StepFlags.nomineeFlag)
        // The rise must equal the ADD_NOMINEE weight exactly.
        assertEquals(before + ProgressWeights.ADD_NOMINEE.weight, progressPercent, 0.0)
        // nomineeList holds each nominee's name and share, with the share as a double, hence
        // 100.0.
        assertEquals("ROKEYA BEGUM 100.0", nomineeList)
        val n = nominees()[0].asJsonObject
        assertEquals("ROKEYA BEGUM", n["nomineeName"].asString)
        // The typed day/month/year date is uploaded as day, month name and year.
        assertEquals("15 Aug 1965", n["birthdate"].asString)
        assertEquals("Mother", n["relation"].asString)
        assertEquals("F", n["gender"].asString)
        assertEquals(100.0, n["sharePercent"].asDouble, 0.0)
        assertEquals(30102, n["thana"].asInt)
        // The first nominee uploaded is numbered 1.
        assertEquals(1, n["nomineeNo"].asInt)
    }

    @Test
    fun minorExcessShareAndCustomersOwnIdAreRefused() {
        val a = open().get()
        a.pickPhoto()
        // A birth year that makes the nominee a minor, so the age check refuses it.
        a.fill("NASRIN AKTER", "01/01/2015", "1234567890", "100")
        a.findViewById<View>(R.id.buttonNomineeInfoSubmit).performClick()
        assertEquals(a.getString(R.string.age_must_be_greater), toast())

        a.type(R.id.textInputEditTextDateOfBirth, "01/01/1992")
        // With the age now passing, the share check is reached, and anything over 100 is refused.
        a.type(R.id.textInputEditTextSharePercentage, "150")
        a.findViewById<View>(R.id.buttonNomineeInfoSubmit).performClick()
        assertEquals("Nominee share percentage could not be more than 100%.", toast())

        // The customer's own NID goes into the global the screen compares against and is then
        // typed as the nominee's, to reach the same-ID refusal.
        gUserInfoFromNidRequest.nid_no = "1990261123"
        a.type(R.id.textInputEditTextNIDorBCNo, "1990261123")
        a.type(R.id.textInputEditTextSharePercentage, "100")
        a.findViewById<View>(R.id.buttonNomineeInfoSubmit).performClick()
        assertEquals("Customer NID number and nominee NID Number can not be same.", toast())
        // Gives any upload a refused submit might have started a chance to land, before checking
        // that the record has no nominee array at all.
        waitFor("any upload") { true }
        assertFalse(ekyc.record(gEKYCInfo.trackingNo, null).has("customerNominee"))
        assertFalse(a.isFinishing)

        a.spinner(R.id.spinnerIdNoType).pick(4) // a driving licence number takes letters
        // Only the class bits of inputType are compared, since flags may be set on top of the
        // class.
        assertEquals(InputType.TYPE_CLASS_TEXT, a.findViewById<EditText>(R.id.textInputEditTextNIDorBCNo).inputType and InputType.TYPE_MASK_CLASS)
    }

    @Test
    fun secondNomineeIsAddedUntilSharesReachHundred() {
        val a = open().get()
        // BDFIN offers no "add another nominee" button: one nominee must take the whole share.
        assertEquals(View.GONE, a.findViewById<View>(R.id.nomineeInfoSubmitMoreBtn).visibility)
        a.pickPhoto()
        a.fill("MST. ROKEYA BEGUM", "10/02/1960", "1234567890", "60")
        a.findViewById<View>(R.id.buttonNomineeInfoSubmit).performClick()
        // The main submit refuses a single nominee holding 60 percent. Its message reports the 0.0
        // percent already given.
        assertEquals("Nominee share percentage could not be less than 100% and you have already given 0.0 % previously", toast())

        // The add-more path, as the button offers it in the other bank settings.
        a.findViewById<View>(R.id.buttonNomineeInfoSubmitMore).performClick()
        // nomineeNo moving to 2 shows the first nominee was uploaded and the form was set up for
        // the next one.
        waitFor("the first nominee uploaded") { AppConfigs.nomineeNo == 2 }
        // The form is cleared for the next nominee while the screen stays open.
        assertEquals("", a.findViewById<EditText>(R.id.textInputEditTextNomineeName).text.toString())
        assertFalse(a.isFinishing)

        // The second nominee reuses the first one's ID number, so the duplicate check refuses it.
        a.fill("MST. SALMA", "10/02/1995", "1234567890", "40")
        a.findViewById<View>(R.id.buttonNomineeInfoSubmit).performClick()
        assertEquals(a.getString(R.string.duplicate_nom_id), toast())
        a.type(R.id.textInputEditTextNIDorBCNo, "9876543210")
        // the first nominee's values stay in the shared request: a short address, a cut date or no religion uploads none
        a.type(R.id.textInputEditTextAddress, "Dhaka")
        a.findViewById<View>(R.id.buttonNomineeInfoSubmit).performClick()
        assertEquals("Please provide address longer than 10 character.", toast())
        a.type(R.id.textInputEditTextAddress, "House 9, Road 1, Mirpur, Dhaka")
        a.type(R.id.textInputEditTextDateOfBirth, "10/02/")
        a.findViewById<View>(R.id.buttonNomineeInfoSubmit).performClick()
        // A cut-off date is flagged as an error on the date field rather than by a toast.
        assertEquals(a.getString(R.string.nominee_dob_is_required), a.findViewById<EditText>(R.id.textInputEditTextDateOfBirth).error?.toString())
        a.type(R.id.textInputEditTextDateOfBirth, "10/02/1995")
        // Religion goes back to position 0. The array still holding one entry afterwards shows
        // this submit uploaded nothing.
        a.spinner(R.id.spinnerReligionNominee).pick(0)
        a.findViewById<View>(R.id.buttonNomineeInfoSubmit).performClick()
        waitFor("any upload") { true }
        assertEquals(1, nominees().size())
        a.spinner(R.id.spinnerReligionNominee).pick(1)
        a.findViewById<View>(R.id.buttonNomineeInfoSubmit).performClick()
        waitFor("the second nominee uploaded") { a.isFinishing }
        assertTrue(StepFlags.nomineeFlag)
        // Entries are joined by a space and a newline, in upload order.
        assertEquals("MST. ROKEYA BEGUM 60.0 \nMST. SALMA 40.0", nomineeList)
        assertEquals(listOf(60.0, 40.0), nominees().map { it.asJsonObject["sharePercent"].asDouble })
        // Nominee numbers follow upload order: 1, then 2.
        assertEquals(listOf(1, 2), nominees().map { it.asJsonObject["nomineeNo"].asInt })
    }
}

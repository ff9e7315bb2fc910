/*
 * Robolectric tests for the NID card and customer photo steps, driven through the screens the way
 * a user would. Each test either signs in or seeds the shared globals (gUserInfoFromNidRequest,
 * gEKYCInfo, appData), then builds the activity and clicks through it. It then checks the toasts,
 * dialogs, started intents and what the ekyc object filed and recorded. The top-level capture
 * helper plays out the camera screen that a click launched, so captureBothSides and the photo test
 * reuse it for every picture. StepFlags and progressPercent are read before and after a submit,
 * because a confirmed step must set its flag and raise progress by that step's weight.
 */
package bd.com.leads.verifid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Takes the picture on the camera screen a click started, as the user does; returns the screen. */
internal fun <T : Activity> capture(screen: Class<T>, intent: Intent): T {
    // Fails early if the click launched some screen other than the one asked for. The camera is
    // then built from that same intent, so its extras, such as the card side, reach it.
    assertEquals(screen.name, intent.component!!.className)
    val camera = Robolectric.buildActivity(screen, intent).setup().get()
    // Runs what setup posted to the main looper, so the screen is ready before its capture button
    // is clicked.
    shadowOf(android.os.Looper.getMainLooper()).idle()
    camera.findViewById<View>(R.id.cameraCaptureButton).performClick()
    // The camera screen finishes itself once the picture is taken, so waiting on isFinishing is
    // how the helper knows the capture is done.
    waitFor("the photo of ${screen.simpleName}") { camera.isFinishing }
    // The toast text shows the capture succeeded, as opposed to the screen closing for some other
    // reason.
    assertEquals("Photo Captured", ShadowToast.getTextOfLatestToast())
    return camera
}

class NidAndPhotoTest : AppTest() {
    @Before
    fun grantCamera() {
        // Granted before each test because the NID and photo tests open camera screens through
        // capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun captureBothSides(nid: NIDActivity) {
        // Front is taken before back. Each click must start the capture screen with NID_CARD_SIDE
        // set to the matching side, and the assert checks that before capturing.
        for ((card, side) in listOf(R.id.cardViewNIDCardFrontSide to "Front", R.id.cardViewNIDCardBackSide to "Back")) {
            nid.findViewById<View>(card).performClick()
            // nextStartedActivity removes the intent from Robolectric's queue, so each loop pass
            // sees only the intent its own click started.
            val intent = shadowOf(nid).nextStartedActivity
            assertEquals(side, intent.getStringExtra("NID_CARD_SIDE"))
            capture(CaptureNIDCardActivity::class.java, intent)
        }
    }

    @Test
    fun nidUploadedShowsRegistryDataAndConfirmMarksStep() {
        // A mobile number the registry knows, so the upload is expected to succeed and bring back
        // data for the confirmation screen.
        signIn("01911000003")
        // Progress is read first so the later check tests a rise of 15 rather than an absolute
        // value.
        val before = progressPercent
        val nid = Robolectric.buildActivity(NIDActivity::class.java).setup().get()
        captureBothSides(nid)
        nid.findViewById<View>(R.id.buttonNIDSubmit).performClick()
        // NIDActivity finishes only after the upload, so this wait puts the following ekyc checks
        // after the upload has landed.
        waitFor("the NID upload") { nid.isFinishing }
        val files = ekyc.filed(gEKYCInfo.trackingNo, null).getAsJsonObject("uploads").getAsJsonObject("nid")
            .getAsJsonObject("files")
        // Exactly two file keys are expected, one per captured side: neither an extra key nor a
        // missing one passes.
        assertEquals(setOf("CustNidFront", "CustNidBack"), files.keySet())

        // The intent NIDActivity started after the upload carries what the confirmation screen
        // shows, so the screen is built from it rather than from a blank intent.
        val next = shadowOf(nid).nextStartedActivity
        val confirm = Robolectric.buildActivity(NIDCardInfoConfirmationActivity::class.java, next).setup().get()
        // The date of birth from the registry is shown as day, month name and year.
        assertEquals("24 Feb 1978", confirm.findViewById<TextView>(R.id.textInputEditTextDateOfBirth).text.toString())
        assertEquals("7712345678", confirm.findViewById<TextView>(R.id.textInputEditTextNIDNo).text.toString())
        confirm.findViewById<View>(R.id.buttonNIDCardInfoConfirm).performClick()
        // Confirming marks only the NID step. The photo flag stays false here, unlike the status 7
        // case in the third test.
        assertTrue(StepFlags.nidFlag)
        assertFalse(StepFlags.photoFlag)
        // Delta 0.0: the NID step's weight must be exactly 15 points.
        assertEquals(before + 15.0, progressPercent, 0.0)
        assertTrue(confirm.isFinishing)
    }

    @Test
    fun nidNeedsBothSidesAndIsRefusedForCustomerUnknownToRegistry() {
        // A number the registry has no record for, used to reach the refusal path.
        signIn("01710300001")
        val c = Robolectric.buildActivity(NIDActivity::class.java).setup()
        val nid = c.get()
        // Submitting before any capture is refused on the screen itself with a toast.
        nid.findViewById<View>(R.id.buttonNIDSubmit).performClick()
        assertEquals("Please take picture of NID card's front and back side.", ShadowToast.getTextOfLatestToast())

        captureBothSides(nid)
        nid.findViewById<View>(R.id.buttonNIDSubmit).performClick()
        // The refusal arrives later, so the test waits for a toast with the expected prefix before
        // checking its full text.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.startsWith("No NID") == true }
        assertEquals("No NID record was found for mobile no. 01710300001.", ShadowToast.getTextOfLatestToast())
        // A refusal keeps the user on the screen: it does not finish, starts no next screen and
        // leaves the NID flag unset.
        assertFalse(nid.isFinishing)
        assertNull(shadowOf(nid).nextStartedActivity)
        assertFalse(StepFlags.nidFlag)
        // the captures' paths are kept but the files are gone: the server-down message, no upload
        File(appData.nidCardFrontSideFilePath).delete()
        nid.findViewById<View>(R.id.buttonNIDSubmit).performClick()
        // This message comes in an AlertDialog, not a toast, and is read from its
        // android.R.id.message view.
        assertEquals("NID server down, Please try it later", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())

        // with Porichoy calling off the submit stays hidden, both sides taken or not
        AppConfigs.porichoyCalling = false
        // Pausing and resuming makes the screen run its resume code with the flag now off. The
        // test relies on that path to hide the button.
        c.pause().resume()
        // Moves the main looper's clock on by 1500 ms, so work the screen posted with a delay up
        // to that long runs before visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
        assertEquals(View.GONE, nid.findViewById<View>(R.id.buttonNIDSubmit).visibility)
    }

    @Test
    fun confirmationMarksPhotoTooAtStatus7AndAsksRetakeWithoutDateOfBirth() {
        // No sign-in here: the confirmation screen is fed straight from these globals.
        gUserInfoFromNidRequest.nid_no = "7712345678"
        gUserInfoFromNidRequest.date_of_birth = "1978-02-24"
        // At tracking status 7, confirming also marks the photo step, as the next assert shows.
        gEKYCInfo.trackingStatus = 7
        val full = Robolectric.buildActivity(NIDCardInfoConfirmationActivity::class.java).setup().get()
        full.findViewById<View>(R.id.buttonNIDCardInfoConfirm).performClick()
        assertTrue(StepFlags.nidFlag && StepFlags.photoFlag)
        // An absolute value, unlike the deltas elsewhere. 15 for the NID step plus 10 for the
        // photo step gives 25, which holds only if progress starts this test at 0.
        assertEquals(25.0, progressPercent, 0.0)

        // An empty date of birth makes the screen refuse as soon as it opens. It shows a toast,
        // hides the confirm button and clears the front photo path, so the card must be retaken.
        gUserInfoFromNidRequest.date_of_birth = ""
        // Set to a non-empty path so the later assert can show that the screen clears it.
        appData.nidCardFrontSideFilePath = "front.jpg"
        val partial = Robolectric.buildActivity(NIDCardInfoConfirmationActivity::class.java).setup().get()
        assertEquals("Can not detect your Date of Birth from NID card. Please, retake your NID card's photo.",
            ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, partial.findViewById<View>(R.id.buttonNIDCardInfoConfirm).visibility)
        assertEquals("", appData.nidCardFrontSideFilePath)
        partial.findViewById<View>(R.id.buttonRetakeNIDCardPhoto).performClick()
        // The retake button sends the user back to NIDActivity to capture the card again.
        assertEquals(NIDActivity::class.java.name, shadowOf(partial).nextStartedActivity.component!!.className)
    }

    @Test
    fun photoUploadedSavesPersonalInfoAndMarksStep() {
        // A number with its own record, so the photo upload and personal info have somewhere to
        // land.
        signIn("01710300002")
        gUserInfoFromNidRequest.nid_no = "1990261123456789"
        // A date with a time part, which the record must keep unchanged, as the birthdate assert
        // below checks.
        gUserInfoFromNidRequest.date_of_birth = "1990-05-17T00:00:00"
        gUserInfoFromNidRequest.name_en = "MD. RAFIQUL ISLAM"
        // Both progress values are taken first so the test can check a rise of exactly 10 points
        // and exactly one more counted step.
        val (before, steps) = progressPercent to progressStepCount
        val photo = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        // With no photo path at all, the submit only toasts the capture prompt.
        photo.findViewById<View>(R.id.buttonUserPhotoSubmit).performClick()
        assertEquals(photo.getString(R.string.capture_your_photo), ShadowToast.getTextOfLatestToast())
        appData.userPhotoFilePath = "gone.jpg" // a path kept from an earlier capture whose file is gone
        // A path whose file is missing gets the server-down dialog instead of an upload, as in the
        // NID test.
        photo.findViewById<View>(R.id.buttonUserPhotoSubmit).performClick()
        assertEquals("NID server down, Please try it later", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())

        photo.findViewById<View>(R.id.imageViewUserPhoto).performClick()
        // Capturing replaces the stale path with the path of a real file, so the next submit
        // uploads.
        capture(CaptureUserPhotoActivity::class.java, shadowOf(photo).nextStartedActivity)
        photo.findViewById<View>(R.id.buttonUserPhotoSubmit).performClick()
        // The screen finishes only after both the photo upload and the personal info save, so this
        // one wait covers both.
        waitFor("the photo upload and personal info") { photo.isFinishing }

        val filed = ekyc.filed(gEKYCInfo.trackingNo, null).getAsJsonObject("uploads").getAsJsonObject("photo")
        assertTrue(filed.getAsJsonObject("files").has("CustPhoto"))
        val record = ekyc.record(gEKYCInfo.trackingNo, null)
        assertEquals("1990261123456789", record.get("nidNo").asString)
        assertEquals("1990-05-17T00:00:00", record.get("birthdate").asString)
        // Saving the personal info moves the record's tracking status to 7.
        assertEquals(7, record.get("trackingStatus").asInt)
        assertTrue(StepFlags.photoFlag)
        assertEquals(before + 10.0, progressPercent, 0.0)
        assertEquals(steps + 1, progressStepCount)
        // No log line may contain the customer's NID number.
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("1990261123456789") })
    }
}

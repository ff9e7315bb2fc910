/*
 * Checks the signature and document steps from screen to server. Results are read back through
 * `uploads`, the "uploads" object the server filed under the current tracking number. The
 * signature test draws on the pad with synthetic touch events. The document test grants camera
 * permissions, runs the capture screen with the intent DocumentActivity started, and hands its
 * result back before submitting. `openDocuments` sets ProductObject.id before the screen is built,
 * which picks the product whose documents are listed.
 */
package bd.com.leads.verifid

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.utilities.StepFlags
import com.kyanogen.signatureview.SignatureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class SignatureAndDocumentTest : AppTest() {
    private fun uploads() = ekyc.filed(gEKYCInfo.trackingNo, null).getAsJsonObject("uploads")

    @Test
    fun drawnSignatureIsUploadedAndEmptyPadShowsInstruction() {
        signIn("01710300004")
        val before = progressPercent
        // On an untouched pad, submit shows the instruction string and nothing is uploaded.
        val screen = Robolectric.buildActivity(SignatureActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.buttonSignatureSubmit).performClick()
        assertEquals(screen.getString(R.string.signature_instruction), ShadowToast.getTextOfLatestToast())
        assertFalse(uploads().has("signature"))

        val pad = screen.findViewById<SignatureView>(R.id.signature_view)
        // All four events share one time t. Down, two moves and up leave a drawn stroke on the pad
        // before the second submit.
        val t = SystemClock.uptimeMillis()
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, 20f, 40f), Triple(MotionEvent.ACTION_MOVE, 80f, 70f),
                Triple(MotionEvent.ACTION_MOVE, 140f, 30f), Triple(MotionEvent.ACTION_UP, 180f, 60f))) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
        screen.findViewById<View>(R.id.buttonSignatureSubmit).performClick()
        waitFor("the signature upload") { screen.isFinishing }
        assertTrue(uploads().getAsJsonObject("signature").getAsJsonObject("files").has("signature"))
        assertEquals(15, ekyc.record(gEKYCInfo.trackingNo, null).get("trackingStatus").asInt)
        assertTrue(StepFlags.signatureFlag)
        // The signature adds 10 to the progress read before the screen opened.
        assertEquals(before + 10.0, progressPercent, 0.0)
    }

    /**
     * This waits until both the adapter and the laid-out list hold count rows, so getChildAt and
     * performItemClick find real row views.
     */
    private fun openDocuments(productId: String, count: Int): Pair<DocumentActivity, ListView> {
        ProductObject.id = productId
        val screen = Robolectric.buildActivity(DocumentActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.listViewDocuments)
        waitFor("the documents of product $productId") { list.adapter?.count == count && list.childCount == count }
        return screen to list
    }

    @Test
    fun mandatoryDocumentIsCapturedAndUploaded() {
        // Camera and storage permissions are granted to the application so the capture screen can
        // open.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signIn("01710300005")
        val (screen, list) = openDocuments("360", 2)
        assertEquals(listOf("Source of Fund Declaration", "TIN Certificate"), (0..1).map { list.adapter.getItem(it).toString() })
        // Submitting before any capture gives "Document not found", keeps the screen open and
        // uploads nothing.
        screen.findViewById<View>(R.id.btn_submit_document).performClick()
        assertEquals("Document not found", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertEquals(0, uploads().size())
        // Tapping row 0 starts the capture screen for a result, with CODE D02 in the intent.
        list.performItemClick(list.getChildAt(0), 0, 0)
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals("D02", started.intent.getStringExtra("CODE"))

        // The capture screen is built from that same intent, and idling the main looper lets its
        // setup work run before the button is pressed.
        val camera = Robolectric.buildActivity(CaptureDocumentActivity::class.java, started.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        camera.findViewById<View>(R.id.cameraCaptureButton).performClick()
        waitFor("the document photo") { ShadowToast.getTextOfLatestToast() == "Photo Captured" }
        // The screen finishes only after the toast, so one more second of looper time is run
        // before checking its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(camera.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        // The camera's result intent is delivered to DocumentActivity by hand, which shows the
        // status image on row 0.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(camera).resultIntent)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<ImageView>(R.id.img_document_status).visibility)

        screen.findViewById<View>(R.id.btn_submit_document).performClick()
        waitFor("the document upload") { screen.isFinishing }
        assertEquals("Document Uploaded", ShadowToast.getTextOfLatestToast())
        // The upload is filed under "document-" plus the code, with the tracking number as a
        // string and the image as documentFile.
        val upload = uploads().getAsJsonObject("document-D02")
        assertEquals(gEKYCInfo.trackingNo.toString(), upload.get("trackingNo").asString)
        assertTrue(upload.getAsJsonObject("files").has("documentFile"))
        assertTrue(StepFlags.documentUploadFlag)
    }

    @Test
    fun withNoMandatoryDocumentSubmitMarksStepWithoutUpload() {
        // Product 350 lists one document. Submit finishes without any upload, sets the flag, and
        // gives progress 5.0 in one step, starting from 0 since there is no sign-in.
        val (screen, _) = openDocuments("350", 1)
        screen.findViewById<View>(R.id.btn_submit_document).performClick()
        assertTrue(screen.isFinishing)
        assertTrue(StepFlags.documentUploadFlag)
        assertEquals(5.0, progressPercent, 0.0)
        assertEquals(1, progressStepCount)
    }
}

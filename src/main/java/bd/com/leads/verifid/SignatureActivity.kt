/*
 * Lets the user give a signature by drawing it on a canvas, picking a gallery image or opening
 * SignatureCaptureActivity, then stores it as "signature.jpg" in internal storage and uploads it.
 * onCreate wires one of two identical button sets, chosen by a bank-name string resource. Submit
 * stores the bitmap in the shared appData object and calls uploadSignature. uploadSignature sends
 * gSignatureUploadRequest through KycAccountManager and, on success, records progress in StepFlags
 * and closes the screen. onActivityResult and onResume switch the display from the canvas to the
 * image view when a picked or captured image is available.
 */
package bd.com.leads.verifid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.SignatureUploadRequest
import bd.com.leads.verifid.utilities.InternalStorage
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_signature.*
import java.io.File

class SignatureActivity : AppCompatActivity() {

    /**
     * Request codes tag the gallery pick and the permission request; they only need to differ from
     * each other and from any other request code this activity uses.
     */
    companion object {
        //Image pick code
        private val IMAGE_PICK_CODE = 1000;
        //Permission code
        private val PERMISSION_CODE = 1001;
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)
        // The "DBL" branch binds the buttons whose IDs end in DBL, and the other branch binds the
        // plain IDs; the handlers in both branches do the same things.
        if (getString(R.string.verifid_bank_name) == "DBL") {
            // Clear shows the canvas again, empties it and deletes the stored file, so an older
            // picked or captured image is not left on disk.
            buttonSignatureClearDBL.setOnClickListener {
                signature_view.visibility = View.VISIBLE
                signature_image_view.visibility = View.GONE
                signature_view.clearCanvas()
                InternalStorage.deleteFile(this, "signature.jpg")
            }
            buttonSignatureSubmitDBL.setOnClickListener {
                // Drawn strokes take priority; the image view is used only when the canvas is
                // empty and the image is actually on screen (isShown also needs every parent to be
                // visible).
                if (!signature_view.isBitmapEmpty) {
                    appData.signature = signature_view.signatureBitmap
                    InternalStorage.saveImageFromBitmap(this, appData.signature, "signature.jpg")
                    uploadSignature()
                } else if (signature_image_view.isShown) {
                    try {
                        // If the drawable is null or is not a BitmapDrawable, the cast throws and
                        // the catch shows the instruction toast instead of uploading.
                        appData.signature = (signature_image_view.drawable as BitmapDrawable).bitmap
                        InternalStorage.saveImageFromBitmap(this, appData.signature, "signature.jpg")
                        uploadSignature()
                    } catch (e: Exception) {
                        Toast.makeText(applicationContext, resources.getString(R.string.signature_instruction), Toast.LENGTH_SHORT).show()
                    }
                } else Toast.makeText(applicationContext, resources.getString(R.string.signature_instruction), Toast.LENGTH_SHORT).show()
            }
            buttonSignatureUploadDBL.setOnClickListener {
                // The old file is removed before a new image is chosen, so a cancelled pick leaves
                // no stale signature file.
                InternalStorage.deleteFile(this, "signature.jpg")
                addPhoto()
            }
            buttonSignatureCameraDBL.setOnClickListener {
                InternalStorage.deleteFile(this, "signature.jpg")
                startActivity(Intent(this, SignatureCaptureActivity::class.java))
            }
        } else {
            buttonSignatureClear.setOnClickListener {
                signature_view.visibility = View.VISIBLE
                signature_image_view.visibility = View.GONE
                signature_view.clearCanvas()
                InternalStorage.deleteFile(this, "signature.jpg")
            }
            buttonSignatureSubmit.setOnClickListener {
                if (!signature_view.isBitmapEmpty) {
                    appData.signature = signature_view.signatureBitmap
                    InternalStorage.saveImageFromBitmap(this, appData.signature, "signature.jpg")
                    uploadSignature()
                } else if (signature_image_view.isShown) {
                    try {
                        appData.signature = (signature_image_view.drawable as BitmapDrawable).bitmap
                        InternalStorage.saveImageFromBitmap(this, appData.signature, "signature.jpg")
                        uploadSignature()
                    } catch (e: Exception) {
                        Toast.makeText(applicationContext, resources.getString(R.string.signature_instruction), Toast.LENGTH_SHORT).show()
                    }
                } else Toast.makeText(applicationContext, resources.getString(R.string.signature_instruction), Toast.LENGTH_SHORT).show()
            }
            buttonSignatureUpload.setOnClickListener {
                InternalStorage.deleteFile(this, "signature.jpg")
                addPhoto()
            }
            buttonSignatureCamera.setOnClickListener {
                InternalStorage.deleteFile(this, "signature.jpg")
                startActivity(Intent(this, SignatureCaptureActivity::class.java))
            }
        }
    }

    private fun uploadSignature() {
        // The tracking status is set before the request is sent; the request body is the shared
        // gSignatureUploadRequest, which this method does not fill.
        gEKYCInfo.trackingStatus = RequestType.UPLOAD_SIGNATURE.code
        KycAccountManager(this).uploadSignature(verifyMobileNoRequest.accessToken, gSignatureUploadRequest, object : OnFetchDataListener<SignatureUploadRequest> {
            override fun onFetchData(data : SignatureUploadRequest?, status : APIStatus?, message : String) {
                if (status == APIStatus.OK) {
                    // updateProgress gets the flag's value from before this upload, because the
                    // flag is set to true only on the next line.
                    UpdateProgressObject.updateProgress(StepFlags.signatureFlag, ProgressWeights.UPLOAD_SIGNATURE.weight)
                    StepFlags.signatureFlag = true
                    finish()
                } else ToastMessage.show(this@SignatureActivity, message, false)
            }

            // A null message is not logged but is still passed to the toast helper.
            override fun didError(message : String?) {
                message?.let { Log.e("ERROR", it) }
                ToastMessage.show(this@SignatureActivity, message, false)
            }
        })
    }

    /**
     * From API 33 (TIRAMISU) image access uses READ_MEDIA_IMAGES; older versions ask for
     * READ_EXTERNAL_STORAGE. The picker opens directly only when the permission is already
     * granted; otherwise a request is made with PERMISSION_CODE.
     */
    private fun addPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) { //permission denied
                requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_IMAGES), PERMISSION_CODE)
            } else { //permission already granted
                pickImageFromGallery()
            }
        } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) { //permission denied
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_CODE)
            } else { //permission already granted
                pickImageFromGallery()
            }
        }
    }

    private fun pickImageFromGallery() {
        //Intent to pick image
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, IMAGE_PICK_CODE)
    }

    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful gallery pick is handled; a cancelled pick leaves both views unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            signature_view.visibility = View.GONE
            signature_image_view.visibility = View.VISIBLE
            signature_image_view.setImageURI(data?.data)
            // Copies the picked content into internal storage under the same file name that Submit
            // and Clear use, so the file matches the image on screen.
            data?.data?.let { InternalStorage.saveImage(this, it, "signature.jpg") }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs 1.5 seconds after every resume, including the return from the gallery picker or the
        // capture screen. A non-empty signaturePhotoFilePath then replaces whatever the image view
        // shows. Both Picasso memory policies are off, so a file written again at the same path is
        // read fresh from disk. Any exception is swallowed, and the views may already have been
        // switched by then.
        Handler().postDelayed({
            if (appData.signaturePhotoFilePath.isNotEmpty()) {
                try {
                    signature_view.visibility = View.GONE
                    signature_image_view.visibility = View.VISIBLE
                    Picasso.get().load(File(appData.signaturePhotoFilePath)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(signature_image_view)
                } catch (e : Exception) {
                }
            }
        }, 1500)
    }
}

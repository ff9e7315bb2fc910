/*
 * Lets the user photograph both sides of an NID card, preview them and upload them. Tapping either
 * card opens CaptureNIDCardActivity with NID_CARD_SIDE set to Front or Back. Each resume reads the
 * file paths in appData, shows the images and reveals the submit control once both paths exist.
 * Submitting shows a blocking spinner and calls uploadNidPhoto, which passes
 * gNidPhotoUploadRequest and the access token to KycAccountManager. On success it copies the
 * returned fields into gUserInfoFromNidRequest and gEKYCInfo, then moves on to
 * NIDCardInfoConfirmationActivity. Whether verifid_bank_name equals DBL decides which submit
 * control is used.
 */
package bd.com.leads.verifid

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.ui.ToastMessage
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import java.io.File

class NIDActivity : AppCompatActivity() {

    /**
     * Incremented by askRuntimePermission each time Dexter reports a finished permission check,
     * whether the permissions were granted or not.
     */
    private var flag:Int = 0
    /**
     * Assigned only in showProgressBar. Every dismiss call in the upload callbacks relies on it,
     * and both submit paths call showProgressBar before uploadNidPhoto.
     */
    private lateinit var progressBar: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nid)

        // Only buttonNIDSubmit is hidden here. Under DBL the separate buttonSubmitNIDDBL layout is
        // used, and it ignores porichoyCalling.
        if (!AppConfigs.porichoyCalling){
            findViewById<ImageButton>(R.id.buttonNIDSubmit).visibility = View.GONE
        }

        // Runs on every onCreate. The dialog cannot be cancelled, so the user must tap Ok before
        // using the screen.
        showAlertDialog(this, R.string.nid_instruction)

        findViewById<CardView>(R.id.cardViewNIDCardFrontSide).setOnClickListener(View.OnClickListener { view ->
            val intent = Intent(this, CaptureNIDCardActivity::class.java)
            // The side is passed as a plain string. onResume and the submit checks look only at
            // the two appData paths.
            intent.putExtra("NID_CARD_SIDE", "Front")
            startActivity(intent)
        })

        findViewById<CardView>(R.id.cardViewNIDCardBackSide).setOnClickListener(View.OnClickListener { view ->
            val intent = Intent(this, CaptureNIDCardActivity::class.java)
            intent.putExtra("NID_CARD_SIDE", "Back")
            startActivity(intent)
        })

        // Compares a string resource, so the build's resources decide the branch. With DBL the
        // click goes to a LinearLayout; otherwise it goes to the ImageButton.
        if (getString(R.string.verifid_bank_name) == "DBL"){
            findViewById<LinearLayout>(R.id.buttonSubmitNIDDBL).setOnClickListener {
                // An empty path counts as "not captured". The file itself is not checked for
                // existence here, so a stale non-empty path still allows upload.
                if (appData.nidCardFrontSideFilePath.isNotEmpty() && appData.nidCardBackSideFilePath.isNotEmpty()) {
                    showProgressBar(this, "Please wait, while uploading...")
                    uploadNidPhoto()
                } else {
                    Toast.makeText(
                        this,
                        "Please take picture of NID card's front and back side.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }else {
            findViewById<ImageButton>(R.id.buttonNIDSubmit).setOnClickListener(View.OnClickListener { view ->
                if (appData.nidCardFrontSideFilePath.isNotEmpty() && appData.nidCardBackSideFilePath.isNotEmpty()) {
                    showProgressBar(this, "Please wait, while uploading...")
                    uploadNidPhoto()
                } else {
                    Toast.makeText(
                        this,
                        "Please take picture of NID card's front and back side.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        }

    }

    /**
     * Builds a new dialog on each call and replaces the field. It cannot be cancelled, so only the
     * upload callbacks can close it.
     */
    private fun showProgressBar(context: Context?, message: String?){
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()

    }

    /**
     * Runs again when the user returns from the capture screen, so new photos show up here.
     */
    override fun onResume() {
        super.onResume()
        if (!AppConfigs.porichoyCalling){
            findViewById<ImageButton>(R.id.buttonNIDSubmit).visibility = View.GONE
        }
        // Handler() with no looper posts to the thread that calls onResume, which is the main
        // thread. The preview and visibility update therefore runs on the UI thread 1500 ms later.
        Handler().postDelayed(
                {
                    // The submit button becomes visible only when both sides have a file path
                    // and, outside DBL, Porichoy calling is on.
                    if (appData.nidCardFrontSideFilePath.isNotEmpty() && appData.nidCardBackSideFilePath.isNotEmpty()) {

                        if (getString(R.string.verifid_bank_name) == "DBL") {
                            findViewById<LinearLayout>(R.id.buttonSubmitNIDDBL).visibility = View.VISIBLE
                        }else if (AppConfigs.porichoyCalling) {
                            findViewById<ImageButton>(R.id.buttonNIDSubmit).visibility = View.VISIBLE
                        }
                    }

                    // NO_CACHE skips Picasso's memory cache lookup and NO_STORE keeps the result
                    // out of it. A side retaken under the same path is then read from disk, not
                    // shown from an old bitmap. Load errors are swallowed and leave the previous
                    // image in place.
                    if (appData.nidCardFrontSideFilePath.isNotEmpty()) {
                        try {
                            val frontSideFile = File(appData.nidCardFrontSideFilePath)
                            Picasso.get().load(frontSideFile)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(findViewById<ImageView>(R.id.imageViewNIDCardFrontSide))
                        } catch (e: Exception) {
                        }
                    }

                    if (appData.nidCardBackSideFilePath.isNotEmpty()) {
                        try {
                            val backSideFile = File(appData.nidCardBackSideFilePath)
                            Picasso.get().load(backSideFile)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(findViewById<ImageView>(R.id.imageViewNIDCardBackSide))
                        } catch (e: Exception) {
                        }
                    }

                }, 1500)
    }

    private fun uploadNidPhoto() {
        // Marks the request stage before the call. A successful response with data replaces this
        // with the server's trackingStatus.
        gEKYCInfo.trackingStatus = RequestType.NID_PHOTO_UPLOAD.code

        // The listener reports through one of two routes: onFetchData with a status for a
        // response, or didError for a failed call.
        KycAccountManager(this).uploadNID(verifyMobileNoRequest.accessToken, gNidPhotoUploadRequest, object : OnFetchDataListener<RegularOnBoarding> {
            override fun onFetchData(data: RegularOnBoarding?, status: APIStatus?, message: String?) {
                when (status) {
                    APIStatus.OK -> {
                        try {
                            // When data is null nothing is copied, but the code still dismisses
                            // the spinner and goes on to the confirmation screen.
                            data?.let {
                                gUserInfoFromNidRequest.date_of_birth = data.birthdate
                                gUserInfoFromNidRequest.nid_no = data.nidNo
                                gUserInfoFromNidRequest.name_en = data.fullnameEN

                                gEKYCInfo.trackingStatus = data.trackingStatus
                                // Only when the returned trackingStatus equals 7 is the full
                                // profile copied into gEKYCInfo. Otherwise only birth date, NID
                                // number and English name are stored, in gUserInfoFromNidRequest.
                                if (gEKYCInfo.trackingStatus == 7){
                                    gEKYCInfo.fatherNameBn = data.fatherNameBn
                                    gEKYCInfo.fatherNameEn = data.fatherNameEn
                                    gEKYCInfo.fullnameEN = data.fullnameEN
                                    gEKYCInfo.fullnameBN = data.fullnameBN

                                    // tin, profession and presentAddressEn change only when the
                                    // response has a non-empty value, so earlier values survive.
                                    // The other fields are overwritten even with null.
                                    if (!data.tin.isNullOrEmpty()) {
                                        gEKYCInfo.tin = data.tin
                                    }
                                    gEKYCInfo.gender = data.gender
                                    if (!data.profession.isNullOrEmpty()) {
                                        gEKYCInfo.profession = data.profession
                                    }
                                    gEKYCInfo.religion = data.religion
                                    gEKYCInfo.division = data.division
                                    gEKYCInfo.district = data.district
                                    gEKYCInfo.thana = data.thana
                                    if (!data.presentAddressEn.isNullOrEmpty()) {
                                        gEKYCInfo.presentAddressEn = data.presentAddressEn
                                    }
                                    gEKYCInfo.netWorthAmtIdNumber = data.netWorthAmtIdNumber
                                    gEKYCInfo.motherNameBn = data.motherNameBn
                                    gEKYCInfo.motherNameEn = data.motherNameEn
                                    gEKYCInfo.permanentAddress = data.permanentAddress
                                    gEKYCInfo.nidNo = data.nidNo
                                }

                            }
                            // finish() removes this screen, so Back from the confirmation screen
                            // does not return to it.
                            progressBar.dismiss()
                            val intent = Intent(this@NIDActivity, NIDCardInfoConfirmationActivity::class.java)
                            startActivity(intent)
                            finish()
                        }catch (ex: Exception){
                            progressBar.dismiss()
                            ToastMessage.show(this@NIDActivity, "Porichoy Verification Failed! Please contact to call center.", false)
                        }
                    }
                    // The server's own message is shown to the user.
                    APIStatus.FAILED -> {
                        progressBar.dismiss()
                        ToastMessage.show(this@NIDActivity, message, false)
                    }
                    else -> {
                        progressBar.dismiss()
                        ToastMessage.show(this@NIDActivity, getString(R.string.something_went_wrong), false)
                    }
                }
            }

            // Called when no usable response arrives. The message is only logged, and the user
            // always sees the same fixed dialog text.
            override fun didError(message: String?) {
                progressBar.dismiss()
                message?.let { Log.e("ERROR", it) }
                showErrorAlertDialog(this@NIDActivity,"Ok", "ERROR","NID server down, Please try it later")
            }

        })
    }

    /**
     * The positive button has an empty handler, so tapping it only closes the dialog.
     * setCancelable(false) makes that button the only way out.
     */
    private fun showErrorAlertDialog(context: Context, positiveButtonName: String, acTypeMsgTitle: String, acTypeMsg: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(acTypeMsgTitle)
        builder.setMessage(acTypeMsg)
        builder.setIcon(R.drawable.error)

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton(positiveButtonName) { dialog, which ->  }

        // Create the alert dialog
        val dialog = builder.create()
        // The background drawable is set on the created dialog's window before show(). Its window
        // may be null, which the safe call handles.
        dialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Same dialog pattern as showErrorAlertDialog, with the R.string.ins title and a message taken
     * from a resource id.
     */
    private fun showAlertDialog(context: Context,dialogRes: Int){
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.ins)
        builder.setMessage(dialogRes)

        builder.setPositiveButton("Ok") { dialog, which ->
        }
        // Create the alert dialog
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Asks Dexter for the three storage permissions at once. The listener is notified once per
     * check, after the user answers or when no prompt is needed.
     */
    fun askRuntimePermission(){

        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                        flag ++
                    }

                    override fun onPermissionRationaleShouldBeShown(
                            list: List<PermissionRequest>,
                            permissionToken: PermissionToken)
                    {
                        // Continuing the token lets the system prompt appear even when a rationale
                        // is due. No custom explanation is shown first.
                        permissionToken.continuePermissionRequest()
                    }
                }).check()

    }

}

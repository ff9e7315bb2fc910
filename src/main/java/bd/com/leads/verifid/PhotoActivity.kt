/*
 * Collects a customer photo, uploads it, then sends the customer's personal details as the next
 * onboarding step. onCreate clears appData.userPhotoFilePath and wires the photo view to
 * CaptureUserPhotoActivity; both submit buttons run a camera permission check and then
 * uploadPhoto. onResume shows the captured file. On success, uploadPhoto chains to
 * addCustPersonalInfo, which posts gEKYCInfo, copies the returned fields back into it, updates
 * progress and finishes. Data moves through top-level objects such as appData, gEKYCInfo and
 * verifyMobileNoRequest, and showProgressBar must assign progressBar before uploadPhoto's
 * callbacks dismiss it.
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
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.CustPhotoUploadRequest
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.WaitingDialog
import bd.com.leads.verifid.utilities.ui.ToastMessage
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import java.io.File

class PhotoActivity : AppCompatActivity() {

    /**
     * These three values are read once, when the activity object is constructed.
     * addCustPersonalInfo later writes them into gEKYCInfo, so changes made to
     * gUserInfoFromNidRequest after construction are not picked up.
     */
    var fullName: String = gUserInfoFromNidRequest.name_en
    var dateOfBirth= gUserInfoFromNidRequest.date_of_birth
    var nidNo=gUserInfoFromNidRequest.nid_no

    /**
     * Only showProgressBar assigns this. Dismissing it before that call would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo)
        showAlertDialog(this, R.string.photo_instruction)
        // Clearing the path means a photo from an earlier visit never counts. Submit stays blocked
        // until CaptureUserPhotoActivity sets a new path.
        appData.userPhotoFilePath = ""

        // The bank name resource decides which image view opens the capture screen. For "DBL" it
        // is the touch view; otherwise it is the photo view itself.
        if(getString(R.string.verifid_bank_name)=="DBL") {
            findViewById<ImageView>(R.id.imageViewUserPhotoTouch).setOnClickListener(View.OnClickListener {
                startActivity(Intent(this, CaptureUserPhotoActivity::class.java))
            })
        }else{
            findViewById<ImageView>(R.id.imageViewUserPhoto).setOnClickListener(View.OnClickListener {
                startActivity(Intent(this, CaptureUserPhotoActivity::class.java))
            })
        }
        // Upload starts only when flag is nonzero, meaning the grant callback has run at least
        // once, and the path is non-empty. An empty path shows a capture prompt, and a zero flag
        // shows a permission toast.
        findViewById<ImageButton>(R.id.buttonUserPhotoSubmit).setOnClickListener(View.OnClickListener {
            this.askRuntimePermission()
            if(flag!=0){
                if (appData.userPhotoFilePath.count() > 0) {
                    showProgressBar(this, getString(R.string.wait_for_upload))
                    uploadPhoto()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.capture_your_photo,
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }else{
                Toast.makeText(
                    applicationContext,
                    "Permission Required!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        // This handler has the same logic as the other submit button, attached to the DBL layout's
        // submit view.
        findViewById<LinearLayout>(R.id.buttonSubmitPhotoDBL).setOnClickListener(View.OnClickListener {
            this.askRuntimePermission()
            if(flag!=0){
                if (appData.userPhotoFilePath.count() > 0) {
                    showProgressBar(this, getString(R.string.wait_for_upload))
                    uploadPhoto()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.capture_your_photo,
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }else{
                Toast.makeText(
                    applicationContext,
                    "Permission Required!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // After every resume it waits 500 * 3 = 1500 ms, then shows the photo, but only if a path
        // is set.
        Handler().postDelayed(Runnable {

            if (appData.userPhotoFilePath.count() > 0
            ) {
                // NO_CACHE and NO_STORE make Picasso skip its memory cache on both read and write.
                // A retaken photo saved at the same path is therefore read again from disk instead
                // of an older cached bitmap being shown.
                Picasso.get().load(File(appData.userPhotoFilePath)).memoryPolicy(
                    MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE
                ).into(findViewById<ImageView>(R.id.imageViewUserPhoto))
            }
        }, 500 * 3)
    }

    private fun uploadPhoto() {
        // This marks the current step as photo upload. addCustPersonalInfo overwrites it with the
        // next step's code.
        gEKYCInfo.trackingStatus = RequestType.CUST_PHOTO_UPLOAD.code
        val kycAccountManager = KycAccountManager(this@PhotoActivity)
        kycAccountManager.uploadCustPhoto(
            verifyMobileNoRequest.accessToken,
            gCustPhotoUploadRequest,
            object : OnFetchDataListener<CustPhotoUploadRequest> {

                override fun onFetchData(
                    response: CustPhotoUploadRequest?,
                    apiStatus: APIStatus?,
                    message: String?
                ) {
                    // On OK the spinner closes and the flow continues to addCustPersonalInfo. Any
                    // other status shows the server message, reopens the capture screen and
                    // finishes this activity, so the user has to retake the photo.
                    if (apiStatus == APIStatus.OK) {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.user_photo_uploaded),
                            Toast.LENGTH_SHORT
                        ).show()
                        progressBar.dismiss()

                        addCustPersonalInfo()
                    } else {
                        progressBar.dismiss()
                        ToastMessage.show(this@PhotoActivity, message, false)
                        startActivity(Intent(this@PhotoActivity, CaptureUserPhotoActivity::class.java))
                        finish()
                    }
                }
                // On a failed call the user stays on this screen and sees a non-cancelable error
                // dialog. The path is still set, so pressing submit again retries.
                override fun didError(message: String?) {
                    progressBar.dismiss()
                    showErrorAlertDialog(this@PhotoActivity, "Ok", "ERROR", "NID server down, Please try it later")
                }
            }
        )
    }
    /**
     * The positive button's handler is empty, so pressing it only closes the dialog. The custom
     * background is applied only when the dialog has a window.
     */
    private fun showErrorAlertDialog(context: Context, positiveButtonName: String?, acTypeMsgTitle: String?, acTypeMsg:String?) {

        val builder = AlertDialog.Builder(context)
        builder.setTitle(acTypeMsgTitle)
        builder.setMessage(acTypeMsg)
        builder.setIcon(R.drawable.error)
        builder.setPositiveButton(positiveButtonName) { dialog, which ->

        }

        val alertDialog = builder.create()

        val window = alertDialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.pop_up);
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }



    /**
     * This is reached only after the photo upload returned OK. It sends the NID name, birth date
     * and number together with the rest of gEKYCInfo.
     */
    private  fun addCustPersonalInfo(){
        gEKYCInfo.trackingStatus = RequestType.ADD_CUST_PERSONAL_INFO.code
        gEKYCInfo.fullnameEN = fullName
        gEKYCInfo.birthdate = dateOfBirth
        gEKYCInfo.nidNo = nidNo

        // This uses its own WaitingDialog rather than progressBar, which uploadPhoto has already
        // dismissed by this point.
        val progressDialog = WaitingDialog.show(this)

        val kycAccountManager = KycAccountManager(this)

        kycAccountManager.requestToOnBoard(
            verifyMobileNoRequest.accessToken,
            gEKYCInfo,
            object : OnFetchDataListener<RegularOnBoarding> {
                override fun onFetchData(
                    response: RegularOnBoarding?,
                    apiStatus: APIStatus?,
                    message: String?
                ) {
                    if (apiStatus == APIStatus.OK) {

                        Toast.makeText(applicationContext, getString(R.string.user_info_add_msg), Toast.LENGTH_SHORT).show();
                        // A null response skips the copying, but the step is still marked done and
                        // the activity finishes.
                        if (response != null) {
                            // If an exception occurs while copying, it is printed and the flow
                            // goes on. Fields copied before the exception stay updated, and
                            // porichoyCalling is not reset.
                            try {


                                gEKYCInfo.fullnameEN = response.fullnameEN
                                gEKYCInfo.fullnameBN = response.fullnameBN
                                gEKYCInfo.gender = response.gender
                                gEKYCInfo.motherNameEn = response.motherNameEn
                                gEKYCInfo.motherNameBn = response.motherNameBn
                                gEKYCInfo.fatherNameEn = response.fatherNameEn
                                gEKYCInfo.fatherNameBn = response.fatherNameBn
                                gEKYCInfo.permanentAddress =  response.permanentAddress
                                // spouseName is copied only when the reply has a non-empty value,
                                // so an empty reply does not clear an existing one.
                                if(response.spouseName.count()>0)
                                gEKYCInfo.spouseName = response.spouseName
                                AppConfigs.porichoyCalling=false
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }


                        // updateProgress is first called with photoFlag's current value and again
                        // after the flag is set true. Both calls use the CUST_PHOTO_UPLOAD weight,
                        // and each is followed by a log of the top-level progressPercent and
                        // progressStepCount.
                        UpdateProgressObject.updateProgress(StepFlags.photoFlag, ProgressWeights.CUST_PHOTO_UPLOAD.weight)
                        Log.d("this", "addCustPersonalInfo1 " + progressPercent + " " + progressStepCount)


                        StepFlags.photoFlag=true
                        UpdateProgressObject.updateProgress(StepFlags.photoFlag, ProgressWeights.CUST_PHOTO_UPLOAD.weight)
                        Log.d("this", "addCustPersonalInfo2 " + progressPercent + " " + progressStepCount)
                        StepFlags.photoFlag = true

                        progressDialog.dismiss()
                        // The activity finishes only on OK. On a non-OK reply it stays open, so
                        // submit can be pressed again, which repeats the photo upload.
                        finish()
                    } else {
                        ToastMessage.show(this@PhotoActivity, message, false)
                        progressDialog.dismiss()
                    }
                }

                // On error the waiting dialog is closed and the message is shown.
                override fun didError(message: String?) {
                    progressDialog.dismiss()
                    ToastMessage.show(this@PhotoActivity, message, false)
                }
            })

    }

    /**
     * Each call builds a new non-cancelable spinner and replaces the previous reference in
     * progressBar.
     */
    private fun showProgressBar(context: Context, message: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER) /*round*/
        progressBar.show()
    }
    /**
     * onCreate calls this to show the photo instructions. The user cannot dismiss the dialog by
     * pressing back or by tapping outside it; only the "Ok" button closes it.
     */
    private fun showAlertDialog(context: Context, dialogRes: Int) {

        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.ins)
        builder.setMessage(dialogRes)
        builder.setPositiveButton("Ok") { dialog, which ->

        }

        val alertDialog = builder.create()

        val window = alertDialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.pop_up);
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * This counts grant callbacks and is never reset. Once it is nonzero, submit stays allowed for
     * the rest of this activity's life.
     */
    private var flag=0
    /**
     * Dexter reports the result through the listener. Only a grant changes flag; a denial shows a
     * toast and leaves flag as it was.
     */
    fun askRuntimePermission() {
        Dexter.withContext(this).withPermission(Manifest.permission.CAMERA).withListener(
            object : PermissionListener {
                override fun onPermissionGranted(p0: PermissionGrantedResponse?) {
                    flag+=1

                }


                override fun onPermissionDenied(p0: PermissionDeniedResponse?) {
                    ToastMessage.show(this@PhotoActivity, getString(R.string.no_permission_msg), false)
                }

                override fun onPermissionRationaleShouldBeShown(
                    p0: PermissionRequest?,
                    p1: PermissionToken?
                ) {
                    // Continuing the request shows the system permission prompt without a custom
                    // rationale first.
                    p1?.continuePermissionRequest()
                }
            }
        ).check()
    }

}

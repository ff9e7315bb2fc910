/*
 * Shows the date of birth and ID number held in the shared gUserInfoFromNidRequest object and lets
 * the user confirm them or retake the card photo. If either value is empty, handleNullOrEmptyValue
 * runs from onCreate: it warns the user, clears the stored card image paths and replaces the
 * confirm button with the retake button. Confirming checks both values again, records progress
 * through UpdateProgressObject, sets the matching StepFlags and closes the screen. When the bank
 * name string is "DBL", a second pair of layout buttons gets the same confirm and retake handling.
 */
package bd.com.leads.verifid

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage
import com.google.android.material.button.MaterialButton
import java.text.SimpleDateFormat

class NIDCardInfoConfirmationActivity : AppCompatActivity() {
    /**
     * Both properties are read once, when the activity instance is created; onCreate and the click
     * handlers test these copies.
     */
    var dateOfBirth = gUserInfoFromNidRequest.date_of_birth
    var nidNo = gUserInfoFromNidRequest.nid_no
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nid_card_info_confirmation)

        if (dateOfBirth.isEmpty()) {
            handleNullOrEmptyValue("Date of Birth")
        } else {
            // The time part after "T" is dropped, so "1990-05-12T00:00:00" becomes "1990-05-12"
            // and displays as "12 May 1990"; text that does not match yyyy-MM-dd makes parse
            // throw.
            val initInputFormat = SimpleDateFormat("yyyy-MM-dd")
            val initDate = gUserInfoFromNidRequest.date_of_birth.split("T")[0]
            val date = initInputFormat.parse(initDate)!!
            val outputFormat = SimpleDateFormat("d MMM yyyy")
            findViewById<TextView>(R.id.textInputEditTextDateOfBirth).text =
                outputFormat.format(date)
        }

        if (nidNo.isEmpty()) {
            handleNullOrEmptyValue("NID No")
        } else findViewById<TextView>(R.id.textInputEditTextNIDNo).text =
            gUserInfoFromNidRequest.nid_no

        // The listeners on the layout buttons below are attached only when this resource string
        // equals "DBL"; the MaterialButton listeners further down are always attached.
        if (getString(R.string.verifid_bank_name) == "DBL") {

            //checking that the user information is not null or empty before confirming
            findViewById<LinearLayout>(R.id.buttonNIDCardInfoConfirmDBL).setOnClickListener {
                if(nidNo.isNotEmpty() && dateOfBirth.isNotEmpty())
                {
                    // The flag is passed before it is set to true on the next statement, so
                    // updateProgress receives the state from before this confirmation.
                    UpdateProgressObject.updateProgress(
                        StepFlags.nidFlag,
                        ProgressWeights.NID_PHOTO_UPLOAD.weight
                    )
                    StepFlags.nidFlag = true
                    finish()
                }
                else
                {
                    ToastMessage.show(this, "Information failed to fetch. Please, retake your NID.", false)
                }
            }

            findViewById<LinearLayout>(R.id.buttonRetakeNIDCardPhotoDBL).setOnClickListener {
                startActivity(Intent(this, NIDActivity::class.java))
                finish()
            }
        }

        //checking that the user information is not null or empty before confirming
        findViewById<MaterialButton>(R.id.buttonNIDCardInfoConfirm).setOnClickListener {
            // Only tracking status 6 or 7 does anything; with any other status, a press with valid
            // data leaves the screen open with no message.
            if(nidNo.isNotEmpty() && dateOfBirth.isNotEmpty()) {
                //if tracking status is 6; only the nid step is completed
                if(gEKYCInfo.trackingStatus == 6)
                {
                    UpdateProgressObject.updateProgress(
                        StepFlags.nidFlag,
                        ProgressWeights.NID_PHOTO_UPLOAD.weight
                    )
                    Log.d("this", "tracking nid 6: "+progressPercent+" "+ progressStepCount.toString())
                    StepFlags.nidFlag = true
                    finish()
                }
                //if tracking status is 7; the nid step and the customer photo step are completed
                else if(gEKYCInfo.trackingStatus == 7)
                {
                    // Status 7 records two steps in turn, each passing its flag before setting it
                    // true: the NID weight first, then the customer photo weight.
                    UpdateProgressObject.updateProgress(
                        StepFlags.nidFlag,
                        ProgressWeights.NID_PHOTO_UPLOAD.weight
                    )
                    Log.d("this", "tracking nid 7: "+progressPercent+" "+ progressStepCount.toString())
                    StepFlags.nidFlag = true

                    UpdateProgressObject.updateProgress(
                        StepFlags.photoFlag,
                        ProgressWeights.CUST_PHOTO_UPLOAD.weight
                    )
                    StepFlags.photoFlag = true
                    finish()
                }
            }
            else
            {
                ToastMessage.show(this, "Information failed to fetch. Please, retake your NID.", false)
            }
        }

        findViewById<MaterialButton>(R.id.buttonRetakeNIDCardPhoto).setOnClickListener {
            startActivity(Intent(this, NIDActivity::class.java))
            finish()
        }
    }

    /**
     * If both values are empty this runs twice, showing two toasts. It changes only the
     * MaterialButton pair, not the layout buttons used when the bank name is "DBL".
     */
    private fun handleNullOrEmptyValue(infoField: String) {
        Toast.makeText(
            applicationContext,
            "Can not detect your $infoField from NID card. Please, retake your NID card's photo.",
            Toast.LENGTH_LONG
        ).show()
        appData.nidCardFrontSideFilePath = ""
        appData.nidCardBackSideFilePath = ""
        findViewById<MaterialButton>(R.id.buttonNIDCardInfoConfirm).visibility = View.GONE
        findViewById<MaterialButton>(R.id.buttonRetakeNIDCardPhoto).visibility = View.VISIBLE
    }
}

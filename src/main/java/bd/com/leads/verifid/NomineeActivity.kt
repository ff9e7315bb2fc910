/*
 * Collects one nominee at a time (or a guarantor, for loan products), copies the form into the
 * shared gNomineeInfoUploadRequest, checks it and uploads it through KycAccountManager. On start
 * it asks OptionListManager for several option lists. Each answer goes to a listener that fills
 * one spinner behind a select-here placeholder, and the division, district and thana spinners
 * cascade so that each choice fetches the next list. The nominee photo counts only as the internal
 * file nominee.jpg, which can come from the stored eKYC photo, the photo picker or the gallery
 * result. A submit runs initiateNomineeSubmit, then isValidateNomineeInfo, then addNominee. Share
 * percentages are summed in AppConfigs.nomTtlPer across nominees, and the activity finishes once
 * the total reaches 100.
 */
package bd.com.leads.verifid

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnErrorListener
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.Gender
import bd.com.leads.verifid.models.NomineeIdType
import bd.com.leads.verifid.models.NomineeInfoUploadRequest
import bd.com.leads.verifid.models.NomineeRelations
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.Relationship
import bd.com.leads.verifid.models.Religion
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.Thana
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.DateEditMask
import bd.com.leads.verifid.utilities.InternalStorage
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.SetSelectedSpinner
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_nominee.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Serves as the date-set handler for the birth date field and as the error sink that every
 * option-list listener forwards to. Form state lives in the views and in shared objects declared
 * outside this class; the only fields here are the progress dialog and the expected ID length.
 */
class NomineeActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    OnErrorListener {

    /**
     * Request codes that tie requestPermissions and startActivityForResult calls to their answers;
     * onActivityResult matches IMAGE_PICK_CODE.
     */
    companion object {
        //image pick code
        const val IMAGE_PICK_CODE = 1000;
        //Permission code
        const val PERMISSION_CODE = 1001;
    }

    /**
     * Created by showProgressBar right before each upload and dismissed by every branch of the
     * upload callback. Because it is lateinit, touching it before showProgressBar has run throws.
     */
    private lateinit var progressBar: ProgressDialog
    /**
     * Maximum typed ID length for the chosen ID type. The ID-type spinner listener sets it to 10,
     * 15 or 17, and validation also accepts a length of 13 whatever the type. It stays 10 until a
     * type is picked.
     */
    private var nomineeIdLength = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both layouts are read through the activity_nominee synthetic properties below, which
        // look views up by id, so the guarantor layout needs the same view ids.
        if (SchemeTypeFlags.isLoanProduct()) {
            setContentView(R.layout.activity_guarantor)
        } else {
            setContentView(R.layout.activity_nominee)
        }


        // Removes a photo left from an earlier visit, so the nominee.jpg check in validation
        // passes only for a photo supplied now.
        InternalStorage.deleteFile(this@NomineeActivity, "nominee.jpg")

        // For one bank-name value nomineeInfoSubmitMoreBtn is hidden.
        if(getString(R.string.verifid_bank_name) == "BDFIN") {
            nomineeInfoSubmitMoreBtn.visibility = View.GONE
        }

        // Prefills the photo from the first stored nominee. The Base64 text is decoded to bytes
        // and then to a bitmap, shown, and written to nominee.jpg so that it counts as supplied.
        // Malformed Base64 throws and lands in the catch, and the form then starts without a
        // photo.
        try {
            val customerNominee = gEKYCInfo.customerNominee
            if (customerNominee != null) {
                if (customerNominee.isNotEmpty()) {
                    val nomineePhoto = customerNominee[0].nomineePhoto
                    if (!nomineePhoto.isNullOrEmpty()) {
                        val nomineePhotoByte = Base64.decode(
                            nomineePhoto,
                            Base64.DEFAULT
                        )
                        var bitmap = BitmapFactory.decodeByteArray(
                            nomineePhotoByte,
                            0,
                            nomineePhotoByte.size
                        );
                        imageViewNomineePhoto.setImageBitmap(bitmap)
                        InternalStorage.saveImageFromBitmap(
                            this@NomineeActivity,
                            bitmap,
                            "nominee.jpg"
                        )
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }


        // Starts the address cascade: divisionListener fills the division spinner, whose selection
        // listener fetches districts, whose listener in turn fetches thanas.
        val optionListManager = OptionListManager(this@NomineeActivity)
        optionListManager.fetchDivisions(divisionListener)

        // Registered during onCreate, because activity result launchers must be registered before
        // the activity starts. A picked image is shown and saved as nominee.jpg. Closing the
        // picker without a choice gives a null uri and shows the add-photo reminder.
        val pickMedia = registerForActivityResult(PickVisualMedia()) { uri ->
            if (uri != null && uri.toString().isNotEmpty()) {
                imageViewNomineePhoto.setImageURI(uri)
                InternalStorage.saveImage(this@NomineeActivity, uri, "nominee.jpg")
            } else {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.add_nominee_photo),
                    false
                )
            }
        }


        // The add button and the touch area over the photo both launch the same image-only picker.
        addNomineePhoto.setOnClickListener {
            pickMedia.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
        }


        imageViewNomineeTouch.setOnClickListener {
            pickMedia.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
        }


        // Each division choice, including the placeholder with id 0, builds a fresh manager and
        // requests that division's districts; the !! throws if a division has a null id.
        spinnerNomineeDivision.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                val manager = OptionListManager(this@NomineeActivity)
                val divisionId = (spinnerNomineeDivision.selectedItem as Division).id
                manager.fetchDistricts(divisionId!!, districtListener)
            }
        })


        // Same pattern one level down: a district choice requests its thanas, and the new thana
        // adapter replaces the old one.
        spinnerNomineeDistrict.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                val manager = OptionListManager(this@NomineeActivity)
                val districtId = (spinnerNomineeDistrict.selectedItem as District).id
                manager.fetchThanas(districtId!!, thanaListener)
            }
        })


        spinnerRelationshipNominee.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Maps the displayed relation text to a NomineeRelations entry, whose gender value
                // is used directly as a position in the gender spinner. A text with no entry makes
                // !! throw; the exception is caught and the gender spinner is left as it was.
                val selectedRelation =
                    spinnerRelationshipNominee.selectedItem.toString()
                try {
                    val nomineeRelations =
                        NomineeRelations.fromRelation(selectedRelation)!!
                    val gender = nomineeRelations.gender

                    // Set default gender
                    spinnerGenderNominee.setSelection(gender)

                    // Enable gender spinner only when the relation allows any gender
                    spinnerGenderNominee.isEnabled = gender == NomineeRelations.SELECT_ANY.gender
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })


        //DOB
        outlinedTextFieldDateOfBirth.setEndIconOnClickListener {
            // Opens the date picker as a dialog fragment. onDateSet is this activity's handler for
            // a picked date and writes it in the dd/MM/yyyy form that the submit and age code
            // parse.
            val newFragment: DialogFragment = DatePickerFragment()
            newFragment.show(supportFragmentManager, "date picker")
        }

        spinnerIdNoType.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {

                // Position 0 is the placeholder added by nomineeIdTypeListener and changes
                // nothing, so the previous length stays. Positions 1 and 4 allow 10 characters, 2
                // and 3 allow 17, and 5 allows 15. The first three take digits only and the last
                // two take text. Assigning a new filters array drops any filters set on the field
                // before.
                when (position) {
                    1 -> {
                        nomineeIdLength = 10
                        textInputEditTextNIDorBCNo.filters =
                            arrayOf<InputFilter>(LengthFilter(nomineeIdLength))
                        textInputEditTextNIDorBCNo.inputType =
                            InputType.TYPE_CLASS_NUMBER
                    }
                    2 -> {
                        nomineeIdLength = 17
                        textInputEditTextNIDorBCNo.filters =
                            arrayOf<InputFilter>(LengthFilter(nomineeIdLength))
                        textInputEditTextNIDorBCNo.inputType =
                            InputType.TYPE_CLASS_NUMBER
                    }
                    3 -> {
                        nomineeIdLength = 17
                        textInputEditTextNIDorBCNo.filters =
                            arrayOf<InputFilter>(LengthFilter(nomineeIdLength))
                        textInputEditTextNIDorBCNo.inputType =
                            InputType.TYPE_CLASS_NUMBER
                    }
                    4 -> {
                        nomineeIdLength = 10
                        textInputEditTextNIDorBCNo.filters =
                            arrayOf<InputFilter>(LengthFilter(nomineeIdLength))
                        textInputEditTextNIDorBCNo.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                    }
                    5 -> {
                        nomineeIdLength = 15
                        textInputEditTextNIDorBCNo.filters =
                            arrayOf<InputFilter>(LengthFilter(nomineeIdLength))
                        textInputEditTextNIDorBCNo.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }


        //DOB
        val editText: EditText = findViewById(R.id.textInputEditTextDateOfBirth)
        // Attaches the input mask to the date field, then requests the remaining option lists
        // without waiting. Each listener fills only its own spinner, so the order in which answers
        // arrive does not matter.
        DateEditMask(editText)
        val optionListManagerGender = OptionListManager(this@NomineeActivity)
        optionListManagerGender.fetchGenders(genderListener)

        val optionListManagerRel = OptionListManager(this@NomineeActivity)
        optionListManagerRel.fetchRelationships(relationshipListener)

        val optionListManagerRelgn = OptionListManager(this@NomineeActivity)
        optionListManagerRelgn.fetchReligions(religionListener)

        val optionListManagerNomineeIdType = OptionListManager(this@NomineeActivity)
        optionListManagerNomineeIdType.fetchIdType(nomineeIdTypeListener)

        // Restores typed values from the shared request, as an earlier submit of this form left
        // them.
        autoFillInfo()

        //submit nominee information
        buttonNomineeInfoSubmit.setOnClickListener {
            // Both single-submit buttons pass false, so the share must bring the running total to
            // exactly 100. The more button passes true and keeps the form open for another
            // nominee.
            initiateNomineeSubmit(false)
        }

        //submit nominee information for DBL
        buttonSubmitNomineeDBL.setOnClickListener {
            initiateNomineeSubmit(false)
        }

        //multi nominee
        buttonNomineeInfoSubmitMore.setOnClickListener {
            initiateNomineeSubmit(true)
        }

        //NomineeCaptureActivity
        imageViewNomineeCamera.setOnClickListener {
            //opening camera
            startActivity(Intent(this, NomineeCaptureActivity::class.java))
        }

    }


    /**
     * Copies saved request fields back into the text fields. A null or empty name, date, ID or
     * address leaves that field as laid out, a share of 0 or less is not shown, and any exception
     * is swallowed so a partial fill never stops the screen from opening.
     */
    private fun autoFillInfo() {
        try {
            if (!gNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()) {
                textInputEditTextNomineeName.setText(gNomineeInfoUploadRequest.nomineeName)
            }
            if (!gNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) {
                textInputEditTextDateOfBirth.setText(gNomineeInfoUploadRequest.birthdate)
            }
            if (!gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
                textInputEditTextNIDorBCNo.setText(gNomineeInfoUploadRequest.nomineeIdNo)
            }
            if (!gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
                textInputEditTextAddress.setText(gNomineeInfoUploadRequest.presentAddressEn)
            }
            if (gNomineeInfoUploadRequest.sharePercent > 0.0) {
                textInputEditTextSharePercentage.setText(gNomineeInfoUploadRequest.sharePercent.toString())
            }
            if (gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
                textInputEditTextNIDorBCNo.setText(gNomineeInfoUploadRequest.nomineeIdNo)
            }
            if (gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
                textInputEditTextAddress.setText(gNomineeInfoUploadRequest.presentAddressEn)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Asks for storage read permission when it has been denied, and otherwise opens the gallery
     * pick; the answer to the permission request comes back under PERMISSION_CODE.
     */
    private fun addPhoto(){
        //check runtime permission
        if (
            checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED
        ) {
            //permission denied
            val permissions =
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE);
            //show popup to request runtime permission
            requestPermissions(permissions, PERMISSION_CODE);
        } else {
            //permission already granted
            pickImageFromGallery();
        }
    }

    /**
     * Puts a placeholder with an empty id and the select-here text at position 0, so real ID types
     * start at position 1 as the ID-type spinner listener expects, then reselects the type saved
     * in the request. A null list leaves the spinner as it was, and the ArrayAdapter shows each
     * item's toString.
     */
    private val nomineeIdTypeListener: OnFetchDataListener<List<NomineeIdType>> =
        object : OnFetchDataListener<List<NomineeIdType>> {
            override fun onFetchData(
                data: List<NomineeIdType>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    var select = NomineeIdType()
                    select.id = ""
                    select.name = getString(R.string.select_here)
                    val list: MutableList<NomineeIdType> = ArrayList()
                    list.add(select)
                    list.addAll(data)
                    val dataAdapter =
                        ArrayAdapter(
                            this@NomineeActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            list
                        )
                    spinnerIdNoType.adapter = dataAdapter

                    SetSelectedSpinner.selectValue(
                        spinnerIdNoType,
                        gNomineeInfoUploadRequest.nomineeIdType
                    )

                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }


    /**
     * Same placeholder-first list as the other listeners. No saved religion is reselected, so the
     * spinner opens on the placeholder.
     */
    private val religionListener: OnFetchDataListener<List<Religion>> =
        object : OnFetchDataListener<List<Religion>> {
            override fun onFetchData(
                data: List<Religion>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    var select = Religion()
                    select.id = ""
                    select.name = getString(R.string.select_here)
                    val list: MutableList<Religion> = ArrayList()
                    list.add(select)
                    list.addAll(data)
                    val dataAdapter =
                        ArrayAdapter(
                            this@NomineeActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            list
                        )
                    spinnerReligionNominee.adapter = dataAdapter
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }


    /**
     * The placeholder carries id 0, the value that validation treats as no division chosen.
     */
    private val divisionListener: OnFetchDataListener<List<Division>> =
        object : OnFetchDataListener<List<Division>> {
            override fun onFetchData(
                data: List<Division>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    var select = Division()
                    select.id = 0L
                    select.name = getString(R.string.select_here)
                    val list: MutableList<Division> = ArrayList()
                    list.add(select)
                    list.addAll(data)
                    val dataAdapter =
                        ArrayAdapter(
                            this@NomineeActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            list
                        )
                    spinnerNomineeDivision.adapter = dataAdapter
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }


    /**
     * Arrives after each division change and replaces the district adapter, which resets the
     * choice to the placeholder with id 0, a value validation rejects.
     */
    private val districtListener: OnFetchDataListener<List<District>> =
        object : OnFetchDataListener<List<District>> {
            override fun onFetchData(
                data: List<District>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    var select = District()
                    select.id = 0L
                    select.name = getString(R.string.select_here)
                    val list: MutableList<District> = ArrayList()
                    list.add(select)
                    list.addAll(data)
                    val dataAdapter =
                        ArrayAdapter(
                            this@NomineeActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            list
                        )
                    spinnerNomineeDistrict.adapter = dataAdapter
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }


    /**
     * Same as districts one level down; validation rejects the placeholder's id 0.
     */
    private val thanaListener: OnFetchDataListener<List<Thana>> =
        object : OnFetchDataListener<List<Thana>> {
            override fun onFetchData(
                data: List<Thana>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    var select = Thana()
                    select.id = 0L
                    select.name = getString(R.string.select_here)
                    val list: MutableList<Thana> = ArrayList()
                    list.add(select)
                    list.addAll(data)

                    val dataAdapter =
                        ArrayAdapter(
                            this@NomineeActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            list
                        )
                    spinnerNomineeThana.adapter = dataAdapter
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }


    /**
     * Reselects the saved relation by its text through SetSelectedSpinner. A selection change here
     * also runs the relation listener, which presets the gender.
     */
    private val relationshipListener: OnFetchDataListener<List<Relationship>> =
        object : OnFetchDataListener<List<Relationship>> {
            override fun onFetchData(
                data: List<Relationship>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    var select = Relationship()
                    select.id = ""
                    select.name = getString(R.string.select_here)
                    val list: MutableList<Relationship> = ArrayList()
                    list.add(select)
                    list.addAll(data)
                    val dataAdapter =
                        ArrayAdapter(
                            this@NomineeActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            list
                        )
                    spinnerRelationshipNominee.adapter = dataAdapter

                    SetSelectedSpinner.selectValueStringRelation(
                        spinnerRelationshipNominee,
                        gNomineeInfoUploadRequest.relation
                    )

                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }


    /**
     * Reselects the saved gender. The relation listener uses NomineeRelations gender values as
     * positions in this list, so the order of the fetched genders, after the placeholder, has to
     * line up with those values.
     */
    private val genderListener: OnFetchDataListener<List<Gender>> =
        object : OnFetchDataListener<List<Gender>> {
            override fun onFetchData(
                data: List<Gender>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    var select = Gender()
                    select.id = ""
                    select.name = getString(R.string.select_here)
                    val list: MutableList<Gender> = ArrayList()
                    list.add(select)
                    list.addAll(data)
                    val dataAdapter =
                        ArrayAdapter(
                            this@NomineeActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            list
                        )
                    spinnerGenderNominee.adapter = dataAdapter

                    SetSelectedSpinner.selectValueStringGender(
                        spinnerGenderNominee,
                        gNomineeInfoUploadRequest.gender
                    )

                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }

    /**
     * Uploads the prepared request with the stored access token and settles the multi-nominee
     * bookkeeping on success. The tracking status is set before the call, whatever its result.
     */
    private fun addNominee(multiNominee: Boolean) {

        gEKYCInfo.trackingStatus = RequestType.CUST_PHOTO_UPLOAD.code

        val kycAccountManager = KycAccountManager(this@NomineeActivity)
        kycAccountManager.uploadNomineeInfo(
            verifyMobileNoRequest.accessToken,
            gNomineeInfoUploadRequest,
            object : OnFetchDataListener<NomineeInfoUploadRequest> {
                override fun onFetchData(
                    data: NomineeInfoUploadRequest?,
                    status: APIStatus?,
                    message: String?
                ) {
                    // Every branch dismisses the dialog that showProgressBar opened just before
                    // this call.
                    if (status == APIStatus.OK) {
                        progressBar.dismiss()

                        //adding up total share percentage
                        AppConfigs.nomTtlPer =
                            AppConfigs.nomTtlPer + gNomineeInfoUploadRequest.sharePercent
                        //adding nominee id so it can check duplicate ID
                        AppConfigs.nomineeIdNoArray.set(
                            AppConfigs.nomineeNo - 1,
                            gNomineeInfoUploadRequest.nomineeIdNo
                        )

                        // Only an exact total of 100.00 ends the flow. For example, 60 then 40
                        // gives a total of 60 and clearUI, then 100 and finish(); 60 then 30 gives
                        // 90 and keeps the form open. updateProgress receives nomineeFlag's value
                        // before it is set true below.
                        if (AppConfigs.nomTtlPer == 100.00) {
                            //all nominee enter total 100% information
                            UpdateProgressObject.updateProgress(
                                StepFlags.nomineeFlag,
                                ProgressWeights.ADD_NOMINEE.weight
                            )
                            StepFlags.nomineeFlag = true
                            AppConfigs.nomineeNo = AppConfigs.nomineeNo + 1
                            // nomineeList grows as name-and-share text; entries added before the
                            // last one get a trailing newline and the final one does not.
                            nomineeList = nomineeList +
                                    gNomineeInfoUploadRequest.nomineeName +
                                    " " + gNomineeInfoUploadRequest.sharePercent

                            Toast.makeText(
                                applicationContext, getString(R.string.nominee_info_uploaded), Toast.LENGTH_LONG
                            ).show()

                            finish()

                        } else{
                            // Total still under 100: the counter moves on, so the next nominee's
                            // ID goes into the next array slot, and the text fields are emptied
                            // for it.
                            AppConfigs.nomineeNo = AppConfigs.nomineeNo + 1
                            nomineeList = nomineeList +
                                    gNomineeInfoUploadRequest.nomineeName +
                                    " " + gNomineeInfoUploadRequest.sharePercent + " \n"

                            Toast.makeText(
                                applicationContext, getString(R.string.nominee_info_uploaded), Toast.LENGTH_LONG
                            ).show()

                            clearUI()
                        }

                    } else {
                        // A non-OK status shows the service message. The total, the counter and
                        // the ID array stay unchanged, so the same nominee can be submitted again.
                        progressBar.dismiss()
                        ToastMessage.show(
                            this@NomineeActivity, message,
                            false
                        )
                    }
                }

                // Call failures only log and toast; no bookkeeping changes.
                override fun didError(message: String?) {
                    progressBar.dismiss()
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(
                        this@NomineeActivity, message,
                        false
                    )
                }
            }
        )
    }

    /**
     * Gallery pick through an implicit intent; its result is handled in onActivityResult under
     * IMAGE_PICK_CODE.
     */
    private fun pickImageFromGallery() {
        //Intent to pick image
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, IMAGE_PICK_CODE)
    }


    /**
     * Builds a separate picker whose result saves the image as nominee.jpg without updating the
     * photo view.
     */
    private fun pickVisualMedia() {
        // Registers a photo picker activity launcher in single-select mode.
        val pickMedia =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null) {
                    InternalStorage.saveImage(this@NomineeActivity, uri, "nominee.jpg")
                } else {
                    Log.d("NomineeActivity", "No media selected")
                }
            }

        // Launch the photo picker and let the user choose only images.
        pickMedia.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
    }


    /**
     * Shows the gallery image and replaces nominee.jpg with it. A failure to delete the old file
     * is ignored and the save still runs. Other request codes and cancelled results change
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            imageViewNomineePhoto.setImageURI(data?.data)

            //save picked photo as nominee.jpg
            data?.data?.let {
                try {
                    InternalStorage.deleteFile(this@NomineeActivity, "nominee.jpg")
                } catch (e: Exception) {
                }
                InternalStorage.saveImage(this@NomineeActivity, it, "nominee.jpg")
            }
        }
    }

    /**
     * Marks the field with an inline error, moves focus to it and asks for the soft keyboard so
     * the value can be corrected at once.
     */
    private fun setError(view: EditText, message: String) {
        view.error = message
        view.requestFocus()
        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Mostly checks values that initiateNomineeSubmit has already copied into
     * gNomineeInfoUploadRequest, so it must run after that copy. The first failing check shows its
     * message and returns false, so the order of checks decides which message appears. Bank-name
     * values outside the listed set get toasts plus extra checks on religion, ID length, division,
     * district and thana. The listed values get inline field and spinner errors instead.
     */
    private fun isValidateNomineeInfo(): Boolean {

        if (getString(R.string.verifid_bank_name) != "DBL" && getString(R.string.verifid_bank_name) != "BDFIN" && getString(R.string.verifid_bank_name) != "NRBC" && getString(R.string.verifid_bank_name) != "NBP") {
            if (gNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.nominee_name_is_required),
                    false
                )
                return false
            }
            if (gNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.nominee_dob_is_required),
                    false
                )
                return false
            }
            if (gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.nominee_nid_or_bc_no_is_required),
                    false
                )
                return false
            }
            if (gNomineeInfoUploadRequest.gender.isNullOrEmpty()) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.gender_is_required),
                    false
                )
                return false
            }

            if (gNomineeInfoUploadRequest.relation.isNullOrEmpty()) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.nominee_relation_is_required),
                    false
                )
                return false
            }

            if (gNomineeInfoUploadRequest.religion == 0) {
                ToastMessage.show(this@NomineeActivity, getString(R.string.religion_is_required), false)
                return false
            }
            if (gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.present_address_is_required),
                    false
                )
                return false
            }
            if (gNomineeInfoUploadRequest.sharePercent == 0.0) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.nominee_percentage_is_required),
                    false
                )
                return false
            }

            // Compares the typed ID's trimmed length to nomineeIdLength and also accepts 13. With
            // ID type 1 selected, 10 or 13 characters pass and 12 fails.
            if (textInputEditTextNIDorBCNo.text.toString().trim().length != nomineeIdLength && textInputEditTextNIDorBCNo.text.toString().trim().length != 13) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.wrong_nominee_id_no),
                    false
                )
                return false
            }

            if (gNomineeInfoUploadRequest.thana == 0L) {
                ToastMessage.show(this@NomineeActivity, getString(R.string.thana_is_required), false)
                return false
            }
            if (gNomineeInfoUploadRequest.district == 0L) {
                ToastMessage.show(this@NomineeActivity, getString(R.string.district_is_required), false)
                return false
            }

            // The photo counts only as the internal file nominee.jpg, written by the pick paths or
            // by the stored eKYC photo.
            if (!InternalStorage.fileExist(this@NomineeActivity, "nominee.jpg")) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.add_nominee_photo),
                    false
                )
                return false
            }

            // getNomineeAge parses the date field text again, independently of the birthdate
            // stored in the request.
            if (getNomineeAge() < 18) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.age_must_be_greater),
                    false
                )
                return false
            }

            if (gNomineeInfoUploadRequest.division == 0L) {
                ToastMessage.show(this@NomineeActivity, getString(R.string.division_is_required), false)
                return false
            }
        } else {
            if (gNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()) {
                setError(
                    textInputEditTextNomineeName,
                    getString(R.string.nominee_name_is_required)
                )
                return false
            }
            if (gNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) {
                setError(
                    textInputEditTextDateOfBirth,
                    getString(R.string.nominee_dob_is_required)
                )
                return false
            }

            // Relation is compared with the selected_item string. A failed spinner check paints
            // the selected view red and replaces its text with the message.
            if (gNomineeInfoUploadRequest.relation == getString(R.string.selected_item)) {
                (spinnerRelationshipNominee.selectedView as TextView).error = ""
                (spinnerRelationshipNominee.selectedView as TextView).setTextColor(Color.RED)
                (spinnerRelationshipNominee.selectedView as TextView).text =
                    getString(R.string.nominee_relation_is_required)
                return false
            }

            // An ID type of 0 means none was stored; the spinner's shown item is rewritten in red
            // as the error.
            if (gNomineeInfoUploadRequest.nomineeIdType == 0) {
                (spinnerIdNoType.selectedView as TextView).error = ""
                (spinnerIdNoType.selectedView as TextView).setTextColor(Color.RED)
                (spinnerIdNoType.selectedView as TextView).text =
                    getString(R.string.nominee_id_type_is_required)
                return false
            }

            if (gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
                setError(
                    textInputEditTextNIDorBCNo,
                    getString(R.string.wrong_nominee_id_no)
                )
                return false
            }
            if (gNomineeInfoUploadRequest.gender.isNullOrEmpty()) {
                (spinnerGenderNominee.selectedView as TextView).error = ""
                (spinnerGenderNominee.selectedView as TextView).setTextColor(Color.RED)
                (spinnerGenderNominee.selectedView as TextView).text =
                    getString(R.string.gender_is_required)
                return false
            }
            if (gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
                setError(
                    textInputEditTextAddress,
                    getString(R.string.present_address_is_required)
                )
                return false
            }

            if (getNomineeAge() < 18) {
                ToastMessage.show(this, getString(R.string.age_must_be_greater), false)
                return false
            }

            if (gNomineeInfoUploadRequest.sharePercent == 0.0) {
                setError(
                    textInputEditTextSharePercentage,
                    getString(R.string.nominee_percentage_is_required)
                )
                return false
            }
            if (!InternalStorage.fileExist(this@NomineeActivity, "nominee.jpg")) {
                ToastMessage.show(
                    this@NomineeActivity, getString(R.string.add_nominee_photo),
                    false
                )
                return false
            }
        }
        return true
    }

    /**
     * Parses the date field as dd/MM/yyyy, splits it into year, 1-based month and day, and passes
     * them to getAge. Text that does not parse throws ParseException to the caller.
     */
    private fun getNomineeAge(): Int {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("en"))
        val dob = sdf.parse(textInputEditTextDateOfBirth.text.toString())

        var dateOfBirthInput = textInputEditTextDateOfBirth.text.toString()
        val sdf2 = SimpleDateFormat("dd/MM/yyyy")
        val dateOfBirth: Date = sdf2.parse(dateOfBirthInput)

        var c: Calendar = Calendar.getInstance()
        c.setTime(dateOfBirth)
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)
        val age: String = getAge(year, month, day)
        return age.toInt()
    }


    /**
     * Counts whole years by subtracting calendar years, then takes one off when today's day of the
     * year is still before the birth day of the year. For example, a birth on day 200 of year Y
     * with today on day 100 of year Y+30 gives 30, then 29; on day 250 the result stays 30.
     */
    private fun getAge(year: Int, month: Int, day: Int): String {
        var age = ""
        val now = Calendar.getInstance()
        val dob = Calendar.getInstance()
        // month is 1-based, Calendar months are 0-based
        dob[year, month - 1] = day
        age = (now[Calendar.YEAR] - dob[Calendar.YEAR]).toString()
        if (now[Calendar.DAY_OF_YEAR] < dob[Calendar.DAY_OF_YEAR]) {
            age = (age.toInt() - 1).toString()
        }
        return age
    }


    /**
     * Shared error sink for the option-list listeners: shows the message as a toast, passing a
     * null message through unchanged.
     */
    override fun didError(message: String?) {
        ToastMessage.show(
            this@NomineeActivity, message,
            false
        )
    }

    /**
     * Creates a new non-cancellable spinner dialog on each call and stores it in progressBar, so
     * the upload callback dismisses the latest one; the back key cannot close it during the
     * upload.
     */
    private fun showProgressBar(context: Context, message: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show() //show progressbar
    }



    /**
     * DatePicker months are 0-based like Calendar's, so the month is set unchanged. The date is
     * written as dd/MM/yyyy in English, the form that the submit and age code parse.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, month)
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val simpledateformat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        textInputEditTextDateOfBirth.setText(simpledateformat.format(c.time))
    }

    /**
     * When appData holds a capture path, the image is reloaded on each resume. Picasso's memory
     * cache is skipped for both reading and storing, so a newer image written to the same path
     * replaces the old one on screen. Load errors are ignored.
     */
    override fun onResume() {
        super.onResume()
        if (appData.nomineePhotoFilePath.length > 0) {
            //picasso
            try {
                Picasso.get().load(File(appData.nomineePhotoFilePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageViewNomineePhoto)
            } catch (e: Exception) {

            }
        }
    }


    /**
     * Returns true only when the share fits the running total in AppConfigs.nomTtlPer; otherwise
     * it shows the first matching reason. With a total of 70, a multi-nominee share of 30 passes
     * and 40 fails as over 100, while a single share of 30 passes and 20 fails as under 100. A
     * multi-nominee share of exactly 100 fails even with a total of 0.
     */
    private fun validateNomPer(crntNomPer: Double, multiNominee: Boolean): Boolean {
        if (multiNominee && crntNomPer == 100.00) {
            Toast.makeText(
                applicationContext,
                "In case of multiple nominee, single nominee could not be 100% share.",
                Toast.LENGTH_LONG
            ).show()
        } else if (crntNomPer > 100.00) {
            Toast.makeText(
                applicationContext,
                "Nominee share percentage could not be more than 100%.",
                Toast.LENGTH_LONG
            ).show()
        } else if (AppConfigs.nomTtlPer + crntNomPer > 100.00) {
            Toast.makeText(
                applicationContext,
                "Nominee share percentage could not be more than 100% and you have already given " + AppConfigs.nomTtlPer + " % previously",
                Toast.LENGTH_LONG
            ).show()
        } else if (!multiNominee && AppConfigs.nomTtlPer + crntNomPer < 100.00) {
            Toast.makeText(
                applicationContext,
                "Nominee share percentage could not be less than 100% and you have already given " + AppConfigs.nomTtlPer + " % previously",
                Toast.LENGTH_LONG
            ).show()
        } else {
            return true
        }

        return false
    }

    /**
     * Empties the text fields and the photo view after a partial upload so the next nominee starts
     * from a blank form; the spinners keep their choices.
     */
    private fun clearUI() {
        imageViewNomineePhoto.setImageBitmap(null)
        textInputEditTextNIDorBCNo.setText("")
        textInputEditTextNomineeName.setText("")
        textInputEditTextNomineeMotherNameEn.setText("")
        textInputEditTextNomineeFatherNameEn.setText("")
        textInputEditTextAddress.setText("")
        textInputEditTextSharePercentage.setText("")

    }


    /**
     * Runs gate checks, copies every field into gNomineeInfoUploadRequest, then validates and
     * uploads. Past the nominee limit it finishes the activity without uploading, and an ID equal
     * to the customer's NID only shows a warning.
     */
    private fun initiateNomineeSubmit(multiNominee: Boolean) {

        // nomineeNo is a 1-based counter raised after each successful upload, compared here with
        // AppConfigs.maxNominee.
        if(AppConfigs.nomineeNo > AppConfigs.maxNominee) {
            Toast.makeText(
                applicationContext,
                "You can not add more than 5 nominee.",
                Toast.LENGTH_LONG
            ).show()

            finish()
        } else if (textInputEditTextNIDorBCNo.text.toString() == gUserInfoFromNidRequest.nid_no) {
            Toast.makeText(
                applicationContext,
                "Customer NID number and nominee NID Number can not be same.",
                Toast.LENGTH_LONG
            ).show()
        } else {
            // Stays false unless the share check passes and no later step fails. Any exception
            // while copying, such as empty share text, an unparsable date or a null spinner id, is
            // caught below and also leaves it false.
            var nomPerValid = false
            try {
                gNomineeInfoUploadRequest.nomineeName =
                    textInputEditTextNomineeName.text.toString()


                var dateOfBirthInput = textInputEditTextDateOfBirth.text.toString()
                val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("en"))
                // An earlier nominee's birthdate is cleared first, so an unparsable date leaves none.
                gNomineeInfoUploadRequest.birthdate = ""
                val dateOfBirth: Date = sdf.parse(dateOfBirthInput)
                val fmtOut = SimpleDateFormat("d MMM yyyy", Locale("en"))
                // A future date only shows a toast and leaves no birthdate. A date equal to now
                // falls into neither branch. A past date is stored as "d MMM yyyy", so
                // "05/03/yyyy" becomes "5 Mar yyyy".
                if (Date().before(dateOfBirth)) {
                    Toast.makeText(
                        this@NomineeActivity,
                        "Please do not provide future date as birth date.",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (Date().after(dateOfBirth)) {
                    gNomineeInfoUploadRequest.birthdate = fmtOut.format(dateOfBirth)
                }

                // For the listed bank-name values parent names are not collected and are sent as
                // NA; for other values the English name fields are copied.
                if (getString(R.string.verifid_bank_name) == "DBL" || getString(R.string.verifid_bank_name) == "BDFIN" || getString(R.string.verifid_bank_name) == "SEBL" || getString(R.string.verifid_bank_name) == "FSIBL" || getString(R.string.verifid_bank_name) == "UBL" || getString(R.string.verifid_bank_name) == "NBP") {
                    gNomineeInfoUploadRequest.motherNameEn = "NA"
                    gNomineeInfoUploadRequest.fatherNameEn = "NA"
                } else{
                    gNomineeInfoUploadRequest.motherNameEn =
                        "" + textInputEditTextNomineeMotherNameEn.text
                    gNomineeInfoUploadRequest.fatherNameEn =
                        "" + textInputEditTextNomineeFatherNameEn.text
                }

                gNomineeInfoUploadRequest.motherNameBn = "NA"
                gNomineeInfoUploadRequest.fatherNameBn = "NA"
                // Spinner items are cast to their model types, so each spinner must already hold
                // the adapter from its listener. A null selection or a null id throws and lands in
                // the catch.
                val nomineeIdType = spinnerIdNoType.selectedItem as NomineeIdType
                val nomineeIdTypeId = nomineeIdType.id
                gNomineeInfoUploadRequest.nomineeIdType = nomineeIdTypeId!!.toInt()
                val gender = spinnerGenderNominee.selectedItem as Gender
                val genderId = gender.id
                gNomineeInfoUploadRequest.gender = genderId.toString()
                val relationship = spinnerRelationshipNominee.selectedItem as Relationship
                // relation is stored as the item's toString, the same text that the relation
                // listener maps and validation compares.
                gNomineeInfoUploadRequest.relation = relationship.toString()
                // An address of 10 or fewer trimmed characters shows a toast and stops the submit.
                if (textInputEditTextAddress.text.toString().trim().length < 11) {
                    Toast.makeText(
                        this@NomineeActivity,
                        "Please provide address longer than 10 character.",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                } else {
                    gNomineeInfoUploadRequest.presentAddressEn =
                        textInputEditTextAddress.text.toString()
                }

                // Empty or non-numeric share text throws NumberFormatException here, caught below;
                // by that point the name, birthdate, ID type, gender, relation and address are
                // already set.
                val nomPer: Double = textInputEditTextSharePercentage.text.toString().toDouble()

                nomPerValid = validateNomPer(nomPer, multiNominee)

                // A rejected share is not written into the request, and nomPerValid being false
                // then blocks the upload.
                if (nomPerValid) {
                    gNomineeInfoUploadRequest.sharePercent = nomPer
                }
                gNomineeInfoUploadRequest.nomineeIdNo =
                    textInputEditTextNIDorBCNo.text.toString()

                // nomineeIdNoArray holds the IDs of nominees already uploaded in this flow, stored
                // at slot nomineeNo - 1; a match warns with the guarantor or nominee message and
                // blocks the upload.
                if (AppConfigs.nomineeIdNoArray.contains(gNomineeInfoUploadRequest.nomineeIdNo)) {
                    if (SchemeTypeFlags.isLoanProduct()) {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.duplicate_guaranter_id),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.duplicate_nom_id),
                            Toast.LENGTH_LONG
                        ).show()

                    }
                    nomPerValid = false
                }

                val religion = spinnerReligionNominee.selectedItem as Religion
                val religionId = religion.id
                gNomineeInfoUploadRequest.religion = religionId!!.toInt()

                val division = spinnerNomineeDivision.selectedItem as Division
                val divisionId = division.id
                gNomineeInfoUploadRequest.division = divisionId!!

                val district = spinnerNomineeDistrict.selectedItem as District
                val districtId = district.id
                gNomineeInfoUploadRequest.district = districtId!!

                val thana = spinnerNomineeThana.selectedItem as Thana
                val thanaId = thana.id
                gNomineeInfoUploadRequest.thana = thanaId!!

                // For every bank-name value but one, the running counter becomes the request's
                // nominee number.
                if (getString(R.string.verifid_bank_name) != "DBL") {
                    gNomineeInfoUploadRequest.nomineeNo = AppConfigs.nomineeNo
                }

            } catch (e: Exception) {
                e.printStackTrace()
                nomPerValid = false
            }

            // Validation runs first, so its message can appear even when the share or duplicate
            // check already failed. The dialog is shown before addNominee because the upload
            // callbacks dismiss it.
            if (isValidateNomineeInfo() && nomPerValid) {
                //upload nominee
                showProgressBar(this@NomineeActivity, getString(R.string.upload_wating_msg))
                addNominee(multiNominee)
            }
        }
    }
}

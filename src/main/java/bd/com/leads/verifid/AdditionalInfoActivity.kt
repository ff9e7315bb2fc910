/*
 * Collects a customer's additional KYC details, reading them from and writing them back to the
 * shared gEKYCInfo record, then submits them. onCreate prefills the text fields from gEKYCInfo and
 * asks OptionListManager for each option list. Every listener fills one spinner with a "select
 * here" entry at index 0 and reselects the stored value. Choosing a division or a district fetches
 * the next level down. A submit click copies the form into gEKYCInfo, runs
 * isValidateAdditionalInfo and only then calls addAdditionalInfo; an OK result sends the FATCA
 * answers, records progress and closes the screen. The verifid_bank_name string decides which
 * fields, encodings and checks apply.
 */
package bd.com.leads.verifid

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.adapters.FatcaListAdapter
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnErrorListener
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.Fatca
import bd.com.leads.verifid.models.FatcaAnswer
import bd.com.leads.verifid.models.FatcaAnswersRequest
import bd.com.leads.verifid.models.Gender
import bd.com.leads.verifid.models.KycNetWorth
import bd.com.leads.verifid.models.Profession
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.Religion
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.SaveRMCodeRequest
import bd.com.leads.verifid.models.Thana
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.CustomStringFormatter
import bd.com.leads.verifid.utilities.SetSelectedSpinner
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * These three values are top-level, so they outlive any one instance of this activity and keep
 * their contents between openings of the screen.
 */
var fatcaAnswer = FatcaAnswer()
/**
 * Keyed by FATCA question id. fatcaListener seeds one request per question with answer 0, and a
 * repeated id replaces the earlier entry instead of adding a second one. sendFatkaAnswers sends
 * exactly the values held here.
 */
var fatcaAnswerMap = HashMap<String, FatcaAnswersRequest>()
/**
 * Rebuilt from fatcaAnswerMap's values each time sendFatkaAnswers runs. It is cleared first, so
 * repeated submits do not pile up duplicate answers.
 */
var fatcaAnswersArray: ArrayList<FatcaAnswersRequest> = ArrayList()
/**
 * Implements OnErrorListener so that option-list failures reach the user as a toast through
 * didError; most fetch listeners below forward their errors to it.
 */
class AdditionalInfoActivity : AppCompatActivity(), OnErrorListener {
    // Request body for sendFatkaAnswers; its answer list is replaced on every send.
    var gFatcaAnswer = FatcaAnswer()
    // Reused by sendRmCode, which overwrites its name, tracking number and channel before each
    // call.
    var gSaveRmCode = SaveRMCodeRequest()
    val mProfessionList = ArrayList<Profession>()
    // Religion ids arrive as strings. The placeholder gets an empty id, which the submit handlers
    // turn into 0 through toIntOrNull, and 0 is the value both validation branches reject.
    private val religionListener: OnFetchDataListener<List<Religion>> =
        object : OnFetchDataListener<List<Religion>> {
            override fun onFetchData(
                data: List<Religion>?,
                status: APIStatus,
                message: String?,
            ) {
                if (data != null) {
                    // Each option list starts with a "select here" entry at index 0, so the stored
                    // value is searched for from index 1 on.
                    val all = Religion()
                    all.id = ""
                    all.name = getString(R.string.select_here)
                    val arr = ArrayList<Religion>()
                    arr.add(all)
                    arr.addAll(data)
                    val religionAdapter = ArrayAdapter(this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        arr)
                    findViewById<Spinner>(R.id.spinnerReligion).adapter = religionAdapter
                    // gEKYCInfo.religion holds an int, so each option's string id is parsed and
                    // compared with it. A value of 0 means nothing is stored and leaves the
                    // placeholder selected. Any exception here is only printed and leaves the
                    // current selection.
                    try {
                        if (gEKYCInfo.religion != 0) {
                            for (idx in 1..arr.size) {
                                if (arr.get(idx).id?.toInt() == gEKYCInfo.religion) {
                                    findViewById<Spinner>(R.id.spinnerReligion).setSelection(idx)
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Errors from each spinner listener go through the activity's didError, so they are
            // all shown the same way.
            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }
    // Fills the separate present-address district spinner with every district, independent of the
    // division cascade. Only the DBL branches of submit and validation read it.
    private val allDistrictsListener: OnFetchDataListener<List<District>> =
        object : OnFetchDataListener<List<District>> {
            override fun onFetchData(
                data: List<District>?,
                status: APIStatus,
                message: String?,
            ) {
                if (data != null) {
                    val all = District()
                    all.id = 0L
                    all.name = getString(R.string.select_here)
                    val arr = ArrayList<District>()
                    arr.add(all)
                    arr.addAll(data)
                    val districtAdapter = ArrayAdapter(this@AdditionalInfoActivity, android.R.layout.simple_spinner_dropdown_item, arr)
                    findViewById<Spinner>(R.id.spinnerDistrictAdditional).adapter = districtAdapter
                    if (gEKYCInfo.presentAddressEn.length > 0) { // Decode stored present address
                        val addressArr = CustomStringFormatter().decodePresentAddress(gEKYCInfo.presentAddressEn)
                        // The stored value is expected as four '#'-joined parts, the fourth being
                        // the district text written by the DBL submit. It is matched against
                        // District.name after the placeholder, so "L1#L2#L3#X" selects the entry
                        // named X. With fewer than four parts, or an empty fourth part, the
                        // placeholder stays selected.
                        if (addressArr.size >= 4 && addressArr[3].length > 0) {
                            for (idx in 1 until arr.size) {
                                if (arr.get(idx).name == addressArr[3]) {
                                    findViewById<Spinner>(R.id.spinnerDistrictAdditional).setSelection(idx)
                                    break
                                }
                            }
                        }
                    }
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }
    // Net-worth options use string ids. The empty placeholder id becomes 0 on submit, which
    // validation rejects for every bank except UBL.
    private val kycNetWorthListener: OnFetchDataListener<List<KycNetWorth>> =
        object : OnFetchDataListener<List<KycNetWorth>> {
            override fun onFetchData(
                data: List<KycNetWorth>?,
                status: APIStatus,
                message: String?,
            ) {
                if (data != null) {
                    val all = KycNetWorth()
                    all.id = ""
                    all.name = getString(R.string.select_here)
                    val arr = ArrayList<KycNetWorth>()
                    arr.add(all)
                    arr.addAll(data)
                    val kycNetWorthAdapter = ArrayAdapter(this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        arr)
                    findViewById<Spinner>(R.id.spinnerKycNetWorth).adapter = kycNetWorthAdapter
                    SetSelectedSpinner
                        .selectValue(findViewById<Spinner>(R.id.spinnerKycNetWorth), gEKYCInfo.netWorthAmtIdNumber)
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }
    // Each selection change on this spinner runs the listener set in onCreate, which fetches the
    // districts for the chosen division.
    private val divisionListener: OnFetchDataListener<List<Division>> =
        object : OnFetchDataListener<List<Division>> {
            override fun onFetchData(
                data: List<Division>?,
                status: APIStatus,
                message: String?,
            ) {
                if (data != null) {
                    val all = Division()
                    all.id = 0L
                    all.name = getString(R.string.select_here)
                    val arr = ArrayList<Division>()
                    arr.add(all)
                    arr.addAll(data)
                    val divisionAdapter = ArrayAdapter(this@AdditionalInfoActivity, android.R.layout.simple_spinner_dropdown_item, arr)
                    findViewById<Spinner>(R.id.spinnerDivision).adapter = divisionAdapter
                    SetSelectedSpinner.selectValueStringDivision(findViewById<Spinner>(R.id.spinnerDivision), gEKYCInfo.division)
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }
    // This list holds only the districts of the chosen division. A selection here in turn fetches
    // that district's thanas.
    private val districtListener: OnFetchDataListener<List<District>> =
        object : OnFetchDataListener<List<District>> {
            override fun onFetchData(
                data: List<District>?,
                status: APIStatus,
                message: String?,
            ) {
                if (data != null) {
                    val all = District()
                    all.id = 0L
                    all.name = getString(R.string.select_here)
                    val arr = ArrayList<District>()
                    arr.add(all)
                    arr.addAll(data)
                    val districtAdapter = ArrayAdapter(
                        this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        arr)
                    findViewById<Spinner>(R.id.spinnerDistrict).adapter = districtAdapter
                    SetSelectedSpinner.selectValueStringDistrict(findViewById<Spinner>(R.id.spinnerDistrict), gEKYCInfo.district)
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }
    // Last level of the cascade. The stored thana is reselected, and a selection here starts no
    // further fetch.
    private val thanaListener: OnFetchDataListener<List<Thana>> =
        object : OnFetchDataListener<List<Thana>> {
            override fun onFetchData(
                data: List<Thana>?,
                status: APIStatus,
                message: String?,
            ) {
                if (data != null) {
                    val all = Thana()
                    all.id = 0L
                    all.name = getString(R.string.select_here)
                    val arr = ArrayList<Thana>()
                    arr.add(all)
                    arr.addAll(data)
                    val thanaAdapter = ArrayAdapter(
                        this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        arr)
                    findViewById<Spinner>(R.id.spinnerThana).adapter = thanaAdapter
                    SetSelectedSpinner
                        .selectValueStringThana(findViewById<Spinner>(R.id.spinnerThana), gEKYCInfo.thana)
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }
    // Gender ids are string codes. The placeholder's empty id leaves gEKYCInfo.gender empty on
    // submit, which the non-DBL check rejects.
    private val genderListener: OnFetchDataListener<List<Gender>> =
        object : OnFetchDataListener<List<Gender>> {
            override fun onFetchData(
                data: List<Gender>?,
                status: APIStatus,
                message: String?,
            ) {
                if (data != null) {
                    val selectHere = Gender()
                    selectHere.id = ""
                    selectHere.name = getString(R.string.select_here)
                    val arr = ArrayList<Gender>()
                    arr.add(selectHere)
                    arr.addAll(data)
                    val genderAdapter = ArrayAdapter(this@AdditionalInfoActivity, android.R.layout.simple_spinner_dropdown_item, arr)
                    findViewById<Spinner>(R.id.spinnerGender).adapter = genderAdapter
                    SetSelectedSpinner.selectValueStringGender(findViewById<Spinner>(R.id.spinnerGender), gEKYCInfo.gender)
                }

            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }
    // The placeholder's empty id leaves profession empty on submit, which fails
    // isValidateAdditionalInfo in both branches.
    private val professionsListener: OnFetchDataListener<List<Profession>> =
        object : OnFetchDataListener<List<Profession>> {
            override fun onFetchData(
                data: List<Profession>?,
                status: APIStatus,
                message: String?,
            ) {
                if (data != null) {
                    val all = Profession()
                    all.id = ""
                    all.name = getString(R.string.select_here)
                    val arr = ArrayList<Profession>()
                    arr.add(all)
                    arr.addAll(data)
                    val professionsAdapter =
                        ArrayAdapter(
                            this@AdditionalInfoActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            arr)
                    findViewById<Spinner>(R.id.spinnerProfession).adapter = professionsAdapter
                    SetSelectedSpinner.selectValueStringProfession(findViewById<Spinner>(R.id.spinnerProfession), gEKYCInfo.profession)
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }
    // Unlike the other listeners, this one fills a ListView instead of a spinner, and it shows
    // errors with its own toast instead of calling the activity's didError.
    private val fatcaListener: OnFetchDataListener<List<Fatca>> =
        object : OnFetchDataListener<List<Fatca>> {
            override fun onFetchData(
                data: List<Fatca>?,
                status: APIStatus,
                message: String?,
            ) {
                if (data != null) {
                    // Seeds one answer per question with 0, so every question is sent even if the
                    // user never touches it. Reloading resets earlier answers for the same ids to
                    // 0.
                    for (idx in data.indices) {
                        var fatcaRequest = FatcaAnswersRequest()
                        // The tracking number string must be numeric, because toLong throws
                        // otherwise.
                        fatcaRequest.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        fatcaRequest.questionId = data[idx].id.toString()
                        fatcaRequest.answer = 0
                        fatcaAnswerMap.put(fatcaRequest.questionId, fatcaRequest)
                    }
                    val fatkaListViewAdapter =
                        FatcaListAdapter(this@AdditionalInfoActivity, data)
                    // The ?. lets a layout without fatkaListView skip setting the adapter. The
                    // answers themselves are kept in fatcaAnswerMap under the ids set above.
                    findViewById<ListView>(R.id.fatkaListView)?.adapter =
                        fatkaListViewAdapter
                    ListViewHelper.getListViewSize(findViewById<ListView>(R.id.fatkaListView))
                }
            }

            override fun didError(message: String?) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    message,
                    false
                )
            }
        }

    // Order matters. Fields are prefilled and option fetches started before autoFillInfo runs, and
    // autoFillInfo runs before any switch listener is attached, so restoring switch states neither
    // opens the FATCA dialog nor rewrites the flags.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_info)
        // Only the first nominee's photo is cleared. The size check keeps get(0) from throwing
        // when there are no nominees.
        if(gEKYCInfo.customerNominee.size != 0){
            gEKYCInfo.customerNominee.get(0).nomineePhoto = ""
        }
        // For NBP, the primary-beneficiary answer controls the submit button. The match is on the
        // radio button's literal text, so labels other than "Yes" or "No" leave visibility as it
        // was.
        if(getString(R.string.verifid_bank_name).equals("NBP")){
            findViewById<RadioGroup>(R.id.prmBnfRadioGroup).setOnCheckedChangeListener { group, checkId ->
                val selectedText = findViewById<RadioButton>(checkId).text.toString()
                if(selectedText == "Yes"){
                    findViewById<ImageButton>(R.id.buttonAdditionalInfoSubmit).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textViewAdditionalInfoSubmit).visibility = View.VISIBLE
                } else if(selectedText == "No"){
                    // INVISIBLE hides the button and its label but keeps their layout space, so
                    // the rest of the form does not shift.
                    findViewById<ImageButton>(R.id.buttonAdditionalInfoSubmit).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.textViewAdditionalInfoSubmit).visibility = View.INVISIBLE
                    showAlertDialog(this, "Ok","Non-Primary Beneficiary Message", resources.getString(R.string.primary_beneficiary_msg))
                }
            }
        }
        // For BDFIN, ekycFlag 1 removes the income fields from the layout and ekycFlag 2 shows
        // them. Any other flag, or any other bank, keeps the visibility set in the layout.
        if(gEKYCInfo.ekycFlag == 1 && getString(R.string.verifid_bank_name).equals("BDFIN")) {
            findViewById<TextInputLayout>(R.id.outlinedTextFieldSourceOfIncome).visibility = View.GONE
            findViewById<TextInputLayout>(R.id.outlinedTextFieldMonthlyIncome).visibility = View.GONE
        }
        else if(gEKYCInfo.ekycFlag == 2 && getString(R.string.verifid_bank_name).equals("BDFIN")){
            findViewById<TextInputLayout>(R.id.outlinedTextFieldSourceOfIncome).visibility = View.VISIBLE
            findViewById<TextInputLayout>(R.id.outlinedTextFieldMonthlyIncome).visibility = View.VISIBLE
        }
        fatcaAnswersArray.removeAll(listOf(fatcaAnswer))
        findViewById<TextInputEditText>(R.id.textInputEditTextFullNameEn).setText(gEKYCInfo.fullnameEN)
        findViewById<TextInputEditText>(R.id.textInputEditTextFullNameBn).setText(gEKYCInfo.fullnameBN)
        findViewById<TextInputEditText>(R.id.textInputEditTextFatherName).setText(gEKYCInfo.fatherNameEn)
        findViewById<TextInputEditText>(R.id.textInputEditTextFatherNameBn).setText(gEKYCInfo.fatherNameBn)
        findViewById<TextInputEditText>(R.id.textInputEditTextMotherName).setText(gEKYCInfo.motherNameEn)
        findViewById<TextInputEditText>(R.id.textInputEditTextMotherNameBn).setText(gEKYCInfo.motherNameBn)
        // Starts with a placeholder string. autoFillInfo overwrites it only when a spouse name is
        // already stored; if the user leaves it unchanged, this text is what submit saves.
        findViewById<TextInputEditText>(R.id.textInputEditTextSpouseName).setText(getString(R.string.spouse_name_placeholder))
        findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).setText(gEKYCInfo.permanentAddress)
        if(gEKYCInfo.presentAddressEn.length > 0) { // Decode stored present address
            val addressArr = CustomStringFormatter().decodePresentAddress(gEKYCInfo.presentAddressEn)
            // Only a value with exactly four parts fills the three address lines;
            // allDistrictsListener restores the fourth part, the district. For banks other than
            // DBL, autoFillInfo may still copy the raw stored string into the first line.
            if(addressArr.size == 4) {
                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).setText(addressArr[0])
                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress2).setText(addressArr[1])
                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress3).setText(addressArr[2])
            }
        }
        // Asks for the soft keyboard to be visible when the window opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // Each call uses a new OptionListManager and its own listener. Districts and thanas are
        // not fetched here; they follow from the division spinner's selection.
        OptionListManager(this).fetchGenders(genderListener)
        OptionListManager(this).fetchProfessions(professionsListener)
        OptionListManager(this).fetchReligions(religionListener)
        OptionListManager(this).fetchDivisions(divisionListener)
        OptionListManager(this).fetchKycNetWorth(kycNetWorthListener)
        OptionListManager(this).fetchFatkas(fatcaListener)
        OptionListManager(this).fetchAllDistricts(allDistrictsListener)

        autoFillInfo()

        //Switch 1
        findViewById<SwitchMaterial>(R.id.addInfoSwitch1).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                // Switches 1 to 3 copy their state into gEKYCInfo as 1 or 0. Switches 4 to 8
                // change no data and only show the FATCA instructions when turned on.
                gEKYCInfo.fatkaUsResident = 1
                showAlertDialog(this, R.string.fatca_ins)
            } else {
                gEKYCInfo.fatkaUsResident = 0
            }
        }

        //Switch2
        findViewById<SwitchMaterial>(R.id.addInfoSwitch2).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                gEKYCInfo.fatkaUsCitizen = 1
                showAlertDialog(this, R.string.fatca_ins)
            } else {
                gEKYCInfo.fatkaUsCitizen = 0
            }
        }

        //Switch3
        findViewById<SwitchMaterial>(R.id.addInfoSwitch3).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this, R.string.fatca_ins)
                gEKYCInfo.fatkaGreenCard = 1
            } else {
                gEKYCInfo.fatkaGreenCard = 0
            }
        }

        //Switch4
        findViewById<SwitchMaterial>(R.id.addInfoSwitch4).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this, R.string.fatca_ins)
            }
        }

        //Switch5
        findViewById<SwitchMaterial>(R.id.addInfoSwitch5).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this, R.string.fatca_ins)
            }
        }

        //Switch6
        findViewById<SwitchMaterial>(R.id.addInfoSwitch6).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this, R.string.fatca_ins)
            }
        }

        //Switch7
        findViewById<SwitchMaterial>(R.id.addInfoSwitch7).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this, R.string.fatca_ins)
            }
        }

        //Switch8
        findViewById<SwitchMaterial>(R.id.addInfoSwitch8).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this, R.string.fatca_ins)
            }
        }

        // Any selection fetches districts, including the placeholder. The placeholder's id is 0L,
        // so the !! passes and districts are requested for id 0.
        findViewById<Spinner>(R.id.spinnerDivision).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long,
            ) {
                OptionListManager(this@AdditionalInfoActivity)
                    .fetchDistricts(
                        (findViewById<Spinner>(R.id.spinnerDivision)
                            .selectedItem as Division).id!!, districtListener
                    )
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })
        // The same cascade one level down: the chosen district's id fetches thanas, and their
        // listener restores the stored thana.
        findViewById<Spinner>(R.id.spinnerDistrict).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long,
            ) {
                OptionListManager(this@AdditionalInfoActivity)
                    .fetchThanas(
                        (findViewById<Spinner>(R.id.spinnerDistrict)
                            .selectedItem as District).id!!, thanaListener
                    )
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })

        findViewById<ImageButton>(R.id.buttonAdditionalInfoSubmit).setOnClickListener(View.OnClickListener {
            // Any exception below (such as non-numeric income) skips every later assignment in
            // this block, so the submit stops there.
            try {
                // Values are copied into gEKYCInfo one at a time. When an exception or the address
                // check ends the click, the fields copied before that point stay changed in
                // gEKYCInfo.
                gEKYCInfo.motherNameEn = findViewById<TextInputEditText>(R.id.textInputEditTextMotherName).text.toString()
                gEKYCInfo.motherNameBn = findViewById<TextInputEditText>(R.id.textInputEditTextMotherNameBn).text.toString()
                gEKYCInfo.fatherNameEn = findViewById<TextInputEditText>(R.id.textInputEditTextFatherName).text.toString()
                gEKYCInfo.fatherNameBn = findViewById<TextInputEditText>(R.id.textInputEditTextFatherNameBn).text.toString()
                gEKYCInfo.spouseName = findViewById<TextInputEditText>(R.id.textInputEditTextSpouseName).text.toString()
                gEKYCInfo.tin = findViewById<TextInputEditText>(R.id.textInputEditTextETIN).text.toString()
                // Spinner items are the model objects themselves, so selectedItem is cast back to
                // read its id. Before an option list has loaded, the spinner has no item and the
                // cast throws, which ends the click in the catch.
                gEKYCInfo.gender = (findViewById<Spinner>(R.id.spinnerGender).selectedItem as Gender).id.toString()
                gEKYCInfo.profession = (findViewById<Spinner>(R.id.spinnerProfession).selectedItem as Profession).id.toString()
                gEKYCInfo.nameOfOrg = findViewById<TextInputEditText>(R.id.textInputEditTextOrganization).text.toString()
                gEKYCInfo.designation = findViewById<TextInputEditText>(R.id.textInputEditTextDesignation).text.toString()
                // The religion placeholder has an empty id, stored as 0, which validation rejects.
                gEKYCInfo.religion = (findViewById<Spinner>(R.id.spinnerReligion).selectedItem as Religion).id!!.toIntOrNull() ?: 0
                gEKYCInfo.sourceOfFund = findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncome).text.toString()
                // Monthly income is written only when the field is non-empty, so an empty field
                // keeps the previous value.
                if(findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).text.toString().length > 0)
                    gEKYCInfo.monthlyIncome = findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).text.toString().toDouble()
                // For UBL and DBL, the income field also supplies netWorthAmtIdNumber as a whole
                // number: "50000" gives 50000, while an empty field or "500.5" throws and the
                // click ends in the catch with no message. Other banks take the id of the
                // net-worth spinner instead.
                if (getString(R.string.verifid_bank_name).equals("UBL") || getString(R.string.verifid_bank_name).equals("DBL"))
                    gEKYCInfo.netWorthAmtIdNumber = findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).text.toString().toInt()
                else
                    gEKYCInfo.netWorthAmtIdNumber = (findViewById<Spinner>(R.id.spinnerKycNetWorth).selectedItem as KycNetWorth).id!!.toIntOrNull() ?: 0

                // DBL stores the present address as one string of four '#'-joined parts: the three
                // address lines and the district spinner's text. Lines "L1", "L2", "L3" with
                // district X become "L1#L2#L3#X". For DBL, division, district and thana are left
                // untouched.
                if(getString(R.string.verifid_bank_name).equals("DBL")) {
                    gEKYCInfo.presentAddressEn = "${findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text}#${findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress2).text}#${findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress3).text}#${findViewById<Spinner>(R.id.spinnerDistrictAdditional).selectedItem}"
                } else if(findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text.toString().trim().length < 11) {
                    Toast.makeText(this,
                        "Please provide present address longer than 10 character.",
                        Toast.LENGTH_SHORT)
                        .show()
                    return@OnClickListener
                } else {
                    gEKYCInfo.presentAddressEn = findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text.toString()
                    // Placeholder selections store 0L here. isValidateAdditionalInfo then rejects
                    // thana, district and division, in that order.
                    gEKYCInfo.division = (findViewById<Spinner>(R.id.spinnerDivision).selectedItem as Division).id!!
                    gEKYCInfo.district = (findViewById<Spinner>(R.id.spinnerDistrict).selectedItem as District).id!!
                    gEKYCInfo.thana = (findViewById<Spinner>(R.id.spinnerThana).selectedItem as Thana).id!!
                }

                // The permanent address is copied for every bank, after the present-address
                // branch. A rejected present address returns before this line is reached.
                gEKYCInfo.permanentAddress = findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).text.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                print(e)
                return@OnClickListener
            }
            // Validation reads gEKYCInfo, so it sees only what the try block managed to copy. It
            // reports the first failing field and stops there.
            if (isValidateAdditionalInfo()) {
                addAdditionalInfo()
            }
        })

        // A second submit button with the same copy-and-validate steps, with three differences:
        // monthlyIncome is not written, the DBL check alone decides where net worth comes from,
        // and a non-empty RM code is sent afterwards.
        findViewById<LinearLayout>(R.id.buttonSubmitAdditionalDBL).setOnClickListener {
            try {
                gEKYCInfo.motherNameEn = findViewById<TextInputEditText>(R.id.textInputEditTextMotherName).text.toString()
                gEKYCInfo.motherNameBn = findViewById<TextInputEditText>(R.id.textInputEditTextMotherNameBn).text.toString()
                gEKYCInfo.fatherNameEn = findViewById<TextInputEditText>(R.id.textInputEditTextFatherName).text.toString()
                gEKYCInfo.fatherNameBn = findViewById<TextInputEditText>(R.id.textInputEditTextFatherNameBn).text.toString()
                gEKYCInfo.spouseName = findViewById<TextInputEditText>(R.id.textInputEditTextSpouseName).text.toString()
                gEKYCInfo.tin = findViewById<TextInputEditText>(R.id.textInputEditTextETIN).text.toString()
                gEKYCInfo.gender = (findViewById<Spinner>(R.id.spinnerGender).selectedItem as Gender).id.toString()
                gEKYCInfo.profession = (findViewById<Spinner>(R.id.spinnerProfession).selectedItem as Profession).id.toString()
                gEKYCInfo.nameOfOrg = findViewById<TextInputEditText>(R.id.textInputEditTextOrganization).text.toString()
                gEKYCInfo.designation = findViewById<TextInputEditText>(R.id.textInputEditTextDesignation).text.toString()
                gEKYCInfo.sourceOfFund = findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncome).text.toString()
                gEKYCInfo.religion = (findViewById<Spinner>(R.id.spinnerReligion).selectedItem as Religion).id!!.toIntOrNull() ?: 0
                if(getString(R.string.verifid_bank_name).equals("DBL")) {
                    gEKYCInfo.presentAddressEn = "${findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text}#${findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress2).text}#${findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress3).text}#${findViewById<Spinner>(R.id.spinnerDistrictAdditional).selectedItem}"
                    // Here only DBL reads net worth from the income field. An empty or non-integer
                    // value throws, and the click ends in the catch without a message.
                    gEKYCInfo.netWorthAmtIdNumber =
                        findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).text.toString().toInt()
                } else if(findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text.toString().trim().length < 11) {
                    Toast.makeText(this,
                        "Please provide present address longer than 10 character.",
                        Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                } else{
                    gEKYCInfo.presentAddressEn = findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text.toString()
                    gEKYCInfo.division = (findViewById<Spinner>(R.id.spinnerDivision).selectedItem as Division).id!!
                    gEKYCInfo.district = (findViewById<Spinner>(R.id.spinnerDistrict).selectedItem as District).id!!
                    gEKYCInfo.thana = (findViewById<Spinner>(R.id.spinnerThana).selectedItem as Thana).id!!
                    gEKYCInfo.netWorthAmtIdNumber = (findViewById<Spinner>(R.id.spinnerKycNetWorth).selectedItem as KycNetWorth).id!!.toIntOrNull() ?: 0

                }
                gEKYCInfo.permanentAddress = findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).text.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return@setOnClickListener
            }
            if (isValidateAdditionalInfo()) {
                addAdditionalInfo()
                // sendRmCode is called right after addAdditionalInfo returns, not from its success
                // callback, so it does not wait for or depend on the onboarding result.
                if(findViewById<TextInputEditText>(R.id.textInputEditTextRmCode).text != null && findViewById<TextInputEditText>(R.id.textInputEditTextRmCode).length() != 0) {
                    sendRmCode(findViewById<TextInputEditText>(R.id.textInputEditTextRmCode).text.toString())
                }
            }

        }
    }

    // Shows the message on the field, moves focus there and asks for the keyboard, so the user
    // lands on the field that needs input. SHOW_IMPLICIT marks the request as not started by the
    // user, so the system may not show the keyboard.
    private fun setError(view: EditText, message: String) = with(view) { // Set message
        error = message;
        requestFocus();
        // Set focus to the view

        val imm =
                getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager; // Get the input method manager

        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT); // Show the keyboard
    }

    // Sets which fields are editable for each bank and restores stored values into the form. The
    // whole body sits in a catch that ignores errors, so one failing step silently skips every
    // step after it.
    private fun autoFillInfo() {
        try {
            if (getString(R.string.verifid_bank_name).equals("BDFIN")){
                // In both branches the full names and the Bangla parent names are locked, and the
                // English parent names stay editable.
                findViewById<TextInputEditText>(R.id.textInputEditTextFullNameEn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextFullNameBn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextFatherName).setEnabled(true)
                findViewById<TextInputEditText>(R.id.textInputEditTextFatherNameBn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextMotherName).setEnabled(true)
                findViewById<TextInputEditText>(R.id.textInputEditTextMotherNameBn).setEnabled(false)
            }
            else{
                findViewById<TextInputEditText>(R.id.textInputEditTextFullNameEn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextFullNameBn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextFatherName).setEnabled(true)
                findViewById<TextInputEditText>(R.id.textInputEditTextFatherNameBn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextMotherName).setEnabled(true)
                findViewById<TextInputEditText>(R.id.textInputEditTextMotherNameBn).setEnabled(false)
            }
            if(getString(R.string.verifid_bank_name).equals("BDFIN")){
                findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).setEnabled(true)
            }
            // For DBL, the permanent address is editable only when none is stored. Banks other
            // than BDFIN and DBL keep the layout's default here.
            if(getString(R.string.verifid_bank_name).equals("DBL"))
                findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).setEnabled(gEKYCInfo.permanentAddress.length == 0)
            if(gEKYCInfo.spouseName.length > 0)
                findViewById<TextInputEditText>(R.id.textInputEditTextSpouseName).setText(gEKYCInfo.spouseName)
            // DBL is left out because its stored value is the '#'-encoded form, which onCreate has
            // already split into the three address lines.
            if(gEKYCInfo.presentAddressEn.length > 0 && !getString(R.string.verifid_bank_name).equals("DBL"))
                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).setText(gEKYCInfo.presentAddressEn)
            if(gEKYCInfo.tin.length > 0)
                findViewById<TextInputEditText>(R.id.textInputEditTextETIN).setText(gEKYCInfo.tin)
            if(gEKYCInfo.nameOfOrg.length > 0)
                findViewById<TextInputEditText>(R.id.textInputEditTextOrganization).setText(gEKYCInfo.nameOfOrg)
            if(gEKYCInfo.designation.length > 0)
                findViewById<TextInputEditText>(R.id.textInputEditTextDesignation).setText(gEKYCInfo.designation)
            if(gEKYCInfo.sourceOfFund.length > 0)
                findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncome).setText(gEKYCInfo.sourceOfFund)
            if(gEKYCInfo.religion != 0){
                findViewById<Spinner>(R.id.spinnerReligion).setSelection(gEKYCInfo.religion)
            }
            // For DBL, UBL and BDFIN, a stored net-worth number is shown in the monthly income
            // field. This matches the submit handler, which reads it back from that field for UBL
            // and DBL.
            if(gEKYCInfo.netWorthAmtIdNumber != 0){
                if(getString(R.string.verifid_bank_name).equals("DBL") || getString(R.string.verifid_bank_name).equals("UBL") || getString(R.string.verifid_bank_name).equals("BDFIN")){
                    findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).setText(gEKYCInfo.netWorthAmtIdNumber.toString())
                }
            }
            if(gEKYCInfo.gender.length > 0){
                // Gender codes map to fixed positions after the placeholder: "M" to 1, "F" to 2
                // and "T" to 3. Any other non-empty code resets the spinner to the placeholder at
                // 0.
                if(gEKYCInfo.gender == "M"){
                    findViewById<Spinner>(R.id.spinnerGender).setSelection(1)
                } else if(gEKYCInfo.gender == "F"){
                    findViewById<Spinner>(R.id.spinnerGender).setSelection(2)
                } else if(gEKYCInfo.gender == "T"){
                    findViewById<Spinner>(R.id.spinnerGender).setSelection(3)
                } else {
                    findViewById<Spinner>(R.id.spinnerGender).setSelection(0)
                }
            }
            // Listeners are cleared before isChecked is set, so restoring a state fires no
            // listener. onCreate attaches the real listeners afterwards.
            findViewById<SwitchMaterial>(R.id.addInfoSwitch1).setOnCheckedChangeListener(null)
            findViewById<SwitchMaterial>(R.id.addInfoSwitch1).isChecked = gEKYCInfo.fatkaUsResident != 0
            findViewById<SwitchMaterial>(R.id.addInfoSwitch2).setOnCheckedChangeListener(null)
            findViewById<SwitchMaterial>(R.id.addInfoSwitch2).isChecked = gEKYCInfo.fatkaUsCitizen != 0
            findViewById<SwitchMaterial>(R.id.addInfoSwitch3).setOnCheckedChangeListener(null)
            findViewById<SwitchMaterial>(R.id.addInfoSwitch3).isChecked = gEKYCInfo.fatkaGreenCard != 0
        } catch (e: Exception) {
        }

    }

    // Tags the record with the add-additional-information tracking status and sends the whole of
    // gEKYCInfo with the session access token.
    private fun addAdditionalInfo() {
        gEKYCInfo.trackingStatus = RequestType.ADD_ADDITIONAL_INFORMATION.code
        KycAccountManager(this).requestToOnBoard(
            verifyMobileNoRequest.accessToken,
            gEKYCInfo,
            object : OnFetchDataListener<RegularOnBoarding> {

                override fun onFetchData(
                    data: RegularOnBoarding?,
                    status: APIStatus,
                    message: String?
                ) {
                    // On OK, the FATCA answers go out first. Progress is then updated and the step
                    // flag set before the activity finishes, so updateProgress still sees the
                    // flag's earlier value. Any other status shows the server message and keeps
                    // the form open.
                    if (status === APIStatus.OK) {

                        sendFatkaAnswers()

                        UpdateProgressObject.updateProgress(StepFlags.additionalInfoFlag, ProgressWeights.ADD_ADDITIONAL_INFORMATION.weight)
                        Log.d("this", "addAdditionalInfo "+progressPercent+" "+ progressStepCount)

                        StepFlags.additionalInfoFlag = true
                        finish()

                    } else {
                        ToastMessage.show(this@AdditionalInfoActivity, message, false)
                    }
                }
                // Transport errors are only logged, so the user sees no toast and the form stays
                // open.
                override fun didError(message: String?) {
                    message?.let { error -> Log.e("ERROR", error) }
                }
            }
        )
    }
    // Checks gEKYCInfo as just copied from the form and stops at the first failure, returning
    // false after showing one message. DBL marks the field or spinner inline. Other banks show a
    // toast, except for the income and permanent-address checks, which use setError.
    private fun isValidateAdditionalInfo(): Boolean {
        if (getString(R.string.verifid_bank_name).equals("DBL")) {
            if (gEKYCInfo.fullnameEN.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.father_name_is_required), false)
                return false
            }
            if (gEKYCInfo.fatherNameEn.isNullOrEmpty()) {
                setError(findViewById<TextInputEditText>(R.id.textInputEditTextFatherName), getString(R.string.father_name_is_required))
                return false
            }
            if (gEKYCInfo.motherNameEn.isNullOrEmpty()) {
                setError(findViewById<TextInputEditText>(R.id.textInputEditTextMotherName), getString(R.string.mother_name_is_required))
                return false
            }
            if (gEKYCInfo.motherNameBn.isNullOrEmpty()) {
                setError(findViewById<TextInputEditText>(R.id.textInputEditTextMotherName), getString(R.string.mother_name_is_required))
                return false
            }
            if (gEKYCInfo.fatherNameBn.isNullOrEmpty()) {
                setError(findViewById<TextInputEditText>(R.id.textInputEditTextMotherName), getString(R.string.mother_name_is_required))
                return false
            }

            if (gEKYCInfo.permanentAddress.isNullOrEmpty()) {
                setError(findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress), getString(R.string.permanent_address_is_required))
                return false
            }
            if (gEKYCInfo.profession.isNullOrEmpty()) {
                // Spinner errors are shown by rewriting the selected item's own view: red text and
                // an error label in place of the placeholder text. The cast holds because
                // simple_spinner_dropdown_item is a TextView.
                val professionView = findViewById<Spinner>(R.id.spinnerProfession).selectedView as TextView
                professionView.error = ""
                professionView.setTextColor(Color.RED)
                professionView.text = getString(R.string.profession_is_required)
                return false
            }
            if (gEKYCInfo.sourceOfFund.isNullOrEmpty()) {
                setError(findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncome), getString(R.string.sourceofFund_name_is_required))
                return false
            }
            // 0 is the value the placeholder's empty id gives in the submit handler.
            if (gEKYCInfo.religion == 0) {
                val religionView = findViewById<Spinner>(R.id.spinnerReligion).selectedView as TextView
                religionView.error = ""
                religionView.setTextColor(Color.RED)
                religionView.text = getString(R.string.religion_is_required)
                return false
            } else if (findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text.toString().isEmpty()) {
                setError(findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress), getString(R.string.present_address_is_required))
                return false
            } else if ((findViewById<Spinner>(R.id.spinnerDistrictAdditional).selectedItem as District).id == 0L) {
                val districtView = findViewById<Spinner>(R.id.spinnerDistrictAdditional).selectedView as TextView
                districtView.error = ""
                districtView.setTextColor(Color.RED)
                districtView.text = getString(R.string.district_is_required)
                return false
            } else if (findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).text.toString().isEmpty()) {
                setError(findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome), getString(R.string.knw_is_required))
                return false
            }
        } else {
            if (gEKYCInfo.fullnameEN.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.father_name_is_required), false)
                return false
            }
            if (gEKYCInfo.fatherNameEn.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.father_name_is_required), false)
                return false
            }
            if (gEKYCInfo.motherNameEn.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.mother_name_is_required), false)
                return false
            }
            if (gEKYCInfo.spouseName.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.spouse_name_is_required), false)
                return false
            }
            if (gEKYCInfo.gender.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.gender_is_required), false)
                return false
            }

            if (gEKYCInfo.religion == 0) {
                ToastMessage.show(this, getString(R.string.religion_is_required), false)
                return false
            } else if ((gEKYCInfo.netWorthAmtIdNumber == 0 && !getString(R.string.verifid_bank_name).equals("UBL"))) {
                ToastMessage.show(this, getString(R.string.knw_is_required), false)
                return false
            } else if (findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).text.toString().isEmpty()
                && getString(R.string.verifid_bank_name).equals("UBL")) {
                setError(findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome), getString(R.string.knw_is_required))
                return false
            } else if (gEKYCInfo.permanentAddress.isNullOrEmpty()) {
                setError(findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress),getString(R.string.permanent_address_is_required))
                return false
            } else if (gEKYCInfo.thana == 0L) {
                ToastMessage.show(this, getString(R.string.thana_is_required), false)
                return false
            } else if (gEKYCInfo.district == 0L) {
                ToastMessage.show(this, getString(R.string.district_is_required), false)
                return false
            } else if (gEKYCInfo.division == 0L) {
                ToastMessage.show(this, getString(R.string.division_is_required), false)
                return false
            } else if (gEKYCInfo.profession.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.profession_is_required), false)
                return false
            }
        }

        return true
    }

    // Shared error handler for the option-list listeners; it shows the message as a toast.
    override fun didError(message: String?) {
        ToastMessage.show(this@AdditionalInfoActivity, message, false)
    }
    // Builds a dialog with the instructions title and the given message resource. The OK button
    // adds nothing beyond the dialog's default dismissal, and setCancelable(false) stops back
    // presses and outside taps from closing it.
    private fun showAlertDialog(context: Context, dialogRes:Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.instructions)
        builder.setMessage(dialogRes)
        builder.setPositiveButton(
            "Ok"
        ) { dialog, i ->
        }
        val alertDialog = builder.create()
        // The window is checked for null before the pop_up drawable replaces its background.
        val window: Window? = alertDialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.pop_up)
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
    // Called only after onboarding succeeds. The map values are copied into the shared array in
    // HashMap order, which need not follow the question order, and are sent as one batch.
    private fun sendFatkaAnswers() {
        fatcaAnswersArray.clear()
        for ((key, value) in fatcaAnswerMap) {
            fatcaAnswersArray.add(value)
        }
        gFatcaAnswer.fatkaAnswers = fatcaAnswersArray
        KycAccountManager(this).requestToFatcaAnswer(
            verifyMobileNoRequest.accessToken,
            gFatcaAnswer,
            object : OnFetchDataListener<FatcaAnswer> {

                override fun onFetchData(
                    data: FatcaAnswer?,
                    status: APIStatus,
                    message: String?
                ) {
                    // The toasts use applicationContext, which stays valid even though
                    // addAdditionalInfo calls finish on this activity right after starting this
                    // request.
                    if (status === APIStatus.OK) {
                        Toast.makeText(applicationContext, "Additional info added.", Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                    }
                }
                override fun didError(message: String?) {
                    message?.let { error -> Log.e("ERROR", error) }
                    ToastMessage.show(this@AdditionalInfoActivity, message, false)
                }

            }
        )
    }
    // Sends the entered code as the request's name, together with the current tracking number and
    // the app's request channel. An OK result triggers nothing; errors are logged and shown as a
    // toast.
    private fun sendRmCode(name: String) {
        gSaveRmCode.name = name
        gSaveRmCode.trackinNo = gEKYCInfo.trackingNo
        gSaveRmCode.requestChannel = AppConfigs.requestChannel
        KycAccountManager(this).saveRMCode(
            verifyMobileNoRequest.accessToken,
            gSaveRmCode,
            object : OnFetchDataListener<SaveRMCodeRequest> {

                override fun onFetchData(
                    data: SaveRMCodeRequest?,
                    status: APIStatus,
                    message: String?
                ) {
                    if (status === APIStatus.OK) {
                    }
                }
                override fun didError(message: String?) {
                    message?.let { error -> Log.e("ERROR", error) }
                    ToastMessage.show(this@AdditionalInfoActivity, message, false)
                }

            }
        )
    }
    // Variant used for the NBP beneficiary notice. The title, message and button label are passed
    // as text instead of resources; otherwise the dialog is styled and non-cancelable like the
    // other overload.
    private fun showAlertDialog(context: Context, positiveButtonName:String, acTypeMsgTitle: String, acTypeMsg:String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(acTypeMsgTitle)
        builder.setMessage(acTypeMsg)
        builder.setPositiveButton(
            positiveButtonName
        ) { dialog, i ->
        }
        val alertDialog = builder.create()
        val window: Window? = alertDialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.pop_up)
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
}

/*
 * Runs the account-opening checklist screen. It builds a sequence key from the bank-name resource
 * and the scheme-type flags, then asks OptionListManager for that step sequence. It keeps only the
 * locally defined steps the server lists, and shows them in the server's order. A listed step with
 * its checkbox unset hides the submit buttons. Submit stamps the shared gEKYCInfo with the
 * open-account request type and sends it through KycAccountManager, using the access token stored
 * in verifyMobileNoRequest. State shared with other screens lives in the top-level variables at
 * the end, which onCreate, onRestart, the listeners and getAllSteps all read or write.
 */
package bd.com.leads.verifid

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import bd.com.leads.verifid.adapters.StepRecyclerViewAdapter
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.entities.StepObject
import bd.com.leads.verifid.helpers.SpacesItemDecoration
import bd.com.leads.verifid.helpers.SubTitleSetter
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.StepsSequence
import bd.com.leads.verifid.utilities.SchemeTypeFlags.isBOProduct
import bd.com.leads.verifid.utilities.SchemeTypeFlags.isDemandAcc
import bd.com.leads.verifid.utilities.SchemeTypeFlags.isIndividualAcc
import bd.com.leads.verifid.utilities.SchemeTypeFlags.isJoinJointAcc
import bd.com.leads.verifid.utilities.SchemeTypeFlags.isJointAcc
import bd.com.leads.verifid.utilities.SchemeTypeFlags.isLoanProduct
import bd.com.leads.verifid.utilities.SchemeTypeFlags.isNewJointAcc
import bd.com.leads.verifid.utilities.SchemeTypeFlags.isSchemeProduct
import bd.com.leads.verifid.utilities.SchemeTypeFlags.isTimeProduct
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage
import kotlinx.android.synthetic.main.activity_master.*
import kotlin.math.roundToInt
import kotlin.system.exitProcess
import bd.com.leads.verifid.models.CustPhotoUploadRequest
import bd.com.leads.verifid.models.DocumentUploadRequest
import bd.com.leads.verifid.models.NidPhotoUploadRequest
import bd.com.leads.verifid.models.NomineeInfoUploadRequest
import bd.com.leads.verifid.models.SignatureUploadRequest
import bd.com.leads.verifid.models.UserInfoFromNidRequest
import bd.com.leads.verifid.models.VerifyEmailRequest
import bd.com.leads.verifid.models.VerifyMobileNoRequest
import bd.com.leads.verifid.models.VerifyMobileNoRequestJointNew
import bd.com.leads.verifid.models.VerifyMobileNoRequestPartnerJoint
import bd.com.leads.verifid.utilities.AppData

/**
 * Both submit buttons, buttonSubmit and buttonSubmitF, are always shown or hidden together, so the
 * two stay in the same state on every path.
 */
class MasterActivity : AppCompatActivity() {
    /**
     * Assigned only inside stepsSequenceListener, so it stays uninitialised until the first
     * sequence fetch returns data. Each fetch replaces it with a new adapter rather than updating
     * the old one.
     */
    private lateinit var stepRecyclerViewAdapter: StepRecyclerViewAdapter

    /**
     * Assigned only by showProgressBar, so that method must run before anything calls dismiss. The
     * submit handler keeps that order by showing the dialog before openAccount starts the request.
     */
    private lateinit var progressBar: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master)

        // Logs the shared progress values this screen inherits from earlier steps.
        Log.d("this", "verifid $progressPercent $progressStepCount")
        // A default title for the product-details step; lines further down overwrite it for BO,
        // loan, scheme and time products.
        additional_data_type = getString(R.string.scheme_time_product_details)
        // Sets up the list's layout before any adapter exists, because the adapter only arrives
        // when the sequence fetch calls back.
        createDynamicSteps()
        // For NBP the key combines product type, individual or joint, and new or old joint. For
        // example, a demand product on a new joint account requests "DEMAND_JOINT_NEW_MOB". If a
        // product flag is set but neither the individual nor the joint flag holds, no fetch starts
        // and the list gets no adapter.
        if (getString(R.string.verifid_bank_name) == "NBP") {
            if (isSchemeProduct()) {
                if (isIndividualAcc()) {
                    // SCHEME SINGLE
                    OptionListManager(this@MasterActivity).fetchStepsSequence("SCHEME_INDIVIDUAL_MOB", stepsSequenceListener)
                } else if (isJointAcc()) {
                    if (isNewJointAcc()) {
                        // SCHEME JOINT NEW
                        OptionListManager(this@MasterActivity).fetchStepsSequence("SCHEME_JOINT_NEW_MOB", stepsSequenceListener)
                    } else {
                        // SCHEME JOINT OLD
                        OptionListManager(this@MasterActivity).fetchStepsSequence("SCHEME_JOINT_OLD_MOB", stepsSequenceListener)
                    }
                }
            } else if (isDemandAcc()) {
                if (isIndividualAcc()) {
                    // DEMAND SINGLE
                    OptionListManager(this@MasterActivity).fetchStepsSequence("DEMAND_INDIVIDUAL_MOB", stepsSequenceListener)
                } else if (isJointAcc()) {
                    if (isNewJointAcc()) {
                        // DEMAND JOINT NEW
                        OptionListManager(this@MasterActivity).fetchStepsSequence("DEMAND_JOINT_NEW_MOB", stepsSequenceListener)
                    } else {
                        // DEMAND JOINT OLD
                        OptionListManager(this@MasterActivity).fetchStepsSequence("DEMAND_JOINT_OLD_MOB", stepsSequenceListener)
                    }
                }
            } else if (isTimeProduct()) {
                if (isIndividualAcc()) {
                    // TIME SINGLE
                    OptionListManager(this@MasterActivity).fetchStepsSequence("TIME_INDIVIDUAL_MOB", stepsSequenceListener)
                } else if (isJointAcc()) {
                    if (isNewJointAcc()) {
                        // TIME JOINT NEW
                        OptionListManager(this@MasterActivity).fetchStepsSequence("TIME_JOINT_NEW_MOB", stepsSequenceListener)
                    } else {
                        // TIME JOINT OLD
                        OptionListManager(this@MasterActivity).fetchStepsSequence("TIME_JOINT_OLD_MOB", stepsSequenceListener)
                    }
                }
            } else if (isLoanProduct()) {
                if (isIndividualAcc()) {
                    // LOAN SINGLE
                    OptionListManager(this@MasterActivity).fetchStepsSequence("LOAN_INDIVIDUAL_MOB", stepsSequenceListener)
                } else if (isJointAcc()) {
                    if (isNewJointAcc()) {
                        // LOAN JOINT NEW
                        OptionListManager(this@MasterActivity).fetchStepsSequence("LOAN_JOINT_NEW_MOB", stepsSequenceListener)
                    } else {
                        // LOAN JOINT OLD
                        OptionListManager(this@MasterActivity).fetchStepsSequence("LOAN_JOINT_OLD_MOB", stepsSequenceListener)
                    }
                }
            } else if (isBOProduct()) {
                if (isIndividualAcc()) {
                    // BO SINGLE
                    OptionListManager(this@MasterActivity).fetchStepsSequence("BO_INDIVIDUAL_MOB", stepsSequenceListener)
                } else if (isJointAcc()) {
                    if (isNewJointAcc()) {
                        // BO JOINT NEW
                        OptionListManager(this@MasterActivity).fetchStepsSequence("BO_JOINT_NEW_MOB", stepsSequenceListener)
                    } else {
                        // BO JOINT OLD
                        OptionListManager(this@MasterActivity).fetchStepsSequence("BO_JOINT_OLD_MOB", stepsSequenceListener)
                    }
                }
            } else {
                // NBP with no recognised product type uses the plain "MOB" sequence.
                OptionListManager(this@MasterActivity).fetchStepsSequence("MOB", stepsSequenceListener)
            }

        } else {
            // For other banks only the product type picks the key, always as an individual
            // sequence. Joint flags are not consulted, and a demand product falls through to
            // "MOB".
            if (isSchemeProduct()) {
                // SCHEME SINGLE
                OptionListManager(this@MasterActivity).fetchStepsSequence("SCHEME_INDIVIDUAL_MOB", stepsSequenceListener)
            } else if (isTimeProduct()) {
                // TIME SINGLE
                OptionListManager(this@MasterActivity).fetchStepsSequence("TIME_INDIVIDUAL_MOB", stepsSequenceListener)
            } else if (isLoanProduct()) {
                // LOAN SINGLE
                OptionListManager(this@MasterActivity).fetchStepsSequence("LOAN_INDIVIDUAL_MOB", stepsSequenceListener)
            } else if (isBOProduct()) {
                // BO SINGLE
                OptionListManager(this@MasterActivity).fetchStepsSequence("BO_INDIVIDUAL_MOB", stepsSequenceListener)
            } else {
                OptionListManager(this@MasterActivity).fetchStepsSequence("MOB", stepsSequenceListener)
            }
        }
        // isBDFin is set after the fetch has been started. It is read later by the Ok handler of
        // the success dialog.
        if (getString(R.string.verifid_bank_name) == "BDFIN") {
            isBDFin = true
        }
        // The product-specific title is set after the fetch call. getAllSteps reads
        // additional_data_type only when the listener runs, so the step title is whatever value
        // this variable holds at that moment.
        if (isBOProduct()) {
            additional_data_type =  getString(R.string.bo_account_details);
        } else if (isLoanProduct()) {
            additional_data_type =  getString(R.string.loan_account_details);
        } else if (isSchemeProduct()) {
            additional_data_type = getString(R.string.scheme_details);
        } else if (isTimeProduct()) {
            additional_data_type = getString(R.string.time_details);
        }

        buttonSubmit.setOnClickListener {
            // Accounts joining an existing joint account skip the required-field check and go
            // straight to upload.
            if (isJoinJointAcc()) {
                buttonSubmit.visibility = View.INVISIBLE
                buttonSubmitF.visibility = View.INVISIBLE
                showProgressBar(this, "Please wait, while uploading...")
                openAccount()
            } else {
                // Product, branch and profession must all be non-empty on the shared gEKYCInfo
                // before submission. If any is missing, the buttons stay visible and only a toast
                // is shown.
                if (gEKYCInfo.productId.isNullOrEmpty() || gEKYCInfo.branchId.isNullOrEmpty() || gEKYCInfo.profession.isNullOrEmpty()) {
                    ToastMessage.show(this, "Some Values are missing, Please restart from the beginning.", false)
                    return@setOnClickListener
                }
                // Hiding both buttons means another tap cannot start a second request while this
                // one runs. The onboarding callbacks make them visible again on failure.
                buttonSubmit.visibility = View.INVISIBLE
                buttonSubmitF.visibility = View.INVISIBLE
                showProgressBar(this, "Please wait, while uploading...")
                openAccount()

            }

        }


    }

    /**
     * A one-column GridLayoutManager lays the steps out as a single vertical list. setHasFixedSize
     * lets RecyclerView skip re-measuring itself when item contents change.
     */
    private fun createDynamicSteps() {
        recyclerViewStep.layoutManager =
                GridLayoutManager(this, 1)
        recyclerViewStep.setHasFixedSize(true)
        val itemDecorator = SpacesItemDecoration(1, 24, true)
        recyclerViewStep.addItemDecoration(itemDecorator)
    }

    /**
     * Used by every fetchStepsSequence call in onCreate and onRestart, so each fetch rebuilds the
     * list from scratch through the same path.
     */
    private val stepsSequenceListener = object : OnFetchDataListener<List<StepsSequence>> {
        override fun onFetchData(
                data: List<StepsSequence>?,
                status: APIStatus?,
                message: String?
        ) {
            // A null data list leaves the screen untouched, including any adapter from an earlier
            // fetch.
            data?.let {
                // A local step survives only if the server lists its stepId and gives it a
                // non-null stepSeqNo. For duplicate stepIds in the response, firstOrNull uses the
                // earliest entry.
                val finalSteps = getAllSteps().mapNotNull { step ->
                    val seq = data.firstOrNull { it.stepId == step.stepId } ?: return@mapNotNull null
                    val stepSeqNo = seq.stepSeqNo ?: return@mapNotNull null
                    // The server's number replaces the local one, so the order in getAllSteps has
                    // no effect on display order. For example, server numbers 3, 1 and 2 for three
                    // kept steps give the display order 1, 2, 3.
                    step.stepSeqNo = stepSeqNo
                    // A checked step gets a subtitle from SubTitleSetter keyed by its stepId. A
                    // single unchecked step anywhere in the kept list hides both submit buttons.
                    if (step.stepCheckBox) {
                        step.stepSubTitle = SubTitleSetter.setSubTitle(step.stepId)
                    } else {
                        // The listener never makes the buttons visible again. onRestart and the
                        // failure callbacks are what restore them.
                        buttonSubmit.visibility = View.GONE
                        buttonSubmitF.visibility = View.GONE
                    }
                    return@mapNotNull step
                }.sortedBy { it.stepSeqNo }
                // A new adapter is attached for each response. Calling notifyDataSetChanged right
                // after setting it forces an immediate full redraw.
                stepRecyclerViewAdapter =
                        StepRecyclerViewAdapter(this@MasterActivity, finalSteps)
                recyclerViewStep.adapter = stepRecyclerViewAdapter
                stepRecyclerViewAdapter.notifyDataSetChanged()
            }
        }

        // Only the interface's default handling runs. The list is not rebuilt, and any previous
        // adapter stays in place.
        override fun didError(message: String?) {
            super.didError(message)
        }
    }

    private fun openAccount() {
        // The tracking status on the shared gEKYCInfo is overwritten before sending, so the
        // payload is tagged as an open-account request.
        gEKYCInfo.trackingStatus = RequestType.OPEN_ACCOUNT.code
        // The access token comes from the top-level verifyMobileNoRequest, so it must have been
        // filled in by an earlier step.
        KycAccountManager(this@MasterActivity).requestToOnBoard(
                verifyMobileNoRequest.accessToken,
                gEKYCInfo,
                object : OnFetchDataListener<RegularOnBoarding> {
                    override fun onFetchData(
                            data: RegularOnBoarding?,
                            status: APIStatus?,
                            message: String?) {
                        // Only APIStatus.OK counts as success. Any other status, including null,
                        // takes the failure branch.
                        if (status == APIStatus.OK) {
                            progressBar.dismiss()
                            // On success the buttons stay hidden. The next action comes from the
                            // dialog's Ok button.
                            showAlertDialog(this@MasterActivity, message!!)
                        } else {
                            progressBar.dismiss()
                            ToastMessage.show(this@MasterActivity, message, false)
                            buttonSubmit.visibility = View.VISIBLE
                            buttonSubmitF.visibility = View.VISIBLE
                        }
                    }

                    // The message is logged only when non-null, but the toast is shown even when
                    // the message is null.
                    override fun didError(message: String?) {
                        message?.let {
                            Log.e("ERROR", it)
                        }
                        progressBar.dismiss()
                        ToastMessage.show(this@MasterActivity, message, false)
                        buttonSubmit.visibility = View.VISIBLE
                        buttonSubmitF.visibility = View.VISIBLE
                    }
                }
        )
    }

    // SHOW PROGRESS BAR
    private fun showProgressBar(context: Context, message: String?) {
        // A new dialog is created on every call, replacing the previous reference. Because it
        // cannot be cancelled, only the onboarding callbacks close it.
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }

    // SHOW ALERT
    private fun showAlertDialog(context: Context, dialogMessage: String?) {
        // Used only after a successful onboarding response; it shows the server's message.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.dialog_title)
        builder.setMessage(dialogMessage)
        builder.setIcon(R.drawable.check)
        // exitProcess(0) runs on every path but the BDFin one that opens the next screen.
        // Build.VERSION_CODES.S is API 31.
        builder.setPositiveButton("Ok") { _, _ ->
            if (isBDFin) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // finish() removes this screen after BankModelActivity starts, so the back
                    // button does not return to the submitted checklist.
                    startActivity(Intent(this, BankModelActivity::class.java));
                    finish()
                    return@setPositiveButton
                }
            }
            // Ending the process also discards every top-level variable below. The next launch
            // therefore starts with fresh request objects and zero progress.
            exitProcess(0)
        }
        // The dialog is made non-cancellable, so back presses and outside taps are ignored and Ok
        // is the only way out.
        val alertDialog = builder.create()
        val window = alertDialog.window
        window?.setBackgroundDrawableResource(R.drawable.pop_up)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * This runs when the user returns from a step screen: it re-reads the step sequence so that
     * completion state and subtitles reflect the work just done.
     */
    override fun onRestart() {
        super.onRestart()
        // Buttons are made visible before the refetch, so the listener can hide them again if any
        // listed step is still unchecked.
        buttonSubmit.visibility = View.VISIBLE
        buttonSubmitF.visibility = View.VISIBLE
        if (getString(R.string.verifid_bank_name) == "NBP") {
            if (isSchemeProduct()) {
                if (isIndividualAcc()) {
                    // SCHEME SINGLE
                    OptionListManager(this@MasterActivity).fetchStepsSequence("SCHEME_INDIVIDUAL_MOB", stepsSequenceListener)
                } else if (isJointAcc()) {
                    if (isNewJointAcc()) {
                        // SCHEME JOINT NEW
                        OptionListManager(this@MasterActivity).fetchStepsSequence("SCHEME_JOINT_NEW_MOB", stepsSequenceListener)
                    } else {
                        // SCHEME JOINT OLD
                        OptionListManager(this@MasterActivity).fetchStepsSequence("SCHEME_JOINT_OLD_MOB", stepsSequenceListener)
                    }
                }
            } else if (isDemandAcc()) {
                if (isIndividualAcc()) {
                    // DEMAND SINGLE
                    OptionListManager(this@MasterActivity).fetchStepsSequence("DEMAND_INDIVIDUAL_MOB", stepsSequenceListener)
                } else if (isJointAcc()) {
                    if (isNewJointAcc()) {
                        // DEMAND JOINT NEW
                        OptionListManager(this@MasterActivity).fetchStepsSequence("DEMAND_JOINT_NEW_MOB", stepsSequenceListener)
                    } else {
                        // DEMAND JOINT OLD
                        OptionListManager(this@MasterActivity).fetchStepsSequence("DEMAND_JOINT_OLD_MOB", stepsSequenceListener)
                    }
                }
            } else if (isTimeProduct()) {
                if (isIndividualAcc()) {
                    // TIME SINGLE
                    OptionListManager(this@MasterActivity).fetchStepsSequence("TIME_INDIVIDUAL_MOB", stepsSequenceListener)
                } else if (isJointAcc()) {
                    if (isNewJointAcc()) {
                        // TIME JOINT NEW
                        OptionListManager(this@MasterActivity).fetchStepsSequence("TIME_JOINT_NEW_MOB", stepsSequenceListener)
                    } else {
                        // TIME JOINT OLD
                        OptionListManager(this@MasterActivity).fetchStepsSequence("TIME_JOINT_OLD_MOB", stepsSequenceListener)
                    }
                }
            } else if (isLoanProduct()) {
                if (isIndividualAcc()) {
                    // LOAN SINGLE
                    OptionListManager(this@MasterActivity).fetchStepsSequence("LOAN_INDIVIDUAL_MOB", stepsSequenceListener)
                } else if (isJointAcc()) {
                    if (isNewJointAcc()) {
                        // LOAN JOINT NEW
                        OptionListManager(this@MasterActivity).fetchStepsSequence("LOAN_JOINT_NEW_MOB", stepsSequenceListener)
                    } else {
                        // LOAN JOINT OLD
                        OptionListManager(this@MasterActivity).fetchStepsSequence("LOAN_JOINT_OLD_MOB", stepsSequenceListener)
                    }
                }
            } else if (isBOProduct()) {
                if (isIndividualAcc()) {
                    // BO SINGLE
                    OptionListManager(this@MasterActivity).fetchStepsSequence("BO_INDIVIDUAL_MOB", stepsSequenceListener)
                } else if (isJointAcc()) {
                    if (isNewJointAcc()) {
                        // BO JOINT NEW
                        OptionListManager(this@MasterActivity).fetchStepsSequence("BO_JOINT_NEW_MOB", stepsSequenceListener)
                    } else {
                        // BO JOINT OLD
                        OptionListManager(this@MasterActivity).fetchStepsSequence("BO_JOINT_OLD_MOB", stepsSequenceListener)
                    }
                }
            } else {
                OptionListManager(this@MasterActivity).fetchStepsSequence("MOB", stepsSequenceListener)
            }

        } else {
            if (isSchemeProduct()) {
                // SCHEME SINGLE
                OptionListManager(this@MasterActivity).fetchStepsSequence("SCHEME_INDIVIDUAL_MOB", stepsSequenceListener)
            } else if (isTimeProduct()) {
                // TIME SINGLE
                OptionListManager(this@MasterActivity).fetchStepsSequence("TIME_INDIVIDUAL_MOB", stepsSequenceListener)
            } else if (isLoanProduct()) {
                // LOAN SINGLE
                OptionListManager(this@MasterActivity).fetchStepsSequence("LOAN_INDIVIDUAL_MOB", stepsSequenceListener)
            } else if (isBOProduct()) {
                // BO SINGLE
                OptionListManager(this@MasterActivity).fetchStepsSequence("BO_INDIVIDUAL_MOB", stepsSequenceListener)
            } else {
                OptionListManager(this@MasterActivity).fetchStepsSequence("MOB", stepsSequenceListener)
            }
        }

        // additional_data_type is not reset to the default here. For a product with no matching
        // flag, it keeps whatever value it held before.
        if (isBOProduct()) {
            additional_data_type =  getString(R.string.bo_account_details);
        } else if (isLoanProduct()) {
            additional_data_type =  getString(R.string.loan_account_details);
        } else if (isSchemeProduct()) {
            additional_data_type = getString(R.string.scheme_details);
        } else if (isTimeProduct()) {
            additional_data_type = getString(R.string.time_details);
        }


        // This is the only place the progress bar is redrawn. On first creation the bar keeps its
        // layout values until the activity is restarted.
        updateProgress()
    }

    /**
     * Reads the top-level progressPercent and progressStepCount, which other screens update.
     */
    private fun updateProgress() {

        // The value is rounded to the nearest whole number, and a tie rounds up. For example, 62.5
        // shows as 63 and 62.4 as 62.
        determinateBar.progress = progressPercent.roundToInt()
        textViewProgressCount.text = "$progressStepCount Step Completed"
        // The switch is strict. Exactly 50.0 still uses colorAccent; 50.1 turns the bar
        // colorPrimary.
        if (progressPercent > 50.0) {
            determinateBar.progressTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        } else {
            determinateBar.progressTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent))
        }
    }

    /**
     * Builds the full catalogue of eleven possible steps, each with a title, icon, subtitle, a
     * StepFlags value, a number and a RequestType code. The listener filters this catalogue by the
     * server sequence, so a step missing from the response is never shown.
     */
    private fun getAllSteps(): ArrayList<StepObject> {
        val arrayList = ArrayList<StepObject>()
        arrayList.add(
                StepObject(
                        getString(R.string.mobile_no),
                        R.drawable.telephone,
                        getString(R.string.verify_mobile_no),
                        StepFlags.mobileNoFlag,
                        1,
                        RequestType.MOBILE_NO_VERIFICATION.code
                )
        )

        arrayList.add(
                StepObject(
                        getString(R.string.services),
                        R.drawable.email,
                        getString(R.string.service_dialog),
                        StepFlags.emailFlag,
                        2,
                        RequestType.EMAIL_VERIFICATION.code
                )
        )

        arrayList.add(
                StepObject(
                        getString(R.string.nid),
                        R.drawable.nid_card,
                        getString(R.string.verify_nid),
                        StepFlags.nidFlag,
                        3,
                        RequestType.NID_PHOTO_UPLOAD.code
                )
        )
        arrayList.add(
                StepObject(
                        getString(R.string.photo),
                        R.drawable.user,
                        getString(R.string.take_photo),
                        StepFlags.photoFlag,
                        4,
                        RequestType.CUST_PHOTO_UPLOAD.code
                )
        )

        arrayList.add(
                StepObject(
                        getString(R.string.additional_info),
                        R.drawable.additional_info,
                        getString(R.string.give_additional_info),
                        StepFlags.additionalInfoFlag,
                        5,
                        RequestType.ADD_ADDITIONAL_INFORMATION.code
                )
        )

        arrayList.add(
                StepObject(
                        getString(R.string.transaction_profile),
                        R.drawable.money,
                        getString(R.string.complete_transaction_profile),
                        StepFlags.transactionProfileFlag,
                        6,
                        RequestType.CUSTOMER_DECLARATION.code
                )
        )

        // Loan products relabel this step's title and subtitle as guarantor. For every other
        // product it reads as nominee, while the flag and request code are unchanged.
        arrayList.add(
                StepObject(
                        if (isLoanProduct()) {
                            getString(R.string.guarantor)
                        } else {
                            getString(R.string.nominee)
                        },
                        R.drawable.followers,
                        if (isLoanProduct()) {
                            getString(R.string.add_guarantor)
                        } else {
                            getString(R.string.add_nominee)
                        },
                        StepFlags.nomineeFlag,
                        7,
                        RequestType.ADD_NOMINEE.code
                )
        )
        arrayList.add(
                StepObject(
                        getString(R.string.signature),
                        R.drawable.edit,
                        getString(R.string.give_signature),
                        StepFlags.signatureFlag,
                        8,
                        RequestType.UPLOAD_SIGNATURE.code
                )
        )
        // The numbers passed here are not contiguous or in order (10, 15 and then 9). Display
        // order comes from the server's stepSeqNo, not from these values.
        arrayList.add(
                StepObject(
                        getString(R.string.additional_info_ext),
                        R.drawable.additional_product,
                        getString(R.string.give_monthly_scheme_details),
                        StepFlags.additionalInfoExtFlag,
                        10,
                        RequestType.ADDITIONAL_INFO_EXT.code
                )
        )
        arrayList.add(
                StepObject(
                        getString(R.string.document_upload),
                        R.drawable.additional_info,
                        getString(R.string.document_upload),
                        StepFlags.documentUploadFlag,
                        15,
                        RequestType.UPLOAD_ADDITIONAL_DOCUMENTS.code
                )
        )
        // Both the title and the subtitle use additional_data_type as it stands when this method
        // runs, inside the sequence listener.
        arrayList.add(
                StepObject(
                        additional_data_type,
                        R.drawable.additional_info,
                        additional_data_type,
                        StepFlags.schemetimeinfoflag,
                        9,
                        RequestType.SCHEME_TIME_PRODUCT_DETAILS.code
                )
        )
        return arrayList
    }

    /**
     * For BDFIN, ProductDetailActivity is started before this screen closes. Other banks just
     * close the screen; the superclass back handling is not called on either path.
     */
    override fun onBackPressed() {
        if (getString(R.string.verifid_bank_name) == "BDFIN") {
            val intent = Intent(this, ProductDetailActivity::class.java)
            startActivity(intent)
            finish()
        }
        finish()
    }
}

/**
 * Top-level application-wide variables/objects
 */
var isBDFin = false
/**
 * A percentage read only by updateProgress, which both rounds it for the bar and compares it
 * against 50 for the tint.
 */
var progressPercent:Double = 0.0
/**
 * Shown as "N Step Completed" by updateProgress.
 */
var progressStepCount = 0
var nomineeList: String = ""

/**
 * The top-level request objects live for the whole process and are shared by every screen.
 * openAccount reads the accessToken from this one.
 */
var verifyMobileNoRequest = VerifyMobileNoRequest()
var verifyMobileNoRequestJointNew = VerifyMobileNoRequestJointNew()
var verifyMobileNoRequestPartnerJoint = VerifyMobileNoRequestPartnerJoint()
var verifyEmailRequest = VerifyEmailRequest()
var appData = AppData()
/**
 * These shared upload-request objects are not cleared anywhere in this file. They reset only when
 * the process ends, for example through exitProcess after a successful submission.
 */
var gNidPhotoUploadRequest = NidPhotoUploadRequest()
var gCustPhotoUploadRequest = CustPhotoUploadRequest()
var gSignatureUploadRequest = SignatureUploadRequest()
var gNomineeInfoUploadRequest = NomineeInfoUploadRequest()
var gUserInfoFromNidRequest = UserInfoFromNidRequest()
var gDocumentUploadRequest = DocumentUploadRequest()

var bankBranch: String = ""
/**
 * Written by onCreate and onRestart from string resources, and read by getAllSteps as both the
 * title and the subtitle of the product-details step.
 */
var additional_data_type: String = ""

/*
 * Routes a tapped onboarding step, given as an integer compared against RequestType codes, to the
 * Activity that handles it, or shows a Toast when the step's prerequisites are not met. Every
 * method here reads the same shared StepFlags booleans at call time, so the result depends on
 * which steps other code has already marked complete. The product details step also reads
 * SchemeTypeFlags to pick one of four detail screens. Several variants also refuse to reopen a
 * step whose own flag is already set and show a fixed "can not edit" message instead. A stepID
 * that matches no branch does nothing.
 */
package bd.com.leads.verifid.helpers

import android.content.Context
import android.content.Intent
import android.widget.Toast
import bd.com.leads.verifid.AdditionalInfoActivity
import bd.com.leads.verifid.BOAccountDetailsActivity
import bd.com.leads.verifid.DocumentActivity
import bd.com.leads.verifid.LoanDetailsActivity
import bd.com.leads.verifid.MobileNoActivity
import bd.com.leads.verifid.MonthlySavingSchemeActivity
import bd.com.leads.verifid.NIDActivity
import bd.com.leads.verifid.NomineeActivity
import bd.com.leads.verifid.PhotoActivity
import bd.com.leads.verifid.SchemeDetailsActivity
import bd.com.leads.verifid.ServicesActivity
import bd.com.leads.verifid.SignatureActivity
import bd.com.leads.verifid.TimeDetailsActivity
import bd.com.leads.verifid.TransactionProfileActivity
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.StepFlags

/**
 * Stateless singleton apart from the message below, so callers invoke the variants directly with
 * whatever Context they hold and nothing needs to be set up first.
 */
object ActivityNavigator {

    /**
     * Shown with LENGTH_SHORT whenever a step's prerequisite flags are not all true; the separate
     * "can not edit" message is written inline at each lock and uses LENGTH_LONG.
     */
    val toastMsg = "Please, complete the above processes first."

    /**
     * Checks each step against the flags of the steps that must come before it, and does not lock
     * finished steps. This variant has no branch for ADDITIONAL_INFO_EXT, so that code does
     * nothing here.
     */
    fun navigateToSelectedActivity(context: Context, stepID : Int){
        // Mobile verification needs transactionProfileFlag. The customer declaration branch
        // further down is the only step with no flag check at all, so it is the natural first tap
        // in this flow.
        if (stepID == RequestType.MOBILE_NO_VERIFICATION.code ){
            if (StepFlags.transactionProfileFlag){
                context.startActivity(Intent(context, MobileNoActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.EMAIL_VERIFICATION.code){
            // ServicesActivity is gated only on nomineeFlag and on no earlier step flags, so the
            // nominee flag alone decides whether it opens.
            if (StepFlags.nomineeFlag){
                context.startActivity(Intent(context, ServicesActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }

        } else if (stepID == RequestType.NID_PHOTO_UPLOAD.code){
            if (StepFlags.mobileNoFlag){
                context.startActivity(Intent(context, NIDActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.CUST_PHOTO_UPLOAD.code){

            // Worked case: with mobileNoFlag true and nidFlag false, the && fails and the user
            // sees toastMsg instead of PhotoActivity. Once both flags are true, the photo screen
            // opens.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag){
                context.startActivity(Intent(context, PhotoActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.ADD_ADDITIONAL_INFORMATION.code){
            // Additional information needs all four earlier flags, including
            // transactionProfileFlag, so the user must have finished the declaration as well as
            // mobile, NID and photo.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.transactionProfileFlag){
                context.startActivity(Intent(context, AdditionalInfoActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.SCHEME_TIME_PRODUCT_DETAILS.code){
            // Adds additionalInfoFlag to the five-flag prerequisite before any product screen can
            // open.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.transactionProfileFlag && StepFlags.additionalInfoFlag){
                // The first true product check wins, so the order scheme, time, loan, BO matters
                // if more than one holds. If none holds, no screen opens and no Toast is shown, so
                // the tap silently does nothing.
                if (SchemeTypeFlags.isSchemeProduct()) {
                    context.startActivity(Intent(context, SchemeDetailsActivity::class.java))
                } else if (SchemeTypeFlags.isTimeProduct()){
                    context.startActivity(Intent(context, TimeDetailsActivity::class.java))
                } else if (SchemeTypeFlags.isLoanProduct()){
                    context.startActivity(Intent(context, LoanDetailsActivity::class.java))
                } else if (SchemeTypeFlags.isBOProduct()){
                    context.startActivity(Intent(context, BOAccountDetailsActivity::class.java))
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.CUSTOMER_DECLARATION.code){
            // There is no flag check here, so TransactionProfileActivity can be opened at any time
            // and as often as the user taps.
            context.startActivity(Intent(context, TransactionProfileActivity::class.java))
        }  else if (stepID == RequestType.ADD_NOMINEE.code){
            // Nominee needs schemetimeinfoflag on top of the earlier steps, so the product details
            // screen must have been completed before nominees can be added.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag && StepFlags.schemetimeinfoflag){
                context.startActivity(Intent(context, NomineeActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }  else if (stepID == RequestType.UPLOAD_SIGNATURE.code){
            // Signature requires nomineeFlag, and that in turn required schemetimeinfoflag, so
            // product details are indirectly a prerequisite here too.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag && StepFlags.nomineeFlag){
                context.startActivity(Intent(context, SignatureActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }  else if (stepID == RequestType.UPLOAD_ADDITIONAL_DOCUMENTS.code){
            // Additional documents is the deepest gate in this method: six flags, ending with
            // signatureFlag.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag && StepFlags.nomineeFlag && StepFlags.signatureFlag){
                context.startActivity(Intent(context, DocumentActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Joint-account variant with looser gates. Mobile verification has no precondition, and
     * transactionProfileFlag is never required. Nominee and signature need only mobile, NID, photo
     * and additional info, so they no longer depend on schemetimeinfoflag or nomineeFlag.
     */
    fun navigateToSelectedActivityForJoint(context: Context, stepID : Int){
        if (stepID == RequestType.MOBILE_NO_VERIFICATION.code ){
            // Opens directly, unlike navigateToSelectedActivity, so a joint flow can start at
            // mobile verification without the declaration.
            context.startActivity(Intent(context, MobileNoActivity::class.java))
        } else if (stepID == RequestType.EMAIL_VERIFICATION.code){
            // Same as the single flow: ServicesActivity waits only on nomineeFlag.
            if (StepFlags.nomineeFlag){
                context.startActivity(Intent(context, ServicesActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }

        } else if (stepID == RequestType.NID_PHOTO_UPLOAD.code){
            if (StepFlags.mobileNoFlag){
                context.startActivity(Intent(context, NIDActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.CUST_PHOTO_UPLOAD.code){

            if (StepFlags.mobileNoFlag && StepFlags.nidFlag){
                context.startActivity(Intent(context, PhotoActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.ADD_ADDITIONAL_INFORMATION.code){
            // Three flags, without transactionProfileFlag, which the single-account flow also
            // checks here.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag){
                context.startActivity(Intent(context, AdditionalInfoActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.SCHEME_TIME_PRODUCT_DETAILS.code){
            // Four flags. As in the other flows, the product type checks below fall through
            // silently when none of them holds.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag  && StepFlags.additionalInfoFlag){
                if (SchemeTypeFlags.isSchemeProduct()) {
                    context.startActivity(Intent(context, SchemeDetailsActivity::class.java))
                } else if (SchemeTypeFlags.isTimeProduct()){
                    context.startActivity(Intent(context, TimeDetailsActivity::class.java))
                } else if (SchemeTypeFlags.isLoanProduct()){
                    context.startActivity(Intent(context, LoanDetailsActivity::class.java))
                } else if (SchemeTypeFlags.isBOProduct()){
                    context.startActivity(Intent(context, BOAccountDetailsActivity::class.java))
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.CUSTOMER_DECLARATION.code){
            context.startActivity(Intent(context, TransactionProfileActivity::class.java))
        }  else if (stepID == RequestType.ADD_NOMINEE.code){
            // Nominee does not need schemetimeinfoflag here, so nominees can be added before
            // product details are filled in.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag){
                context.startActivity(Intent(context, NomineeActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }  else if (stepID == RequestType.UPLOAD_SIGNATURE.code){
            // Signature does not wait for nomineeFlag in the joint flow, so it can be done in
            // parallel with nominee entry.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag){
                context.startActivity(Intent(context, SignatureActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }  else if (stepID == RequestType.UPLOAD_ADDITIONAL_DOCUMENTS.code){
            // Needs signatureFlag but not nomineeFlag; for example, the four base flags plus
            // signatureFlag true and nomineeFlag false still opens DocumentActivity.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag && StepFlags.signatureFlag){
                context.startActivity(Intent(context, DocumentActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Checks no StepFlags at all, so every mapped step opens straight away in any order. It is the
     * only method shown that maps both ADDITIONAL_INFO_EXT and UPLOAD_ADDITIONAL_DOCUMENTS.
     */
    fun navigateToSelectedActivityDev(context: Context, stepID : Int) {
        if (stepID == RequestType.MOBILE_NO_VERIFICATION.code) {
            context.startActivity(Intent(context, MobileNoActivity::class.java))

        } else if (stepID == RequestType.EMAIL_VERIFICATION.code) {
            context.startActivity(Intent(context, ServicesActivity::class.java))
        } else if (stepID == RequestType.NID_PHOTO_UPLOAD.code) {
            context.startActivity(Intent(context, NIDActivity::class.java))
        } else if (stepID == RequestType.CUST_PHOTO_UPLOAD.code) {
            context.startActivity(Intent(context, PhotoActivity::class.java))
        } else if (stepID == RequestType.ADD_ADDITIONAL_INFORMATION.code) {
            context.startActivity(Intent(context, AdditionalInfoActivity::class.java))
        } else if (stepID == RequestType.SCHEME_TIME_PRODUCT_DETAILS.code) {
            // Even without step gating, the product screen still depends on SchemeTypeFlags, and
            // when none of the four type checks holds nothing opens.
            if (SchemeTypeFlags.isSchemeProduct()) {
                context.startActivity(Intent(context, SchemeDetailsActivity::class.java))
            } else if (SchemeTypeFlags.isTimeProduct()) {
                context.startActivity(Intent(context, TimeDetailsActivity::class.java))
            } else if (SchemeTypeFlags.isLoanProduct()) {
                context.startActivity(Intent(context, LoanDetailsActivity::class.java))
            } else if (SchemeTypeFlags.isBOProduct()) {
                context.startActivity(Intent(context, BOAccountDetailsActivity::class.java))
            }
        } else if (stepID == RequestType.CUSTOMER_DECLARATION.code) {
            context.startActivity(Intent(context, TransactionProfileActivity::class.java))
        } else if (stepID == RequestType.ADD_NOMINEE.code) {
            context.startActivity(Intent(context, NomineeActivity::class.java))
        } else if (stepID == RequestType.UPLOAD_SIGNATURE.code) {
            context.startActivity(Intent(context, SignatureActivity::class.java))
        } else if (stepID == RequestType.ADDITIONAL_INFO_EXT.code) {
            // ADDITIONAL_INFO_EXT maps to MonthlySavingSchemeActivity, the same target the SEBL,
            // UBL and DBL variants use.
            context.startActivity(Intent(context, MonthlySavingSchemeActivity::class.java))
        } else if (stepID == RequestType.UPLOAD_ADDITIONAL_DOCUMENTS.code) {
            context.startActivity(Intent(context, DocumentActivity::class.java))
        }

    }

    /**
     * Adds a one-shot rule to the prerequisite checks: mobile, NID, photo, email, declaration and
     * signature cannot be reopened once their own flag is set. There are no branches for
     * SCHEME_TIME_PRODUCT_DETAILS or UPLOAD_ADDITIONAL_DOCUMENTS, so those codes do nothing here.
     */
    fun navigateToSelectedActivityForSEBL(context: Context, stepID : Int) {
        if (stepID == RequestType.MOBILE_NO_VERIFICATION.code) {
            // The prerequisite is tested before the lock, so when transactionProfileFlag is false
            // the user gets the short prerequisite toast even if mobileNoFlag is already true.
            if (StepFlags.transactionProfileFlag){
                if (!StepFlags.mobileNoFlag) {
                    context.startActivity(Intent(context, MobileNoActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.NID_PHOTO_UPLOAD.code) {
            // NID opens only when mobile is done and NID itself is not yet done. With both flags
            // true, the LONG "can not edit" toast is shown.
            if (StepFlags.mobileNoFlag){
                if (!StepFlags.nidFlag) {
                    context.startActivity(Intent(context, NIDActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.ADD_ADDITIONAL_INFORMATION.code) {
            // Additional information has no lock, so unlike its neighbours it can be reopened
            // after completion as long as the four prerequisites hold.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.transactionProfileFlag){
                context.startActivity(Intent(context, AdditionalInfoActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.CUST_PHOTO_UPLOAD.code) {
            // Photo follows the same two-level pattern: mobile and NID must be true, and photoFlag
            // must still be false.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag){
                if (!StepFlags.photoFlag) {
                    context.startActivity(Intent(context, PhotoActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }

        } else if (stepID == RequestType.EMAIL_VERIFICATION.code) {
            // Email depends on nomineeFlag and then locks on emailFlag. emailFlag is read only by
            // the one-shot variants; the earlier methods ignore it.
            if (StepFlags.nomineeFlag){
                if (!StepFlags.emailFlag) {
                    context.startActivity(Intent(context, ServicesActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }

        } else if (stepID == RequestType.CUSTOMER_DECLARATION.code) {
            // The declaration has no prerequisite, only its own lock. Once transactionProfileFlag
            // is true it can never be reopened through this method.
            if (!StepFlags.transactionProfileFlag) {
                context.startActivity(Intent(context, TransactionProfileActivity::class.java))
            } else {
                Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
            }
        }
        else if (stepID == RequestType.ADD_NOMINEE.code) {
            // Nominee needs four flags and has no lock, so it stays editable after completion.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag){
                context.startActivity(Intent(context, NomineeActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.UPLOAD_SIGNATURE.code) {
            // Five prerequisite flags, then a lock on signatureFlag so a captured signature cannot
            // be redone from here.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag && StepFlags.nomineeFlag){
                if (!StepFlags.signatureFlag) {
                    context.startActivity(Intent(context, SignatureActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.ADDITIONAL_INFO_EXT.code) {
            // The extended additional info screen needs only additionalInfoFlag and nomineeFlag
            // and does not check mobile, NID or photo directly.
            if (StepFlags.additionalInfoFlag && StepFlags.nomineeFlag){
                context.startActivity(Intent(context, MonthlySavingSchemeActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Branch for branch it has the same conditions, locks and targets as
     * navigateToSelectedActivityForSEBL, but it is a separate copy, so a change to one rule set
     * must be made in both to keep them alike.
     */
    fun navigateToSelectedActivityForUBL(context: Context, stepID : Int) {
        if (stepID == RequestType.MOBILE_NO_VERIFICATION.code) {
            // As in the SEBL variant, an unmet transactionProfileFlag yields the short
            // prerequisite toast before the lock on mobileNoFlag is even looked at.
            if (StepFlags.transactionProfileFlag){
                if (!StepFlags.mobileNoFlag) {
                    context.startActivity(Intent(context, MobileNoActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.NID_PHOTO_UPLOAD.code) {
            if (StepFlags.mobileNoFlag){
                if (!StepFlags.nidFlag) {
                    context.startActivity(Intent(context, NIDActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.ADD_ADDITIONAL_INFORMATION.code) {
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.transactionProfileFlag){
                context.startActivity(Intent(context, AdditionalInfoActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.CUST_PHOTO_UPLOAD.code) {
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag){
                if (!StepFlags.photoFlag) {
                    context.startActivity(Intent(context, PhotoActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }

        } else if (stepID == RequestType.EMAIL_VERIFICATION.code) {
            // Email reopens only while emailFlag is false, after nominees are done.
            if (StepFlags.nomineeFlag){
                if (!StepFlags.emailFlag) {
                    context.startActivity(Intent(context, ServicesActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }

        } else if (stepID == RequestType.CUSTOMER_DECLARATION.code) {
            // The lock depends on transactionProfileFlag alone, with no prerequisite check.
            if (!StepFlags.transactionProfileFlag) {
                context.startActivity(Intent(context, TransactionProfileActivity::class.java))
            } else {
                Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
            }
        }
        else if (stepID == RequestType.ADD_NOMINEE.code) {
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag){
                context.startActivity(Intent(context, NomineeActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.UPLOAD_SIGNATURE.code) {
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag && StepFlags.nomineeFlag){
                if (!StepFlags.signatureFlag) {
                    context.startActivity(Intent(context, SignatureActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.ADDITIONAL_INFO_EXT.code) {
            // Only additionalInfoFlag and nomineeFlag gate the extended info screen here too.
            if (StepFlags.additionalInfoFlag && StepFlags.nomineeFlag){
                context.startActivity(Intent(context, MonthlySavingSchemeActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Uses the same gates and locks as the SEBL and UBL variants; only the order of the else-if
     * tests differs. Product details and additional documents codes fall through with no action.
     */
    fun navigateToSelectedActivityForDBL(context: Context, stepID : Int) {
        if (stepID == RequestType.MOBILE_NO_VERIFICATION.code) {
            if (StepFlags.transactionProfileFlag){
                if (!StepFlags.mobileNoFlag) {
                    context.startActivity(Intent(context, MobileNoActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }  else if (stepID == RequestType.EMAIL_VERIFICATION.code) {
            // Email is gated on nomineeFlag and locked by emailFlag, the same as the other
            // one-shot variants.
            if (StepFlags.nomineeFlag){
                if (!StepFlags.emailFlag) {
                    context.startActivity(Intent(context, ServicesActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }

        }  else if (stepID == RequestType.NID_PHOTO_UPLOAD.code) {
            if (StepFlags.mobileNoFlag){
                if (!StepFlags.nidFlag) {
                    context.startActivity(Intent(context, NIDActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.CUST_PHOTO_UPLOAD.code) {
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag){
                if (!StepFlags.photoFlag) {
                    context.startActivity(Intent(context, PhotoActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.ADD_ADDITIONAL_INFORMATION.code) {
            // There is no lock, so additional information stays editable once the prerequisite
            // flags hold.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.transactionProfileFlag){
                context.startActivity(Intent(context, AdditionalInfoActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.CUSTOMER_DECLARATION.code) {
            if (!StepFlags.transactionProfileFlag) {
                context.startActivity(Intent(context, TransactionProfileActivity::class.java))
            } else {
                Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
            }
        }
        else if (stepID == RequestType.ADD_NOMINEE.code) {
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag){
                context.startActivity(Intent(context, NomineeActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.UPLOAD_SIGNATURE.code) {
            // Signature is locked once signatureFlag is set; before that it needs the five listed
            // flags.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag && StepFlags.nomineeFlag){
                if (!StepFlags.signatureFlag) {
                    context.startActivity(Intent(context, SignatureActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.ADDITIONAL_INFO_EXT.code) {
            // The extended info screen requires additionalInfoFlag and nomineeFlag only.
            if (StepFlags.additionalInfoFlag && StepFlags.nomineeFlag){
                context.startActivity(Intent(context, MonthlySavingSchemeActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * One-shot variant whose branches differ from SEBL's. It has no ADDITIONAL_INFO_EXT branch,
     * and email and signature carry no edit lock, so they can be reopened once their prerequisites
     * hold.
     */
    fun navigateToSelectedActivityForSJIBL(context: Context, stepID : Int) {
        if (stepID == RequestType.MOBILE_NO_VERIFICATION.code) {
            if (StepFlags.transactionProfileFlag){
                if (!StepFlags.photoFlag) {
                    context.startActivity(Intent(context, MobileNoActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }  else if (stepID == RequestType.EMAIL_VERIFICATION.code) {
            // No emailFlag lock here; ServicesActivity opens on every tap once nomineeFlag is
            // true.
            if (StepFlags.nomineeFlag){
                context.startActivity(Intent(context, ServicesActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }

        }  else if (stepID == RequestType.NID_PHOTO_UPLOAD.code) {
            if (StepFlags.mobileNoFlag){
                if (!StepFlags.photoFlag) {
                    context.startActivity(Intent(context, NIDActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.CUST_PHOTO_UPLOAD.code) {
            // Photo opens only after mobile and NID, and only while photoFlag is still false.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag){
                if (!StepFlags.photoFlag) {
                    context.startActivity(Intent(context, PhotoActivity::class.java))
                } else {
                    Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.ADD_ADDITIONAL_INFORMATION.code) {
            // Four prerequisite flags, with no lock.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.transactionProfileFlag){
                context.startActivity(Intent(context, AdditionalInfoActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        } else if (stepID == RequestType.CUSTOMER_DECLARATION.code) {
            if (!StepFlags.photoFlag) {
                context.startActivity(Intent(context, TransactionProfileActivity::class.java))
            } else {
                Toast.makeText(context,"You can not edit this section!", Toast.LENGTH_LONG).show()
            }
        }
        else if (stepID == RequestType.ADD_NOMINEE.code) {
            // Same four-flag gate as the other variants' nominee step, and it stays editable.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag){
                context.startActivity(Intent(context, NomineeActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
        else if (stepID == RequestType.UPLOAD_SIGNATURE.code) {
            // Five flags gate the signature, but with no signatureFlag check it can be captured
            // again as often as the user taps.
            if (StepFlags.mobileNoFlag && StepFlags.nidFlag && StepFlags.photoFlag && StepFlags.additionalInfoFlag && StepFlags.nomineeFlag){
                context.startActivity(Intent(context, SignatureActivity::class.java))
            } else {
                Toast.makeText(context,toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

}

package bd.com.leads.verifid.helpers

import bd.com.leads.verifid.bankBranch
import bd.com.leads.verifid.gEKYCInfo
import bd.com.leads.verifid.gUserInfoFromNidRequest
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.nomineeList

/**
 * The subtitle a completed step shows: what was entered in that step, where the app keeps it.
 */
object SubTitleSetter {
    fun setSubTitle(stepId: Int): String? {
        return when (stepId) {
            RequestType.MOBILE_NO_VERIFICATION.code -> gEKYCInfo.mobileNo
            RequestType.EMAIL_VERIFICATION.code -> gEKYCInfo.email
            RequestType.NID_PHOTO_UPLOAD.code -> if (gEKYCInfo.nidNo.isNullOrEmpty()) gUserInfoFromNidRequest.nid_no else gEKYCInfo.nidNo
            RequestType.CUSTOMER_DECLARATION.code -> bankBranch
            RequestType.ADD_NOMINEE.code -> nomineeList
            else -> "Completed"
        }
    }
}

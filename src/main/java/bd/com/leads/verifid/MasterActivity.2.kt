package bd.com.leads.verifid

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
 * Top-level application-wide variables/objects
 */
var isBDFin = false
var progressPercent:Double = 0.0
var progressStepCount = 0
var nomineeList: String = ""

/**
 * Top-level, so one instance lives for the whole process and is shared by every activity.
 * MonthlySavingSchemeActivity passes its accessToken when submitting additional info, so the token
 * must be set before that screen submits.
 */
var verifyMobileNoRequest = VerifyMobileNoRequest()
var verifyMobileNoRequestJointNew = VerifyMobileNoRequestJointNew()
var verifyMobileNoRequestPartnerJoint = VerifyMobileNoRequestPartnerJoint()
var verifyEmailRequest = VerifyEmailRequest()
var appData = AppData()
/**
 * Each g-prefixed request is a single shared object. Writes from one screen are seen by all later
 * screens, and nothing here resets them.
 */
var gNidPhotoUploadRequest = NidPhotoUploadRequest()
var gCustPhotoUploadRequest = CustPhotoUploadRequest()
var gSignatureUploadRequest = SignatureUploadRequest()
var gNomineeInfoUploadRequest = NomineeInfoUploadRequest()
var gUserInfoFromNidRequest = UserInfoFromNidRequest()
var gDocumentUploadRequest = DocumentUploadRequest()

var bankBranch: String = ""
var additional_data_type: String = ""

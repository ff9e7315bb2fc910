/*
 * Connects Retrofit callbacks to OnFetchDataListener. KycCallback unwraps the EKYCApiResponse
 * envelope and sends each outcome to exactly one listener method, onFetchData or didError. Each
 * named factory function returns a KycCallback typed for one request, and the upload variants take
 * a manager they do not use. saveDeviceInfoCallback is separate from the rest: it has no listener
 * and only writes to the log.
 */
package bd.com.leads.verifid.business

import android.util.Log

import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.CustPhotoUploadRequest
import bd.com.leads.verifid.models.DocumentUploadRequest
import bd.com.leads.verifid.models.EKYCApiResponse
import bd.com.leads.verifid.models.FatcaAnswer
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.SaveRMCodeRequest
import bd.com.leads.verifid.models.SignatureUploadRequest
import bd.com.leads.verifid.models.TimeSaveRequest
import bd.com.leads.verifid.models.UserInfoFromNidRequest
import bd.com.leads.verifid.models.VerifyEmailRequest
import bd.com.leads.verifid.models.VerifyMobileNoRequest
import bd.com.leads.verifid.models.VerifyMobileNoRequestJointNew
import bd.com.leads.verifid.models.VerifyMobileNoRequestPartnerJoint

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands an EKYCApiResponse on to the listener: a failed call or an unsuccessful reply goes to
 * didError, a reply with a body to onFetchData(result, status, message).
 */
open class KycCallback<T>(private val listener: OnFetchDataListener<in T>) : Callback<EKYCApiResponse<T>> {

    /**
     * Network errors and failures to build the request or convert the reply arrive here. Only the
     * throwable's message, which can be null, reaches the listener.
     */
    override fun onFailure(call: Call<EKYCApiResponse<T>>, t: Throwable) {
        listener.didError(t.message)
    }

    override fun onResponse(call: Call<EKYCApiResponse<T>>, response: Response<EKYCApiResponse<T>>) {
        // isSuccessful means an HTTP code from 200 to 299. Any other code goes to didError with
        // the HTTP reason phrase, and the error body is never read.
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // The envelope's status is passed on unchecked, so onFetchData also runs for an
                // HTTP 200 whose status is not OK, and result can be null. The listener has to
                // check the status itself.
                listener.onFetchData(body.result, body.status, body.message)
            } else {
                // A 2xx reply with an empty body is reported as an error, not as onFetchData with
                // nulls.
                listener.didError("Null response received")
            }
        } else {
            listener.didError(response.message())
        }
    }
}

// The callbacks KycAccountManager enqueues, by the names it calls them.
fun requestToVerifyMobileNoCallback(listener: OnFetchDataListener<VerifyMobileNoRequest>) = KycCallback(listener)
fun requestToVerifyMobileNoJointPartnerCallback(listener: OnFetchDataListener<VerifyMobileNoRequestPartnerJoint>) = KycCallback(listener)
fun requestToVerifyMobileNoJointNewCallback(listener: OnFetchDataListener<VerifyMobileNoRequestJointNew>) = KycCallback(listener)
fun requestToVerifyEmailCallback(listener: OnFetchDataListener<VerifyEmailRequest>) = KycCallback(listener)
fun requestToOnBoardCallback(listener: OnFetchDataListener<RegularOnBoarding>) = KycCallback(listener)
fun getCompletedStepsCallback(listener: OnFetchDataListener<RegularOnBoarding>) = KycCallback(listener)
fun requestToFatcaAnswerCallback(listener: OnFetchDataListener<FatcaAnswer>) = KycCallback(listener)
fun saveRMCodeCallback(listener: OnFetchDataListener<SaveRMCodeRequest>) = KycCallback(listener)
fun uploadNIDCallback(listener: OnFetchDataListener<RegularOnBoarding>) = KycCallback(listener)
fun saveSchemeInfoCallback(listener: OnFetchDataListener<RegularOnBoarding>) = KycCallback(listener)
fun saveTimeInfoCallback(listener: OnFetchDataListener<TimeSaveRequest>) = KycCallback(listener)
fun saveLoanInfoCallback(listener: OnFetchDataListener<RegularOnBoarding>) = KycCallback(listener)
fun saveBOInfoCallback(listener: OnFetchDataListener<RegularOnBoarding>) = KycCallback(listener)
fun getUserInfoFromNidCallback(listener: OnFetchDataListener<UserInfoFromNidRequest>) = KycCallback(listener)

// The uploads also pass their manager; the reply is handed on the same way.
@Suppress("UNUSED_PARAMETER")
fun uploadCustPhotoCallback(listener: OnFetchDataListener<CustPhotoUploadRequest>, manager: KycAccountManager) = KycCallback(listener)
@Suppress("UNUSED_PARAMETER")
fun uploadSignatureCallback(listener: OnFetchDataListener<SignatureUploadRequest>, manager: KycAccountManager) = KycCallback(listener)
@Suppress("UNUSED_PARAMETER")
fun uploadDocumentCallback(listener: OnFetchDataListener<DocumentUploadRequest>, manager: KycAccountManager) = KycCallback(listener)

/**
 * The device info has no listener: its outcome is only logged.
 */
class saveDeviceInfoCallback : Callback<EKYCApiResponse<String>> {
    // Prefixing "" turns a null message into the text "null", so Log.e always gets a string.
    override fun onFailure(call: Call<EKYCApiResponse<String>>, t: Throwable) {
        Log.e("DEVICE_INFO", "" + t.message)
    }

    override fun onResponse(call: Call<EKYCApiResponse<String>>, response: Response<EKYCApiResponse<String>>) {
        // A success logs the envelope's message, or "null" when the body or the message is
        // missing. An HTTP error logs the reason phrase. Neither outcome reaches the UI.
        Log.d("DEVICE_INFO", if (response.isSuccessful) "" + response.body()?.message else response.message())
    }
}

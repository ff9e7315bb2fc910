/*
 * Wraps the onboarding REST API in callback-style methods. Each public method builds a Retrofit
 * proxy of KycAccountInterface from the inherited mRetrofit, creates one Call and enqueues it, so
 * results arrive later through an OnFetchDataListener rather than as return values. JSON endpoints
 * send the caller's request object as the body. The NID, customer photo, signature, document and
 * nominee uploads instead build multipart forms from files in internal storage plus values read
 * from the shared gEKYCInfo, gDocumentUploadRequest and gNomineeInfoUploadRequest objects, so
 * those objects and the image files must be filled in first. Replies go either to named callback
 * factories such as requestToOnBoardCallback or to local callback classes declared inside the
 * calling method.
 */
package bd.com.leads.verifid.business

import android.content.Context
import android.util.Log

import bd.com.leads.verifid.gDocumentUploadRequest
import bd.com.leads.verifid.gEKYCInfo
import bd.com.leads.verifid.gNomineeInfoUploadRequest
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.BOSaveRequest
import bd.com.leads.verifid.models.CustPhotoUploadRequest
import bd.com.leads.verifid.models.DeviceInfoRequest
import bd.com.leads.verifid.models.DocumentUploadRequest
import bd.com.leads.verifid.models.EKYCApiDirectResponse
import bd.com.leads.verifid.models.EKYCApiResponse
import bd.com.leads.verifid.models.FatcaAnswer
import bd.com.leads.verifid.models.LoanSaveRequest
import bd.com.leads.verifid.models.NidPhotoUploadRequest
import bd.com.leads.verifid.models.NomineeInfoUploadRequest
import bd.com.leads.verifid.models.ParamListOtherBanks
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.SaveRMCodeRequest
import bd.com.leads.verifid.models.SchemeSaveRequest
import bd.com.leads.verifid.models.SignatureUploadRequest
import bd.com.leads.verifid.models.TimeSaveRequest
import bd.com.leads.verifid.models.UserInfoFromNidRequest
import bd.com.leads.verifid.models.VerifyEmailRequest
import bd.com.leads.verifid.models.VerifyMobileNoRequest
import bd.com.leads.verifid.models.VerifyMobileNoRequestJointNew
import bd.com.leads.verifid.models.VerifyMobileNoRequestPartnerJoint
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.InternalStorage

import id.zelory.compressor.Compressor

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody


import retrofit2.Call
import retrofit2.Callback
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Context may be null at construction, but every upload method dereferences it with !!, so
 * uploads need a non-null Context. The JSON-only methods in this class never touch it.
 */
class KycAccountManager(private val context: Context?) : KycBaseManager(context) {

    /**
     * Retrofit endpoint declarations, with paths relative to the base URL mRetrofit was built
     * with. A method that takes an authorization parameter sends it unchanged as the Authorization
     * header, so callers must pass the exact header value the server expects.
     */
    internal interface KycAccountInterface {

        /**
         * The second argument fills {mobileNumber} and is URL-encoded by Retrofit as a path
         * segment. getUserInfoFromNid below passes its requestObject string here.
         */
        @GET("api/CustInfoVerification/GetUserInfoFromNid/{mobileNumber}")
        fun getUserInfoFromNid(
                @Header("Authorization") authorization: String,
                @Path("mobileNumber") mobileNumber: String): Call<EKYCApiResponse<UserInfoFromNidRequest>>

        /**
         * This is one of only two endpoints, with addAdditionalInfoExt, that declare the JSON
         * Content-Type header explicitly. The whole RegularOnBoarding object is the body.
         */
        @Headers("Content-Type: application/json")
        @POST("api/CustOnBoarding/RegularOnBoarding")
        fun requestOnBoarding(
                @Header("Authorization") authorization: String,
                @Body regularOnBoarding: RegularOnBoarding): Call<EKYCApiResponse<RegularOnBoarding>>


        /**
         * Sent without an Authorization header, like the two joint-owner variants below. The
         * request object is the whole body.
         */
        @POST("api/CustOnBoarding/VerifyMobileNumber")
        fun requestToVerifyMobileNo(
                @Body requestToVerifyMobileNo: VerifyMobileNoRequest): Call<EKYCApiResponse<VerifyMobileNoRequest>>

        @POST("api/CustOnBoarding/JointOwnerVerifyMobileNumber")
        fun requestToVerifyMobileNoJointNew(
                @Body requestToVerifyMobileNo: VerifyMobileNoRequestJointNew): Call<EKYCApiResponse<VerifyMobileNoRequestJointNew>>


        @POST("api/CustOnBoarding/JointPartnerVerifyMobileNumber")
        fun requestToVerifyMobileNoJointPartner(
                @Body requestToVerifyMobileNo: VerifyMobileNoRequestPartnerJoint): Call<EKYCApiResponse<VerifyMobileNoRequestPartnerJoint>>

        /**
         * Identifies the customer only through the Authorization header; no path or query value is
         * sent.
         */
        @GET("api/CustOnBoarding/CheckCustRec")
        fun getCustInfo(
                @Header("Authorization") authorization: String
        ): Call<EKYCApiResponse<RegularOnBoarding>>


        /**
         * The reply is an EKYCApiDirectResponse rather than the generic EKYCApiResponse wrapper.
         * The key query value selects which setting the server returns.
         */
        @GET("api/AppSettings/GetKeyValue")
        fun requestVersionCode(
                @Query("key") key: String): Call<EKYCApiDirectResponse>

        @POST("api/CustOnBoarding/VerifyEmailAddress")
        fun requestToVerifyEmail(
                @Header("Authorization") authorization: String,
                @Body requestToVerifyEmail: VerifyEmailRequest): Call<EKYCApiResponse<VerifyEmailRequest>>


        @POST("api/OptionsList/SaveListOfFatkaAnswers")
        fun callFatkaAnswers(
                @Header("Authorization") authorization: String,
                @Body fatcaAnswer: FatcaAnswer): Call<EKYCApiResponse<FatcaAnswer>>

        /**
         * A GET whose data travels entirely in the query string, with no Authorization header. The
         * query names, trackinNo included, are sent exactly as written here and must match what
         * the server reads.
         */
        @GET("api/CustOnBoarding/SaveCustomerRMCode")
        fun saveCustRMCode(
                @Query("name") name: String,
                @Query("trackinNo") trackinNo: Long,
                @Query("requestChannel") requestChannel: String
        ): Call<EKYCApiResponse<SaveRMCodeRequest>>


        /**
         * This endpoint and the next four take a prebuilt RequestBody instead of a model object.
         * The upload methods below build it as a multipart form, so Retrofit performs no
         * conversion on the body.
         */
        @POST("api/CustOnBoarding/UploadNidPhoto")
        fun callUploadNID(
                @Header("Authorization") authorization: String,
                @Body requestBody: RequestBody): Call<EKYCApiResponse<RegularOnBoarding>>

        @POST("api/CustOnBoarding/UploadCustPhoto")
        fun callUploadCustPhoto(
                @Header("Authorization") authorization: String,
                @Body requestBody: RequestBody): Call<EKYCApiResponse<CustPhotoUploadRequest>>

        @POST("api/CustOnBoarding/UploadSignature")
        fun callUploadSignature(
                @Header("Authorization") authorization: String,
                @Body requestBody: RequestBody): Call<EKYCApiResponse<SignatureUploadRequest>>

        @POST("api/Document")
        fun callUploadDocument(
                @Header("Authorization") authorization: String,
                @Body requestBody: RequestBody): Call<EKYCApiResponse<DocumentUploadRequest>>

        @POST("api/CustOnBoarding/AddNominee")
        fun callUploadNomineeInfo(
                @Header("Authorization") authorization: String,
                @Body requestBody: RequestBody): Call<EKYCApiResponse<NomineeInfoUploadRequest>>

        /**
         * The reply is typed as RegularOnBoarding rather than SchemeSaveRequest, as are the loan
         * and BO saves below.
         */
        @POST("api/SchemeTime/SaveSchemeDetailsAll")
        fun callSaveSchemeInfo(
                @Header("Authorization") authorization: String,
                @Body schemeSaveRequest: SchemeSaveRequest): Call<EKYCApiResponse<RegularOnBoarding>>

        @POST("api/SchemeTime/SaveTimeDetails")
        fun callSaveTimeInfo(
                @Header("Authorization") authorization: String,
                @Body timeSaveRequest: TimeSaveRequest): Call<EKYCApiResponse<TimeSaveRequest>>

        @POST("api/LoanBO/SaveLoanDetails")
        fun callSaveLoanInfo(
                @Header("Authorization") authorization: String,
                @Body loanSaveRequest: LoanSaveRequest): Call<EKYCApiResponse<RegularOnBoarding>>

        @POST("api/LoanBO/SaveBODetails")
        fun callSaveBOAccInfo(
                @Header("Authorization") authorization: String,
                @Body boSaveRequest: BOSaveRequest): Call<EKYCApiResponse<RegularOnBoarding>>

        /**
         * trackingNo travels as a String query value here, while saveCustRMCode sends its tracking
         * number as a Long.
         */
        @GET("api/CustOnBoarding/GetCustReportExt")
        fun getCompletedSteps(
                @Header("Authorization") authorization: String,
                @Query("trackingNo") trackingNo: String
        ): Call<EKYCApiResponse<RegularOnBoarding>>

        /**
         * No Authorization header and a plain String result. saveDeviceInfo enqueues this call
         * without any listener.
         */
        @POST("api/AppSettings/SaveAppInfo")
        fun callSendDeviceInfo(
                @Body deviceInfoRequest: DeviceInfoRequest
        ): Call<EKYCApiResponse<String>>

        @Headers("Content-Type: application/json")
        @POST("api/OptionsList/SaveParamListOtherBanks")
        fun addAdditionalInfoExt(
                @Header("Authorization") authorization: String,
                @Body paramListOtherBanks: ParamListOtherBanks): Call<EKYCApiResponse<ParamListOtherBanks>>

    }

    /**
     * Logs the request JSON when toJson returns one, then enqueues the call; the reply reaches the
     * listener through requestToVerifyMobileNoCallback. When mRetrofit is null, the ?. chain skips
     * creating and enqueuing the call, and the listener is never called.
     */
    fun requestToVerifyMobileNo(requestObject: VerifyMobileNoRequest, listener: OnFetchDataListener<VerifyMobileNoRequest>) {
        requestObject.toJson()?.let { Log.d("requestObject: ", it) }
        // create builds a new proxy on every invocation; no proxy is kept between calls in this
        // class.
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.requestToVerifyMobileNo(requestObject)

        call?.enqueue(requestToVerifyMobileNoCallback(listener))
    }

    /**
     * Fetches one server setting by key. On success it passes body.result to the listener as a
     * String, together with the body's status and message.
     */
    fun requestVersionCode(key: String, listener: OnFetchDataListener<String>) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.requestVersionCode(key)

        // Local callback that captures the listener. Unlike CustomerRecordCallback, it reports a
        // missing body as an error instead of forwarding nulls.
        class VersionCodeCallback : Callback<EKYCApiDirectResponse> {
            override fun onFailure(call: Call<EKYCApiDirectResponse>, t: Throwable) {
                // t.message can be null, so didError may receive null for network or conversion
                // failures.
                listener.didError(t.message)
            }

            override fun onResponse(call: Call<EKYCApiDirectResponse>, response: retrofit2.Response<EKYCApiDirectResponse>) {
                // isSuccessful covers HTTP codes 200 to 299. Anything else, such as 401 or 500,
                // goes to the else branch.
                if (response.isSuccessful) {
                    val body = response.body()

                    if (body != null) {
                        listener.onFetchData(body.result, body.status, body.message)
                    } else {
                        listener.didError("Null response received")
                    }

                } else {
                    // response.message() is the HTTP reason phrase, for example Not Found for a
                    // 404. The error body is read only after the listener has been told.
                    listener.didError(response.message())
                    response.errorBody()!!.string()
                }
            }
        }
        call?.enqueue(VersionCodeCallback())
    }

    /**
     * Same flow as requestToVerifyMobileNo, applied to a joint partner. The request JSON is
     * logged, and the reply goes through requestToVerifyMobileNoJointPartnerCallback.
     */
    fun requestToVerifyMobileNoJointPartner(requestObject: VerifyMobileNoRequestPartnerJoint, listener: OnFetchDataListener<VerifyMobileNoRequestPartnerJoint>) {
        requestObject.toJson()?.let { Log.d("requestObject: ", it) }
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.requestToVerifyMobileNoJointPartner(requestObject)

        call?.enqueue(requestToVerifyMobileNoJointPartnerCallback(listener))
    }

    /**
     * Same flow again for a joint owner, posting to JointOwnerVerifyMobileNumber. The reply goes
     * through requestToVerifyMobileNoJointNewCallback.
     */
    fun requestToVerifyMobileNoJointNew(requestObject: VerifyMobileNoRequestJointNew, listener: OnFetchDataListener<VerifyMobileNoRequestJointNew>) {
        requestObject.toJson()?.let { Log.d("requestObject: ", it) }
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.requestToVerifyMobileNoJointNew(requestObject)

        call?.enqueue(requestToVerifyMobileNoJointNewCallback(listener))
    }

    /**
     * Asks the server for the onboarding record stored under trackingNo. The result arrives typed
     * as RegularOnBoarding through getCompletedStepsCallback.
     */
    fun getCompletedSteps(authorization: String, trackingNo: String, listener: OnFetchDataListener<RegularOnBoarding>) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.getCompletedSteps(authorization, trackingNo)
        call?.enqueue(getCompletedStepsCallback(listener))
    }

    /**
     * Loads the onboarding record for the owner of the token; no other key is sent. The reply is
     * handled by the local CustomerRecordCallback.
     */
    fun getCustomerRecord(authorization: String, listener: OnFetchDataListener<RegularOnBoarding>) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.getCustInfo(authorization)

        class CustomerRecordCallback : Callback<EKYCApiResponse<RegularOnBoarding>> {
            override fun onFailure(call: Call<EKYCApiResponse<RegularOnBoarding>>, t: Throwable) {
                listener.didError(t.message)
            }

            // A 2xx reply can still have a null body. In that case body?.result, status and
            // message are all null, and the listener receives onFetchData(null, null, null) rather
            // than didError.
            override fun onResponse(call: Call<EKYCApiResponse<RegularOnBoarding>>, response: retrofit2.Response<EKYCApiResponse<RegularOnBoarding>>) {
                if (response.isSuccessful) {
                    val body = response.body()

                    // Logged at error level even on success, so the result appears under
                    // error-level log filters.
                    Log.e("GET_COMPLETED_DATA", "" + body?.result)

                    listener.onFetchData(body?.result, body?.status, body?.message)
                } else {
                    listener.didError(response.message())
                }
            }
        }
        call?.enqueue(CustomerRecordCallback())
    }


    /**
     * Logs the request JSON, then posts it with the access token as the Authorization header. The
     * reply is routed through requestToVerifyEmailCallback.
     */
    fun requestToVerifyEmail(accessToken: String, requestObject: VerifyEmailRequest, listener: OnFetchDataListener<VerifyEmailRequest>) {
        requestObject.toJson()?.let { Log.d("requestObject: ", it) }
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.requestToVerifyEmail(accessToken, requestObject)

        call?.enqueue(requestToVerifyEmailCallback(listener))
    }

    /**
     * Submits the full RegularOnBoarding object as JSON. The reply, handled by
     * requestToOnBoardCallback, carries a RegularOnBoarding back.
     */
    fun requestToOnBoard(accessToken: String, requestObject: RegularOnBoarding, listener: OnFetchDataListener<RegularOnBoarding>) {

        val api = mRetrofit?.create(KycAccountInterface::class.java)

        val call = api?.requestOnBoarding(accessToken, requestObject)


        call?.enqueue(requestToOnBoardCallback(listener))
    }


    /**
     * Posts the whole FatcaAnswer object in one request through callFatkaAnswers, with the token
     * as the Authorization header.
     */
    fun requestToFatcaAnswer(accessToken: String, fatcaAnswer: FatcaAnswer, listener: OnFetchDataListener<FatcaAnswer>) {

        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callFatkaAnswers(accessToken, fatcaAnswer)

        call?.enqueue(requestToFatcaAnswerCallback(listener))
    }

    /**
     * accessToken is not sent. saveCustRMCode receives only the name, trackinNo and requestChannel
     * values copied from saveRMCodeRequest, and the reply goes to saveRMCodeCallback.
     */
    fun saveRMCode(accessToken: String, saveRMCodeRequest: SaveRMCodeRequest, listener: OnFetchDataListener<SaveRMCodeRequest>) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.saveCustRMCode(saveRMCodeRequest.name, saveRMCodeRequest.trackinNo, saveRMCodeRequest.requestChannel)
        call?.enqueue(saveRMCodeCallback(listener))
    }


    /**
     * Builds a multipart form holding the mobile number, tracking status and tracking number,
     * followed by the compressed front and back NID images, then enqueues it. If either image file
     * is missing, the listener gets didError and nothing is sent. The method reads gEKYCInfo, so
     * mobileNo and trackingNo must be set before it is called.
     */
    fun uploadNID(accessToken: String, nidPhotoUploadRequest: NidPhotoUploadRequest?, listener: OnFetchDataListener<RegularOnBoarding>) {

        //Add image file using MultipartBody.Builder
        val builder = MultipartBody.Builder()

        // FORM gives the body the multipart/form-data type; OkHttp's builder otherwise defaults to
        // multipart/mixed.
        builder.setType(MultipartBody.FORM)

        // Records on the caller's object the same file names that are read from internal storage
        // below. When the argument is null, these assignments are skipped.
        nidPhotoUploadRequest?.custNidFrontPhotoFileName = "nid_card_front_side.jpg"
        nidPhotoUploadRequest?.custNidBackPhotoFileName = "nid_card_back_side.jpg"

        var param = "CustMobileNo"
        // mobileNo may be null. In that case the CustMobileNo part is left out rather than sent
        // empty.
        var paramVal = gEKYCInfo.mobileNo
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }

        param = "TrackingStatus"
        // TrackingStatus carries the code of RequestType.NID_PHOTO_UPLOAD as text. The other
        // uploads send their own RequestType code in this same part.
        paramVal = RequestType.NID_PHOTO_UPLOAD.code.toString()
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }

        param = "TrackingNo"
        paramVal = gEKYCInfo.trackingNo.toString()
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }

        param = "CustNidFront"
        var fileName = "nid_card_front_side.jpg"
        // context!! throws NullPointerException for a null Context here, before any form is sent.
        var srcFile = InternalStorage.getFile(context!!, fileName)

        // The front and back images are checked in turn. A missing front stops the method at once;
        // a missing back stops it after the front has already been compressed. Nothing is uploaded
        // in either case.
        if (srcFile.exists()) {
            // Compressor writes a downscaled copy, at most 720 pixels wide, to a new file, so a
            // 1440-pixel-wide photo is sent no wider than 720. The copy is made before the call is
            // enqueued, on whichever thread invoked this method.
            var compressedImageFile = Compressor(context).setMaxWidth(720).compressToFile(srcFile)
            // The part's filename is the original srcFile.name, such as nid_card_front_side.jpg,
            // even though the bytes come from the compressed copy.
            builder.addFormDataPart(param, srcFile.name,
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            compressedImageFile
                    ))

            param = "CustNidBack"
            fileName = "nid_card_back_side.jpg"
            srcFile = InternalStorage.getFile(context!!, fileName)

            if (srcFile.exists()) {
                compressedImageFile = Compressor(context).setMaxWidth(720).compressToFile(srcFile)
                builder.addFormDataPart(param, srcFile.name, RequestBody.create(MediaType.parse("multipart/form-data"), compressedImageFile))
            } else {
                listener.didError("NID Back Image not found")
                return
            }
        } else {
            listener.didError("NID Front Image not found")
            return
        }

        // Upload
        val requestBody = builder.build()
        // If mRetrofit is null, the form is still built and the images compressed, but no call is
        // made and the listener is never notified.
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callUploadNID(accessToken, requestBody)
        // The reply is handled by uploadNIDCallback, which receives only the listener. The photo,
        // signature and document uploads also pass this manager to their callbacks.
        call?.enqueue(uploadNIDCallback(listener))

    }

    /**
     * Same form layout as uploadNID but with a single image: user_photo.jpg from internal storage,
     * compressed and sent under the CustPhoto part. A missing file reports Cust Photo not found
     * and nothing is sent.
     */
    fun uploadCustPhoto(accessToken: String, custPhotoUploadRequest: CustPhotoUploadRequest?, listener: OnFetchDataListener<CustPhotoUploadRequest>) {

        //Add image file using MultipartBody.Builder
        val builder = MultipartBody.Builder()

        builder.setType(MultipartBody.FORM)

        custPhotoUploadRequest?.custPhoto = "user_photo.jpg"

        var param = "CustMobileNo"
        var paramVal = gEKYCInfo.mobileNo
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }

        param = "TrackingStatus"
        // Only the TrackingStatus value differs from the NID form; here it is the code of
        // RequestType.CUST_PHOTO_UPLOAD.
        paramVal = RequestType.CUST_PHOTO_UPLOAD.code.toString()
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }

        param = "TrackingNo"
        paramVal = gEKYCInfo.trackingNo.toString()
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }

        param = "CustPhoto"
        val fileName = "user_photo.jpg"
        val srcFile = InternalStorage.getFile(context!!, fileName)

        if (srcFile.exists()) {
            val compressedImageFile = Compressor(context).setMaxWidth(720).compressToFile(srcFile)
            builder.addFormDataPart(param, srcFile.name,
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            compressedImageFile
                    ))
        } else {
            listener.didError("Cust Photo not found")
            return
        }

        // Upload
        val requestBody = builder.build()
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callUploadCustPhoto(accessToken, requestBody)
        // uploadCustPhotoCallback receives this manager as well as the listener, so the reply
        // handler can reach this instance.
        call?.enqueue(uploadCustPhotoCallback(listener, this))
    }

    /**
     * Uploads signature.jpg under the lowercase part name signature. The form carries the same
     * three identifying fields as the photo uploads, with the code of RequestType.UPLOAD_SIGNATURE
     * as TrackingStatus.
     */
    fun uploadSignature(accessToken: String, signatureUploadRequest: SignatureUploadRequest?, listener: OnFetchDataListener<SignatureUploadRequest>) {

        //Add image file using MultipartBody.Builder
        val builder = MultipartBody.Builder()

        builder.setType(MultipartBody.FORM)

        signatureUploadRequest?.signature = "signature.jpg"

        var param = "CustMobileNo"
        var paramVal = gEKYCInfo.mobileNo
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }

        param = "TrackingStatus"
        paramVal = RequestType.UPLOAD_SIGNATURE.code.toString()
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }

        param = "TrackingNo"
        paramVal = gEKYCInfo.trackingNo.toString()
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }

        param = "signature"
        val fileName = "signature.jpg"
        val srcFile = InternalStorage.getFile(context!!, fileName)
        if (srcFile.exists()) {
            // The signature file is sent as stored, without the Compressor step the photo and
            // document uploads apply.
            builder.addFormDataPart(param, srcFile.name, RequestBody.create(MediaType.parse("multipart/form-data"), srcFile))
        } else {
            listener.didError("Signature not found")
            return
        }

        // Upload
        val requestBody = builder.build()
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callUploadSignature(accessToken, requestBody)
        call?.enqueue(uploadSignatureCallback(listener, this))
    }


    /**
     * Sends only the tracking number, the document code from gDocumentUploadRequest and the
     * compressed document_image.jpg. No mobile number or TrackingStatus part is included, and the
     * part names start in lowercase: trackingNo, documentCode, documentFile.
     */
    fun uploadDocument(accessToken: String, documentUploadRequest: DocumentUploadRequest?, listener: OnFetchDataListener<DocumentUploadRequest>) {

        //Add image file using MultipartBody.Builder
        val builder = MultipartBody.Builder()

        builder.setType(MultipartBody.FORM)

        documentUploadRequest?.documentPhoto = "document_image.jpg"

        var param = "trackingNo"
        var paramVal = gEKYCInfo.trackingNo.toString()
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }

        param = "documentCode"
        // documentCode is "" until a document is captured; with no capture there is no file either,
        // and the upload stops below.
        paramVal = gDocumentUploadRequest.documentCode
        // A null documentCode leaves the documentCode part out of the form.
        if (paramVal != null) {
            builder.addFormDataPart(param, paramVal)
        }


        param = "documentFile"
        val fileName = "document_image.jpg"
        val srcFile = InternalStorage.getFile(context!!, fileName)

        if (srcFile.exists()) {
            val compressedImageFile = Compressor(context).setMaxWidth(720).compressToFile(srcFile)
            builder.addFormDataPart(param, srcFile.name,
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            compressedImageFile
                    ))
        } else {
            listener.didError("Document not found")
            return
        }

        // Upload
        val requestBody = builder.build()
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callUploadDocument(accessToken, requestBody)
        // As with the photo and signature uploads, the reply handler receives this manager along
        // with the listener.
        call?.enqueue(uploadDocumentCallback(listener, this))
    }

    /**
     * Builds the largest form in this class: tracking data, every field of the shared
     * gNomineeInfoUploadRequest, then two image parts, with the reply handled by the local
     * NomineeInfoCallback. Unlike the other uploads, no text field is null-checked before it is
     * added.
     */
    fun uploadNomineeInfo(accessToken: String, nomineeInfoUploadRequest: NomineeInfoUploadRequest?, listener: OnFetchDataListener<NomineeInfoUploadRequest>) {
        //Add image file using MultipartBody.Builder
        val builder = MultipartBody.Builder()

        builder.setType(MultipartBody.FORM)

        nomineeInfoUploadRequest?.nomineePhotoFileName = "nominee.jpg"

        var param = "TrackingNo"
        var paramVal = gEKYCInfo.trackingNo.toString()
        builder.addFormDataPart(param, paramVal)
        param = "TrackingStatus"
        paramVal = RequestType.ADD_NOMINEE.code.toString()
        builder.addFormDataPart(param, paramVal)
        param = "NomineeNo"
        // NomineeNo comes from the app-wide AppConfigs.nomineeNo, so it must already hold the
        // number of the nominee being saved when this method runs.
        paramVal = AppConfigs.nomineeNo.toString()
        builder.addFormDataPart(param, paramVal)
        param = "NomineeName"
        // From here on, every value is read from the shared gNomineeInfoUploadRequest, not from
        // the nomineeInfoUploadRequest parameter. The parameter only receives the photo file name
        // above.
        paramVal = gNomineeInfoUploadRequest.nomineeName
        builder.addFormDataPart(param, paramVal)
        param = "NomineeIdType"
        paramVal = gNomineeInfoUploadRequest.nomineeIdType.toString()
        builder.addFormDataPart(param, paramVal)
        param = "NomineeIdNo"
        paramVal = gNomineeInfoUploadRequest.nomineeIdNo
        builder.addFormDataPart(param, paramVal)
        param = "Birthdate"
        paramVal = gNomineeInfoUploadRequest.birthdate
        builder.addFormDataPart(param, paramVal)
        param = "Gender"
        paramVal = gNomineeInfoUploadRequest.gender
        builder.addFormDataPart(param, paramVal)
        param = "Religion"
        paramVal = gNomineeInfoUploadRequest.religion.toString()
        builder.addFormDataPart(param, paramVal)
        param = "Relation"
        paramVal = gNomineeInfoUploadRequest.relation
        builder.addFormDataPart(param, paramVal)
        param = "Age"
        paramVal = gNomineeInfoUploadRequest.age.toString()
        builder.addFormDataPart(param, paramVal)
        param = "SharePercent"
        // The form value is exactly the field's toString text, so the field's type decides the
        // format: an Int 50 is sent as 50, a Double 50.0 as 50.0.
        paramVal = gNomineeInfoUploadRequest.sharePercent.toString()
        builder.addFormDataPart(param, paramVal)

        param = "MotherNameEn"
        paramVal = gNomineeInfoUploadRequest.motherNameEn
        builder.addFormDataPart(param, paramVal)

        param = "MotherNameBn"
        paramVal = gNomineeInfoUploadRequest.motherNameBn
        builder.addFormDataPart(param, paramVal)

        param = "FatherNameEn"
        paramVal = gNomineeInfoUploadRequest.fatherNameEn
        builder.addFormDataPart(param, paramVal)

        param = "FatherNameBn"
        paramVal = gNomineeInfoUploadRequest.fatherNameBn
        builder.addFormDataPart(param, paramVal)

        param = "PresentAddressEn"
        paramVal = gNomineeInfoUploadRequest.presentAddressEn
        builder.addFormDataPart(param, paramVal)

        param = "PresentAddressBn"
        paramVal = gNomineeInfoUploadRequest.presentAddressBn
        builder.addFormDataPart(param, paramVal)
        param = "PermanentAddress"
        paramVal = gNomineeInfoUploadRequest.permanentAddress
        builder.addFormDataPart(param, paramVal)
        param = "Country"
        paramVal = gNomineeInfoUploadRequest.country
        builder.addFormDataPart(param, paramVal)
        param = "Division"
        paramVal = gNomineeInfoUploadRequest.division.toString()
        builder.addFormDataPart(param, paramVal)
        param = "District"
        paramVal = gNomineeInfoUploadRequest.district.toString()
        builder.addFormDataPart(param, paramVal)
        param = "Subdistrict"
        paramVal = gNomineeInfoUploadRequest.subdistrict.toString()
        builder.addFormDataPart(param, paramVal)
        param = "Thana"
        paramVal = gNomineeInfoUploadRequest.thana.toString()
        builder.addFormDataPart(param, paramVal)
        param = "ZipCode"
        paramVal = gNomineeInfoUploadRequest.zipCode
        builder.addFormDataPart(param, paramVal)
        param = "OtherInfo"
        paramVal = gNomineeInfoUploadRequest.otherInfo
        builder.addFormDataPart(param, paramVal)

        Log.d("CHECKING_F_M", "uploadNomineeInfo: FatherName " + gNomineeInfoUploadRequest.fatherNameEn)
        Log.d("CHECKING_F_M", "uploadNomineeInfo: MotherName " + gNomineeInfoUploadRequest.motherNameEn)

        param = "NomineePhoto"
        var fileName = "nominee.jpg"
        var srcFile = InternalStorage.getFile(context!!, fileName)

        // The nominee photo is required. A missing file reports Nominee Photo not found, and
        // nothing is sent.
        if (srcFile.exists()) {
            var compressedImageFile = Compressor(context).setMaxWidth(720).compressToFile(srcFile)
            builder.addFormDataPart(param, srcFile.name, RequestBody.create(MediaType.parse("multipart/form-data"), compressedImageFile
            ))

            param = "NomineeNidFrontPhoto"
            fileName = "nominee.jpg"
            srcFile = InternalStorage.getFile(context!!, fileName)

            if (srcFile.exists()) {
                compressedImageFile = Compressor(context).setMaxWidth(720).compressToFile(srcFile)
                builder.addFormDataPart(param, srcFile.name,
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                compressedImageFile
                        ))
            } else {
                listener.didError("NID Front Image not found")
                return
            }
        } else {
            listener.didError("Nominee Photo not found")
            return
        }

        // Upload
        val requestBody = builder.build()
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callUploadNomineeInfo(accessToken, requestBody)

        // Local callback that passes failures to the listener and logs them. On a non-2xx reply,
        // it logs the reason phrase and the error body text after telling the listener.
        class NomineeInfoCallback : Callback<EKYCApiResponse<NomineeInfoUploadRequest>> {
            override fun onFailure(call: Call<EKYCApiResponse<NomineeInfoUploadRequest>>, t: Throwable) {
                listener.didError(t.message)
                // Log.i needs a non-null message, so the failure text is logged only when it is
                // present.
                if (t.message != null) {
                    Log.i("failed-message", t.message!!)
                }
            }

            override fun onResponse(call: Call<EKYCApiResponse<NomineeInfoUploadRequest>>, response: retrofit2.Response<EKYCApiResponse<NomineeInfoUploadRequest>>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // A 2xx reply with no body reaches the listener as three nulls rather than as
                    // an error.
                    listener.onFetchData(body?.result, body?.status, body?.message)
                } else {
                    listener.didError(response.message())
                    Log.i("err-message", response.message())
                    // string() reads the whole error body in one pass; the text is then written
                    // only to the log.
                    val errorBody = response.errorBody()!!.string()
                    Log.e("ERROR", errorBody)

                }
            }
        }
        call?.enqueue(NomineeInfoCallback())
    }

    /**
     * Saves the scheme choices as JSON. The reply is typed as RegularOnBoarding and handled by
     * saveSchemeInfoCallback.
     */
    fun saveSchemeInfo(accessToken: String, schemeSaveRequest: SchemeSaveRequest, listener: OnFetchDataListener<RegularOnBoarding>) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callSaveSchemeInfo(accessToken, schemeSaveRequest)
        call?.enqueue(saveSchemeInfoCallback(listener))

    }

    /**
     * Posts the time details. Unlike the scheme save, the reply comes back as a TimeSaveRequest
     * and goes to saveTimeInfoCallback.
     */
    fun saveTimeInfo(accessToken: String, timeSaveRequest: TimeSaveRequest, listener: OnFetchDataListener<TimeSaveRequest>) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callSaveTimeInfo(accessToken, timeSaveRequest)
        call?.enqueue(saveTimeInfoCallback(listener))

    }

    /**
     * The loan and BO saves both post to LoanBO endpoints and come back typed as
     * RegularOnBoarding, each through its own callback.
     */
    fun saveLoanInfo(accessToken: String, loanSaveRequest: LoanSaveRequest, listener: OnFetchDataListener<RegularOnBoarding>) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callSaveLoanInfo(accessToken, loanSaveRequest)
        call?.enqueue(saveLoanInfoCallback(listener))
    }

    fun saveBOInfo(accessToken: String, boSaveRequest: BOSaveRequest, listener: OnFetchDataListener<RegularOnBoarding>) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callSaveBOAccInfo(accessToken, boSaveRequest)
        call?.enqueue(saveBOInfoCallback(listener))
    }

    /**
     * requestObject is the string placed into the mobileNumber path segment of GetUserInfoFromNid,
     * not a JSON body.
     */
    fun getUserInfoFromNid(accessToken: String, requestObject: String, listener: OnFetchDataListener<UserInfoFromNidRequest>) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.getUserInfoFromNid(accessToken, requestObject)
        call?.enqueue(getUserInfoFromNidCallback(listener))
    }

    /**
     * Takes no listener, so the caller learns nothing of the outcome; saveDeviceInfoCallback is
     * the only handler. No Authorization header is sent.
     */
    fun saveDeviceInfo(deviceInfoRequest: DeviceInfoRequest) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.callSendDeviceInfo(deviceInfoRequest)
        call?.enqueue(saveDeviceInfoCallback())
    }

    /**
     * Posts the ParamListOtherBanks object as JSON with an explicit JSON Content-Type header, and
     * reports back through a local callback.
     */
    fun addAdditionalInfoExt(accessToken: String, requestObject: ParamListOtherBanks, listener: OnFetchDataListener<ParamListOtherBanks>) {
        val api = mRetrofit?.create(KycAccountInterface::class.java)
        val call = api?.addAdditionalInfoExt(accessToken, requestObject)

        class AdditionalInfoExtCallback : Callback<EKYCApiResponse<ParamListOtherBanks>> {
            override fun onFailure(call: Call<EKYCApiResponse<ParamListOtherBanks>>, t: Throwable) {
                listener.didError(t.message)
            }

            // On a 2xx reply the fields are forwarded, and a missing body yields nulls. On any
            // other reply the listener gets the reason phrase first, and the error body is then
            // read and logged.
            override fun onResponse(call: Call<EKYCApiResponse<ParamListOtherBanks>>, response: retrofit2.Response<EKYCApiResponse<ParamListOtherBanks>>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    listener.onFetchData(body?.result, body?.status, body?.message)
                } else {
                    listener.didError(response.message())
                    val errorBody = response.errorBody()!!.string()
                    Log.e("ERROR", errorBody)
                }
            }
        }
        call?.enqueue(AdditionalInfoExtCallback())
    }

}

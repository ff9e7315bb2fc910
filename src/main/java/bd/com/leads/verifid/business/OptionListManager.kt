/*
 * Wraps a single Retrofit interface of GET endpoints under the OptionsList and SchemeTime routes,
 * with one fetch method per endpoint. Each fetch builds the interface from mRetrofit, creates the
 * call with its arguments and enqueues a KycCallback around the caller's listener. The method
 * returns at once, and the result arrives later through onFetchData or didError. A manager made
 * without a context has a null mRetrofit; every fetch then does nothing, and the listener is never
 * called. The manager holds no other state, so making a new instance for each call behaves the
 * same as sharing one.
 */
package bd.com.leads.verifid.business

import android.content.Context

import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.BankBranch
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.Document
import bd.com.leads.verifid.models.EKYCApiResponse
import bd.com.leads.verifid.models.Fatca
import bd.com.leads.verifid.models.Gender
import bd.com.leads.verifid.models.KycNetWorth
import bd.com.leads.verifid.models.MonthlyInstallment
import bd.com.leads.verifid.models.NomineeIdType
import bd.com.leads.verifid.models.Product
import bd.com.leads.verifid.models.Profession
import bd.com.leads.verifid.models.Relationship
import bd.com.leads.verifid.models.Religion
import bd.com.leads.verifid.models.StepsSequence
import bd.com.leads.verifid.models.Tenor
import bd.com.leads.verifid.models.Thana
import bd.com.leads.verifid.models.TimeAccDetails
import bd.com.leads.verifid.models.TimeInfo

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Fetches the option lists, products and time-deposit figures the screens show. Each method
 * enqueues one call; if mRetrofit is null, nothing is enqueued.
 */
class OptionListManager(context: Context?) : KycBaseManager(context) {

    /**
     * Lists need no Authorization; the time-deposit lookups send the caller's access token.
     */
    internal interface OptionListInterface {

        @GET("api/OptionsList/GetStepsSequence")
        fun getStepsSequence(@Query("code") code: String): Call<EKYCApiResponse<List<StepsSequence>>>

        @GET("api/OptionsList/GetProducts")
        fun getProducts(): Call<EKYCApiResponse<List<Product>>>

        /**
         * The service type id is sent as text, exactly as the caller passes it.
         */
        @GET("api/OptionsList/GetProductsByServiceType")
        fun getProductsBM(@Query("serviceTypeId") serviceTypeId: String): Call<EKYCApiResponse<List<Product>>>

        /**
         * The query parameters follow the declared order:
         * ?channel=…&serviceTypeId=…&coreProductCode=…; there is no null, but an empty string is
         * still sent as an empty value.
         */
        @GET("api/OptionsList/GetProductsByChannel")
        fun getProductsBDFin(
                @Query("channel") channel: String,
                @Query("serviceTypeId") serviceTypeId: String,
                @Query("coreProductCode") coreProductCode: String): Call<EKYCApiResponse<List<Product>>>

        /**
         * The Int productId is sent as its decimal text; for example, 7 gives productId=7.
         */
        @GET("api/OptionsList/GetDocumentList")
        fun getDocumentList(@Query("productId") productId: Int): Call<EKYCApiResponse<List<Document>>>

        @GET("api/OptionsList/GetDivisions")
        fun getDivisions(): Call<EKYCApiResponse<List<Division>>>

        /**
         * Districts are fetched for one division id and thanas for one district id, so each lower
         * list needs the id picked from the list above it. GetAllDistricts is the one lookup with
         * no filter.
         */
        @GET("api/OptionsList/GetDistricts")
        fun getDistricts(@Query("divisionId") divisionId: Long): Call<EKYCApiResponse<List<District>>>

        @GET("api/OptionsList/GetAllDistricts")
        fun getAllDistricts(): Call<EKYCApiResponse<List<District>>>

        @GET("api/OptionsList/GetThanas")
        fun getThanas(@Query("districtId") districtId: Long): Call<EKYCApiResponse<List<Thana>>>

        @GET("api/OptionsList/GetGenders")
        fun getGenders(): Call<EKYCApiResponse<List<Gender>>>

        @GET("api/OptionsList/GetProfessions")
        fun getProfessions(): Call<EKYCApiResponse<List<Profession>>>

        @GET("api/OptionsList/GetReligions")
        fun getReligions(): Call<EKYCApiResponse<List<Religion>>>

        @GET("api/OptionsList/GetRelationships")
        fun getRelationships(): Call<EKYCApiResponse<List<Relationship>>>

        /**
         * The id-type list is typed as NomineeIdType.
         */
        @GET("api/OptionsList/GetIdTypes")
        fun getIdType(): Call<EKYCApiResponse<List<NomineeIdType>>>

        @GET("api/OptionsList/GetKycNetWorth")
        fun getKycNetWorth(): Call<EKYCApiResponse<List<KycNetWorth>>>

        @GET("api/OptionsList/GetFatkas")
        fun getFatkas(): Call<EKYCApiResponse<List<Fatca>>>

        @GET("api/OptionsList/GetBankBranches")
        fun getBankBranch(): Call<EKYCApiResponse<List<BankBranch>>>

        @GET("api/OptionsList/GetBranchesByServiceType")
        fun getBranchByServiceTypeID(@Query("serviceTypeId") serviceTypeId: String): Call<EKYCApiResponse<List<BankBranch>>>

        /**
         * Retrofit builds the query in this declared order, serviceTypeId then districtId,
         * whatever order the manager method takes its arguments in.
         */
        @GET("api/OptionsList/GetBranchesByDistrict")
        fun getBranchByDistrictIdAndServiceType(
                @Query("serviceTypeId") serviceTypeId: String,
                @Query("districtId") districtId: Long): Call<EKYCApiResponse<List<BankBranch>>>

        @GET("api/OptionsList/GetOtherBanks")
        fun getOtherBanks(): Call<EKYCApiResponse<List<BankBranch>>>

        @GET("api/OptionsList/GetOtherBankBranches")
        fun getOtherBankBranch(@Query("bankId") bankId: String): Call<EKYCApiResponse<List<BankBranch>>>

        /**
         * The reply is a single routing number string, not a list, and it needs both the bank id
         * and the branch id.
         */
        @GET("api/OptionsList/GetRoutingNo")
        fun getRoutingNo(
                @Query("bankId") bankId: String,
                @Query("branchId") branchId: String): Call<EKYCApiResponse<String>>

        /**
         * Tenors and installments are under the SchemeTime route, but unlike the two lookups below
         * they send no Authorization header.
         */
        @GET("api/SchemeTime/GetTenors")
        fun getTenors(): Call<EKYCApiResponse<List<Tenor>>>

        @GET("api/SchemeTime/GetMonthlyInstallments")
        fun getMonthlyInstallments(): Call<EKYCApiResponse<List<MonthlyInstallment>>>

        /**
         * The authorization string is sent as the Authorization header exactly as given, and no
         * scheme prefix is added here. Any prefix the server needs must already be part of the
         * caller's token.
         */
        @GET("api/SchemeTime/GetTimeProductInfo")
        fun getTimeProductInfo(
                @Header("Authorization") authorization: String,
                @Query("productId") productId: String,
                @Query("branchId") branchId: String): Call<EKYCApiResponse<TimeInfo>>

        /**
         * All five values are text, so the caller formats the numbers. For example, terms "12" and
         * principalAmount "50000" give …&terms=12&principalAmount=50000.
         */
        @GET("api/SchemeTime/GetTimeDetails")
        fun getTimeDetails(
                @Header("Authorization") authorization: String,
                @Query("productId") productId: String,
                @Query("branchId") branchId: String,
                @Query("terms") terms: String,
                @Query("principalAmount") principalAmount: String): Call<EKYCApiResponse<TimeAccDetails>>
    }

    /**
     * This is a getter, not a stored field: each access calls create again and returns a new
     * proxy. It is null whenever mRetrofit is null, which turns every ?. chain below into a no-op.
     */
    private val api get() = mRetrofit?.create(OptionListInterface::class.java)

    fun fetchStepsSequence(code: String, listener: OnFetchDataListener<List<StepsSequence>>) {
        // enqueue returns at once. The reply is posted to the main looper by the callbackExecutor
        // set in KycBaseManager.
        api?.getStepsSequence(code)?.enqueue(KycCallback(listener))
    }

    // The product screens declare their listeners with differing nullability, hence "in".
    fun fetchProducts(listener: OnFetchDataListener<in List<Product>>) {
        // KycCallback itself takes OnFetchDataListener<in T>, so this projected listener fits with
        // T = List<Product>.
        api?.getProducts()?.enqueue(KycCallback(listener))
    }

    fun fetchProductsBM(listener: OnFetchDataListener<in List<Product>>, serviceTypeID: String) {
        // Here the listener comes before the filter argument, while fetchDistricts and fetchThanas
        // take the id first and the listener last.
        api?.getProductsBM(serviceTypeID)?.enqueue(KycCallback(listener))
    }

    fun fetchProductsBDFin(listener: OnFetchDataListener<in List<Product>>, channel: String, serviceTypeID: String, coreProductCode: String) {
        // Arguments go straight to the interface in the same order: channel, service type and core
        // product code.
        api?.getProductsBDFin(channel, serviceTypeID, coreProductCode)?.enqueue(KycCallback(listener))
    }

    fun fetchDocumentList(listener: OnFetchDataListener<List<Document>>, productId: Int) {
        // The listener receives the documents the product needs, the list DocumentListAdapter
        // shows one row for each.
        api?.getDocumentList(productId)?.enqueue(KycCallback(listener))
    }

    fun fetchDivisions(listener: OnFetchDataListener<List<Division>>) {
        api?.getDivisions()?.enqueue(KycCallback(listener))
    }

    fun fetchDistricts(divisionId: Long, listener: OnFetchDataListener<List<District>>) {
        api?.getDistricts(divisionId)?.enqueue(KycCallback(listener))
    }

    fun fetchAllDistricts(listener: OnFetchDataListener<List<District>>) {
        api?.getAllDistricts()?.enqueue(KycCallback(listener))
    }

    fun fetchThanas(districtId: Long, listener: OnFetchDataListener<List<Thana>>) {
        api?.getThanas(districtId)?.enqueue(KycCallback(listener))
    }

    fun fetchGenders(listener: OnFetchDataListener<List<Gender>>) {
        api?.getGenders()?.enqueue(KycCallback(listener))
    }

    fun fetchProfessions(listener: OnFetchDataListener<List<Profession>>) {
        api?.getProfessions()?.enqueue(KycCallback(listener))
    }

    fun fetchReligions(listener: OnFetchDataListener<List<Religion>>) {
        api?.getReligions()?.enqueue(KycCallback(listener))
    }

    fun fetchRelationships(listener: OnFetchDataListener<List<Relationship>>) {
        api?.getRelationships()?.enqueue(KycCallback(listener))
    }

    fun fetchIdType(listener: OnFetchDataListener<List<NomineeIdType>>) {
        api?.getIdType()?.enqueue(KycCallback(listener))
    }

    fun fetchKycNetWorth(listener: OnFetchDataListener<List<KycNetWorth>>) {
        api?.getKycNetWorth()?.enqueue(KycCallback(listener))
    }

    fun fetchFatkas(listener: OnFetchDataListener<List<Fatca>>) {
        api?.getFatkas()?.enqueue(KycCallback(listener))
    }

    fun fetchBankBranch(listener: OnFetchDataListener<List<BankBranch>>) {
        api?.getBankBranch()?.enqueue(KycCallback(listener))
    }

    fun fetchBranchByServiceTypeID(serviceTypeID: String, listener: OnFetchDataListener<List<BankBranch>>) {
        api?.getBranchByServiceTypeID(serviceTypeID)?.enqueue(KycCallback(listener))
    }

    fun fetchBranchbyDistrictIdandServiceType(listener: OnFetchDataListener<List<BankBranch>>, serviceTypeID: String, districtId: Long) {
        // The manager takes serviceTypeID before districtId, the same order as the interface, so
        // the two are passed straight through.
        api?.getBranchByDistrictIdAndServiceType(serviceTypeID, districtId)?.enqueue(KycCallback(listener))
    }

    fun fetchOtherBanks(listener: OnFetchDataListener<List<BankBranch>>) {
        api?.getOtherBanks()?.enqueue(KycCallback(listener))
    }

    fun fetchOtherBankBranch(listener: OnFetchDataListener<List<BankBranch>>, bankId: String) {
        // The bank id chosen from fetchOtherBanks selects which branches come back.
        api?.getOtherBankBranch(bankId)?.enqueue(KycCallback(listener))
    }

    fun fetchRoutingNo(listener: OnFetchDataListener<String>, bankId: String, branchId: String) {
        // The listener's result is the routing number string, and it is null whenever the envelope
        // carries no result.
        api?.getRoutingNo(bankId, branchId)?.enqueue(KycCallback(listener))
    }

    fun fetchTenors(listener: OnFetchDataListener<List<Tenor>>) {
        api?.getTenors()?.enqueue(KycCallback(listener))
    }

    fun fetchMonthlyInstallments(listener: OnFetchDataListener<List<MonthlyInstallment>>) {
        api?.getMonthlyInstallments()?.enqueue(KycCallback(listener))
    }

    fun fetchTimeProductInfo(listener: OnFetchDataListener<TimeInfo>, accessToken: String, productId: String, branchId: String) {
        // accessToken becomes the Authorization header value, and productId and branchId become
        // query parameters.
        api?.getTimeProductInfo(accessToken, productId, branchId)?.enqueue(KycCallback(listener))
    }

    fun fetchTimeDetails(listener: OnFetchDataListener<TimeAccDetails>, accessToken: String, productId: String,
                         branchId: String, terms: String, principalAmount: String) {
        // Nothing is validated here: an empty terms or principalAmount is still sent, as terms= or
        // principalAmount=.
        api?.getTimeDetails(accessToken, productId, branchId, terms, principalAmount)?.enqueue(KycCallback(listener))
    }
}

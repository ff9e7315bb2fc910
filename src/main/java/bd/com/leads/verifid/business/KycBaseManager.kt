package bd.com.leads.verifid.business

import android.content.Context

import bd.com.leads.verifid.R

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the managers: builds mRetrofit on the eKYC server's base URL (R.string.ekyc_api_server_url)
 * with Gson. Without a context mRetrofit stays null and the managers enqueue nothing.
 */
open class KycBaseManager(context: Context?) {

    protected val mRetrofit: Retrofit? = context?.let {
        Retrofit.Builder()
                .baseUrl(it.getString(R.string.ekyc_api_server_url))
                .client(OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }
}

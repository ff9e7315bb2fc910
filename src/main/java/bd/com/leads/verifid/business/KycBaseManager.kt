package bd.com.leads.verifid.business

import android.content.Context
import android.os.Handler
import android.os.Looper

import bd.com.leads.verifid.R

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the managers: builds mRetrofit on the eKYC server's base URL (R.string.ekyc_api_server_url)
 * with Gson. Without a context mRetrofit stays null and the managers enqueue nothing. Replies reach the
 * listeners on the main thread, as Retrofit does on a device.
 */
open class KycBaseManager(context: Context?) {

    protected val mRetrofit: Retrofit? = context?.let {
        Retrofit.Builder()
                .baseUrl(it.getString(R.string.ekyc_api_server_url))
                .client(OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
    }
}

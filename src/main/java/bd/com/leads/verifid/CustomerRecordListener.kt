package bd.com.leads.verifid

import android.content.Context
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.utilities.ui.ToastMessage

/**
 * Takes the customer record the server keeps for a partner joining a joint account and makes it
 * the app's customer record (gEKYCInfo).
 */
class CustomerRecordListener(private val context: Context) : OnFetchDataListener<RegularOnBoarding> {
    override fun onFetchData(result: RegularOnBoarding?, status: APIStatus?, message: String?) {
        if (status == APIStatus.OK && result != null) {
            gEKYCInfo = result
        } else if (!message.isNullOrEmpty()) {
            ToastMessage.show(context, message, false)
        }
    }

    override fun didError(message: String?) {
        ToastMessage.show(context, message, false)
    }
}

/*
 * Reacts only to the SMS Retriever action. It reads the Status extra and posts a SmsRetrievedEvent
 * for SUCCESS (with the message text) or for TIMEOUT (with no text).
 */
package bd.com.leads.verifid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.greenrobot.eventbus.EventBus

/**
 * Receives the SMS Retriever broadcast and hands the message, or the timeout, to EventBus as a
 * SmsRetrievedEvent.
 */
class SmsBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Another action, missing extras or a missing status returns without posting anything, so
        // subscribers get no event in those cases.
        if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) return
        val extras = intent.extras ?: return
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status? ?: return
        // Status codes other than SUCCESS and TIMEOUT fall through the when and post nothing.
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS ->
                EventBus.getDefault().post(SmsRetrievedEvent(false, extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)))
            CommonStatusCodes.TIMEOUT ->
                EventBus.getDefault().post(SmsRetrievedEvent(true, null))
        }
    }
}

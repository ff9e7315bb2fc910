package bd.com.leads.verifid

/**
 * Posted on EventBus when the SMS Retriever delivers a message (its text) or gives up waiting
 * (isTimeout, no message).
 */
class SmsRetrievedEvent(val isTimeout: Boolean, val smsMessage: String?)

/*
 * Callback that reports a failure as a message, which may be null.
 */
package bd.com.leads.verifid.listeners

interface OnErrorListener {
    fun didError(message: String?)
}

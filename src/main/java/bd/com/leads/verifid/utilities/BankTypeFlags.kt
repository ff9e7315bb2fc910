package bd.com.leads.verifid.utilities

/**
 * Whether the Islamic banking model was chosen.
 */
object BankTypeFlags {
    var islamic = false

    fun isIslamic() = islamic
}

/*
 * Process-wide constants and mutable values held in one singleton, so a change to any var is seen
 * by every caller; nomineeIdNoArray starts as maxNominee empty strings.
 */
package bd.com.leads.verifid.utilities

object AppConfigs {
    const val requestChannel : String = "MOB"
    const val mobileNoLength : Int = 11
    const val maxNominee: Int = 5

    var isEmailNeeded: Boolean = false
    var porichoyCalling: Boolean = true
    var nomineeNo: Int = 1
    var nomLeftPer: Double = 100.0
    var nomTtlPer: Double = 0.0
    var nomineeIdNoArray: Array<String> = Array(maxNominee, { "" })

    const val verificationCodeLength: Int = 6    // Length of Verification OTP Code
}

package bd.com.leads.verifid.utilities

/**
 * The chosen product kind and account type, set by the product and account-type screens and read
 * all through the onboarding flow.
 */
object SchemeTypeFlags {
    var schemeProduct = false
    var timeProduct = false
    var loanProduct = false
    var BOProduct = false
    var demandAcc = false
    var individualAcc = false
    var jointAcc = false
    var newJointAcc = false
    var joinJointAcc = false

    fun isSchemeProduct() = schemeProduct
    fun isTimeProduct() = timeProduct
    fun isLoanProduct() = loanProduct
    fun isBOProduct() = BOProduct
    fun isDemandAcc() = demandAcc
    fun isIndividualAcc() = individualAcc
    fun isJointAcc() = jointAcc
    fun isNewJointAcc() = newJointAcc
    fun isJoinJointAcc() = joinJointAcc
}

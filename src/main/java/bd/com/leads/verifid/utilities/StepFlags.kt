package bd.com.leads.verifid.utilities

/**
 * One flag per onboarding step, set to true once that step is done.
 */
object StepFlags {
    var mobileNoFlag = false
    var emailFlag = false
    var nidFlag = false
    var photoFlag = false
    var additionalInfoFlag = false
    var additionalInfoExtFlag = false
    var transactionProfileFlag = false
    var nomineeFlag = false
    var signatureFlag = false
    var documentUploadFlag = false
    var schemetimeinfoflag = false
}

package bd.com.leads.verifid

/**
 * Photographs the customer's signature on paper.
 */
class SignatureCaptureActivity : CapturePhotoActivity() {

    override val photoFileName = "signature.jpg"

    override fun onPhotoSaved(path: String) {
        appData.signaturePhotoFilePath = path
    }
}

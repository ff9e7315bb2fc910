/*
 * Camera screen for the nominee's photo: it saves nominee.jpg and stores the path in
 * appData.nomineePhotoFilePath.
 */
package bd.com.leads.verifid

/**
 * Takes the nominee's photo.
 */
class NomineeCaptureActivity : CapturePhotoActivity() {

    override val photoFileName = "nominee.jpg"

    override fun onPhotoSaved(path: String) {
        appData.nomineePhotoFilePath = path
    }
}

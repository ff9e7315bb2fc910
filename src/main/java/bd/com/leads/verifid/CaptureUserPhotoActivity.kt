package bd.com.leads.verifid

import androidx.camera.core.CameraSelector

/**
 * Takes the customer's own photo with the front camera.
 */
class CaptureUserPhotoActivity : CapturePhotoActivity() {

    override val photoFileName = "user_photo.jpg"

    override val lensFacing = CameraSelector.LENS_FACING_FRONT

    override fun onPhotoSaved(path: String) {
        appData.userPhotoFilePath = path
    }
}

package bd.com.leads.verifid

/**
 * Photographs one side of the NID card: the NID_CARD_SIDE extra is "Front" or "Back".
 */
class CaptureNIDCardActivity : CapturePhotoActivity() {

    private val isFrontSide: Boolean
        get() = intent.getStringExtra("NID_CARD_SIDE") == "Front"

    override val photoFileName: String
        get() = if (isFrontSide) "nid_card_front_side.jpg" else "nid_card_back_side.jpg"

    override fun onPhotoSaved(path: String) {
        if (isFrontSide) appData.nidCardFrontSideFilePath = path else appData.nidCardBackSideFilePath = path
    }
}

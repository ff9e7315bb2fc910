/*
 * Mutable holder, per instance, for a signature bitmap and image or document file paths; the
 * bitmap starts null and each path starts as an empty string.
 */
package bd.com.leads.verifid.utilities

import android.graphics.Bitmap

class AppData {

    // Bitmap
    var signature: Bitmap? = null

    // String
    var nidCardFrontSideFilePath: String = ""
    var nidCardBackSideFilePath: String = ""
    var tinImageFilePath: String = ""
    var utilityBillImageFilePath: String = ""
    var userPhotoFilePath: String = ""
    var documentFilePath: String = ""
    var signaturePhotoFilePath: String = ""
    var nomineePhotoFilePath: String = ""

}

/*
 * Two bitmap helpers: one decodes an image from a content Uri, the other scales a bitmap so its
 * longer side becomes maxSize with the aspect ratio kept.
 */
package bd.com.leads.verifid.utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.FileNotFoundException
import java.io.InputStream

object ImageUtils {
    /**
     * Yields null for a null Uri, a stream that can't be opened, a missing file or undecodable
     * data; use closes the stream after decoding.
     */
    fun getContactBitmapFromURI(context: Context, uri: Uri?): Bitmap? {
        var photo: Bitmap? = null
        if (uri != null) {
            try {
                val input: InputStream? = context.contentResolver.openInputStream(uri)
                if (input != null) {
                    photo = input.use { BitmapFactory.decodeStream(it) }
                }
            } catch (ignored: FileNotFoundException) {
            }
        }
        return photo
    }

    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        val originalWidth = image.width
        val originalHeight = image.height

        // Example: 4000x3000 with maxSize 1000 gives ratio 1.333, width 1000 and height 750; a
        // square or portrait image takes the else branch, and toInt truncates any fraction.
        val aspectRatio = originalWidth.toFloat() / originalHeight.toFloat()

        var firstResizedHeight: Int = 0
        var firstResizedWidth: Int = 0

        // The longer side is scaled to maxSize, the other keeps the aspect ratio
        if (aspectRatio > 1) {
            firstResizedWidth = maxSize
            firstResizedHeight = (firstResizedWidth / aspectRatio).toInt()
        } else {
            firstResizedHeight = maxSize
            firstResizedWidth = (firstResizedHeight * aspectRatio).toInt()
        }

        return Bitmap.createScaledBitmap(image, firstResizedWidth, firstResizedHeight, true)
    }
}

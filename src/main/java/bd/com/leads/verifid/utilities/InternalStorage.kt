/*
 * Stateless object that builds a new FileManager from the given context on every call and forwards
 * the call to it, so no state is kept between calls.
 */
package bd.com.leads.verifid.utilities

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File

/**
 * The app's picture files by name; the work is done by FileManager.
 */
object InternalStorage {
    fun getFile(context: Context, fileName: String): File = FileManager(context).getFile(fileName)

    fun deleteFile(context: Context, fileName: String): Boolean = FileManager(context).deleteFile(fileName)

    /**
     * Resolves the path through getFile and then checks exists(), so it reports only whether the
     * file is present.
     */
    fun fileExist(context: Context, fileName: String): Boolean = getFile(context, fileName).exists()

    fun saveImage(context: Context, uri: Uri, fileName: String): File = FileManager(context).saveImage(uri, fileName)

    fun saveImageFromBitmap(context: Context, bitmap: Bitmap?, fileName: String): File =
        FileManager(context).saveImageFromBitmap(bitmap, fileName)
}

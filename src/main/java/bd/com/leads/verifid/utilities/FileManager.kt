/*
 * Manages image files in the external pictures directory of the Context given at construction.
 * Every name-based lookup goes through getFile(String). Both save methods write JPEG at quality 60
 * and replace any file of that name; saveImage first decodes the Uri through ImageUtils.
 */
package bd.com.leads.verifid.utilities

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import bd.com.leads.verifid.models.PhotoNameEnum
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileManager(context: Context?) {
    private var mContext: Context? = null
    private fun getFile(photoNameEnum: PhotoNameEnum): File {
        return getFile(photoNameEnum.toString())
    }

    fun getFile(uri: Uri): File {
        return File(uri.path)
    }

    /**
     * Returns false for an absent file, otherwise whatever File.delete reports.
     */
    fun deleteFile(photoFileName: String): Boolean {
        val file: File = getFile(photoFileName)
        return if (file.exists()) {
            file.delete()
        } else false
    }

    fun isExistFile(photoNameEnum: PhotoNameEnum): Boolean {
        return getFile(photoNameEnum).exists()
    }

    /**
     * With a null context the parent is null, and File then treats fileName as a path relative to
     * the working directory.
     */
    fun getFile(fileName: String?): File {
        return File(mContext?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
    }

    /**
     * Throws NullPointerException when built with a null context; if the Uri yields no bitmap,
     * compress is skipped and an empty file is written.
     */
    @Throws(IOException::class)
    fun saveImage(uri: Uri?, fileName: String?): File {
        val bitmap: Bitmap? = ImageUtils.getContactBitmapFromURI(mContext!!, uri)
        val bytes = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 60, bytes)
        val file: File = getFile(fileName)
        file.createNewFile()
        FileOutputStream(file).use { fo -> fo.write(bytes.toByteArray()) }
        return file
    }

    @Throws(IOException::class)
    fun saveImageFromBitmap(bitmap: Bitmap?, fileName: String?): File {
        val bytes = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 60, bytes)
        val file: File = getFile(fileName)
        file.createNewFile()
        FileOutputStream(file).use { fo -> fo.write(bytes.toByteArray()) }
        return file
    }

    init {
        mContext = context
    }
}

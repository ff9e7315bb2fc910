package bd.com.leads.verifid

import android.Manifest

/**
 * Request code that identifies this camera and storage permission request.
 */
private const val REQUEST_CODE_PERMISSIONS = 10
private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

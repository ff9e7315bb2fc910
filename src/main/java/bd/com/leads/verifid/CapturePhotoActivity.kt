package bd.com.leads.verifid

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import bd.com.leads.verifid.utilities.InternalStorage
import java.util.concurrent.Executors

/**
 * Camera screen that takes one photo into internal storage, hands its path to the calling
 * screen through appData and closes. Each screen names its file and where the path goes.
 */
abstract class CapturePhotoActivity : AppCompatActivity() {

    private val executor = Executors.newSingleThreadExecutor()
    private val imagePreview = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).build()
    private val imageCapture =
        ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()
    private lateinit var previewView: PreviewView

    /** Name of the file in internal storage that the caller uploads. */
    protected abstract val photoFileName: String

    protected open val lensFacing = CameraSelector.LENS_FACING_BACK

    /** Stores the saved file's path in the appData field the caller reads in onResume. */
    protected abstract fun onPhotoSaved(path: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture_photo)
        previewView = findViewById(R.id.previewView)

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            previewView.post { startCamera() }
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA)
        }

        findViewById<ImageButton>(R.id.cameraCaptureButton).setOnClickListener {
            takePicture()
        }
    }

    private fun startCamera() {
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProviderFuture.get().bindToLifecycle(this, cameraSelector, imagePreview, imageCapture)
            imagePreview.setSurfaceProvider(previewView.createSurfaceProvider())
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * A capture before the camera is bound ends in onError with a toast, and the screen stays.
     */
    private fun takePicture() {
        val file = InternalStorage.getFile(this, photoFileName)
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file).build()
        imageCapture.takePicture(outputOptions, executor, object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // Runs on the executor: the path is stored and the screen closed on the main thread.
                previewView.post {
                    onPhotoSaved(file.absolutePath)
                    Toast.makeText(this@CapturePhotoActivity, "Photo Captured", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onError(exception: ImageCaptureException) {
                previewView.post {
                    Toast.makeText(
                        this@CapturePhotoActivity, "Photo Capture Failed: ${exception.message}", Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                previewView.post { startCamera() }
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_CAMERA = 10
    }
}

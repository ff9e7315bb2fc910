package bd.com.leads.verifid

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.databinding.ActivityCaptureDocumentBinding
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.Document
import bd.com.leads.verifid.models.DocumentUploadRequest
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.utilities.InternalStorage
import bd.com.leads.verifid.utilities.ui.ToastMessage
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import android.Manifest

/**
 * Request code that identifies this camera and storage permission request.
 */
private const val REQUEST_CODE_PERMISSIONS = 10
private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

class CaptureDocumentActivity : AppCompatActivity() {

    private val executor = Executors.newSingleThreadExecutor()
    private lateinit var imagePreview: Preview
    private lateinit var imageAnalysis: ImageAnalysis
    private lateinit var imageCapture: ImageCapture
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var cameraControl: CameraControl
    private lateinit var cameraInfo: CameraInfo
    private lateinit var photoFileName: String
    private lateinit var binding: ActivityCaptureDocumentBinding

    lateinit var previewView: PreviewView
    lateinit var document_code: String
    private var document_type: String? = null
    lateinit var selectedDoc: Document
    /**
     * This is a local zoom level that only the volume keys step. It is not read back from the
     * camera.
     */
    private var linearZoom = 0f
    private lateinit var progressBar: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get Intent Extras
        document_code = intent.getStringExtra("CODE").toString()
        // This throws if the FILE extra is missing or is not a Document.
        selectedDoc = intent.getSerializableExtra("FILE") as Document

        // Initialize Some Activity Properties
        photoFileName = "document_image"

        // Use Data Binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_capture_document)
        binding.lifecycleOwner = this

        previewView = binding.previewView
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // Requests camera permissions
        if (allPermissionsGranted()) {
            // Wait for the views to be properly laid out
            previewView.post {
                startCamera()
            }
        } else {
            // The request code must match the check in onRequestPermissionsResult.
            requestPermissions(
                REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS
            )
        }

        // Camera Capture Button Click
        binding.cameraCaptureButton.setOnClickListener {
            takePicture()

            // The result is sent a fixed one second after the click and does not wait for
            // onImageSaved, which sets the captured flag on the same selectedDoc when the save
            // finishes on the executor.
            Handler().postDelayed({
                // This reuses the launching intent, so the CODE and FILE extras go back to the
                // caller along with GET_IMAGE.
                intent.putExtra("GET_IMAGE", selectedDoc)
                setResult(RESULT_OK, intent)
                finish()
            }, 1000)

        }

        // Camera Torch Button Click
        binding.cameraTorchButton.setOnClickListener {
            toggleTorch()
        }
    }

    /**
     * Switch the torch on or off depending on its current state.
     */
    private fun toggleTorch() {
        val value = cameraInfo.torchState.value
        // An unknown (null) torch state is treated as off, so the first press turns the torch on.
        if (value == null || value != TorchState.ON) {
            cameraControl.enableTorch(true)
        } else {
            cameraControl.enableTorch(false)
        }
    }


    /**
     * Take a picture, save it to internal storage and store its path
     * in the document upload request.
     */
    private fun takePicture() {

        // Create output file to hold the image
        val file = InternalStorage.getFile(
            this, photoFileName + PHOTO_EXTENSION
        )

        // Create output options object which contains file and metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file).build()

        // Setup image capture listener which is triggered after photo has
        // been taken
        imageCapture.takePicture(outputOptions,
            executor,
            object : ImageCapture.OnImageSavedCallback {

                // This runs on the single-thread executor, not the main thread, so the toast and
                // the flag change are posted to the view.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {

                    // Store captured image on Model
                    val savedPath = file.absolutePath
                    val msg = "Photo Capture Succeeded: ${savedPath}"

                    // Write Display Image + tracking + code to a DocumentUploadRequest
                    gDocumentUploadRequest.documentPhoto = savedPath
                    gDocumentUploadRequest.trackingNo = verifyEmailRequest.trackingStatus
                    gDocumentUploadRequest.documentCode = document_code

                    // Save Document Captured Status
                    previewView.post {
                        Toast.makeText(
                            this@CaptureDocumentActivity, "Photo Captured", Toast.LENGTH_LONG
                        ).show()
                        selectedDoc.setDocCaptured(true)
                    }

                }

                override fun onError(exception: ImageCaptureException) {
                    val msg = "Photo Capture Failed: ${exception.message}"
                    // show message
                    previewView.post {
                        Toast.makeText(
                            this@CaptureDocumentActivity, msg, Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })
    }

    private fun uploadDocs() {
        // The tracking status is set before the upload request is sent.
        gEKYCInfo.setTrackingStatus(RequestType.UPLOAD_ADDITIONAL_DOCUMENTS.code)
        KycAccountManager(this@CaptureDocumentActivity).uploadDocument(
            verifyMobileNoRequest.accessToken, gDocumentUploadRequest,
            object : OnFetchDataListener<DocumentUploadRequest> {
                override fun onFetchData(
                    data: DocumentUploadRequest?, status: APIStatus, message: String?
                ) {
                    if (status == APIStatus.OK) {
                        Toast.makeText(
                            applicationContext, "Document Uploaded", Toast.LENGTH_SHORT
                        ).show()
                        // progressBar is lateinit, so showProgressBar must have run before any of
                        // these dismiss calls.
                        progressBar.dismiss()

                    } else {
                        progressBar.dismiss()
                        ToastMessage.show(this@CaptureDocumentActivity, message, false)

                        // A failed status opens a new capture screen and closes this one.
                        val intent = Intent(
                            this@CaptureDocumentActivity, CaptureDocumentActivity::class.java
                        )
                        startActivity(intent)
                        finish()
                    }
                }

                override fun didError(message: String?) {
                    progressBar.dismiss()
                    Log.e("ERROR", message.toString())
                    ToastMessage.show(this@CaptureDocumentActivity, message, false)
                }
            })
    }

    /**
     * From the docs: "Only one ImageAnalysis can be bound to a lifecycle
     * at a time." so bind use cases together.
     */
    @SuppressLint("UnsafeExperimentalUsageError")
    private fun startCamera() {
        // Set Up Preview Screen
        val previewConfig = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setTargetRotation(previewView.display.rotation).build()

        imagePreview = previewConfig

        // Setup image analysis pipeline
        val analyzerConfig = ImageAnalysis.Builder().setTargetResolution(Size(1280, 720))
            // In our analysis, we care more about the latest image than
            // analyzing *every* image
            .setImageQueueDepth(0).build()

        imageAnalysis = analyzerConfig

        // Use the luminosity analyzer to analyze Image
        imageAnalysis.setAnalyzer(executor, LuminosityAnalyzer())

        // Build the image capture use case
        val imageCaptureConfig =
            ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setTargetResolution(Size(800, 1280)).setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .build()

        // Configure Image Capturing Use Case
        imageCapture = imageCaptureConfig

        // Attach use cases to the camera with the same lifecycle owner
        val cameraSelector: CameraSelector =
            CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

        // cameraControl and cameraInfo are only assigned in this listener. The torch button or a
        // volume key used before the provider is ready would access uninitialised properties.
        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            val cameraProvider = cameraProviderFuture.get()
            // The camera is bound to this activity, so it stops and restarts with the activity's
            // lifecycle. The three use cases are bound in one call.
            val camera =
                cameraProvider.bindToLifecycle(this, cameraSelector, imagePreview, imageAnalysis, imageCapture)

            // Attach the viewfinder's surface provider to preview use case
            imagePreview.setSurfaceProvider(previewView.createSurfaceProvider())

            cameraControl = camera.cameraControl
            cameraInfo = camera.cameraInfo

            setTorchStateObserver()

        }, ContextCompat.getMainExecutor(this))

    }

    inner class LuminosityAnalyzer : ImageAnalysis.Analyzer {

        private var lastAnalyzedTimestamp = 0L

        /**
         * Helper extension function used to extract a byte array from an
         * image plane buffer.
         */
        private fun ByteBuffer.toByteArray(): ByteArray {
            // Rewinding reads the whole plane even if the buffer position was moved earlier.
            rewind()    // Rewind the buffer to zero
            val data = ByteArray(remaining())
            get(data)   // Copy the buffer into a byte array
            return data // Return the byte array
        }

        override fun analyze(image: ImageProxy) {

            val currentTimestamp = System.currentTimeMillis()
            // Analyze no more often than every second
            if (currentTimestamp - lastAnalyzedTimestamp >= TimeUnit.SECONDS.toMillis(1)) {
                // Since format in ImageAnalysis is YUV, image.planes[0]
                // contains the Y (luminance) plane
                val buffer = image.planes[0].buffer
                // Extract image data from callback object
                val data = buffer.toByteArray()
                // Convert the data into an array of pixel values
                val pixels = data.map { it.toInt() and 0xFF }
                // Update timestamp of last analyzed frame
                lastAnalyzedTimestamp = currentTimestamp
            }
            // Must call on the image before CameraX can produce the next frame
            image.close()
        }
    }

    /**
     * Set up the listener for TorchState.
     */
    private fun setTorchStateObserver() {
        // The observer follows this activity's lifecycle and also runs for the current state, so
        // the icon matches the torch as soon as it is set up.
        cameraInfo.torchState.observe(this) {
            val torchIcon = if (it == TorchState.ON) {
                ContextCompat.getDrawable(this, R.drawable.ic_flash_on_24dp)
            } else {
                ContextCompat.getDrawable(this, R.drawable.ic_flash_off_24dp)
            }
            binding.cameraTorchButton.setImageDrawable(torchIcon)
        }
    }

    private fun setZoomStateObserver() {
        cameraInfo.zoomState.observe(this) {
            val linearZoom = it.linearZoom
            val zoomRatio = it.zoomRatio
            val maxZoomRatio = it.maxZoomRatio
            val minZoomRatio = it.minZoomRatio
            Log.d(TAG, it.linearZoom.toString())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera is started only when every required permission is granted. Otherwise the
        // screen closes.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                previewView.post { startCamera() }
            } else {
                Toast.makeText(
                    this, "Permissions not granted by the user.", Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }
    }

    private fun allPermissionsGranted(): Boolean {
        // Every permission must be granted. An empty list returns true.
        for (permission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    this, permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // The check comes before the step, so the zoom stays near the 0 to 1 range that
                // setLinearZoom accepts. Returning true consumes the volume keys, so the system
                // volume does not change.
                if (linearZoom <= 0.9) {
                    linearZoom += 0.1f
                }
                cameraControl.setLinearZoom(linearZoom)
                true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                // This is the lower bound for the same range. Any other key falls through to the
                // default handling.
                if (linearZoom >= 0.1) {
                    linearZoom -= 0.1f
                }
                cameraControl.setLinearZoom(linearZoom)
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun showProgressBar(context: Context, msg: String?) {
        // Each call creates a new dialog and replaces the previous reference.
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(msg)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }

    companion object {
        private const val TAG = "CaptureDocumentActivity"
        private const val PHOTO_EXTENSION = ".jpg"

        /**
         * Returns an app folder in the external pictures directory,
         * or the internal files directory if that is not available.
         */
        fun getOutputDirectory(context: Context): File {
            val appContext: Context = context.getApplicationContext()
            val mediaDir =
                context.getExternalMediaDirs().firstOrNull()?.let {
                    File(
                        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        appContext.getResources().getString(R.string.app_name)
                    ).apply { mkdirs() }
                }
            // This falls back to internal files when there is no external media dir or the folder
            // could not be created.
            return if (mediaDir != null && mediaDir.exists()) mediaDir else appContext.getFilesDir()
        }


        /**
         * Creates a file in the external pictures directory named by format + extension.
         */
        fun createFile(context: Context, format: String, extension: String): File {
            // This only builds the path. Nothing is written to disk here.
            return File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                format + extension
            )
        }
    }
}

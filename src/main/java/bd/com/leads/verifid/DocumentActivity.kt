/*
 * Lists the documents required for the selected product, lets the user capture each one, and
 * closes once documents are submitted or none is mandatory. onCreate clears the shared gDocList
 * and fetches the list for ProductObject.id, and the listener fills gDocList and the adapter. A
 * tapped row opens CaptureDocumentActivity for a result, and positionAt keeps its index so
 * onActivityResult can tick that row. On submit, the activity either records upload progress and
 * finishes, or shows a spinner and uploads gDocumentUploadRequest, whose outcome decides whether
 * it closes or reopens capture.
 */
package bd.com.leads.verifid

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.adapters.DocumentListAdapter
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.Document
import bd.com.leads.verifid.models.DocumentUploadRequest
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.utilities.StepFlags.documentUploadFlag
import bd.com.leads.verifid.utilities.ui.ToastMessage

class DocumentActivity : AppCompatActivity() {

    private lateinit var documentListAdapter: DocumentListAdapter
    private lateinit var progressBar: ProgressDialog
    var GET_IMAGE = 1
    /**
     * Set only when the fetched list is empty; in that case the submit handler finishes without
     * uploading.
     */
    var docFlag: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document)
        // The listener appends rather than replaces, so clearing first keeps a repeat visit from
        // listing each document twice.
        gDocList.clear()
        val productId = ProductObject.id
        // A null id skips the fetch and leaves the list empty; toInt() throws
        // NumberFormatException on a non-numeric id.
        productId?.toInt()?.let { OptionListManager(this).fetchDocumentList(documentsListener, it) }
        findViewById<ListView>(R.id.listViewDocuments).setOnItemClickListener { parent, view, position, id ->
            val document = findViewById<ListView>(R.id.listViewDocuments).getItemAtPosition(position) as Document
            // The same Document is sent under both "FILE" and "FILE_LIST", and its code is sent as
            // text under "CODE".
            startActivityForResult(
                Intent(this, CaptureDocumentActivity::class.java)
                    .putExtra("FILE", document)
                    .putExtra("FILE_LIST", document)
                    .putExtra("CODE", document.docuemntCode.toString()),
                GET_IMAGE
            )
            positionAt = position
        }

        findViewById<Button>(R.id.btn_submit_document).setOnClickListener {
            // validateDocs is true only when no listed document has mandetoryFlag 1.
            // updateProgress receives the flag's value from before this submission, because the
            // flag is set to true only afterwards.
            if (validateDocs()) {
                UpdateProgressObject.updateProgress(
                    documentUploadFlag,
                    ProgressWeights.UPLOAD_DOCUMENTS.weight
                )
                documentUploadFlag = true
                finish()
            } else {
                if (!docFlag) {
                    // The spinner must be created before uploadDocs runs, since every upload
                    // callback dismisses the lateinit progressBar and would throw if it was never
                    // assigned.
                    showProgressBar(this, getString(R.string.wait_for_upload))
                    uploadDocs()
                } else
                    finish()
            }
        }
    }

    /**
     * Appends fetched documents to gDocList and binds a new adapter over that shared list; null
     * data changes nothing.
     */
    private val documentsListener = object : OnFetchDataListener<List<Document>> {
        override fun onFetchData(
            data: List<Document>?,
            status: APIStatus?,
            message: String?
        ) {
            data?.let {
                gDocList.addAll(it)
                documentListAdapter = DocumentListAdapter(this@DocumentActivity, gDocList)
                findViewById<ListView>(R.id.listViewDocuments)?.adapter = documentListAdapter
                if (it.isEmpty()) {
                    docFlag = true
                }
            }
        }

        override fun didError(message: String?) {
            ToastMessage.show(this@DocumentActivity, message, false)
        }
    }

    // True when none of the listed documents is mandatory
    private fun validateDocs(): Boolean {
        var validate = true
        for (document in gDocList) {
            if (document.mandetoryFlag == 1) validate = false
        }
        return validate
    }

    private fun uploadDocs() {
        // Set before the request is sent, whatever its outcome.
        gEKYCInfo.trackingStatus = RequestType.UPLOAD_ADDITIONAL_DOCUMENTS.code
        KycAccountManager(this).uploadDocument(
            verifyMobileNoRequest.accessToken,
            gDocumentUploadRequest,
            object : OnFetchDataListener<DocumentUploadRequest> {
                override fun onFetchData(
                    data: DocumentUploadRequest?,
                    status: APIStatus?,
                    message: String?
                ) {
                    // On success it follows the same progress order as the submit handler: the old
                    // flag value goes to updateProgress, then the flag is set and the screen
                    // closes.
                    if (status == APIStatus.OK) {
                        Toast.makeText(
                            applicationContext,
                            "Document Uploaded",
                            Toast.LENGTH_SHORT
                        ).show()
                        progressBar.dismiss()
                        UpdateProgressObject.updateProgress(
                            documentUploadFlag,
                            ProgressWeights.UPLOAD_DOCUMENTS.weight
                        )
                        documentUploadFlag = true
                        finish()

                    } else {
                        // Any status other than OK reopens CaptureDocumentActivity with no extras
                        // and closes this screen.
                        progressBar.dismiss()
                        ToastMessage.show(this@DocumentActivity, message, false)
                        val intent = Intent(this@DocumentActivity, CaptureDocumentActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }

                // A failed call only dismisses the spinner and reports the message, so the
                // activity stays open for another submit.
                override fun didError(message: String?) {
                    progressBar.dismiss()
                    Log.e("ERROR", message.toString())
                    ToastMessage.show(this@DocumentActivity, message, false)
                }
            })
    }

    /**
     * Each call creates a new non-cancelable spinner and replaces the field, so the back button
     * cannot dismiss it while the upload runs.
     */
    private fun showProgressBar(context: Context, message: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }

    /**
     * Only resultCode is checked, not requestCode, and the row is ticked only for one bank name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (getString(R.string.verifid_bank_name) == "BDFIN") {
                val listView = findViewById<ListView>(R.id.listViewDocuments)
                // Child views are indexed from the first visible row, not from the adapter start
                val checkMark =
                    listView.getChildAt(positionAt - listView.firstVisiblePosition)?.findViewById<ImageView>(R.id.img_document_status)
                // For example, positionAt 7 with first visible row 5 gives child 2; if the row has
                // scrolled off screen, getChildAt returns null and nothing is marked.
                checkMark?.visibility = View.VISIBLE
                checkMark?.setBackgroundResource(R.drawable.ic_baseline_check_24)
            }
        }
    }
}

/**
 * Top-level, so the list outlives the activity; DocumentActivity clears and refills it on each
 * creation.
 */
var gDocList: ArrayList<Document> = ArrayList()
/**
 * Index of the last tapped document row, read when the capture screen returns.
 */
var positionAt: Int = 0

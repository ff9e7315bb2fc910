package bd.com.leads.verifid.utilities

import android.app.ProgressDialog
import android.content.Context

/**
 * A spinner the user cannot cancel; the caller dismisses the dialog it returns.
 */
object WaitingDialog {
    fun show(context: Context): ProgressDialog {
        val progressDialog = ProgressDialog(context)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("Please wait...")
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.show()
        return progressDialog
    }
}

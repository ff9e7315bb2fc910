/*
 * Shows the terms and conditions and either reports agreement to the caller or moves on to
 * `MasterActivity`. `onCreate` picks the content from the `verifid_bank_name` string resource and
 * the stored language. For DBL in Bengali, a PDF asset is shown in a `PDFView` that is inserted
 * where the web view sits. In every other case a local HTML asset is loaded into the web view. The
 * Agree button's action also depends on the bank name, and Decline simply closes the screen
 * without setting a result.
 */
package bd.com.leads.verifid

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.utilities.LanguageSettings
import com.github.barteksc.pdfviewer.PDFView
import kotlinx.android.synthetic.main.activity_terms.*

class TermsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
        val telephonyManager: TelephonyManager
        val webSettings: WebSettings = termsWebView.getSettings()
        // Built with no XML attributes; it joins the layout only in the DBL Bengali branch and
        // otherwise stays detached.
        val mPdfView = PDFView(this, null)
        webSettings.setBuiltInZoomControls(true)
        termsWebView.webViewClient = WebViewClient()
        // The bank name comes from resources, not user input, so for a given build the same branch
        // is taken on every launch.
        if (getString(R.string.verifid_bank_name) == "DBL") {
            if (LanguageSettings.getLanguage(this) == "bn") {
                // The PDF view takes the web view's place in the layout.
                (termsWebView.parent as ViewGroup).let { it.addView(mPdfView, it.indexOfChild(termsWebView), termsWebView.layoutParams) }
                mPdfView.visibility = View.VISIBLE
                // `fromAsset` reads the file from the app's assets folder, so the PDF must be
                // packaged there.
                mPdfView.fromAsset("dbl_terms_bn.pdf").load()
            } else {
                termsWebView.visibility = View.VISIBLE
                termsWebView.loadUrl("file:///android_asset/terms_dbl.html")
            }
        } else if (getString(R.string.verifid_bank_name) == "NBP") {
            termsWebView.visibility = View.VISIBLE
            termsWebView.loadUrl("file:///android_asset/terms_nbp.html")
        } else {
            termsWebView.visibility = View.VISIBLE
            termsWebView.loadUrl("file:///android_asset/terms.html")
        }
        buttonAgree.visibility = View.VISIBLE
        if (getString(R.string.verifid_bank_name) == "SJIBL") {
            dialog_language.visibility = View.GONE
        } else {
            dialog_language.visibility = View.GONE
        }
        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        buttonDecline.setOnClickListener { finish() }
        buttonAgree.setOnClickListener {
            // DBL returns to its caller with `RESULT_OK` and a `status` extra of true rather than
            // opening a new screen.
            if (getString(R.string.verifid_bank_name) == "DBL") {
                val intent = Intent()
                intent.putExtra("status", true)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // Calling `finish()` first removes this screen from the back stack, so Back from
                // `MasterActivity` does not return here; `startActivity` still works because the
                // activity is not yet destroyed.
                finish()
                startActivity(Intent(this, MasterActivity::class.java))
            }
        }
        dialog_language.setOnClickListener {
            val items = arrayOf<CharSequence>("English", "বাংলা")
            // This stays empty until an item is tapped, so pressing OK on the preselected first
            // item without tapping loads nothing.
            var language = ""
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle("Select Language")
                .setSingleChoiceItems(items, 0) { dialog, selectedItemIndex ->
                    dialog_language.setText(items[selectedItemIndex])
                    language = items[selectedItemIndex].toString()
                }
                .setPositiveButton("OK") { dialog, whichButton ->
                    dialog.dismiss()
                    if (language == "English") termsWebView.loadUrl("file:///android_asset/terms.html")
                    // The Bengali choice always loads the DBL Bengali HTML, whichever bank name is
                    // set.
                    if (language == "বাংলা") termsWebView.loadUrl("file:///android_asset/terms_dbl_bn.html")
                }

            val alertDialog = builder.create()
            alertDialog.show()
        }
    }
}

/*
 * Shows a PDF when a text link is tapped. The tap starts a background task that downloads the file
 * over HTTPS into the app cache, then hands the file to the PDF view on the main thread. If the
 * download throws an IOException, the task yields null and nothing is loaded.
 */
package bd.com.leads.verifid

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.github.barteksc.pdfviewer.PDFView

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

import javax.net.ssl.HttpsURLConnection

class AddPrdctFeatureActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_prdct_feature)

        val pdfView : PDFView = findViewById(R.id.pdfView)
        findViewById<TextView>(R.id.textViewMaturityGrid).setOnClickListener {
            LoadPdfFromUrl(this, pdfView).execute("https://portal.example/ekyc/Reports/RPT%20files/Monthly_Savings_Schemes_Maturity_Value_Grid.pdf")
        }
    }

    /**
     * The context is used only for its cache directory, and the view is touched only in
     * onPostExecute, which runs on the main thread.
     */
    class LoadPdfFromUrl(private val context: Context, private val pdfView: PDFView) : AsyncTask<String, Void, File?>() {
        override fun doInBackground(vararg urls: String): File? {
            try {
                val url = URL(urls[0])
                val conn = url.openConnection() as HttpsURLConnection
                conn.connect()
                val `is` = BufferedInputStream(url.openStream())
                // The file name is fixed, so each download overwrites the previously cached copy.
                val file = File(context.cacheDir, "temp.pdf")
                val os = FileOutputStream(file)
                val data = ByteArray(1024)
                var count: Int
                // Copies in chunks of up to 1024 bytes. read returns -1 at end of stream, and
                // count limits each write to the bytes actually read.
                while (`is`.read(data).also { count = it } != -1) {
                    os.write(data, 0, count)
                }
                os.close()
                `is`.close()
                return file
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Null tells onPostExecute that no file is available.
            return null
        }

        override fun onPostExecute(file: File?) {
            if (file != null) {
                pdfView.fromFile(file).load()
            }
        }
    }
}

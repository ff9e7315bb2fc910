/*
 * Demo product screen that starts a product fetch through OptionListManager and offers four
 * product tiles and a language picker. Only the monthly tile is active: it writes fixed values
 * into the shared ProductObject and the two verification requests, then opens
 * ProductDetailActivity. The other tiles only show a "Coming Soon!" toast. Picking a language
 * calls LanguageSettings with this activity as the listener, and didChangeLanguage then restarts
 * the screen.
 */
package bd.com.leads.verifid

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.adapters.ProductClickListener
import bd.com.leads.verifid.adapters.ProductRecyclerViewAdapter
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.Product
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.utilities.LanguageSettings
import bd.com.leads.verifid.utilities.ui.ToastMessage

class NRBProductDemo : AppCompatActivity(), LanguageSettings.OnChangeLanguageListener,
    ProductClickListener {


    /**
     * A non-null list is used to build a ProductRecyclerViewAdapter, with this activity as both
     * context and click listener; a null list is ignored, and status and message are not checked.
     */
    private val productsListenerBDFin =
        object : OnFetchDataListener<List<Product>> {
            override fun onFetchData(
                data: List<Product>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    ProductRecyclerViewAdapter(this@NRBProductDemo, data, this@NRBProductDemo)
                }
            }

            override fun didError(message: String?) {
                ToastMessage.show(this@NRBProductDemo, message, false)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_n_r_b_product_demo)

        var shurokkha = findViewById<LinearLayout>(R.id.shurokkha)
        var gunon = findViewById<LinearLayout>(R.id.gunon)
        var term = findViewById<LinearLayout>(R.id.term)
        var monthly = findViewById<LinearLayout>(R.id.monthly)

        // The result arrives through productsListenerBDFin; fetch errors go to didError, which
        // shows the message as a toast.
        OptionListManager(this).fetchProductsBDFin(
            productsListenerBDFin,
            "MOB", "C",
            coreProductCode
        )

        monthly.setOnClickListener {

            // Every field is set to a fixed value here, and both amount limits are 0. productDesc
            // holds HTML markup text.
            ProductObject.productCode = 6
            ProductObject.application_id = 3
            ProductObject.id = "350"
            ProductObject.serviceTypeId = "C"
            ProductObject.name = "Monthly Deposit Scheme"
            ProductObject.productDesc = "<strong>Monthly deposit scheme</strong>\n" +
                    "<p>Monthly deposit scheme is a special installment based deposit scheme for the individual customers through which customer will receive an agreed amount of money after depositing a certain amount of money for a certain period.</p>\n" +
                    "<p><strong>Product Feature </strong></p>\n" +
                    "<ul>\n" +
                    "<li>Monthly installment based savings scheme</li>\n" +
                    "<li>Installment of Tk.500 or its multiple</li>\n" +
                    "<li>Can be opened for 3, 5, 8 or 10 years</li>\n" +
                    "<li>Get Principal and interest at maturity.</li>\n" +
                    "<li>Instant loan facility up to 80% of principal amount.</li>\n" +
                    "</ul>"
            ProductObject.amount_min = 0
            ProductObject.amount_max = 0

            // Both requests get the same id string as ProductObject.id.
            verifyMobileNoRequest.product_id = "350"
            verifyEmailRequest.product_id = "350"

            startActivity(Intent(this, ProductDetailActivity::class.java))
        }

        shurokkha.setOnClickListener {
            ToastMessage.show(this, "Coming Soon!", true)
        }

        gunon.setOnClickListener {
            ToastMessage.show(this, "Coming Soon!", true)
        }

        term.setOnClickListener {
            ToastMessage.show(this, "Coming Soon!", true)
        }

        findViewById<TextView>(R.id.dialog_language).setOnClickListener {
            var languageList = arrayOf("English", "বাংলা")

            // This starts empty and changes only when a row is tapped. Row 0 is shown as
            // preselected, so pressing OK without tapping runs neither branch below and the locale
            // stays the same.
            var selectedLanguage = ""

            var builder = AlertDialog.Builder(this)
            builder.setTitle("Select Language")
                .setSingleChoiceItems(
                    languageList,
                    0
                ) { dialogInterface, which ->

                    findViewById<TextView>(R.id.dialog_language).text = languageList[which]
                    selectedLanguage = languageList[which]

                }
                .setPositiveButton("OK") { dialogInterface, which ->

                    dialogInterface.dismiss()
                    if (selectedLanguage == "English") {
                        // The activity is passed as both context and change listener; the global
                        // lang is updated to the same code.
                        LanguageSettings.setNewLocale(this, this, "en")
                        lang = "en"
                    }
                    if (selectedLanguage == "বাংলা") {
                        LanguageSettings.setNewLocale(this, this, "bn")
                        lang = "bn"
                    }
                }
            builder.create().show()
        }
    }

    /**
     * The language argument is ignored. Finishing and restarting with the same intent makes a
     * fresh instance run onCreate again.
     */
    override fun didChangeLanguage(language: String?) {
        finish()
        startActivity(intent)
    }

    /**
     * ProductObject is not changed here, so the detail screen shows whatever it already holds,
     * such as the values set by the monthly tile.
     */
    override fun onProductClick() {
        startActivity(Intent(this, ProductDetailActivity::class.java))
    }

    
}

/*
 * Shows the product held in ProductObject: its name, an image picked from that name, and its HTML
 * description in a WebView. onCreate chooses the back and submit buttons, and where submit leads,
 * from the verifid_bank_name string resource. Submit copies the product id into
 * gEKYCInfo.productId and then starts the next screen. Back, from both the button and the system
 * key, reopens ProductActivity for BDFIN and otherwise just closes this screen. A language change
 * rebuilds the screen by relaunching its own intent.
 */
package bd.com.leads.verifid

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.utilities.LanguageSettings

import java.util.Locale

/**
 * Implementing the language-change callback lets didChangeLanguage rebuild this screen in place.
 */
class ProductDetailActivity : AppCompatActivity(),
    LanguageSettings.OnChangeLanguageListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        LanguageSettings.setNewLocale(this, null, LanguageSettings.getLanguage(this))
        // The DBL layout uses LinearLayout buttons with their own ids, while other banks use
        // ImageButtons, so each branch must ask findViewById for the matching type; the wrong type
        // would throw a ClassCastException.
        if(getString(R.string.verifid_bank_name) == "DBL"){
            findViewById<LinearLayout>(R.id.buttonBackProductdbl).setOnClickListener {
                finish()
            }
            findViewById<LinearLayout>(R.id.buttonSubmitProductdbl).setOnClickListener {
                // The id is stored before the next activity starts so it is already set when that
                // screen runs.
                gEKYCInfo.productId = ProductObject.id.toString()
                startActivity(Intent(this@ProductDetailActivity, MasterActivity::class.java))
                finish()
            }
        }else{
            findViewById<ImageButton>(R.id.buttonBackProduct).setOnClickListener {
                // For BDFIN, back reopens ProductActivity, with the product code and bank model it
                // was opened with, before this screen closes; other banks just finish.
                if(getString(R.string.verifid_bank_name) == "BDFIN") {
                    startActivity(
                        Intent(
                            this@ProductDetailActivity,
                            ProductActivity::class.java
                        ).putExtra("code", coreProductCode).putExtra("BANK_MODEL", serviceTypeID)
                    )
                    finish()
                }
                finish()
            }
            findViewById<ImageButton>(R.id.buttonSubmitProduct).setOnClickListener {
                gEKYCInfo.productId = ProductObject.id.toString()
                // SJIBL and NBP go through TermsActivity first, and all other banks go straight to
                // MasterActivity; either way this screen finishes, so back from the next screen
                // does not land here.
                if(getString(R.string.verifid_bank_name) == "SJIBL" || getString(R.string.verifid_bank_name) == "NBP")
                    startActivity(Intent(this@ProductDetailActivity, TermsActivity::class.java))
                else
                    startActivity(Intent(this@ProductDetailActivity, MasterActivity::class.java))
                finish()
            }
        }
        findViewById<TextView>(R.id.textViewProductName).text = ProductObject.name
        // Pick the product image from keywords or product codes in the product name
        if(ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("gold") == true)
            findViewById<ImageView>(R.id.imageViewProductName).setImageResource(R.drawable.gold)
        else if(ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("silver") == true)
            findViewById<ImageView>(R.id.imageViewProductName).setImageResource(R.drawable.silver)
        else if(ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("platinum") == true)
            findViewById<ImageView>(R.id.imageViewProductName).setImageResource(R.drawable.platinum)
        else if(ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("ezy") == true)
            findViewById<ImageView>(R.id.imageViewProductName).setImageResource(R.drawable.ezy)
        else if(ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("239") == true)
            findViewById<ImageView>(R.id.imageViewProductName).setImageResource(R.drawable.aroni_savings_account_ezy_bank)
        else if(ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("261") == true)
            findViewById<ImageView>(R.id.imageViewProductName).setImageResource(R.drawable.mudaraba_aroni_savings_account_ezy_bank)
        else if(ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("221") == true)
            findViewById<ImageView>(R.id.imageViewProductName).setImageResource(R.drawable.sufola_account_ezy_bank)
        else if(ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("110") == true)
            findViewById<ImageView>(R.id.imageViewProductName).setImageResource(R.drawable.personal_retail_account_ezy_bank)
        else
            findViewById<ImageView>(R.id.imageViewProductName).setImageResource(R.drawable.ezy)
        val setting = findViewById<WebView>(R.id.textViewProductDescription).getSettings()
        setting.setTextSize(WebSettings.TextSize.NORMAL)
        val html = ProductObject.productDesc
        // With a null description the WebView is left empty.
        if(html != null)
            // Sending the HTML as base64 stops loadData from reading characters such as '#' or '%'
            // as URL syntax, and toByteArray encodes as UTF-8 to match the declared charset.
            findViewById<WebView>(R.id.textViewProductDescription).loadData(Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING),"text/html; charset=utf-8", "base64")
    }

    /**
     * Finishing and restarting the same intent runs onCreate again, so the screen reloads its
     * strings under the newly chosen language.
     */
    override fun didChangeLanguage(language: String) {
        finish()
        startActivity(intent)
    }

    /**
     * Matches the on-screen back button, so BDFIN users return to the product list whichever way
     * they go back.
     */
    override fun onBackPressed() {
        if(getString(R.string.verifid_bank_name) == "BDFIN") {
            startActivity(Intent(this@ProductDetailActivity, ProductActivity::class.java).putExtra("code", coreProductCode).putExtra("BANK_MODEL", serviceTypeID))
            finish()
        }
        finish()
    }

}

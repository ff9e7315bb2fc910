/*
 * Shows the products a user can choose from. It loads them through OptionListManager and displays
 * them either in a ListView or in a grid RecyclerView, depending on the bank name resource and
 * whether a service type ID is set. onCreate first reads the launch extras into top-level vars
 * that live outside the class, then starts one of three fetches whose listener fills the matching
 * view. Choosing a product, by list row or through onProductClick from the grid adapter, opens
 * ProductDetailActivity, and list rows copy the product's fields into ProductObject first. A
 * language picker calls LanguageSettings, and didChangeLanguage restarts the screen with its
 * original intent.
 */
package bd.com.leads.verifid

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bd.com.leads.verifid.adapters.ProductClickListener
import bd.com.leads.verifid.adapters.ProductListAdapter
import bd.com.leads.verifid.adapters.ProductRecyclerViewAdapter
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.Product
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.LanguageSettings
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import kotlinx.android.synthetic.main.activity_product.*

@Suppress("DEPRECATION", "EnumEntryName")
@SuppressLint("SetTextI18n", "CustomSplashScreen")
class ProductActivity : AppCompatActivity(), LanguageSettings.OnChangeLanguageListener,
    ProductClickListener {
    // Order matters here: serviceTypeID must hold its final value before the fetch choice further
    // down, because that choice branches on whether it is empty.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)
        // The resource value is the default, and for DBL and BDFIN the BANK_MODEL extra replaces
        // it below.
        serviceTypeID = getString(R.string.service_type_id)
        // spanCount becomes the column count of the GridLayoutManager built in
        // productsListenerBDFin.
        if (getString(R.string.verifid_bank_name) == "BDFIN") {
            spanCount = 1
        }
        // With no extras the !! throws and is caught, leaving lang, coreProductCode and workflow
        // unchanged. A missing single extra becomes the text "null" through toString() or the
        // string template.
        try {
            val extras: Bundle = intent.extras!!
            lang = "${extras.getString("lang")}"
            coreProductCode = intent.getStringExtra("code").toString()
            workflow = intent.getStringExtra("workflow").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If the bundle exists but lacks BANK_MODEL, serviceTypeID becomes "null". That value is
        // not empty, so the service-type fetch branch is taken.
        if (getString(R.string.verifid_bank_name) == "DBL" || getString(R.string.verifid_bank_name) == "BDFIN") {
            try {
                val extras: Bundle = intent.extras!!
                serviceTypeID = extras.getString("BANK_MODEL").toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Play Services is checked only when an eKYC server URL is configured, and an unavailable
        // result opens the non-cancelable download-or-exit dialog. Exceptions are swallowed, so
        // the product list still loads.
        try {
            val ekycURL = getString(R.string.ekyc_api_server_url)
            if (ekycURL.isNotEmpty()){
                if (!(isGooglePlayServicesAvailable(this))) {
                    showAlertDialog(this, R.string.chinese_rom_ins)
                }
            }
        }catch (e:Exception){
        }

        // The single-choice list preselects index 0, but the local current stays empty until an
        // item is tapped. Pressing OK without a tap therefore changes neither the locale nor lang.
        val dialogButton = findViewById<TextView>(R.id.dialog_language)
        dialogButton.setOnClickListener {
            val language = arrayOf("English", "বাংলা")
            var current: CharSequence = ""
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Language").setSingleChoiceItems(language, 0) { _, which ->
                findViewById<TextView>(R.id.dialog_language).text = language[which]
                current = language[which]
            }.setPositiveButton(
                "OK"
            ) { dialog, _ ->
                dialog.dismiss()
                // Each match sets the locale through LanguageSettings and stores the matching
                // code, "en" or "bn", in the top-level lang.
                if (current == "English") {
                    LanguageSettings.setNewLocale(this, this, "en")
                    lang = "en"
                }
                if (current == "বাংলা") {
                    LanguageSettings.setNewLocale(this, this, "bn")
                    lang = "bn"
                }
            }
            builder.create().show()
        }

        // An empty serviceTypeID uses fetchProducts into the ListView. FSIIIIBL, BDFIN and NBP use
        // fetchProductsBDFin into the grid, and any other bank uses fetchProductsBM into the
        // ListView.
        if (serviceTypeID.isEmpty()) {
            OptionListManager(this).fetchProducts(productsListener)
        } else  {
            if (getString(R.string.verifid_bank_name) == "FSIIIIBL") {
                OptionListManager(this).fetchProductsBDFin(
                    productsListenerBDFin,
                    AppConfigs.requestChannel,
                    serviceTypeID,
                    coreProductCode
                )
            } else if (getString(R.string.verifid_bank_name) == "BDFIN" || getString(R.string.verifid_bank_name) == "NBP") {
                OptionListManager(this).fetchProductsBDFin(
                    productsListenerBDFin,
                    AppConfigs.requestChannel,
                    serviceTypeID,
                    coreProductCode
                )
            } else {
                OptionListManager(this).fetchProductsBM(productsListenerBM, serviceTypeID)
            }
        }

        // The selection is copied into the ProductObject singleton, and the id into both
        // verification requests, so later screens can read it. This activity stays on the back
        // stack on this path.
        listViewProduct.setOnItemClickListener { _, _, position, _ ->
            val itemAtPosition = listViewProduct.getItemAtPosition(position) as Product
            ProductObject.productCode = itemAtPosition.productCode
            ProductObject.application_id = itemAtPosition.application_id
            ProductObject.id = itemAtPosition.id
            ProductObject.serviceTypeId = itemAtPosition.serviceTypeId
            ProductObject.name = itemAtPosition.name
            ProductObject.productDesc = itemAtPosition.productDesc
            ProductObject.amount_max = itemAtPosition.amount_max
            ProductObject.amount_min = itemAtPosition.amount_min
            verifyMobileNoRequest.product_id = itemAtPosition.id
            verifyEmailRequest.product_id = itemAtPosition.id
            val intent = Intent(this, ProductDetailActivity::class.java)
            startActivity(intent)
        }
    }
    // Finishing and restarting with the same intent rebuilds the layout in the new locale while
    // keeping the original extras, such as BANK_MODEL and code.
    @Suppress("DEPRECATION")
    override fun didChangeLanguage(language: String) {
        val refresh: Intent? = intent
        finish()
        startActivity(refresh)
    }

    // ProductRecyclerViewAdapter calls this, since the activity is passed to it as the listener.
    // It takes no product argument, and only for NBP does this screen stay on the back stack.
    override fun onProductClick() {
        if (getString(R.string.verifid_bank_name) == "NBP"){
            startActivity(Intent(this,ProductDetailActivity::class.java))
        }else{
            startActivity(Intent(this,ProductDetailActivity::class.java))
            finish()
        }

    }

    // Only ConnectionResult.SUCCESS returns true. A user-resolvable status also shows the Play
    // Services error dialog with request code 2404, and every other status returns false straight
    // away.
    private fun isGooglePlayServicesAvailable(activity: Activity): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404)?.show()
            }
            return false
        }
        return true
    }

    // Download opens the chinese_rom_apk resource URI with ACTION_VIEW, and Exit finishes the
    // activity. setCancelable(false) keeps back presses and outside taps from closing the dialog.
    private fun showAlertDialog(context: Context, dialogRes: Int) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        builder.setTitle(R.string.ins)
        builder.setMessage(dialogRes)
        builder.setPositiveButton("Download") { _, _ ->
            val playstore = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    getString(
                        R.string.chinese_rom_apk
                    )
                )
            )
            startActivity(playstore)
        }
        builder.setNegativeButton("Exit") { _, _ ->
            finish()
        }
        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    // On non-null data this fills the ListView through ProductListAdapter, and null data leaves
    // the view as it was. Errors appear as a toast.
    private val productsListener: OnFetchDataListener<List<Product?>?> =
        object : OnFetchDataListener<List<Product?>?> {
            override fun onFetchData(data: List<Product?>?, status: APIStatus?, message: String?) {
                if (data != null) {
                    val adapter = ProductListAdapter(this@ProductActivity, data)
                    listViewProduct?.adapter = adapter
                }
            }
            override fun didError(message: String?) {
                ToastMessage.show(this@ProductActivity, message, false)
            }
        }
    // Used for fetchProductsBM, and it fills the ListView the same way productsListener does.
    private val productsListenerBM: OnFetchDataListener<List<Product?>?> =
        object : OnFetchDataListener<List<Product?>?> {
            override fun onFetchData(data: List<Product?>?, status: APIStatus?, message: String?) {
                if (data != null) {
                    val adapter = ProductListAdapter(this@ProductActivity, data)
                    listViewProduct?.adapter = adapter
                }
            }
            override fun didError(message: String?) {
                ToastMessage.show(this@ProductActivity, message, false)
            }
        }

    // The grid is configured each time data arrives, so spanCount is read at that moment. This
    // activity serves as both the context and the click listener of the adapter.
    private val productsListenerBDFin: OnFetchDataListener<List<Product>?> =
        object : OnFetchDataListener<List<Product>?> {
            override fun onFetchData(data: List<Product>?, status: APIStatus?, message: String?) {
                if (data != null) {
                    val adapter = ProductRecyclerViewAdapter(
                        this@ProductActivity, data, this@ProductActivity
                    )
                    recycler_products.setHasFixedSize(true)
                    recycler_products.layoutManager = GridLayoutManager(this@ProductActivity, spanCount,
                        RecyclerView.VERTICAL,false
                    )
                    recycler_products?.adapter = adapter
                }
            }

            override fun didError(message: String?) {
                ToastMessage.show(this@ProductActivity, message, false)
            }
        }

}

/**
 * These top-level vars are package-wide and outlive any single activity instance. lang is set from
 * the extras and from the language picker.
 */
var lang = ""
/**
 * onCreate overwrites this from a resource or the BANK_MODEL extra, and its emptiness decides
 * which fetch runs.
 */
var serviceTypeID: String = ""
var current: String = ""
var gEKYCInfo = RegularOnBoarding()
/**
 * This is the default grid column count, read when productsListenerBDFin builds its
 * GridLayoutManager.
 */
var spanCount: Int = 1

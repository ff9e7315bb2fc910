/*
 * Shows the product categories and, on a tap, sets the shared scheme-type flags so that only the
 * chosen one is true. It then opens ProductActivity or AccountTypeActivity with a category code in
 * the "code" extra. The bank name from string resources decides which screen opens and whether
 * demand accounts are offered at all. The service type received as "BANK_MODEL" is kept in a
 * top-level variable and forwarded to ProductActivity. A tapped product row is instead stored in
 * ProductObject and opened by its id.
 */
package bd.com.leads.verifid

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.adapters.ProductListAdapter
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.Product
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.utilities.SchemeTypeFlags.BOProduct
import bd.com.leads.verifid.utilities.SchemeTypeFlags.demandAcc
import bd.com.leads.verifid.utilities.SchemeTypeFlags.loanProduct
import bd.com.leads.verifid.utilities.SchemeTypeFlags.schemeProduct
import bd.com.leads.verifid.utilities.SchemeTypeFlags.timeProduct
import bd.com.leads.verifid.utilities.ui.ToastMessage

/**
 * Top-level, so it keeps its value for the whole process and is shared across the package; it
 * holds "C" until onCreate overwrites it.
 */
var productServiceTypeId = "C"

class CoreProductActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_core_product)

        try {
            productServiceTypeId = intent.getStringExtra("BANK_MODEL").toString()
        }
        catch (e: Exception){}

        // The item is cast to Product, so the adapter must hold Product objects; the id stored in
        // ProductObject is what DocumentActivity later reads to fetch documents.
        findViewById<ListView>(R.id.listViewCoreProduct).setOnItemClickListener { parent, view, position, id ->
            val product = findViewById<ListView>(R.id.listViewCoreProduct).getItemAtPosition(position) as Product
            ProductObject.id = product.id
            ProductObject.name = product.name
            val intent = Intent(this, ProductActivity::class.java).putExtra("code", product.id)
            startActivity(intent)
        }

        // Only two bank names handle demand accounts: both make demandAcc the single true flag and
        // send code "00001", one straight to ProductActivity and the other to AccountTypeActivity
        // with a "DEMAND_" workflow; any other bank gets a toast and the flags stay unchanged.
        findViewById<LinearLayout>(R.id.linearLayoutDemandAC).setOnClickListener {
            if (getString(R.string.verifid_bank_name) == "FSIBL"){
                schemeProduct = false
                timeProduct = false
                loanProduct = false
                BOProduct = false
                demandAcc = true
                val intent = Intent(this, ProductActivity::class.java).putExtra("code", "00001")
                startActivity(intent)
            }
            else if (getString(R.string.verifid_bank_name) == "NBP"){
                schemeProduct = false
                timeProduct = false
                loanProduct = false
                BOProduct = false
                demandAcc = true
                val intent = Intent(this, AccountTypeActivity::class.java).putExtra("code", "00001").putExtra("workflow","DEMAND_")
                startActivity(intent)
            }
            else ToastMessage.show(this, "Coming Soon!", false)
        }

        // One bank name routes through AccountTypeActivity with a "SCHEME_" workflow; all others
        // go to ProductActivity with the stored service type instead.
        findViewById<LinearLayout>(R.id.linearLayoutScheme).setOnClickListener {
            if (getString(R.string.verifid_bank_name) == "NBP"){
                schemeProduct = true
                timeProduct = false
                loanProduct = false
                BOProduct = false
                demandAcc = false
                val intent = Intent(this, AccountTypeActivity::class.java).putExtra("code", "00002").putExtra("workflow","SCHEME_")
                startActivity(intent)
            }
            else {
                schemeProduct = true
                timeProduct = false
                loanProduct = false
                BOProduct = false
                demandAcc = false
                val intent = Intent(this, ProductActivity::class.java).putExtra("code", "00002").putExtra("BANK_MODEL", productServiceTypeId)
                startActivity(intent)
            }
        }

        // Independent of the bank name, this handler always opens ProductActivity with its code
        // and the stored service type.
        findViewById<LinearLayout>(R.id.linearLayoutTime).setOnClickListener {
            schemeProduct = false
            timeProduct = true
            loanProduct = false
            BOProduct = false
            demandAcc = false
            val intent = Intent(this, ProductActivity::class.java).putExtra("code", "00003").putExtra("BANK_MODEL", productServiceTypeId)
            startActivity(intent)
        }

        // Same split as the scheme tile, using a "LOAN_" workflow for the AccountTypeActivity
        // route.
        findViewById<LinearLayout>(R.id.linearLayoutLoan).setOnClickListener {
            if (getString(R.string.verifid_bank_name) == "NBP"){
                schemeProduct = false
                timeProduct = false
                loanProduct = true
                BOProduct = false
                demandAcc = false
                val intent = Intent(this, AccountTypeActivity::class.java).putExtra("code", "00004").putExtra("workflow","LOAN_")
                startActivity(intent)
            }
            else {
                schemeProduct = false
                timeProduct = false
                loanProduct = true
                BOProduct = false
                demandAcc = false
                val intent = Intent(this, ProductActivity::class.java).putExtra("code", "00004").putExtra("BANK_MODEL", productServiceTypeId)
                startActivity(intent)
            }
        }

        findViewById<LinearLayout>(R.id.linearLayoutBOAC).setOnClickListener {
            schemeProduct = false
            timeProduct = false
            loanProduct = false
            BOProduct = true
            demandAcc = false
            val intent = Intent(this, ProductActivity::class.java).putExtra("code", "00005").putExtra("BANK_MODEL", productServiceTypeId)
            startActivity(intent)
        }
    }

    /**
     * Builds a ProductListAdapter from fetched products for the list that the row click handler
     * reads; null data leaves the list unchanged and errors appear as a toast.
     */
    private val coreProductsListenerBDFin = object : OnFetchDataListener<List<Product>> {
        override fun onFetchData(
            data: List<Product>?,
            status: APIStatus?,
            message: String?
        ) {
            data?.let {
                val coreProductListAdapter = ProductListAdapter(this@CoreProductActivity, data)
                findViewById<ListView>(R.id.listViewCoreProduct)?.adapter = coreProductListAdapter
            }
        }

        override fun didError(message: String?) {
            ToastMessage.show(this@CoreProductActivity, message, false)
        }
    }

    /**
     * Does not call super; for one bank name it first opens BankModelActivity, and in every case
     * this activity finishes.
     */
    override fun onBackPressed() {
        if (getString(R.string.verifid_bank_name) == "BDFIN") {
            val intent = Intent(this, BankModelActivity::class.java)
            startActivity(intent)
            finish()
        }
        finish()
    }
}

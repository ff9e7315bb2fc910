/*
 * Binds each product to a card whose image is chosen from keywords in its lowercased name. A tap
 * copies the product into the shared ProductObject and into the product_id of both verify
 * requests, then calls productClickListener with no arguments. The choice therefore lives in
 * global state, and the last card tapped overwrites any earlier one.
 */
package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.models.Product
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.verifyEmailRequest
import bd.com.leads.verifid.verifyMobileNoRequest
import java.util.Locale

/**
 * Shows the products as cards. A tap stores the product in ProductObject and in the verify
 * requests, then tells productClickListener.
 */
class ProductRecyclerViewAdapter(
    private val context: Context,
    private val products: List<Product>,
    private val productClickListener: ProductClickListener
) : RecyclerView.Adapter<ProductRecyclerViewAdapter.ProductViewHolder>() {

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewProduct: TextView = itemView.findViewById(R.id.textViewProductName)
        var imageViewProduct: ImageView = itemView.findViewById(R.id.imageViewProductName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_recycler_item, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]
        holder.textViewProduct.text = product.name
        // A null name becomes the text "null" through toString, which matches neither keyword and
        // gets the placeholder image. For example, "Double Deposit Scheme" becomes "double deposit
        // scheme", which contains "double" and gets double_deposit.
        val name = product.name?.toLowerCase(Locale.getDefault()).toString()
        // "double" is checked first, so a name containing both keywords gets the double_deposit
        // image.
        if (name.contains("double")) {
            holder.imageViewProduct.setImageResource(R.drawable.double_deposit)
        } else if (name.contains("monthly")) {
            holder.imageViewProduct.setImageResource(R.drawable.monthly_deposit)
        } else {
            holder.imageViewProduct.setImageResource(R.drawable.scheme_product_placeholder)
        }
        // The click listener is set again on every bind, so a recycled holder always acts on the
        // product at its current position.
        holder.itemView.setOnClickListener {
            ProductObject.productCode = product.productCode
            ProductObject.application_id = product.application_id
            ProductObject.id = product.id
            ProductObject.serviceTypeId = product.serviceTypeId
            ProductObject.name = product.name
            ProductObject.productDesc = product.productDesc
            ProductObject.amount_max = product.amount_max
            ProductObject.amount_min = product.amount_min
            // Both verify requests get the same product id, so a later mobile or email
            // verification carries the picked product.
            verifyMobileNoRequest.product_id = product.id
            verifyEmailRequest.product_id = product.id
            productClickListener.onProductClick()
        }
    }

    override fun getItemCount(): Int {
        return products.size
    }
}

/*
 * Shows each product as a row with its name and an icon chosen by matching words or digit strings
 * inside the lowercased name. The verifid_bank_name string resource decides which rule set
 * applies. One literal selects an eight-test chain that ends in a default icon, and another
 * selects a two-test chain that ends in a placeholder. Rows are recycled through a ViewHolder kept
 * in each view's tag, in the same way as the other list adapter.
 */
package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.models.Product
import java.util.Locale

class ProductListAdapter(
    context: Context,
    objects: List<Product?>
) : ArrayAdapter<Product>(context, 0, objects){

    /**
     * Looked up once per adapter and used only when no recycled row is supplied.
     */
    private val mInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var currentView =
            convertView ?: mInflater.inflate(R.layout.product_list_item, parent, false)

        // Holders are created only for newly inflated rows; a recycled row already has one in its
        // tag.
        if (convertView == null) {

            currentView.tag = createViewHolderFrom(currentView)
        }

        val viewHolder = currentView.tag as ViewHolder
        getItem(position).also { product ->

            viewHolder.textViewProduct!!.text = product!!.name
            // The tests run in order and the first substring found wins. A name such as "Gold
            // Platinum Card" lowercases to "gold platinum card" and gets the gold icon. The digit
            // strings can match anywhere in the name, and a name that matches none of the tests
            // falls back to the ezy icon.
            if (context.getString(R.string.verifid_bank_name) == "DBL") {
                // The name is lowercased with the device's default locale before it is compared
                // with the lowercase literals.
                if (product?.name?.toLowerCase(Locale.getDefault())
                        ?.contains("gold") == true
                ) {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.gold)
                } else if (product?.name?.toLowerCase(Locale.getDefault())
                        ?.contains("silver") == true
                ) {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.silver)
                } else if (product?.name?.toLowerCase(Locale.getDefault())
                        ?.contains("platinum") == true
                ) {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.platinum)
                } else if (product?.name?.toLowerCase(Locale.getDefault())
                        ?.contains("ezy") == true
                ) {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.ezy)
                } else if (product?.name?.toLowerCase(Locale.getDefault())
                        ?.contains("239") == true
                ) {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.aroni_savings_account_ezy_bank)
                } else if (product?.name?.toLowerCase(Locale.getDefault())
                        ?.contains("261") == true
                ) {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.mudaraba_aroni_savings_account_ezy_bank)
                } else if (product?.name?.toLowerCase(Locale.getDefault())
                        ?.contains("221") == true
                ) {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.sufola_account_ezy_bank)
                } else if (product?.name?.toLowerCase(Locale.getDefault())
                        ?.contains("110") == true
                ) {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.personal_retail_account_ezy_bank)
                } else {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.ezy)
                }
            }
            // This is a separate check rather than an else-if, but the resource holds a single
            // value, so at most one of the two blocks runs.
            if (context.getString(R.string.verifid_bank_name) == "BDFIN") {
                // This test comes before "monthly", so a name containing both words, such as
                // "Monthly Double Deposit", gets the double-deposit icon.
                if (product?.name?.toLowerCase(Locale.getDefault()).toString()
                    .contains("double")
                ) {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.double_deposit)
                } else if (product?.name?.toLowerCase(Locale.getDefault())
                        ?.contains("monthly") == true
                ) {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.monthly_deposit)
                } else {
                    viewHolder.imageViewProduct!!.setImageResource(R.drawable.scheme_product_placeholder)
                }
            }
        }

        return currentView
    }

    private fun createViewHolderFrom(currentView: View): ViewHolder {
        return ViewHolder().apply {
            textViewProduct = currentView.findViewById(R.id.textViewProductName)
            imageViewProduct = currentView.findViewById(R.id.imageViewProductName)
        }
    }

    /**
     * Both fields are set once in createViewHolderFrom and asserted non-null in getView, so the
     * row layout must contain both ids.
     */
    inner class ViewHolder {
        var textViewProduct: TextView? = null
        var imageViewProduct: ImageView? = null
    }
}

package bd.com.leads.verifid.adapters

/**
 * Told when a product has been picked; the adapter has already stored the choice in ProductObject.
 */
interface ProductClickListener {
    fun onProductClick()
}

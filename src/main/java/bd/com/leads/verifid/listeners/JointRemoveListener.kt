package bd.com.leads.verifid.listeners

/**
 * Told which joint partner row's delete button was tapped.
 */
interface JointRemoveListener {
    fun onRemovedNumber(position: Int)
}

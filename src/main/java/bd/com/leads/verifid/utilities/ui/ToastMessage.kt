package bd.com.leads.verifid.utilities.ui

import android.content.Context
import android.widget.Toast

/**
 * Shows a message to the user; errors stay on screen longer.
 */
object ToastMessage {
    fun show(context: Context, message: String?, isError: Boolean) {
        Toast.makeText(context, message, if (isError) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}

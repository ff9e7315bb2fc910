/*
 * Shows a date picker dialog that opens on today's date and reports the chosen date to the hosting
 * activity.
 */
package bd.com.leads.verifid

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

class DatePickerFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

        // The host activity must implement DatePickerDialog.OnDateSetListener or the cast throws.
        return DatePickerDialog(
            activity!!,
            activity as DatePickerDialog.OnDateSetListener?,
            year, month, day
        )
    }

}

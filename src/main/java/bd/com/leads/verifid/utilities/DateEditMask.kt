package bd.com.leads.verifid.utilities

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps the field in dd/MM/yyyy form while the user types: only digits are kept (at most eight)
 * and the slashes are put in after the day and the month.
 */
class DateEditMask(editText: EditText) : TextWatcher {
    private var editing = false

    init {
        editText.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (editing) return
        val digits = s.filter { it.isDigit() }.take(8)
        val formatted = StringBuilder()
        for (i in digits.indices) {
            if (i == 2 || i == 4) formatted.append('/')
            formatted.append(digits[i])
        }
        if (formatted.toString() != s.toString()) {
            editing = true
            s.replace(0, s.length, formatted)
            editing = false
        }
    }
}

/*
 * Shows one row for each term option, with its term, frequency, maturity date, principal and rate.
 * getView reuses convertView through a ViewHolder kept in the view's tag, and calls
 * createViewHolderFrom only when a new row is inflated. Each row turns the raw model values into
 * display text. The timestamp is reparsed as day-month-year, and the one-letter frequency code
 * becomes a word. The principal goes through DecimalFormat and then formatTaka for lakh-and-crore
 * comma grouping.
 */
package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.models.TimeTypes
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

class TimeListAdapter(context: Context, objects: List<TimeTypes?>, productServiceTypeId: String?) : ArrayAdapter<TimeTypes?>(context, 0, objects) {
    private val mInflater: LayoutInflater
    /**
     * The product type code stays fixed for the adapter's life and only picks the heading text of
     * the rate column.
     */
    private var productServiceTypeId: String?

    init {
        this.productServiceTypeId = productServiceTypeId
        mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var viewHolder: ViewHolder
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.time_list_item, parent, false)
            viewHolder = createViewHolderFrom(convertView)
            // This heading view is not in the ViewHolder and is set only when a row is first
            // inflated. Reused rows still show the right text because the bank name and
            // productServiceTypeId never change for this adapter.
            val textViewInterestRate: TextView = convertView.findViewById(R.id.holdertextViewTotalRate)
            // Only BDFIN renames the heading. "I" gives Profit Share Ratio, "C" gives Interest
            // Rate, and any other code leaves the layout's own text.
            if (context.getString(R.string.verifid_bank_name) == "BDFIN") {
                if (productServiceTypeId == "I") {
                    textViewInterestRate.text = "Profit Share Ratio"
                    convertView.tag = viewHolder
                } else if (productServiceTypeId == "C") {
                    textViewInterestRate.text = "Interest Rate"
                    convertView.tag = viewHolder
                }
            }
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        val rowItem = getItem(position)
        // maturityDate is parsed as yyyy-MM-dd'T'HH:mm:ss, and the same formatter is then given a
        // new pattern to print dd-MM-yyyy, which drops the time of day. A value in any other shape
        // makes parse throw.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val myDate = simpleDateFormat.parse(rowItem!!.maturityDate)
        simpleDateFormat.applyPattern("dd-MM-yyyy")
        val convertedDate = simpleDateFormat.format(myDate)
        viewHolder.textViewMaturityDate.text = convertedDate
        var convertedFrequency: String?
        val receivedFrequency: String = rowItem.termsFrequancy
        // Unknown codes, lower case ones included, map to an empty string, so the cell shows
        // blank.
        convertedFrequency = when (receivedFrequency) {
            "M" -> "Monthly"
            "Q" -> "Quarterly"
            "Y" -> "Yearly"
            else -> ""
        }
        // Always gives two decimals with half-even rounding and no grouping, e.g. 1234567.891
        // gives "1234567.89". formatTaka needs the '.' this produces in any device locale.
        val raw: String = DecimalFormat(".00", DecimalFormatSymbols(Locale.ENGLISH)).format(rowItem.principalAmount.toDouble())
        // For example, a principal of 1234567.891 becomes "1234567.89" and then "12,34,567.89".
        val formatted = formatTaka(raw)
        viewHolder.textViewTerms.text = rowItem.terms
        viewHolder.textViewTermsFreq.text = convertedFrequency
        viewHolder.textViewPrincipalAmt.text = formatted
        // totalRate is shown as it is, with a percent sign added and no rounding.
        viewHolder.textViewTotalRate.text = "${rowItem.totalRate}%"
        return convertView!!
    }

    /**
     * Looks up the five cells of a newly inflated row. getView stores the result in the view's
     * tag, so recycled rows skip findViewById.
     */
    private fun createViewHolderFrom(view: View): ViewHolder {
        val viewHolder = ViewHolder()
        viewHolder.textViewTerms = view.findViewById(R.id.textViewTerms)
        viewHolder.textViewTermsFreq = view.findViewById(R.id.textViewTermsFreq)
        viewHolder.textViewMaturityDate = view.findViewById(R.id.textViewMaturityDate)
        viewHolder.textViewPrincipalAmt = view.findViewById(R.id.textViewPrincipalAmt)
        viewHolder.textViewTotalRate = view.findViewById(R.id.textViewTotalRate)
        return viewHolder
    }

    inner class ViewHolder {
        lateinit var textViewTerms: TextView
        lateinit var textViewTermsFreq: TextView
        lateinit var textViewMaturityDate: TextView
        lateinit var textViewPrincipalAmt: TextView
        lateinit var textViewTotalRate: TextView
    }

    // Groups the integer part with commas: the last three digits, then pairs of digits
    fun formatTaka(value: String): String {
        // Splits on the dot, keeps the fraction as given and strips any commas from the integer
        // part. The last digit is held aside while the loop walks the other digits right to left,
        // putting a comma before every second digit. Adding the held digit back makes the first
        // group three digits long. For "1234567.89", the loop builds "12,34,56" from "123456", and
        // the result is "12,34,567.89". For "5.00" the loop does nothing, and "5.00" is returned.
        // The input needs a dot and at least one integer digit.
        var amount = value
        val decimalAmounts = amount.split("\\.".toRegex()).toTypedArray()
        val decimalDigits = decimalAmounts[1]
        amount = decimalAmounts[0].replace(",", "")
        val lastDigit = amount[amount.length - 1]
        var commaFormattedAmount = ""
        var digitCount = 0
        for (i in amount.length - 1 - 1 downTo 0) {
            commaFormattedAmount = amount[i].toString() + commaFormattedAmount
            digitCount++
            if (digitCount % 2 == 0 && i > 0) {
                commaFormattedAmount = ",$commaFormattedAmount"
            }
        }
        return "$commaFormattedAmount$lastDigit.$decimalDigits"
    }
}

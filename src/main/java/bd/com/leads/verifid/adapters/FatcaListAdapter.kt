/*
 * Shows each question as a row with its name and an on/off switch, and records every toggle as a
 * FatcaAnswersRequest in the shared fatcaAnswerMap, keyed by the question id as text. getView
 * reads that map when it binds a row, so a row rebuilt after scrolling shows the stored answer
 * rather than whatever its recycled switch last held. Switching a question on also opens a
 * non-cancelable instructions dialog. The tracking number copied into every answer comes from the
 * shared verifyMobileNoRequest.
 */
package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bd.com.leads.verifid.R
import bd.com.leads.verifid.fatcaAnswerMap
import bd.com.leads.verifid.models.Fatca
import bd.com.leads.verifid.models.FatcaAnswersRequest
import bd.com.leads.verifid.verifyMobileNoRequest

class FatcaListAdapter(context: Context, objects: List<Fatca>) :
    ArrayAdapter<Fatca>(context, 0, objects) {

    private val mInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var currentView =
            convertView ?: mInflater.inflate(R.layout.fatca_item, parent, false)

        // Only freshly inflated rows get a holder here; recycled rows already carry one in their
        // tag, and the cast below depends on that.
        if (convertView == null) {

            currentView.tag = createViewHolderFrom(currentView)
        }

        val viewHolder = currentView.tag as ViewHolder

        getItem(position).also { fatca ->

            viewHolder.textViewFatca!!.text = fatca!!.name
            // A recycled row shows this question's stored answer; its old listener is removed
            // first so that the previous question's answer is not rewritten.
            viewHolder.switchFatca!!.setOnCheckedChangeListener(null)
            // A question with no stored entry, or one stored with answer 0, shows as off.
            viewHolder.switchFatca!!.isChecked = fatcaAnswerMap[fatca.id.toString()]?.answer == 1
            // Stores the answer for this question: 1 when switched on, 0 when switched off
            viewHolder.switchFatca!!.setOnCheckedChangeListener { buttonView, isChecked ->
                var fatca: Fatca? = getItem(position)
                // Each toggle replaces the map entry for this question, so the map keeps only the
                // latest answer; switching on and then off, for example, leaves an entry with
                // answer 0.
                if (isChecked) {
                    showAlertDialog(context, R.string.fatca_ins)
                    val questionId: String = fatca?.id.toString()
                    val fatcaAnswer = FatcaAnswersRequest()
                    fatcaAnswer.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                    fatcaAnswer.questionId = questionId
                    fatcaAnswer.answer = 1
                    fatcaAnswerMap[fatcaAnswer.questionId] = fatcaAnswer
                } else {
                    val questionId: String = fatca?.id.toString()
                    val fatcaAnswer = FatcaAnswersRequest()
                    fatcaAnswer.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                    fatcaAnswer.questionId = questionId
                    fatcaAnswer.answer = 0
                    fatcaAnswerMap[fatcaAnswer.questionId] = fatcaAnswer
                }
            }
        }
        return currentView
    }

    private fun createViewHolderFrom(currentView: View): ViewHolder {
        return ViewHolder().apply {
            textViewFatca = currentView.findViewById(R.id.textViewFatca)
            switchFatca = currentView.findViewById(R.id.switchFatca)
        }
    }

    /**
     * A new dialog is built on every switch-on. With cancel disabled it can only be closed with
     * the Ok button, whose empty handler just lets the dialog dismiss.
     */
    private fun showAlertDialog(context: Context, dialogRes: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.instructions)
        builder.setMessage(dialogRes)
        builder.setPositiveButton("Ok") { dialog, _ -> }

        val dialog: AlertDialog = builder.create()

        val alertBox = dialog.window
        alertBox?.setBackgroundDrawableResource(R.drawable.pop_up)

        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Both fields stay null until createViewHolderFrom fills them, and the non-null assertions in
     * getView assume the row layout contains both ids.
     */
    inner class ViewHolder {
        var textViewFatca: TextView? = null
        var switchFatca: Switch? = null
    }
}

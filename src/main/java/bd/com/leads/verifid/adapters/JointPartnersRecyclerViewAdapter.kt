/*
 * Binds each partner number string to a row whose delete button reports that row's current
 * position to the listener.
 */
package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.listeners.JointRemoveListener

/**
 * Lists joint partner numbers. The adapter never changes partnerNumbers itself; removal is handed to
 * jointRemoveListener.
 */
class JointPartnersRecyclerViewAdapter(
    private val context: Context,
    private val partnerNumbers: List<String>,
    private val jointRemoveListener: JointRemoveListener
) :
    RecyclerView.Adapter<JointPartnersRecyclerViewAdapter.JointNumbersRecyclerViewHolder>() {

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    inner class JointNumbersRecyclerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var textView_number: TextView = itemView.findViewById(R.id.textView_number)
        var button_joint_delete: ImageButton = itemView.findViewById(R.id.button_joint_delete)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): JointNumbersRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.joint_partner_list_items, parent, false)

        return JointNumbersRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: JointNumbersRecyclerViewHolder, position: Int) {

        val number = partnerNumbers[position]

        holder.textView_number.text = number
        // The position is read when the button is clicked, not captured at bind time, so it
        // follows any moves since binding. While the row is being removed it can be
        // RecyclerView.NO_POSITION.
        holder.button_joint_delete.setOnClickListener {
            jointRemoveListener.onRemovedNumber(holder.adapterPosition)
        }

    }

    /**
     * The list is only read here, so its owner must notify this adapter after changing it to keep
     * the count and the rows in step.
     */
    override fun getItemCount(): Int {
        return partnerNumbers.size
    }
}

/*
 * Shows the steps as clickable rows, each with an icon, a title, a subtitle and a completion check
 * box, and opens the step's own screen when a row is tapped. onCreateViewHolder inflates one
 * step_item row, and StepRecyclerViewHolder looks up its views once. onBindViewHolder then fills
 * those views from the StepObject at the row's position. The screen to open is chosen from string
 * resources and SchemeTypeFlags when the row is tapped. Completed steps get a blue background and
 * white text, and open steps are reset to the plain look because RecyclerView reuses rows.
 */
package bd.com.leads.verifid.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.entities.StepObject
import bd.com.leads.verifid.helpers.ActivityNavigator
import bd.com.leads.verifid.utilities.SchemeTypeFlags

class StepRecyclerViewAdapter(private val context: Context, private val allSteps: List<StepObject>) :
    RecyclerView.Adapter<StepRecyclerViewAdapter.StepRecyclerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepRecyclerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.step_item, parent, false)
        return StepRecyclerViewHolder(view)
    }

    /**
     * Every bind sets the text, the image, the check state and a new click listener, replacing
     * whatever a reused row held from its earlier position.
     */
    override fun onBindViewHolder(holder: StepRecyclerViewHolder, position: Int) {
        val stepObject: StepObject = allSteps[position]
        holder.stepImage.setImageResource(stepObject.getStepImage())
        holder.stepName.text = stepObject.getStepTitle()
        holder.stepMsg.text = stepObject.getStepSubTitle()
        holder.stepCheckBox.isChecked = stepObject.getStepCheckBox()
        // The checks run in order and the first match wins. The dev flag overrides any bank name,
        // and the joint-account flag is read only when the bank name is none of the four listed.
        // Each branch passes the step id so the navigator can pick the screen.
        holder.stepItem.setOnClickListener {
            // is_dev_app is a string resource, so it is compared with the text "true" rather than
            // read as a boolean.
            if (context.getString(R.string.is_dev_app) == "true") {
                ActivityNavigator.navigateToSelectedActivityDev(context, stepObject.getStepId())
            } else if (context.getString(R.string.verifid_bank_name) == "DBL") {
                ActivityNavigator.navigateToSelectedActivityForDBL(context, stepObject.getStepId())
            } else if (context.getString(R.string.verifid_bank_name) == "SJIBL") {
                ActivityNavigator.navigateToSelectedActivityForSJIBL(context, stepObject.getStepId())
            } else if (context.getString(R.string.verifid_bank_name) == "SEBL") {
                ActivityNavigator.navigateToSelectedActivityForSEBL(context, stepObject.getStepId())
            } else if (context.getString(R.string.verifid_bank_name) == "UBL") {
                ActivityNavigator.navigateToSelectedActivityForUBL(context, stepObject.getStepId())
            } else if (SchemeTypeFlags.isJoinJointAcc()) {
                ActivityNavigator.navigateToSelectedActivityForJoint(context, stepObject.getStepId())
            } else {
                ActivityNavigator.navigateToSelectedActivity(context, stepObject.getStepId())
            }
        }
        // Styling is driven by the same flag that sets the check box, so the look and the check
        // state always agree.
        if (stepObject.getStepCheckBox()) {
            holder.stepItem.setBackgroundResource(R.drawable.shape_rounded_corner_blue)
            holder.stepName.setTextColor(Color.WHITE)
            holder.stepMsg.setTextColor(Color.WHITE)

            //For filling properly completed step with DBL White color
            if (context.getString(R.string.verifid_bank_name) == "DBL") {
                holder.stepImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                holder.stepArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            
            } else if (context.getString(R.string.verifid_bank_name) == "BDFIN") { //For tinting the completed step checkbox white for BDFIN
                holder.stepCheckBox.buttonTintList =
                    ColorStateList.valueOf(context.getColor(R.color.white))
            }
        } else {
            // A recycled row that showed a completed step gets the open step's look back.
            holder.stepItem.setBackgroundResource(R.drawable.pop_up)
            holder.stepName.setTextColor(context.getColor(R.color.black))
            holder.stepMsg.setTextColor(context.getColor(R.color.black))
            holder.stepImage.clearColorFilter()
            holder.stepArrow.clearColorFilter()
            holder.stepCheckBox.buttonTintList = null
        }
    }

    /**
     * The count comes straight from allSteps, so changes to that list show only after the adapter
     * is notified.
     */
    override fun getItemCount(): Int {
        return allSteps.size
    }

    /**
     * Holds a row's views, found once when the row is inflated so that binding does no lookups.
     * stepItem is the whole row, and it takes both the taps and the background.
     */
    inner class StepRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var stepItem: LinearLayout = view.findViewById(R.id.stepItem)
        var stepImage: ImageView = view.findViewById(R.id.imageViewStep)
        var stepName: TextView = view.findViewById(R.id.textViewStepName)
        var stepMsg: TextView = view.findViewById(R.id.textViewStepMsg)
        var stepCheckBox: CheckBox = view.findViewById(R.id.checkBoxStep)
        var stepArrow: ImageView = view.findViewById(R.id.step_arrow)

    }
}

/*
 * Offers two ways into a joint account and forwards the incoming product code and workflow to the
 * next screen. Creating one leads to ProductActivity with "NEW_MOB" added to the workflow, and
 * joining one leads to MasterActivity with "OLD_MOB" added. For example, workflow "X" becomes
 * "XNEW_MOB".
 */
package bd.com.leads.verifid

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.utilities.SchemeTypeFlags

class JointAccountActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_joint_account)
        try {
            // The string template turns a missing extra into the text "null" rather than a Kotlin
            // null.
            coreProductCode = "${intent.getStringExtra("code")}"
            workflow = "${intent.getStringExtra("workflow")}"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<LinearLayout>(R.id.linearLayoutCreateJoint).setOnClickListener {
            // Both flags are set as a pair, so exactly one of them is true when the next screen
            // starts.
            SchemeTypeFlags.newJointAcc = true
            SchemeTypeFlags.joinJointAcc = false
            startActivity(
                Intent(
                    this@JointAccountActivity,
                    ProductActivity::class.java
                ).putExtra("code", coreProductCode).putExtra("workflow", "${workflow}NEW_MOB")
            )
        }
        findViewById<LinearLayout>(R.id.linearLayoutJoinJoint).setOnClickListener {
            SchemeTypeFlags.joinJointAcc = true
            SchemeTypeFlags.newJointAcc = false
            startActivity(
                Intent(
                    this@JointAccountActivity,
                    MasterActivity::class.java
                ).putExtra("code", coreProductCode).putExtra("workflow", "${workflow}OLD_MOB")
            )
        }
    }

}

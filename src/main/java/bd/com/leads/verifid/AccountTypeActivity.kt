/*
 * Lets the user choose an individual or joint account. It stores the incoming code and workflow
 * extras in top-level variables, sets the matching SchemeTypeFlags pair and passes both values on,
 * with a suffix added to the workflow.
 */
package bd.com.leads.verifid

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.utilities.SchemeTypeFlags

/**
 * Top-level and mutable, so the value outlives this screen and is overwritten each time it is
 * created.
 */
var coreProductCode = ""
var workflow = ""

class AccountTypeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_type)
        try
        {
            coreProductCode = intent.getStringExtra("code").toString()
            workflow = intent.getStringExtra("workflow").toString()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        findViewById<LinearLayout>(R.id.linearLayoutIndividual).setOnClickListener {
            SchemeTypeFlags.jointAcc = false
            SchemeTypeFlags.individualAcc = true
            // A received workflow of X is sent on as XINDIVIDUAL_MOB to ProductActivity, while the
            // joint branch sends XJOINT_ to JointAccountActivity.
            startActivity(Intent(this, ProductActivity::class.java).putExtra("code", coreProductCode).putExtra("workflow", workflow + "INDIVIDUAL_MOB"))
        }
        findViewById<LinearLayout>(R.id.linearLayoutJoint).setOnClickListener {
            SchemeTypeFlags.jointAcc = true
            SchemeTypeFlags.individualAcc = false
            startActivity(Intent(this, JointAccountActivity::class.java).putExtra("code", coreProductCode).putExtra("workflow", workflow + "JOINT_"))
        }
    }
}

/*
 * Offers a choice between a conventional and an Islamic banking model, plus a language switch and
 * a terms link. The bank name string resource decides where each choice leads. DBL requires the
 * terms checkbox, BDFIN opens CoreProductActivity and closes this screen, NRBC sends Islamic to
 * NRBProductDemo, and the rest open ProductActivity. Each route passes BANK_MODEL as "C" or "I".
 * Terms acceptance comes back through onActivityResult, and the Islamic flag is cleared on every
 * resume.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.utilities.BankTypeFlags
import bd.com.leads.verifid.utilities.LanguageSettings

import com.google.android.material.checkbox.MaterialCheckBox

class BankModelActivity : AppCompatActivity(), LanguageSettings.OnChangeLanguageListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_model)


        // Applies the stored lang value each time the screen is created, including after
        // recreate().
        LanguageSettings.setNewLocale(this, this, lang)
        findViewById<TextView>(R.id.dialog_language).setOnClickListener {
            val items = arrayOf("English", "বাংলা")
            // Stays empty until an item is tapped. Pressing OK without a tap leaves the language
            // unchanged, even though item 0 is shown checked.
            var clickedLang = ""


            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Language")
                .setSingleChoiceItems(items, 0) { dialog, which ->
                    findViewById<TextView>(R.id.dialog_language).text = items[which]
                    clickedLang = items[which]
                }.setPositiveButton("OK") { dialog, _ ->
                    // Respond to positive button press
                    dialog.dismiss()
                    // Matches the exact item labels, so any change to the items array needs
                    // matching changes here.
                    if (clickedLang == "English") {
                        LanguageSettings.setNewLocale(this, this, "en")
                        lang = "en"

                    }
                    if (clickedLang == "বাংলা") {
                        LanguageSettings.setNewLocale(this, this, "bn")
                        lang = "bn"

                    }
                    // Recreating the screen reloads resources so the new locale takes effect.
                    recreate()
                }
            val dialog = builder.create()
            dialog.show()
        }


        // Only for DBL is the terms text styled as a link.
        if (getString(R.string.verifid_bank_name) == "DBL") {
            val termsText = findViewById<TextView>(R.id.terms_textview2)
            termsText.setTextColor(Color.BLUE)
            termsText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        } else findViewById<TextView>(R.id.terms_textview2).setTextColor(Color.BLACK)

        findViewById<LinearLayout>(R.id.terms_linearlayout).setOnClickListener {
            // Request code 1 is the code onActivityResult checks.
            startActivityForResult(
                Intent(this, TermsActivity::class.java),
                1
            )
        }

        findViewById<LinearLayout>(R.id.linearLayoutConventional).setOnClickListener {

            if (getString(R.string.verifid_bank_name) == "DBL") {
                // For DBL the terms must be accepted before continuing.
                if (findViewById<MaterialCheckBox>(R.id.terms_checkbox).isChecked) {
                    val intent = Intent(this, ProductActivity::class.java)
                    intent.putExtra("BANK_MODEL", "C")
                    startActivity(intent)
                } else {
                    Toast.makeText(this, R.string.accept_terms, Toast.LENGTH_SHORT).show()
                }
            } else if (getString(R.string.verifid_bank_name) == "BDFIN") {
                // BDFIN closes this screen after starting the next one, so Back does not return
                // here.
                val intent = Intent(this, CoreProductActivity::class.java)
                intent.putExtra("BANK_MODEL", "C")
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, ProductActivity::class.java)
                intent.putExtra("BANK_MODEL", "C")
                startActivity(intent)
            }
        }

        findViewById<LinearLayout>(R.id.linearLayoutIslamic).setOnClickListener {
            if (getString(R.string.verifid_bank_name) == "NRBC") {

                val intent = Intent(this, NRBProductDemo::class.java)
                intent.putExtra("BANK_MODEL", "I")
                startActivity(intent)
            } else if (getString(R.string.verifid_bank_name) == "BDFIN") {
                val intent = Intent(this, CoreProductActivity::class.java)
                intent.putExtra("BANK_MODEL", "I")
                startActivity(intent)
                finish()
            } else if (getString(R.string.verifid_bank_name) == "DBL") {
                if (findViewById<MaterialCheckBox>(R.id.terms_checkbox).isChecked) {
                    // Set only on this path. onResume resets it when the user comes back to this
                    // screen.
                    BankTypeFlags.islamic = true
                    val intent = Intent(this, ProductActivity::class.java)
                    intent.putExtra("BANK_MODEL", "I")
                    startActivity(intent)
                } else {
                    Toast.makeText(this, R.string.accept_terms, Toast.LENGTH_SHORT).show()
                }
            } else {
                val intent = Intent(this, ProductActivity::class.java)
                intent.putExtra("BANK_MODEL", "I")
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // Only RESULT_OK ticks the checkbox, and any other result leaves it as is. The status
            // extra plays no part in this.
            if (resultCode == Activity.RESULT_OK) {
                val status = data?.getStringExtra("status")
                findViewById<MaterialCheckBox>(R.id.terms_checkbox).isChecked = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the Islamic flag so a choice made earlier does not carry into a later selection.
        BankTypeFlags.islamic = false
    }

    override fun didChangeLanguage(language: String?) {

    }
}

/*
 * Launches each entry screen with Robolectric and taps its tiles and buttons, then checks the next
 * screen's intent extras and which SchemeTypeFlags are set. The bank model screen also switches
 * the app language through its dialog, so the default locale is restored after every test. `start`
 * and `tap` carry the flow: the intent one tap starts is fed into the next screen, so the code and
 * workflow extras can be traced from screen to screen.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import bd.com.leads.verifid.utilities.LanguageSettings
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The first screens: banking model, terms, product type, account type and joint account. */
class EntryScreensTest : AppTest() {
    /**
     * Captured when the test instance is built, before any test switches the language.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    /**
     * Copies the intent and points it at cls. An intent started by another screen can then launch
     * this one with all its extras.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()

    private fun tap(activity: Activity, id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        // Null when the tap started nothing, as with the decline button or the demand-account
        // tile.
        return shadowOf(activity).nextStartedActivity
    }

    private fun launcher(): BankModelActivity {
        val app = RuntimeEnvironment.getApplication()
        // Started through the package's launch intent, the way the system opens the app.
        return start(BankModelActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    @Test
    fun bankModelChoosesLanguageTermsAndModel() {
        val activity = launcher()
        activity.findViewById<View>(R.id.dialog_language).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Item 1 of the language list is the choice that yields "bn" in the three checks below.
        shadowOf(dialog).clickOnItem(1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button's work is posted to the main looper, and idling it lets the language
        // change finish before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("bn", lang)
        assertEquals("bn", LanguageSettings.getLanguage(activity))
        assertEquals("bn", activity.resources.configuration.locales[0].language)

        activity.findViewById<View>(R.id.terms_linearlayout).performClick()
        val terms = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TermsActivity::class.java.name, terms.intent.component!!.className)
        // The terms screen is opened for a result, with request code 1.
        assertEquals(1, terms.requestCode)

        for ((id, model) in listOf(R.id.linearLayoutConventional to "C", R.id.linearLayoutIslamic to "I")) {
            val screen = launcher()
            val next = tap(screen, id)!!
            assertEquals(CoreProductActivity::class.java.name, next.component!!.className)
            assertEquals(model, next.getStringExtra("BANK_MODEL"))
            // Each model tile finishes the bank model screen, so every pass of the loop launches a
            // new one.
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun termsPageAgreeOpensMasterDeclineCloses() {
        val activity = start(TermsActivity::class.java)
        val page = activity.findViewById<WebView>(R.id.termsWebView)
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals("file:///android_asset/terms.html", shadowOf(page).lastLoadedUrl)
        assertEquals(MasterActivity::class.java.name, tap(activity, R.id.buttonAgree)!!.component!!.className)
        assertTrue(activity.isFinishing)

        val declined = start(TermsActivity::class.java)
        assertNull(tap(declined, R.id.buttonDecline))
        assertTrue(declined.isFinishing)
    }

    /**
     * The order matches the tiles below, so index i is the flag of tile i, and index 4 is the
     * demand account.
     */
    private fun flags() = with(SchemeTypeFlags) {
        listOf(schemeProduct, timeProduct, loanProduct, BOProduct, demandAcc)
    }

    @Test
    fun coreProductSetsOneFlagAndOpensItsProducts() {
        val activity = start(CoreProductActivity::class.java, Intent().putExtra("BANK_MODEL", "I"))
        val tiles = listOf(R.id.linearLayoutScheme, R.id.linearLayoutTime, R.id.linearLayoutLoan, R.id.linearLayoutBOAC)
        tiles.forEachIndexed { i, id ->
            val next = tap(activity, id)!!
            assertEquals(ProductActivity::class.java.name, next.component!!.className)
            // Codes count up from 2: tile 0, scheme, gets "00002", and tile 3, BO, gets "00005".
            assertEquals("0000${i + 2}", next.getStringExtra("code"))
            assertEquals("I", next.getStringExtra("BANK_MODEL"))
            // After each tap exactly one flag is set: the tapped tile's.
            assertEquals(List(5) { it == i }, flags())
        }
        assertNull(tap(activity, R.id.linearLayoutDemandAC))
        assertEquals("Coming Soon!", ShadowToast.getTextOfLatestToast())
        // The demand tile starts nothing and leaves the flags from the last tap, BO at index 3, as
        // they were.
        assertEquals(List(5) { it == 3 }, flags())
    }

    @Test
    fun accountTypeAndJointAccountSetFlagsAndPassWorkflowOn() {
        val caller = Intent().putExtra("code", "00002").putExtra("workflow", "SCHEME_")
        // The workflow grows with each choice. SCHEME_ plus INDIVIDUAL_MOB for an individual
        // account, or SCHEME_JOINT_ followed by NEW_MOB or OLD_MOB on the joint screen.
        val individual = tap(start(AccountTypeActivity::class.java, caller), R.id.linearLayoutIndividual)!!
        assertEquals(ProductActivity::class.java.name, individual.component!!.className)
        assertEquals("00002", individual.getStringExtra("code"))
        assertEquals("SCHEME_INDIVIDUAL_MOB", individual.getStringExtra("workflow"))
        assertTrue(SchemeTypeFlags.individualAcc && !SchemeTypeFlags.jointAcc)

        val joint = tap(start(AccountTypeActivity::class.java, caller), R.id.linearLayoutJoint)!!
        assertEquals(JointAccountActivity::class.java.name, joint.component!!.className)
        assertEquals("SCHEME_JOINT_", joint.getStringExtra("workflow"))
        assertTrue(SchemeTypeFlags.jointAcc && !SchemeTypeFlags.individualAcc)

        // The intent the joint tile started, with its code and workflow, is replayed into
        // JointAccountActivity.
        val newJoint = tap(start(JointAccountActivity::class.java, joint), R.id.linearLayoutCreateJoint)!!
        assertEquals(ProductActivity::class.java.name, newJoint.component!!.className)
        assertEquals("00002", newJoint.getStringExtra("code"))
        assertEquals("SCHEME_JOINT_NEW_MOB", newJoint.getStringExtra("workflow"))
        assertTrue(SchemeTypeFlags.newJointAcc && !SchemeTypeFlags.joinJointAcc)

        val join = tap(start(JointAccountActivity::class.java, joint), R.id.linearLayoutJoinJoint)!!
        // Joining an existing joint account skips the product list and goes straight to the steps
        // screen.
        assertEquals(MasterActivity::class.java.name, join.component!!.className)
        assertEquals("SCHEME_JOINT_OLD_MOB", join.getStringExtra("workflow"))
        assertTrue(SchemeTypeFlags.joinJointAcc && !SchemeTypeFlags.newJointAcc)
    }
}

/*
 * Robolectric tests for browsing products: the list for a product type, a product's detail page
 * and the NRB demo tiles. start copies the given intent, points the copy at the requested class
 * and builds the screen, so an intent one screen started can be replayed as the next screen.
 * Choosing a product sets verifyMobileNoRequest.product_id. The detail page's submit then sets
 * gEKYCInfo.productId and starts MasterActivity.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.models.ProductObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The product list of a product type, the product's detail page and the NRB demo tiles. */
class ProductScreensTest : AppTest() {
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()

    private fun name(item: View) = item.findViewById<TextView>(R.id.textViewProductName).text.toString()

    private fun image(activity: Activity) =
        shadowOf(activity.findViewById<ImageView>(R.id.imageViewProductName).drawable).createdFromResId

    @Test
    fun productListOpensDetailWhoseSubmitStoresTheProduct() {
        // As CoreProductActivity sends it for conventional time deposits.
        val list = start(ProductActivity::class.java, Intent().putExtra("code", "00003").putExtra("BANK_MODEL", "C"))
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_products)
        // The list fills after setup, so the test waits for its two rows.
        waitFor("the products") { recycler.childCount == 2 }
        val items = (0 until recycler.childCount).map { recycler.getChildAt(it) }
        assertEquals(listOf("Double Deposit", "Fixed Deposit"), items.map(::name))

        items[1].performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, next.component!!.className)
        // Picking a product also closes the list.
        assertTrue(list.isFinishing)
        assertEquals("361", verifyMobileNoRequest.product_id)

        val detail = start(ProductDetailActivity::class.java, next)
        assertEquals("Fixed Deposit", detail.findViewById<TextView>(R.id.textViewProductName).text.toString())
        assertEquals(R.drawable.ezy, image(detail))
        val page = shadowOf(detail.findViewById<WebView>(R.id.textViewProductDescription)).lastLoadData
        // The description page is loaded Base64-encoded, so it is decoded before the text is
        // searched for.
        assertTrue(String(Base64.decode(page.data, Base64.DEFAULT)).contains("Terms of 3 to 36 months"))

        detail.findViewById<View>(R.id.buttonSubmitProduct).performClick()
        assertEquals("361", gEKYCInfo.productId)
        assertEquals(MasterActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        assertTrue(detail.isFinishing)

        // Back from an Islamic product's detail lists the Islamic products again
        val islamic = start(ProductActivity::class.java, Intent().putExtra("code", "00002").putExtra("BANK_MODEL", "I"))
        val shown = islamic.findViewById<RecyclerView>(R.id.recycler_products)
        waitFor("the Islamic products") { shown.childCount == 1 }
        shown.getChildAt(0).performClick()
        val back = start(ProductDetailActivity::class.java, shadowOf(islamic).nextStartedActivity)
        back.findViewById<View>(R.id.buttonBackProduct).performClick()
        // Back starts a new ProductActivity whose intent must still carry the Islamic type,
        // because it lists only that product.
        val again = start(ProductActivity::class.java, shadowOf(back).nextStartedActivity)
        val relisted = again.findViewById<RecyclerView>(R.id.recycler_products)
        waitFor("the products again") { relisted.childCount > 0 }
        assertEquals(listOf("Mudaraba Monthly Deposit Scheme"), (0 until relisted.childCount).map { name(relisted.getChildAt(it)) })
    }

    @Test
    fun detailImageFollowsTheProductName() {
        val images = mapOf(
            "Gold Savings" to R.drawable.gold, "Silver Plus" to R.drawable.silver,
            "Platinum" to R.drawable.platinum, "Account 261" to R.drawable.mudaraba_aroni_savings_account_ezy_bank,
            "Account 110" to R.drawable.personal_retail_account_ezy_bank, "Student Saver" to R.drawable.ezy
        )
        for ((productName, drawable) in images) {
            // The detail image is chosen from ProductObject.name alone. The assert's message
            // argument names the product whose image is wrong.
            ProductObject.name = productName
            assertEquals(productName, drawable, image(start(ProductDetailActivity::class.java)))
        }
    }

    @Test
    fun nrbMonthlyTileOpensItsProductDetail() {
        val demo = start(NRBProductDemo::class.java)
        // The monthly tile selects product 350 and opens its detail page.
        demo.findViewById<View>(R.id.monthly).performClick()
        val next = shadowOf(demo).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, next.component!!.className)
        assertEquals("350", verifyMobileNoRequest.product_id)

        val detail = start(ProductDetailActivity::class.java, next)
        assertEquals("Monthly Deposit Scheme", detail.findViewById<TextView>(R.id.textViewProductName).text.toString())
        detail.findViewById<View>(R.id.buttonSubmitProduct).performClick()
        assertEquals("350", gEKYCInfo.productId)
    }
}

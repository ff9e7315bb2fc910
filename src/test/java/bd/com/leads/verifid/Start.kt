package bd.com.leads.verifid

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ekycserver.EkycServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README: `mvn -q test -Dtest=Start`): does what Android does when the user taps the
 * app's icon. It starts the eKYC server stand-in on this machine, launches the MAIN/LAUNCHER
 * activity of the manifest, prints the texts its first screen shows and writes a screenshot of it
 * to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun launch() {
        val server = EkycServer.start(EkycServer.DEFAULT_PORT)
        try {
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val main = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(main, intent).setup().get()
            println("Started ${main.simpleName}; its screen shows:")
            printTexts(activity.window.decorView)
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/first-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        } finally {
            server.stop()
        }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

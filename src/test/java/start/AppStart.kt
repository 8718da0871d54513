/*
 * Runs KioskActivity against ReaderServer on port 8765 serving stubs/data, waits about three
 * seconds while idling the main looper, then prints the window's visible view tree. The server
 * stops in the finally block even if the activity fails.
 */
package start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.ui.KioskActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import readerserver.ReaderServer
import java.io.File

/**
 * Starts the app as a user would: the reader-server stand-in on localhost, then the manifest's
 * launcher activity under Robolectric; prints what the kiosk screen shows. Not part of the test
 * run (see the README).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val server = ReaderServer(8765, File("stubs/data"))
        server.start()
        try {
            val activity = Robolectric.buildActivity(KioskActivity::class.java).setup().get()
            // 30 rounds of 100 ms give network answers time to arrive and post their results to
            // the main looper.
            repeat(30) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
            println("== ${activity.javaClass.simpleName} shows ==")
            show(activity.window.decorView, "")
        } finally {
            server.stop()
        }
    }

    private fun show(view: View, indent: String) {
        // A hidden view skips its whole subtree.
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { ": $it" } ?: ""
        // Layout groups with no id and no text print nothing, but their children still print one
        // level deeper.
        if (view !is ViewGroup || text.isNotEmpty() || view.id != View.NO_ID) {
            // Only positive ids are looked up; an id without a resource entry throws, and
            // runCatching then leaves the name out.
            val id = if (view.id != View.NO_ID && view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
            println("$indent${view.javaClass.simpleName}$id$text")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it), "$indent  ") }
    }
}

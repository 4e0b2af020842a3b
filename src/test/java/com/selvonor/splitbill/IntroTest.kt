/*
 * Robolectric check of the intro's first run. A MainActivity is built and the intro intent it
 * launches is caught. An IntroActivity built from that intent is clicked through its slides. A
 * second MainActivity then shows that the intro does not come back by itself but does come back
 * from the help item.
 */
package com.selvonor.splitbill

import android.Manifest
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.selvonor.splitbill.activity.IntroActivity
import com.selvonor.splitbill.activity.MainActivity
import com.selvonor.splitbill.helper.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroTest {

    /** MainActivity builds the intro's intent on a thread of its own and starts it on the main one. */
    private fun startedIntro(activity: MainActivity): Intent? {
        // Polls up to 50 times, 20 ms apart, because the intent may come from another thread.
        // nextStartedActivity pops one intent per call, and the null it gives when none are left
        // ends the sequence, skipping other activities.
        for (i in 1..50) {
            idle()
            generateSequence { shadowOf(activity).nextStartedActivity }
                    .firstOrNull { it.component?.className == IntroActivity::class.java.name }?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /**
     * Text of every TextView now on screen, which leaves out hidden buttons such as SKIP.
     */
    private fun IntroActivity.shown(): List<String> =
            window.decorView.findAll().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    @Test
    fun firstStartShowsFiveSlides_permissionsAtThird_doneEndsIntroForGood_helpShowsItAgain() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = startedIntro(main)!!

        val intro = Robolectric.buildActivity(IntroActivity::class.java, intent).setup().get()
        idle()
        val titles = listOf("Welcome to Split Bill App", "Change Display", "Discount With or Without %(Percentage)",
                "Reset All Data", "Add New User")
        for ((i, title) in titles.withIndex()) {
            assertTrue(intro.shown().contains(title))
            // The permission request is made on reaching the third slide and stays recorded, so it
            // reads non-null from index 2 on.
            assertEquals(i >= 2, shadowOf(intro).lastRequestedPermission != null)
            assertFalse(intro.shown().contains("SKIP"))
            if (i < 4) {
                intro.window.decorView.findAll().filterIsInstance<Button>().first { it.text == "NEXT" }.performClick()
                idle()
            }
        }
        // The recorded request is the third slide's, so VIBRATE must be in it.
        assertTrue(Manifest.permission.VIBRATE in shadowOf(intro).lastRequestedPermission.requestedPermissions)
        intro.window.decorView.findAll().filterIsInstance<Button>().first { it.text == "DONE" }.performClick()
        assertTrue(intro.isFinishing)
        // DONE stores false under ISINTROFINISH. The default of true passed here would show if
        // nothing had been written.
        assertFalse(Preferences.readBoolean(app, "ISINTROFINISH", true))

        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With the flag false, a fresh start launches no intro, yet the help item still does.
        assertNull(startedIntro(next))
        next.clickMenu(R.id.buttonHelp)
        assertNotNull(startedIntro(next))
    }
}

/*
 * Robolectric checks of multi-select on the purchase list. A long press starts an action mode,
 * taps then toggle rows, and the mode's title counts them. Checked rows take a colored background,
 * and the mode's delete item removes the checked purchases. actionMode() reads the appcompat
 * context bar that shows the mode. background() reads a row's solid color, transparent when there
 * is none.
 */
package com.selvonor.splitbill

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.EditText
import androidx.appcompat.widget.ActionBarContextView
import com.selvonor.splitbill.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SelectTest {

    private fun MainActivity.actionMode() = findViewById<ActionBarContextView>(androidx.appcompat.R.id.action_context_bar)

    private fun MainActivity.background(position: Int) = (row(position).background as? ColorDrawable)?.color ?: Color.TRANSPARENT

    @Test
    fun longPressStartsSelection_tapAddsRow_deleteRemovesCheckedRows() {
        val activity = startMain("Ann" to 10000.0, "Ben" to 20000.0, "Cid" to 30000.0)

        activity.row(0).performLongClick()
        idle()
        assertEquals("1 SELECTED", activity.actionMode().title.toString())
        // The color expected for a checked row. Unchecked rows have no ColorDrawable and read as
        // transparent.
        assertEquals(Color.parseColor("#84939b"), activity.background(0))
        activity.row(2).performClick()
        idle()
        assertEquals("2 SELECTED", activity.actionMode().title.toString())

        // Rows 0 and 2 are checked, so Ann and Cid go and Ben stays, with 18,000 + 1,000 = 19,000.
        activity.window.decorView.findAll().first { it.id == R.id.deleteTasks }.performClick()
        idle()
        assertEquals(listOf("Ben 20000.0"), stored())
        assertEquals(listOf("Ben 20,000"), activity.rows(R.id.recycler_view_purchase))
        assertEquals(listOf("Ben 19,000"), activity.rows(R.id.recycler_view_discount))
        assertEquals("19,000", activity.total())
        // Deleting ends the mode and clears the checks, so row 0, now Ben, is drawn unchecked.
        assertFalse(activity.actionMode().isShown)
        assertEquals(Color.TRANSPARENT, activity.background(0))
    }

    @Test
    fun tapTogglesCheckedRows_uncheckingLastEndsSelection_thenTapOpensUpdate() {
        val activity = startMain("Ann" to 10000.0, "Ben" to 20000.0)

        activity.row(0).performLongClick()
        // Two taps on row 1 check it and then uncheck it, leaving only row 0 checked.
        activity.row(1).performClick()
        activity.row(1).performClick()
        idle()
        assertEquals("1 SELECTED", activity.actionMode().title.toString())
        assertEquals(Color.TRANSPARENT, activity.background(1))
        // Unchecking the last row ends the mode, and this tap must not also open the edit dialog.
        activity.row(0).performClick()
        idle()
        assertFalse(activity.actionMode().isShown)
        assertEquals(null, ShadowDialog.getLatestDialog())

        // Once the mode is over, a tap opens the edit dialog again. Nothing stored changes.
        activity.row(1).performClick()
        assertEquals("Ben", latestDialog().findViewById<EditText>(R.id.editTextName)!!.text.toString())
        assertEquals(listOf("Ann 10000.0", "Ben 20000.0"), stored())
    }
}

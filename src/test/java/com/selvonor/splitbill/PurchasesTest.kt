/*
 * Robolectric checks of creating, editing, swiping away, resetting and keeping purchases. Each
 * action goes through the screen: menu item, row tap, touch events or dialog buttons. Each result
 * is checked in two places. stored() gives the raw Doubles in the database, such as 10000.0. The
 * rows give the grouped text on screen, such as 10,000.
 */
package com.selvonor.splitbill

import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchasesTest {

    @Test
    fun create_savesTypedPurchaseToDatabaseAndBothLists() {
        val activity = startMain("Ann" to 10000.0)

        activity.clickMenu(R.id.buttonCreate)
        val dialog = latestDialog()
        val price = dialog.findViewById<EditText>(R.id.editTextPrice)!!
        // The thousands watcher regroups the digits as they are set, and the grouped text is what
        // gets saved, yet 12500.0 is stored.
        price.setText("12500")
        assertEquals("12,500", price.text.toString())
        dialog.save("Ben", price.text.toString())

        assertEquals(listOf("Ann 10000.0", "Ben 12500.0"), stored())
        assertEquals(listOf("Ann 10,000", "Ben 12,500"), activity.rows(R.id.recycler_view_purchase))
        // 12,500 × 0.9 + 500 = 11,750, with the 1,000 of other costs split over two rows.
        assertEquals(listOf("Ann 9,500", "Ben 11,750"), activity.rows(R.id.recycler_view_discount))
    }

    @Test
    fun create_refusesEmptyOrExistingName_andSavesEmptyPriceAsZero() {
        val activity = startMain("Ann" to 10000.0)

        activity.clickMenu(R.id.buttonCreate)
        latestDialog().save("", "500")
        assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast())
        activity.clickMenu(R.id.buttonCreate)
        // "ann" differs from the stored "Ann" only in case, which the NOCASE unique name column
        // refuses.
        latestDialog().save("ann", "500")
        assertEquals("Name cannot be the same or something error with database", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Ann 10000.0"), stored())

        activity.clickMenu(R.id.buttonCreate)
        // An empty price is stored as 0.0 and shown as 0.
        latestDialog().save("Ben", "")
        assertEquals(listOf("Ann 10000.0", "Ben 0.0"), stored())
        assertEquals(listOf("Ann 10,000", "Ben 0"), activity.rows(R.id.recycler_view_purchase))
    }

    @Test
    fun update_tapOpensFilledDialog_saveChangesRow_existingNameRefused() {
        val activity = startMain("Ann" to 10000.0, "Ben" to 20000.0)

        // A tap outside selection mode opens the dialog filled with the row's name and grouped
        // price.
        activity.row(1).performClick()
        val dialog = latestDialog()
        assertEquals("Ben", dialog.findViewById<EditText>(R.id.editTextName)!!.text.toString())
        assertEquals("20,000", dialog.findViewById<EditText>(R.id.editTextPrice)!!.text.toString())
        // Cid takes Ben's row: 30,000 × 0.9 + 500 = 27,500.
        dialog.save("Cid", "30000")
        assertEquals(listOf("Ann 10000.0", "Cid 30000.0"), stored())
        assertEquals(listOf("Ann 9,500", "Cid 27,500"), activity.rows(R.id.recycler_view_discount))

        activity.row(0).performClick()
        // Renaming Ann to Cid clashes with the stored Cid, and both the database and the list keep
        // their old values.
        latestDialog().save("Cid", "1")
        assertEquals("Name cannot be the same or something error with database", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Ann 10000.0", "Cid 30000.0"), stored())
        assertEquals(listOf("Ann 10,000", "Cid 30,000"), activity.rows(R.id.recycler_view_purchase))
    }

    @Test
    fun swipe_deletesRowFromDatabaseAndBothLists() {
        val activity = startMain("Ann" to 10000.0, "Ben" to 20000.0)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_purchase)
        val row = activity.row(0)
        // The vertical middle of the first row.
        val y = row.top + row.height / 2f
        val downTime = SystemClock.uptimeMillis()
        // A down and four moves, 10 ms apart, drag the row right from x 10 to 340, and the up is
        // sent at that same spot.
        for ((i, x) in listOf(10f, 30f, 120f, 250f, 340f).withIndex()) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10L, action, x, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50L, MotionEvent.ACTION_UP, 340f, y, 0))
        idle()

        // With Ann gone, Ben alone carries all 1,000 of other costs: 18,000 + 1,000 = 19,000.
        assertEquals(listOf("Ben 20000.0"), stored())
        assertEquals(listOf("Ben 20,000"), activity.rows(R.id.recycler_view_purchase))
        assertEquals(listOf("Ben 19,000"), activity.rows(R.id.recycler_view_discount))
        assertEquals("19,000", activity.total())
    }

    @Test
    fun reset_yesDeletesEveryPurchase_noKeepsThem() {
        val activity = startMain("Ann" to 10000.0, "Ben" to 20000.0)

        activity.clickMenu(R.id.buttonReset)
        // The negative button of the confirmation keeps every row.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(listOf("Ann 10000.0", "Ben 20000.0"), stored())

        activity.clickMenu(R.id.buttonReset)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<String>(), stored())
        assertEquals(emptyList<String>(), activity.rows(R.id.recycler_view_purchase))
        assertEquals("0", activity.total())
    }

    @Test
    fun persistence_purchasesCreatedInOneRunAreShownByTheNext() {
        val first = startMain()
        first.clickMenu(R.id.buttonCreate)
        latestDialog().save("Ann", "10000")
        // The second startMain builds a new activity, which can only show Ann by reading her back
        // from the database file.
        first.finish()

        assertEquals(listOf("Ann 10,000"), startMain().rows(R.id.recycler_view_purchase))
    }
}

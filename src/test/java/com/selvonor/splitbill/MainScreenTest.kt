/*
 * Robolectric checks of MainActivity's screen: the two lists, the total, the discount and
 * other-cost fields, the menu's display and discount-mode switches, the launch counter behind the
 * review request, and the ad banner. Each check seeds the database through startMain, so the
 * activity opens past the intro with those purchases. It then reads the screen back as text
 * through the helpers in TestSupport.
 */
package com.selvonor.splitbill

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.selvonor.splitbill.helper.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun start_showsSavedPurchasesAfterDiscountAndTotalWithSeparators() {
        val activity = startMain("Ann" to 10000.0, "Ben" to 20000.0)

        // The first list shows each price as stored, the second the price after discount plus a
        // share of other costs. The expected figures fit a 10 percent discount and 1,000 of other
        // costs split evenly: 10,000 × 0.9 + 500 = 9,500 and 20,000 × 0.9 + 500 = 18,500, total
        // 28,000.
        assertEquals(listOf("Ann 10,000", "Ben 20,000"), activity.rows(R.id.recycler_view_purchase))
        assertEquals(listOf("Ann 9,500", "Ben 18,500"), activity.rows(R.id.recycler_view_discount))
        assertEquals("28,000", activity.total())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.editTextPercentage).visibility)
    }

    @Test
    fun start_withNoPurchasesShowsEmptyViewAndHidesControls() {
        val activity = startMain()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
        for (id in listOf(R.id.editTextPercentage, R.id.textViewPercentage, R.id.editTextOtherCosts, R.id.viewLineTop)) {
            assertEquals(View.GONE, activity.findViewById<View>(id).visibility)
        }
        assertEquals("0", activity.total())
    }

    @Test
    fun discountAndOtherCosts_recomputeOnEveryEdit_emptyFieldCountsZero() {
        val activity = startMain("Ann" to 10000.0, "Ben" to 20000.0)
        val discount = activity.findViewById<EditText>(R.id.editTextPercentage)
        val otherCosts = activity.findViewById<EditText>(R.id.editTextOtherCosts)

        // At 20 percent: 10,000 × 0.8 + 500 = 8,500 and 20,000 × 0.8 + 500 = 16,500, total 25,000.
        discount.setText("20")
        idle()
        assertEquals(listOf("Ann 8,500", "Ben 16,500"), activity.rows(R.id.recycler_view_discount))
        assertEquals("25,000", activity.total())
        // These totals are read straight after setText with no idle. Emptying other costs drops
        // the 1,000, leaving 8,000 + 16,000 = 24,000. Emptying the discount then leaves the plain
        // 30,000.
        otherCosts.setText("")
        assertEquals("24,000", activity.total())
        discount.setText("")
        assertEquals("30,000", activity.total())
    }

    @Test
    fun discountMode_switchesBetweenPercentAndFlatAmountSplitOverPurchases() {
        val activity = startMain("Ann" to 10000.0, "Ben" to 20000.0)
        val item = activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu
                .findItem(R.id.buttonChangeDiscountMode)
        val percentSign = activity.findViewById<View>(R.id.textViewPercentage)

        // The flat figures fit 10 taken as an amount and split over the two purchases: 10,000 − 5
        // + 500 = 10,495 and 20,000 − 5 + 500 = 20,495, total 30,990.
        activity.clickMenu(R.id.buttonChangeDiscountMode)
        assertEquals(listOf("Ann 10,495", "Ben 20,495"), activity.rows(R.id.recycler_view_discount))
        assertEquals("30,990", activity.total())
        assertEquals(View.GONE, percentSign.visibility)
        // createdFromResId names the drawable the menu icon was loaded from, so the icon must swap
        // along with the mode.
        assertEquals(R.drawable.ic_money_off, shadowOf(item.icon).createdFromResId)

        activity.clickMenu(R.id.buttonChangeDiscountMode)
        assertEquals("28,000", activity.total())
        assertEquals(View.VISIBLE, percentSign.visibility)
        assertEquals(R.drawable.ic_money, shadowOf(item.icon).createdFromResId)
    }

    @Test
    fun changeDisplay_cyclesBothPurchasesOnlyDiscountsOnlyAndBack() {
        val activity = startMain("Ann" to 20000.0)
        val purchases = activity.findViewById<View>(R.id.recycler_view_purchase)
        val discounts = activity.findViewById<View>(R.id.recycler_view_discount)
        val label = activity.findViewById<TextView>(R.id.textViewTotal)

        // The first press shows only the purchases, with the total before discount. The second
        // shows only the discounted list, 20,000 × 0.9 + 1,000 = 19,000, with the discount field
        // hidden. The third shows both lists again.
        activity.clickMenu(R.id.buttonChangeDisplay)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(purchases.visibility, discounts.visibility))
        assertEquals("Total before discount", label.text.toString())
        assertEquals("20,000", activity.total())
        activity.clickMenu(R.id.buttonChangeDisplay)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(purchases.visibility, discounts.visibility))
        assertEquals("Total after discount", label.text.toString())
        assertEquals("19,000", activity.total())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.editTextPercentage).visibility)
        activity.clickMenu(R.id.buttonChangeDisplay)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(purchases.visibility, discounts.visibility))
        assertEquals("Total", label.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.textViewPercentage).visibility)
    }

    @Test
    fun reviewPrompt_countsLaunchesAndEveryFifthAsksPlayCoreForReview() {
        startMain()
        // A first launch stores 1 under LAUNCHCOUNT and starts no service.
        assertEquals(1, Preferences.readInteger(app, "LAUNCHCOUNT", -1))
        assertNull(shadowOf(app).nextStartedService)

        // From 4 the next launch is the fifth, so the counter goes back to 0 and a review is
        // requested.
        Preferences.writeInteger(app, "LAUNCHCOUNT", 4)
        startMain()
        assertEquals(0, Preferences.readInteger(app, "LAUNCHCOUNT", -1))
        // Play Core binds to the store's review service from a thread of its own.
        var bound = shadowOf(app).nextStartedService
        // Polls up to 100 times, 50 ms apart, running the main looper between tries.
        for (i in 1..100) {
            if (bound != null) break
            Thread.sleep(50)
            idle()
            bound = shadowOf(app).nextStartedService
        }
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", bound?.action)
    }

    @Test
    fun adBanner_initializesAdsAndLoadsBanner() {
        val activity = startMain()

        // The app id handed to MobileAds must be the one in the string resources.
        assertEquals(activity.getString(R.string.admob_app_id), MobileAds.appId)
        assertEquals("Ad", activity.findViewById<AdView>(R.id.adView).text.toString())
    }
}

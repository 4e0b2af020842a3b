/*
 * Shared helpers for the Robolectric checks. They seed the database and the intro flag before
 * MainActivity is built, and they drain the main looper after each action so assertions see the
 * settled screen. They also read the screen and the database back as plain strings for comparison.
 */
package com.selvonor.splitbill

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.selvonor.splitbill.activity.MainActivity
import com.selvonor.splitbill.helper.DBOpenHelper
import com.selvonor.splitbill.helper.Preferences
import com.selvonor.splitbill.model.Purchase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The Robolectric application of the running check, used as the Context for the database and the
 * settings.
 */
val app: Application get() = RuntimeEnvironment.getApplication()

/** Runs what the main thread has queued, animations and layout included. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** Stores the purchases, then starts MainActivity as the launcher does, past the intro. */
fun startMain(vararg purchases: Pair<String, Double>): MainActivity {
    // Storing false under ISINTROFINISH keeps MainActivity from opening the intro.
    Preferences.writeBoolean(app, "ISINTROFINISH", false)
    val db = DBOpenHelper(app, null)
    // The -1 id is never written, because the helper leaves the id out of its values, so SQLite
    // numbers the rows in argument order.
    purchases.forEach { db.addPurchase(Purchase(-1, it.first, it.second)) }
    db.close()
    // setup takes the activity through create, start, postCreate, resume and visible, and idle
    // then lets the posted layout work settle.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
}

/**
 * Raw stored values in id order, with the price as Kotlin prints a Double, such as 10000.0.
 */
fun stored(): List<String> = DBOpenHelper(app, null).allPurchases!!.map { "${it.name} ${it.price}" }

/** The shown rows of a list, each "name price". */
fun MainActivity.rows(listId: Int): List<String> {
    val list = findViewById<RecyclerView>(listId)
    // Only laid-out children are read, sorted by their top edge because child order need not match
    // screen order. Rows scrolled off screen are missing.
    return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }.map {
        "${it.findViewById<TextView>(R.id.list_content1).text} ${it.findViewById<TextView>(R.id.list_content2).text}"
    }
}

/**
 * The item view at that adapter position of the purchase list. It throws if that row is not laid
 * out.
 */
fun MainActivity.row(position: Int): View =
        findViewById<RecyclerView>(R.id.recycler_view_purchase).findViewHolderForAdapterPosition(position)!!.itemView

fun MainActivity.total(): String = findViewById<TextView>(R.id.textViewValueTotal).text.toString()

/** Taps an item of the action bar's menu. */
fun MainActivity.clickMenu(itemId: Int) {
    // performIdentifierAction runs the item's action through the menu, without needing a visible
    // view.
    findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.performIdentifierAction(itemId, 0)
    idle()
}

/**
 * The dialog shown last. It throws when none has been shown or it is not an AlertDialog.
 */
fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

/** Fills the purchase dialog and taps Save. */
fun AlertDialog.save(name: String, price: String) {
    findViewById<EditText>(R.id.editTextName)!!.setText(name)
    findViewById<EditText>(R.id.editTextPrice)!!.setText(price)
    getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/**
 * This view and every view below it, depth first, each parent before its children.
 */
fun View.findAll(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).findAll() } else emptyList()

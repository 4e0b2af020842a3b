/*
 * Keeps a list of purchases stored through DBOpenHelper and a second list of Discount rows whose
 * prices are recomputed from the purchases, the discount field and the other-costs field. onCreate
 * loads the purchases, seeds the second list from them and wires both RecyclerViews. Every create,
 * update, swipe, multi-select delete and reset changes the database first, then both lists at the
 * same index, then calls calculateAll. calculateAll recomputes the prices and the total, updates
 * which views are shown and redraws both lists. The options menu also toggles percent or flat
 * discount mode, cycles three display layouts and reopens the intro, and each launch advances a
 * counter that can bring up the in-app review prompt.
 */
package com.selvonor.splitbill.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.SparseBooleanArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.review.ReviewManagerFactory
import com.selvonor.splitbill.R
import com.selvonor.splitbill.adapter.DiscountAdapter
import com.selvonor.splitbill.adapter.PurchaseAdapter
import com.selvonor.splitbill.helper.DBOpenHelper
import com.selvonor.splitbill.helper.MultiChoiceHelper
import com.selvonor.splitbill.helper.NumberTextWatcherForThousand
import com.selvonor.splitbill.helper.Preferences
import com.selvonor.splitbill.helper.SwipeToDeleteCallback
import com.selvonor.splitbill.helper.Utils
import com.selvonor.splitbill.model.Discount
import com.selvonor.splitbill.model.Purchase

class MainActivity : AppCompatActivity() {
    /**
     * Index i here and index i in listItemsDiscount describe the same item. Every add, remove and
     * set on one list must be matched on the other, or calculateDiscountAndOtherCosts will pair
     * the wrong rows.
     */
    var listItemsPurchase = arrayListOf<Purchase>()
    /**
     * Only the prices in this list change after seeding; calculateDiscountAndOtherCosts overwrites
     * them on every recalculation.
     */
    var listItemsDiscount = arrayListOf<Discount>()
    private lateinit var adapterPurchase: PurchaseAdapter
    private lateinit var adapterDiscount: DiscountAdapter
    private lateinit var dbHandler: DBOpenHelper
    private lateinit var recyclerViewPurchase: RecyclerView
    private lateinit var recyclerViewDiscount: RecyclerView
    private lateinit var textViewValueTotal: TextView
    private lateinit var editTextPercentage: EditText
    private lateinit var emptyText: TextView
    private lateinit var viewLineTop: View
    private lateinit var viewLineBottom: View
    private lateinit var textViewDiscount: TextView
    private lateinit var textViewPercentage: TextView
    private lateinit var textViewOtherCosts: TextView
    private lateinit var mAdView: AdView
    private lateinit var textViewTotal: TextView
    /**
     * Selects the formula in calculateDiscountAndOtherCosts: a percentage of each price when true,
     * or the field's value as a flat amount split across the items when false.
     */
    private var isUsingPercent = true

    /**
     * Display layout: 0 shows everything, 1 shows only purchases with the total before discount,
     * and 2 shows only discounted rows with the total after discount. The menu cycles 0, 1, 2 and
     * back to 0.
     */
    private var numberDisplayTheme = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Initialize the SDK
        MobileAds.initialize(this, resources.getString(R.string.admob_app_id))
        recyclerViewPurchase = findViewById(R.id.recycler_view_purchase)
        recyclerViewDiscount = findViewById(R.id.recycler_view_discount)
        textViewValueTotal = findViewById(R.id.textViewValueTotal)
        editTextPercentage = findViewById(R.id.editTextPercentage)
        emptyText = findViewById(R.id.emptyView)
        viewLineTop = findViewById(R.id.viewLineTop)
        viewLineBottom = findViewById(R.id.viewLineBottom)
        textViewDiscount = findViewById(R.id.textViewDiscount)
        textViewPercentage = findViewById(R.id.textViewPercentage)
        textViewOtherCosts = findViewById(R.id.textViewOtherCosts)
        mAdView = findViewById(R.id.adView)
        textViewTotal = findViewById(R.id.textViewTotal)
        dbHandler = DBOpenHelper(this, null)
        //Intro Slide
        setPreferences()
        // The discount list is seeded from the purchases in the same order. Its prices are
        // placeholders until calculateAll below overwrites them.
        listItemsPurchase = dbHandler.allPurchases!!

        for (p in listItemsPurchase) {
            val d = Discount(p.name, p.price)
            listItemsDiscount.add(d)
        }
        // The adapter receives this exact list instance, so the in-place add, remove and set calls
        // elsewhere appear after notifyDataSetChanged.
        adapterPurchase = PurchaseAdapter(this, listItemsPurchase, multiChoiceModeListener())
        val purchaseLayoutManager = LinearLayoutManager(this)
        recyclerViewPurchase.layoutManager = purchaseLayoutManager
        recyclerViewPurchase.adapter = adapterPurchase
        // While at least one row is checked, a tap toggles that row's check state instead of
        // opening the editor. With nothing checked, a tap opens updateDialog for that position.
        adapterPurchase.onItemClick = { purchase, i ->
            if (adapterPurchase.multiChoiceHelper != null
                    && adapterPurchase.multiChoiceHelper!!.checkedItemCount > 0) {
                adapterPurchase.multiChoiceHelper!!.setItemChecked(i, !adapterPurchase
                        .multiChoiceHelper!!.isItemChecked(i), true)
            } else {
                updateDialog(purchase, i)
            }
            Unit
        }
        // A long press always checks the row, which switches later taps into toggle mode through
        // the click handler above.
        adapterPurchase.onItemLongClick = { purchase, i ->
            adapterPurchase.multiChoiceHelper!!.setItemChecked(i, true, true)
            Unit
        }
        // The swiped position is removed from the database and from both lists, which keeps them
        // aligned, and calculateAll then redraws the views.
        val swipeHandler: SwipeToDeleteCallback = object : SwipeToDeleteCallback(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                dbHandler.deletePurchase(listItemsPurchase[viewHolder.adapterPosition])
                listItemsPurchase.removeAt(viewHolder.adapterPosition)
                listItemsDiscount.removeAt(viewHolder.adapterPosition)
                calculateAll()
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(recyclerViewPurchase)
        adapterDiscount = DiscountAdapter(this, listItemsDiscount)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerViewDiscount.layoutManager = linearLayoutManager
        recyclerViewDiscount.adapter = adapterDiscount
        // The default is set before the listener is attached, so it fires no recalculation. The
        // single initial calculation happens after both fields are set up.
        editTextPercentage.setText("10")
        editTextPercentage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            // Every edit to the discount field, including a partial or empty one, triggers a full
            // recalculation.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                calculateAll()
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // As with the discount field, the default is set before the watcher exists, so no early
        // calculateAll runs.
        findViewById<EditText>(R.id.editTextOtherCosts).setText("1000")
        findViewById<EditText>(R.id.editTextOtherCosts).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                calculateAll()
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // This runs only here, after both adapters and both input fields are initialised, because
        // calculateAll reads and redraws all of them.
        calculateAll()
        //------------start Load Ad---------------
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // Advances the launch counter and may show the review prompt; see launchAppInReview.
        launchAppInReview()
    }

    //menu for option
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    //option action
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        } else if (id == R.id.buttonCreate) {
            print("create ok")
            // Keeps the soft keyboard hidden when the create dialog opens.
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            createDialog()
        } else if (id == R.id.buttonReset) {
            print("reset ok")
            resetDialog()
        } else if (id == R.id.buttonChangeDiscountMode) {
            print("buttonChangeDiscountMode ok")
            // Flips the mode and the icon. In flat mode the percent sign is hidden because the
            // same field's value becomes a money amount.
            if (isUsingPercent) {
                isUsingPercent = false
                textViewPercentage.visibility = View.GONE
                item.icon = ContextCompat.getDrawable(this, R.drawable.ic_money_off)
                //noinspection WrongConstant
                Toast.makeText(this, "Discount without (%) percentage", Toast.LENGTH_SHORT).show()
            } else {
                isUsingPercent = true
                textViewPercentage.visibility = View.VISIBLE
                item.icon = ContextCompat.getDrawable(this, R.drawable.ic_money)
                //noinspection WrongConstant
                Toast.makeText(this, "Discount with (%) percentage", Toast.LENGTH_SHORT).show()
            }
            // Recalculates because the discount formula has just changed.
            calculateAll()
        } else if (id == R.id.buttonChangeDisplay) {
            if (numberDisplayTheme == 0) {
                (recyclerViewPurchase.layoutParams as ConstraintLayout.LayoutParams)
                        .bottomToTop = findViewById<View>(R.id.viewTopTotal).id
                recyclerViewPurchase.requestLayout()
                (recyclerViewDiscount.layoutParams as ConstraintLayout.LayoutParams)
                        .topToTop = viewLineBottom.id
                recyclerViewDiscount.requestLayout()
                viewLineTop.visibility = View.GONE
                textViewDiscount.visibility = View.GONE
                editTextPercentage.visibility = View.GONE
                textViewPercentage.visibility = View.GONE
                textViewDiscount.visibility = View.GONE
                textViewOtherCosts.visibility = View.GONE
                findViewById<EditText>(R.id.editTextOtherCosts).visibility = View.GONE
                viewLineBottom.visibility = View.GONE
                recyclerViewPurchase.visibility = View.VISIBLE
                recyclerViewDiscount.visibility = View.GONE
                textViewTotal.text = "Total before discount"
                // The theme is set before calculateTotal because calculateTotal reads it: theme 1
                // sums the purchase prices rather than the discounted ones.
                numberDisplayTheme = 1
                calculateTotal()
                Toast.makeText(this, "Change display $numberDisplayTheme", Toast.LENGTH_SHORT).show()
            } else if (numberDisplayTheme == 1) {
                (recyclerViewPurchase.layoutParams as ConstraintLayout.LayoutParams)
                        .bottomToTop = textViewDiscount.id
                recyclerViewPurchase.requestLayout()
                (recyclerViewDiscount.layoutParams as ConstraintLayout.LayoutParams)
                        .topToTop = findViewById<View>(R.id.viewBelowNamePrice).id
                recyclerViewDiscount.requestLayout()
                viewLineTop.visibility = View.GONE
                textViewDiscount.visibility = View.GONE
                editTextPercentage.visibility = View.GONE
                textViewPercentage.visibility = View.GONE
                textViewDiscount.visibility = View.GONE
                textViewOtherCosts.visibility = View.GONE
                findViewById<EditText>(R.id.editTextOtherCosts).visibility = View.GONE
                viewLineBottom.visibility = View.GONE
                recyclerViewPurchase.visibility = View.GONE
                recyclerViewDiscount.visibility = View.VISIBLE
                textViewTotal.text = "Total after discount"
                // Theme 2 makes calculateTotal sum the discounted prices again. The value matches
                // theme 0, so returning to 0 needs no new total.
                numberDisplayTheme = 2
                calculateTotal()
                Toast.makeText(this, "Change display $numberDisplayTheme", Toast.LENGTH_SHORT).show()
            } else if (numberDisplayTheme == 2) {
                (recyclerViewPurchase.layoutParams as ConstraintLayout.LayoutParams)
                        .bottomToTop = textViewDiscount.id
                recyclerViewPurchase.requestLayout()
                (recyclerViewDiscount.layoutParams as ConstraintLayout.LayoutParams)
                        .topToTop = viewLineBottom.id
                recyclerViewDiscount.requestLayout()
                viewLineTop.visibility = View.VISIBLE
                textViewDiscount.visibility = View.VISIBLE
                editTextPercentage.visibility = View.VISIBLE
                textViewDiscount.visibility = View.VISIBLE
                textViewOtherCosts.visibility = View.VISIBLE
                findViewById<EditText>(R.id.editTextOtherCosts).visibility = View.VISIBLE
                viewLineBottom.visibility = View.VISIBLE
                recyclerViewPurchase.visibility = View.VISIBLE
                recyclerViewDiscount.visibility = View.VISIBLE
                textViewTotal.text = "Total"
                // The block above never shows textViewPercentage. hideShowViewInCenter decides
                // that from isUsingPercent, and hides all central controls again if the list is
                // empty.
                numberDisplayTheme = 0
                hideShowViewInCenter()
                Toast.makeText(this, "Change display default", Toast.LENGTH_SHORT).show()
            }
        } else if (id == R.id.buttonHelp) {
            // Writing true makes setPreferences start IntroActivity, because that is the value it
            // checks for.
            Preferences.writeBoolean(applicationContext, "ISINTROFINISH", true)
            setPreferences()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Input is checked and stored only when Save is pressed. The name must not be empty, and an
     * empty price is saved as 0.
     */
    fun createDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.custom_dialog, null)
        dialogBuilder.setView(dialogView)
        val editTextName = dialogView.findViewById<EditText>(R.id.editTextName)
        val editTextPrice = dialogView.findViewById<EditText>(R.id.editTextPrice)
        // The watcher formats the price as it is typed, and the saved value is parsed only after
        // trimCommaOfString.
        editTextPrice.addTextChangedListener(NumberTextWatcherForThousand(editTextPrice))
        dialogBuilder.setTitle("Create User")

        dialogBuilder.setPositiveButton("Save") { _, _ ->
            if (editTextName.text.toString() == "") {
                //noinspection WrongConstant
                Toast.makeText(this@MainActivity, "Name cannot be empty",
                        Toast.LENGTH_SHORT).show()
                // Returning only leaves the click handler. The AlertDialog still closes on its
                // button, so the typed data is dropped.
                return@setPositiveButton
            }

            if (editTextPrice.text.toString() == "") {
                editTextPrice.setText(Editable.Factory.getInstance().newEditable("0.0"))
            }
            val s = NumberTextWatcherForThousand.trimCommaOfString(editTextPrice.text.toString())
            // -1 is a temporary id, replaced by the row id that addPurchase returns.
            val purchase = Purchase(-1, editTextName.text.toString(), s.toDouble())
            val countId: Long = dbHandler.addPurchase(purchase)
            Log.e("MainActivity", countId.toString())
            // A return of -1 is treated as a failed insert. Both lists are then left unchanged, so
            // they stay aligned with the database.
            if (countId != -1L) {
                purchase.id = countId.toInt()
                listItemsPurchase.add(purchase)
                // The new Discount row is appended at the same index as the purchase; its price is
                // temporary until calculateAll rewrites it.
                listItemsDiscount.add(Discount(editTextName.text.toString(), s.toDouble()))
                calculateAll()
            } else {
                Toast.makeText(this@MainActivity,
                        "Name cannot be the same or something error with database", Toast.LENGTH_SHORT).show()
            }
        }
        dialogBuilder.setNegativeButton("Cancel") { _, _ -> }
        val b = dialogBuilder.create()
        b.show()
    }

    /**
     * position is the row's index in both lists; the purchase and its Discount row are replaced
     * together at that index.
     */
    fun updateDialog(purchase: Purchase, position: Int) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.custom_dialog, null)
        dialogBuilder.setView(dialogView)
        val editTextName = dialogView.findViewById<EditText>(R.id.editTextName)
        val editTextPrice = dialogView.findViewById<EditText>(R.id.editTextPrice)
        editTextPrice.addTextChangedListener(NumberTextWatcherForThousand(editTextPrice))
        editTextName.text = Editable.Factory.getInstance().newEditable(purchase.name)
        // toLong drops any fraction, so a stored price of 1500.75 appears as 1500, and saving
        // without editing stores 1500.
        editTextPrice.text = Editable.Factory.getInstance().newEditable(purchase.price.toLong().toString())
        dialogBuilder.setTitle("Update User")

        dialogBuilder.setPositiveButton("Simpan") { _, _ ->
            if (editTextName.text.toString() == "") {
                //noinspection WrongConstant
                Toast.makeText(this@MainActivity, "Name cannot be empty",
                        Toast.LENGTH_SHORT).show()
                return@setPositiveButton
            }
            if (editTextPrice.text.toString() == "") {
                editTextPrice.setText(Editable.Factory.getInstance().newEditable("0.0"))
            }
            val s = NumberTextWatcherForThousand.trimCommaOfString(editTextPrice.text.toString())
            // Reusing the stored id points the update at the same database row while the name and
            // price change.
            val p = Purchase(listItemsPurchase[position].id,
                    editTextName.text.toString(), s.toDouble())
            val d = Discount(editTextName.text.toString(), s.toDouble())
            try {
                // Only a count of exactly 1 is accepted. A constraint failure, which the message
                // attributes to a repeated name, is caught below and leaves the lists unchanged.
                val countId: Int = dbHandler.updatePurchase(p)
                Log.e("MainActivity", countId.toString())
                if (countId == 1) {
                    // Both lists are replaced at the same position to keep the index pairing.
                    listItemsPurchase[position] = p
                    listItemsDiscount[position] = d
                    calculateAll()
                } else {
                    Toast.makeText(this@MainActivity,
                            "Name cannot be the same or something error with database", Toast.LENGTH_SHORT).show()
                }
            } catch (ex: SQLiteConstraintException) {
                ex.printStackTrace()
                Toast.makeText(this@MainActivity,
                        "Name cannot be the same or something error with database", Toast.LENGTH_SHORT).show()
            }
        }
        dialogBuilder.setNegativeButton("Batal") { _, _ -> }
        val b = dialogBuilder.create()
        b.show()
    }

    /**
     * Of the three buttons, only YES changes anything; NO and CANCEL close the dialog.
     */
    private fun resetDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle("Reset Data ?")
        dialogBuilder.setMessage("Are you sure to reset this data.")
        val dialogOnClick = DialogInterface.OnClickListener { _, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Each row is deleted from the database one at a time, then both lists are
                    // emptied together.
                    for (p in listItemsPurchase) {
                        dbHandler.deletePurchase(p)
                    }
                    listItemsPurchase.clear()
                    listItemsDiscount.clear()
                    calculateAll()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                }
                DialogInterface.BUTTON_NEUTRAL -> {
                }
            }
        }
        dialogBuilder.setPositiveButton("YES", dialogOnClick)
        dialogBuilder.setNegativeButton("NO", dialogOnClick)
        dialogBuilder.setNeutralButton("CANCEL", dialogOnClick)
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
    }

    /**
     * The order matters: discounted prices first, then the total, then visibility,
     * then both lists are redrawn.
     */
    fun calculateAll() {
        // Prices must be recomputed before calculateTotal sums them, and hideShowViewInCenter
        // needs the final list size.
        calculateDiscountAndOtherCosts()
        calculateTotal()
        hideShowViewInCenter()
        adapterPurchase.notifyDataSetChanged()
        adapterDiscount.notifyDataSetChanged()
    }

    /**
     * Example with four items, discount field 10 and other costs 1000. In percent mode a 20000
     * item gives 20000 - 2000 + 250 = 18250. In flat mode it gives 20000 - 10/4 + 1000/4 =
     * 20247.5.
     */
    fun calculateDiscountAndOtherCosts() {
        // An empty field counts as 0.0, which yields the plain purchase prices plus the
        // other-costs share.
        val percent = if (editTextPercentage.text.toString() != "") editTextPercentage.text.toString().toDouble() else 0.0
        val otherCosts = if (findViewById<EditText>(R.id.editTextOtherCosts).text.toString() != "")
            findViewById<EditText>(R.id.editTextOtherCosts).text.toString().toDouble() else 0.0
        // i walks in step with the purchase loop, so this depends on both lists having the same
        // length and order.
        var i = 0
        for (p in listItemsPurchase) {
            if (isUsingPercent) {
                listItemsDiscount[i].price = p.price - p.price * percent / 100
            } else {
                listItemsDiscount[i].price = p.price - percent / listItemsDiscount.size
            }
            // Other costs are split evenly across the items, so the discounted prices add up to
            // the full other-costs amount. An empty list skips the loop, so no division takes
            // place.
            listItemsDiscount[i].price = listItemsDiscount[i].price + otherCosts / listItemsDiscount.size
            i++
        }
    }

    /**
     * Sums one of the two lists into a total and formats it with Utils.numberSeparator.
     */
    fun calculateTotal() {
        var total = 0.0
        // Theme 1 shows only the purchases, so its total sums their prices before discount. The
        // other themes sum the after-discount prices.
        if (numberDisplayTheme == 1) {
            for (p in listItemsPurchase) {
                total += p.price
            }
        } else {
            for (d in listItemsDiscount) {
                total += d.price
            }
        }
        textViewValueTotal.text = Utils.numberSeparator(applicationContext, total)
    }

    /**
     * With no purchases, the discount and other-costs controls are hidden and the empty message is
     * shown. With purchases in theme 0 they are shown again. Themes 1 and 2 keep the visibility
     * set by the menu handler.
     */
    fun hideShowViewInCenter() {
        if (listItemsPurchase.size == 0) {
            viewLineTop.visibility = View.GONE
            textViewDiscount.visibility = View.GONE
            editTextPercentage.visibility = View.GONE
            textViewPercentage.visibility = View.GONE
            textViewDiscount.visibility = View.GONE
            textViewOtherCosts.visibility = View.GONE
            findViewById<EditText>(R.id.editTextOtherCosts).visibility = View.GONE
            viewLineBottom.visibility = View.GONE
            findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.emptyView).visibility = View.GONE
            if (numberDisplayTheme == 0) {
                viewLineTop.visibility = View.VISIBLE
                textViewDiscount.visibility = View.VISIBLE
                editTextPercentage.visibility = View.VISIBLE
                if (isUsingPercent) {
                    textViewPercentage.visibility = View.VISIBLE
                } else {
                    textViewPercentage.visibility = View.GONE
                }
                textViewDiscount.visibility = View.VISIBLE
                textViewOtherCosts.visibility = View.VISIBLE
                findViewById<EditText>(R.id.editTextOtherCosts).visibility = View.VISIBLE
                viewLineBottom.visibility = View.VISIBLE
            }
        }
    }

    /**
     * It is an inner class so it can use the activity's menuInflater, adapterPurchase, lists and
     * dbHandler.
     */
    inner class multiChoiceModeListener : MultiChoiceHelper.MultiChoiceModeListener {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = menuInflater
            inflater.inflate(R.menu.list_select_menu, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {}
        override fun onItemCheckedStateChanged(mode: ActionMode,
                                               position: Int, id: Long, checked: Boolean) {
            // The count read back from the helper sets the action mode title, for example "3
            // SELECTED". When the count reaches 0, only the subtitle is cleared.
            val checkedItemCount: Int = adapterPurchase.multiChoiceHelper!!.checkedItemCount
            when (checkedItemCount) {
                0 -> mode.subtitle = null
                1 -> mode.title = "1 SELECTED"
                else -> mode.title = "$checkedItemCount SELECTED"
            }
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // The array can hold positions whose value is false, so only entries with a true value
            // are collected below.
            val checkedItems: SparseBooleanArray? = adapterPurchase.multiChoiceHelper?.checkedItemPositions
            val selectedItems = ArrayList<Purchase>()
            if (checkedItems != null) {
                for (i in 0 until checkedItems.size()) {
                    if (checkedItems.valueAt(i)) {
                        // All selected purchases are gathered before anything is removed, so the
                        // checked positions still refer to the right rows.
                        selectedItems.add(adapterPurchase.getItem(checkedItems.keyAt(i)))
                    }
                }
            }
            // Each selected item is matched by a case-insensitive name, not by position. Only the
            // first match is handled, and it is removed from both lists only if the database
            // reports one deleted row.
            if (item.itemId == R.id.deleteTasks) {
                for (p in selectedItems) {
                    for (j in listItemsPurchase.indices) {
                        if (p.name.equals(listItemsPurchase[j].name, ignoreCase = true)) {
                            if (dbHandler.deletePurchase(listItemsPurchase[j]) == 1) {
                                listItemsPurchase.removeAt(j)
                                listItemsDiscount.removeAt(j)
                            }
                            // Stopping after the first match also ends the loop over
                            // listItemsPurchase.indices right after a removal has changed the
                            // list's size.
                            break
                        }
                    }
                }
                // Selection mode ends before the recalculation and redraw.
                mode.finish()
                calculateAll()
            }
            return true
        }
    }

    /**
     * Starts IntroActivity when the flag is true; a missing flag also counts as true. The activity
     * is started through runOnUiThread from a background thread.
     */
    private fun setPreferences() {
        if (Preferences.readBoolean(applicationContext, "ISINTROFINISH", true)) {
            val thread = Thread {
                val intent = Intent(this@MainActivity, IntroActivity::class.java)
                runOnUiThread { startActivity(intent) }
            }
            thread.start()
        }
    }

    /**
     * The first launch stores 1. Each later launch adds 1, so 2, 3 and 4 are stored. At 5 the
     * counter is reset to 0 and a review is requested, so the next prompt follows five more
     * launches.
     */
    private fun launchAppInReview() {
        if (Preferences.getPreferences(applicationContext).contains("LAUNCHCOUNT")) {
            val launchCount: Int = Preferences.readInteger(this, "LAUNCHCOUNT", 1) + 1
            if (launchCount >= 5) {
                Preferences.writeInteger(applicationContext, "LAUNCHCOUNT", 0) // reset the count for next time
                // Create an instance of the review manager
                val manager = ReviewManagerFactory.create(this)
                val request = manager.requestReviewFlow()
                // The review flow is launched only if the request succeeded. A failed request is
                // ignored, and only a failed launch shows a toast.
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // We got the Review Info object
                        val reviewInfo = task.result
                        val flow = manager.launchReviewFlow(this@MainActivity, reviewInfo)
                        flow.addOnFailureListener { Toast.makeText(this@MainActivity, "Rating Failed", Toast.LENGTH_SHORT).show() }
                                .addOnCompleteListener { }
                    }
                }.addOnFailureListener { }
            } else {
                Preferences.writeInteger(applicationContext, "LAUNCHCOUNT", launchCount)
            }
        } else {
            Preferences.writeInteger(applicationContext, "LAUNCHCOUNT", 1)
        }
    }
}

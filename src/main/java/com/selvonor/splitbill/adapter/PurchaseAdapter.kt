/*
 * Lists Purchase entries in a RecyclerView with tap, long-press and multi-choice selection. The
 * constructor builds a MultiChoiceHelper bound to this adapter and hands it the caller's listener.
 * bind then asks that helper whether a row's position is checked and paints the row grey or
 * transparent. The adapter holds the caller's list, not a copy, and removeAt edits it without
 * notifying, so callers send the notify themselves.
 */
package com.selvonor.splitbill.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.selvonor.splitbill.R
import com.selvonor.splitbill.helper.MultiChoiceHelper
import com.selvonor.splitbill.helper.Utils
import com.selvonor.splitbill.model.Purchase

class PurchaseAdapter (private val activity: Context?, private val purchases: MutableList<Purchase>, val multiChoiceModeListener: MultiChoiceHelper.MultiChoiceModeListener) : RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder>() {

    var multiChoiceHelper: MultiChoiceHelper? = null

    var onItemClick: ((Purchase, Int) -> Unit)? = null
    var onItemLongClick: ((Purchase, Int) -> Unit)? = null

    init {
        // The context must be an AppCompatActivity; a null or any other Context makes this cast
        // throw, so the adapter cannot be built.
        multiChoiceHelper = MultiChoiceHelper((activity as AppCompatActivity), this)
        multiChoiceHelper!!.setMultiChoiceModeListener(multiChoiceModeListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        return PurchaseViewHolder(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: PurchaseViewHolder, i: Int) {
        holder.bind(purchases[i])
    }

    override fun getItemCount(): Int = purchases.size

    inner class PurchaseViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_purchase, parent, false)) {
        private var list_content1: TextView? = null
        private var list_content2: TextView? = null
        init {
            list_content1 = itemView.findViewById<TextView>(R.id.list_content1)
            list_content2 = itemView.findViewById<TextView>(R.id.list_content2)

            // A row that is being removed has no position, so its taps are ignored.
            itemView.setOnClickListener{
                if (adapterPosition != RecyclerView.NO_POSITION)
                    onItemClick?.invoke(purchases[adapterPosition], adapterPosition)
            }

            itemView.setOnLongClickListener{
                if (adapterPosition != RecyclerView.NO_POSITION)
                    onItemLongClick?.invoke(purchases[adapterPosition], adapterPosition)
                // Returning true consumes the long press, so no ordinary click is also delivered.
                true
            }
        }

        fun bind(purchase: Purchase) {
            list_content1?.text = purchase.name
            list_content2?.text = Utils.numberSeparator(itemView.context, purchase.price)
            // Highlight items selected in multi-choice mode
            multiChoiceHelper?.let {
                if (it.isItemChecked(position)) {
                    itemView.setBackgroundColor(Color.parseColor("#84939b"))
                    // Returning here skips the reset below, so the highlight stays.
                    return
                }
            }
            // Holders are reused, so an unchecked row must clear any highlight left from the row
            // it showed before.
            itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }
    fun getItem(position: Int): Purchase {
        return purchases[position]
    }

    fun removeAt(i: Int) {
        // An index outside the list, such as -1 or size, is ignored instead of throwing.
        if (i in purchases.indices) {
            purchases.removeAt(i)
        }
    }
}

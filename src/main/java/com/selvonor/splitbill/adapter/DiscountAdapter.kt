/*
 * Lists Discount entries in a RecyclerView, with each row showing a name and a price formatted by
 * Utils.numberSeparator. The adapter holds the caller's list itself, not a copy, so after the
 * caller changes it the matching notify call is needed. Each holder finds its two TextViews once
 * at creation and forwards taps through onItemClick.
 */
package com.selvonor.splitbill.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvonor.splitbill.R
import com.selvonor.splitbill.helper.Utils
import com.selvonor.splitbill.model.Discount

class DiscountAdapter(private val activity: Context?, private val discounts: MutableList<Discount>) : RecyclerView.Adapter<DiscountAdapter.DiscountViewHolder>() {

    /**
     * Receives the tapped Discount and its current adapter position; while this is null, taps do
     * nothing.
     */
    var onItemClick: ((Discount, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscountViewHolder {
        return DiscountViewHolder(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: DiscountViewHolder, i: Int) {
        holder.bind(discounts[i])
    }

    override fun getItemCount(): Int = discounts.size

    /**
     * Inner so that the click listener can read the adapter's discounts list and onItemClick.
     */
    inner class DiscountViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_discount, parent, false)) {
        private var list_content1: TextView? = null
        private var list_content2: TextView? = null
        init {
            list_content1 = itemView.findViewById<TextView>(R.id.list_content1)
            list_content2 = itemView.findViewById<TextView>(R.id.list_content2)

            itemView.setOnClickListener {
                // Position is read at tap time, not bind time, so it follows inserts and removals
                // made since binding. A row that is being removed has no position and is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION)
                    onItemClick?.invoke(discounts[adapterPosition], adapterPosition)
            }
        }

        /**
         * Called on every rebind, so both texts are overwritten and no value survives from a
         * recycled row.
         */
        fun bind(discount: Discount) {
            list_content1?.text = discount.name
            list_content2?.text = Utils.numberSeparator(itemView.context, discount.price)
        }
    }
}

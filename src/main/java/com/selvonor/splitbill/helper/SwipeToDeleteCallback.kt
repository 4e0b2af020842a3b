/*
 * A SimpleCallback limited to horizontal swipes, for a subclass to finish by handling onSwiped.
 */
package com.selvonor.splitbill.helper

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets a row be swiped away to either side; rows are not moved. The subclass supplies onSwiped.
 */
abstract class SwipeToDeleteCallback(context: Context) :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * With drag directions set to 0 above, no drag starts, and false refuses any move.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {
        return false
    }
}

/*
 * Tracks which adapter positions are checked and ties that set to an ActionMode. setItemChecked is
 * the only way in: it updates checkedItemPositions, redraws the row and passes the change to the
 * listener. The private callback hands the mode's lifecycle to the same listener and empties the
 * set when the mode is destroyed. The listener must stay set while a mode is shown, since the
 * callback reaches it through !!.
 */
package com.selvonor.splitbill.helper

import android.util.SparseBooleanArray
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView

/**
 * Checked rows of a RecyclerView. Checking the first row starts the activity's action mode with
 * the listener; unchecking the last row ends it; when it ends, every check is cleared.
 */
class MultiChoiceHelper(private val activity: AppCompatActivity, private val adapter: RecyclerView.Adapter<*>) {

    interface MultiChoiceModeListener : ActionMode.Callback {
        fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean)
    }

    /**
     * Holds only true entries, because unchecking deletes the key, so size() counts the checked
     * rows.
     */
    val checkedItemPositions = SparseBooleanArray()
    val checkedItemCount: Int
        get() = checkedItemPositions.size()
    private var multiChoiceModeListener: MultiChoiceModeListener? = null
    private var actionMode: ActionMode? = null

    fun setMultiChoiceModeListener(listener: MultiChoiceModeListener?) {
        multiChoiceModeListener = listener
    }

    fun isItemChecked(position: Int): Boolean {
        return checkedItemPositions.get(position)
    }

    fun setItemChecked(position: Int, value: Boolean, notifyChanged: Boolean) {
        // Setting a row to the state it already has does nothing: no redraw, no mode start and no
        // listener call.
        if (isItemChecked(position) == value) {
            return
        }
        if (value) {
            checkedItemPositions.put(position, true)
        } else {
            checkedItemPositions.delete(position)
        }
        if (notifyChanged) {
            adapter.notifyItemChanged(position)
        }
        // Without a listener the check is only stored and redrawn, and no mode is started.
        val listener = multiChoiceModeListener ?: return
        if (actionMode == null && value) {
            // startSupportActionMode calls onCreateActionMode before it returns. If the listener
            // answers false there, this gives null and the change below goes unreported.
            actionMode = activity.startSupportActionMode(callback)
        }
        actionMode?.let { mode ->
            listener.onItemCheckedStateChanged(mode, position, adapter.getItemId(position), value)
            // Finishing runs onDestroyActionMode below, which sets actionMode to null and clears
            // the set, so the next check starts a fresh mode.
            if (checkedItemCount == 0) {
                mode.finish()
            }
        }
    }

    private val callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean =
                multiChoiceModeListener!!.onCreateActionMode(mode, menu)

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean =
                multiChoiceModeListener!!.onPrepareActionMode(mode, menu)

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean =
                multiChoiceModeListener!!.onActionItemClicked(mode, item)

        override fun onDestroyActionMode(mode: ActionMode) {
            multiChoiceModeListener!!.onDestroyActionMode(mode)
            actionMode = null
            // Clearing here also unchecks every row when the mode ends from outside, as with the
            // back key, and notifyDataSetChanged redraws all rows unchecked.
            checkedItemPositions.clear()
            adapter.notifyDataSetChanged()
        }
    }
}

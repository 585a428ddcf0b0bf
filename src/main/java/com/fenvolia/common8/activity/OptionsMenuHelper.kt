/*
 * A screen calls getMenuResId to pick what to inflate, then onMenuCreated to fill the
 * pending-count item, and handleItemSelected for taps. The actions from getActions add their own
 * items through prepareMenu. pendingCount is fixed at construction, so a new count needs a new
 * helper.
 */
package com.fenvolia.common8.activity

import android.view.Menu
import android.view.MenuItem
import com.fenvolia.common.R

/**
 * The options menu of a view-model screen: the count of pending items (shown when above 0) and one
 * item for each action.
 */
class OptionsMenuHelper(private val pendingCount: Int) {
    private val actions = ArrayList<ActivityResultData>()

    fun addActions(vararg newActions: ActivityResultData) {
        actions.addAll(newActions)
    }

    fun getActions(): Iterable<ActivityResultData> = actions

    /**
     * 0, no menu, when nothing is pending and there is no action.
     */
    fun getMenuResId() = if (pendingCount > 0 || actions.isNotEmpty()) R.menu.menu_pending else 0

    fun onMenuCreated(menu: Menu) {
        // If the menu lacks the count item, nothing is set.
        menu.findItem(R.id.menu_pending_count)?.apply {
            isVisible = pendingCount > 0
            title = pendingCount.toString()
        }
    }

    /**
     * Runs the action of the chosen item; other items are left to the screen.
     */
    fun handleItemSelected(item: MenuItem) {
        // If two actions share an id, the first one added wins. With no match nothing runs.
        actions.firstOrNull { it.itemId == item.itemId }?.action?.invoke()
    }
}

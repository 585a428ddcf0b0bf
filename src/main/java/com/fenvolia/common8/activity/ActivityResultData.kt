/*
 * Pairs a menu item id and title resource with a callback. prepareMenu adds the item, and
 * OptionsMenuHelper matches the chosen item's id back to this callback.
 */
package com.fenvolia.common8.activity

import android.view.Menu
import android.view.MenuItem

/**
 * An action a screen's view model offers in the options menu, such as ending the screen with its
 * result: one menu item with an id and a title; choosing it runs the action.
 */
class ActivityResultData(val itemId: Int, val titleResId: Int, val action: () -> Unit) {
    /**
     * Adds this action's item to the menu once.
     */
    fun prepareMenu(menu: Menu) {
        if (menu.findItem(itemId) == null) {
            menu.add(Menu.NONE, itemId, Menu.NONE, titleResId).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
    }
}

/*
 * ArrayList of ActionInfo whose Object-typed lookup and removal methods check the element's type
 * first and only then delegate to ArrayList, so callers also get typed helpers beside the standard
 * List API.
 */
package com.fenvolia.common8;

import java.util.ArrayList;

public final class ActionList extends ArrayList<ActionInfo> {
    public int count() {
        return super.size();
    }

    public boolean containsItem(ActionInfo element) {
        return super.contains(element);
    }

    public int indexOfItem(ActionInfo actionInfo) {
        return super.indexOf(actionInfo);
    }

    public int lastIndexOfItem(ActionInfo actionInfo) {
        return super.lastIndexOf(actionInfo);
    }

    @Override
    public final boolean contains(Object element) {
        // Anything that is not an ActionInfo, null included, reports false here without scanning
        // the list.
        if (element instanceof ActionInfo) {
            return containsItem((ActionInfo) element);
        }
        return false;
    }

    public boolean removeItem(ActionInfo actionInfo) {
        return super.remove(actionInfo);
    }

    @Override
    public final int indexOf(Object element) {
        if (element instanceof ActionInfo) {
            return indexOfItem((ActionInfo) element);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element instanceof ActionInfo) {
            return lastIndexOfItem((ActionInfo) element);
        }
        return -1;
    }

    @Override
    public final boolean remove(Object element) {
        if (element instanceof ActionInfo) {
            return removeItem((ActionInfo) element);
        }
        return false;
    }

    @Override
    public final int size() {
        // count must keep calling super.size(); if it called size() instead, the two methods would
        // recurse without end.
        return count();
    }
}

/*
 * A list of SettingWithType that can compare itself with an earlier snapshot. The Object-typed
 * queries are narrowed to SettingWithType overloads, so any other argument answers false or -1
 * without reaching ArrayList. @Keep stops code shrinking from removing or renaming the class.
 */
package com.fenvolia.common;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class SettingsWithType extends ArrayList<SettingWithType> {
    public boolean contains(SettingWithType element) {
        return super.contains(element);
    }

    @Override
    public final boolean contains(Object element) {
        boolean result;
        if (element instanceof SettingWithType) {
            result = contains((SettingWithType) element);
        } else {
            result = false;
        }

        return result;
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(SettingWithType element) {
        return super.indexOf(element);
    }

    @Override
    public final int indexOf(Object element) {
        int result;
        if (element instanceof SettingWithType) {
            result = indexOf((SettingWithType) element);
        } else {
            result = -1;
        }

        return result;
    }

    public int lastIndexOf(SettingWithType element) {
        return super.lastIndexOf(element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        int result;
        if (element instanceof SettingWithType) {
            result = lastIndexOf((SettingWithType) element);
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Delegates to removeAt, so both remove by position and return the removed element.
     */
    public final SettingWithType removeAtIndex(int index) {
        return this.removeAt(index);
    }

    public boolean remove(SettingWithType element) {
        return super.remove(element);
    }

    @Override
    public final boolean remove(Object element) {
        boolean result;
        if (element instanceof SettingWithType) {
            result = remove((SettingWithType) element);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * super.remove(index) selects ArrayList.remove(int), which shifts later elements down. An
     * out-of-range index throws IndexOutOfBoundsException.
     */
    public SettingWithType removeAt(int index) {
        return super.remove(index);
    }

    @Override
    public final int size() {
        return getSize();
    }

    /**
     * Treats this list as the new state. For each entry, it scans old for the first entry with the
     * same name and type. It records a SettingWithChange(old, new) when their values differ under
     * null-tolerant equality. Entries found in only one list are not reported. Example: old holds
     * x=1 under Global, and this list holds x=2 under Global and x=2 under Secure, so only the
     * Global pair is reported. The cost grows with the product of the two sizes.
     */
    public final List<SettingWithChange> getDifferences(SettingsWithType old) {
        List<SettingWithChange> result = new ArrayList<SettingWithChange>();
        Iterator<SettingWithType> newIterator = this.iterator();

        while(newIterator.hasNext()) {
            SettingWithType newSetting = newIterator.next();
            Setting setting = newSetting.getSetting();
            SettingWithType oldSetting = null;
            Iterator<SettingWithType> oldIterator = old.iterator();

            // Find the old setting with the same name and type
            while(oldIterator.hasNext()) {
                SettingWithType candidate = oldIterator.next();
                if (Intrinsics.areEqual(candidate.getSetting().getName(), setting.getName()) && candidate.getType() == newSetting.getType()) {
                    oldSetting = candidate;
                    break;
                }
            }

            SettingWithChange settingChange;
            if (oldSetting == null) {
                settingChange = null;
            } else {
                settingChange = (!Intrinsics.areEqual(oldSetting.getSetting().getValue(), setting.getValue())) ? new SettingWithChange(oldSetting, newSetting) : null;
            }

            if (settingChange != null) {
                result.add(settingChange);
            }
        }

        return result;
    }

    public SettingsWithType() {
    }

    public SettingsWithType(Collection<SettingWithType> c) {
        super(c);
    }
}

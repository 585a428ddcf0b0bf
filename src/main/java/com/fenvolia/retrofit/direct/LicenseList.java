/*
 * Keeps a list of License entries whose Object overloads of contains, indexOf, lastIndexOf and
 * remove pass License arguments to typed versions and answer anything else at once with false or
 * -1, plus a lookup from key to android id.
 */
package com.fenvolia.retrofit.direct;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class LicenseList extends ArrayList<License> {
    public boolean contains(final License license) {
        return super.contains((Object)license);
    }

    @Override
    public final boolean contains(Object object) {
        return object instanceof License?this.contains((License)object):false;
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(final License license) {
        return super.indexOf((Object)license);
    }

    @Override
    public final int indexOf(Object object) {
        return object instanceof License?this.indexOf((License)object):-1;
    }

    public int lastIndexOf(final License license) {
        return super.lastIndexOf((Object)license);
    }

    @Override
    public final int lastIndexOf(Object object) {
        return object instanceof License?this.lastIndexOf((License)object):-1;
    }

    @Override
    public final License remove(int index) {
        // Delegates to removeAt, which calls the superclass remove(int), so the two do not recurse
        // into each other.
        return this.removeAt(index);
    }

    public boolean remove(final License license) {
        return super.remove((Object)license);
    }

    @Override
    public final boolean remove(Object object) {
        return object instanceof License?this.remove((License)object):false;
    }

    public License removeAt(int index) {
        return (License)super.remove(index);
    }

    @Override
    public final int size() {
        // size and getSize both end in ArrayList.size.
        return this.getSize();
    }

    public LicenseList() {
    }

    public LicenseList(List<License> licenses) {
        super(licenses);
    }

    public LicenseList(int initialCapacity) {
        super(initialCapacity);
    }

    // Android id of the first license with the given key
    public final String get(String key) {
        // Scans in order and stops at the first key match, returning its android id even if that
        // is null; an empty list throws at once, and a non-empty one needs a non-null key since
        // key.equals runs on each entry.
        for (License license : this) {
            if (key.equals(license.getKey())) {
                return license.getAndroidId();
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}

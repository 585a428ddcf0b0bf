/*
 * ArrayList of WaveNetVoiceLanguage. Its Object-taking contains, indexOf, lastIndexOf and remove
 * first check the argument type, then forward to typed overloads that call the ArrayList versions.
 * size goes through getSize and remove(int) through removeAt, and both end at ArrayList.
 */
package com.fenvolia.retrofit.wavenet;

import java.util.ArrayList;

public final class WaveNetVoiceList extends ArrayList<WaveNetVoiceLanguage> {
    public boolean contains(WaveNetVoiceLanguage waveNetVoiceLanguage) {
        return super.contains(waveNetVoiceLanguage);
    }

    /**
     * Null and other types fail the instanceof test, so contains(null) is false even if the list
     * holds a null element. indexOf and lastIndexOf return -1 in the same way.
     */
    @Override public final /* bridge */ boolean contains(Object obj) {
        if (obj instanceof WaveNetVoiceLanguage) {
            return contains((WaveNetVoiceLanguage) obj);
        }
        return false;
    }

    public /* bridge */ int getSize() {
        return super.size();
    }

    public int indexOf(WaveNetVoiceLanguage waveNetVoiceLanguage) {
        return super.indexOf(waveNetVoiceLanguage);
    }

    @Override public final /* bridge */ int indexOf(Object obj) {
        if (obj instanceof WaveNetVoiceLanguage) {
            return indexOf((WaveNetVoiceLanguage) obj);
        }
        return -1;
    }

    public int lastIndexOf(WaveNetVoiceLanguage waveNetVoiceLanguage) {
        return super.lastIndexOf(waveNetVoiceLanguage);
    }

    @Override public final /* bridge */ int lastIndexOf(Object obj) {
        if (obj instanceof WaveNetVoiceLanguage) {
            return lastIndexOf((WaveNetVoiceLanguage) obj);
        }
        return -1;
    }

    /**
     * Overrides ArrayList.remove(int); removeAt calls super.remove, so the call does not loop back
     * here.
     */
    public final /* bridge */ WaveNetVoiceLanguage remove(int i) {
        return removeAt(i);
    }

    public boolean remove(WaveNetVoiceLanguage waveNetVoiceLanguage) {
        return super.remove(waveNetVoiceLanguage);
    }

    @Override public final /* bridge */ boolean remove(Object obj) {
        if (obj instanceof WaveNetVoiceLanguage) {
            return remove((WaveNetVoiceLanguage) obj);
        }
        return false;
    }

    public /* bridge */ WaveNetVoiceLanguage removeAt(int i) {
        return super.remove(i);
    }

    @Override public final /* bridge */ int size() {
        return getSize();
    }
}

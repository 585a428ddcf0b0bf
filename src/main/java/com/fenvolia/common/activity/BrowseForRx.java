/*
 * Runs a fixed chain for filling a text preference: a yes/no dialog, then the subclass's select,
 * then getValue, then a write into the preference. Subclasses supply the picker and the texts, and
 * browse ties them together.
 */
package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import io.reactivex.Single;

/**
 * Helps fill a text preference: asks whether the user wants help, lets the user pick an item and
 * writes the item's value into the preference.
 */
public abstract class BrowseForRx<T> {
    protected final PreferenceActivitySingle<?> context;
    /**
     * Kept for subclasses; browse itself doesn't use it.
     */
    protected final int requestCode;
    protected final EditTextPreference preference;

    public BrowseForRx(PreferenceActivitySingle<?> context, int requestCode, EditTextPreference preference) {
        this.context = context;
        this.requestCode = requestCode;
        this.preference = preference;
    }

    public abstract Single<T> select();

    public abstract String getTypeName();

    public abstract String getHelpQuestion();

    /**
     * The text the preference gets for the picked item.
     */
    public abstract String getValue(T object);

    /**
     * Emits the value written. "No" to the help question, or a cancelled pick, fails with
     * DialogRx's cancel error and leaves the preference as it was.
     */
    public Single<String> browse() {
        // setText runs after observeOn, so the preference is written on the main thread even when
        // select emits elsewhere. An error from the dialog or the pick skips doOnSuccess.
        return DialogRx.showYesNoDialog(context, getTypeName(), getHelpQuestion())
                .flatMap(help -> help ? select().map(this::getValue) : DialogRx.<String>failedResult())
                .observeOn(RxSchedulers.mainThreadScheduler())
                .doOnSuccess(preference::setText);
    }
}

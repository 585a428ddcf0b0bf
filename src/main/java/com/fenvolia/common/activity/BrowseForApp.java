/*
 * Base for preference browsers that pick an installed app through an RxJava dialog, labelled with
 * the app type name and help question from string resources. Subclasses decide which AppInfo field
 * becomes the stored value.
 */
package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

import com.fenvolia.common.AppInfo;
import com.fenvolia.common.R;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.reactive.rx.util.DialogRx;

import io.reactivex.Single;

public abstract class BrowseForApp extends BrowseForRx<AppInfo>{
    public BrowseForApp(PreferenceActivitySingle<?> context, int requestCode, EditTextPreference preference) {
        super(context, requestCode, preference);
    }

    @Override
    public Single<AppInfo> select() {
        return DialogRx.chooseInstalledApp(this.context, new DialogRx.AppPickerParams(false, true));
    }

    @Override
    public String getTypeName() {
        return this.context.getString(R.string.app);
    }

    @Override
    public String getHelpQuestion() {
        return this.context.getString(R.string.do_you_want_help_app);
    }
}

/*
 * Preference screen for configuring a background service: a switch that turns the service on, and
 * a group of notification and LED settings that only apply while it is on. onCreate looks up the
 * preferences, wires listeners and syncs their enabled state, and enableStartOptions disables and
 * resets the group when the switch goes off. The notification icon preference opens an image
 * picker, and onActivityResult copies the chosen image to a local file named by
 * getIconTempFileName before writing its path into that preference. Subclasses supply the service
 * name, the file name and a log sink.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.fenvolia.common.R;
import com.fenvolia.common.FileCopier;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.dialogs.DialogMessages;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ActivityConfigBackgroundServiceBase<TIntent extends IntentBackgroundServiceBase> extends PreferenceActivitySingleInAppFullVersion<TIntent> {

	@Override
	protected int getLayoutId() {
		return R.xml.config_background_service;
	}

	/**
	 * Looked up once in onCreate by key; any of these stays null if the layout lacks that key.
	 */
	CheckBoxPreference startPref;
	CheckBoxPreference persistentnotificationPref;
	EditTextPreference notificationtitlePref;
	EditTextPreference notificationtextPref;
	EditTextPreference notificationiconPref;
	
	ListPreference ledcolorPref;
	EditTextPreference ledonPref;
	EditTextPreference ledoffPref;

	protected abstract String getServiceName();
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startPref = (CheckBoxPreference)findPreference(getString(R.string.config_continuous));
		persistentnotificationPref = (CheckBoxPreference)findPreference(getString(R.string.config_PersistentNotification));
		notificationtitlePref = (EditTextPreference)findPreference(getString(R.string.config_NotificationTitle));
		notificationtextPref = (EditTextPreference)findPreference(getString(R.string.config_NotificationText));
		notificationiconPref = (EditTextPreference)findPreference(getString(R.string.config_NotificationIcon));
		ledcolorPref = (ListPreference)findPreference(getString(R.string.config_LedColor));
		ledonPref = (EditTextPreference)findPreference(getString(R.string.config_LedOn));
		ledoffPref = (EditTextPreference)findPreference(getString(R.string.config_LedOff));
		// Everything below is skipped when the switch preference is missing; when it exists, the
		// four notification preferences are dereferenced directly, so the layout must define them
		// too.
		if (startPref!=null) {
			// Change listeners run before the new value is stored, so the new value is passed on
			// rather than read back from startPref.
			startPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					Boolean isChecked = (Boolean)newValue;
					enableStartOptions(isChecked);
					return true;
				}
			});
			startPref.setTitle(getServiceName() + " Service");
			// These listeners accept every change as it is by returning true.
			persistentnotificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					return true;
				}
				
			});
			notificationtitlePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					return true;
				}
			});
			notificationtextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					return true;
				}
				
			});
			notificationiconPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					return true;
				}
				
			});
			persistentnotificationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				public boolean onPreferenceClick(Preference preference) {
					return true;
				}
			});
			notificationtitlePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				public boolean onPreferenceClick(Preference preference) {
					return true;
				}
			});
			notificationtextPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				public boolean onPreferenceClick(Preference preference) {
					return true;
				}
			});
			// Launches the system content picker for any image type; the pick comes back in
			// onActivityResult under PICK_FILE_REQ_PICTURE.
			notificationiconPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		            intent.setType("image/*");
		            startActivityForResult(intent, PICK_FILE_REQ_PICTURE);
					return true;
				}
			});
			// Applies the stored switch state at start, so a service left off has its dependent
			// values reset each time the screen opens.
			enableStartOptions(startPref.isChecked());			
		}
	}

	/**
	 * For each dependent preference, turning off first resets its value on the Tasker intent by
	 * key through the inherited reset handler, then greys it out; turning on only re-enables it
	 * and leaves values as they are.
	 */
	protected void enableStartOptions(boolean isChecked) {
		for(Preference pref:getStartPrefs()) {
			if (!isChecked) {
				doForPref(getDoDependingOnPrefTypeForReset(), getTaskerIntent(), pref.getKey());
			}
			pref.setEnabled(isChecked);
		}
	}
	
	private static final int PICK_FILE_REQ_PICTURE = 14111;
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, as when the picker returns nothing, ends handling here.
		if (data==null)
			return;
		final Uri selecteduri = data.getData();
		switch (requestCode) {
	    case PICK_FILE_REQ_PICTURE:
	    {
            // Copies the picked content to a local file; copy errors go to insertLogSystem, and a
            // null path reports failure.
            final String file = FileCopier.copyFile(context, selecteduri, getIconTempFileName(), new ItemConsumer<IOException>() {
				@Override
				public void run(IOException item) {
					insertLogSystem(item.getMessage());
				}
			});
            if (file!=null) {
				DialogMessages.show(context, "Success", "Copied image to local directory to easily reuse it", (new Runnable() {
					@Override
					public void run() {
				        // The stored value is the copied file's path rather than the picked URI,
				        // and adjustDialog is applied to the preference's dialog after its text is
				        // updated.
				        if (notificationiconPref!=null) {
				            notificationiconPref.setText(file);
				            com.fenvolia.common.Util.adjustDialog(notificationiconPref.getDialog());
				        }
					}
				}));
            }
            else {
                DialogMessages.show(context, "Error", "Couldn't open file.");
            }
	    }
	    break;
		}
	}

	protected abstract String getIconTempFileName();

	protected abstract void insertLogSystem(String message);

	/**
	 * Builds a new list on each call in a fixed order; subclasses can override it to add or drop
	 * dependent preferences.
	 */
	protected ArrayList<Preference> getStartPrefs() {
		ArrayList<Preference> prefs = new ArrayList<Preference>();
		prefs.add(persistentnotificationPref);
		prefs.add(notificationtitlePref);
		prefs.add(notificationtextPref);
		prefs.add(notificationiconPref);
		prefs.add(ledcolorPref);
		prefs.add(ledonPref);
		prefs.add(ledoffPref);
		return prefs;
	}

	@Override
	protected boolean isResultValid(TIntent intent) {
		return true;
	}

	@Override
	protected boolean shouldCloseAfterAds() {
		return false;
	}

	@Override
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return false;
	}

}

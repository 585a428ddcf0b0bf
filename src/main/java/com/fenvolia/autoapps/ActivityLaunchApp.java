package com.fenvolia.autoapps;

import android.app.Activity;

/**
 * The app's launcher entry; EnableDisableAppAction enables and disables it.
 */
public class ActivityLaunchApp extends Activity {
}

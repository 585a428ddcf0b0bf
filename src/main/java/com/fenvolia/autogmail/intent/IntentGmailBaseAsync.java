/*
 * Marks Gmail actions that report from their own callbacks; it adds nothing beyond
 * IntentGmailBase.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

public abstract class IntentGmailBaseAsync extends IntentGmailBase {

    public IntentGmailBaseAsync(Context context) {
        super(context);
    }

    public IntentGmailBaseAsync(Context context, Intent intent) {
        super(context, intent);
    }
}

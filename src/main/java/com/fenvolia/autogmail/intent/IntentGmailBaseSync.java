/*
 * Adapts runWithGmail for actions that finish in one call: executeSync returns its result, and
 * that result goes straight to the consumer.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.google.api.services.gmail.Gmail;
import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.tasker.ActionFireResult;

import java.io.IOException;

public abstract class IntentGmailBaseSync extends IntentGmailBase {
    public IntentGmailBaseSync(Context context) {
        super(context);
    }

    public IntentGmailBaseSync(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void runWithGmail(Gmail gmail, ItemConsumer<ActionFireResult> consumer) throws IOException {
        // An IOException from executeSync skips the consumer here and reaches fire, which reports
        // a failed result.
        consumer.run(executeSync(gmail));
    }

    protected abstract ActionFireResult executeSync(Gmail gmail) throws IOException;
}

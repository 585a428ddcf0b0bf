/*
 * Edit screen for the delete action, whose fields come from the dynamic base class. This class
 * supplies the intent wrapper, a check that runs before the result is accepted, and a wait value.
 */
package com.fenvolia.autogmail.activity;

import android.content.Intent;

import com.fenvolia.autogmail.intent.IntentDelete;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;

/**
 * Tasker's edit screen of Delete, made from the inputs of InputDelete. Without a thread id the
 * edit is cancelled.
 */
public class ActivityConfigDelete extends ActivityConfigDynamic<IntentDelete> {
    @Override
    protected IntentDelete instantiateTaskerIntent(Intent intent) {
        return new IntentDelete(this, intent);
    }

    @Override
    protected boolean isResultValid(IntentDelete intent) {
        // isEmpty treats null and the empty string alike, so an unset thread id fails the check
        // and the message is shown.
        if (!Util.isEmpty(intent.getInput().getThreadId())) return true;
        Util.showMessage(this, "Thread Id is required");
        return false;
    }

    @Override
    protected int isSynchronous(IntentDelete intent) {
        // Every action screen in this package returns 60000 here, the same number AsyncOperation
        // uses as its default wait in milliseconds.
        return 60000;
    }
}

package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Tasker's helper class TaskerIntent, whose sources are not served by any registry.
 * Only the members this project calls, written from their callers: a broadcast that asks Tasker
 * to run a task made of numbered actions, each with numbered arguments.
 */
public class TaskerIntent extends Intent {
    public static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
    public static final String EXTRA_TASK_NAME = "task_name";
    public static final String EXTRA_TASK_PRIORITY = "task_priority";
    /** Action n has its code under "action" + n and its arguments under "action" + n + "_arg" + m. */
    public static final String EXTRA_ACTION_PREFIX = "action";
    private static final String TASKER_PACKAGE = "net.dinglisch.android.taskerm";
    private static final int MAX_PRIORITY = 10;
    private int actionCount;
    private int argCount;

    public TaskerIntent(String taskName) {
        super(ACTION_TASK);
        putExtra(EXTRA_TASK_NAME, taskName);
    }

    public TaskerIntent addAction(int code) {
        actionCount++;
        argCount = 0;
        putExtra(EXTRA_ACTION_PREFIX + actionCount, code);
        return this;
    }

    public TaskerIntent addArg(String arg) {
        putExtra(nextArgName(), arg);
        return this;
    }

    public TaskerIntent addArg(boolean arg) {
        putExtra(nextArgName(), arg);
        return this;
    }

    private String nextArgName() {
        argCount++;
        return EXTRA_ACTION_PREFIX + actionCount + "_arg" + argCount;
    }

    public TaskerIntent setTaskPriority(int priority) {
        putExtra(EXTRA_TASK_PRIORITY, priority);
        return this;
    }

    public static int getMaxPriority() {
        return MAX_PRIORITY;
    }

    /**
     * True when some installed receiver takes this broadcast.
     */
    public boolean receiverExists(Context context) {
        return !context.getPackageManager().queryBroadcastReceivers(this, 0).isEmpty();
    }

    /**
     * Opens Tasker's store page, in the store app when marketFlag is set, else on the web.
     */
    public static Intent getTaskerInstallIntent(boolean marketFlag) {
        String uri = marketFlag ? "market://details?id=" : "https://play.google.com/store/apps/details?id=";
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri + TASKER_PACKAGE)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

/*
 * Checks that Util.updateGlobalVars hands all variables to Tasker in one ACTION_TASK broadcast at
 * top priority, with one numbered action per variable. A resolve info in Tasker's package is
 * registered first, so ACTION_TASK resolves as it does with Tasker installed.
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskerGlobalVariablesTest {
    @Test
    public void globalVariablesGoToTaskerAsOneTaskOfVariableSetActions() {
        TaskerHostForTests host = new TaskerHostForTests();
        Context context = host.context;
        ResolveInfo tasker = new ResolveInfo();
        tasker.activityInfo = new ActivityInfo();
        tasker.activityInfo.packageName = "net.dinglisch.android.taskerm";
        tasker.activityInfo.name = "net.dinglisch.android.taskerm.TaskReceiver";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(TaskerIntent.ACTION_TASK), tasker);
        List<Intent> tasks = host.collect(TaskerIntent.ACTION_TASK);
        HashMap<String, String> vars = new HashMap<>();
        // One variable gives one action: action1, with the %-prefixed name as arg1 and the value
        // as arg2.
        vars.put("COUNT", "3");

        Util.updateGlobalVars(context, vars);
        // Delivers the broadcast to the collecting receiver before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tasks.size());
        Intent task = tasks.get(0);
        assertEquals(547, task.getIntExtra("action1", 0));
        assertEquals("%COUNT", task.getStringExtra("action1_arg1"));
        assertEquals("3", task.getStringExtra("action1_arg2"));
        assertEquals(TaskerIntent.getMaxPriority(), task.getIntExtra(TaskerIntent.EXTRA_TASK_PRIORITY, 0));
    }
}

/*
 * Checks two stores reached through a getHelper call on the Robolectric application context. The
 * targets store keeps one status per target id, and a message update with no id reaches every
 * stored target. The condition id store keeps one last message per pair of id and config activity,
 * and Util.setLastPluginMessage updates every id saved under one config class.
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskerStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void targetsStoreUpdateAndReadBackTheirStatus() {
        TargetsDB db = TargetsDB.getHelper(context);
        Target target = new Target();
        target.setId("phone");
        target.setLastStatus(1);
        target.setLastMessage("hi");
        db.setCurrentStatus(target);
        // Saving the same id a second time replaces the stored status: the read-back shows status
        // 2 and still has the message from the first save.
        target.setLastStatus(2);
        db.setCurrentStatus(target);

        Target read = db.getLastStatus("phone");
        assertEquals(2, read.getLastStatus());
        assertEquals("hi", read.getLastMessage());
        // updateLastMessages takes no id, so every stored target gets "bye".
        db.updateLastMessages("bye");
        assertEquals("bye", db.getLastStatus("phone").getLastMessage());
        // An id that was never saved reads back as null, not as an empty Target.
        assertNull(db.getLastStatus("tablet"));
    }

    @Test
    public void conditionIdsKeepOneMessagePerIdAndConfigActivity() {
        TaskerConditionIDsDB db = TaskerConditionIDsDB.getHelper(context);
        db.setLastMessage(new TaskerConditionID("1", "first", "ConfigA"));
        // Same id as before but a different config activity, so this is kept as a separate entry
        // next to the ConfigA one.
        db.setLastMessage(new TaskerConditionID("1", "other", "ConfigB"));
        // Same id and config activity as the first call, so "second" replaces "first" while the
        // ConfigB entry stays.
        db.setLastMessage(new TaskerConditionID("1", "second", "ConfigA"));

        assertEquals("second", db.getLastMessage("1", "ConfigA").getLastMessage());
        assertEquals("other", db.getLastMessage("1", "ConfigB").getLastMessage());
        // Saved under the class name because Util.setLastPluginMessage picks entries by the name
        // of the class it is given.
        db.setLastMessage(new TaskerConditionID("2", "x", String.class.getName()));
        // Updates every entry of String's config class, which is only id 2 here; the ConfigB entry
        // of id 1 must keep "other".
        Util.setLastPluginMessage(context, "all", String.class);
        assertEquals("all", db.getLastMessage("2", String.class).getLastMessage());
        assertEquals("other", db.getLastMessage("1", "ConfigB").getLastMessage());
    }
}

/*
 * Checks how TimeToAlarm splits the time between two instants into Tasker variables. Each getter
 * marked with @TaskerVariable publishes one value. The totals are given to the number of decimals
 * passed to the constructor and are cut, not rounded. The remainders, whose names end in "c", are
 * whole numbers within their unit, so days run modulo 30 and months modulo 12.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertEquals;

import com.fenvolia.common.tasker.TaskerVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TimeToAlarmTest {
    /** Each Tasker variable of the gap, by name, as the annotations publish it. */
    private static HashMap<String, String> variables(TimeToAlarm time) throws Exception {
        HashMap<String, String> values = new HashMap<>();
        for (Method method : TimeToAlarm.class.getMethods()) {
            TaskerVariable variable = method.getAnnotation(TaskerVariable.class);
            if (variable == null) continue;
            // put returns the earlier value for that name, so a non-null result would mean two
            // getters publish the same variable.
            String previous = values.put(variable.Name(), (String) method.invoke(time));
            assertEquals("one getter per variable name " + variable.Name(), null, previous);
        }
        return values;
    }

    @Test
    public void splitsTheGapIntoUnitsWithRemaindersAndRoundsDown() throws Exception {
        long start = 1_000_000L;
        // 400 days, 5 hours, 3 minutes and 7.5 seconds later; the order of the two times doesn't matter
        long gap = ((((400L * 24 + 5) * 60 + 3) * 60 + 7) * 1000) + 500;
        // The later time comes first here, and the gap is still positive; 2 is the number of
        // decimals.
        HashMap<String, String> vars = variables(new TimeToAlarm(start + gap, start, 2));

        assertEquals(Long.toString(gap), vars.get("milis"));
        // 34,578,187,500 ms divided by 1000 leaves .5, which needs only one decimal.
        assertEquals("34578187.5", vars.get("seconds"));
        assertEquals("576303.12", vars.get("minutes"));   // 576303.125 rounded down
        // 576303.125 / 60 is 9605.052..., which is cut to 9605.05.
        assertEquals("9605.05", vars.get("hours"));
        assertEquals("400.21", vars.get("days"));
        assertEquals("13.14", vars.get("months"));        // 12 * 400.21 / 365.2425
        assertEquals("1.09", vars.get("years"));
        assertEquals("7", vars.get("secondsc"));
        assertEquals("3", vars.get("minutesc"));
        assertEquals("5", vars.get("hoursc"));
        assertEquals("10", vars.get("daysc"));            // 400 % 30
        assertEquals("1", vars.get("monthsc"));           // 13 % 12
        assertEquals("1", vars.get("yearsc"));
    }

    @Test
    public void noDecimalsGivesWholeNumbers() {
        // The gap is 5,459,999 ms, which is 90.99998 minutes and about 1.52 hours; with 0 decimals
        // these are cut to 90 and 1, not rounded up to 91 and 2.
        TimeToAlarm time = new TimeToAlarm(0, 90 * 60 * 1000L + 59_999, 0);
        assertEquals("90", time.getMinutesString());
        assertEquals("1", time.getHoursString());
    }
}

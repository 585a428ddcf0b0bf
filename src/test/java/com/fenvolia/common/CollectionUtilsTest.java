/*
 * Calls CollectionUtils' map, filter and match helpers with plain lists and an int array. It also
 * checks what happens when a callback throws. A failing callback doesn't propagate: map gives
 * null, filter gives an empty list and anyMatch gives false. Each exception is written to AppLog
 * and is not passed to the handler registered through Util.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvolia.log.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mapsFiltersAndMatches() throws Exception {
        List<Integer> numbers = List.of(1, 2, 3, 4);
        // Elements whose mapper returns null are dropped, and the rest keep their order: 1..4
        // gives "2" and "4".
        assertEquals(List.of("2", "4"), CollectionUtils.map(context, numbers, n -> n % 2 == 0 ? String.valueOf(n) : null));
        assertEquals(List.of(3, 4), CollectionUtils.filter(context, numbers, n -> n > 2));
        assertEquals(Integer.valueOf(3), CollectionUtils.firstMatch(context, numbers, n -> n > 2));
        assertTrue(CollectionUtils.anyMatch(context, n -> n == 4, numbers));
        assertFalse(CollectionUtils.anyMatch(context, n -> n == 5, numbers));
        // anyMatch also accepts a primitive int array.
        assertTrue(CollectionUtils.anyMatch(context, n -> n == 4, new int[]{1, 4}));
        // 1 fails n > 1, so allMatch is false even though 2, 3 and 4 pass.
        assertFalse(CollectionUtils.allMatch(context, n -> n > 1, numbers));
    }

    @Test
    public void anExceptionInACallbackIsHandledAndGivesTheFallback() throws Exception {
        List<Throwable> handled = new ArrayList<>();
        // The handler collects whatever is passed to it; it is still empty at the end, so these
        // failures went to the log and not to this handler.
        Util.setErrorHandler(handled::add);
        List<Integer> numbers = List.of(1, 2);
        assertNull(CollectionUtils.map(context, numbers, n -> { throw new IllegalStateException("bad map"); }));
        assertEquals(List.of(), CollectionUtils.filter(context, numbers, n -> { throw new IllegalStateException("bad filter"); }));
        assertFalse(CollectionUtils.anyMatch(context, n -> { throw new IllegalStateException("bad any"); }, numbers));

        List<String> logged = new ArrayList<>();
        // Only the first line of each entry is compared, because an entry's message can run on
        // after the exception's text.
        for (AppLog.Entry entry : AppLog.get(context).read()) logged.add(entry.getMessage().split("\n")[0]);
        assertEquals(List.of("java.lang.IllegalStateException: bad map", "java.lang.IllegalStateException: bad filter", "java.lang.IllegalStateException: bad any"), logged);
        assertEquals(List.of(), handled);
    }
}

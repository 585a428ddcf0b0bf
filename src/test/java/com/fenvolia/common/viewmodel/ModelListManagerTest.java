/*
 * Uses ModelListManager as a set of Completable operations over the one ModelList it was given,
 * and checks after each call how that list changed in place.
 */
package com.fenvolia.common.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelListManagerTest {
    @Test
    public void appliesEachChangeToItsOneList() {
        ModelList<String> names = new ModelList<>();
        ModelListManager<String, ModelList<String>> manager = new ModelListManager<>(names);

        manager.addItems(Arrays.asList("a", "b", "a")).test().assertComplete();
        // "a" is given twice, so only "a" and "b" end up in the list.
        assertEquals(Arrays.asList("a", "b"), names);            // an item already there is skipped
        manager.queueItems(Arrays.asList("c")).test().assertComplete();
        assertEquals(Arrays.asList("a", "b"), names);            // queueing leaves a list in memory as it is
        // Replacing keeps duplicates, unlike addItems, so "x" appears twice.
        manager.replaceItems(Arrays.asList("x", "y", "x")).test().assertComplete();
        assertEquals(Arrays.asList("x", "y", "x"), names);
        manager.removeItem("x").test().assertComplete();
        // removeItem drops only the first "x", leaving the later one in place.
        assertEquals(Arrays.asList("y", "x"), names);
        // observeItems gives back the very list passed to the constructor.
        assertSame(names, manager.observeItems().blockingGet());
    }
}

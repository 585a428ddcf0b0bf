/*
 * Checks how list repositories publish changes. Every write to a RepositoryBaseListMemory emits an
 * ItemsEvent.Items holding the whole current list, and errors arrive as ItemsEvent.Error on the
 * same observable. RefreshedRepository adds a refresher, another ModelListOperations that stands
 * for a server. It fills the in-memory cache on the first get and on refreshItems, and writes
 * flagged true also go to it. FailingServer shows that a refresher's failure is published as an
 * error event and leaves the cache empty.
 */
package com.fenvolia.common.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class RepositoryBaseListTest {
    /**
     * The varargs constructor fills a list for the tests; createItems uses the empty one.
     */
    public static class Names extends ModelList<String> {
        public Names() {
        }

        Names(String... names) {
            addAll(Arrays.asList(names));
        }
    }

    static class MemoryRepository extends RepositoryBaseListMemory<String, Names> {
        @Override
        protected Names createItems() {
            return new Names();
        }
    }

    /** A repository whose refresher is a server's list, or a server that fails. */
    static class RefreshedRepository extends RepositoryBaseListMemoryWithRefresher<ModelListOperations<String, Names>, String, Names> {
        /**
         * Fixed at construction and returned as it is by getDataSourceRefresher.
         */
        final ModelListOperations<String, Names> server;

        RefreshedRepository(ModelListOperations<String, Names> server) {
            this.server = server;
        }

        @Override
        public ModelListOperations<String, Names> getDataSourceRefresher() {
            return server;
        }

        @Override
        protected Names createItems() {
            return new Names();
        }
    }

    static class FailingServer implements ModelListOperations<String, Names> {
        /**
         * Every operation fails with this same object, so recorded events can be compared with
         * equals, which for an Exception means identity.
         */
        final Exception error = new Exception("server down");

        public Completable addItems(Collection<? extends String> items) { return Completable.error(error); }
        public Completable queueItems(Collection<? extends String> items) { return Completable.error(error); }
        public Completable removeItem(String item) { return Completable.error(error); }
        public Completable replaceItems(Collection<? extends String> items) { return Completable.error(error); }
        public Single<Names> observeItems() { return Single.error(error); }
    }

    /** The items of each event, or the error of an error event. */
    private static List<Object> record(RepositoryBaseList repository) {
        // Events are recorded only from the moment of subscribing, so this must be called before
        // the writes it should see.
        List<Object> events = new ArrayList<>();
        // The items are copied as each event arrives, so later changes to the emitted list can't
        // alter what was recorded.
        repository.getObservable().subscribe(event -> events.add(event instanceof ItemsEvent.Items
                ? new ArrayList<>((Names) ((ItemsEvent.Items) event).getItems())
                : ((ItemsEvent.Error) event).getError()));
        return events;
    }

    @Test
    public void eachChangeReachesObserversAsItsItems() {
        MemoryRepository repository = new MemoryRepository();
        List<Object> events = record(repository);

        repository.insert(Arrays.asList("a", "b"), false);
        // Updating an item that is already present still emits, with the list unchanged.
        repository.update("a", false);
        repository.replace(Arrays.asList("x", "y"), false);
        repository.delete("x", false);

        // Four writes give four events, one per call, each the full list at that moment.
        assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("a", "b"), Arrays.asList("x", "y"), Arrays.asList("y")), events);
        assertEquals(Arrays.asList("y"), repository.get(false).blockingGet());
        Exception error = new Exception("outside");
        // onError publishes on the same observable, as the fifth event.
        repository.onError(error);
        assertSame(error, events.get(4));
    }

    @Test
    public void theRefresherFillsTheCacheOnTheFirstGetAndWhenAsked() {
        Names server = new Names("s1", "s2");
        RefreshedRepository repository = new RefreshedRepository(new ModelListManager<>(server));
        List<Object> events = record(repository);

        assertEquals(Arrays.asList("s1", "s2"), repository.get(false).blockingGet());   // first run
        // After the first get, the refresher's items are held in the cache.
        assertEquals(Arrays.asList("s1", "s2"), repository.getDataSourceCache().getItemsInMemory());
        repository.insert(Arrays.asList("s3"), true);                                    // both sides
        assertEquals(Arrays.asList("s1", "s2", "s3"), server);
        // Changed behind the repository's back, so only a refresh can bring "s4" in.
        server.add("s4");
        // Later gets answer from the cache and don't see "s4".
        assertEquals(Arrays.asList("s1", "s2", "s3"), repository.get(false).blockingGet()); // cache now
        // refreshItems reloads from the refresher and publishes the new list as the last event.
        repository.refreshItems(false);
        assertEquals(Arrays.asList("s1", "s2", "s3", "s4"), events.get(events.size() - 1));
    }

    @Test
    public void aFailingRefresherBecomesAnErrorEventAndLeavesTheCache() {
        FailingServer server = new FailingServer();
        RefreshedRepository repository = new RefreshedRepository(server);
        List<Object> events = record(repository);

        // Writing through to a failing refresher emits one error event, and the refresh emits a
        // second.
        repository.insert(Arrays.asList("a"), true);
        repository.refreshItems(true);

        assertEquals(Arrays.asList(server.error, server.error), events);
        // The failed insert of "a" did not reach the cache either, and the failed refresh left it
        // empty.
        assertTrue(repository.getDataSourceCache().getItemsInMemory().isEmpty());
    }
}

package com.fenvolia.common.viewmodel;

import com.fenvolia.common.AppUtilsKt;
import com.fenvolia.common.OneTimePreference;

import java.util.Collection;

import kotlin.b.b.y;

/**
 * Repository over a cache data source and an optional refresher. Results and failures are reported
 * as ItemsEvent values on one shared stream, not returned to callers.
 */
public abstract class RepositoryBaseList<TDataSourceCache extends ModelListOperations<TItem, TItems>, TDataSourceRefresher extends ModelListOperations<TItem, TItems>, TItem, TItems extends SavedPositionList<TItem>> extends RepositoryBase {
    /**
     * Evaluated on each call, so it follows whatever getDataSourceRefresher returns at that
     * moment.
     */
    public final boolean getHasRefresher() {
        return getDataSourceRefresher() != null;
    }

    public abstract TDataSourceCache getDataSourceCache();

    public abstract TDataSourceRefresher getDataSourceRefresher();

    protected abstract TItems createItems();

    private final void emitItems(io.reactivex.h.c_2<ItemsEvent<TItems>> emitter, TItems items) {
        emitter.onNext(new ItemsEvent.Items<>(items, null, 2, null));
    }

    /**
     * Public entry for outside failures, so subscribers see them as ItemsEvent.Error, like
     * internal errors.
     */
    public final void onError(Throwable throwable) {
        kotlin.b.b.k.c(throwable, "throwable");
        io.reactivex.h.c_2<ItemsEvent<TItems>> observable1 = observable;
        kotlin.b.b.k.a((Object)observable1, "observable");
        emitError(observable1, throwable);
    }

    private final void emitError(io.reactivex.h.c_2<ItemsEvent<TItems>> emitter, Throwable error) {
        ItemsEvent<TItems> error1 = new ItemsEvent.Error<>(error, null, null, 6, null);
        emitter.onNext(error1);
    }

    /**
     * Success goes to observer. Any error becomes an ItemsEvent.Error on the shared stream and
     * never reaches the caller. A null single passes null to addDisposable.
     */
    protected final <T> io.reactivex.b.a_2 subscribeSingle(io.reactivex.q<T> single, kotlin.b.a.b_2<? super T, kotlin.s> observer) {
        kotlin.b.b.k.c(observer, "observer");
        return AppUtilsKt.addDisposable(this.getDisposables(), single != null ? single.a((io.reactivex.d.f)new ValueConsumer(observer), (io.reactivex.d.f)new io.reactivex.d.f() {
            @Override
            public void accept(Object error) {
                io.reactivex.h.c_2<ItemsEvent<TItems>> observable1 = RepositoryBaseList.this.getObservable();
                kotlin.b.b.k.a(observable1, "observable");
                RepositoryBaseList.this.emitError(observable1, (Throwable) error);
            }
        }) : null);
    }

    /**
     * Same routing as subscribeSingle: completion runs observer, and errors go to the stream as
     * ItemsEvent.Error.
     */
    protected final io.reactivex.b.a_2 subscribeCompletable(io.reactivex.a_2 completable, kotlin.b.a.a_2<kotlin.s> observer) {
        kotlin.b.b.k.c(observer, "observer");
        return AppUtilsKt.addDisposable(this.getDisposables(), completable != null ? completable.a((io.reactivex.d.a_2)new ActionRunnable(observer), (io.reactivex.d.f)new io.reactivex.d.f() {
            @Override
            public void accept(Object error) {
                io.reactivex.h.c_2<ItemsEvent<TItems>> observable1 = RepositoryBaseList.this.getObservable();
                kotlin.b.b.k.a(observable1, "observable");
                RepositoryBaseList.this.emitError(observable1, (Throwable) error);
            }
        }) : null);
    }

    /**
     * Writes the fetched items into the cache through replace with refresh false. That write never
     * calls the refresher again, so refreshing cannot loop.
     */
    private final void subscribeRefresh(ItemsSource<TItem, TItems> itemsSource) {
        final class ReplaceCallback extends kotlin.b.b.l implements kotlin.b.a.b_2 {
            ReplaceCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object refreshedItems) {
                this.replaceWith((TItems) refreshedItems);
                return kotlin.s.a;
            }

            public final void replaceWith(TItems refreshedItems) {
                kotlin.b.b.k.c(refreshedItems, "refreshedItems");
                replace$default(RepositoryBaseList.this, (Collection) refreshedItems, false, 2, (Object) null);
            }
        }
        this.subscribeSingle(itemsSource != null ? itemsSource.observeItems() : null, (kotlin.b.a.b_2) new ReplaceCallback());
    }

    static final kotlin.reflect.h[] delegatedProperties2 = (kotlin.reflect.h[])(new kotlin.reflect.h[]{(kotlin.reflect.h)y.a(new kotlin.b.b.w(y.b(RepositoryBaseList.class), "refreshFirstTime", "getRefreshFirstTime()Z"))});

    public final boolean getRefreshFirstTime() {
        return this.refreshFirstTimeDelegate.getFirstRun(this, delegatedProperties2[0]);
    }

    private final io.reactivex.h.c_2<ItemsEvent<TItems>> observable = io.reactivex.h.c_2.h();
    /**
     * The key includes the runtime class name, so each concrete subclass keeps its own first-run
     * flag.
     */
    private final OneTimePreference refreshFirstTimeDelegate = new OneTimePreference("repository " + this.getClass().getName(), "refreshFirstTime");

    public final io.reactivex.h.c_2<ItemsEvent<TItems>> getObservable() {
        return this.observable;
    }

    /**
     * Uses the refresher's completable only when refresh is true, a refresher exists and the block
     * returns non-null. Every other case falls through to the fallback below.
     */
    protected final io.reactivex.a_2 runWithRefresher(boolean refresh, kotlin.b.a.b_2<? super ModelListOperations<TItem, TItems>, ? extends io.reactivex.a_2> block) {
        kotlin.b.b.k.c(block, "block");
        io.reactivex.a_2 completable;
        if (refresh) {
            TDataSourceRefresher dataSourceRefresher = this.getDataSourceRefresher();
            if (dataSourceRefresher != null) {
                completable = (io.reactivex.a_2)block.invoke(dataSourceRefresher);
                if (completable != null) {
                    return completable;
                }
            }
        }

        completable = io.reactivex.a_2.a();
        return completable;
    }

    /**
     * Order: the refresher first (only when refresh is true), then the block on the cache, then a
     * cache reload that emits the items. An exception thrown while setting this up is emitted as
     * an error.
     */
    protected final void updateDataSources(Collection<? extends TItem> items, boolean refresh, kotlin.b.a.m<? super ModelListOperations<TItem, TItems>, ? super Collection<? extends TItem>, ? extends io.reactivex.a_2> block) {
        kotlin.b.b.k.c(items, "$this$updateDataSources");
        kotlin.b.b.k.c(block, "block");
        try {
            RepositoryBaseList t = this;
            DataSourceUpdateAction runRefresher = new DataSourceUpdateAction(items, block);

            UpdateAction callback = new UpdateAction(block, items);
            // The cache update runs only after the refresher step completes. If the refresher
            // fails, the cache is left untouched and the error goes to the stream.
            io.reactivex.a_2 completable = t.runWithRefresher(refresh, runRefresher);

            t.subscribeCompletable(completable, callback);
        } catch (Throwable error) {
            io.reactivex.h.c_2<ItemsEvent<TItems>> observable1 = this.observable;
            kotlin.b.b.k.a(observable1, "observable");
            this.emitError(observable1, error);
        }

    }

    // Static entry points that fill in the omitted Kotlin default arguments; a set mask bit means the argument was left out.
    public static void update$default(RepositoryBaseList repository, Object item, boolean refresh, int i, Object object) {
        if ((i & 2) != 0) {
            refresh = false;
        }

        repository.update(item, refresh);
    }

    public final void update(TItem item, boolean refresh) {
        // Passes a one-item collection to queueItems on each data source.
        this.updateDataSources(kotlin.collections.i.a(item), refresh, (kotlin.b.a.m)InsertItemsAction.INSTANCE);
    }

    public static void insert$default(RepositoryBaseList repository, Collection items, boolean refresh, int i, Object object) {
        if ((i & 2) != 0) {
            refresh = false;
        }

        repository.insert(items, refresh);
    }

    public final void insert(Collection<? extends TItem> items, boolean refresh) {
        kotlin.b.b.k.c(items, "items");
        // Passes the collection to addItems on each data source.
        this.updateDataSources(items, refresh, (kotlin.b.a.m)ReplaceItemsAction.INSTANCE);
    }

    public static io.reactivex.q get$default(RepositoryBaseList repository, boolean refresh, int i, Object object) {
        if ((i & 1) != 0) {
            refresh = false;
        }

        return repository.get(refresh);
    }

    // Loads from the refresher when asked to or on the first run (storing the result), otherwise from the cache.
    public final io.reactivex.q<TItems> get(boolean refresh) {
        TDataSourceRefresher refresher = this.getDataSourceRefresher();
        // Short-circuits: getRefreshFirstTime is consulted only when refresh is false. It is
        // consulted even when there is no refresher.
        boolean shouldRefresh = refresh || this.getRefreshFirstTime();
        Object result;
        if (refresher != null && shouldRefresh) {
            result = refresher.observeItems().a((io.reactivex.d.f)(new io.reactivex.d.f<TItems>() {
                @Override
                public void accept(TItems it) {
                    // Stores the refreshed result through replace with refresh false, so storing
                    // it does not hit the refresher again.
                    replace$default(RepositoryBaseList.this, (Collection)it, false, 2, (Object)null);
                }
            }));
            kotlin.b.b.k.a(result, "refresher.get().doOnSuccess { replace(it) }");
        } else {
            result = this.getDataSourceCache().observeItems();
        }

        return (io.reactivex.q)result;
    }

    public static void replace$default(RepositoryBaseList repository, Collection items, boolean refresh, int i, Object object) {
        if ((i & 2) != 0) {
            refresh = false;
        }

        repository.replace(items, refresh);
    }

    public final void replace(Collection<? extends TItem> items, boolean refresh) {
        kotlin.b.b.k.c(items, "items");
        // Passes the collection to replaceItems on each data source.
        this.updateDataSources(items, refresh, (kotlin.b.a.m)DeleteItemsAction.INSTANCE);
    }

    public static void delete$default(RepositoryBaseList repository, Object item, boolean refresh, int i, Object object) {
        if ((i & 2) != 0) {
            refresh = false;
        }

        repository.delete(item, refresh);
    }

    public final void delete(TItem item, boolean refresh) {
        // Removes the item through removeItem. The one-item collection only passes through.
        this.updateDataSources(kotlin.collections.i.a(item), (boolean)refresh, (kotlin.b.a.m)(new ReplaceItemAction(item)));
    }

    public static void refreshItems$default(RepositoryBaseList repository, boolean refresh, int i, Object object) {
        if ((i & 1) != 0) {
            refresh = false;
        }

        repository.refreshItems(refresh);
    }

    public final void refreshItems(boolean refresh) {
        // With refresh true but no refresher, a null source reaches subscribeRefresh, and
        // subscribeSingle receives null.
        if (this.getHasRefresher() || refresh) {
            ItemsSource source = (ItemsSource)this.getDataSourceRefresher();
            this.subscribeRefresh(source);
        }

    }

    /**
     * Reads the cache and emits its items as ItemsEvent.Items. The returned disposable is also
     * kept in the repository's disposables.
     */
    public final io.reactivex.b.a_2 loadFromCache() {
        io.reactivex.q single = (io.reactivex.q)this.getDataSourceCache().observeItems();

        ItemsCallback callback = new ItemsCallback();
        return subscribeSingle(single, (kotlin.b.a.b_2)callback);
    }

    /**
     * Runs once the refresher step completes. It applies the block to the cache, then reloads the
     * cache so subscribers get the new list.
     */
    private final class UpdateAction extends kotlin.b.b.l implements kotlin.b.a.a_2 {
        private final kotlin.b.a.m block;
        private final Collection items;

        @Override
        public Object invoke() {
            this.runUpdate();
            return kotlin.s.a;
        }

        public final void runUpdate() {
            final class LoadCacheAction extends kotlin.b.b.l implements kotlin.b.a.a_2 {
                LoadCacheAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    this.loadCache();
                    return kotlin.s.a;
                }

                public final void loadCache() {
                    RepositoryBaseList.this.loadFromCache();
                }
            }

            io.reactivex.a_2 completable = (io.reactivex.a_2)this.block.invoke(RepositoryBaseList.this.getDataSourceCache(), this.items);
            LoadCacheAction callback = new LoadCacheAction();
            RepositoryBaseList.this.subscribeCompletable(completable, (kotlin.b.a.a_2)callback);
        }

        UpdateAction(kotlin.b.a.m block, Collection items) {
            super(0);
            this.block = block;
            this.items = items;
        }
    }

    /**
     * Forwards loaded items to the shared stream.
     */
    private final class ItemsCallback extends kotlin.b.b.l implements kotlin.b.a.b_2 {
        ItemsCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object items) {
            this.handleItems((TItems)items);
            return kotlin.s.a;
        }

        public final void handleItems(TItems it) {
            kotlin.b.b.k.c(it, "it");
            io.reactivex.h.c_2<ItemsEvent<TItems>> observable1 = RepositoryBaseList.this.observable;
            kotlin.b.b.k.a(observable1, "observable");
            RepositoryBaseList.this.emitItems(observable1, it);
        }
    }
}

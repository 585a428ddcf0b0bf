/*
 * Base repository for a list of items kept in a cache data source, with an optional refresher data
 * source in front of it. Every write (update, insert, replace, delete) goes through
 * updateDataSources. There the block runs on the refresher first when refresh is true and a
 * refresher exists, then on the cache, after which the cache is reread and published as an Items
 * event on observable. Reads through get choose between the refresher and the cache, and refreshed
 * results are stored back into the cache. Failures of subscribed work are published as Error
 * events instead of reaching the caller, and subscriptions are registered in the disposables
 * inherited from RepositoryBase.
 */
package com.fenvolia.common.viewmodel;

import com.fenvolia.common.AppUtilsKt;
import com.fenvolia.common.OneTimePreference;

import java.util.Collection;

import kotlin.jvm.internal.Reflection;

public abstract class RepositoryBaseList<TDataSourceCache extends ModelListOperations<TItem, TItems>, TDataSourceRefresher extends ModelListOperations<TItem, TItems>, TItem, TItems extends ModelList<TItem>> extends RepositoryBase {
    /**
     * True only when getDataSourceRefresher returns non-null; refreshItems uses this to decide
     * whether to subscribe.
     */
    public final boolean getHasRefresher() {
        return getDataSourceRefresher() != null;
    }

    public abstract TDataSourceCache getDataSourceCache();

    public abstract TDataSourceRefresher getDataSourceRefresher();

    protected abstract TItems createItems();

    /**
     * The constructor mask 2 leaves the event's second argument at its default.
     */
    private final void emitItems(io.reactivex.subjects.PublishSubject<ItemsEvent<TItems>> emitter, TItems items) {
        emitter.onNext(new ItemsEvent.Items<>(items, null, 2, null));
    }

    /**
     * Public way to push an outside failure to subscribers as an Error event on the same subject.
     */
    public final void onError(Throwable throwable) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        io.reactivex.subjects.PublishSubject<ItemsEvent<TItems>> observable1 = observable;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object)observable1, "observable");
        emitError(observable1, throwable);
    }

    private final void emitError(io.reactivex.subjects.PublishSubject<ItemsEvent<TItems>> emitter, Throwable error) {
        // Mask 6 (bits 2 and 4) leaves the event's second and third arguments at their defaults.
        emitter.onNext(new ItemsEvent.Error<>(error, null, null, 6, null));
    }

    /**
     * Subscribes single and hands its value to observer through ValueConsumer. A failure becomes
     * an Error event, so errors never reach the caller, and the subscription is added to the
     * repository's disposables. A null single subscribes nothing.
     */
    protected final <T> io.reactivex.disposables.CompositeDisposable subscribeSingle(io.reactivex.Single<T> single, kotlin.jvm.functions.Function1<? super T, kotlin.Unit> observer) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(observer, "observer");
        return AppUtilsKt.addDisposable(this.getDisposables(), single != null ? single.subscribe((io.reactivex.functions.Consumer)new ValueConsumer(observer), (io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object error) {
                io.reactivex.subjects.PublishSubject<ItemsEvent<TItems>> observable1 = RepositoryBaseList.this.getObservable();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(observable1, "observable");
                RepositoryBaseList.this.emitError(observable1, (Throwable) error);
            }
        }) : null);
    }

    /**
     * Works like subscribeSingle but for a Completable: observer runs on completion, and a failure
     * becomes an Error event.
     */
    protected final io.reactivex.disposables.CompositeDisposable subscribeCompletable(io.reactivex.Completable completable, kotlin.jvm.functions.Function0<kotlin.Unit> observer) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(observer, "observer");
        return AppUtilsKt.addDisposable(this.getDisposables(), completable != null ? completable.subscribe((io.reactivex.functions.Action)new ActionRunnable(observer), (io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object error) {
                io.reactivex.subjects.PublishSubject<ItemsEvent<TItems>> observable1 = RepositoryBaseList.this.getObservable();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(observable1, "observable");
                RepositoryBaseList.this.emitError(observable1, (Throwable) error);
            }
        }) : null);
    }

    /**
     * Reads the given source once and replaces the cache with the result. Calling replace with
     * refresh false skips the refresher, so the items are not written back to the source they came
     * from. The cache write then ends in loadFromCache, which emits the new items.
     */
    private final void subscribeRefresh(ItemsSource<TItem, TItems> itemsSource) {
        final class ReplaceCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            ReplaceCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object refreshedItems) {
                this.replaceWith((TItems) refreshedItems);
                return kotlin.Unit.INSTANCE;
            }

            public final void replaceWith(TItems refreshedItems) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(refreshedItems, "refreshedItems");
                replace$default(RepositoryBaseList.this, (Collection) refreshedItems, false, 2, (Object) null);
            }
        }
        this.subscribeSingle(itemsSource != null ? itemsSource.observeItems() : null, (kotlin.jvm.functions.Function1) new ReplaceCallback());
    }

    /**
     * Property metadata passed to the OneTimePreference delegate whenever refreshFirstTime is
     * read.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties = new kotlin.reflect.KProperty[]{Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RepositoryBaseList.class), "refreshFirstTime", "getRefreshFirstTime()Z"))};

    public final boolean getRefreshFirstTime() {
        return this.refreshFirstTimeDelegate.getValue(this, delegatedProperties[0]);
    }

    /**
     * This is a hot subject with no replay, so subscribers see only events emitted after they
     * subscribe.
     */
    private final io.reactivex.subjects.PublishSubject<ItemsEvent<TItems>> observable = io.reactivex.subjects.PublishSubject.create();
    /**
     * The key includes the runtime class name, so each concrete repository subclass keeps its own
     * refreshFirstTime value.
     */
    private final OneTimePreference refreshFirstTimeDelegate = new OneTimePreference("repository " + this.getClass().getName(), "refreshFirstTime");

    public final io.reactivex.subjects.PublishSubject<ItemsEvent<TItems>> getObservable() {
        return this.observable;
    }

    /**
     * Runs block on the refresher only when refresh is true and a refresher exists. Otherwise, or
     * if block returns null, it returns an already completed Completable so the cache step that
     * follows runs at once.
     */
    protected final io.reactivex.Completable runWithRefresher(boolean refresh, kotlin.jvm.functions.Function1<? super ModelListOperations<TItem, TItems>, ? extends io.reactivex.Completable> block) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(block, "block");
        io.reactivex.Completable completable;
        if (refresh) {
            TDataSourceRefresher dataSourceRefresher = this.getDataSourceRefresher();
            if (dataSourceRefresher != null) {
                completable = (io.reactivex.Completable)block.invoke(dataSourceRefresher);
                if (completable != null) {
                    return completable;
                }
            }
        }

        completable = io.reactivex.Completable.complete();
        return completable;
    }

    /**
     * The order matters: the cache changes only after the refresher's Completable completes, so a
     * refresher failure emits an Error event and leaves the cache untouched. For example,
     * replace(items, true) with a refresher runs ReplaceSourceItemsAction on the refresher, then
     * on the cache, and then emits the reloaded cache.
     */
    protected final void updateDataSources(Collection<? extends TItem> items, boolean refresh, kotlin.jvm.functions.Function2<? super ModelListOperations<TItem, TItems>, ? super Collection<? extends TItem>, ? extends io.reactivex.Completable> block) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(items, "$this$updateDataSources");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(block, "block");
        try {
            DataSourceUpdateAction runRefresher = new DataSourceUpdateAction(items, block);

            UpdateAction callback = new UpdateAction(block, items);
            io.reactivex.Completable completable = this.runWithRefresher(refresh, runRefresher);

            this.subscribeCompletable(completable, callback);
        } catch (Throwable error) {
            io.reactivex.subjects.PublishSubject<ItemsEvent<TItems>> observable1 = this.observable;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(observable1, "observable");
            this.emitError(observable1, error);
        }

    }

    // Static entry points that fill in the omitted Kotlin default arguments; a set mask bit means the argument was left out.
    public static void update$default(RepositoryBaseList repository, Object item, boolean refresh, int mask, Object marker) {
        if ((mask & 2) != 0) {
            refresh = false;
        }

        repository.update(item, refresh);
    }

    public final void update(TItem item, boolean refresh) {
        // The single item is wrapped in a one-element list so that all writes share the
        // collection-based path.
        this.updateDataSources(kotlin.collections.CollectionsKt.listOf(item), refresh, QueueItemsAction.INSTANCE);
    }

    public static void insert$default(RepositoryBaseList repository, Collection items, boolean refresh, int mask, Object marker) {
        if ((mask & 2) != 0) {
            refresh = false;
        }

        repository.insert(items, refresh);
    }

    public final void insert(Collection<? extends TItem> items, boolean refresh) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(items, "items");
        // ReplaceItemsAction.INSTANCE passes the whole collection to each data source's addItems.
        this.updateDataSources(items, refresh, ReplaceItemsAction.INSTANCE);
    }

    public static io.reactivex.Single get$default(RepositoryBaseList repository, boolean refresh, int mask, Object marker) {
        if ((mask & 1) != 0) {
            refresh = false;
        }

        return repository.get(refresh);
    }

    // Loads from the refresher when asked to or on the first run (storing the result), otherwise from the cache.
    public final io.reactivex.Single<TItems> get(boolean refresh) {
        TDataSourceRefresher refresher = this.getDataSourceRefresher();
        boolean shouldRefresh = refresh || this.getRefreshFirstTime();
        Object result;
        // Nothing runs until the returned Single is subscribed. When the refresher path succeeds,
        // the items replace the cache without being written back to the refresher, and
        // loadFromCache then emits them. The cache path only returns the cache's items and emits
        // no event.
        if (refresher != null && shouldRefresh) {
            result = refresher.observeItems().doOnSuccess((io.reactivex.functions.Consumer)(new io.reactivex.functions.Consumer<TItems>() {
                @Override
                public void accept(TItems it) {
                    replace$default(RepositoryBaseList.this, (Collection)it, false, 2, (Object)null);
                }
            }));
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(result, "refresher.get().doOnSuccess { replace(it) }");
        } else {
            result = this.getDataSourceCache().observeItems();
        }

        return (io.reactivex.Single)result;
    }

    public static void replace$default(RepositoryBaseList repository, Collection items, boolean refresh, int mask, Object marker) {
        if ((mask & 2) != 0) {
            refresh = false;
        }

        repository.replace(items, refresh);
    }

    public final void replace(Collection<? extends TItem> items, boolean refresh) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(items, "items");
        this.updateDataSources(items, refresh, ReplaceSourceItemsAction.INSTANCE);
    }

    public static void delete$default(RepositoryBaseList repository, Object item, boolean refresh, int mask, Object marker) {
        if ((mask & 2) != 0) {
            refresh = false;
        }

        repository.delete(item, refresh);
    }

    public final void delete(TItem item, boolean refresh) {
        // The item is passed both as the one-element collection and inside RemoveSourceItemAction
        // itself.
        this.updateDataSources(kotlin.collections.CollectionsKt.listOf(item), refresh, new RemoveSourceItemAction(item));
    }

    public static void refreshItems$default(RepositoryBaseList repository, boolean refresh, int mask, Object marker) {
        if ((mask & 1) != 0) {
            refresh = false;
        }

        repository.refreshItems(refresh);
    }

    public final void refreshItems(boolean refresh) {
        // When refresh is true but there is no refresher, source is null and subscribeSingle makes
        // no subscription.
        if (this.getHasRefresher() || refresh) {
            ItemsSource source = (ItemsSource)this.getDataSourceRefresher();
            this.subscribeRefresh(source);
        }

    }

    /**
     * Reads the cache once and publishes its items as an Items event; the returned disposable
     * comes from addDisposable.
     */
    public final io.reactivex.disposables.CompositeDisposable loadFromCache() {
        io.reactivex.Single single = (io.reactivex.Single)this.getDataSourceCache().observeItems();

        ItemsCallback callback = new ItemsCallback();
        return subscribeSingle(single, (kotlin.jvm.functions.Function1)callback);
    }

    /**
     * Second half of a write: applies the same block and items to the cache, then reloads the
     * cache so subscribers get the new list. subscribeCompletable invokes it only once the
     * refresher step has completed.
     */
    private final class UpdateAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        private final kotlin.jvm.functions.Function2 block;
        private final Collection items;

        @Override
        public Object invoke() {
            this.runUpdate();
            return kotlin.Unit.INSTANCE;
        }

        public final void runUpdate() {
            final class LoadCacheAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                LoadCacheAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    this.loadCache();
                    return kotlin.Unit.INSTANCE;
                }

                public final void loadCache() {
                    RepositoryBaseList.this.loadFromCache();
                }
            }

            // The cache's own write Completable must complete before loadFromCache runs; if it
            // fails, an Error event is emitted and no reload happens.
            io.reactivex.Completable completable = (io.reactivex.Completable)this.block.invoke(RepositoryBaseList.this.getDataSourceCache(), this.items);
            LoadCacheAction callback = new LoadCacheAction();
            RepositoryBaseList.this.subscribeCompletable(completable, (kotlin.jvm.functions.Function0)callback);
        }

        UpdateAction(kotlin.jvm.functions.Function2 block, Collection items) {
            super(0);
            this.block = block;
            this.items = items;
        }
    }

    /**
     * Success handler for loadFromCache that publishes the loaded list.
     */
    private final class ItemsCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
        ItemsCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object items) {
            this.handleItems((TItems)items);
            return kotlin.Unit.INSTANCE;
        }

        public final void handleItems(TItems it) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
            io.reactivex.subjects.PublishSubject<ItemsEvent<TItems>> observable1 = RepositoryBaseList.this.observable;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(observable1, "observable");
            RepositoryBaseList.this.emitItems(observable1, it);
        }
    }
}

/*
 * Base activity that wires a lifecycle-aware view model to a data-bound layout. onCreate sets the
 * content view, gets the model, subscribes to its state stream and passes it the launching intent.
 * Each state goes through applyState, which shows any error, forwards the state to handleState and
 * calls onInitialized once, after the first state. The options menu helper is built from the
 * model's pending count and items, and invalidateOptionsMenu marks it invalid. Subscriptions go
 * into two disposable sets: one cleared at each stop and one disposed at destroy.
 */
package com.fenvolia.common.viewmodel

import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import com.fenvolia.common.InvalidableValueDelegate
import com.fenvolia.common.Util
import com.fenvolia.common.AppUtilsKt
import com.fenvolia.common8.activity.OptionsMenuHelper
import com.fenvolia.reactive.rx.util.observeInMain
import com.fenvolia.reactive.rx.util.subscribeActionFireResultWithDefaultErrorHandler
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

abstract class ViewModelActivity<TViewModel, TDataBinding, TViewModelState> :
    AppCompatActivity(),
    LifecycleOwner
        where TViewModel : ViewModel, TViewModel : ViewStateHost<TViewModelState>, TViewModel : LifecycleObserver, TDataBinding : ViewDataBinding, TViewModelState : BaseViewState {

    protected val context: ViewModelActivity<TViewModel, TDataBinding, TViewModelState> by lazy { this }

    // Created once and cleared in onStop, so it takes new disposables after each stop.
    protected val disposablesStop by lazy { CompositeDisposable() }
    // Disposed, not cleared, in onDestroy, so it cannot be reused afterwards; RxJava disposes
    // anything added to it later right away.
    protected val disposablesDestroy by lazy { CompositeDisposable() }
    // Wraps createOptionsMenu; all three menu callbacks read the helper through get().
    private val optionsMenuNotNull = InvalidableValueDelegate { createOptionsMenu() }
    protected lateinit var dataBinding: TDataBinding
        private set
    open val model by lazy {
        // Fetches the activity-scoped model from ViewModelProviders and registers it as a
        // lifecycle observer on first access; onCreate reads it only after the content view is
        // set.
        ViewModelProviders.of(this).get(getViewModelClass()).also { lifecycle.addObserver(it) }
    }

    protected fun createOptionsMenu() = OptionsMenuHelper(model.pendingCount).apply { addActions(*model.pendingItems.toTypedArray()) }

    private var initialized = false
    protected abstract fun getViewModelClass(): Class<TViewModel>
    protected abstract fun onInitialized()
    protected abstract fun handleState(state: TViewModelState)

    // The subscription goes into disposablesDestroy, so it stays active across stop and start and
    // ends only in onDestroy.
    protected fun <T> Observable<T>.addDestroy(observer: (T) -> Unit) =
        AppUtilsKt.addDisposable(disposablesDestroy, observeInMain().subscribeActionFireResultWithDefaultErrorHandler(observer))

    protected open fun observeModel(model: TViewModel) {

        model.statePublisher.addDestroy { applyState(it) }
    }

    private var handlingState = false

    private fun applyState(state: TViewModelState) {
        handlingState = true

        // An error in the state is shown first, and the same state is still passed on to
        // handleState.
        state.getError()?.run { Util.showError(this@ViewModelActivity, message) }

        handleState(state)
        // onInitialized runs only after handleState for the first state, so that state has already
        // been applied when it runs.
        if (!initialized)
            onInitialized()
        initialized = true
        handlingState = false

    }

    protected abstract fun getViewLayoutResId(): Int

    override fun invalidateOptionsMenu() {
        optionsMenuNotNull.setValid(false)
        super.invalidateOptionsMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        optionsMenuNotNull.get().handleItemSelected(item)
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val helper = optionsMenuNotNull.get()
        val menuId = helper.getMenuResId()
        // A helper whose menu id is 0 has no menu; returning false shows none.
        if (menuId != 0) {
            menuInflater.inflate(menuId, menu);
            helper.onMenuCreated(menu)
            return true;
        } else {
            return false
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        for (action in optionsMenuNotNull.get().getActions())
            action.prepareMenu(menu)

        return super.onPrepareOptionsMenu(menu)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, getViewLayoutResId())

        // Order: observeModel subscribes to the state stream before handleIntent is called with
        // the launching intent.
        model.apply {
            observeModel(this)
            handleIntent(intent)
        }
    }

    override fun onStop() {
        disposablesStop.clear()
        super.onStop()
    }

    override fun onDestroy() {
        disposablesDestroy.dispose()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
    }
}

/*
 * Keeps an editable list of images and pushes it to the view through two streams. itemPages
 * replays the latest list to each new subscriber, while statePublisher sends state changes only to
 * those already subscribed. handleIntent fills the list first. Adding and changing go through the
 * pending image and addImage, removing goes through the options, and each of these republishes the
 * list. onDone hands the list to the state.
 */
package com.fenvolia.common.browseforstuff

import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.ViewModel
import android.content.Intent
import com.fenvolia.common.R
import com.fenvolia.common.Util
import com.fenvolia.common.viewmodel.BottomSheetOption
import com.fenvolia.common.viewmodel.BottomSheetOptionList
import com.fenvolia.common.viewmodel.ItemsResult
import com.fenvolia.common.viewmodel.ListMode
import com.fenvolia.common.viewmodel.ListViewModel
import com.fenvolia.common.viewmodel.SavedPosition
import com.fenvolia.common8.activity.ActivityResultData
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The image selector's view model: the images given in the intent, the one a picked file goes to,
 * the options of a touched image (change, remove) and the Done action that sends the list back.
 */
class ModelSelectImages : ViewModel(), ListViewModel<SelectedImages, SelectedImage, SelectImagesState>, LifecycleObserver {
    val state = SelectImagesState()
    private val images = SelectedImages()
    private val statePublisher = PublishSubject.create<SelectImagesState>()
    private val itemPages = BehaviorSubject.create<ItemsResult<SelectedImages>>()
    /**
     * Starts from the state's list mode and is never fed afterwards, so observeListMode always
     * gives that first mode.
     */
    private val listModes = BehaviorSubject.createDefault(state.listMode)
    private var options = BottomSheetOptionList(listOf(
        BottomSheetOption<SelectedImage>(null, R.string.change_image, { selectImage(it) }, { true }),
        BottomSheetOption<SelectedImage>(null, R.string.remove_image, { removeImage(it) }, { true })))
    private var pendingItems = arrayListOf(ActivityResultData(R.id.menu_done, R.string.done) { onDone() })

    /**
     * A fresh empty-path image that isn't in the list, so addImage finds no match and appends.
     */
    fun onAddClick() = selectImage(SelectedImage(""))

    /**
     * Puts the path into the pending image: a new image is added, an existing one changes.
     */
    fun addImage(pendingImage: SelectedImage, path: String) {
        // Compares by identity, not equals, because images are data classes and two with the same
        // path are equal. Changing the second of [x, y] to z finds index 1 and gives [x, z]. The
        // add button's new object finds -1 and is appended.
        val index = images.indexOfFirst { it === pendingImage }
        if (index < 0) images.add(SelectedImage(path)) else images[index] = SelectedImage(path)
        publishItems()
    }

    fun onDone() {
        state.selectedImages = SelectedImages(images)
        publishState()
    }

    private fun selectImage(image: SelectedImage) {
        state.pendingImage = image
        publishState()
    }

    private fun removeImage(image: SelectedImage) {
        // Matches by equality, so of two images with the same path, the first one is removed.
        images.remove(image)
        publishItems()
    }

    private fun publishState() = statePublisher.onNext(state)

    private fun publishItems() = itemPages.onNext(ItemsResult(images))

    override fun handleIntent(intent: Intent) {
        // Adds to what is already in the list, and a null result leaves the list unchanged. Both
        // streams are still published, so observers get a first list and state.
        Util.getFromIntent(intent, SelectedImages::class.java)?.let { images.addAll(it) }
        publishItems()
        publishState()
    }

    override fun getStatePublisher() = statePublisher

    override fun getViewState() = state

    override fun getPendingCount() = 0

    override fun getPendingItems() = pendingItems

    override fun setPendingItems(arrayList: ArrayList<ActivityResultData>) {
        pendingItems = arrayList
    }

    override fun keyOf(t: SelectedImage) = t.path

    override fun isGridMode() = state.listMode == ListMode.Grid

    override fun isListMode() = state.listMode == ListMode.List

    override fun getModelList() = options

    override fun setModelList(modelList: BottomSheetOptionList<SelectedImage>) {
        options = modelList
    }

    override fun isEmpty() = images.isEmpty()

    override fun isSelecting() = false

    override fun observeEmpty(): Observable<Boolean> = itemPages.map { it.items.isEmpty() }

    override fun observeItemPages(): Observable<ItemsResult<SelectedImages>> = itemPages

    override fun observeListMode(): Observable<ListMode> = listModes

    override fun observeLoading(): Observable<Boolean> = Observable.just(false)

    override fun reload() = publishItems()

    override fun setItems(collection: Collection<SelectedImage>) {
        images.clear()
        images.addAll(collection)
        publishItems()
    }

    override fun setSavedPosition(position: SavedPosition) {
        state.savedPosition = position
    }

    override fun setScale(f: Float) {
        state.currentScale = f
        // Items are republished so observers see the new scale through the state's sizeFactor.
        publishItems()
    }
}

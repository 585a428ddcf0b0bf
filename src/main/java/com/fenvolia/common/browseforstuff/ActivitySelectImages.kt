/*
 * Lets the user manage a list of image paths, shown as a grid or a list and backed by
 * ModelSelectImages, then returns the final list to the caller. The add button calls the model.
 * When the state holds a pending image, a single-file picker opens and the first chosen path is
 * passed to the model. When the state carries selectedImages, they are sent back as the activity's
 * result. The companion object starts this screen with the given paths and returns the edited list
 * taken from the result intent.
 */
package com.fenvolia.common.browseforstuff

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.fenvolia.common.R
import com.fenvolia.common.Util
import com.fenvolia.common.activity.BrowseForFiles
import com.fenvolia.common.AppUtilsKt
import com.fenvolia.common.databinding.ActivitySelectImagesBinding
import com.fenvolia.common.databinding.ControlSelectedImageBinding
import com.fenvolia.common.toSelectedImage
import com.fenvolia.common.viewmodel.ModelActivity
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.reactive.rx.util.blockingResult
import com.fenvolia.reactive.rx.util.subscribeWithDefaultErrorHandler

open class ActivitySelectImages : ModelActivity<ActivitySelectImagesBinding, ControlSelectedImageBinding, SelectImagesState, ModelSelectImages, SelectedImages, SelectedImage, SelectedImageControl>() {
    override val modelClass get() = ModelSelectImages::class.java
    override fun createAdapter(
        activity: ModelActivity<ActivitySelectImagesBinding, ControlSelectedImageBinding, SelectImagesState, ModelSelectImages, SelectedImages, SelectedImage, SelectedImageControl>,
        items: SelectedImages,
        recyclerView: RecyclerView,
        actionOnClick: (SelectedImage) -> Unit
    ) = SelectedImageControl(
        activity,
        model,
        items,
        recyclerView,
        actionOnClick
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.addButton.setOnClickListener { model.onAddClick() }
        // The dialog's result is ignored; the empty subscriber only attaches the default error
        // handling.
        DialogRx.instructions(
            DialogRx.DialogParams(
                this,
                "instructionsmulitpleimages",
                "Here you can manage multiple images for the field.\n\nTouch any existing image to edit or delete it."
            )
        )
            .subscribeWithDefaultErrorHandler { }
    }

    override val layoutId = R.layout.activity_select_images

    override fun clearState() {}

    override fun onModelChanged(model: ModelSelectImages) {
        super.onModelChanged(model)
        AppUtilsKt.applyTo(model) {

        }
    }

    override fun onStateChanged(state: SelectImagesState) {
        state.pendingImage?.let { pendingImage ->
            addViaDialog(false)
                .subscribeWithDefaultErrorHandler {
                    // An empty pick adds nothing; because multiple is false, only the first file's
                    // path reaches the model.
                    if (it.size > 0) {
                        model.addImage(pendingImage, it[0].path)
                    }
                }
        }
        state.selectedImages?.let {
            Util.sendResult(context as Activity, it)
        }
    }


    /**
     * Counts the whole columns that fit the screen width: 1080 px over 300 px gives 3.6, which
     * truncates to 3.
     */
    fun calculateColumns(productWidth: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        return (displayMetrics.widthPixels / productWidth).toInt()
    }

    /**
     * Column width scales with the state's sizeFactor, e.g. a 200 px dimension at factor 1.5 makes
     * each column 300 px wide.
     */
    override val spanCount
        get() = calculateColumns(
            resources.getDimension(R.dimen.selected_image_size)
                    * model.state.sizeFactor
        )

    override val recyclerViewId: Int
        get() = R.id.recyclerView

    /**
     * Each picked file becomes a SelectedImage, and the list is wrapped in SelectedImages.
     */
    override fun addViaDialog(multiple: Boolean) =
        BrowseForFiles
            .pickFileOrFolderSingle(context as Activity, multiple = multiple)
            .map { SelectedImages(it.map { it.toSelectedImage() }) }

    companion object Factory{
        /**
         * Puts the paths into SelectedImages and starts this activity with them in the intent. It
         * then reads SelectedImages back from the result intent, waits on it through
         * blockingResult and returns it. A null result intent gives null, and the cast to
         * SelectedImages does not accept null.
         */
        fun createWithPaths(vararg existingPaths: String): SelectedImages {
            val selectedImages = SelectedImages()
            val items = existingPaths.map { SelectedImage(it) }
            selectedImages.addAll(items)
            val intent = AppUtilsKt.newIntentTo(selectedImages, ActivitySelectImages::class.java)
            return AppUtilsKt.`startActivityForResult$default`(intent, 0,
                { resultIntent: Intent? ->
                    if (resultIntent != null) Util.getFromIntent(resultIntent, SelectedImages::class.java) else null
                }, 1, null
            ).blockingResult() as SelectedImages
        }
        fun createFromCollection(existingPaths:Collection<String>):SelectedImages{
            return createWithPaths(*existingPaths.toTypedArray())
        }
    }
}

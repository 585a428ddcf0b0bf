/*
 * Binds each SelectedImage to a square image view and a path label, taking the size and the layout
 * mode from the model's state.
 */
package com.fenvolia.common.browseforstuff

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fenvolia.common.App
import com.fenvolia.common.R
import com.fenvolia.common.databinding.ControlSelectedImageBinding
import com.fenvolia.common.viewmodel.ListMode
import com.fenvolia.common.viewmodel.ModelRecyclerAdapter
import com.fenvolia.common.web.loadImage

class SelectedImageControl(context: Activity,  model: ModelSelectImages,  selectedImages: SelectedImages, recyclerView: RecyclerView, actionOnClick: ((SelectedImage)->Unit))
    : ModelRecyclerAdapter<ControlSelectedImageBinding, ModelSelectImages, SelectedImages, SelectedImage>(
    context,
    model,
    selectedImages,
    recyclerView,
    actionOnClick
) {
    override fun getItemLayoutId() = R.layout.control_selected_image
    /**
     * Read from resources once per adapter, on first use, then scaled for each item by sizeFactor.
     */
    val originalImageSize: Float by lazy { App.getContext().resources.getDimension(R.dimen.selected_image_size) }
    override fun bindItem(binding: ControlSelectedImageBinding, item: SelectedImage) {
        item.path.loadImage(imageView = binding.image)
        // Side of the square in pixels, truncated: a 120 px base at sizeFactor 1.5 gives 180.
        val size = (originalImageSize * model.state.sizeFactor).toInt()
        binding.image.layoutParams.width = size
        binding.image.layoutParams.height = size
        binding.image.minimumWidth = size
        binding.image.minimumHeight = size

        binding.textViewPath.text = item.path
        // Grid mode shows only the images; list mode also shows each path.
        binding.textViewPath.visibility = when(model.state.listMode){
            ListMode.Grid -> View.GONE
            ListMode.List -> View.VISIBLE
        }
    }
}

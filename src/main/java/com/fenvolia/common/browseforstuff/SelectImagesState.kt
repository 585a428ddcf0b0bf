/*
 * Adds to the list state the two one-shot fields that the model sets in selectImage and onDone. It
 * also exposes the list's current scale as sizeFactor.
 */
package com.fenvolia.common.browseforstuff

import com.fenvolia.common.viewmodel.ListViewState
import com.fenvolia.common.viewmodel.OneShotDelegate

/**
 * The image selector's state. pendingImage (the image a picked file goes to) and selectedImages
 * (the list to send back) are read once.
 */
class SelectImagesState : ListViewState() {
    var pendingImage: SelectedImage? by OneShotDelegate()
    var selectedImages: SelectedImages? by OneShotDelegate()

    /**
     * How much bigger than selected_image_size each image shows: the list's scale.
     */
    val sizeFactor: Float
        get() = currentScale
}

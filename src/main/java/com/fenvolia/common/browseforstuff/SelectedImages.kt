/*
 * An ordered image list built on ModelList with an empty first argument.
 */
package com.fenvolia.common.browseforstuff

import com.fenvolia.common.viewmodel.ModelList

/**
 * The images of the selector, in their order. It travels in intents as JSON.
 */
class SelectedImages(images: Collection<SelectedImage>) : ModelList<SelectedImage>("", images) {
    constructor() : this(emptyList())
}

package com.fenvolia.common.browseforstuff

/**
 * One image of the selector, by its path or URI.
 */
data class SelectedImage(val path: String)

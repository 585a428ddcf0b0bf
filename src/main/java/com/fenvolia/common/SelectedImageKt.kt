@file:JvmName("SelectedImageKt")

package com.fenvolia.common

import android.net.Uri
import com.fenvolia.common.browseforstuff.SelectedImage

/**
 * A picked file as an image of the selector, by its URI.
 */
fun Uri.toSelectedImage() = SelectedImage(toString())

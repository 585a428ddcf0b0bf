/*
 * Extension helpers for loading, converting and caching images and their bytes. Image strings
 * become bitmaps in one of two ways: android.resource URIs are decoded directly, and other strings
 * go through the Picasso instance from ImageManager. Drawables, including state lists, are
 * flattened to bitmaps. In the other direction, bitmaps are scaled to a box, encoded to bytes and
 * written to a cache file whose name defaults to the bytes' md5, then exposed as a file Uri. The
 * file helpers create missing parent folders and reuse an existing cache file instead of rewriting
 * it.
 */
@file:JvmName("ImageManagerKt")

package com.fenvolia.common.web

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.Icon
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.widget.ImageView
import com.fenvolia.common.R
import com.fenvolia.common.AppUtilsKt
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.FileCopier
import com.fenvolia.common.HashUtil
import com.fenvolia.common.Util
import com.fenvolia.common.UtilResources
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Does nothing when the receiver is null or when ImageManager.getImage returns null for it.
 */
fun String?.withBitmap(doIfExists: (Bitmap) -> Unit) {
    this ?: return
    ImageManager.getImage(CommonApplication.getInstance(), this)?.apply(doIfExists)
}

fun String?.getBitmap(): Bitmap? = this?.let { ImageManager.getImage(CommonApplication.getInstance(), it) }

fun String?.loadImage(placeholder: Int = R.drawable.ic_launcher, imageView: ImageView? = null, maxWidth: Int? = null, maxHeight: Int? = maxWidth): Bitmap? {
    if (this.isNullOrEmpty()) return null
    var bitmap: Bitmap? = null
    val context = CommonApplication.getInstance()
    // An android.resource URI is decoded directly first; if its package is not found, the error is
    // reported and the Picasso path below is used instead.
    if (this.startsWith("android.resource://")) {
        try {
            bitmap = ImageManager.getAndroidResourceBitmap(context, this, maxWidth, maxHeight)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            Util.reportError(context, e)
        }

    }
    FileCopier.resolve(this)
    if (bitmap != null) {
        imageView?.setImageBitmap(bitmap)
    } else {
        var requestCreator = ImageManager.getPicasso().load(FileCopier.resolve(this))
        // Resizes only when both bounds are set; maxHeight defaults to maxWidth, so passing
        // maxWidth 64 alone asks for 64x64.
        if (maxWidth != null && maxHeight != null) {
            requestCreator = requestCreator.resize(maxWidth, maxHeight)
        }
        // With no view, the request runs synchronously through get() and any failure gives null.
        // With a view, the image is loaded into it with the placeholder and null is returned,
        // because that load finishes later.
        if (imageView == null) {
            try {
                bitmap = requestCreator.get()
            } catch (e: Throwable) {
                e.printStackTrace()
                bitmap = null
            }
        } else {
            requestCreator.placeholder(placeholder).into(imageView)
        }

    }
    return bitmap
}

fun String?.toIcon(maxWidth: Int? = null, maxHeight: Int? = maxWidth): Icon? {
    // No view is passed, so loadImage fetches synchronously and returns the bitmap or null.
    val bitmap = loadImage(maxWidth = maxWidth,maxHeight = maxHeight) ?: return null
    return Icon.createWithBitmap(bitmap)
}

fun Drawable.tint(contextWithTheme: Context, color: Int): Drawable = UtilResources.tintDrawable(contextWithTheme, this, color)

val StateListDrawable.bitmaps: Array<Bitmap>
    get() {
        // mutate() comes first so the state read next belongs to this drawable rather than being
        // shared with others from the same resource; any other state type gives an empty array.
        this.mutate()
        val state = this.constantState as? DrawableContainer.DrawableContainerState ?: return arrayOf()
        val drawables = state.children
        // Children that produce no bitmap are dropped, so the array can be shorter than the number
        // of states.
        return drawables
                .mapNotNull { it.bitmap }
                .toTypedArray()
    }

val InputStream.md5
    get() = HashUtil.md5(this)

fun InputStream.toFile(file: File): Long {
    // An existing path that is not a regular file, such as a directory, is refused. If the parent
    // folder cannot be created, 0 is returned without writing anything.
    if (file.exists() && !file.isFile) throw IllegalStateException("To write inputstream to file must pass file, was ${file.absolutePath}")
    val parentFolder = file.parentFile
    if (!parentFolder.exists() && !parentFolder.mkdirs()) {
        return 0
    }

    val fos = FileOutputStream(file)
    // Both the file and this stream are closed afterwards; the result is the number of bytes
    // copied.
    val result = fos.use { this.use { it.copyTo(fos) } }
    return result
}

val ByteArray.md5
    get() = AppUtilsKt.inputStream(this).md5

fun ByteArray.toFile(file: File) = AppUtilsKt.inputStream(this).toFile(file)

fun ByteArray.getCacheFile(context: Context, fileName: String? = null, folder: String? = null): File {
    val ext = ".png"
    // The name is fileName, else the md5, else cachebitmap, always with .png added. An existing
    // file is kept as is, so equal bytes reuse one file, but a reused explicit fileName keeps its
    // old content.
    val finalFileName = "${fileName ?: md5 ?: "cachebitmap"}$ext"
    val file = AppUtilsKt.getCacheFile(context, finalFileName, folder)
    if (!file.exists()) {
        toFile(file)
    }
    return file
}

val Drawable?.bitmap: Bitmap?
    get() = if (this is StateListDrawable)
        /**
         * first() throws on an empty array, so runOrElse supplies null as the fallback.
         */
        AppUtilsKt.runOrElse(null) { this.bitmaps.first() }
    else
        ImageManager.drawableToBitmap(this)

// Scales to fit within the given bounds while keeping the aspect ratio
fun Bitmap.bitmapResizeNonNull(imageSizeMaxWidth: Int, imageSizeMaxHeight: Int): Bitmap {
    // An exact size match returns this same instance, and bounds of zero or less also leave the
    // bitmap unscaled.
    if (imageSizeMaxWidth == width && imageSizeMaxHeight == height) return this

    var resizedBitmap = this
    if (imageSizeMaxHeight > 0 && imageSizeMaxWidth > 0) {
        val ratioBitmap = width.toFloat() / height.toFloat()
        val ratioMax = imageSizeMaxWidth.toFloat() / imageSizeMaxHeight.toFloat()

        var finalWidth = imageSizeMaxWidth
        var finalHeight = imageSizeMaxHeight
        // A box wider than the bitmap is filled in height, else in width: bitmap 200x100 in box
        // 300x300 gives 300x150, bitmap 100x400 in box 100x100 gives 25x100.
        if (ratioMax > ratioBitmap) {
            finalWidth = (imageSizeMaxHeight.toFloat() * ratioBitmap).toInt()
        } else {
            finalHeight = (imageSizeMaxWidth.toFloat() / ratioBitmap).toInt()
        }
        // The result fits the box and keeps the ratio, and smaller bitmaps are scaled up: 50x50 in
        // a 100x100 box becomes 100x100.
        resizedBitmap = Bitmap.createScaledBitmap(this, finalWidth, finalHeight, true)
    }

    return resizedBitmap
}

fun Bitmap.getCacheUri(context: Context, fileName: String? = null, folder: String? = null, imageSizeMaxWidth: Int? = null, imageSizeMaxHeight: Int? = null): Uri {
    // Scaling happens only when both bounds are given; without a fileName, the cache name comes
    // from the md5 of the encoded bytes.
    val bitmap = if (imageSizeMaxWidth != null && imageSizeMaxHeight != null) bitmapResizeNonNull(imageSizeMaxWidth, imageSizeMaxHeight) else this
    val bytes = AppUtilsKt.toByteArray(bitmap)
    val picturePackFile = bytes.getCacheFile(context, fileName, folder)
    return Util.getFileUri(picturePackFile)
}

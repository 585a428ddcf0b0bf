/*
 * Builds a one-off activity-result launcher that opens the document picker for any openable type.
 * It turns the returned intent into a list of URIs, which the Single emits once.
 */
package com.fenvolia.common.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import com.fenvolia.reactive.rx.activityresult.ActivityResultLauncher
import com.fenvolia.reactive.rx.activityresult.StartArgs
import io.reactivex.Single

/**
 * Lets the user pick files through the system's document picker.
 */
object BrowseForFiles {
    private const val REQUEST_CODE = 4701

    /**
     * The URIs of the picked files (one unless multiple). The activity must be a FragmentActivity;
     * the result comes back to it.
     */
    @JvmStatic
    fun pickFileOrFolderSingle(activity: Activity, multiple: Boolean = false): Single<List<Uri>> =
        object : ActivityResultLauncher<List<Uri>>(activity as FragmentActivity) {
            override fun createIntent(args: StartArgs) = Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)

            // Several picks arrive as clip data, one URI per item, so three files give three URIs.
            // A single pick comes as data, and no data gives an empty list.
            override fun convertResult(result: Intent): List<Uri> =
                result.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
                    ?: listOfNotNull(result.data)

            fun start() = startActivityForResult(StartArgs(REQUEST_CODE))
        }.start()
}

/*
 * Copies picked content into app-private storage and turns stored paths back into Uris, so a path
 * returned by copyFile can later be passed to resolve.
 */
package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;

import com.fenvolia.common.callback.ItemConsumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopier {
    private FileCopier() {
    }

    /**
     * Copies the content at uri to fileName in the app's files folder and returns the copy's
     * path, or null after handing the error to onError.
     */
    public static String copyFile(Context context, Uri uri, String fileName, ItemConsumer<IOException> onError) {
        // fileName is taken relative to the files folder; a file of that name already there is
        // overwritten.
        File file = new File(context.getFilesDir(), fileName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null for some providers. That case is turned into an
            // IOException so it reaches onError like any read failure.
            if (in == null) throw new IOException("Can't read " + uri);
            byte[] buffer = new byte[8192];
            // Streams in 8192-byte chunks and writes only the count read on each pass, so the
            // last, partly filled buffer adds no stale bytes.
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // onError is optional; without it, only the null return tells the caller that the copy
            // failed.
            if (onError != null) onError.run(e);
            return null;
        }
    }

    /** A local path ("/...") as a file Uri; anything else parsed as a Uri. */
    public static Uri resolve(String path) {
        if (path == null) return null;
        return path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
    }
}

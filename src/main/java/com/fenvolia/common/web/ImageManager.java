package com.fenvolia.common.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvolia.common.App;
import com.fenvolia.common.FileCopier;
import com.fenvolia.common.callback.ItemConsumer;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Loads bitmaps from a web URL, a file (path, file:// or content://) or an android.resource URI.
 * Web images are downloaded once into a file cache in the app's cache folder, which
 * ContentProviderImageManager serves. Sizes given are a box the bitmap is fitted into.
 */
public class ImageManager {
    /**
     * Created on first request and shared; synchronized so two threads cannot each create one.
     */
    private static Picasso picasso;

    public static synchronized Picasso getPicasso() {
        if (picasso == null) picasso = Picasso.with(App.getContext());
        return picasso;
    }

    /**
     * The path of a cached image; the file need not exist.
     */
    public static String getCachedImage(Context context, String fileName) {
        // A file name abc gives <cacheDir>/images/abc.
        return new File(new File(context.getCacheDir(), "images"), fileName).getAbsolutePath();
    }

    /**
     * Synchronous; null when nothing can be loaded.
     */
    public static Bitmap getImage(Context context, String url) {
        // No box and cache on: a web image is downloaded only when not yet cached and comes back
        // at full size.
        return getImage(context, url, null, null, true);
    }

    public static void getImage(Context context, String url, ItemConsumer<Bitmap> callback, Integer width, Integer height, boolean useCache) {
        // Loads on the calling thread, and the callback runs even when the result is null.
        callback.run(getImage(context, url, width, height, useCache));
    }

    /**
     * Web images go through the cache under a name made from the URL; without useCache they are
     * downloaded again.
     */
    private static Bitmap getImage(Context context, String url, Integer width, Integer height, boolean useCache) {
        if (url == null) return null;
        try {
            if (isWeb(url)) {
                // The same URL always maps to the same file name, which is what lets a later call
                // find it in the cache.
                String fileName = ImageManagerKt.getMd5(url.getBytes("UTF-8"));
                // From here on a web image is just a file, so decode treats every source the same
                // way.
                url = Uri.fromFile(cache(context, url, fileName, !useCache)).toString();
            }
            return decode(context, url, width, height);
        } catch (Exception e) {
            // Any failure, from download to decoding, ends as null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the image into the cache as fileName (unless it is there already) and hands on its
     * content URI, or null if it couldn't be had.
     */
    public static void getCacheImageContent(Context context, String url, String fileName, ItemConsumer<Uri> callback) {
        Uri uri = null;
        try {
            cache(context, url, fileName, false);
            // Only an IOException is caught; the callback still runs, with null, when the copy
            // failed.
            uri = ContentProviderImageManager.GetContentUri(context, fileName, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        callback.run(uri);
    }

    /**
     * Unlike getImage, it caches under the caller's file name and copies non-web sources into the
     * cache too.
     */
    public static void getCacheImageBitmap(Context context, String url, String fileName, ItemConsumer<Bitmap> callback, boolean forceDownload, Integer width, Integer height) {
        Bitmap bitmap = null;
        try {
            File file = cache(context, url, fileName, forceDownload);
            bitmap = decode(context, Uri.fromFile(file).toString(), width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.run(bitmap);
    }

    /**
     * Takes android.resource://package/type/name, android.resource://package/id or
     * android.resource://package/drawableName.
     *
     * @return null if the package has no such drawable
     */
    public static Bitmap getAndroidResourceBitmap(Context context, String uriString, Integer maxWidth, Integer maxHeight) throws PackageManager.NameNotFoundException {
        Uri uri = Uri.parse(uriString);
        String packageName = uri.getAuthority();
        // Throws NameNotFoundException when the package is not installed, so the caller gets that
        // rather than null.
        Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
        List<String> segments = uri.getPathSegments();
        int id;
        if (segments.size() == 1) {
            // a drawable id, or a drawable name as icon-pack URIs have it
            String segment = segments.get(0);
            id = TextUtils.isDigitsOnly(segment) ? Integer.parseInt(segment) : resources.getIdentifier(segment, "drawable", packageName);
        } else if (segments.size() == 2) {
            id = resources.getIdentifier(segments.get(1), segments.get(0), packageName);
        } else {
            return null;
        }
        // getIdentifier gives 0 for an unknown name, and 0 is never a valid id.
        if (id == 0) return null;
        return fit(drawableToBitmap(resources.getDrawable(id, null)), maxWidth, maxHeight);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // Returns the drawable's own bitmap, without scaling.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no size reports -1, which becomes 1, so a plain colour drawable gives a
        // 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static boolean isWeb(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private static File cache(Context context, String url, String fileName, boolean force) throws IOException {
        File file = new File(getCachedImage(context, fileName));
        // A file already there is reused unless force is set; with force it is fetched and written
        // again.
        if (force || !file.exists()) {
            // Non-web sources such as paths and content URIs go through FileCopier.resolve and the
            // content resolver.
            InputStream in = isWeb(url) ? new HttpRequest().getHttpStream(url) : context.getContentResolver().openInputStream(FileCopier.resolve(url));
            if (in == null) throw new FileNotFoundException(url);
            ImageManagerKt.toFile(in, file);
        }
        return file;
    }

    private static Bitmap decode(Context context, String source, Integer width, Integer height) throws IOException, PackageManager.NameNotFoundException {
        // Resource URIs are decoded from the owning package's resources, not through the content
        // resolver.
        if (source.startsWith("android.resource://")) return getAndroidResourceBitmap(context, source, width, height);
        InputStream in = context.getContentResolver().openInputStream(FileCopier.resolve(source));
        if (in == null) return null;
        try {
            return fit(BitmapFactory.decodeStream(in), width, height);
        } finally {
            // Closes the stream even when decoding or fitting throws.
            in.close();
        }
    }

    private static Bitmap fit(Bitmap bitmap, Integer width, Integer height) {
        // Both sides are needed to resize; with only a width, say, the bitmap keeps its size.
        if (bitmap == null || width == null || height == null) return bitmap;
        return ImageManagerKt.bitmapResizeNonNull(bitmap, width, height);
    }
}

package com.fenvolia.common.web;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class ContentProviderImageManager extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	public static Uri GetContentUri(Context context, String fileName, boolean isLocal)
	{
		String uriString = "content://" + context.getPackageName() + String.format("/%s", fileName);
		return Uri.parse(uriString);
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
	    // Only mode "r" is served. Any other mode, or a name whose cached file does not exist,
	    // gives null instead of a descriptor.
	    if ("r".equals(mode)) {
	        ParcelFileDescriptor parcel = null;            
	        File file = new File(ImageManager.getCachedImage(getContext(), uri.getLastPathSegment()));
	        if (file.exists()) {
	        	parcel = ParcelFileDescriptor.open(file,ParcelFileDescriptor.MODE_READ_ONLY);
	        }
	        return parcel;
	    }
	    return null;
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}

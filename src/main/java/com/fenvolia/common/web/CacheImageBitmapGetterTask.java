/*
 * Wraps ImageManager.getCacheImageBitmap in an AsyncOperation that yields a Bitmap: callers fill
 * an ImageGetterArguments, build an ImageGetter with it and hand that to this task.
 * ImageGetter.doOnStart starts the lookup and returns true at once, without waiting; the bitmap
 * arrives later through the callback, which passes it to setResult.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvolia.common.AsyncOperation;
import com.fenvolia.common.OperationInput;
import com.fenvolia.common.OperationTask;
import com.fenvolia.common.callback.ItemConsumer;

public class CacheImageBitmapGetterTask extends AsyncOperation<CacheImageBitmapGetterTask.ImageGetterArguments, Void, Bitmap, CacheImageBitmapGetterTask.ImageGetter> {
	public CacheImageBitmapGetterTask(ImageGetter operation) {
		super(operation);
	}

	/**
	 * Plain field holder. Width and height are boxed and may be null, and every field is passed
	 * unchanged to ImageManager.getCacheImageBitmap.
	 */
	public static class ImageGetterArguments extends OperationInput {
		public Context context;
		public boolean forceDownload;
		public String url;
		public String fileName;
		public Integer width;
		public Integer height;
	}
	public static class ImageGetter extends OperationTask<ImageGetterArguments,Void,Bitmap>
	{
		@Override
		protected boolean doOnStart(ImageGetterArguments arguments) {
			ImageManager.getCacheImageBitmap(arguments.context, arguments.url, arguments.fileName, new ItemConsumer<Bitmap>() {
				@Override
				public void run(Bitmap item) {
					setResult(item);
				}
			},arguments.forceDownload,arguments.width,arguments.height);
			return true;
		}

		public ImageGetter(ImageGetterArguments input) {
			super(input);
		}
	}
}

/*
 * Runs ImageManager.getImage as an AsyncOperation that yields a Bitmap. ImageGetter.doOnStart
 * passes the context, url, boxed width and height and the useCache flag, then returns true without
 * waiting. The callback delivers the bitmap later through setResult.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvolia.common.AsyncOperation;
import com.fenvolia.common.OperationInput;
import com.fenvolia.common.OperationTask;
import com.fenvolia.common.callback.ItemConsumer;

public class ImageGetterTask extends AsyncOperation<ImageGetterTask.ImageGetterArguments, Void, Bitmap, ImageGetterTask.ImageGetter> {
	public ImageGetterTask(ImageGetter operation) {
		super(operation);
	}

	public static class ImageGetterArguments extends OperationInput {
		public Context context;
		public String url;
		public Integer width;
		public Integer height;
		/**
		 * Defaults to true, so a caller that never sets it passes true to ImageManager.getImage.
		 */
		public boolean useCache=true;
	}
	public static class ImageGetter extends OperationTask<ImageGetterArguments,Void,Bitmap>
	{
		@Override
		protected boolean doOnStart(ImageGetterArguments arguments) {
			ImageManager.getImage(arguments.context,arguments.url, new ItemConsumer<Bitmap>() {
				@Override
				public void run(Bitmap item) {
					setResult(item);

				}
			},arguments.width,arguments.height,arguments.useCache);
			return true;
		}

		public ImageGetter(ImageGetterArguments input) {
			super(input);
		}
	}
}

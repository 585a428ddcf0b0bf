/*
 * Runs ImageManager.getCacheImageContent as an AsyncOperation whose result is a Uri.
 * ImageGetter.doOnStart starts the lookup with the context, url and fileName from its arguments
 * and returns true at once. The Uri reaches setResult later through the callback.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.net.Uri;

import com.fenvolia.common.AsyncOperation;
import com.fenvolia.common.OperationInput;
import com.fenvolia.common.OperationTask;
import com.fenvolia.common.callback.ItemConsumer;

public class ImageContentGetterTask extends AsyncOperation<ImageContentGetterTask.ImageGetterArguments, Void, Uri, ImageContentGetterTask.ImageGetter> {
	public ImageContentGetterTask(ImageGetter operation) {
		super(operation);
	}

	/**
	 * All three fields are passed unchanged, in this order, to ImageManager.getCacheImageContent.
	 */
	public static class ImageGetterArguments extends OperationInput {
		public Context context;
		public String url;
		public String fileName;
	}
	public static class ImageGetter extends OperationTask<ImageGetterArguments,Void,Uri>
	{
		@Override
		protected boolean doOnStart(ImageGetterArguments arguments) {
			ImageManager.getCacheImageContent(arguments.context, arguments.url, arguments.fileName, new ItemConsumer<Uri>() {
				@Override
				public void run(Uri item) {
					setResult(item);
				}
			});
			return true;
		}

		public ImageGetter(ImageGetterArguments input) {
			super(input);
		}
	}
}

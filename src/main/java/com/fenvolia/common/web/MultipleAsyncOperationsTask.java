/*
 * Runs a MultipleOperations batch as one AsyncOperation. MultipleAsyncOperationsGetter.doOnStart
 * calls runAll on the batch from its arguments and returns true immediately. When runAll reports
 * its combined MultipleOperations.Result, the callback passes it to setResult.
 */
package com.fenvolia.common.web;

import com.fenvolia.common.AsyncOperation;
import com.fenvolia.common.MultipleOperations;
import com.fenvolia.common.OperationInput;
import com.fenvolia.common.OperationTask;
import com.fenvolia.common.callback.ItemConsumer;

public class MultipleAsyncOperationsTask extends AsyncOperation<MultipleAsyncOperationsTask.MultipleAsyncOperationsArguments, Void, MultipleOperations.Result, MultipleAsyncOperationsTask.MultipleAsyncOperationsGetter> {
	public MultipleAsyncOperationsTask(MultipleAsyncOperationsGetter operation) {
		super(operation);
	}

	public static class MultipleAsyncOperationsArguments extends OperationInput {
		/**
		 * Must be set before the task starts, because doOnStart calls runAll on it with no null
		 * check.
		 */
		public MultipleOperations operations;
	}
	public static class MultipleAsyncOperationsGetter extends OperationTask<MultipleAsyncOperationsArguments,Void,MultipleOperations.Result>
	{
		@Override
		protected boolean doOnStart(MultipleAsyncOperationsArguments arguments) {
			arguments.operations.runAll(new ItemConsumer<MultipleOperations.Result>() {
				@Override
				public void run(MultipleOperations.Result result) {
					setResult(result);
				}
			});
			return true;
		}

		public MultipleAsyncOperationsGetter(MultipleAsyncOperationsArguments input) {
			super(input);
		}
	}
}

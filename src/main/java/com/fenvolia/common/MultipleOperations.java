/*
 * Runs a batch of suppliers concurrently, one thread each, and calls the consumer once with every
 * value and error gathered in a shared Result. add returns this so calls can be chained before
 * runAll.
 */
package com.fenvolia.common;

import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.callback.ThrowingSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Operations run side by side; runAll reports once all of them have finished.
 */
public class MultipleOperations {
    private final List<ThrowingSupplier<?>> operations = new ArrayList<>();

    public MultipleOperations add(ThrowingSupplier<?> operation) {
        operations.add(operation);
        return this;
    }

    /** Runs each operation on its own thread; the consumer gets the results in the order added. */
    public void runAll(final ItemConsumer<Result> consumer) {
        // Result and counter are both sized from the list. Both result lists are pre-filled with
        // nulls, so each thread can set its own index without resizing them.
        final Result result = new Result(operations.size());
        final AtomicInteger left = new AtomicInteger(operations.size());
        // With no operations, no thread would ever bring the count to zero, so the consumer is
        // called here on the caller's thread.
        if (operations.isEmpty()) consumer.run(result);
        for (int i = 0; i < operations.size(); i++) {
            final int index = i;
            final ThrowingSupplier<?> operation = operations.get(i);
            new Thread(() -> {
                try {
                    // Each thread writes only its own index, so no two threads touch the same
                    // slot.
                    result.results.set(index, operation.call());
                } catch (Exception e) {
                    result.errors.set(index, e);
                }
                // Only the thread whose decrement reaches zero calls the consumer, so it runs
                // once, on that last thread. For example, with three operations the count goes 2,
                // 1, 0, and the third thread to finish reports.
                if (left.decrementAndGet() == 0) consumer.run(result);
            }).start();
        }
    }

    public static class Result {
        private final List<Object> results = new ArrayList<>();
        private final List<Exception> errors = new ArrayList<>();

        Result(int size) {
            for (int i = 0; i < size; i++) {
                results.add(null);
                errors.add(null);
            }
        }

        /** Each operation's value, null where it failed. */
        public List<Object> getResults() {
            return results;
        }

        /** Each operation's error, null where it succeeded. */
        public List<Exception> getErrors() {
            return errors;
        }
    }
}

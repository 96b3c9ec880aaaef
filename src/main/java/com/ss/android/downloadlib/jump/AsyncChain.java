/*
 * Collects steps and then runs them all, in order, as a single task on TaskExecutor. Each step's
 * output becomes the next step's input. Types are not checked, so a mismatch surfaces as a
 * ClassCastException on the executor thread.
 */
package com.ss.android.downloadlib.jump;

import com.ss.android.downloadlib.TaskExecutor;
import java.util.ArrayList;
import java.util.List;

/** Steps run one after the other on the TaskExecutor, each getting the previous step's result. */
public class AsyncChain {
    public interface Task<I, O> {
        O apply(I input);
    }

    private final List<Task<Object, Object>> steps = new ArrayList<>();
    private final Object input;

    private AsyncChain(Object input) {
        this.input = input;
    }

    @SuppressWarnings("unchecked")
    public static <I, O> AsyncChain create(Task<I, O> first, I input) {
        return new AsyncChain(input).then(first);
    }

    @SuppressWarnings("unchecked")
    public AsyncChain then(Task<?, ?> next) {
        // Steps added after start is called are not seen by a run already under way only if the
        // loop has passed them; add all steps before start.
        steps.add((Task<Object, Object>) next);
        return this;
    }

    public void start() {
        // One executor task runs the whole chain, so an exception in any step skips the steps
        // after it.
        TaskExecutor.getInstance().execute(() -> {
            Object value = input;
            for (Task<Object, Object> step : steps) {
                value = step.apply(value);
            }
        });
    }
}

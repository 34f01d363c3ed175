/*
 * Runs background work on a shared cached thread pool and posts UI work through a Handler on the
 * main looper. execute wraps the target in a TaskCallback that holds only a weak reference, so a
 * queued task does not keep an activity or fragment from being collected. post looks the target up
 * again at the moment the UI step runs. doAsync is the same as execute, and runOnUiThread posts a
 * UI step without any background task.
 */
package com.sk.weichat.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task off the UI thread for a context object (an activity or fragment). The task hands its
 * UI work back through a {@link TaskCallback}; that work runs on the UI thread with the context
 * object as its argument, and is skipped once the object is gone. Errors of the task go to the
 * error callback on the background thread.
 */
public class ThreadHelper {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Task<T> {
        void run(TaskCallback<T> callback) throws Exception;
    }

    public interface UiTask<T> {
        void run(T target) throws Exception;
    }

    public interface ErrorCallback {
        void onError(Throwable error) throws Exception;
    }

    /**
     * Created by execute; it holds nothing but the weak target, so it may be called any number of
     * times and from any thread.
     */
    public static class TaskCallback<T> {
        private final WeakReference<T> target;

        TaskCallback(T target) {
            this.target = new WeakReference<>(target);
        }

        public void run(UiTask<T> task) {
            post(target, task);
        }

        public void onUiThread(UiTask<T> task) {
            run(task);
        }
    }

    public static <T> void execute(T target, ErrorCallback onError, Task<T> task) {
        final TaskCallback<T> callback = new TaskCallback<>(target);
        executor.execute(() -> {
            try {
                task.run(callback);
            } catch (Throwable t) {
                if (onError != null) {
                    try {
                        onError.onError(t);
                    } catch (Throwable ignored) {
                        // the error callback failed too; nothing is left to report to
                    }
                }
            }
        });
    }

    public static <T> void doAsync(T target, ErrorCallback onError, Task<T> task) {
        execute(target, onError, task);
    }

    public static <T> void runOnUiThread(T target, UiTask<T> task) {
        post(new WeakReference<>(target), task);
    }

    private static <T> void post(WeakReference<T> ref, UiTask<T> task) {
        mainHandler.post(() -> {
            T target = ref.get();
            if (target == null) {
                return;
            }
            try {
                // An exception from the UI step is rethrown unchecked on the main thread, and
                // nothing here catches it.
                task.run(target);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}

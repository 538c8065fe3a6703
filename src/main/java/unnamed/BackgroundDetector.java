/*
 * Tells listeners the app went to the background when a pause is not followed by a cancel within
 * 5000 ms. scheduleBackgroundCheck arms a one-shot task on the executor, and cancelPending cancels
 * that task. The scheduled flag starts true, so no check is armed until cancelPending has run at
 * least once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

class BackgroundDetector {

    private final List<BackgroundListener> listeners = new ArrayList<>();
    private volatile boolean enabled = true;
    final AtomicReference<ScheduledFuture<?>> pendingTask = new AtomicReference<>();
    /**
     * Stops a second schedule while one is outstanding; only cancelPending clears it, even after
     * the task has run.
     */
    boolean scheduled = true;
    private final ScheduledExecutorService executor;

    public BackgroundDetector(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void notifyListeners() {
        for (BackgroundListener listener : listeners) {
            listener.onBackground();
        }
    }

    public void addListener(BackgroundListener listener) {
        listeners.add(listener);
    }

    public void cancelPending() {
        scheduled = false;
        // Removes the task atomically; cancel(false) does not interrupt a task that is already
        // running.
        ScheduledFuture<?> task = pendingTask.getAndSet(null);
        if (task != null) {
            task.cancel(false);
        }
    }

    public void scheduleBackgroundCheck() {
        if (enabled && !scheduled) {
            final Runnable taskRunnable = new Runnable() {
                @Override
                public void run() {
                    // Clears the reference before notifying, so a later cancelPending finds
                    // nothing to cancel.
                    pendingTask.set(null);
                    notifyListeners();
                }
            };

            // Set before scheduling, so it stays true even if the executor rejects the task.
            scheduled = true;
            try {
                final ScheduledFuture<?> task =
                        executor.schedule(taskRunnable, 5000L, TimeUnit.MILLISECONDS);
                // Stores the task only if no other task is already held.
                pendingTask.compareAndSet(null, task);
            } catch (RejectedExecutionException e) {
                SdkCore.getLogger().log("Answers",
                        "Failed to schedule background detector", e);
            }
        }
    }

    public interface BackgroundListener {
        public void onBackground();
    }
}

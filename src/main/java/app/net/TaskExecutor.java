package app.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the submitted profiling tasks one after another on a background thread.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    static TaskExecutor getInstance() {
        return instance;
    }

    void enqueue(Task2 task) {
        executor.execute(task);
    }

    void onTaskFinished(Task2 task) {
        // Each task runs once; nothing is kept for it.
    }
}

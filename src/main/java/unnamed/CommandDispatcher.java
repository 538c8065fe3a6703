/*
 * Runs each command string as a Request150 on a cached thread pool and sends it through the
 * Connection. It waits for the response and reports success, failure or cancellation to the
 * caller's ResultCallback. sendCommand wraps that callback so every outcome first drops the task
 * from the pending list under the shared lock. Nothing is submitted until start() sets running;
 * before that, and after cancelAll, sendCommand reports onCancelled at once. cancelAll gives each
 * pending task a CancelResponse, which run() turns into onCancelled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandDispatcher {
    private ExecutorService executor;
    // 待执行的任务队列
    private List<PendingTask> pendingTasks;
    /**
     * Zero-length array used only as the monitor guarding pendingTasks and running.
     */
    private final byte[] lock;
    private boolean running;
    private Connection connection;

    /**
     * 分发器构造函数
     */
    public CommandDispatcher(Connection connection) {
        this.lock = new byte[0];
        // Starts stopped, so commands are reported cancelled until start() sets running.
        this.running = false;
        this.connection = connection;
        // A cached pool adds threads as needed, and each submitted task holds one while it waits
        // in waitResponse.
        this.executor = Executors.newCachedThreadPool();
        this.pendingTasks = new ArrayList<PendingTask>();
    }

    /**
     * 发送一个命令
     *
     * @param command  命令内容
     * @param timeout  超时时长
     * @param callback 回调函数
     */
    public void sendCommand(final String command, int timeout, final ResultCallback callback) {
        final PendingTask task = new PendingTask(command, timeout);
        // Every outcome removes the task from pendingTasks under lock before notifying, so
        // cancelAll stops seeing it; a null caller callback only skips the notification.
        task.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                synchronized (CommandDispatcher.this.lock) {
                    CommandDispatcher.this.pendingTasks.remove(task);
                }
                if (callback != null)
                    callback.onSuccess(s);
            }

            @Override
            public void onFailure(String s) {
                synchronized (CommandDispatcher.this.lock) {
                    CommandDispatcher.this.pendingTasks.remove(task);
                }
                if (callback != null)
                    callback.onFailure(s);
            }

            @Override
            public void onCancelled(String s) {
                synchronized (CommandDispatcher.this.lock) {
                    CommandDispatcher.this.pendingTasks.remove(task);
                }
                if (callback != null)
                    callback.onCancelled(s);
            }
        });
        // Checking running and adding the task under one lock means a concurrent cancelAll either
        // snapshots this task or makes this call report cancelled.
        synchronized (this.lock) {
            if (this.running) {
                this.pendingTasks.add(task);
                // 发送任务请求
                this.executor.submit(task);
                return;
            }
        }
        // 未运行时直接报告命令已取消
        if (callback != null)
            callback.onCancelled(command);
    }

    /**
     * 取消所有请求
     */
    public void cancelAll() {
        PendingTask[] tasks;
        synchronized (this.lock) {
            // The snapshot lets tasks leave pendingTasks through the wrapper callbacks while the
            // loop below runs, without disturbing the iteration.
            tasks = new PendingTask[pendingTasks.size()];
            this.pendingTasks.toArray(tasks);
            // Clearing running makes later sendCommand calls report onCancelled until start is
            // called again.
            this.running = false;
        }
        // 在锁外逐个取消快照中的任务
        for (int i = 0; i < tasks.length; i++) {
            tasks[i].cancel();
        }
    }

    /**
     * 开始任务
     */
    public void start() {
        // Sets running, which lets commands be dispatched.
        synchronized (lock) {
            running = true;
        }
    }

    /**
     * 执行结果的回调
     */
    public interface ResultCallback {
        void onSuccess(String result);

        void onFailure(String reason);

        void onCancelled(String command);
    }

    /**
     * Holds one command's Request150 and timeout; run executes on a pool thread and stays blocked
     * there until waitResponse returns.
     */
    class PendingTask implements Runnable {
        private String command;
        private int timeout;
        private final Request150 request;
        private ResultCallback callback;

        private PendingTask(String command, int timeout) {
            this.command = command;
            this.timeout = timeout;
            this.request = new Request150();
            this.request.setCommand(command);
        }

        @Override
        public void run() {
            // Sending comes before the wait, and the timeout is passed to waitResponse unchanged.
            connection.send(request);
            // 等待返回的response
            Response response = this.request.waitResponse(timeout);
            // 没有response
            if (response == null) {
                // onFailure receives the command text itself as its argument.
                if (callback != null)
                    callback.onFailure(command);
                return;
            }
            // 命令被取消了
            if (response instanceof CancelResponse) {
                if (callback != null)
                    callback.onCancelled(command);
                return;
            }
            // Any other Response counts as success, and its content is passed on.
            if (callback != null)
                callback.onSuccess(response.getContent());
        }

        /**
         * 取消请求
         */
        public void cancel() {
            // Does not touch pendingTasks; removal happens when run reports onCancelled through
            // the wrapper callback.
            this.request.setResponse(new CancelResponse());
        }

        public void setCallback(ResultCallback callback) {
            this.callback = callback;
        }
    }
}

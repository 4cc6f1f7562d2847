/*
 * Base for runnable tasks: submit queues the task on the shared TaskExecutor and cancel reports it
 * finished.
 */
package app.net;

abstract public class Task2 implements Runnable {

    public static int state = 0;

    public void submit() {

        TaskExecutor.getInstance().enqueue(this);
         }

    protected void cancel() {

        TaskExecutor.getInstance().onTaskFinished(this);
         }

    @Override
    public void run() {}

}

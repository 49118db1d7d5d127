package com.belrerio.android.browser.service.pool;

/**
 * An item contained by a thread pool. The state of a JobTicket goes from 1
 * (queued) to 2 (taken by a worker) to 3 (executed).
 * Users can not instantiate a JobTicket instance.
 */
public final class JobTicket implements Job {

    /**
     * The thread pool containing the job.
     */
    private ThreadPool pool = null;

    /**
     * This job.
     */
    private Task task = null;

    /**
     * Which worker is handling this job.
     */
    private PoolWorker worker = null;

    /**
     * The job state.
     */
    private int state = 0;

    /**
     * @param pool
     *            the thread pool containing the task
     * @param task
     *            the job alloted to a worker
     * 
     */
    protected JobTicket(ThreadPool pool, Task task) {
        // The pool reference is kept with the ticket but is not read by any code in this class.
        this.pool = pool;
        this.task = task;
    }

    /**
     * @return the job
     */
    public final Task getTask() {
        return task;
    }

    /**
     * @param state
     *            the state to set
     */
    protected final void setState(int state) {
        // Only 1 (queued), 2 (taken) and 3 (executed) are written. The value stays 0 until submit
        // queues the ticket.
        this.state = state;
    }

    /**
     * @param worker
     *            the worker to set
     */
    protected final void setWorker(PoolWorker worker) {
        // This is set by takeJob when a worker polls the ticket. It stays null while the ticket
        // waits in the queue.
        this.worker = worker;
    }
}

package com.belrerio.android.browser.service.pool;

/**
 * The worker thread in a thread pool.
 */
public final class PoolWorker extends Thread {

    /**
     * The pool containing this worker.
     */
    private ThreadPool pool = null;

    /**
     * The flag indicating whether this thread is stopped.
     */
    private boolean stopped = false;

    /**
     * @param pool
     *            a thread pool
     */
    protected PoolWorker(ThreadPool pool) {
        this.pool = pool;
    }

    /**
     * Is stopped?
     * 
     * @return Is stopped?
     */
    private synchronized boolean isStopped() {
        return stopped;
    }

    @Override
    public final void run() {
        JobTicket job;
        Task task;

        // initially, the thread is idle waiting for a job
        pool.markIdle();

        while (true) {
            try {
                // tries to get a job
                if (pool.getWorkerCount() > pool.getMaxThreads()) {
                    // The worker leaves when the pool counts more workers than its cap.
                    break;
                }
                job = pool.takeJob(this);
                if (job == null) {
                    // A null job means the wait in takeJob ended with the queue empty. takeJob has
                    // already taken the worker out of the pool, so it returns at once.
                    return;
                }
            } catch (java.lang.InterruptedException e) {
                break;
            }
            // This pairs with the markIdle at start or after the previous job.
            pool.markBusy();

            try {
                // executes the job
                task = (Task) job.getTask();
                if (task != null) {
                    // The sleep gives an interruption point just before execute. Its
                    // InterruptedException is handled below.
                    sleep(1);
                    task.execute();
                    job.setState(3);
                    pool.markIdle();
                }
            } catch (java.lang.InterruptedException e) {
                if (isStopped()) {
                    break;
                }
                // An interrupted worker that is not stopped returns to idle and loops again. The
                // ticket's state stays 2.
                pool.markIdle();
            } catch (RuntimeException e) {
                // A failing task leaves the worker alive and idle, so the pool's count stays true.
                pool.markIdle();
            }
        }
        // This undoes the idle mark the worker held when it left the loop, before it leaves the
        // count.
        pool.markBusy();
        pool.removeWorker(this);
    }
}

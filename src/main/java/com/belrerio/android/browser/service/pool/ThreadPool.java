package com.belrerio.android.browser.service.pool;

/**
 * The thread pool to hold worker threads.
 */
public final class ThreadPool {

    /**
     * The queue containing all jobs.
     */
    private java.util.Queue jobs = null;

    /**
     * The list containing all threads.
     */
    private java.util.List workers = null;

    /**
     * The thread number.
     */
    private int workerCount = 0;

    /**
     * The idle thread number.
     */
    private int idleCount = 0;

    /**
     * The max allowed thread number.
     */
    private int maxThreads = 10;

    /**
     * The time in ms a worker waits for a job while the queue is empty.
     */
    private int timeoutMillis = 500000;

    /**
     * The lock object.
     */
    private java.lang.Object lock = null;

    /**
     * Constructor of the class.
     * 
     * @param maxThreads
     *            maxThreads
     */
    public ThreadPool(int maxThreads) {
        // The jobs queue and the workers list are each guarded by synchronizing on themselves.
        // workerCount and idleCount are guarded by lock.
        jobs = new java.util.LinkedList();
        workers = new java.util.ArrayList();
        lock = new java.lang.Object();
        this.maxThreads = maxThreads;
    }

    /**
     * @return the maxThreads
     */
    public final int getMaxThreads() {
        return maxThreads;
    }

    /**
     * Submits a task for execution.
     * 
     * @param task
     *            the task to execute
     * 
     * @return the JobTicket created for the job, or null if task is null
     */
    public final Job submit(Task task) {
        JobTicket ticket = null;
        boolean newWorker;

        // add the job to job queue
        if (task == null) {
            ticket = null;
        } else {
            // The ticket is queued before deciding whether to start a worker, so a new worker's
            // first takeJob finds it.
            ticket = new JobTicket(this, task);
            synchronized (jobs) {
                jobs.add(ticket);
            }
            ticket.setState(1);

            // check if it is needed to create a new worker
            newWorker = false;
            synchronized (lock) {
                // A worker is added only when none is idle and the cap is not reached.
                // Incrementing inside the lock keeps concurrent submits from passing maxThreads. A
                // new worker marks itself idle only after it starts, so a burst of submits can
                // start several workers.
                if (idleCount <= 0 && workerCount < maxThreads) {
                    newWorker = true;
                    workerCount++;
                } else {
                    newWorker = false;
                }
            }

            // create
            if (newWorker) {
                PoolWorker pw = new PoolWorker(this);
                synchronized (workers) {
                    workers.add(pw);
                }
                pw.start();
            } else {
                // Wakes workers blocked in takeJob so that an idle one picks up the new ticket.
                synchronized (jobs) {
                    jobs.notifyAll();
                }
            }
        }
        return ticket;
    }

    /**
     * Is called by a worker in the pool to get a job.
     * 
     * @param worker
     *            the worker offering to take a job
     * @return the JobTicket fetched from the pool
     * @throws java.lang.InterruptedException
     *             when the calling thread is interrupted
     */
    protected final JobTicket takeJob(PoolWorker worker)
            throws java.lang.InterruptedException {
        JobTicket jt = null;

        synchronized (jobs) {
            if (jobs.isEmpty()) {
                // There is a single bounded wait of timeoutMillis (500000 ms, about 8.3 minutes).
                // If the queue is still empty afterwards, null is returned.
                jobs.wait(timeoutMillis);
            }
            // The queue is checked again because the wait may end by timeout, or another worker
            // may have taken the ticket first.
            if (!jobs.isEmpty()) {
                jt = (JobTicket) jobs.poll();
            } else {
                // The worker retires. It leaves the counts while it still holds the queue, so a
                // submit that queues after this starts a new worker instead of waking this one.
                markBusy();
                removeWorker(worker);
            }
        }
        if (jt != null) {
            // The worker and state are set outside the jobs lock. The ticket is already out of the
            // queue, so no other worker can poll it.
            jt.setWorker(worker);
            jt.setState(2);
        }

        return jt;
    }

    /**
     * Increments the number of idle threads. This method is called by a thread
     * in the pool which has just been created or has just completed its job.
     */
    protected final void markIdle() {
        synchronized (lock) {
            idleCount++;
        }
    }

    /**
     * Is called by a worker to delete itself from the thread pool.
     * 
     * @param worker
     *            the worker that needs to delete itself
     */
    protected final void removeWorker(PoolWorker worker) {
        synchronized (lock) {
            workerCount--;
        }
        synchronized (workers) {
            workers.remove(worker);
        }
    }

    /**
     * Decrements the number of idle threads. This method is called by a thread
     * in the pool which is going to execute a just acquired job, or is
     * exiting.
     */
    protected final void markBusy() {
        synchronized (lock) {
            idleCount--;
        }
    }

    /**
     * Gets the thread number in the pool.
     * 
     * @return the thread number in the pool
     */
    public final int getWorkerCount() {
        return workerCount;
    }

    /**
     * Gets the number of idle thread in the pool.
     * 
     * @return the thread number in the pool
     */
    public final int getIdleCount() {
        return idleCount;
    }
}

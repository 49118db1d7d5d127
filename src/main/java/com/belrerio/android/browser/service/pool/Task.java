package com.belrerio.android.browser.service.pool;

/**
 * The job for a thread pool.
 */
public interface Task {

    /**
     * executes this job.
     */
    void execute();
}

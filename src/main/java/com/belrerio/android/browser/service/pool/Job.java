package com.belrerio.android.browser.service.pool;

/**
 * The handle a thread pool returns for a submitted task.
 */
public interface Job {
}

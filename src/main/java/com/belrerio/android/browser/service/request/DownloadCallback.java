/*
 * Callbacks through which a download reports progress with paused and finished flags, file naming
 * for a URL, messages, cancellation and pausing.
 */
package com.belrerio.android.browser.service.request;

public interface DownloadCallback {
    public void onProgressChanged(long downloadedSize, long totalSize, boolean isPaused,
            boolean isFinished);

    public String changeFileName(String url);

    public void onReceiveMessage(int messageCode, Object message);

    public void onReceiveMessage(int messageCode);

    public void cancelCallback();

    public void pauseCallback();
}

/*
 * Callbacks through which an upload reports progress, success, received data, messages and errors.
 */
package com.belrerio.android.browser.service.request;

public interface UploadCallback {
    public void onProgressChanged(long progress, long total);

    public void onUploadSuccess();

    public void onGetData(String data, int flag);

    public void onReceiveMessage(String message);

    public void onUploadError(int errorCode, String errorMessage);

}

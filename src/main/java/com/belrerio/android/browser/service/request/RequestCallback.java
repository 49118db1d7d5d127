/*
 * Results of a queued HTTP task: a response with codes, retry count and parsed object, or a
 * failure or error message.
 */
package com.belrerio.android.browser.service.request;

public interface RequestCallback {
    public void onResponse(int responseCode, int requestCode, int retryCnts, Object res);

    public void onFailure(int responseCode, String message);

    public void onError(int responseCode, String message);

}

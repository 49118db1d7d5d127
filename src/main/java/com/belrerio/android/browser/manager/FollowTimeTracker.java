/*
 * Accumulates wall-clock time between start and pause calls into a running total and posts that
 * total to a configured URL. One shared instance is created lazily. Start stamps the current time
 * and marks the tracker online. Pause adds the elapsed span only while online and then goes
 * offline, so repeated pauses add nothing. uploadFollowTime queues a request only when the total
 * is non-zero.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.request.HttpTask;
import com.belrerio.android.browser.service.request.RequestManager;
import com.belrerio.android.browser.service.request.SessionDurationRequest;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class FollowTimeTracker {
    private static FollowTimeTracker instance = null;
    
    /**
     * This is milliseconds summed over completed start-to-pause spans. A span still running is not
     * counted until pause is called.
     */
    public long mTottleTome = 0;
    private long mStartTime = 0;
    private boolean mIsOnLine = false;
    
    private FollowTimeTracker() {
    }
    
    public static FollowTimeTracker getInstance(){
        if(instance == null){
            instance = new FollowTimeTracker();
            return instance;
        }
        return instance;
    }
    
    public final void  pause(){
        if (mIsOnLine){
            Calendar endTime = Calendar.getInstance();
            long endTimeMillis = endTime.getTimeInMillis();
            // Example: start at 1,000 ms and pause at 4,500 ms adds 3,500 to the total.
            mTottleTome = mTottleTome + (endTimeMillis - mStartTime);
            BrowserUtils.noOp();
            mIsOnLine = false;
        }
    }
    
    /**
     * Calling start again before pause restamps mStartTime, so the earlier open span is dropped
     * rather than added.
     */
    public final void start(){
        mIsOnLine = true;
        Calendar startTimeCal = Calendar.getInstance();
        mStartTime = startTimeCal.getTimeInMillis();
        BrowserUtils.noOp();
    }


    public final void uploadFollowTime() {
        if (mTottleTome != 0) {
            SessionDurationRequest ep = new SessionDurationRequest(mTottleTome);
            JSONObject req;
            try {
                req = ep.toJson();
                BrowserUtils.noOp();
                String logUrl = "天天关注时长请求" + ConfigManager.getInstance().followTimeUrl;
                BrowserUtils.noOp();
                HttpTask task = new HttpTask(ConfigManager.getInstance().followTimeUrl, ep, 0, 20000);
                String log2 = "req = " + req.toString();
                BrowserUtils.noOp();
                // The JSON body is attached separately from the request object, before the task is
                // queued.
                task.setPostData(req.toString());
                RequestManager.getInstance().add(task);
            } catch (JSONException e) {
                String log = e.toString();
                BrowserUtils.noOp();
            } catch (UnsupportedEncodingException e) {
                String log = e.toString();
                BrowserUtils.noOp();
            }
                                        
        }        
    }
    
        
}

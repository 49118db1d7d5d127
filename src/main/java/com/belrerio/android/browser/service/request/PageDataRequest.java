package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.manager.PagePrereader;
import com.belrerio.android.browser.manager.ReadModelManager;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of reading data for a URL and uses the outcome to update the PagePrereader's
 * read-ahead state.
 */
public final class PageDataRequest implements RequestCallback {
    private String url;
    private int count;
    private Handler handler = null;
    private int requestCode = 0;
    private PagePrereader loader;
    private String cookie;
    private ReadModelManager callback;

    public PageDataRequest() {
    }

    /**
     * count is fixed at 1, so each request asks for a single page.
     */
    public PageDataRequest(String n, Handler handler, PagePrereader loader, String ck, ReadModelManager callback) {
        this.url = n;
        this.count = 1;
        this.handler = handler;
        this.requestCode = 0;
        this.loader = loader;
        this.cookie = ck;
        this.callback = callback;
    }

    /**
     * The caller supplies the body (toJson() builds one). It is posted as plain JSON, without
     * encryption.
     */
    public final void send(JSONObject jsonObject) {

        HttpTask task = new HttpTask(ConfigManager.getInstance().readModeUrl, this,
                this.requestCode, 20000);
        task.setPostData(jsonObject.toString());

        RequestManager.getInstance().add(task);
    }
    public final JSONObject toJson() throws JSONException{
        JSONObject jsonObject =new JSONObject();
        jsonObject.put("n", this.url);
        jsonObject.put("c", this.count);
        jsonObject.put("ck", this.cookie);
        return jsonObject;
    }

    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        // Any failure clears pending read-ahead before reporting 1114 with the URL. onError does
        // the same, with 1113.
        loader.clearPrereadPages();
        this.handler
                .sendMessage(this.handler
                        .obtainMessage(
                                1114, this.url));
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        loader.clearPrereadPages();
        this.handler.sendMessage(this.handler.obtainMessage(1113,
                this.url));
    }

    @Override
    public final void onResponse(int nRetType, int nRequestHandle, int nResponseHttpCode,
            Object responseData) {
    	
        JSONObject responseJSON = (JSONObject) responseData;
        
        BookReadInfo rtBook =null;
        if(loader != null){
        	rtBook = this.loader.parsePageResponse(responseJSON,this.url);
            
        }
        // A null result or an "error.txt" page clears pending pages; only a real page decrements
        // the count. Read-ahead continues after any non-null result, including "error.txt".
        if(rtBook == null){
        	loader.clearPrereadPages();
        }else {
            if ("error.txt".equals(rtBook.getPageFileName())){
            	loader.clearPrereadPages();
            } else {
            	loader.decreasePrereadPages();
            }
			BrowserUtils.noOp();

            // Pending pages are loaded before the next read-ahead is scheduled from this URL.
            loader.preloadPendingPages();

            loader.prereadNextPages(this.url);
        }
    }

}

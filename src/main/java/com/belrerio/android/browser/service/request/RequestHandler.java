/*
 * Runs on the thread whose Looper was current when the owning WebRequest was built, turning each
 * posted parameter map into a LoadListener call. Every message first marks the view's PageLoader
 * as stopped. Then, unless the request was cancelled, codes 1113 and 1114 end loading and 1120
 * delivers the DataRecord.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.module.DataRecord;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.service.loader.LoadListener;
import com.belrerio.android.browser.service.loader.PageLoader;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.Map;

/**
 * delivers the results of a WebRequest to its listener
 * 
 */
final class RequestHandler extends Handler {

	final WebRequest request;

	RequestHandler(WebRequest r) {
		super();
		request = r;
	}

	// 接受数据并且进行接下来的操作，在WebRequest里面获取数据
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		Map params = (Map) msg.obj;

		// Taken from the request rather than the map, so after WebRequest.release this is null,
		// the loader is not stopped, and the listener receives a null view.
		SelectionWebView v = request.webView;

		int code = 0;
		Object message = null;
		DataRecord data = null;
		LoadListener listener = null;

		if (params.containsKey("code")) {
			code = (Integer) params.get("code");
		}
		if (params.containsKey("mes")) {
			message = params.get("mes");
		}
		if (params.containsKey("data")) {
			data = (DataRecord) params.get("data");
		}
		if (params.containsKey("lis")) {
			listener = (LoadListener) params.get("lis");
		}

		if (v != null) {
			PageLoader loader = v.getPageLoader();
			if (loader != null) {
				loader.stop();
			}
		}

		if (listener != null) {
			if (!request.cancelled) {
				switch (msg.what) {
				case 1113:
					listener.onLoadFinished(v);
					break;
				case 1114:
					listener.onLoadFinished(v);
					break;
				case 1120:
					BrowserUtils.noOp();
					listener.onDataLoaded(v, data);
					break;
				}
			}
		}
	}
}

/*
 * Exposes browser and device facts to page JavaScript through @JavascriptInterface methods and
 * routes page requests back into the browser UI. Full-screen calls start a UiOpenThread or
 * UiCloseThread, which post the shared runnableUiOpen or runnableUiClose onto the home page's UI
 * handler. Back and forward calls send message 0 or 1 to the browser page or home page handler,
 * picked by mark. Device and version values come from AppState caches, ConfigPrefs, FileStorage
 * and Build, and several are joined into hand-built JSON strings. getAuthToken either shows a
 * download prompt through showNoAccountAgentTip or hands the callback WebView to DeviceInfoManager
 * to fetch a token.
 */
package com.belrerio.android.browser.manager.jsInterfaceManager;

import java.util.Map;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.QvodUrlExtractor;

public class TianTianJsObjectManager {
    
    /**
     * Holds the dialog most recently built by showNoAccountAgentTip; each call replaces it.
     */
    public AlertDialog alertDialog;
    /**
     * The WebView whose page calls this object; it is the callback target for token fetching and
     * the view DownloadClickListener loads into.
     */
    WebView jsCallbackWebView;
    /**
     * Receives every URL passed in through getUrl; it is built once per instance against the same
     * WebView.
     */
    private QvodUrlExtractor mQvodJavaScript = null;
    /**
     * Shared tasks: every UiOpenThread and UiCloseThread posts these same two instances rather
     * than new ones.
     */
    public Runnable runnableUiOpen = new UiOpenTask(this);
    public Runnable runnableUiClose = new UiCloseTask(this);

    /**
     * Public constant naming the JavaScript object; nothing inside this class reads it.
     */
    public static final String INTERFACE_OBJECT_NAME = "tiantianObject";
    // 标志手势的来源0：表示webview，1表示homeview的，默认为0
    private int mark;
    
    /**
     * Defaults mark to 0, so this instance drives the browser page and ignores the full-screen
     * calls.
     */
    public TianTianJsObjectManager(WebView jsCallbackWebView) {
        this.jsCallbackWebView = jsCallbackWebView;
        mQvodJavaScript = new QvodUrlExtractor(AppState.currentActivity,
                jsCallbackWebView);
        mark = 0;
    }

    /**
     * mark picks the target: 1 routes back and forward to the home page handler and enables the
     * full-screen calls, 0 routes to the browser page, and any other value makes those calls do
     * nothing.
     */
    public TianTianJsObjectManager(WebView jsCallbackWebView, int mark) {
        this.jsCallbackWebView = jsCallbackWebView;
        mQvodJavaScript = new QvodUrlExtractor(AppState.currentActivity,
                jsCallbackWebView);
        this.mark = mark;
    }
    
    /**
     * 提示下载帐号代理客户端
     */
    private void showNoAccountAgentTip(){
        // With the feature flag off, or no WebView for the positive button to load into, no dialog
        // is shown.
        if (!AppState.isCloudPlusEnabled
                || null == jsCallbackWebView) {
            return;
        }
        // Built on AppState.currentActivity, so that activity must be alive at call time; the
        // cancel button has no listener and just closes the dialog.
        alertDialog = new AlertDialog.Builder(AppState.currentActivity)
        .setTitle(R.string.account_agent_tip)
        .setMessage(R.string.account_agent_not_found)
        .setPositiveButton(R.string.ok, new DownloadClickListener(this))
        .setNegativeButton(R.string.cancel, null)
        .create();
        alertDialog.show();        
    }
    
    @JavascriptInterface
    public void openFullScreen() {
        if (jsCallbackWebView != null) {
            // Only a home page instance (mark 1) acts, and only while AppState.homePageIndex is 0;
            // otherwise the call is dropped silently.
            if (mark == 1) {
                if (AppState.homePageIndex == 0) {
                    // JavaScript interface calls arrive off the UI thread, so the work goes to a
                    // thread that posts runnableUiOpen to the home page UI handler.
                    new UiOpenThread(this).start();
                }
            }
        }

    }

    @JavascriptInterface
    public void closeFullScreen() {
        if (jsCallbackWebView != null) {
            if (mark == 1) {
                if (AppState.homePageIndex == 0) {
                    // Same checks as openFullScreen, but it posts runnableUiClose.
                    new UiCloseThread(this).start();
                }
            }
        }

    }

    /*
     * 返回web获取的用户名
     */
    @JavascriptInterface
    public String getUserName() {
        // The result of getInstance is not kept; the username is then read statically with an
        // empty string passed as the default.
        ConfigPrefs.getInstance();
        String name = ConfigPrefs.getString("username", "");
        return name;
    }

    /**
     * 处理web传来的url
     */
    @JavascriptInterface
    public void getUrl(String url) {

        // A null URL is ignored, and a NumberFormatException from handlePage is swallowed, so the
        // JavaScript caller sees no error.
        if (url != null) {
            try {
                mQvodJavaScript.handlePage(url);
            } catch (NumberFormatException e) {
                e.getMessage();
                BrowserUtils.noOp();
            }
        }
    }

    /**
     * 返回浏览器版本号
     */
    @JavascriptInterface
    public String getVersion() {
        // Reads versionname from the stored system map and keeps only the segment getNameSegment
        // returns; getClientInfo and getVersionInfo embed this value.
        Map<?, ?> mvsionMap= FileStorage.loadSystemMap();

        String currentSDK = (String) mvsionMap.get("versionname");
        currentSDK = BrowserUtils.getNameSegment(currentSDK);

        BrowserUtils.noOp();
        return currentSDK;
    }

    /**
     * 得到设备型号
     */
    @JavascriptInterface
    public String getDeviceVersion() {
        return android.os.Build.MODEL;
    }

    /**
     * 得到Android的系统版本号
     */
    @JavascriptInterface
    public String getAndrVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

        /**
        * 后退函数
        * mark==0后退browser
        * mark==1后退homeview
    */
        @JavascriptInterface
        public void goBack(){
            BrowserUtils.noOp();
            // Does nothing unless the current activity is a BrowserActivity; mark 0 sends message
            // 0 to the browser page handler, mark 1 sends it to the home page mainHandler, and a
            // null page skips the message.
            if(AppState.currentActivity != null && (AppState.currentActivity instanceof BrowserActivity)){
                        if (mark == 0) {
                            if(((BrowserActivity)AppState.currentActivity).browserPage != null){
                                 ((BrowserActivity)AppState.currentActivity).browserPage.handler.sendEmptyMessage(0);
                            }
                            
                        } else if (mark == 1) {
                            if(((BrowserActivity)AppState.currentActivity).homePage != null){
                                 ((BrowserActivity)AppState.currentActivity).homePage.mainHandler.sendEmptyMessage(0);
                            }
                        }
            }
        }
        
        /**
        * 前进函数
        * mark==0前进browser
        * mark==1前进homeview
   */
        @JavascriptInterface
        public void goForward(){
            BrowserUtils.noOp();
            // Mirrors goBack, sending message 1 instead of 0 to the same handlers.
            if(AppState.currentActivity != null && (AppState.currentActivity instanceof BrowserActivity)){
                if (mark == 0) {
                    if(((BrowserActivity)AppState.currentActivity).browserPage != null){
                         ((BrowserActivity)AppState.currentActivity).browserPage.handler.sendEmptyMessage(1);
                    }
                    
                } else if (mark == 1) {
                    if(((BrowserActivity)AppState.currentActivity).homePage != null){
                         ((BrowserActivity)AppState.currentActivity).homePage.mainHandler.sendEmptyMessage(1);
                    }
                }
        }
        }

    @JavascriptInterface
    public boolean isFlashOpen() {
        // The SettingManager instance is fetched but not kept; setting 36 is then read statically
        // and converted with Boolean.valueOf.
        SettingManager.getInstance(AppState.currentActivity);
        return Boolean.valueOf(SettingManager.getSettingValue(36));
    }

    /**
     * 获取HOMEVIEW返回的clientInfo信息
     * 
     * @return json格式返回版本客户端信息
     */
    @JavascriptInterface
    public String getClientInfo() {
        StringBuffer clientInfo = new StringBuffer();
        String imei=""; 
        // The IMEI is looked up once and cached in AppState.deviceImei. With no current activity
        // it stays empty, and because an empty cache counts as missing, the lookup is retried on
        // the next call.
        if(TextUtils.isEmpty(AppState.deviceImei)){
            if (null != AppState.currentActivity) {
                imei=DeviceInfoManager.getImei(AppState.currentActivity);
                AppState.deviceImei=imei;
            } 
        }else{
            imei=AppState.deviceImei;
        }
                
        // Index 1 of the dip size is written as screenWidth and index 0 as screenHeight, all as
        // quoted strings. For example, IMEI "123", version "5.1" and size {640,360} give
        // {"IMEI":"123","version":"5.1","screenWidth":"360","screenHeight":"640"}.
        int wh[] = BrowserUtils.getScreenSizeInDip();
        String version=getVersion();
        clientInfo.append("{\"IMEI\":").append("\"" + imei + "\"").append(",\"version\":").append("\"" + version + "\"")
                .append(",\"screenWidth\":").append("\"" + wh[1] + "\"").append(",\"screenHeight\":")
                .append("\"" + wh[0] + "\"").append("}");

        BrowserUtils.noOp();
        return clientInfo.toString();
    }

    /**
     * @return 应用中心已添加的全部id
     */
    @JavascriptInterface
    public String getALLAppCenterAddId() {

        String aa = "getAllId = " + AppCenterManager.getInstance().joinIds();
        BrowserUtils.noOp();
        // The id list's format is whatever AppCenterManager.joinIds produces.
        return AppCenterManager.getInstance().joinIds();
    }

    @JavascriptInterface
    public String getDeviceId(){
        String imei="";
        // Answers only when AppState.isCloudPlusEnabled is set and otherwise returns an empty
        // string; it shares the AppState.deviceImei cache with getClientInfo.
        if(AppState.isCloudPlusEnabled){
            if (TextUtils.isEmpty(AppState.deviceImei)) {
                if (null != AppState.currentActivity) {
                    imei=DeviceInfoManager.getImei(AppState.currentActivity);
                    AppState.deviceImei=imei;
                }
           }else{
               imei=AppState.deviceImei;
           }
        }
        
        return imei;
    }
    
    @JavascriptInterface
    public String getDeviceType(){
        String type="";
        // Same flag check and caching as getDeviceId, with AppState.deviceType filled in by
        // getPhoneType2.
        if(AppState.isCloudPlusEnabled){
            if(TextUtils.isEmpty(AppState.deviceType)){
                if(null!=AppState.currentActivity){
                    type=DeviceInfoManager.getPhoneType2(AppState.currentActivity);
                    AppState.deviceType=type;
                }
            }else{
                type=AppState.deviceType;
            }
        }
        
        return type;
    }
    /**
     * 返回json格式的版本信息
     */
    @JavascriptInterface
    public String getVersionInfo(){
        
        StringBuilder versionInfoList=new StringBuilder();
        // Combines the three getters above. For example, model "X1", release "4.4" and version
        // "5.1" give {"phoneVersion":"X1","androidVersion":"4.4","browserVersion":"5.1"}.
        versionInfoList.append("{\"phoneVersion\":").append("\"" + getDeviceVersion() + "\"").append(",\"androidVersion\":").append("\"" + getAndrVersion() + "\"")
        .append(",\"browserVersion\":").append("\"" + getVersion() + "\"}");
        return versionInfoList.toString();
    }
    
    /**
     * 添加应用中心的条目
     */
    public int addApp(String item_name, String item_url, String item_parentid,
            String item_isdir, String item_rank) {
        // Unlike the page-facing methods, this one lacks the @JavascriptInterface annotation; it
        // passes the fields through unchanged and always returns 1, whatever addItem does.
        AppCenterManager.getInstance().addItem(item_name, item_url, item_parentid,
                item_isdir, item_rank);

        return 1;
    }
    
    
    /**
     * 鉴权：未安装帐号代理时提示下载，否则获取token并回调web
     * 始终返回空字符串
     * */
    @JavascriptInterface
    public String getAuthToken(boolean bnoAccountAgent) {

        // Every path returns an empty string; no token comes back through the return value, and
        // fetchAuthToken is handed the callback WebView instead.
        if (!AppState.isCloudPlusEnabled) {
            return "";
        }
        // If the account agent package is not installed, the download prompt is shown (only when a
        // WebView exists) and no fetch starts.
        if (!(BrowserUtils.isPackageInstalled(AppState.currentActivity, "com.huawei.accountagent"))) {
            showNoAccountAgentTip();
            return "";
        }

        BrowserUtils.noOp();
        DeviceInfoManager dim = new DeviceInfoManager();
        BrowserUtils.noOp();
        // A new DeviceInfoManager is made for each call; the first argument is always true and
        // bnoAccountAgent passes through unchanged.
        dim.fetchAuthToken(true, jsCallbackWebView,bnoAccountAgent); 
        return "";
    }
    
}

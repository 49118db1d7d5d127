/*
 * A single shared object, reached through getInstance, gathers the browser's actions. It turns
 * typed text into URLs, loads pages into SelectionWebView tabs with headers or POST data, injects
 * night-mode and video-detection scripts, and shows the HTTP-auth, SSL, update, RSS-subscribe and
 * progress dialogs. It also hands tel, sms, mailto, geo, wtai, Alipay and Tenpay links to other
 * apps. Most helpers read the foreground activity and main web view from AppState, so that state
 * must be set before they run. Instance fields tie calls together: pendingUrl links startAlipay to
 * retryPendingPay and clearPending, isPayServiceBusy blocks a second payment until
 * resetFirstTimeFlag, and dialog fields let dismissDialogs close them together.
 */
package com.belrerio.android.browser.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CacheManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.appcontext.FileTypes;
import com.belrerio.android.browser.connection.CloudBookmarkHandler;
import com.belrerio.android.browser.connection.DownloadHandler;
import com.belrerio.android.browser.connection.PaymentResultHandler;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.manager.websettings.UserAgentProvider;
import com.belrerio.android.browser.manager.jsInterfaceManager.TianTianJsObjectManager;
import com.belrerio.android.browser.module.DataRecord;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabController;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.service.loader.PageLoader;
import com.belrerio.android.browser.service.request.HttpTask;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;
import com.belrerio.android.browser.util.Base64Util;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.PlayerDialogHelper;
import com.belrerio.android.browser.util.ResourceTypeChecker;
import com.belrerio.android.browser.util.UriPathParser;
import com.belrerio.android.browser.util.WmlParse;
import com.belrerio.android.browser.util.WmlParseListener;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class BrowserActionManager
{
    /**
     * Builder kept across showSubscribeDialog calls; it is created once with whatever activity is
     * current at that moment and then only has its message, buttons and listeners reset on later
     * calls.
     */
    AlertDialog.Builder      subscribeDialogBuilder    = null;
    
    /** HTTP authentication dialog. */
    private AlertDialog      httpAuthDialog;
    private AlertDialog      updateDialog;
    /** Subscribe dialog. */
    private AlertDialog      subscribeDialog;
    
    /**
     * Null until the first detectVideo call reads the detection script from assets; after that the
     * same text is reused for every page without reading the asset again.
     */
    private String           html5VideoScript          = null;
    
    public String            pendingText               = null;
    
    public HttpTask          downloadTask;

    /** Set when the user cancels the cloud bookmark download / upload progress dialog. */
    public boolean           isDownloadCancelled;
    public boolean           isUploadCancelled;
    public HttpTask          uploadTask;
    
    public HttpTask          httpTask;
    
    /** Pending URL. */
    private String           pendingUrl;
    /**
     * Created by the first getInstance call and kept for the life of the process; getInstance does
     * no locking, so creation relies on callers sharing one thread.
     */
    private static BrowserActionManager instance;
    /**
     * Taken once when the singleton is built; getTabForView and updateWindowCount both read tabs
     * through this reference.
     */
    private TabManager tabManager = TabManager.getInstance();
    /**
     * Created lazily by startDownload with the first Context it receives, or by playOrDownload
     * with the application context, and then reused for every later download.
     */
    private DownloadTaskManager downloadTaskManager = null;
    /**
     * Built on the first startDownload and handed to downloadTaskManager on every call, so a
     * manager created earlier by playOrDownload gets its handler before the next download starts.
     */
    private DownloadHandler downloadHandler = null;
    private String nightModeJs;
    
    /**
     * Static, so it holds whichever dialog was shown last by any of the show methods or the player
     * helper; each show overwrites it without dismissing the previous one.
     */
    public static AlertDialog                   currentDialog             = null;
    /**
     * Shared by showUploadProgress and dismissProgress: it is reused for new messages until a
     * caller forces a new one, and dismissProgress hides it but keeps the reference.
     */
    public  ProgressDialog progressDialog;
      
    public boolean           isWaitingPayment          = false;
    public boolean           isPayInProgress           = false;
    Integer                  pendingCode               = 0;
    // Alipay service.
    IAlixPay                 alixPay                   = null;
    
    /**
     * Set true by startAlipay just before it starts the query thread; while true, further
     * startAlipay calls only record pendingUrl. Only resetFirstTimeFlag sets it back to false.
     */
    boolean                  isPayServiceBusy          = false;
    /**
     * Set true right before bindService in startAlipay.
     */
    boolean                  isPayServiceBound         = false;
    
    /**
     * Connection passed to bindService in startAlipay; it is built with a reference to this
     * manager so it can reach the pay fields.
     */
    ServiceConnection        serviceConnection         = new PayServiceConnection(this);
    
    IRemoteServiceCallback   remoteServiceCallback     = new PayRemoteCallback(this);
    /**
     * Handler given to the Tenpay service call in startTenpay; it is built with a reference to
     * this manager.
     */
    private Handler handler = new PayResultHandler(this);
    
    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private BrowserActionManager()
    {
    }
    
    /**
     * Address typed or received: trimmed, and "http://" put before an address without a scheme
     * ("www.a.com", "a.com:8080/x"). "" stays "".
     */
    public final String fixUrl(String url)
    {
        if (url == null)
        {
            return "";
        }
        url = url.trim();
        if ("".equals(url) || url.contains("://") || url.matches("(?i)^(about|javascript|data|mailto|tel|sms|smsto|wtai|geo|market|rtsp|tenpay|file|content):.*"))
        {
            return url;
        }
        return "http://" + url;
    }
    
    /** Page shown when a reading-mode page failed; its link calls window.loadDataWithBaseURL.refresh(). */
    public final String encodeHtmlData(String url)
    {
        return UserAgentProvider.buildErrorPage(url);
    }
    
    /** A link of another scheme than http(s) (tel:, mailto:, wtai: ...) opens no window. */
    public static boolean isSpecialUrl(String url)
    {
        if (url == null)
        {
            return false;
        }
        String lower = url.toLowerCase();
        return !(lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("about:"));
    }
    
    /** Script that hands the page body to window.noCacheBody when the page is not in the cache. */
    public final String getBlockedUrl()
    {
        return getNoCacheScript();
    }
    
    /** Home opens on its bookmark page (set when the app is the default browser). */
    public final boolean isReady()
    {
        return AppState.isHistoryOpen;
    }
    
    public static Intent createVideoIntent(String url, Intent intent)
    {
        Uri uri = Uri.parse(url);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        return intent;
    }
    
    /**
     * Lazy creation; the first call makes the instance and every later call returns that same
     * object.
     */
    public static BrowserActionManager getInstance()
    {
        if (null == instance)
        {
            instance = new BrowserActionManager();
        }
        return instance;
    }
    
    /**
     * Returns the tab's url field rather than a page title when one is set. If the tab state
     * exists but has no url it returns the no_title string, and with no web view or no tab state
     * it returns the browser name. shareCurrentPage uses the result as the share title.
     */
    public static String getPageTitle(SelectionWebView webView, Activity activity)
    {
        if (null != webView && null != webView.tabState)
        {
            if (null != webView.tabState.url)
            {
                return webView.tabState.url;
            }
            return activity.getString(R.string.no_title);
        }
        return activity.getString(R.string.browser_name);
    }
    
    public static String decryptUrl(String url)
    {
        return UserAgentProvider.getInstance().decryptUrl(url);
    }
    
    /**
     * With isRedirect 0, a URL that matches the vo rule is returned unchanged, while any other URL
     * is rewritten by buildAgentUrl. With any nonzero isRedirect, the rule is not consulted and
     * appendVoFlag always runs. applyModeToUrl passes 1 while the tab is loading and 0 otherwise.
     */
    private static String processAgentUrl(String url, int isRedirect)
    {
        if (!UserAgentProvider.getInstance().matchesVoRule(url) || 0 != isRedirect)
        {
            if (0 == isRedirect)
            {
                url = UserAgentProvider.getInstance().buildAgentUrl(url);
            }
            else
            {
                url = UserAgentProvider.getInstance().appendVoFlag(url);
            }
        }
        return url;
    }   
    /**
     * Opens camera to take photo and store photo on specified file path.
     * 
     * @param activity
     *            Specified activity to be called
     */
    public static void takePhoto(Activity activity)
    {
        // Load a path for storage.
        File dummy = new File(FileTypes.CAMERA_DIRECTORY);
        if (!dummy.exists())
        {
            dummy.mkdirs();
        }
        final String directory = dummy.getPath();
        // Generate default file name.
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal, so names look like IMG_ followed by the date, an underscore
        // and the time to the second; two captures within the same second produce the same file
        // name and the second overwrites the first.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fileName = format.format(date) + ".jpg";
        // Set storage name to a static variable.
        AppState.pendingUploadFile = directory + "/" + fileName;
        dummy = new File(dummy, fileName);
        // Initial an output file.
        Uri output = Uri.fromFile(dummy);
        // Call image capture.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Request code 1 is what the activity's onActivityResult must match to pick up the photo.
        activity.startActivityForResult(intent, 1);
    }
    
    /**
     * Sends empty message 133 only when the foreground activity is a BrowserActivity and a handler
     * was given; otherwise it does nothing.
     */
    public static void sendBrowserMessage(Handler handler)
    {
        if (AppState.currentActivity instanceof BrowserActivity)
        {
            if (null != handler)
            {
                handler.sendEmptyMessage(133);
            }
        }
    }
    
    /**
     * Colours the web view, then the browser frame and the frame's parent, all black in night mode
     * and white otherwise. The frame and parent are only touched when the current activity is a
     * BrowserActivity with a browserPage.
     */
    public static void applyBackgroundColor(WebView webView)
    {
        if (AppState.isNightModeEnabled)
        {
            webView.setBackgroundColor(Color.BLACK);
        }
        else
        {
            webView.setBackgroundColor(Color.WHITE);
        }
        
        getInstance();
        boolean isNightMode = AppState.isNightModeEnabled;
        
        Activity activity = AppState.currentActivity;
        if (activity instanceof BrowserActivity
                && null != ((BrowserActivity) activity).browserPage)
        {
            FrameLayout browserFrame = ((BrowserActivity) activity).browserPage.browserFrame;
            if (null == browserFrame)
            {
                // Falls back to looking the frame up by id when browserPage has not cached it yet.
                browserFrame = (FrameLayout) ((BrowserActivity) activity).findViewById(R.id.browser_freme);
            }
            if (isNightMode)
            {
                browserFrame.setBackgroundColor(Color.BLACK);
                // The parent is cast to ViewGroup and painted as well, so no white edge shows
                // around the frame in night mode.
                ViewGroup root = (ViewGroup) browserFrame.getParent();
                root.setBackgroundColor(Color.BLACK);
            }
            else
            {
                browserFrame.setBackgroundColor(Color.WHITE);
                ViewGroup root = (ViewGroup) browserFrame.getParent();
                root.setBackgroundColor(Color.WHITE);
            }
        }
    }
    
    /**
     * Detaches the view from its parent so it can be placed elsewhere; the parent is cast to
     * RelativeLayout, so the web view must sit directly in one.
     */
    public static void removeWebViewFromParent(SelectionWebView webView)
    {
        if (null != webView)
        {
            RelativeLayout layout = (RelativeLayout) webView.getParent();
            if (null != layout)
            {
                try
                {
                    layout.removeView(webView);
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Runs only when the tab flags pass the check with 4 and the view's selection start is still
     * 0. It reads the cached response for the last URL and parses it as WML, using the
     * redirect-decoded URL as the base. The parser is registered on the web view by createWmlParse
     * before parsing begins.
     */
    public static void parseCachedWml(SelectionWebView webView, WmlParseListener handler)
    {
        if (null != webView)
        {
            if (BrowserUtils.matchesFlags(4, webView.tabState.flags)
                    && webView.getSelectionStart() == 0)
            {
                CacheManager.CacheResult result = CacheManager.getCacheFile(webView.getLastUrl(), null);
                if (null != result && null != webView)
                {
                    InputStream opener = result.getInputStream();
                    WmlParse parser = createWmlParse(webView, handler);
                    parser.parseWml(decodeRedirectUrl(webView.getLastUrl()), opener, webView);
                }
            }
        }
    }
    
    /**
     * The two-argument WebView.loadUrl with extra headers first exists in API level 8, so earlier
     * systems load without the provider's headers. A NullPointerException from the web view is
     * caught and ignored in both branches.
     */
    public static void loadUrlWithHeaders(SelectionWebView webView, String url)
    {
        if (Build.VERSION.SDK_INT > 7)
        {
            String errorFlag;
            Map<String, String> headers = UserAgentProvider.getInstance().getHeaders();
            try
            {
                webView.loadUrl(url, headers);
            }
            catch (NullPointerException e)
            {
                errorFlag = "loadUrlWithHeader NullPointerException:" + e.getMessage();
                BrowserUtils.noOp();
            }
        }
        else
        {
            String errorFlag;
            try
            {
                webView.loadUrl(url);
            }
            catch (NullPointerException e)
            {
                errorFlag = "loadUrl NullPointerException:" + e.getMessage();
                BrowserUtils.noOp();
            }
        }
    }
    
    /**
     * Same as parseCachedWml but with content the caller already holds and without the flag or
     * selection checks; webView must not be null because its last URL is read.
     */
    public static void parseWmlContent(SelectionWebView webView, String content, WmlParseListener handler)
    {
        WmlParse parser = createWmlParse(webView, handler);
        parser.parseWml(decodeRedirectUrl(webView.getLastUrl()), content, webView);
        
    }
    
    /**
     * The background is set first so the view changes colour right away. The page then calls
     * setNightMode() or setDayTimeMode(), which exist only after loadNightModeJs has injected them
     * into that page; without that step the call has no function to run.
     */
    public static void setNightModeWebView(SelectionWebView webView, boolean isNightMode)
    {
        applyBackgroundColor(webView);
        String errorFlag;
        try
        {
            if (isNightMode)
            {
                webView.loadUrl("javascript:setNightMode();");
            }
            else
            {
                webView.loadUrl("javascript:setDayTimeMode();");
            }
        }
        catch (NullPointerException e)
        {
            errorFlag = "setNightOrDayTimeMode4WebView NullPointerException:" + e.getMessage();
            BrowserUtils.noOp();
        }
    }
    
    /**
     * Reads setting 14 as text. Boolean.parseBoolean gives true only for "true" in any letter
     * case, so "yes", "1" or an empty value give false, and a missing value also gives false.
     */
    public static boolean isFeatureEnabled()
    {
        SettingManager settingManager = SettingManager.getInstance(AppState.currentActivity.getApplicationContext());
        String result = settingManager.getSettingValue(14);
        if(null != result)
       {
           boolean isPass = Boolean.parseBoolean(result);
           return isPass;
       }
       return false;
    }
    
    /**
     * With needUpdate, the positive button runs updateListener and cancel just closes the dialog;
     * without it, a single OK button closes the dialog. The dialog is kept in currentDialog.
     */
    public static void showFlashPluginDialog(String message, DialogInterface.OnClickListener updateListener, boolean needUpdate)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppState.currentActivity);
        builder.setIcon(R.drawable.center_pop_menu_adown);
        builder.setTitle(R.string.setting_download_flashplugin_toast);
        builder.setMessage(message);
        if (needUpdate)
        {
            builder.setPositiveButton(R.string.update_again, updateListener);
            builder.setNegativeButton(R.string.cancel, null);
        }
        else
        {
            builder.setPositiveButton(R.string.ok, null);
        }
        
        currentDialog = builder.create();
        DialogUtils.configureAlertDialog(currentDialog);
        currentDialog.show();
    }
    
    /**
     * Opens the user's mail app with an ACTION_SENDTO mailto: address and the content as
     * EXTRA_TEXT.
     */
    public static void sendMail(String mailTo, String mailContent)
    {
        Uri uri = Uri.parse("mailto:" + mailTo);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_TEXT, mailContent);
        AppState.currentActivity.startActivity(it);
    }
    
    /**
     * Pairs with resumeWebTimers through AppState.isLoading: the pause runs only while the flag is
     * false and then sets it, so repeated pauses do nothing until a resume. WebView.pauseTimers is
     * global and affects every WebView in the process, not just this one. A destroyed view is
     * skipped.
     */
    public static void pauseWebTimers(WebView webView)
    {
        if (null != webView && !AppState.isLoading)
        {
            if (!((SelectionWebView) webView).isDestroyed)
            {
                webView.pauseTimers();
                AppState.isLoading = true;
            }
        }
    }
    
    public static void playVideo(String urlString, String title, SelectionWebView webView)
    {
        final StringPair pair = new StringPair();
        pair.first = urlString;
        pair.second = title;
        Intent intent = new Intent("QvodPlayer.VIDEO_PLAY_ACTION");
        Uri uri = Uri.parse(urlString);
        intent.setDataAndType(uri, "video/*");
        List<ResolveInfo> apps = AppState.currentActivity.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean isInstalled = (apps.size() > 0);
        if (isInstalled)
        {
            if (AppState.currentActivity instanceof BrowserActivity
                    && ((BrowserActivity) AppState.currentActivity).browserPage != null)
            {
                Handler messageHandler = ((BrowserActivity) AppState.currentActivity).browserPage.messageHandler;
                webView.playedVideoUrl = urlString;
                Map<String, SelectionWebView> data = new HashMap<String, SelectionWebView>();
                data.put("webView", webView);
                Message dataMsg = messageHandler.obtainMessage(1119, data);
                messageHandler.sendMessage(dataMsg);
            }
        }
    }
    
    /**
     * The URL is the configured shareUrl, then "?appkey=" with the fixed key, then "&key=value"
     * for every map entry in HashMap order, without encoding. For example, shareUrl S and
     * {title=T} give "S?appkey=…&title=T". It is escaped and opened through window.open in the
     * main web view. Map values must be Strings because of the cast.
     */
    public static void shareToTwitter(Map map)
    {
        if (null != AppState.mainWebView && null != map)
        {
            Set keySet = map.keySet();
            String shareUrl = ConfigManager.getInstance().shareUrl;
            shareUrl = shareUrl + "?" + "appkey=" + "YOUR_APP_KEY";
            for (Object key : keySet)
            {
                String value = (String) map.get(key);
                shareUrl += "&" + key + "=" + value;
            }
            String jsShareUrl = "javascript:window.open(\"" + escapeJsString(shareUrl) + "\");";
            
            String errorFlag;
            try
            {
                AppState.mainWebView.loadUrl(jsShareUrl);
            }
            catch (NullPointerException e)
            {
                errorFlag = "shareTwitter NullPointerException:" + e.getMessage();
                BrowserUtils.noOp();
            }
        }
    }
    
    private static String escapeJsString(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ":/?&=.-_~,+;#@!*$".indexOf(c) >= 0)
            {
                sb.append(c);
            }
            else
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
    
    /**
     * Walks every tab stack and every controller in it, and applies setNightModeWebView to each
     * non-null web view, so background tabs switch mode as well as the visible one.
     */
    public static void applyNightModeToAll(boolean isNightMode)
    {
        ArrayList<TabHistoryStack> allTabs = TabManager.getInstance().getTabs();
        if (null != allTabs && allTabs.size() > 0)
        {
            for (TabHistoryStack tabStack : allTabs)
            {
                ArrayList<TabController> allItems = tabStack.tabs;
                if (null != allItems && allItems.size() > 0)
                {
                    for (TabController item : allItems)
                    {
                        if (null != item && null != item.webView)
                        {
                            setNightModeWebView(item.webView, isNightMode);
                        }
                    }
                }
            }
        }
        else
        {
            BrowserUtils.noOp();
        }
    }
    
    /**
     * The parser is attached to the web view before it is returned, so the view keeps a reference
     * to the parser that is handling its content.
     */
    private static WmlParse createWmlParse(SelectionWebView webView, WmlParseListener handler)
    {
        WmlParse parser = new WmlParse();
        parser.setWmlParseListener(handler);
        webView.setWmlParser(parser);
        return parser;
    }
    
    public static String getNoCacheScript()
    {
        return UserAgentProvider.getInstance().getNoCacheScript();
    }
    
    /**
     * Changes the URL only in data-saver mode: a tab that is still loading goes through
     * processAgentUrl with 1 (append the flag), and any other tab goes through it with 0.
     * curWebView.tabState must not be null when data-saver mode is on.
     */
    public static String applyModeToUrl(SelectionWebView curWebView,String url)
    {
        if(AppState.isDataSaverMode)
        {
            if (curWebView.tabState.loading)
            {
                url = processAgentUrl(url, 1);
            }
            else
            {
                url = processAgentUrl(url, 0);
            }
        }
        return url;
    }
    
    /**
     * Exposes the two bridge objects to page JavaScript as window.tianTianVideo and
     * window.tiantianObject. detectVideo calls window.tiantianObject.getUrl, so this must run on a
     * view before detectVideo is used on it.
     */
    public static void addJavascriptInterfaces(SelectionWebView curWebView)
    {
        curWebView.addJavascriptInterface(new CloudJsBridge(curWebView, CloudBookmarkHandler.getInstance()), "tianTianVideo");
        curWebView.addJavascriptInterface(new TianTianJsObjectManager(curWebView), "tiantianObject");
    }
    
    /**
     * Does nothing unless the APK-scan setting is on and the page has not finished loading. A
     * zoom-enabled or long-pressed view starts a page record, and any other view starts a
     * background task; both are passed the tab found by getTabForView.
     */
    private void loadWithController(SelectionWebView webView, DataRecord dataRecord, String url, BrowserTabController controller)
    {
        boolean isInBackground = AppState.isApkScanEnabled && !webView.isLoadingFinished;
        if (isInBackground)
        {
            boolean isResume = webView.isZoomEnabled || webView.isLongPressed;
            if(isResume)
            {
                controller.startPageRecord(url, dataRecord.tag, getTabForView(webView), dataRecord.start);
            }
            else
            {
                TabController tab = getTabForView(webView);
                controller.startBackgroundTask(url, dataRecord.tag, tab, dataRecord.start);
            }
        }
    }
    
    /**
     * A null address or message becomes "", so the SMS app always gets a valid smsto: URI and a
     * sms_body extra.
     */
    public static void sendSms(String address, String message)
    {
        if(message == null )
        {
            message = "";
        }
        if(address == null)
        {
            address = "";
        }
        Uri uri = Uri.parse("smsto:" + address);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", message);
        AppState.currentActivity.startActivity(it);
    }
    
    public static boolean isSmsUrl(String url)
    {
        return UserAgentProvider.getInstance().isSmsUrl(url);
    }
    
    /**
     * Null arguments are left out rather than stored as null: the url goes under "pic" and the
     * title under "title". shareToTwitter later appends every key present.
     */
    public static Map buildShareParams(String title, String url)
    {
        Map map = new HashMap();
        if (null != url)
        {
            map.put("pic", url);
        }
        if (null != title)
        {
            map.put("title", title);
        }
        return map;
    }
    
    /**
     * Resumes only if pauseWebTimers left AppState.isLoading set and the view is not destroyed.
     * The flag is cleared even when resumeTimers throws, so a failed resume does not block later
     * pause and resume pairs.
     */
    public static void resumeWebTimers(WebView webView)
    {
        if (null != webView && AppState.isLoading)
        {
            if (!((SelectionWebView) webView).isDestroyed)
            {
                try
                {
                    webView.resumeTimers();
                }
                catch(Exception e)
                {
                    BrowserUtils.noOp();
                }
                AppState.isLoading = false;                
            }
        }
    }
    
    public static boolean isRtspUrl(String url)
    {
        return UserAgentProvider.getInstance().isRtspUrl(url);
    }
    
   /**
    * Built fresh on every call from the ConfigManager URLs, so a changed configuration shows up on
    * the next call. The link targets are inserted without quotes or escaping.
    */
   public static String buildHelpPage()
    {
        ConfigManager config = ConfigManager.getInstance();
        StringBuffer helpHtml = new StringBuffer();
        helpHtml.append("<html>")
                .append("<head>")
                .append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />")
                .append("<meta name='viewport' content='width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0'/>")
                .append("<meta content='240' name='MobileOptimized'/>")
                .append("<title>帮助</title>")
                .append("<style type='text/css'>")
                .append(" body {")
                .append("background-color: #bfcbcc; font-family:'微软雅黑'; margin:0;")
                .append("}")
                .append("ul,li,h1{ margin:0; padding:0; list-style:none;}")
                .append(".li_k{border:1px #9bb0c5 solid; margin:5px;border-radius:5px;  padding:5px 10px; height:auto; overflow:hidden; background-color:#ffffff; min-height:480px;}")
                .append("-->")
                .append(".li_k h1{ height:27px; line-height:27px; border-bottom:1px #b2c4d6 solid; font-size:18px; color:#4d5478}")
                .append(" .li_k h1 b{ display: block;width: 8px;height: 8px;border-radius:5px;-webkit-border-radius: 5px;background: #bac9da; float:left; margin-right:9px; margin-top:10px;}")
                .append(".li_k ul{ padding:10px 0;}").append(".li_k li{ padding:5px 15px;}")
                .append(".li_k a{ color:#4288d8; font-size:18px;}").append(".li_k a:hover{ color:red}")
                .append("</style>").append("</head>").append("<body>").append("<div class='li_k'>")
                .append("<h1><b></b>帮助</h1>").append("<ul>")
                .append("<li><a href=" + config.featureIntroUrl + ">功能介绍</a></li>")
                .append("<li><a href=" + config.newFeaturesUrl + ">新增功能</a></li>")
                .append("<li><a href=" + config.feedbackUrl + ">反馈意见</a></li>")
                .append("<li><a href=" + config.officialSiteUrl + ">天天官网</a></li>")
                .append("<li><a href=" + config.officialWeiboUrl + ">官方微博</a></li>")
                .append("<li><a href=" + config.disclaimerUrl + ">免责声明</a></li>")
                .append("<li><a href=" + config.aboutUrl + ">关于</a></li>").append("</ul>").append("</div>")
                .append("</body>").append("</html>");                
        return helpHtml.toString();
    }
    
    /**
     * Both buttons share updateListener, which can tell them apart through the which argument.
     * Dismissing with back goes to CancelMessageListener together with inProgressHandler. The
     * dialog is kept in currentDialog, not in updateDialog.
     */
    public final void showUpdateDialog(int title, String message, DialogInterface.OnClickListener updateListener,
            Handler inProgressHandler)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppState.currentActivity);
        builder.setIcon(R.drawable.center_pop_menu_adown);
        builder.setTitle(title);
        builder.setMessage(message).setPositiveButton(R.string.immediately_update, updateListener).setNegativeButton(
                R.string.cancel, updateListener);
        builder.setOnCancelListener(new CancelMessageListener(this, inProgressHandler));
        currentDialog = builder.create();
        DialogUtils.configureAlertDialog(currentDialog);
        currentDialog.show();
    }
    
    public final void showHttpAuthDialog(HttpAuthHandler handler, WebView webView, String host, String realm)
    {
        View dialogView = LayoutInflater.from(AppState.currentActivity).inflate(R.layout.http_authentication, null);
        // The string resource carries two markers: %s1 is replaced by the host and %s2 by the
        // realm. For example, host a.com and realm r fill both markers in the localized title.
        String title = AppState.currentActivity.getText(R.string.sign_in_to).toString().replace("%s1", host).replace(
                "%s2", realm);
        // Set up a listener for button press of either ok or cancel.
        httpAuthDialog = new AlertDialog.Builder(AppState.currentActivity).setTitle(title).setIcon(
                android.R.drawable.ic_dialog_alert).setView(dialogView).setPositiveButton(R.string.action,
                new HttpAuthClickListener(this, dialogView, webView, host, realm, handler)).setNegativeButton(
                R.string.cancel, new HttpAuthCancelListener2(this, handler)).setOnCancelListener(
                new HttpAuthCancelListener(this, handler)).create();
        DialogUtils.configureAlertDialog(httpAuthDialog);
        // Show the soft keyboard together with the dialog
        httpAuthDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        httpAuthDialog.show();
        dialogView.findViewById(R.id.username_edit).requestFocus();
    }
    
    public final void showSslWarning(final SslErrorHandler handler, final Activity activity)
    {
        LayoutInflater factory = LayoutInflater.from(activity);
        View warningsView = factory.inflate(R.layout.ssl_warnings, null);
        // The dialog is local and not stored in a field, so dismissDialogs cannot close it.
        // Continue and Cancel each pass the SslErrorHandler to their listener.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.security_warning).setIcon(
                android.R.drawable.ic_dialog_alert).setView(warningsView).setPositiveButton(R.string.ssl_continue,
                new SslProceedListener(this, handler)).setNegativeButton(R.string.cancel, new SslCancelListener(this,
                handler)).create();
        
        DialogUtils.configureAlertDialog(dialog);
        dialog.show();
    }
    
    public final void updateWindowCount(TextView windowCount)
    {
        // A positive count sets the isHaveWindow preference to true; this method never sets it
        // back to false. A count of 0 shows empty text instead of "0".
        int count = tabManager.getTabCount();
        if (count > 0)
        {
            ConfigPrefs.getInstance().setBoolean("isHaveWindow", true);
        }
        windowCount.setText(count > 0 ? count + "" : "");
    }
    
    public final void loadUrlWithPolicy(SelectionWebView webView, DataRecord dataRecord, String url, BrowserTabController controller)
    { 
        // If the flag check with 4 passes on dataRecord.start, nothing is loaded. Otherwise a pass
        // with 0 loads by GET with headers when there is no tag, or POSTs the tag's bytes
        // (platform default charset) when there is one. Any other value loads by GET with headers.
        // Both loading paths then run loadWithController.
        boolean shouldPost = BrowserUtils.matchesFlags(4, dataRecord.start);
        if (!shouldPost)
        {
            shouldPost = BrowserUtils.matchesFlags(0, dataRecord.start);
            if (shouldPost)
            {
                if(null == dataRecord.tag)
                {
                    loadUrlWithHeaders(webView,url);
                    
                }
                else
                {
                    webView.postUrl(url, dataRecord.tag.getBytes());
                }
                loadWithController(webView, dataRecord, url, controller);
            }
            else
            {
                loadUrlWithHeaders(webView,url);
                loadWithController(webView, dataRecord, url, controller);
            }
        }       
    }
    
    public final void showSubscribeDialog(ResourceTypeChecker checker)
    {
        // Clears the pending-reload flag first, then rebuilds the dialog from the shared builder.
        // New listeners are attached on each call, so the latest checker is the one used. The
        // result is stored so dismissDialogs can close it.
        BrowserTabController.pendingReload = false;
        if(null == subscribeDialogBuilder)
        {
            subscribeDialogBuilder = new AlertDialog.Builder(AppState.currentActivity);
        }
        subscribeDialogBuilder.setMessage(R.string.whether_subscribe_rss);
        subscribeDialogBuilder.setTitle(R.string.subscribe_tip);
        subscribeDialogBuilder.setPositiveButton(R.string.ok, new RssSubscribeClickListener (this, checker));
        subscribeDialogBuilder.setNegativeButton(R.string.cancel, new BrowserNotifyClickListener (this));
        subscribeDialogBuilder.setOnCancelListener(new BrowserNotifyCancelListener(this));
        AlertDialog subscribeDialog = subscribeDialogBuilder.create();
        DialogUtils.configureAlertDialog(subscribeDialog);
        this.subscribeDialog = subscribeDialog;
        if (!subscribeDialog.isShowing())
        {
            subscribeDialog.show();
        }
    }
    
    /**
     * The manager and handler are created only once and reused. removeQuestionMark cleans the file
     * name before the download is queued.
     */
    public final void startDownload(String url, String fileName, Context ctx)
    {
        if (downloadTaskManager == null)
        {
            downloadTaskManager = new DownloadTaskManager(ctx);
        }
        if (this.downloadHandler == null)
        {
            this.downloadHandler = new DownloadHandler(ctx, downloadTaskManager);
        }
        downloadTaskManager.setHandler(downloadHandler);
        downloadTaskManager.startNewDownload(url, BrowserUtils.removeQuestionMark(fileName));
    }
    
    public final void playOrDownload(String url, boolean isFePage)
    {
        if (isFePage)
        {
            BrowserActionManager actionHandler = BrowserActionManager.getInstance();
            // On these pages, a URL whose path ends in m3u or m3u8, or one containing #TTMN#, goes
            // to the player unless the player APK, whose download address is mapped through
            // ConfigManager.mapHosts, is already downloading; in that case only a toast appears.
            // Any other URL gets the player choice dialog. Off these pages, the default-player
            // setting decides between opening the player and the choice dialog.
            if (actionHandler.isPlaylistUrl(url) || url.indexOf("#TTMN#") != -1)
            {
                if (downloadTaskManager == null)
                {
                    downloadTaskManager = new DownloadTaskManager(AppState.currentActivity.getApplicationContext());
                }
                String savePath = ConfigManager.mapHosts("http://www.player-host.example/clientsetup/TPlayer_armv7_neon_009.apk");
                if (downloadTaskManager.isDownloading(savePath))
                {
                    Toast.makeText(AppState.currentActivity, R.string.downloading_tplayer, Toast.LENGTH_LONG).show();
                }
                else
                {
                    openPlayer(url);
                }                
            }
            else
            {
                currentDialog = PlayerDialogHelper.getInstance(this).showPlayerChoiceDialog(AppState.currentActivity, url);
            }
        }
        else
        {
            if (AppState.isTPlayerDefault)
            {
                openPlayer(url);
            }
            else
            {
                currentDialog = PlayerDialogHelper.getInstance(this).showPlayerChoiceDialog(AppState.currentActivity,
                        url);
            }
        }
    }
    
    /**
     * Reuses the existing dialog and only swaps its message unless forceNew is set or none exists
     * yet; forceNew dismisses the old one first. The title is always the upload title, and
     * isDownload only decides which cancel flag the cancel listener uses. show() is skipped when
     * the dialog is already visible.
     */
    public final void showUploadProgress(String message, boolean forceNew, boolean isDownload)
    {
        Resources resources = AppState.currentActivity.getResources();
        if (progressDialog == null || forceNew)
        {
            // clear dialog
            if (forceNew && progressDialog != null)
            {
                progressDialog.dismiss();
            }
            // Create dialog
            progressDialog = new ProgressDialog(AppState.currentActivity);
            // Config dialog
            DialogUtils.configureProgressDialog(progressDialog);
            // Set progress value
            progressDialog.setProgress(30);
            // Set dialog title
            progressDialog.setTitle(resources.getString(R.string.cloud_bookmark_upload_title));
            // Set dialog content
            progressDialog.setMessage(message);
            // Cancel listener
            progressDialog.setOnCancelListener(new DownloadCancelListener(this, isDownload, resources));
        }
        else
        {
            progressDialog.setMessage(message);
        }
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }
    
    /**
     * For a zoom-enabled view it returns the currentTab of what createHomeTab gives. Otherwise it
     * finds the stack holding the view and uses that stack's current tab, falling back to findItem
     * when the current tab is missing or belongs to another view. It returns null when no stack
     * holds the view. The argument must be a SelectionWebView.
     */
    public final TabController getTabForView(WebView webView)
    {
        TabController controller = null;
        SelectionWebView curWebView = (SelectionWebView)webView;
        if(curWebView.isZoomEnabled)
        {
            controller = tabManager.createHomeTab().currentTab;
        }
        else
        {
            TabHistoryStack stack = tabManager.findTab(curWebView);
            if (null != stack)
            {
                TabController curTab = stack.getCurrentTab();
                controller = curTab;
                if (null == curTab || (null != curTab && curTab.webView != webView))
                {
                    controller = tabManager.findItem(curWebView);
                }
            }
        }  
        return controller;
    }
    
    public final void queueDownload(String url, String fileName, Context ctx)
    {
        startDownload(url, fileName, ctx);
    }
    
    /**
     * Works only when the flags pass the check with 0 and the cache has a MIME type for the last
     * URL. text/plain adds bit 4 once and resets the selection stage to 0. XML reads the stream
     * once when the selection stage is 0 and moves it to 1, and shows the subscribe dialog once,
     * moving the stage to 2. HTML and WML add 0x20; for example, flags 1 become 0x21. It returns
     * the flags either way.
     */
    public final int updateItemType(SelectionWebView curWebView)
    {
        CacheManager.CacheResult result = null;
        String mimeType = null;
        if (BrowserUtils.matchesFlags(0, curWebView.tabState.flags))
        {
            result = CacheManager.getCacheFile(curWebView.getLastUrl(), null);
            String message = "localCacheResult-->" + result;
            BrowserUtils.noOp();
            if (null != result)
            {
                mimeType = result.getMimeType();
            }
            if (null != mimeType)
            {
                message = "setWebviewItemType--mimeType:" + mimeType;
                BrowserUtils.noOp();
                if ("text/plain".equalsIgnoreCase(mimeType))
                {
                    if (!BrowserUtils.matchesFlags(4, curWebView.tabState.flags))
                    {
                        curWebView.tabState.flags |= 4;
                        curWebView.setSelectionStart(0);
                        curWebView.setVisibility(View.VISIBLE);
                    }
                }
                else if ("text/xml".equalsIgnoreCase(mimeType)
                        || "application/xml".equalsIgnoreCase(mimeType))
                {                   
                    curWebView.setVisibility(View.VISIBLE);
                    ResourceTypeChecker checker = new ResourceTypeChecker();
                    if (!BrowserUtils.matchesFlags(1, curWebView.tabState.flags))
                    {
                        if (curWebView.getSelectionStart() == 0)
                        {
                            BrowserUtils.noOp();
                            curWebView.setSelectionStart(1);
                            // The checker's result is ORed into the flags; only if that sets the
                            // bit tested with 1 does the block below offer the RSS subscription.
                            int itemTypeFlag = checker.checkStreamType(result.getInputStream(),
                                    curWebView.getLastUrl());
                            curWebView.tabState.flags = itemTypeFlag | curWebView.tabState.flags;
                        }
                    }
                    
                    if (BrowserUtils.matchesFlags(1, curWebView.tabState.flags)
                            && curWebView.getSelectionStart() != 2)
                    {
                        curWebView.setSelectionStart(2);
                        showSubscribeDialog(checker);
                    }
                    
                }
                else if ("text/html".equalsIgnoreCase(mimeType) 
                        || "text/vnd.wap.wml".equalsIgnoreCase(mimeType))
                {
                    curWebView.setVisibility(View.VISIBLE);
                    curWebView.tabState.flags |= 0x20;                    
                }
                else
                {
                    curWebView.setVisibility(View.VISIBLE);
                }
            }
        }        
        return curWebView.tabState.flags;
    }
    
    /**
     * Only URLs the provider counts as reading-mode pages are preloaded. A new PageLoader is
     * attached to the view in mode 1 with a header callback, then loaded from the view's last URL.
     */
    public final void preloadPage(SelectionWebView curWebview)
    {
        boolean shouldPreload = false;
        if (null != curWebview)
        {
            shouldPreload = UserAgentProvider.getInstance().isReadingModelUrl(curWebview.getLastUrl());
        }
        if (shouldPreload)
        {
            PageLoader loader = new PageLoader();
            curWebview.setPageLoader(loader);
            loader.setLoadMode(1);
            loader.setListener(new PreloadHeaderCallback(this));
            if (null != curWebview)
            {
                loader.load(curWebview, curWebview.getLastUrl(), 0, null);
            }
        }
    }
    
    /**
     * Hides the dialog but keeps the reference, so the next showUploadProgress without forceNew
     * reuses the same dialog.
     */
    public final void dismissProgress()
    {
        if (progressDialog != null ) 
        {
            progressDialog.dismiss();
        }
    }
    
    /**
     * Resumes the pending Alipay request, if any.
     */
    public final void retryPendingPay()
    {
        // startAlipay stores the same URL back into pendingUrl, so a retry keeps the order until
        // clearPending drops it.
        if (pendingUrl != null)
        {
            synchronized (pendingUrl)
            {
                startAlipay(pendingUrl);
            }
        }
    }
    
    /**
     * Resets the view's history, baseUrl and playedVideoUrl before scanning the new page. For flag
     * states 0 or 32 it injects the HTML5 video script and calls detectHTML5Video. It then always
     * sends the page's head HTML to window.tiantianObject.getUrl, which exists only after
     * addJavascriptInterfaces has run on this view.
     */
    public final void detectVideo(SelectionWebView webView)
    {
        if(null != webView)
        {
            webView.history.clear();
            webView.baseUrl = null;
            webView.playedVideoUrl = null;
            boolean intoFE = false;
            //Load HTML5 detection script
            if(null == html5VideoScript )
            {
                html5VideoScript = FileStorage.readAssetText(AppState.currentActivity,FileTypes.HTML5_VIDEO_SCRIPT);
            }
            String errorFlag;
            try
            {
                if(BrowserUtils.matchesFlags(webView.tabState.flags, 0)
                        || BrowserUtils.matchesFlags(webView.tabState.flags, 32))
                {
                    if(null != webView)
                    {
                        String url = webView.getLastUrl();
                        // When the view has no last URL, the tab title is used in its place;
                        // otherwise the URL is unwrapped from redirect form so the prefix test
                        // below sees the real address.
                        if(TextUtils.isEmpty(url))
                        {
                            url = webView.tabState.title;
                        }
                        else
                        {
                            url = decodeRedirectUrl(url);
                        }
                        
                        if(!TextUtils.isEmpty(url) && url.startsWith(ConfigManager.getInstance().profileBaseUrl))
                        {
                            // Only these three pages under profileBaseUrl get the argument 1;
                            // every other page runs detectHTML5Video() with no argument.
                            if (url.startsWith(ConfigManager.getInstance().profileBaseUrl+"/profile/updateDatas.action")
                                    || url.startsWith(ConfigManager.getInstance().profileBaseUrl+"/profile/quickRegistSuccess.jsp")
                                    || url.startsWith(ConfigManager.getInstance().profileBaseUrl+"/profile/updateTtUserInfo.action"))
                            {
                                intoFE = true;
                            }
                        }
                    }                  
                   
                    if(intoFE)
                    {
                        webView.loadUrl("javascript:" + html5VideoScript+"detectHTML5Video(1)");
                    }
                    else
                    {
                        webView.loadUrl("javascript:" + html5VideoScript+"detectHTML5Video()");
                    }
                }
                webView.loadUrl("javascript:window.tiantianObject.getUrl(" 
                        + "\'<head>'+document.documentElement.innerHTML+'</head>\');");
            }
            catch(NullPointerException e)
            {
                errorFlag = "detectionJS NullPointerException:" + e.getMessage();
                BrowserUtils.noOp();
            }

        }
        
    }
    
    /**
     * Cleans pendingUrl
     */
    public final void clearPending()
    {
        BrowserUtils.noOp();
        pendingUrl = null;
    }
    
    /**
     * Open PLayer
     */
    public final void openPlayer(String url)
    {
        if (BrowserUtils.isPackageInstalled(AppState.currentActivity, "com.tiantian.android.player"))
        {
            launchPlayerApp(url, "com.tiantian.android.player");
        }
        else if (BrowserUtils.isPackageInstalled(AppState.currentActivity, "com.tiantian.android.player.app"))
        {
            launchPlayerApp(url, "com.tiantian.android.player.app");
        }
        else
        {
            currentDialog = PlayerDialogHelper.getInstance(this).showDownloadDialog(AppState.currentActivity);
        }
    }
    
    /**
     * Starts the player application with the given video.
     * 
     * @param url
     *            The video path or download path
     * @param packageName
     *            The application package name
     */
    private static void launchPlayerApp(String url, String packageName)
    {
        Intent newIntent = AppState.currentActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (newIntent != null)
        {
            newIntent.putExtra("title", AppState.mainWebView.tabState == null ? "" : AppState.mainWebView.tabState.url);
            Intent myIntent = BrowserActionManager.createVideoIntent(url, newIntent);
            AppState.currentActivity.startActivity(myIntent);
        }
        else
        {
            BrowserUtils.noOp();
        }
    }
    
    /**
     * Handles wtai, tel, mailto, geo and sms urls.
     * 
     * @param url
     *            The url to handle
     * @return true if the url was handled
     */
    public static boolean handleSpecialScheme(String url)
    {
        try
        {
            UriPathParser parser = null;
            URI uri = new URI(url);
            if (uri.getScheme().equalsIgnoreCase("wtai"))
            {
                URI wtaiUri;
                try
                {
                    wtaiUri = new URI(url);
                }
                catch (URISyntaxException e)
                {
                    e.printStackTrace();
                    wtaiUri = null;
                }
                try
                {
                    parser = new UriPathParser(wtaiUri);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Only the wp library is supported; any other host is reported and printed, but
                // handling of the path continues.
                if (!parser.getHost().equalsIgnoreCase("wp"))
                {
                    try
                    {
                        throw new Exception("No Supported Library:" + parser.getHost());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                try
                {
                    String function = parser.getPath();
                    if (function.equalsIgnoreCase("mc"))
                    {
                        String number = stripPhoneNumber((String) parser.getMatrixParams().get(0));
                        if (!number.matches("[0-9]+"))
                        {
                            throw new Exception(" is not a valid phone number");
                        }
                        dialPhone("tel:" + number);
                    }
                    else if (function.equalsIgnoreCase("sd"))
                    {
                        parser.getMatrixParams().get(0);
                        sendSmsFromUrl(url);
                    }
                    else
                    {
                        if (!function.equalsIgnoreCase("ap"))
                        {
                            throw new Exception("No Supported Function:" + parser.getPath());
                        }
                        String phone = (String) parser.getMatrixParams().get(0);
                        String name = (String) parser.getMatrixParams().get(1);
                        Intent intent = new Intent(Intent.ACTION_INSERT);
                        intent.setData(Uri.parse("content://contacts/people"));
                        intent.putExtra("phone", phone);
                        intent.putExtra("name", name);
                        AppState.currentActivity.startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return true;
            }
            if (uri.getScheme().equalsIgnoreCase("tel"))
            {
                // The whole URL, with "-" and "+86" removed, goes to the dialer; the tel: scheme
                // stays in place, so "tel:+86-123" becomes "tel:123".
                dialPhone(stripPhoneNumber(url));
                return true;
            }
            if (uri.getScheme().equalsIgnoreCase("mailto"))
            {
                Uri mailUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);
                AppState.currentActivity.startActivity(intent);
                return true;
            }
            if (uri.getScheme().equalsIgnoreCase("geo"))
            {
                PackageManager packageManager = AppState.currentActivity.getApplicationContext().getPackageManager();
                Uri geoUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, geoUri);
                // The map intent is started only when at least one activity resolves it; otherwise
                // a no_map_app toast explains why nothing opened.
                if (packageManager.queryIntentActivities(intent, 32).size() > 0)
                {
                    AppState.currentActivity.startActivity(intent);
                }
                else
                {
                    Toast.makeText(AppState.currentActivity.getApplicationContext(),
                            AppState.currentActivity.getApplicationContext().getResources().getString(R.string.no_map_app),
                            Toast.LENGTH_LONG).show();
                }
                return true;
            }
            if (uri.getScheme().equalsIgnoreCase("sms"))
            {
                sendSmsFromUrl(url);
                return true;
            }
            // tenpay:// links carry a page's Tenpay order (the user agent announces tiantian(tenpay)).
            if (uri.getScheme().equalsIgnoreCase("tenpay"))
            {
                // Both payment schemes go through the singleton because they rely on its pay
                // state; startTenpay can throw JSONException, which the outer catch absorbs,
                // giving false.
                getInstance().startTenpay(url);
                return true;
            }
            // alipay://pay?<order> links carry a page's Alipay order (tiantian(securitypay)).
            if (uri.getScheme().equalsIgnoreCase("alipay"))
            {
                getInstance().startAlipay(url);
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Stops the current load and clears the displayed content and form data; a null view is
     * ignored.
     */
    public static void stopAndClearWebView(SelectionWebView webView)
    {
        if (null != webView)
        {
            webView.stopLoading();
            webView.clearView();
            webView.clearFormData();
        }
    }
    
    /**
     * startActivityIfNeeded with request code -1 asks for no result and starts nothing when this
     * activity itself is the best match for the intent. Any failure, including no browser app, is
     * printed and swallowed.
     */
    public static void openExternalUrl(String url)
    {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try
        {
            AppState.currentActivity.startActivityIfNeeded(intent, -1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * To load the night mode javascript
     * 
     * @param webView
     *              current webview
     */
    public final void loadNightModeJs(SelectionWebView webView)
    {
        // The script is built once and cached. setNightMode adds a style element with a fixed id
        // and returns early if that id already exists, so repeated calls add only one element.
        // setDayTimeMode removes that element.
        if (TextUtils.isEmpty(nightModeJs))
        {
            nightModeJs = new StringBuffer()
                    .append("function setNightMode() {")
                    .append("try{")
                    .append("\tvar nodeName = 'www.night-mode.example';")
                    .append("\tvar nightModeStyle = null;")
                    .append("\tif (document.getElementById(nodeName))")
                    .append("return;")
                    .append("\tnightModeStyle = document.createElement('style');")
                    .append("\tnightModeStyle.id = 'www.night-mode.example';")
                    .append("\tnightModeStyle.innerText = \"*{background-color: #000000  !important; color: #2E313A !important;}\"")
                    .append("\t+\"a{color: #383d49 !important;} a:visited{color:#51361d !important;} a:active{color:#51361d !important;} img{-moz-opacity:0.5;opacity:0.5; filter:alpha(opacity=50) !important;}\"")
                    .append("\t+\"span, div, html, body, section, artical, header,footer, menu, aside, nav,  h1, h2, h3, h4, h5, h6, p, ul, ol, li {background-image: none !important;}\";")
                    .append("\tdocument.getElementsByTagName('head')[0].appendChild(nightModeStyle);}catch(e){}")
                    
                    .append("}").append("function setDayTimeMode(){").append("\tvar nodeName = 'www.night-mode.example';")
                    .append("\tvar nightModeStyle = document.getElementById(nodeName);")
                    .append("\tif (nightModeStyle){")
                    .append("\t\tdocument.getElementsByTagName('head')[0].removeChild(nightModeStyle);").append("\t}").append("}")
                    .toString();
        }
        String errorFlag;
        try
        {
            // Injecting the script only defines the two functions; nothing changes on the page
            // until setNightModeWebView calls one of them.
            webView.loadUrl("javascript:" + nightModeJs);
        }
        catch (NullPointerException e)
        {
            errorFlag = "loadNightModeJs NullPointerException:" + e.getMessage();
            BrowserUtils.noOp();
        }
    }
    
    /**
     * Clearing the busy flag lets the next startAlipay start a new query thread.
     */
    public final void resetFirstTimeFlag()
    {
        BrowserUtils.noOp();
        isPayServiceBusy = false;
    }
    
    /**
     * With alixPay null, the next startAlipay binds the service again.
     */
    public final void clearPayService()
    {
        alixPay = null;
    } 
   
    /**
     * Closes the auth, subscribe and update dialogs through DialogUtils; the SSL dialog and
     * currentDialog are not covered.
     */
    public final void dismissDialogs()
    {
        DialogUtils.dismissAlertDialog(httpAuthDialog);
        DialogUtils.dismissAlertDialog(subscribeDialog);
        DialogUtils.dismissAlertDialog(updateDialog);
    }
    
    public final void startAlipay(String url)
    {
        Activity activity = AppState.currentActivity;
        Context context = activity.getApplicationContext();
        boolean isPayPluginExisting = false;
        // Saved before anything else, so if the plugin must be installed first, retryPendingPay
        // can run the same order afterwards.
        pendingUrl = url;       
        
        // Without the plugin package, the bundled APK is copied from assets into the cache
        // directory and an install prompt is shown; no payment starts on this call.
        if (!BrowserUtils.isPackageInstalled(context, "com.alipay.android.app"))
        {
            String apkFilePath = "";
            String dir = BrowserUtils.getDataCacheDir();
            apkFilePath = dir + "alipay_plugin224_0602.apk";
            // copy apk from assets to the file system
            BrowserUtils.copyAssetExecutable(context, "alipay_plugin224_0602.apk", apkFilePath);
            Context ctx = AppState.currentActivity;
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setIcon(R.drawable.icon);
            String installHint = ctx.getResources().getString(R.string.confirm_install_hint);            
            builder.setTitle(installHint);
            String hint = ctx.getResources().getString(R.string.confirm_install);            
            builder.setMessage(hint);
            builder.setPositiveButton(R.string.ok,new InstallApkClickListener(this, apkFilePath, ctx));
            builder.setNegativeButton(ctx.getResources().getString(R.string.cancel), new NoOpClickListener(this));   
            currentDialog = builder.create();
            currentDialog.show();
        }
        else
        {
            isPayPluginExisting = true;
        }
        
        if (isPayPluginExisting)
        {
            String tradeUrl = buildPayUrl(url);
            // The order string is the decoded query from buildPayUrl; it is handed to PayQueryTask
            // together with the activity and a new result handler.
            String orderInfo = buildPayUrl(url);
            PaymentResultHandler resultHandler = new PaymentResultHandler();
            
            if (!isPayServiceBusy)
            {
                // The flag is set before binding and before the thread starts, so a second call
                // made in between does not start a second query.
                isPayServiceBusy = true;

                if (null == alixPay)
                {
                    BrowserUtils.noOp();
                    isPayServiceBound = true;
                    // The bind is requested only when no service interface is held yet; it asks
                    // for BIND_AUTO_CREATE so the service starts if it is not running.
                    activity.bindService(new Intent(IAlixPay.class.getName()), serviceConnection, Context.BIND_AUTO_CREATE);
                }
                // create thread
                new Thread(new PayQueryTask(this, orderInfo, activity, resultHandler)).start();
            }
        }
                
    }
    
    public final void startTenpay(String url) throws JSONException
    {
        if(null != AppState.currentActivity)        
        {
            com.tenpay.android.service.d tenpayService = new com.tenpay.android.service.d(AppState.currentActivity);
            
            if(!tenpayService.a())
            {
                tenpayService.b();
            }
            String[] splitUrl = url.toLowerCase().replace("tenpay://pay?", "").split("&");
            
            JSONObject jsonObj = new JSONObject();
            for (int i = 0; i < splitUrl.length; i++)
            {
                String[] split = splitUrl[i].split("=");
                jsonObj.put(split[0], split[1]);
            }           
            
            HashMap tenpayJson = null;
            
            // The request goes out only when both keys are present; the parameter map also names
            // this app's package as caller, and otherwise nothing is sent.
            if (jsonObj.has("token_id") && jsonObj.has("bargainor_id"))
            {
                String token_id = jsonObj.getString("token_id");
                String bargainor_id = jsonObj.getString("bargainor_id");
                
                HashMap<String, String> exParams = new HashMap<String,String>();
                exParams.put("token_id", token_id);
                exParams.put("bargainor_id", bargainor_id);
                exParams.put("caller", AppState.currentActivity.getPackageName());
                tenpayJson = exParams;
            }
            
            if (null != tenpayJson)
            {
                tenpayService.a(tenpayJson, handler);
            }
        }        
    }

    public final void checkFirstTimePlayer(String url)
    {
        // AppState.isJavascriptAllowed acts here as a first-time gate. When it is set, the stored
        // preference is re-read with a default of true. If it is still true and either player
        // package is installed, the set-default dialog opens once and both the flag and the
        // preference are cleared. Every other case goes straight to openPlayer.
        if (AppState.isJavascriptAllowed)
        {
            AppState.isJavascriptAllowed = ConfigPrefs.getInstance().getBoolean("firsttime_use_ttplayer",
                    true);

            if (AppState.isJavascriptAllowed
                    && (BrowserUtils.isPackageInstalled(AppState.currentActivity, "com.tiantian.android.player") || BrowserUtils
                            .isPackageInstalled(AppState.currentActivity, "com.tiantian.android.player.app")))
            {
                Dialog dialog = BrowserUtils.createTitleMessageDialog(R.string.set_default_player,
                        R.string.set_default_player_content, new ConfirmClickListener(this, url));
                dialog.setOnCancelListener(new DialogCancelListener(this, dialog, url));
                dialog.show();
                AppState.isJavascriptAllowed = false;
                ConfigPrefs.getInstance().setBoolean("firsttime_use_ttplayer", false);
            }
            else
            {
                openPlayer(url);
            }
        }
        else
        {
            openPlayer(url);
        }
    }

    /**
     * Removes every "-" and every "+86"; null becomes "". For example, "+86-123-45" becomes
     * "12345".
     */
    private static String stripPhoneNumber(String phone)
    {
        if(null == phone )
        {
            phone = "";
        }
        phone = phone.replace("-", "");
        phone = phone.replace("+86", "");
        return phone;
    }
    
    private static void dialPhone(String url)
    {
        Intent tel=new Intent(Intent.ACTION_DIAL,Uri.parse(url));
        AppState.currentActivity.startActivity(tel);
    }
    
    private static String buildPayUrl(String url)
    {
        int start = url.indexOf("?") + 1;
        String result = url.substring(start);
        String decodeStr = URLDecoder.decode(result) + "&pay_channel_id=\"100030\"";
        BrowserUtils.noOp();
        return decodeStr;
    }
    
    public static boolean isHttpUrl(String url)
    {
        return UserAgentProvider.getInstance().isHttpUrl(url);
    }
    
    public static String buildErrorPage(String title)
    {          
       return UserAgentProvider.getInstance().buildErrorPage(title);
    }
    
    public static String decodeRedirectUrl(String url)
    {
        String result = url;
        if(null == url)
        {
            return null;
        }
        String baseUserRedirectUrl = ConfigManager.getInstance().primaryUrlPrefix.
                substring(0,ConfigManager.getInstance().primaryUrlPrefix.lastIndexOf("/"));
        String baseTTRedirectUrl = ConfigManager.getInstance().secondaryUrlPrefix.
                substring(0,ConfigManager.getInstance().secondaryUrlPrefix.lastIndexOf("/"));
        
        if((url.startsWith(baseUserRedirectUrl) || url.startsWith(baseTTRedirectUrl)))
        {
            int urlPosition = url.indexOf("url=");
            if(urlPosition >= 0)
            {
                String redirectUrl = url.substring(url.indexOf("url=") + 4, url.length());
                if (redirectUrl.indexOf("&") >= 0)
                {
                    redirectUrl = redirectUrl.substring(0, redirectUrl.indexOf("&"));
                }
                if (null != redirectUrl && redirectUrl.contains("TT01_"))
                {
                    String base64Url = redirectUrl.substring(5, redirectUrl.length());
                    result = base64Url;
                    try
                    {
                        result =  new String(Base64Util.decode(base64Url));
                    }
                    catch (UnsupportedEncodingException e)
                    {
                    }
                }
                else
                {
                    try
                    {
                        result = URLDecoder.decode(redirectUrl,"UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        result = URLDecoder.decode(redirectUrl);
                    }
                }
            }           
        }
        else
        {
            result = url;
        }
         
        return result;
    }
    
    /**
     * Deletes the specified file.
     * 
     * @param filePath
     *            The path that which files want to be deleted
     */
    public static void deleteFile(String filePath)
    {
        // Null or empty paths and missing files are ignored, and the result of delete() is not
        // checked.
        if ((null != filePath) && !"".equals(filePath))
        {
            File file = new File(filePath);
            if (file.exists())
            {
                file.delete();
                BrowserUtils.noOp();
            }
        }
    }
    
    /**
     * Values are not decoded. A pair without "=" maps to "", only the first two parts of a split
     * are used, and a later duplicate key wins. For example, "a=1&b&c=2=3" gives a=1, b="" and
     * c=2.
     */
    private static  Map parseQueryParams(String query)
    {
         String[] pairs=query.split("&");
        Map params = new HashMap();
        for(int j=0;j<pairs.length;j++){
            String name="";
            String value="";
            String[] sets=pairs[j].split("=");
            if(null!=sets&&sets.length>0)
                name=sets[0];
            if(null!=sets&&sets.length>1)
                value=sets[1];
                params.put(name, value);
        }
        return params;
    }
    
    /**
     * The number is the text after "sms:" in the part before "?", and the body is the decoded body
     * parameter of the query. For example, "sms:123?body=hi%20there" sends "hi there" to 123. A
     * URL without "sms:" is used whole as the number, and with no query the body is "".
     */
    public static void sendSmsFromUrl(String url) 
    {
        String[] temp=url.split("\\?");
        String number = temp[0];
        String bodyUrl = null;
        if(temp.length>1)
        {
            bodyUrl = temp[1];
        }
        
        if (number!=null && number .contains("sms:")) 
        {
           number = number.substring(number.indexOf("sms:")+4);
        }
        else
        {
           number = url;
        }
        String body = null!=bodyUrl?(String)((Map) parseQueryParams(bodyUrl)).get("body"):"";
        body = URLDecoder.decode(body);
        sendSms(number, body);
    }
    
    /**
     * The argument is treated as a URL. The title from getPageTitle is URL-encoded. A URL on one
     * of the configured redirect prefixes contributes its url= query value as it is, since that
     * value is already encoded, while any other URL is encoded whole. The pair is then sent to
     * shareToTwitter.
     */
    public static void shareCurrentPage(String jpgName)
    {
        String container = "";
        String infowUrl=null;
        try
        {
            String title = getPageTitle(AppState.mainWebView, AppState.currentActivity);
            
            container = URLEncoder.encode(title, "UTF-8");
            String url= jpgName;
            if(url != null)
            {
                if(url.startsWith(ConfigManager.getInstance().primaryUrlPrefix) || url.startsWith(ConfigManager.getInstance().secondaryUrlPrefix))
                {
                    String[] temp=url.split("\\?");
                    int length=temp.length;
                    if(length>1)
                    {
                        String params = url.split("\\?")[1];
                        Map paramsMap = (Map)parseQueryParams(params);
                        if(paramsMap.containsKey("url"))
                            infowUrl = (String)paramsMap.get("url"); 
                    }
                }
                else
                {
                    infowUrl = URLEncoder.encode(url, "UTF-8");//Sharing a website url
                }    
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            infowUrl = "";
        }
        
        if (!"".equals(container))
        {
            Map params = buildShareParams(container, infowUrl);
            shareToTwitter(params);
        }
    }
    
    /**
     * The query is cut off and the path lowercased only when a '?' is present; for example,
     * "a.M3U8?x=1" gives true. Both suffixes are tested because "m3u8" does not end with "m3u".
     */
    public static boolean isPlaylistUrl(String url)
    {
        if(url.contains("?"))
        {
            url = (url.toLowerCase()).substring(0, url.indexOf('?'));
        }
        return (url.endsWith("m3u") || url.endsWith("m3u8"));
    }

    public static void playInQvod(String url)
    {
        Intent it = new Intent("QvodPlayer.VIDEO_PLAY_ACTION");
        it.setDataAndType(Uri.parse(url), "video/*");
         
        // The main tab stops loading before the external player is launched; if no activity
        // handles the player action, the qvod_app_miss toast is shown instead.
        AppState.mainWebView.stopLoading();        
        try
        {
            AppState.currentActivity.startActivity(it);
        }
        catch (ActivityNotFoundException exception)
        {
            Toast.makeText(AppState.currentActivity,R.string.qvod_app_miss, Toast.LENGTH_SHORT).show();
        }
    }  
}

/*
 * Turns a map of click counts keyed by "column|article" into one JSON report and posts it, with
 * device details, to the configured API. The constructor takes a snapshot of the click map, the
 * entry count, a device identifier, the stored device code and version, and build info. sendReport
 * builds the top-level object, then calls buildAnalyseArray, which groups the keys by column and
 * calls buildColumnJson once per column. buildColumnJson adds each column's title, type and focus
 * state, read from SiteDataStore. The finished HttpTask is queued on RequestManager, and its
 * outcome is not acted on because the callback methods are empty.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.request.HttpTask;
import com.belrerio.android.browser.service.request.RequestCallback;
import com.belrerio.android.browser.service.request.RequestManager;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能：统计端上用户点击信息并上报
 *
 */

public final class AttentionReporter implements RequestCallback {

    String                       requestUrl    = null;
    JSONArray                    reportArray   = new JSONArray();
    private SiteDataStore         database      = null;
    /**
     * Keys are "columnId|articleId" for article clicks or "columnId|" for the column's own count,
     * and values are Integer counts. Every key must contain '|'.
     */
    private HashMap               clickMap      = null;
    private String                imei          = null;
    private String                deviceCode    = null;
    private String                versionName   = null;
    private String                model         = null;
    private int                   sdkVersion    = 0;
    private long                  entryCount    = 0;

    /**
     * Prefix handed to encodeWithPrefix for the identifier; the constructor switches it to TT02_
     * when AppState.isAnimationEnabled is set.
     */
    private String                logPrefix     = "TT01_";

    /**
    * 
    * 方法用途和描述:
    * <p>网络请求的构造函数，初始化相关参数
    * @param clickMap 点击信息的键值对
    * @param entryCount 保留字，用于统计桌面入口信息的技术
    */
    public AttentionReporter( HashMap clickMap, long entryCount )
    {
        if (AppState.isAnimationEnabled)
        {
            logPrefix = "TT02_";
        }

        ConfigManager cfman = ConfigManager.getInstance();
        requestUrl = cfman.apiUrl;

        this.clickMap = clickMap;
        this.entryCount = entryCount;
        if (database == null)
        {
            database = SiteDataStore.getInstance();
        }
        // 获取TelephonyManager对象
        TelephonyManager telephonyManager = (TelephonyManager) AppState.currentActivity
            .getApplicationContext().getSystemService( Context.TELEPHONY_SERVICE );
        // The identifier falls back from the telephony device id to the Wi-Fi MAC address and then
        // to a fixed placeholder text, so imei is never null. This needs AppState.currentActivity
        // to be set.
        if (telephonyManager.getDeviceId() == null)
        {
            WifiManager wifiManager = (WifiManager) AppState.currentActivity
                .getApplicationContext().getSystemService( Context.WIFI_SERVICE );
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info.getMacAddress() == null)
            {
                imei = "MAC is null";
            }
            else
            {
                imei = info.getMacAddress();
            }
        }
        else
        {
            imei = telephonyManager.getDeviceId();
        }
        // If the map lacks "dc" or "versionname", the field stays null, and JSONObject.put with a
        // null value then leaves that key out of the report.
        HashMap map = FileStorage.loadSystemMap();
        deviceCode = (String) map.get( "dc" );
        versionName = (String) map.get( "versionname" );
        model = android.os.Build.MODEL;
        sdkVersion = android.os.Build.VERSION.SDK_INT;

    }

    /**
    * 
    * 方法用途和描述: 构造点击信息中某一个栏目的json报文,比如:
    *  	{
	*                "id": "1001",
	*				 "t" : "新闻",  
	*                "type": "0",  
	*                "stat": 0,  
	*                "drt": 0,  
	*                "pc": 1,  
	*                "crt": [ { "_id": "109", "c": 3  }  
	*                ]   
	*           }
    * @param column 栏目ID
    * @param list 点击信息键值对
    * @return 构造的那个栏目的json报文
    */
    private JSONObject buildColumnJson(String column, ArrayList list) throws JSONException
    {
        // Example: for column 1001, entries from {"1001|109":3, "1001|":1} give
        // {"pc":1,"crt":[{"_id":"109","c":3}],"id":"1001"} plus t, type, stat and drt.
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        boolean first = true;

        // 构造crt报文
        for (int i = 0; i < list.size(); i++)
        {

            // The list holds entries for every column, so only those of the requested column
            // contribute.
            if (((AnalysisEntry) list.get( i )).columnId.equals( column ))
            {
                JSONObject j = new JSONObject();

                // A column-only key such as "1001|" yields an entry with a null articleId, so it
                // adds nothing to crt.
                if (((AnalysisEntry) list.get( i )).articleId != null
                    && ((AnalysisEntry) list.get( i )).clickCount != null)
                {
                    j.put( "_id", ((AnalysisEntry) list.get( i )).articleId );
                    j.put( "c", ((AnalysisEntry) list.get( i )).clickCount );
                    array.put( j );
                }
                // pc is taken from the first matching entry only; every entry of one column looked
                // up its count under the same "column|" key, so any of them would give the same
                // value.
                if (first)
                {
                    if (((AnalysisEntry) list.get( i )).columnClickCount == null)
                    {
                        json.put( "pc", 0 );
                    }
                    else
                    {
                        json.put( "pc", ((AnalysisEntry) list.get( i )).columnClickCount );
                    }
                    first = false;
                }
            }
        }
        // crt is left out rather than sent empty when the column had no article clicks.
        if (array.length() != 0)
        {
            json.put( "crt", array );
        }

        // 构造除crt和pc外的属性
        ColumnItem item = new ColumnItem();
        ArrayList result = new ArrayList<Object>();

        // Column details come from TB_AttentionColumn and then from TB_AttentionMore. If neither
        // table has the column, item keeps its null fields, so t and type go out as empty strings
        // and stat as -1.
        if (result.size() == 0)
        {
            result = this.database.queryWhere( "TB_AttentionColumn", "columnWebId = ?",
                new String[] { column }, ColumnItem.class );
            if (result.size() == 0)
            {
                result = this.database.queryWhere( "TB_AttentionMore", "columnWebId = ?",
                    new String[] { column }, ColumnItem.class );
            }
        }
        if (result.size() != 0)
        {
            item = (ColumnItem) result.get( 0 );
        }

        // 拼接json格式报文
        if (column == null)
        {
            json.put( "id", "" );
        }
        else
        {
            json.put( "id", column );
        }
        if (item.columnTitle == null)
        {
            json.put( "t", "" );
        }
        else
        {
            json.put( "t", item.columnTitle );
        }
        if (item.columnType == null)
        {
            json.put( "type", "" );
        }
        else
        {
            json.put( "type", item.columnType );
        }
        // stat is 0 only when hasFocused parses to 1; null, 0 or any other number gives -1. A
        // non-numeric hasFocused makes Integer.valueOf throw NumberFormatException, which is not
        // among the exceptions sendReport catches.
        if (item.hasFocused != null
            && Integer.valueOf( item.hasFocused ) == 1)
        {
            json.put( "stat", 0 );
        }
        else if (item.hasFocused != null
            && Integer.valueOf( item.hasFocused ) != 0)
        {
            json.put( "stat", -1 );
        }
        else
        {
            json.put( "stat", -1 );
        }
        json.put( "drt", 0L );
        return json;
    }

    /**
    * 
    * 方法用途和描述: 统计上报json模块analyse
    * @return analyse的json格式报文数组
    */
    private JSONArray buildAnalyseArray() throws JSONException
    {
        JSONArray array = new JSONArray();
        ArrayList alst = new ArrayList<Object>();
        ArrayList list = new ArrayList<AnalysisEntry>();

        // Each key is split at its first '|': "1001|109" gives column 1001 and article 109 with
        // that key's count, while "1001|" gives column 1001 only. The column's own count is always
        // read from "1001|" and is null if that key is absent. A key without '|' makes
        // substring(0, -1) throw.
        for (Iterator i = clickMap.keySet().iterator(); i.hasNext() == true;)
        {
            AnalysisEntry entry = new AnalysisEntry();
            String str = (String) i.next();
            int index = str.indexOf( '|' );
            entry.columnId = str.substring( 0, index );
            if (index + 1 < str.length())
            {
                entry.articleId = str.substring( index + 1 );
                entry.clickCount = (Integer) clickMap.get( str );
            }

            entry.columnClickCount = (Integer) clickMap.get( str.substring( 0, index + 1 ) );

            list.add( entry );
            int j = 0;

            // alst gets each distinct column id once, in the map's iteration order, through a
            // linear search; list keeps one entry per key.
            while (j < alst.size() && ((String) alst.get( j )).equals( entry.columnId ) != true)
            {
                j++;
            }

            if (j == alst.size())
            {
                alst.add( entry.columnId );
            }
        }
        String str5 = "栏目数：" + alst.size();
        BrowserUtils.log();
        str5 = "总点击量：" + list.size();
        BrowserUtils.log();

        // One JSON object is built per distinct column, and each one scans the whole entry list.
        for (int i = 0; i < alst.size(); i++)
        {
            JSONObject c = new JSONObject();
            c = buildColumnJson( (String) alst.get( i ), list );
            array.put( c );
        }
        return array;
    }

    /**
     * The three callbacks are empty, so the server reply, errors and failures of the queued
     * request are ignored.
     */
    @Override
    public void onResponse(int what, int iRequestID, int total, Object response)
    {
    }

    @Override
    public void onError(int errtype, String errmsg)
    {

    }

    @Override
    public void onFailure(int failcode, String serverphrase)
    {

    }

    /**
    * 
    * 方法用途和描述: 构造网络请求，完成统计上报的主要函数
    */
    public void sendReport()
    {
        try
        {
            // 拼接完整的json报文
            JSONObject js = new JSONObject();
            js.put( "cv", versionName );
            js.put( "mdl", model );
            js.put( "imei", BrowserUtils.encodeWithPrefix( logPrefix, imei ) );
            js.put( "apil", sdkVersion );
            js.put( "dc", deviceCode );
            js.put( "entc", entryCount );
            // With an empty click map the report still goes out, only without analyse; clickMap
            // must not be null.
            if (clickMap.size() > 0)
            {
                JSONArray analyseArray = buildAnalyseArray();
                js.put( "analyse", analyseArray );
            }
            String str_url = "请求接口地址： " + requestUrl.trim();
            BrowserUtils.log();
            String str_post = "请求json报文： " + js.toString();
            BrowserUtils.log();

            HttpTask task = null;
            // 219623 为请求ID
            task = new HttpTask( requestUrl.trim(), this,

            219623, 5000 );
            // 如果Http请求是post,在此处设置Post数据
            task.setPostData( js.toString() );

            RequestManager rm = RequestManager.getInstance();
            rm.add( task );
        }
        catch (JSONException e)
        {
            String strQuake = e.toString();
            BrowserUtils.log();
        }
        catch (UnsupportedEncodingException e) 
        {
            String strQuake = e.toString();
            BrowserUtils.log();
        }
    }
}

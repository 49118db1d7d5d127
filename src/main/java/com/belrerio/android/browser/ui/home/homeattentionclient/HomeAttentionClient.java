/*
 * Builds a JSON request for one of several attention-page operations, posts it over HTTP and turns
 * the JSON reply into shared static result lists and rows in the SiteDataStore tables. Each
 * constructor stores the parameters for one request kind, resolves the endpoint into the static
 * requestUrl through setRequestUrlByType, and empties the static results through clearCaches, so
 * building any client discards what the previous one produced. startRequest then fills a request
 * body chosen by requestType and calls sendRequest, which posts it, reads and unzips the reply,
 * and dispatches the text by requestType to one parse method. Results and the success flag are
 * left in the public static fields, which every instance shares.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.request.RequestCallback;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RequestCallback methods are empty: startRequest does the whole exchange itself and blocks
 * the calling thread until the reply has been read and parsed.
 */
public final class HomeAttentionClient implements RequestCallback {
    /*********************** 静态变量 **********************/
    public static boolean requestSucceeded = false; // 请求是否执行成功
    /**
     * Filled by parseArticleList with one ArticleItem per reply entry for request types 1 to 5 and
     * 7.
     */
    public static ArrayList articleList = new ArrayList(); // 文章列表
    /**
     * Filled by parseAlbumPhotos for request type 40, one AlbumItem per photo.
     */
    public static ArrayList albumPhotoList = new ArrayList(); // 获取相册图片列表
    /**
     * Filled by parseMoreMenu for type 100 with one ColumnItem per entry of every menu group, then
     * copied into TB_AttentionMore.
     */
    public static ArrayList menuColumnList = new ArrayList(); // 更多目录下的栏目页面，栏目列表或者右边面板
    /**
     * One title per menu group, in reply order; clearCaches does not empty it, only parseMoreMenu
     * does when the reply has a non-empty menu.
     */
    public static ArrayList mainMenuTitles = new ArrayList(); // 更多目录下的主栏目名称
    public static ArrayList cachedColumnList = new ArrayList();
    /**
     * Maps columnWebId to the new image URL for type 3 or 4 columns whose stored image
     * parseColumnList replaced.
     */
    public static HashMap<String, String> imageUrlByWebId = new HashMap<String, String>(); // 存储需要更新栏目图标的请求

    /**
     * Only the icon constructor assigns this: 20000 ms for type 5, 5000 ms otherwise. The other
     * constructors keep whatever an earlier client set, and until then it is 0, which
     * HttpConnectionParams treats as no timeout.
     */
    private static int timeoutMillis; // 请求,根据类别改变此值
    /**
     * Static, so the endpoint belongs to the most recently built client; sendRequest trims it
     * before posting.
     */
    private static String requestUrl = null;

    /*********************** 静态变量结束 **********************/


    /*********************** 成员变量 **********************/

    Context context;
    /**
     * Fetched lazily from SiteDataStore.getInstance by each method that touches the database.
     */
    private SiteDataStore dbHelper = null;
    /**
     * Column ids that a type 0 request joins with commas into the "webid" field.
     */
    private ArrayList webIdList = new ArrayList(); // 正在关注栏目数据
    /**
     * Decimal string that picks the endpoint, the body fields in startRequest and the parser in
     * sendRequest; every path runs it through Integer.valueOf, so it must be numeric.
     */
    private String requestType; // 请求类别
    /**
     * Defaults to "" so the "webid" body field and the columnWebId = ? filters in parseArticleList
     * never receive null.
     */
    private String columnWebId = ""; // 栏目id
    /**
     * Sent as "dc"; every constructor that assigns it sets null, and org.json drops a key put with
     * a null value, so "dc" is omitted.
     */
    private String channelCode; // 渠道号
    /**
     * newsType is 1 for type 5 and 0 otherwise, and startRequest sends it only for types 2 and 5.
     */
    private int start, size, newsType; // 开始，大小, 请求新闻类型
    private long timestamp = 0; // 时间戳
    /**
     * Search text for type 101: sent gb2312-URL-encoded and used as the title of the column
     * inserted when the search succeeds.
     */
    private String keyword; // 搜索关键字
    /**
     * Used by type 102, which posts both; parseColumnResult also uses title as the stored column's
     * title.
     */
    private String src, title; // 列表，url
    private String albumId = ""; // 相册id
    private String unusedValue;
    private String versionName = null; // 软件版本名
    /**
     * "preload" keeps a column's stored TB_AttentionList rows when new articles arrive; any other
     * value, including null, lets parseArticleList delete them.
     */
    private String loadMode = null; // 刷新模式,preload预加载模式

    /**
     * 构造函数，搜索栏目
     */
    public HomeAttentionClient(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;

        // Type 101 selects addCustomerUrl, and sendRequest's case 101 inserts the column found by
        // this search.
        requestType = String.valueOf(101);
        setRequestUrlByType(requestType);

        this.channelCode = null;
        this.unusedValue = null;

        // Called last so results left by any earlier client are gone before this one can run.
        clearCaches();
    }

    /**
     * 构造函数，获取相册图片列表
     */
    public HomeAttentionClient(Context context, String albumId, byte other) {
        // The byte parameter is never read; it only separates this overload from the (Context,
        // String, String) one.
        this.context = context;
        this.albumId = albumId;

        // Type 40 is the only kind whose reply sendRequest parses as a JSON array rather than an
        // object.
        requestType = String.valueOf(40);
        setRequestUrlByType(requestType);

        clearCaches();
    }

    /**
     * 构造函数，图集url
     */
    public HomeAttentionClient(Context context, String src, String title) {
        this.context = context;
        this.src = src;
        this.title = title;

        // Type 102 selects nRssAttentionUrl; startRequest posts src and title, and
        // parseColumnResult handles the reply.
        requestType = String.valueOf(102);
        setRequestUrlByType(requestType);

        clearCaches();
    }

    /**
     * 构造函数，获取栏目列表
     */
    public HomeAttentionClient(Context context, String columnWebId, String requestType, int start, int size, long timestamp, String loadMode) {
        this.context = context;
        // A null id keeps the "" default instead of overwriting it.
        if (columnWebId != null) {
            this.columnWebId = columnWebId;
        }
        this.requestType = requestType;
        this.start = start;
        this.size = size;
        this.timestamp = timestamp;

        // This constructor leaves timeoutMillis untouched, so the request uses the value set by
        // the last icon client.
        setRequestUrlByType(requestType);

        // For example "5" gives newsType 1, while "2" gives 0; startRequest reads the value only
        // for those two types.
        if (requestType.equals(String.valueOf(5))) {
            newsType = 1;
        } else {
            newsType = 0;
        }
        this.channelCode = null;
        this.unusedValue = null;

        this.loadMode = loadMode;

        clearCaches();
    }

    /**
     * 构造函数，获取应用关注栏目图标
     */
    public HomeAttentionClient(Context context, ArrayList webIdList, String requestType) {
        this.context = context;
        this.webIdList = webIdList;
        this.requestType = requestType;

        // A non-numeric requestType throws NumberFormatException here, outside any catch, so the
        // constructor itself fails. For example "5" gives a 20000 ms timeout and "0" gives 5000
        // ms.
        if (Integer.valueOf(requestType) == 5) {
            timeoutMillis = 20 * 1000;
        } else {
            timeoutMillis = 5 * 1000;
        }

        // The timeout is set before the URL, but both are static, so a client built later replaces
        // both.
        setRequestUrlByType(requestType);

        this.channelCode = null;
        this.unusedValue = null;

        clearCaches();
    }

    /**
     * 根据结果类别，设置通信接口地址
     */
    private static void setRequestUrlByType(String _resultType) {
        // Types 2, 5 and any unlisted number share the newsServiceUrl endpoint, and 4 and 7 share
        // photoAlbumListUrl. A non-numeric type throws NumberFormatException before requestUrl is set.
        switch (Integer.valueOf(_resultType)) {
            // Each call reads ConfigManager afresh, so the URL reflects its current configuration
            // when the client is built.
            case 0:
                requestUrl = ConfigManager.getInstance().attentionHomePageUrl;
                break;
            case 1:
                requestUrl = ConfigManager.getInstance().weiboServiceUrl;
                break;
            case 2:
                requestUrl = ConfigManager.getInstance().newsServiceUrl;
                break;
            case 3:
                requestUrl = ConfigManager.getInstance().mediaServiceUrl;
                break;
            case 4:
            case 7:
                requestUrl = ConfigManager.getInstance().photoAlbumListUrl;
                break;
            case 5:
                requestUrl = ConfigManager.getInstance().newsServiceUrl;
                break;
            case 40:
                requestUrl = ConfigManager.getInstance().photoAlbumUrl;
                break;
            case 100:
                requestUrl = ConfigManager.getInstance().attentionMenuUrl;
                break;
            case 101:
                requestUrl = ConfigManager.getInstance().addCustomerUrl;
                break;
            case 102:
                requestUrl = ConfigManager.getInstance().nRssAttentionUrl;
                break;
            default:
                requestUrl = ConfigManager.getInstance().newsServiceUrl;
        }
    }

    /**
     * 清空上一次所有请求的结果缓存
     */
    private static void clearCaches() {
        // Resetting the flag here means a client whose request never reaches a 200 reply reports
        // failure, not the previous client's success.
        requestSucceeded = false;
        if (articleList != null) {
            articleList.clear();
        }
        if (albumPhotoList != null) {
            albumPhotoList.clear();
        }
        if (menuColumnList != null) {
            menuColumnList.clear();
        }
        if (cachedColumnList != null) {
            cachedColumnList.clear();
        }
        if (imageUrlByWebId != null) {
            imageUrlByWebId.clear();
        }
    }

    /**
     * 解析获取相册图片列表结果
     */
    private void parseAlbumPhotos(JSONArray albumPhotosJsonArray) throws JSONException {
        // Emptied again so a second reply parsed on the same client does not append to the first.
        albumPhotoList.clear();

        int size = albumPhotosJsonArray.length();
        if (dbHelper == null) {
            dbHelper = SiteDataStore.getInstance();
        }
        // An empty array returns before the database query, leaving albumPhotoList empty and
        // nothing stored.
        if (size == 0) {
            return;
        } else {
            // Stored rows for this albumId are read before the photos are built, only to decide
            // afterwards whether to insert them.
            ArrayList myDBAlbum = dbHelper.queryFull("TB_AttentionAlbum",
                    new String[]{"albumId"}, "albumId = ?", new String[]{albumId}, "id asc",
                    null, AlbumItem.class);
            BrowserUtils.noOp();
            for (int i = 0; i < size; i++) {
                JSONObject albumObject = albumPhotosJsonArray.getJSONObject(i);

                AlbumItem album = new AlbumItem();
                // columnWebId is "" for album clients, because only the column-list constructor
                // assigns it.
                album.columnWebId = columnWebId;
                album.albumId = albumId;
                if (albumObject.has("base")) {
                    album.base = albumObject.getString("base");
                }
                if (albumObject.has("src")) {
                    // src, press and mpress go into static AttentionHelper fields rather than into
                    // the item, so after the loop they hold the values from the last element that
                    // had each key.
                    AttentionHelper.imageSuffix = albumObject.getString("src");
                }
                if (albumObject.has("press")) {
                    AttentionHelper.smallImageSuffix = albumObject.getString("press");
                }
                if (albumObject.has("mpress")) {
                    AttentionHelper.mediumImageSuffix = albumObject.getString("mpress");
                }
                // logoPath holds the photo's index as text, so the third photo gets "2".
                album.logoPath = String.valueOf(i);

                albumPhotoList.add(album);
            }
            // 数据库中还没有该相册时，保存图片列表
            if (myDBAlbum.isEmpty()) {
                BrowserUtils.noOp();
                BrowserUtils.noOp();
                dbHelper.insertAll("TB_AttentionAlbum", (ArrayList) albumPhotoList.clone());
            }
        }
    }

    /**
     * 设置请求客户端
     */
    private void sendRequest(JSONObject json) throws JSONException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            // The same timeoutMillis serves as both the connect timeout and the socket read
            // timeout.
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutMillis);
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMillis);
            // A fresh client is built for each request and its connection manager is shut down
            // once the reply has been read.
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(requestUrl.trim());
            // Asking for gzip is paired with the Content-Encoding check below, which wraps the
            // stream only when the server actually compressed it.
            request.addHeader("Accept-Encoding", "gzip");

            String test = "请求接口地址： " + requestUrl.trim();
            BrowserUtils.noOp();
            test = "请求json报文： " + json.toString();
            BrowserUtils.noOp();

            // The body is the JSON text encoded as UTF-8.
            request.setEntity(new StringEntity(json.toString(), "UTF-8"));
            HttpResponse response = null;
            response = httpclient.execute(request);

            // Only status 200 reads a body; any other status leaves sb empty, so the length check
            // below returns without parsing.
            if (response.getStatusLine().getStatusCode() == 200) {
                BrowserUtils.noOp();

                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    // Set as soon as an entity arrives, before the text is parsed, so parse errors
                    // later do not clear it.
                    requestSucceeded = true;
                    InputStream is = entity.getContent();

                    String date = "entity.getContentEncoding().getValue(): " + entity.getContentEncoding();
                    BrowserUtils.noOp();

                    // getContentEncoding can be null when the header is absent, hence the check
                    // before getValue; any value containing "gzip" is unzipped.
                    if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip")) {
                        is = new GZIPInputStream(is);
                    }

                    // No charset is given, so the reader decodes with the platform default
                    // charset.
                    br = new BufferedReader(new InputStreamReader(is));
                    String line = null;
                    // readLine strips line breaks, so a multi-line reply is joined into one line;
                    // JSON allows line breaks only between tokens, so the parse is unaffected.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }

                    test = "返回报文size：" + sb.toString().length();
                    BrowserUtils.noOp();
                    test = "返回报文： " + sb.toString();
                    BrowserUtils.noOp();

                    br.close();
                } else {
                    BrowserUtils.noOp();
                }

            } else {
                requestSucceeded = false;

                test = "请求失败 response.StatusCode： " + response.getStatusLine().getStatusCode();
                BrowserUtils.noOp();
            }

            httpclient.getConnectionManager().shutdown();

            // An empty body, from a non-200 status or an entity with no text, ends the request
            // with nothing parsed.
            if (sb.toString().length() == 0) {
                return;
            } else {
                // Type 40 replies are a top-level array; every other type is parsed as an object,
                // and a reply of the wrong shape throws JSONException up to startRequest.
                if (requestType.equals(String.valueOf(40))) {
                    JSONArray albumJsonArray = new JSONArray(sb.toString());
                    parseAlbumPhotos(albumJsonArray);
                } else {

                    JSONObject rootObject = new JSONObject(sb.toString());
                    // Types 1 to 5 and 7 share parseArticleList, which tags each article with the
                    // numeric type; a type with no case here, such as 6, is parsed but not used.
                    switch (Integer.valueOf(requestType)) {
                        case 0:
                            parseColumnList(rootObject);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                            parseArticleList(rootObject, Integer.valueOf(requestType));
                            break;
                        case 100:
                            parseMoreMenu(rootObject);
                            break;
                        case 101:
                            if (dbHelper == null) {
                                dbHelper = SiteDataStore.getInstance();
                            }
                            // All stored columns are read only to count them, so the new column's
                            // order is that count.
                            ArrayList dbColumnList = (ArrayList) dbHelper.queryFull("TB_AttentionColumn", new String[]{"id", "columnWebId", "columnImageUrl", "columnAction", "columnType", "columnOrder", "hasFocused", "timeStamp"}, null, null, "id desc", null, ColumnItem.class).clone();
                            String result = null;
                            String currentId = null;
                            if (rootObject.has("result")) {
                                result = rootObject.getString("result");
                            }
                            if (rootObject.has("webid")) {
                                currentId = rootObject.getString("webid");
                            }
                            // Only result "1" with a webid present counts as a hit; for example
                            // with 7 stored columns the new one gets columnOrder "7", placing it
                            // last.
                            if ((result != null) && (result.equals(String.valueOf(1))) && (currentId != null)) {
                                // HomeAttentionAddCustomerActivity.isRunning reports the outcome:
                                // true after the insert, false when the search found nothing.
                                HomeAttentionAddCustomerActivity.isRunning = true;
                                ColumnItem column = new ColumnItem();
                                column.columnTitle = keyword;
                                column.columnWebId = currentId;
                                column.hasFocused = String.valueOf(1);
                                column.columnType = String.valueOf(5);
                                column.columnOrder = String.valueOf(dbColumnList.size());
                                // The stored logo is decoded from a bundled drawable rather than
                                // fetched from the server.
                                column.menuLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.attention_more_rss);
                                dbHelper.insert("TB_AttentionColumn", column);
                            } else {
                                HomeAttentionAddCustomerActivity.isRunning = false;
                            }
                            break;
                        case 102:
                            parseColumnResult(rootObject);
                            break;
                        default:
                    }
                }
            }
        } catch (ConnectTimeoutException e) {
            // Each network failure clears requestSucceeded; JSONException and unchecked parse
            // errors are not caught here and go up to startRequest.
            requestSucceeded = false;

            String strException = "ConnectTimeoutException..." + "\n 已经与服务器建立了socket连接，但是服务器并没有处理客户端的请求" + e.toString();
            BrowserUtils.noOp();
        } catch (SocketTimeoutException e) {
            requestSucceeded = false;

            BrowserUtils.noOp();
        } catch (ClientProtocolException e) {
            requestSucceeded = false;

            e.printStackTrace();
        } catch (IOException e) {
            requestSucceeded = false;

            e.printStackTrace();
        }
    }

    /**
     * 获取、更新、总览下的文章列表结果
     */
    private void parseArticleList(JSONObject articleJsonObject, int _requestType) throws JSONException {
        // articleList is cleared even when the status turns out not to be 200, so a failed reply
        // never leaves older articles behind.
        if (dbHelper == null) {
            dbHelper = SiteDataStore.getInstance();
        }
        articleList.clear();

        // 判断返回状态
        String status = "";
        if (articleJsonObject.has("status")) {
            status = articleJsonObject.getString("status");
        }

        // status must be present and numeric. The "" default makes Integer.valueOf throw
        // NumberFormatException, which startRequest catches like a JSONException.
        if (200 == Integer.valueOf(status)) {
            requestSucceeded = true;

            // 设置时间戳
            if (articleJsonObject.has("timestamp")) {
                // The timestamp is stored on the TB_AttentionColumn row for this columnWebId
                // before the list is examined, so it is saved even when the reply carries no
                // items.
                String timestampStr = articleJsonObject.getString("timestamp");
                BrowserUtils.noOp();
                ContentValues updateValues = new ContentValues();
                updateValues.put("timestamp", timestampStr);
                dbHelper.update("TB_AttentionColumn", updateValues, "columnWebId = ?", new String[]{columnWebId});
            }
            // The keys are tried in a fixed order, weibolist, newslist, medialist, picturelist,
            // and the first present supplies the array; any others in the same reply are ignored.
            if (articleJsonObject.has("weibolist") || articleJsonObject.has("newslist") || articleJsonObject.has("medialist")|| articleJsonObject.has("picturelist")) {


                JSONArray articleArray = null;
                if (articleJsonObject.has("weibolist")) {
                    articleArray = articleJsonObject.getJSONArray("weibolist");
                } else  if (articleJsonObject.has("newslist")) {
                    articleArray = articleJsonObject.getJSONArray("newslist");
                } else if (articleJsonObject.has("medialist")) {
                    articleArray = articleJsonObject.getJSONArray("medialist");
                }else{
                    articleArray = articleJsonObject.getJSONArray("picturelist");
                }
                int count = articleArray.length();


                // An empty list returns before the delete below, so the column's stored rows
                // survive an empty reply.
                if (count == 0) {
                    return;
                } else {
                    // Only a reply with items is an update. In "preload" mode the column's stored
                    // TB_AttentionList rows are kept; any other mode, including null, deletes them.
                    if (loadMode == null || !loadMode.equals("preload")) { // 非预加载模式
                        dbHelper.delete("TB_AttentionList", "columnWebId = ?", new String[]{columnWebId});
                    }
                    // HomeAttentionListActivity.sGuideShown is set true when items arrive and
                    // false when the status is not 200.
                    HomeAttentionListActivity.sGuideShown = true;
                    BrowserUtils.noOp();
                    for (int j = 0; j < count; j++) {

                        JSONObject tempObject = articleArray.getJSONObject(j);
                        ArticleItem article = new ArticleItem();

                        // Keys are read in order and later ones overwrite earlier ones: an entry
                        // with both "title" and "name" gets the name, and "username" beats both.
                        if (tempObject.has("_id")) {
                            article.articleId = tempObject.getString("_id").toString();
                        }
                        if (tempObject.has("title")) {
                            article.articleTitle = tempObject.getString("title").toString();
                        }
                        if (tempObject.has("name")) {
                            article.articleTitle = tempObject.getString("name").toString();
                        }
                        if (tempObject.has("username")) {
                            article.articleTitle = tempObject.getString("username").toString();
                        }
                        if (tempObject.has("pubdate")) {
                            article.articleTime = tempObject.getString("pubdate").toString().toString();
                        }
                        // "time" overrides "pubdate" when an entry has both.
                        if (tempObject.has("time")) {
                            article.articleTime = tempObject.getString("time").toString().toString();
                        }
                        if (tempObject.has("link")) {
                            article.articleUrl = tempObject.getString("link").toString();
                        }
                        if (tempObject.has("srclink")) {
                            article.articleLink = tempObject.getString("srclink").toString();
                        }
                        if (tempObject.has("img")) {
                            article.articleImageUrl = tempObject.getString("img").toString();
                        }
                        // "coverPath" overrides "img", so photo-album entries get their cover as
                        // the image.
                        if (tempObject.has("coverPath")) { // 图集图片url
                            article.articleImageUrl = tempObject.getString("coverPath").toString();
                        }
                        if (tempObject.has("desc")) {
                            article.articleAbstract = tempObject.getString("desc").toString();
                        }
                        // "mtext" overrides "desc", and "size" further down overrides both in
                        // articleAbstract.
                        if (tempObject.has("mtext")) {
                            article.articleAbstract = tempObject.getString("mtext").toString();
                        }
                        if (tempObject.has("AlbumID")) {
                            article.flagID = tempObject.getString("AlbumID").toString();
                        }
                        // "wid" overrides "AlbumID" in flagID.
                        if (tempObject.has("wid")) {
                            article.flagID = tempObject.getString("wid").toString();
                        }
                        if (tempObject.has("size")) {
                            article.articleAbstract = tempObject.getString("size").toString();
                        }
                        // The type number becomes text, so a type 2 request marks every article
                        // "2"; the articles stay in memory and are not written to the database
                        // here.
                        article.columnType = String.valueOf(_requestType);
                        article.columnWebId = columnWebId;

                        articleList.add(article);
                    }
                }
            } else {
                    // A 200 reply with none of the four list keys returns with requestSucceeded
                    // true and articleList empty.
                    return;
            }
        } else {
            Integer.valueOf(status).intValue();
            // Any numeric status other than 200 still counts as a completed request, with no
            // articles and the guide flag cleared.
            HomeAttentionListActivity.sGuideShown = false;
            requestSucceeded = true;
        }
    }

    /**
     * 解析关注栏目列表结果
     */
    private void parseColumnList(JSONObject columnListJsonObject) throws JSONException {
        if (dbHelper == null) {
            dbHelper = SiteDataStore.getInstance();
        }

        // A reply without "alist" changes nothing.
        if (columnListJsonObject.has("alist")) {
            // Reading "alist" as a string and reparsing it accepts it either as a JSON array or as
            // a string holding one.
            JSONArray columnListJsonArray = new JSONArray(columnListJsonObject.getString("alist").toString());
            // This copy of the stored columns, put in ColumnItem's natural order, serves as the
            // in-memory mirror from which insert positions and renumbering are computed.
            ArrayList dbColumnList = (ArrayList) dbHelper.queryFull("TB_AttentionColumn", new String[]{"id", "columnWebId", "columnImageUrl", "columnAction", "columnType", "columnOrder", "hasFocused", "timeStamp"}, null, null, "id desc", null, ColumnItem.class).clone();
            Collections.sort(dbColumnList);
            ArrayList requestColumnList = new ArrayList();
            int size = columnListJsonArray.length();
            if (size == 0) {
                return;
            } else {
                // Holds the last "adposition" seen and is not reset per entry, so a position given
                // by one entry still applies to later ones until an insert uses it and clears it
                // at the end of that branch.
                String title = "";
                for (int i = 0; i < size; i++) {
                    JSONObject columnObject = columnListJsonArray.getJSONObject(i);
                    ColumnItem column = new ColumnItem();
                    column.hasFocused = String.valueOf(1);
                    if (columnObject.has("webid")) {
                        column.columnWebId = columnObject.getString("webid");
                    }
                    if (columnObject.has("action")) {
                        column.columnAction = columnObject.getString("action");
                    }
                    if (columnObject.has("title")) {
                        column.columnTitle = columnObject.getString("title");
                    }
                    if (columnObject.has("img")) {
                        column.columnImageUrl = columnObject.getString("img");
                    }
                    if (columnObject.has("type")) {
                        column.columnType = columnObject.getString("type");
                    }
                    if (columnObject.has("ico")) {
                        column.menuImageUrl = columnObject.getString("ico");
                    }
                    // 缓存图片url到字段columnImageTime
                    if (columnObject.has("url")) {
                        column.columnImageTime = columnObject.getString("url");
                    }
                    if (columnObject.has("adposition")) {
                        title = columnObject.getString("adposition");
                    }
                    // Every entry needs a numeric "action"; a missing one is null and
                    // Integer.valueOf throws NumberFormatException, ending the whole parse in
                    // startRequest.
                    int currentAction = Integer.valueOf(column.columnAction);
                    // A single-row query tells whether this webid is already stored.
                    boolean idExists = true;
                    if (dbHelper.queryFull("TB_AttentionColumn", new String[]{"columnWebId"}, "columnWebId = ?", new String[]{column.columnWebId}, "id desc", String.valueOf(1), ColumnItem.class).isEmpty()) {
                        idExists = false;
                    }
                    // Action -1 deletes and 1 adds, anything else updates; an add for a webid
                    // already stored becomes 0, for example action 1 on a stored id runs the
                    // image-update branch.
                    if (idExists && currentAction != -1) {
                        currentAction = 0;
                    }
                    if (currentAction == 1) {
                        // An add is skipped without notice when the id is in
                        // AttentionHelper.deletedColumns or 50 columns are already stored.
                        if (!(AttentionHelper.deletedColumns.contains(column.columnWebId)) && dbColumnList.size() < 50) { // 允许关注时，添加此条
                            // A position is honored only when it does not exceed the stored count:
                            // "3" with 10 stored inserts at index 2 and renumbers the rows from
                            // index 3 on to 3 through 10; a larger position falls to the append
                            // branch and stays pending.
                            if (!(title.equals("")) && (dbColumnList.size() >= Integer.parseInt(title))) { // 栏目插入指定位置
                                int targetPosition = Integer.parseInt(title);
                                // Zero or a negative position is raised to 1, so it inserts at the
                                // front.
                                targetPosition = targetPosition > 0 ? targetPosition : 1;
                                column.hasFocused = String.valueOf(1);

                                column.columnOrder = String.valueOf(targetPosition - 1);
                                requestColumnList.add(column);
                                dbColumnList.add(targetPosition - 1, column);
                                // Only rows after the inserted one shift, each written back by
                                // webid before the new row is inserted.
                                for (int k = targetPosition; k < dbColumnList.size(); k++) {
                                    ColumnItem tempItem = (ColumnItem) dbColumnList.get(k);
                                    tempItem.columnOrder = String.valueOf(k);
                                    ContentValues dbUpdateValues = new ContentValues();
                                    dbUpdateValues.put("columnOrder", String.valueOf(k));
                                    dbHelper.update("TB_AttentionColumn", dbUpdateValues, "columnWebId = ?", new String[]{((ColumnItem) dbColumnList.get(k)).columnWebId});
                                }
                                dbHelper.insert("TB_AttentionColumn", column);
                                ContentValues updateValues = new ContentValues();
                                updateValues.put("hasFocused", String.valueOf(1));
                                // The matching "more" menu entry is marked as followed.
                                dbHelper.update("TB_AttentionMore", updateValues, "columnWebId = ?", new String[]{column.columnWebId});
                                title = ""; // 清空插入位置
                            } else {
                                column.hasFocused = String.valueOf(1);

                                // Appended columns take the stored count as their order, for
                                // example 4 stored gives "4".
                                column.columnOrder = String.valueOf(dbColumnList.size());
                                requestColumnList.add(column);
                                dbColumnList.add(column);
                                dbHelper.insert("TB_AttentionColumn", column);
                                ContentValues updateValues = new ContentValues();
                                updateValues.put("hasFocused", String.valueOf(1));
                                dbHelper.update("TB_AttentionMore", updateValues, "columnWebId = ?", new String[]{column.columnWebId});
                            }
                        }
                    } else if (currentAction != -1) { // 更新栏目图片
                        for (int j = 0; j < dbColumnList.size(); j++) {
                            ColumnItem currentColumn = (ColumnItem) dbColumnList.get(j);
                            // Types 3 and 4 take the new image whenever it differs from the stored
                            // one; other types fill it in only while the stored image is blank.
                            // columnType must be numeric here.
                            if (column.columnType != null && (Integer.valueOf(column.columnType) == 4 || Integer.valueOf(column.columnType) == 3)) {
                                if (column.columnWebId != null && column.columnWebId.equals(currentColumn.columnWebId) && column.columnImageUrl != null && !(column.columnImageUrl.equals("")) && !(column.columnImageUrl.equals("null"))) {
                                    if (!(column.columnImageUrl.equals(currentColumn.columnImageUrl))) // 替换图片
                                    {
                                        BrowserUtils.noOp();
                                        String test = "新url\n" + column.columnImageUrl;
                                        BrowserUtils.noOp();
                                        test = currentColumn.columnImageUrl;
                                        BrowserUtils.noOp();
                                        // The replacement keeps the stored id, order, timestamp
                                        // and focus, clears logo, and records the new URL in
                                        // imageUrlByWebId.
                                        column.logo = null;
                                        column.id = currentColumn.id;
                                        column.columnOrder = currentColumn.columnOrder;
                                        column.timeStamp = currentColumn.timeStamp;
                                        column.hasFocused = currentColumn.hasFocused;
                                        dbHelper.update("TB_AttentionColumn", column, "columnWebId = ?", new String[]{column.columnWebId});
                                        imageUrlByWebId.put(column.columnWebId, column.columnImageUrl);
                                    }
                                }
                            } else {
                                if (column.columnWebId != null && column.columnWebId.equals(currentColumn.columnWebId) && column.columnImageUrl != null && !(column.columnImageUrl.equals("")) && !(column.columnImageUrl.equals("null"))) {
                                    if (currentColumn.columnImageUrl == null || currentColumn.columnImageUrl.trim().equals("")) {
                                        column.id = currentColumn.id;
                                        column.columnOrder = currentColumn.columnOrder;
                                        column.timeStamp = currentColumn.timeStamp;
                                        column.hasFocused = currentColumn.hasFocused;
                                        dbHelper.update("TB_AttentionColumn", column, "columnWebId = ?", new String[]{column.columnWebId});
                                    }
                                }
                            }
                        }
                        requestColumnList.add(column);
                    } else { // 删除栏目
                        dbHelper.delete("TB_AttentionColumn", "columnWebId = ?", new String[]{column.columnWebId});
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("hasFocused", String.valueOf(0));
                        dbHelper.update("TB_AttentionMore", updateValues, "columnWebId = ?", new String[]{column.columnWebId});
                        dbHelper.delete("TB_AttentionMore", "columnWebId = ?", new String[]{column.columnWebId});
                        for (int j = 0; j < dbColumnList.size(); j++) {
                            if (column.columnWebId.equals(((ColumnItem) dbColumnList.get(j)).columnWebId)) {
                                dbColumnList.remove(j);
                                break;
                            }
                        }
                        for (int j = 0; j < dbColumnList.size(); j++) {
                            ((ColumnItem) dbColumnList.get(j)).columnOrder = String.valueOf(j);
                            ContentValues dbUpdateValues = new ContentValues();
                            dbUpdateValues.put("columnOrder", String.valueOf(j));
                            dbHelper.update("TB_AttentionColumn", dbUpdateValues, "columnWebId = ?", new String[]{((ColumnItem) dbColumnList.get(j)).columnWebId});
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析更多下的目录结果
     */
    private void parseMoreMenu(JSONObject menuJsonObject) throws JSONException {
        if (dbHelper == null) {
            dbHelper = SiteDataStore.getInstance();
        }

        // The menu version is kept in the "attmoremenu" preferences, and startRequest sends it
        // back as "version" on the next type 100 request; commit writes synchronously.
        if (menuJsonObject.has("version")) {
            String version = menuJsonObject.getString("version");
            SharedPreferences sharedPreferences = context.getSharedPreferences("attmoremenu", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("attmoreversion", version);
            editor.commit();
            BrowserUtils.noOp();
        }

        if (menuJsonObject.has("menu")) {
            JSONArray menuListJsonArray = new JSONArray(menuJsonObject.getString("menu").toString());
            int menuListSize = menuListJsonArray.length();
            // An empty menu array returns at once, so any "specialMenu" in the same reply is not
            // processed.
            if (menuListSize == 0) {
                return;
            } else {
                menuColumnList.clear();
                mainMenuTitles.clear();
                String mainMenu = null;
                for (int i = 0; i < menuListSize; i++) {
                    JSONObject menuListObject = menuListJsonArray.getJSONObject(i);
                    if (menuListObject.has("title")) {
                        // A group without a title reuses the previous group's title, or null for
                        // the first group, and that value is still added to mainMenuTitles.
                        mainMenu = menuListObject.getString("title");
                    }
                    mainMenuTitles.add(mainMenu);
                    if (menuListObject.has("menuList")) {
                        JSONArray menuJsonArray = menuListObject.getJSONArray("menuList");
                        int size = menuJsonArray.length();
                        for (int j = 0; j < size; j++) {
                            ColumnItem menuColumn = new ColumnItem();
                            menuColumn.mainMenu = mainMenu;
                            JSONObject menuObject = menuJsonArray.getJSONObject(j);
                            if (menuObject.has("webid")) {
                                menuColumn.columnWebId = menuObject.getString("webid");
                            }
                            if (menuObject.has("type")) {
                                menuColumn.columnType = menuObject.getString("type");
                            }
                            if (menuObject.has("name")) {
                                menuColumn.columnTitle = menuObject.getString("name");
                            }
                            if (menuObject.has("img")) {
                                menuColumn.menuImageUrl = menuObject.getString("img");
                            }
                            menuColumn.hasFocused = String.valueOf(0);
                            // An entry is marked followed when its webid is in
                            // AttentionPanel.columnWebIds.
                            if (AttentionPanel.columnWebIds.contains(menuColumn.columnWebId)) { // 判断该栏目是否已经存在
                                menuColumn.hasFocused = String.valueOf(1);
                            }
                            menuColumnList.add(menuColumn);
                        }
                    }
                }
                // The whole TB_AttentionMore table is replaced by this reply's menu entries.
                dbHelper.delete("TB_AttentionMore", null, null);
                dbHelper.insertAll("TB_AttentionMore", (ArrayList) menuColumnList.clone());
            }
        }
        // Each special entry's "title" is written as the "time" of every webid in its
        // comma-separated "webids", so "a,b" updates two rows; a missing title reuses the previous
        // one.
        if (menuJsonObject.has("specialMenu")) { // 计算最近更新栏目
            JSONArray specialMenuListJsonArray = new JSONArray(menuJsonObject.getString("specialMenu").toString());
            int specialListSize = specialMenuListJsonArray.length();
            if (specialListSize == 0) {
                return;
            } else {
                String time = null;
                for (int i = 0; i < specialListSize; i++) {
                    String[] columnIdsUpdated = null;
                    JSONObject columnIdsObject = specialMenuListJsonArray.getJSONObject(i);
                    if (columnIdsObject.has("title")) {
                        time = columnIdsObject.getString("title");
                    }
                    if (columnIdsObject.has("webids")) {
                        columnIdsUpdated = columnIdsObject.getString("webids").split(",");
                    }
                    ContentValues updateJoinColumnValues = new ContentValues();
                    updateJoinColumnValues.put("time", time);
                    // An entry without "webids" leaves the array null and throws
                    // NullPointerException here, which startRequest catches.
                    for (int j = 0; j < columnIdsUpdated.length; j++) {
                        dbHelper.update("TB_AttentionMore", updateJoinColumnValues, "columnWebId = ?", new String[]{columnIdsUpdated[j]});
                    }
                }
            }
        }
    }

    /* 解析图集栏目结果 */
    private void parseColumnResult(JSONObject columnObject) throws JSONException {
        if (dbHelper == null) {
            dbHelper = SiteDataStore.getInstance();
        }
        // The stored columns are read both to detect the id already stored and to place a new
        // column last.
        ArrayList dbColumnList = (ArrayList) dbHelper.queryFull("TB_AttentionColumn", new String[]{"id", "columnWebId", "columnImageUrl", "columnAction", "columnType", "columnOrder", "hasFocused", "timeStamp"}, null, null, "id desc", null, ColumnItem.class).clone();
        String result = null;
        String currentId = null;
        if (columnObject.has("result")) {
            result = columnObject.getString("result");
        }
        if (columnObject.has("webid")) {
            currentId = columnObject.getString("webid");
        }
        int dbColumnSize = dbColumnList.size();
        for (int i = 0; i < dbColumnSize; i++) {
            ColumnItem tempItem = (ColumnItem) dbColumnList.get(i);
            // Stored rows must have a non-null columnWebId. An id already stored sets
            // AppState.rssExists and adds nothing.
            if (tempItem.columnWebId.equals(currentId)) {
                AppState.rssExists = true;
                return;
            }
        }
        // Only result "1" with a webid adds the column, titled with this client's title, action
        // "0", type 5, ordered after every stored column.
        if ((result != null) && (result.equals(String.valueOf(1))) && (currentId != null)) {
            ColumnItem column = new ColumnItem();
            column.columnWebId = currentId;
            column.columnTitle = title;
            column.columnAction = String.valueOf(0);
            column.hasFocused = String.valueOf(1);
            column.columnType = String.valueOf(5);
            column.menuLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.attention_more_rss);
            column.columnOrder = String.valueOf(dbColumnList.size());
            dbHelper.insert("TB_AttentionColumn", column);
            // AttentionPanel.pendingRefresh and the AppState flags report the successful add; a
            // failed result only clears rssTakeSuccess.
            AttentionPanel.pendingRefresh = 1;
            AppState.rssTakeSuccess = true;
            AppState.isAnalyticsOptOut = true;
        } else {
            AppState.rssTakeSuccess = false;
        }
    }

    /**
     * 设置默认的请求客户端配置，并发送请求
     */
    public final void startRequest() {
        try {
            JSONObject requestDataJson = new JSONObject();

            // The version name is reloaded from FileStorage on every call and sent as "cid".
            versionName = (String) FileStorage.loadSystemMap().get("versionname"); // 拼接软件版本号
            requestDataJson.put("dc", channelCode);
            requestDataJson.put("cid", versionName);

            // Joins webIdList with commas, for example a, b, c gives "a,b,c" and an empty list
            // gives ""; every element must be a String for the toArray cast.
            if (requestType.equals(String.valueOf(0))) { // 更新应用关注图标
                String webId = ""; // 栏目id
                String[] array = (String[]) webIdList.toArray(new String[webIdList.size()]);
                for (String object : array) {
                    if (webId != "") {
                        webId += "," + object;
                    } else {
                        webId += object;
                    }
                }

                requestDataJson.put("webid", webId);
            } else if (requestType.equals(String.valueOf(100))) { // 获取更多目录下的栏目
                // The cached menu version goes out so the server can compare it; before any menu
                // reply has been stored "000" is sent.
                SharedPreferences sharedPreferences = context.getSharedPreferences("attmoremenu", 0);
                String cachedVersion = sharedPreferences.getString("attmoreversion", null);
                requestDataJson.put("version", cachedVersion != null ? cachedVersion : "000");
            } else if (requestType.equals(String.valueOf(101))) { // 搜索栏目
                // The keyword is URL-encoded as gb2312 before being placed in the JSON; a JVM
                // without gb2312 ends in the UnsupportedEncodingException handler.
                requestDataJson.put("keys", URLEncoder.encode(keyword, "gb2312"));
            } else if (requestType.equals(String.valueOf(40))) { // 获取相册图片列表
                requestDataJson.put("albumid", albumId);
            } else if (requestType.equals(String.valueOf(102))) { // 关注图片等
                requestDataJson.put("src", src);
                requestDataJson.put("title", title);
            } else {
                // Every remaining type, the column and article lists, sends the paging window and
                // timestamp as strings, while newstype goes as a number and only for types 2 and
                // 5.
                requestDataJson.put("webid", columnWebId);
                requestDataJson.put("start", String.valueOf(start));
                requestDataJson.put("size", String.valueOf(size));
                requestDataJson.put("timestamp", String.valueOf(String.valueOf(timestamp)));
                if (requestType.equals(String.valueOf(2)) || requestType.equals(String.valueOf(5))) {
                    requestDataJson.put("newstype", newsType);
                }
            }
            sendRequest(requestDataJson);
        } catch (JSONException | NumberFormatException | NullPointerException e) {
            // Data the client cannot parse (a missing or non-numeric "status"/"action", a
            // specialMenu entry without "webids") ends the request here, so the caller still
            // posts its message.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            // Nothing is sent when the keyword cannot be encoded; requestSucceeded stays false
            // from clearCaches.
            e.printStackTrace();
        }
    }

    /**
     * This class does its work synchronously in startRequest, so the callback entry points do
     * nothing.
     */
    @Override
    public final void onResponse(int cmd, int errType, int httpCode, Object data) {

    }

    @Override
    public final void onFailure(int cmd, String httpCode) {

    }

    @Override
    public final void onError(int cmd, String httpCode) {

    }
}

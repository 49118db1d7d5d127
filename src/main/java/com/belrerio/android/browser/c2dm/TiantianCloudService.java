/*
 * Runs a foreground Android service that keeps one TCP connection to a push server and logs in
 * with a user name taken from the start intent or from WebView cookies. It reacts to pushed XML
 * messages by showing a toast and opening a link, a video, a phone page or a text page.
 * onStartCommand is the entry point for every state change: it reads the login, connectivity and
 * screen-state extras, then either starts the connect-and-login path, sends a heartbeat, or
 * reports lost or restored network. Requests are hand-built HTTP/1.1 POST strings written by
 * sendMsg, and parseRespMsg takes a raw reply, unpacks the HTTP envelope and hands the XML body to
 * parseXMLBody. Most state lives in static flags shared with helper tasks and threads, and
 * onDestroy resets all of them because they outlive any single service instance.
 */
package com.belrerio.android.browser.c2dm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.nio.channels.NoConnectionPendingException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SocketChannel;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TiantianCloudService extends Service {

    /**
     * Set true by the first HTTP 200 reply in parseRespMsg. It gates logout, the screen-state
     * heartbeats and the login-failure path, and only onDestroy resets it.
     */
    static boolean loggedIn = false;
    /**
     * Selects the transport: false means socketChannel written through writeBuffer, true means
     * proxySocket written through outputStream. sendMsg, isConnected and closeConnection all
     * branch on it.
     */
    static boolean useProxySocket = false;
    private static boolean serviceStateFlag = false;
    /**
     * Stays true until a command arrives after the receiver thread has started. While it is true,
     * onStartCommand treats each call as the initial start and skips the network-change branches.
     */
    private static boolean firstStart = true;
    static boolean connDown = false;
    /**
     * sendMsg clears it after each write, and parseRespMsg sets it when any HTTP/1.1 reply
     * arrives, so it tells whether the last request has been answered.
     */
    static boolean responded = false;
    /**
     * Set by startConnectionThread. onStartCommand uses it together with firstStart to show the
     * start-up toast once.
     */
    private static boolean started = false;
    /**
     * Recomputed from the active network in onStartCommand and in connectAndLogin. sendLogout and
     * the login send are skipped while it is false.
     */
    static boolean networkAvailable = false;
    private static boolean networkChanged = false;
    /**
     * True from onNetworkLost until onNetworkRestored.
     */
    private static boolean networkLost = false;
    /**
     * Remembers that a screen-off heartbeat was sent, so the screen-on path in onStartCommand runs
     * only once per screen-off.
     */
    private static boolean screenOff = false;
    /**
     * Message type from the last parsed push body. Values 0 to 5 select an action in parseRespMsg,
     * and -1 marks a body whose root is not push. The value is kept across messages.
     */
    int urlType = 0;
    private int connectRetries = 0;
    private int pendingCount = 0;
    SocketChannel socketChannel = null;
    private Socket proxySocket = null;
    InputStream inputStream = null;
    private OutputStream outputStream = null;
    byte[] receiveBuffer = null;
    private byte[] sendBuffer = null;
    private Proxy proxy = null;
    ConnectivityManager connectivityManager = null;
    private NetworkInfo networkInfo = null;
    private InetSocketAddress serverAddress = null;
    private final IBinder binder = new TiantianCloudBinder(this);
    /**
     * Caps one outgoing message at 1024 UTF-8 bytes in the direct-socket path; a longer message
     * makes sendMsg return -1.
     */
    private ByteBuffer writeBuffer;
    private ByteBuffer readByteBuffer;
    byte[] readChunk;
    /**
     * Body cut out of the last HTTP reply by parseRespMsg and then read by parseXMLBody.
     */
    String responseBody;
    /**
     * URL-decoded msg_content of the last push, which parseRespMsg passes on as the link, the
     * video URI or the text.
     */
    String messageContent;
    /**
     * Account name placed in every request body. Empty means not yet known, and only then does
     * getUserNameFromCookies look it up.
     */
    String userName;
    private String cookie;
    private String logoutMsg;
    /**
     * The request strings here are built once on first use and cached. onDestroy sets them back to
     * null, so the next instance rebuilds them with its own user name.
     */
    String loginMsg;
    String screenOnHeartbeatMsg;
    String screenOffHeartbeatMsg;
    String pendingMsg;
    private String toastText;
    private String statusText;
    private String networkTypeName;
    /**
     * Value of the LOGIN_USERNAME extra from the latest start intent; connectAndLogin prefers it
     * over the cookie lookup.
     */
    String loginUserName;
    private Timer heartbeatTimer;
    private Timer reconnectTimer;
    private Timer retryTimer;
    Timer keepAliveTimer;
    Timer timeoutTimer;
    BroadcastReceiver connStateReceiver;
    BroadcastReceiver screenReceiver;
    /**
     * Created in onCreate on the main thread, so toast runnables posted from parseRespMsg on other
     * threads run on the UI thread.
     */
    Handler handler;
    /**
     * Receiver thread started by startConnectionThread. connectAndLogin and onDestroy halt it and
     * set it to null before replacing or dropping the connection.
     */
    TiantianReceiverThread worker;
    private Thread workerThread;

    public TiantianCloudService() {
        super();
        // Fixed-size buffers are allocated once per instance; sendMsg reuses writeBuffer for every
        // message through clear and flip.
        writeBuffer = ByteBuffer.allocate(1024);
        readByteBuffer = ByteBuffer.allocate(2048);
        readChunk = new byte[2048];
        responseBody = null;
        messageContent = null;
        userName = "";
        cookie = null;
        logoutMsg = null;
        loginMsg = null;
        screenOnHeartbeatMsg = null;
        screenOffHeartbeatMsg = null;
        pendingMsg = null;
        toastText = null;
        statusText = null;
        networkTypeName = null;
        heartbeatTimer = null;
        reconnectTimer = null;
        retryTimer = null;
        keepAliveTimer = null;
        timeoutTimer = null;
        connStateReceiver = null;
        screenReceiver = null;
        handler = null;
        workerThread = null;
    }

    /**
     * Resolves the account name. A non-empty argument is stored and always succeeds. Null or empty
     * falls back to getUserNameFromCookies, whose error code is returned unchanged; that lookup
     * only runs while this.userName is still empty, so a name set earlier is kept.
     */
    final TiantianGetUserNameErrorCode setUserName(final String userName) {
        TiantianGetUserNameErrorCode errorCode = null;
        if (null == userName || userName.equals("")) {
            errorCode  = this.getUserNameFromCookies();
        } else {
            this.userName = userName;
            errorCode = TiantianGetUserNameErrorCode.EN_ERR_CODE_GET_USERNAME_NONE;
        }

        return errorCode;
    }

    /* Builds the page URL that shows a pushed telephone number (type 4) or text (type 5). */
    static String buildCrossUrl(final int urlType, final String content) {
        // Starts from the configured server URL; any type other than 4 or 5 returns that URL with
        // no path added. The content is form-encoded, so for type 5 with content "a b" the query
        // becomes text=a+b.
        final StringBuilder builder = new StringBuilder(ConfigManager.getInstance().serverUrl);
        switch (urlType) {
            case 4:
                builder.append("/phonecross/cloud_cross_show_telephone.jsp?tel=").append(URLEncoder.encode(content));
                break;
            case 5:
                builder.append("/phonecross/cloud_cross_show_text.jsp?text=").append(URLEncoder.encode(content));
                break;
            default:
                break;
        }
        return builder.toString();
    }

    /**
     * Works through one raw reply in order: status line, Content-Length header, body, then XML.
     * The first failing step sets an error code and the later steps are skipped. NullPointer,
     * index and number-format exceptions, including a bad msg_type from parseXMLBody, are caught
     * below and leave the code as it was. Any reply starting with HTTP/1.1 marks responded,
     * whatever its status.
     */
    static void parseRespMsg(final TiantianCloudService service, final String response) {
        BrowserUtils.noOp();
        TiantianParseRespMsgErrorCode errorCode =
                TiantianParseRespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_NONE;
        try {
            if (!response.startsWith("HTTP/1.1")) {
                errorCode = TiantianParseRespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_HTTP_VER;
            } else {
                TiantianCloudService.responded = true;
                // The status code sits at characters 9 to 11. In "HTTP/1.1 200 OK", index 8 is the
                // space, so substring(9, 12) gives "200".
                if (200 == Integer.parseInt(response.substring(9, 12))) {
                    // Only the first 200 reply counts as a successful login, and only then is the
                    // keep-alive timer started, provided the network was up.
                    if (!TiantianCloudService.loggedIn) {
                        TiantianCloudService.loggedIn = true;
                        BrowserUtils.noOp();
                        if (!TiantianCloudService.networkAvailable) {
                            BrowserUtils.noOp();
                        } else {
                            // The daemon timer won't keep the process alive; its task first runs
                            // after 60 s and then every 280 s, and onDestroy cancels it.
                            service.keepAliveTimer = new Timer(true);
                            service.keepAliveTimer.schedule(new TiantianKeyguardCheckTask(service), 60000L, 280000L);
                        }
                    }
                    int startPos = response.indexOf("Content-Length: ");
                    if (-1 == startPos) {
                        errorCode =
                                TiantianParseRespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_GET_FIELD_CONTENT_LENGTH;
                    } else {
                        // Skips the 16 characters of "Content-Length: " so the value starts at
                        // startPos. For "Content-Length: 57\r\n", the substring up to the CRLF is
                        // "57".
                        startPos += 16;
                        final int endPos = response.indexOf("\r\n", startPos);
                        if (-1 == endPos) {
                            errorCode =
                                    TiantianParseRespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_CONTENT_LENGTH_PARTITION;
                        } else {
                            final int contentLength = Integer.parseInt(response.substring(startPos, endPos));
                            final String lengthLogText =
                                    "func[parseRespMsg] : The value of Content-Length is ["
                                            + contentLength + "].";
                            BrowserUtils.noOp();
                            // A zero-length body ends parsing without error and triggers no
                            // action.
                            if (contentLength == 0) {
                                errorCode = TiantianParseRespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_NONE;
                            } else {
                                int bodyPos = response.indexOf("\r\n\r\n");
                                if (-1 == bodyPos) {
                                    errorCode =
                                            TiantianParseRespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_HTTP_BODY_PARTITION;
                                } else {
                                    // The body starts after the blank line, so 4 skips "\r\n\r\n".
                                    // Content-Length is used as a character count here, and a
                                    // reply shorter than that throws
                                    // StringIndexOutOfBoundsException, which is caught below.
                                    bodyPos += 4;
                                    service.responseBody =
                                            response.substring(bodyPos, contentLength + bodyPos);
                                    final String bodyLogText =
                                            "func[parseRespMsg] : Received the HTTP 200 OK, the message body : ["
                                                    + service.responseBody + "].";
                                    BrowserUtils.noOp();
                                    if (service.parseXMLBody() != 0) {
                                        errorCode =
                                                TiantianParseRespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_XML_BODY;
                                    } else {
                                        // Dispatches on the message type. Every case from 0 to 5
                                        // posts a toast through handler, types 1 to 5 also open
                                        // content, and -1 or any other value does nothing.
                                        final int urlType = service.urlType;
                                        final String urlContent = service.messageContent;
                                        final String notifyLogText =
                                                "func[showURLToastInent] : Start to notify message ["
                                                        + urlType + "][" + urlContent + "].";
                                        BrowserUtils.noOp();
                                        final Application application = service.getApplication();
                                        switch (urlType) {
                                            case 0:
                                                service.handler.post(new TiantianIllegalMsgToast(service, application));
                                                break;
                                            case 1:
                                            // Types 1 and 2 both open the content as a URL in the
                                            // browser.
                                            case 2:
                                                service.handler.post(new TiantianLinkMsgToast(service, application));
                                                service.startBrowserWithUrl(urlContent);
                                                break;
                                            case 3:
                                                service.handler.post(new TiantianAudioLinkToast(service, application));
                                                // Type 3 hands the URI to any activity that views
                                                // video. NEW_TASK is needed because a Service has no
                                                // activity task of its own.
                                                final Intent playVideo = new Intent();
                                                final Uri videoUri = Uri.parse(urlContent);
                                                playVideo.setAction(Intent.ACTION_VIEW);
                                                playVideo.setDataAndType(videoUri, "video/*");
                                                playVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                service.startActivity(playVideo);
                                                break;
                                            case 4:
                                                service.handler.post(new TiantianPhoneMsgToast(service, application));
                                                service.startBrowserWithUrl(buildCrossUrl(urlType, urlContent));
                                                break;
                                            case 5:
                                                service.handler.post(new TiantianTextMsgToast(service, application));
                                                service.startBrowserWithUrl(buildCrossUrl(urlType, urlContent));
                                                break;
                                            default:
                                                break;
                                        }
                                        BrowserUtils.noOp();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A non-200 reply before login means the login was refused, so the user is
                    // told and the service stops. After login, a non-200 reply only sets an error
                    // code.
                    if (!TiantianCloudService.loggedIn) {
                        service.handler.post(new LoginFailToast(service));
                        service.sendLogout();
                        // stopSelf leads to onDestroy, which releases the connection and timers
                        // and resets the static flags.
                        service.stopSelf();
                        return;
                    }
                    errorCode = TiantianParseRespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_ERR_HTTP_STATUSCODE;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The error is only logged here; it is not returned to the caller.
        if (TiantianParseRespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_NONE == errorCode) {
            BrowserUtils.noOp();
        } else {
            final String logText =
                    "func[parseRespMsg] : Parse the HTTP response message received from the C2DM server unsuccessfully. ErrorCode = ["
                            + errorCode
                            + "], ErrorString = [0]: NONE, [1]: HTTP_VER, [2]: GET_HTTP_STATUSCODE, [3]: INT_HTTP_STATUSCODE, [4]: ERR_HTTP_STATUSCODE, [5]: GET_FIELD_CONTENT_LENGTH, [6]: CONTENT_LENGTH_PARTITION, [7]: HTTP_BODY_PARTITION, [8]: XML_BODY.";
            BrowserUtils.noOp();
        }
    }

    /**
     * Writes one request on the transport useProxySocket selects and returns 0, or -1 on any
     * caught exception. In the direct path the message passes through writeBuffer (clear, put,
     * flip), and a null socketChannel writes nothing yet still returns 0. responded is cleared
     * only after a write that didn't throw.
     */
    final int sendMsg(final String msg) {
        BrowserUtils.noOp();
        long bytesWritten = 0;

        try {
            if (!TiantianCloudService.useProxySocket) {
                this.writeBuffer.clear();
                this.writeBuffer.put(msg.getBytes("UTF-8"));
                this.writeBuffer.flip();
                if (null != this.socketChannel) {
                    // In blocking mode this single write sends the whole buffer.
                    bytesWritten = this.socketChannel.write(this.writeBuffer);
                    TiantianCloudService.responded = false;
                }
            } else {
                this.outputStream.write(msg.getBytes("UTF-8"));
                TiantianCloudService.responded = false;
                this.outputStream.flush();
            }
        } catch (IOException e) {
            BrowserUtils.noOp();
            e.printStackTrace();
            return -1;
        } catch (BufferOverflowException e) {
            e.printStackTrace();
            return -1;
        } catch (ReadOnlyBufferException e) {
            e.printStackTrace();
            return -1;
        } catch (NotYetConnectedException e) {
            e.printStackTrace();
            return -1;
        }

        final String logText =
                "func[sendMsgToServer] : Send the message of [" + bytesWritten
                        + "] bytes to the C2DM server successfully.";
        BrowserUtils.noOp();

        return 0;
    }

    /**
     * Failure path shared by connectAndLogin and onStartCommand. It posts the message as a toast
     * through handler, tries a logout, then stops the service, leaving the remaining cleanup to
     * onDestroy.
     */
    final void notifyErrorAndStop(final String errorMsg) {
        final TiantianStringToast notifyCrash = new TiantianStringToast(this, errorMsg);

        this.handler.post(notifyCrash);
        this.sendLogout();

        this.stopSelf();
    }

    /**
     * Clears networkLost before starting ServiceStopRunnable on its own thread, then shows a long
     * toast on the calling thread.
     */
    private void onNetworkRestored() {
        TiantianCloudService.networkLost = false;
        Thread stopService = new Thread(new ServiceStopRunnable(this));
        stopService.start();

        this.toastText =
                "亲爱的用户" + this.userName + "，网络恢复，云穿越服务已可用。";
        Toast.makeText(this, this.toastText, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the URL in this app's BrowserActivity with a fixed fragment appended, so a URL ending
     * in /p becomes .../p#HWmini_Desktop_Flag. NEW_TASK is required when starting from a
     * non-activity context. Any exception is printed and swallowed, so a bad URL never reaches the
     * caller.
     */
    final void startBrowserWithUrl(final String urlWithPrefix) {
        try {
            String urlCache = urlWithPrefix + "#HWmini_Desktop_Flag";
            Intent startBrowser = new Intent(getBaseContext(), BrowserActivity.class);
            startBrowser.setAction(Intent.ACTION_VIEW);
            startBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startBrowser.setData(Uri.parse(urlCache));
            getApplication().startActivity(startBrowser);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen-off heartbeat (state 0) goes out before the connection is closed, since sendMsg
     * needs the open channel; the toast follows.
     */
    private void onNetworkLost() {
        TiantianCloudService.networkLost = true;
        this.makeScreenOffHeartbeatMsg();
        this.sendMsg(this.screenOffHeartbeatMsg);
        this.closeConnection();
        this.toastText ="亲爱的用户" + this.userName + "，网络中断，云穿越服务暂时不可用！";
        Toast.makeText(this, this.toastText, Toast.LENGTH_LONG).show();
    }

    /* Reconnects to the server (two attempts after 1 s, then two after 3 s) and sends the login message. */
    static void connectAndLogin(final TiantianCloudService service) {
        // Runs the full login sequence on the calling thread: drop the old receiver and socket,
        // connect, start a new receiver, resolve the user name, then build and send the login
        // message. With no connected active network it only clears networkAvailable. The worst
        // case is five connect attempts: one immediate, two after 1 s each, two after 3 s each,
        // about 8 s of sleeping in total.
        int secondRetries = 0;
        BrowserUtils.noOp();
        final NetworkInfo activeNetworkInfo = service.connectivityManager.getActiveNetworkInfo();
        if (null != activeNetworkInfo
                && NetworkInfo.State.CONNECTED == activeNetworkInfo.getState()) {
            TiantianCloudService.networkAvailable = true;
            if (null != service.worker) {
                // The old worker is halted before the channel is closed and replaced, so the new
                // connection gets a fresh worker further down.
                service.worker.halt();
                service.worker = null;
            }
            service.closeConnection();
            service.connectToServer();
            int firstRetries;
            if (!service.isConnected()) {
                firstRetries = 0;
                do {
                    ++firstRetries;
                    try {
                        Thread.sleep(1000L);
                        service.connectToServer();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!service.isConnected() && 2 != firstRetries);
            } else {
                firstRetries = 0;
            }
            // firstRetries reaches 2 only if both 1 s retries failed. A success on the first retry
            // leaves the loop with firstRetries at 1 and skips the 3 s pass.
            if (2 == firstRetries && !service.isConnected()) {
                do {
                    ++secondRetries;
                    try {
                        Thread.sleep(3000L);
                        service.connectToServer();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!service.isConnected() && 2 != secondRetries);
            }
            if (!service.isConnected()) {
                BrowserUtils.noOp();
                service.notifyErrorAndStop("连接云服务器失败（建议切换至net网络类型），云穿越服务即将关闭！");
            } else {
                // worker was cleared above, so a new receiver thread is started for the new
                // connection.
                if (null == service.worker) {
                    service.startConnectionThread();
                }
                if (TiantianGetUserNameErrorCode.EN_ERR_CODE_GET_USERNAME_NONE
                        != service.setUserName(service.loginUserName)) {
                    service.notifyErrorAndStop("获取登录用户名失败，云穿越服务即将关闭！");
                } else {
                    // makeLoginMsg reuses any cached login message, so the name resolved just
                    // above only takes effect if none was built before.
                    service.makeLoginMsg();
                    if (TiantianCloudService.networkAvailable && service.sendMsg(service.loginMsg) != 0) {
                        service.notifyErrorAndStop("登录云服务器失败，云穿越服务即将关闭！");
                    }
                }
            }
        } else {
            TiantianCloudService.networkAvailable = false;
            BrowserUtils.noOp();
        }
    }

    /**
     * Reports the state of the transport chosen by useProxySocket; a missing channel or socket
     * counts as not connected.
     */
    final boolean isConnected() {
        boolean connected = false;
        if (null != this.socketChannel && !TiantianCloudService.useProxySocket) {
            connected = this.socketChannel.isConnected();
        } else if (null != this.proxySocket && TiantianCloudService.useProxySocket) {
            connected = this.proxySocket.isConnected();
        }

        return connected;
    }

    /**
     * Sends a logout only when there is a network, a completed login and a known user name;
     * otherwise it does nothing. The message is built on first use and cached like the login
     * message, and the send result is ignored.
     */
    final void sendLogout() {
        if (TiantianCloudService.networkAvailable && TiantianCloudService.loggedIn
                && null != this.userName && !this.userName.equals("")) {
            if (null == this.logoutMsg) {
                final String logoutContentBody =
                        String.format(
                                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                                        + "<mobile_logout_req>\n" + "<client>\n"
                                        + "<account>%s</account>\n" + "</client>\n"
                                        + "</mobile_logout_req>", TextUtils.htmlEncode(this.userName));
                // Content-Length is the character length of the XML body, and the header ends with
                // an empty line before the body.
                final int contentHeaderSize = logoutContentBody.length();
                final String logoutContentHeader =
                        String.format("POST /c2dm/server/PhoneLogout HTTP/1.1\r\n"
                                + "Host: C2DMServer\r\n" + "Connection: Keep-Alive\r\n"
                                + "Content-Length: %d\r\n"
                                + "Content-Type: text/xml; charset=utf-8\r\n\r\n",
                                contentHeaderSize);
                this.logoutMsg = logoutContentHeader + logoutContentBody;

                final String logText =
                        "func[constructLogoutMsg] : Try to send the logout message : ["
                                + this.logoutMsg + "].";
                BrowserUtils.noOp();
            }

            this.sendMsg(this.logoutMsg);
        }
    }

    /**
     * Looks up the account name only while userName is empty; otherwise it returns NONE and keeps
     * the current name. It reads the cookie string for the mapped account host, splits it on ';'
     * and takes the first trimmed entry that starts with "login".
     */
    private TiantianGetUserNameErrorCode getUserNameFromCookies() {
        BrowserUtils.noOp();

        TiantianGetUserNameErrorCode errorCode = TiantianGetUserNameErrorCode.EN_ERR_CODE_GET_USERNAME_NONE;

        if (null == this.userName || this.userName.equals("")) {

            errorCode = TiantianGetUserNameErrorCode.EN_ERR_CODE_GET_USERNAME_NONE;

            CookieManager cookieManager = null;
            readCookie: {
                try {
                    // If getInstance throws IllegalStateException, the fallback creates
                    // CookieSyncManager first and asks again. A null manager then leaves the
                    // labelled block with COOKIE_MANAGER.
                    cookieManager = CookieManager.getInstance();
                } catch (IllegalStateException e) {
                    final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
                    if (null != cookieSyncManager) {
                        cookieManager = CookieManager.getInstance();
                        if (null == cookieManager) {
                            errorCode = TiantianGetUserNameErrorCode.EN_ERR_CODE_GET_USERNAME_COOKIE_MANAGER;
                            break readCookie;
                        }
                        cookieManager.setAcceptCookie(true);
                    }
                }

                String str = cookieManager.getCookie(ConfigManager.mapHosts("http://u.webcloud.example/"));
                if (null != str) {
                    String[] cookies = str.split(";");
                    int i, len;
                    for (i = 0, len = cookies.length; i < len; ++i) {
                        str = cookies[i];
                        str = str.trim();
                        if (null != str) {
                            if (str.startsWith("login")) {
                                int endPos = str.indexOf(':');
                                if (-1 != endPos) {
                                    // The name is the text from index 7 up to the first ':'. An
                                    // entry with no ':' still ends the search but leaves userName
                                    // unchanged.
                                    this.userName = str.substring(7, endPos);
                                }

                                break;
                            }
                        }
                    }
                    // i equals len only when no entry starts with "login", since a match breaks
                    // out early.
                    if (len == i) {
                        errorCode = TiantianGetUserNameErrorCode.EN_ERR_CODE_GET_USERNAME_GET_USERNAME;
                    }
                } else {
                    // No cookie string came back for the host at all.
                    errorCode = TiantianGetUserNameErrorCode.EN_ERR_CODE_GET_USERNAME_NO_LOGIN_COOKIE;
                }
            }

            if (TiantianGetUserNameErrorCode.EN_ERR_CODE_GET_USERNAME_NONE == errorCode) {
                final String logText =
                        "func[getUserName] : Get user name [" + this.userName
                                + "]from the cookies successfully.";
                BrowserUtils.noOp();
            } else {
                final String logText =
                        "func[getUserName] : Get user name from the cookies unsuccessfully. ErrorCode = ["
                                + errorCode
                                + "], ErrorString = [0]: NONE, [1]: COOKIE_MANAGER, [2]: COOKIE_UNABLE, [3]: NO_LOGIN_COOKIE, [4]: GET_USERNAME.";
                BrowserUtils.noOp();
            }
        }

        return errorCode;
    }

    /**
     * Opens a fresh blocking SocketChannel to the configured host and port and connects it. Every
     * failure is printed and swallowed, so callers must check isConnected afterwards. The address
     * is resolved once and reused by later calls.
     */
    final void connectToServer() {
        BrowserUtils.noOp();
        try {
            if (null == this.serverAddress) {
                // The mapped host string is split on ':' into host and port, so "host:8082" gives
                // port 8082.
                final String[] hostPort = ConfigManager.mapHost("webcloud.example:8082").split(":");
                serverAddress = new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1]));
            }
            this.socketChannel = SocketChannel.open();
            if (null == this.socketChannel) {
                BrowserUtils.noOp();
                return;
            }
            this.socketChannel.configureBlocking(true);
            this.connectRetries = 0;
            // In blocking mode connect returns true or throws, so the finishConnect loop, bounded
            // at 5000 passes, runs only if connect returned false.
            if (!this.socketChannel.connect(serverAddress)) {
                while (!this.socketChannel.finishConnect()
                        && 5000 > this.connectRetries) {
                    ++this.connectRetries;
                    final String logText =
                            "func[connectToServer] : The connection between the C2DM client and the C2DM server is not finished already for ["
                                    + this.connectRetries + "] times.";
                    BrowserUtils.noOp();
                }
            }
        } catch (SocketException e) {
            BrowserUtils.noOp();
            e.printStackTrace();
        } catch (IOException e) {
            BrowserUtils.noOp();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            BrowserUtils.noOp();
            e.printStackTrace();
        } catch (SecurityException e) {
            BrowserUtils.noOp();
            e.printStackTrace();
        } catch (NoConnectionPendingException e) {
            BrowserUtils.noOp();
            e.printStackTrace();
        }
        BrowserUtils.noOp();
    }

    /**
     * Closes and drops the transport selected by useProxySocket and forgets networkInfo; with
     * nothing open it does nothing. An IOException from close is printed and the field stays set.
     */
    final void closeConnection() {
        BrowserUtils.noOp();
        try {
            if (!TiantianCloudService.useProxySocket && null != this.socketChannel) {
                this.socketChannel.close();
                this.socketChannel = null;
                this.networkInfo = null;
                BrowserUtils.noOp();
            } else if (TiantianCloudService.useProxySocket && null != this.proxySocket) {
                this.proxySocket.close();
                this.proxySocket = null;
                this.networkInfo = null;
            }
        } catch (IOException e) {
            BrowserUtils.noOp();
            e.printStackTrace();
        }
        BrowserUtils.noOp();
    }

    /**
     * Builds the cached login POST once. The XML body names the account with the user name
     * HTML-encoded (a&b becomes a&amp;b), and the header's Content-Length is that body's length.
     * Later calls change nothing until onDestroy clears loginMsg.
     */
    final void makeLoginMsg() {
        if (null == this.loginMsg) {
            final String loginContentBody =
                    String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                            + "<mobile_login_req>\n" + "<client>\n"
                            + "<account>%s</account>\n" + "</client>\n"
                            + "</mobile_login_req>", TextUtils.htmlEncode(this.userName));
            final int contentHeaderSize = loginContentBody.length();
            final String loginContentHeader =
                    String.format("POST /c2dm/server/PhoneLogin HTTP/1.1\r\n"
                            + "Host: C2DMServer\r\n" + "Connection: Keep-Alive\r\n"
                            + "Content-Length: %d\r\n"
                            + "Content-Type: text/xml; charset=utf-8\r\n\r\n",
                            contentHeaderSize);
            this.loginMsg = loginContentHeader + loginContentBody;

            final String logText =
                    "func[constructLoginMsg] : Try to send the login message : ["
                            + this.loginMsg + "].";
            BrowserUtils.noOp();
        }
    }

    /**
     * Same layout as the login message but posted to the heartbeat path with state 0, while
     * makeScreenOnHeartbeatMsg builds the state-1 variant. It is built once and cached.
     */
    final void makeScreenOffHeartbeatMsg() {
        if (null == this.screenOffHeartbeatMsg) {
            final String screenreqMsghdrFormat =
                    String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                            + "<heartbeat_req>\n"
                            + "<account>%s</account>\n"
                            + "<client>\n" + "<state>0</state>\n" + "</client>\n"
                            + "</heartbeat_req>", TextUtils.htmlEncode(this.userName));
            final int contentHeaderSize = screenreqMsghdrFormat.length();
            final String heartbeatContentHeader =
                    String.format("POST /c2dm/server/PhoneHeartbeat HTTP/1.1\r\n"
                            + "Host: C2DMServer\r\n" + "Connection: Keep-Alive\r\n"
                            + "Content-Length: %d\r\n"
                            + "Content-Type: text/xml; charset=utf-8\r\n\r\n",
                            contentHeaderSize);
            this.screenOffHeartbeatMsg = heartbeatContentHeader + screenreqMsghdrFormat;

            final String logText =
                    "func[makeScreencOffHBReqMsg] : Try to send the HB message of the screen off : ["
                            + this.screenOffHeartbeatMsg + "].";
            BrowserUtils.noOp();

        }
    }

    /**
     * Starts the receiver thread bound to this service and sets started, which onStartCommand
     * waits for before it ends the first-start phase.
     */
    final void startConnectionThread() {
        BrowserUtils.noOp();
        this.worker = new TiantianReceiverThread(this);
        this.worker.start();
        TiantianCloudService.started = true;

        BrowserUtils.noOp();
    }

    /**
     * Parses responseBody as XML and copies msg_type and msg_content from the first msg element
     * under a push root into urlType and messageContent. It returns -1 only when the parser
     * throws. A body missing those elements returns 0 and leaves the previous values in place, and
     * a non-numeric msg_type throws NumberFormatException out to parseRespMsg.
     */
    final int parseXMLBody() {
        BrowserUtils.noOp();
        int result = 0;

        /* Parse the XML body. */
        TiantianParseXmlBodyErrorCode errorCode =
                TiantianParseXmlBodyErrorCode.EN_ERR_CODE_PARSE_XML_BODY_NONE;
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Entity references in the body are not expanded.
        docBuilderFactory.setExpandEntityReferences(false);
        Document doc = null;
        try {
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            doc =
                    builder.parse(new ByteArrayInputStream(this.responseBody.getBytes()));
        } catch (ParserConfigurationException e) {
            errorCode =
                    TiantianParseXmlBodyErrorCode.EN_ERR_CODE_PARSE_XML_BODY_PARSERCONFIGURATION_EXCEPTION;
            e.printStackTrace();
        } catch (IOException e) {
            errorCode =
                    TiantianParseXmlBodyErrorCode.EN_ERR_CODE_PARSE_XML_BODY_IO_EXCEPTION;
            e.printStackTrace();
        } catch (SAXException e) {
            errorCode =
                    TiantianParseXmlBodyErrorCode.EN_ERR_CODE_PARSE_XML_BODY_SAX_EXCEPTION;
            e.printStackTrace();
        }

        Element rootElement = null == doc ? null : doc.getDocumentElement();
        if (null != rootElement) {
            if (rootElement.getNodeName().equalsIgnoreCase("push")) {
                NodeList nodeList = rootElement.getElementsByTagName("msg");
                Node node = nodeList.item(0);
                if (null != node && node.getNodeName().equalsIgnoreCase("msg")) {
                    NodeList nodeChildList = node.getChildNodes();
                    for (int i = 0; i < nodeChildList.getLength(); ++i) {
                        node = nodeChildList.item(i);
                        if (null != node
                                && node.getNodeName().equalsIgnoreCase("msg_type")) {
                            this.urlType = Integer.parseInt(node.getTextContent());
                        } else if (null != node
                                && node.getNodeName().equalsIgnoreCase("msg_content")) {
                            try {
                                // The content is URL-decoded as UTF-8, so "a%20b" becomes "a b".
                                // On a decode error messageContent keeps its old value.
                                this.messageContent =
                                        URLDecoder.decode(node.getTextContent(),
                                                "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (DOMException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // A root other than push sets the message type to -1, which parseRespMsg ignores.
                this.urlType = -1;
            }
        }

        if (TiantianParseXmlBodyErrorCode.EN_ERR_CODE_PARSE_XML_BODY_NONE == errorCode) {
            final String logText =
                    "func[parseXMLBody] : Parse the XML body successfully. URLType = ["
                            + this.urlType + "], URLContent = " + this.messageContent;
            BrowserUtils.noOp();
        } else {
            final String logText =
                    "func[parseXMLBody] : Parse the XML body unsuccessfully. ErrorCode = ["
                            + errorCode
                            + "], ErrorString = [0]: NONE, [1]: PARSERCONFIGURATION_EXCEPTION, [2]: IO_EXCEPTION, [3]: SAX_EXCEPTION.";
            BrowserUtils.noOp();
            result = -1;
        }

        return result;
    }

    /**
     * Static twin of makeScreenOffHeartbeatMsg for state 1, taking the service as an argument and
     * caching the result in screenOnHeartbeatMsg.
     */
    static void makeScreenOnHeartbeatMsg(final TiantianCloudService service) {
        if (null == service.screenOnHeartbeatMsg) {
            final String screenreqMsghdrFormat =
                    String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                            + "<heartbeat_req>\n"
                            + "<account>%s</account>\n"
                            + "<client>\n" + "<state>1</state>\n" + "</client>\n"
                            + "</heartbeat_req>", TextUtils.htmlEncode(service.userName));
            final int contentHeaderSize = screenreqMsghdrFormat.length();
            final String heartbeatContentHeader =
                    String.format("POST /c2dm/server/PhoneHeartbeat HTTP/1.1\r\n"
                            + "Host: C2DMServer\r\n" + "Connection: Keep-Alive\r\n"
                            + "Content-Length: %d\r\n"
                            + "Content-Type: text/xml; charset=utf-8\r\n\r\n",
                            contentHeaderSize);
            service.screenOnHeartbeatMsg = heartbeatContentHeader + screenreqMsghdrFormat;

            final String logText =
                    "func[makeScreencOnHBReqMsg] : Try to send the HB message of the screen on : ["
                            + service.screenOnHeartbeatMsg + "].";
            BrowserUtils.noOp();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        // Runs before the first onStartCommand. It promotes the service to the foreground with an
        // ongoing notification, creates the main-thread handler and connectivityManager that the
        // other methods use without null checks, and makes sure a CookieManager exists for the
        // later cookie lookup.
        BrowserUtils.noOp();
        super.onCreate();
        final CharSequence servicename = "云穿越服务";
        final Notification startForegroundNotification =
                new Notification(R.drawable.browser_tiantiancloud, servicename, System
                        .currentTimeMillis());
        startForegroundNotification
                .setLatestEventInfo(
                        this,
                        servicename,
                        (CharSequence) "通过飞云浏览器提供的云穿越功能，您可以在手机与PC浏览器之间实现网页内容的一键穿越。",
                        PendingIntent.getActivity(this, 0, new Intent(this,
                                TiantianCloudService.class), 0));
        // Foreground status keeps the service from being treated as a background service while the
        // connection is held.
        this.startForeground(135580, startForegroundNotification);
        this.handler = new Handler();
        this.connectivityManager =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When no CookieManager is available, CookieSyncManager is created first and cookies are
        // then enabled.
        if (null == CookieManager.getInstance()) {
            if (null != CookieSyncManager.createInstance(this)) {
                CookieManager.getInstance().setAcceptCookie(true);
            }
        }

        BrowserUtils.noOp();
    }

    @Override
    public void onDestroy() {
        // The logout is sent first, while networkAvailable, loggedIn and the connection are still
        // set; the steps below clear them.
        this.sendLogout();

        Toast.makeText(this, "云穿越服务已退出。", Toast.LENGTH_SHORT).show();
        BrowserUtils.noOp();

        super.onDestroy();
        // Stops the receiver thread, then closes the connection and cancels the timers and
        // receivers this instance holds.
        if (null != this.worker) {
            this.worker.halt();
            this.worker = null;
        }

        this.closeConnection();
        if (null != this.keepAliveTimer) {
            this.keepAliveTimer.cancel();
        }
        if (null != this.timeoutTimer) {
            this.timeoutTimer.cancel();
        }
        if (null != this.retryTimer) {
            this.retryTimer.cancel();
        }
        if (null != this.connStateReceiver) {
            this.unregisterReceiver(this.connStateReceiver);
            this.connStateReceiver = null;
        }
        if (null != this.screenReceiver) {
            this.unregisterReceiver(this.screenReceiver);
            this.screenReceiver = null;
        }
        this.stopForeground(true);
        // The static flags outlive this instance within the process, so they are reset here to let
        // the next start behave as a first start.
        TiantianCloudService.loggedIn = false;
        TiantianCloudService.useProxySocket = false;
        TiantianCloudService.firstStart = true;
        TiantianCloudService.connDown = false;
        TiantianCloudService.responded = false;
        TiantianCloudService.started = false;
        TiantianCloudService.networkAvailable = false;
        TiantianCloudService.networkChanged = false;
        TiantianCloudService.serviceStateFlag = false;
        TiantianCloudService.networkLost = false;
        TiantianCloudService.screenOff = false;
        this.responseBody = null;
        this.messageContent = null;
        this.userName = "";
        this.cookie = null;
        this.loginUserName = null;
        this.logoutMsg = null;
        this.loginMsg = null;
        this.screenOnHeartbeatMsg = null;
        this.screenOffHeartbeatMsg = null;
        this.pendingMsg = null;
        this.toastText = null;
        this.statusText = null;
        this.networkTypeName = null;

        BrowserUtils.noOp();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handles every start request in a fixed order: note a user-name change, refresh
        // networkAvailable and the network type, choose one connection action, apply the screen
        // state, then end the first-start phase. It returns START_STICKY, so the system may
        // restart the service with a null intent, which is why each intent access checks for null.
        BrowserUtils.noOp();

        super.onStartCommand(intent, flags, startId);
        if (null != intent) {
            this.loginUserName = intent.getStringExtra("LOGIN_USERNAME");
            // On a later start with a different non-empty name, only a notification is posted. The
            // running session keeps its old userName and cached messages.
            if (!TiantianCloudService.firstStart && null != this.loginUserName
                    && !this.loginUserName.equals("") && !this.userName.equals(this.loginUserName)) {
                this.toastText = "用户从" + this.userName + "变为 " + this.loginUserName;
                final String contentText = this.toastText;
                final NotificationManager nMgr =
                        (NotificationManager) this
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != nMgr) {
                    final Notification notification =
                            new Notification(R.drawable.browser_tiantiancloud_alarm,
                                    "用户名发生变更！", System.currentTimeMillis());
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    final PendingIntent pendingIntent =
                            PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), 0);
                    notification.setLatestEventInfo(getApplicationContext(),
                            "用户名变更，您可能需要重启服务。", contentText, pendingIntent);
                    nMgr.notify(0, notification);
                }
            }
        }

        // networkAvailable ends up true only if an active network reports CONNECTED.
        TiantianCloudService.networkAvailable = true;
        final NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        if ((null == activeNetworkInfo)
                || (null != activeNetworkInfo && NetworkInfo.State.CONNECTED != activeNetworkInfo.getState())) {
            TiantianCloudService.networkAvailable = false;
        }

        // The first connected network's type is remembered. A later, different type sets
        // networkChanged, which the connected branch below turns into a reconnect.
        if (TiantianCloudService.networkAvailable && null == this.networkTypeName) {
            this.networkTypeName = activeNetworkInfo.getTypeName();
        } else if (TiantianCloudService.networkAvailable && null != this.networkTypeName
                && !this.networkTypeName.equals("")
                && !this.networkTypeName.equals(activeNetworkInfo.getTypeName())) {
            TiantianCloudService.networkChanged = true;
            final String logText =
                    "func[onStartCommand] : The network type is changed from ["
                            + this.networkTypeName + "] to ["
                            + activeNetworkInfo.getTypeName() + "].";
            BrowserUtils.noOp();
            this.networkTypeName = activeNetworkInfo.getTypeName();
        }

        // The conn_state extra defaults to true, so an intent without it never counts as a network
        // loss. The branch order is: restore after a loss, then an explicit loss, then an
        // already-open connection, then a later start without one, and last the very first start.
        if (!TiantianCloudService.firstStart
                && null != intent
                && intent.getBooleanExtra(
                        "com.belrerio.android.browser.c2dm.conn_state", true)
                && !TiantianCloudService.connDown && TiantianCloudService.networkLost) {
            BrowserUtils.noOp();
            this.onNetworkRestored();
        } else if (!TiantianCloudService.firstStart
                && null != intent
                && !intent.getBooleanExtra(
                        "com.belrerio.android.browser.c2dm.conn_state", true)) {
            BrowserUtils.noOp();
            this.onNetworkLost();
        } else if ((!TiantianCloudService.useProxySocket)
                && (null != this.socketChannel && this.socketChannel.isConnected())
                || (TiantianCloudService.useProxySocket && null != this.proxySocket && this.proxySocket
                        .isConnected())) {
            BrowserUtils.noOp();
            if (!TiantianCloudService.firstStart && TiantianCloudService.networkAvailable) {
                this.toastText =
                        "亲爱的用户" + this.userName
                                + "，网络可用，云穿越服务已启动。";
                Toast.makeText(this, this.toastText, Toast.LENGTH_SHORT).show();
                if (TiantianCloudService.networkLost) {
                    this.onNetworkRestored();
                } else if (TiantianCloudService.networkChanged) {
                    TiantianCloudService.networkChanged = false;
                    // A network change while connected runs TiantianReconnectTask on its own
                    // thread and clears networkChanged first, so one change triggers one
                    // reconnect.
                    Thread reconnect = new Thread(new TiantianReconnectTask(this));
                    reconnect.start();
                }
            } else if (!TiantianCloudService.firstStart && !TiantianCloudService.networkAvailable) {
                this.onNetworkLost();
            }
        } else if (!TiantianCloudService.firstStart) {
            this.toastText =
                    "亲爱的用户" + this.userName + "，网络恢复，云穿越服务已可用。";
            Toast.makeText(this, this.toastText, Toast.LENGTH_SHORT).show();
        } else {
            // On the first start with no network the service stops at once. Otherwise
            // ConnectRetryRunnable runs on a new thread, so this call returns without waiting for
            // it.
            if (!TiantianCloudService.networkAvailable) {
                BrowserUtils.noOp();
                final String notifyStr = "连网失败，云穿越服务暂时不可用！";
                this.notifyErrorAndStop(notifyStr);
                return START_STICKY;
            }
            Thread begin = new Thread(new ConnectRetryRunnable(this));
            begin.start();
        }

        // A screen_state of true means the screen went off, so the flag is set and the state-0
        // heartbeat is sent. A later false after a screen-off starts ServiceRetryRunnable once and
        // clears the flag. Both paths need a network and a completed login.
        if (TiantianCloudService.networkAvailable && null != intent
                && intent.getBooleanExtra("com.belrerio.android.browser.c2dm.screen_state", false)
                && TiantianCloudService.loggedIn) {
            screenOff = true;
            this.makeScreenOffHeartbeatMsg();
            this.sendMsg(this.screenOffHeartbeatMsg);
        } else if (TiantianCloudService.networkAvailable && null != intent
                && !intent.getBooleanExtra("com.belrerio.android.browser.c2dm.screen_state", false)
                && TiantianCloudService.loggedIn && screenOff) {
            screenOff = false;
            new Thread(new ServiceRetryRunnable(this)).start();
        }

        // firstStart is cleared only here, once started is set, so the success toast appears on
        // the first command that arrives after the receiver thread has begun.
        if (TiantianCloudService.firstStart && TiantianCloudService.started) {
            this.toastText =
                    ("亲爱的用户：\"" + this.userName + "\"，云穿越服务启动成功。");
            Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
            TiantianCloudService.firstStart = false;
        }

        BrowserUtils.noOp();
        return START_STICKY;
    }
}

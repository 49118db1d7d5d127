/*
 * Runs a foreground Android service that holds a TCP connection to a push server, logs the current
 * account in with hand-built HTTP POST requests carrying XML bodies, and turns pushed messages
 * into toasts and browser navigations. onStartCommand drives everything: it checks a push-status
 * content provider and the active network, then exits, requests a device token, starts a connect
 * thread, or sends a screen-state heartbeat, depending on the intent extras and the static flags.
 * connect() opens the channel with timed retries and starts a CloudReceiverThread bound to this
 * service. The package-visible fields and static helpers such as parseRespMsg, parseXmlBody and
 * showUrlToastIntent can be reached by the receivers, tasks and thread built with this service.
 * The static flags outlive a single service instance and are reset only in onDestroy.
 */
package com.belrerio.android.browser.c2dm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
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

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CloudPlusService extends Service {

    /**
     * Type of the last parsed push message. parseXmlBody sets it from msg_type, or to -1 when the
     * root element is not push, and showUrlToastIntent acts only on values 0 to 5.
     */
    int msgType = 0;

    /**
     * Static, so it survives across service instances until onDestroy clears it; parseRespMsg sets
     * it on the first 200 response, and logout and heartbeat sending require it.
     */
    static boolean loggedIn = false;

    /**
     * Selects the NIO channel path (false) or the Socket and stream path (true) in sendMessage,
     * isConnected and closeConnection; connectToServer opens nothing when it is true.
     */
    static boolean useSocket = false;

    private static boolean initialized = false;

    /**
     * Stays true until onStartCommand shows the one-time success toast; while it is true, the
     * network-lost and network-restored toasts are not shown.
     */
    private static boolean firstStart = true;

    static boolean connected = false;

    private static boolean flushed = false;

    /**
     * Set when the receiver thread starts; together with firstStart it gates the one-time success
     * toast in onStartCommand.
     */
    private static boolean started = false;

    /**
     * Recomputed from the active network by connect() and onStartCommand; logout and heartbeat
     * messages are sent only while it is true.
     */
    static boolean networkAvailable = false;

    /**
     * Counts finishConnect polls in connectToServer, capped at 5000 per call and reset at the
     * start of each call.
     */
    private int connectRetries = 0;

    private int retryCount = 0;

    SocketChannel channel = null;

    private Socket socket = null;

    InputStream inputStream = null;

    private OutputStream outputStream = null;

    byte[] readBuffer = null;

    private byte[] writeBuffer = null;

    private Proxy proxy = null;

    private ConnectivityManager connectivityManager = null;

    private NetworkInfo networkInfo = null;

    /**
     * Resolved lazily on the first connectToServer call and reused for every reconnect.
     */
    private InetSocketAddress serverAddress = null;

    private final IBinder binder = new CloudBinder(this);

    /**
     * Fixed at 1024 bytes, so a message longer than that in UTF-8 makes put throw
     * BufferOverflowException, and sendMessage returns -1.
     */
    private ByteBuffer writeByteBuffer = ByteBuffer.allocate(1024);

    ByteBuffer readByteBuffer = ByteBuffer.allocate(2048);

    /**
     * Input to parseXmlBody, which dereferences it, so it must be set before that call.
     */
    String xmlBody = null;

    String urlContent = null;

    private String accountCache = "";

    String userName = "";

    String deviceToken = "";

    /**
     * The request strings are built on first use and cached here; onDestroy nulls them so the next
     * login rebuilds them with the new user name and token.
     */
    private String logoutMsg = null;

    String loginMsg = null;

    private String screenOnMsg = null;

    private String screenOffMsg = null;

    String heartbeatMsg = null;

    String toastMessage = null;

    private String pendingMessage = null;

    private Timer connectTimer = null;

    private Timer pushTimer = null;

    private Timer timeoutTimer = null;

    private Timer heartbeatTimer = null;

    private Timer retryTimer = null;

    private Timer registerTimer = null;

    BroadcastReceiver connStateReceiver = null;

    BroadcastReceiver screenReceiver = null;

    private BroadcastReceiver devTokenReceiver = null;

    private BroadcastReceiver pushReceiver = null;

    private BroadcastReceiver pushOffReceiver = null;

    private BroadcastReceiver loginoutReceiver = null;

    /**
     * Created in onCreate, so runnables posted to it run on that thread's looper; the static
     * helpers post their toast runnables here rather than showing toasts directly.
     */
    Handler handler = null;

    /**
     * connect() starts a receiver thread only when this is null. parseRespMsg and onDestroy halt
     * the thread and null this field, so the next successful connect starts a fresh one.
     */
    CloudReceiverThread heartbeatThread = null;

    private Thread workerThread = null;

    /**
     * Writes msg as UTF-8 over the transport that useSocket selects. Returns 0 on success, 1 when
     * no channel existed and the lazy connect failed, and -1 when the write throws.
     */
    final int sendMessage(String msg) {
        BrowserUtils.logDebugMessage();
        int result;
        // connect() runs only when there is no channel. Its failure returns 1 without writing,
        // which callers can tell apart from the -1 of a failed write.
        if (channel == null && -1 == connect()) {
            result = 1;
        } else {
            long sentBytes = 0L;
            try {
                if (!useSocket) {
                    // The clear, put, flip order resets the position, copies the bytes, then sets
                    // the limit to the copied length so write sends exactly the message; for a
                    // 300-byte message that leaves position 0 and limit 300.
                    writeByteBuffer.clear();
                    writeByteBuffer.put(msg.getBytes("UTF-8"));
                    writeByteBuffer.flip();
                    if (channel != null) {
                        sentBytes = channel.write(writeByteBuffer);
                        flushed = false;
                    }
                } else {
                    outputStream.write(msg.getBytes("UTF-8"));
                    flushed = false;
                    outputStream.flush();
                }
            } catch (IOException e) {
                BrowserUtils.logDebugMessage();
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
            BrowserUtils.logDebugMessage();
            result = 0;
        }
        return result;
    }

    /**
     * Appends a JSP path with the form-encoded content for types 4 and 5. Any other type returns
     * the bare server URL. For example, type 5 with "a b" yields serverUrl plus
     * "/phonecross/cloud_cross_show_text.jsp?text=a+b".
     */
    static String buildCrossUrl(int msgType, String content) {
        StringBuilder builder = new StringBuilder(ConfigManager.getInstance().serverUrl);
        switch (msgType) {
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

    static void showUrlToastIntent(CloudPlusService service, int msgType, String content) {
        BrowserUtils.logDebugMessage();

        Application application = service.getApplication();
        switch (msgType) {
            case 0:
                CloudIllegalMsgToast illegalMsgToast = new CloudIllegalMsgToast(service, application);
                service.handler.post(illegalMsgToast);
                break;
            case 1:
            case 2:
                CloudLinkMsgToast linkMsgToast = new CloudLinkMsgToast(service, application);
                service.handler.post(linkMsgToast);

                service.openUrl(content);
                break;
            case 3:
                CloudAudioLinkToast audioLinkToast = new CloudAudioLinkToast(service, application);
                service.handler.post(audioLinkToast);

                Intent audioIntent = new Intent();
                Uri url = Uri.parse(content);
                audioIntent.setAction("android.intent.action.VIEW");
                audioIntent.setDataAndType(url, "video/*");
                // This case is launched from AppState.currentActivity rather than the service, so
                // it depends on that field holding a live activity.
                AppState.currentActivity.startActivity(audioIntent);
                break;
            case 4:
                CloudPhoneMsgToast phoneMsgToast = new CloudPhoneMsgToast(service, application);
                service.handler.post(phoneMsgToast);

                String phoneUrl = buildCrossUrl(msgType, content);
                service.openUrl(phoneUrl);
                break;
            case 5:
                CloudTextMsgToast textMsgToast = new CloudTextMsgToast(service, application);
                service.handler.post(textMsgToast);

                String textUrl = buildCrossUrl(msgType, content);
                service.openUrl(textUrl);
                break;
            default:
                break;
        }

        BrowserUtils.logDebugMessage();
    }

    /**
     * Reads the status code from characters 9 to 11 of the status line: "HTTP/1.1 200
     * OK".substring(9, 12) gives "200". A 200 marks the service logged in. A non-200 before login
     * shows a failure toast, sends a logout and stops the service, returning early.
     */
    static void parseRespMsg(CloudPlusService service, String response) {
        BrowserUtils.logDebugMessage();
        RespMsgErrorCode errorCode = RespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_NONE;
        try {
            if (!response.startsWith("HTTP/1.1")) {
                errorCode = RespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_HTTP_VER;
            } else if (200 == Integer.parseInt(response.substring(9, 12))) {
                if (!loggedIn) {
                    loggedIn = true;
                }
            } else {
                if (!loggedIn) {
                    LoginFailedToast toast = new LoginFailedToast(service);
                    service.handler.post(toast);
                    service.sendLogoutMessage();
                    service.stopSelf();
                    return;
                }
                // After login, a non-200 only records an error code; loggedIn stays true.
                errorCode = RespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_ERR_HTTP_STATUSCODE;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (RespMsgErrorCode.EN_ERR_CODE_PARSE_MSG_NONE == errorCode) {
            BrowserUtils.logDebugMessage();
        } else {
            BrowserUtils.logDebugMessage();
        }

        // Every path that reaches here halts the receiver thread and closes the connection, so
        // each response ends the current connection and the next send reconnects.
        if (service.heartbeatThread != null) {
            service.heartbeatThread.halt();
            service.heartbeatThread = null;
        }
        service.closeConnection();
    }

    /**
     * Shows the notice through the handler, sends a logout (which goes out only when the network
     * is up and the user is logged in), then stops the service, which leads to onDestroy.
     */
    final void exitWithNotice(String notice) {
        CloudStringToast toast = new CloudStringToast(this, notice);
        handler.post(toast);
        sendLogoutMessage();
        stopSelf();
    }

    /**
     * The intent is started from the application context, not an activity, so
     * FLAG_ACTIVITY_NEW_TASK is required. Any failure to start it is printed and ignored.
     */
    final void openUrl(String url) {
        try {
            Intent intent = new Intent(getBaseContext(), BrowserActivity.class);
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            getApplication().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the transport that useSocket selects, and returns false when that object is
     * null.
     */
    final boolean isConnected() {
        boolean result = false;
        if (channel != null && !useSocket) {
            result = channel.isConnected();
        } else if (socket != null && useSocket) {
            result = socket.isConnected();
        }
        return result;
    }

    final void sendLogoutMessage() {
        // Logout is sent only with network, a logged-in state and a non-empty user name. The
        // request is built once and reused, with the user name in lower case.
        if (networkAvailable && loggedIn && userName != null && !userName.equals("")) {
            if (logoutMsg == null) {
                String body = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mobile_logout_req>\n<client>\n<account>%s</account>\n</client>\n</mobile_logout_req>",
                        userName.toLowerCase());
                String header = String.format("POST /cloudserver/server/PhoneLogout HTTP/1.1\r\nHost: CloudServer\r\nContent-Length: %d\r\nContent-Type: text/xml; charset=utf-8\r\n\r\n",
                        Integer.valueOf(body.length()));
                logoutMsg = new StringBuilder(header).append(body).toString();
                BrowserUtils.logDebugMessage();
            }
            sendMessage(logoutMsg);
        }
    }

    /**
     * Resolves the server address once, splitting the mapped host:port string into host (index 0)
     * and port (index 1). It then opens a channel in blocking mode, where connect returns only
     * once connected or throws. All failures are logged and swallowed, so callers learn the
     * outcome only through isConnected().
     */
    final void connectToServer() {
        BrowserUtils.logDebugMessage();
        try {
            if (serverAddress == null) {
                String[] hostPort = ConfigManager.mapHost("push-server.example:999").split(":");
                serverAddress = new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1]));
            }
            if (!useSocket) {
                channel = SocketChannel.open();
                if (channel == null) {
                    BrowserUtils.logDebugMessage();
                    return;
                }
                channel.configureBlocking(true);
                connectRetries = 0;
                if (!channel.connect(serverAddress)) {
                    // Bounded fallback for a connect that returns false: at most 5000
                    // finishConnect polls, with no sleep between them.
                    while (!channel.finishConnect() && 5000 > connectRetries) {
                        connectRetries++;
                        BrowserUtils.logDebugMessage();
                    }
                }
            }
        } catch (SocketException e) {
            BrowserUtils.logDebugMessage();
            e.printStackTrace();
        } catch (IOException e) {
            BrowserUtils.logDebugMessage();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            BrowserUtils.logDebugMessage();
            e.printStackTrace();
        } catch (SecurityException e) {
            BrowserUtils.logDebugMessage();
            e.printStackTrace();
        } catch (NoConnectionPendingException e) {
            BrowserUtils.logDebugMessage();
            e.printStackTrace();
        }
        BrowserUtils.logDebugMessage();
    }

    /**
     * Closes the active transport and nulls it, so the next sendMessage sees no channel and
     * reconnects. It also drops the cached networkInfo.
     */
    final void closeConnection() {
        BrowserUtils.logDebugMessage();
        try {
            if (!useSocket && channel != null) {
                channel.close();
                channel = null;
                networkInfo = null;
            } else if (useSocket && socket != null) {
                socket.close();
                socket = null;
                networkInfo = null;
            }
        } catch (IOException e) {
            BrowserUtils.logDebugMessage();
            e.printStackTrace();
        }
        BrowserUtils.logDebugMessage();
    }

    /**
     * Creates the receiver thread bound to this service and sets started, which lets
     * onStartCommand show the one-time success toast.
     */
    final void startReceiverThread() {
        BrowserUtils.logDebugMessage();
        heartbeatThread = new CloudReceiverThread(this);
        heartbeatThread.start();
        started = true;
        BrowserUtils.logDebugMessage();
    }

    /**
     * Parses xmlBody as push, msg, msg_type and msg_content elements and stores the results in
     * msgType and urlContent. Returns -1 only when parsing itself throws. Missing elements leave
     * the previous values in place. A non-numeric msg_type makes parseInt throw
     * NumberFormatException, which this method does not catch.
     */
    final int parseXmlBody() {
        int result = 0;
        BrowserUtils.logDebugMessage();
        XmlBodyErrorCode errorCode = XmlBodyErrorCode.EN_ERR_CODE_PARSE_XML_BODY_NONE;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document document = null;
        try {
            // getBytes() with no charset uses the platform default encoding to turn the string
            // back into bytes for the parser.
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xmlBody.getBytes()));
        } catch (ParserConfigurationException e) {
            errorCode = XmlBodyErrorCode.EN_ERR_CODE_PARSE_XML_BODY_PARSERCONFIGURATION_EXCEPTION;
            e.printStackTrace();
        } catch (IOException e) {
            errorCode = XmlBodyErrorCode.EN_ERR_CODE_PARSE_XML_BODY_IO_EXCEPTION;
            e.printStackTrace();
        } catch (SAXException e) {
            errorCode = XmlBodyErrorCode.EN_ERR_CODE_PARSE_XML_BODY_SAX_EXCEPTION;
            e.printStackTrace();
        }

        // If parsing failed, document stays null and both branches below are skipped, so msgType
        // and urlContent keep their old values.
        Element root = document != null ? document.getDocumentElement() : null;
        if (root != null && root.getNodeName().equalsIgnoreCase("push")) {
            // Only the first msg element anywhere under the root is read.
            Node msgNode = root.getElementsByTagName("msg").item(0);
            if (msgNode != null && msgNode.getNodeName().equalsIgnoreCase("msg")) {
                NodeList childNodes = msgNode.getChildNodes();
                for (int index = 0; index < childNodes.getLength(); index++) {
                    Node child = childNodes.item(index);
                    // Children are scanned in order, so if msg_type or msg_content appears twice,
                    // the last one wins.
                    if (child != null && child.getNodeName().equalsIgnoreCase("msg_type")) {
                        msgType = Integer.parseInt(child.getTextContent());
                    } else if (child != null && child.getNodeName().equalsIgnoreCase("msg_content")) {
                        try {
                            // Decoded as UTF-8, so "%2F" becomes "/". A malformed escape throws
                            // IllegalArgumentException, which is caught, leaving urlContent
                            // unchanged.
                            urlContent = URLDecoder.decode(child.getTextContent(), "UTF-8");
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
        } else if (root != null) {
            msgType = -1;
        }

        if (XmlBodyErrorCode.EN_ERR_CODE_PARSE_XML_BODY_NONE == errorCode) {
            BrowserUtils.logDebugMessage();
        } else {
            BrowserUtils.logDebugMessage();
            result = -1;
        }
        return result;
    }

    /**
     * Needs connectivityManager from onCreate. Tries once, then up to two more times at 1 s
     * intervals, then up to two more at 3 s intervals: at most five attempts and about 8 s of
     * sleep before returning -1. Because of these sleeps it blocks its caller.
     */
    private int connect() {
        int result = 0;
        BrowserUtils.logDebugMessage();
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && NetworkInfo.State.CONNECTED == activeNetworkInfo.getState()) {
            networkAvailable = true;
            connectToServer();

            // 先每隔 1 秒重连两次，仍未连上再每隔 3 秒重连两次
            int shortRetries = 0;
            if (!isConnected()) {
                do {
                    shortRetries++;
                    try {
                        Thread.sleep(1000L);
                        connectToServer();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!isConnected() && 2 != shortRetries);
            }

            int longRetries = 0;
            if (!isConnected()) {
                do {
                    longRetries++;
                    try {
                        Thread.sleep(3000L);
                        connectToServer();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!isConnected() && 2 != longRetries);
            }

            // The receiver thread is started only if none exists, so a reconnect does not start a
            // second one.
            if (!isConnected()) {
                BrowserUtils.logDebugMessage();
                result = -1;
            } else if (heartbeatThread == null) {
                startReceiverThread();
            }
        } else {
            // With no connected active network, no attempt is made; networkAvailable is cleared so
            // logout and heartbeats stop.
            networkAvailable = false;
            BrowserUtils.logDebugMessage();
            result = -1;
        }
        return result;
    }

    /**
     * Returns NONE at once when a user name is cached. Otherwise it reads the first account of the
     * fixed type and parses its toString() text. Failures are reported as error codes rather than
     * exceptions.
     */
    static UserNameErrorCode getCurrentUserName(CloudPlusService service) {
        BrowserUtils.logDebugMessage();
        UserNameErrorCode errorCode;
        if (service.userName != null && !service.userName.equals("")) {
            errorCode = UserNameErrorCode.EN_ERR_CODE_GET_CURRENT_USERNAME_NONE;
        } else {
            errorCode = UserNameErrorCode.EN_ERR_CODE_GET_CURRENT_USERNAME_NONE;
            AccountManager manager = AccountManager.get(service.getApplicationContext());
            if (manager == null) {
                errorCode = UserNameErrorCode.EN_ERR_CODE_GET_CURRENT_USERNAME_ACCOUNTMANAGER;
            } else {
                Account[] accounts = manager.getAccountsByType("com.huawei.cloud");
                if (accounts != null && 1 <= accounts.length) {
                    // 从 "Account {name=..." 中截取 name= 与第一个逗号之间的账号名
                    String account = accounts[0].toString().trim();
                    // 14 is the length of "Account {name=", so "Account {name=alice, type=t}"
                    // yields "alice". A name containing a comma is cut at that comma.
                    if (account.startsWith("Account {name=")) {
                        int commaIndex = account.indexOf(',');
                        if (-1 != commaIndex) {
                            service.userName = account.substring(14, commaIndex);
                        }
                    }
                    // When the text lacks the expected prefix or comma, userName stays empty and
                    // the login-name error code is returned.
                    if (service.userName.equals("")) {
                        errorCode = UserNameErrorCode.EN_ERR_CODE_GET_CURRENT_USERNAME_GET_LOGINNAME;
                    }
                } else {
                    errorCode = UserNameErrorCode.EN_ERR_CODE_GET_CURRENT_USERNAME_ACCOUNT;
                }
            }

            if (UserNameErrorCode.EN_ERR_CODE_GET_CURRENT_USERNAME_NONE == errorCode) {
                BrowserUtils.logDebugMessage();
            } else {
                BrowserUtils.logDebugMessage();
            }
        }
        return errorCode;
    }

    /**
     * Builds the login request once from the lower-cased user name and the device token, and
     * caches it. A later token change is not reflected until onDestroy nulls loginMsg.
     */
    static void constructLoginMsg(CloudPlusService service) {
        if (service.loginMsg == null) {
            String body = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mobile_login_req>\n<client>\n<account>%s</account>\n<device_token>%s</device_token></client>\n</mobile_login_req>",
                    service.userName.toLowerCase(), service.deviceToken);
            String header = String.format("POST /cloudserver/server/PhoneLogin HTTP/1.1\r\nHost: CloudServer\r\nContent-Length: %d\r\nContent-Type: text/xml; charset=utf-8\r\n\r\n",
                    Integer.valueOf(body.length()));
            service.loginMsg = new StringBuilder(header).append(body).toString();
            BrowserUtils.logDebugMessage();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same CloudBinder, constructed with this service.
        return binder;
    }

    @Override
    public void onCreate() {
    	BrowserUtils.logDebugMessage();
    	
        super.onCreate();
        
        // 写入到状态栏中
        int notificationID = 135580;
        Notification notification = new Notification(R.drawable.browser_tiantiancloud, "云穿越服务", System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, CloudPlusService.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.setLatestEventInfo(this, "云穿越服务", "通过天天浏览器提供的云穿越功能，您可以在手机与PC浏览器之间实现网页内容的一键穿越。", pendingIntent);
        // Runs the service in the foreground with the notification built above; onDestroy undoes
        // this with stopForeground(true).
        startForeground(notificationID, notification);
        
        Toast.makeText(this, "\u4e91\u7a7f\u8d8a\u670d\u52a1\u6b63\u5728\u542f\u52a8\u4e2d...", Toast.LENGTH_LONG).show();
        // Created here so the toast runnables posted by the static helpers run on the thread that
        // runs onCreate.
        handler = new Handler();

        // Registers receivers for the push agent's registration, receive and push-off broadcasts
        // and for the account status broadcast; onDestroy unregisters each one.
        IntentFilter devTokenFilter = new IntentFilter("com.huawei.android.push.intent.REGISTRATION");
        devTokenReceiver = new CloudPlusDevTokenReceiver(this);
        registerReceiver(devTokenReceiver, devTokenFilter);

        IntentFilter pushFilter = new IntentFilter("com.huawei.android.push.intent.RECEIVE");
        pushReceiver = new CloudPlusPushReceiver(this);
        registerReceiver(pushReceiver, pushFilter);

        IntentFilter pushOffFilter = new IntentFilter("com.huawei.intent.action.PUSH_OFF");
        pushOffReceiver = new CloudPlusPushOffReceiver(this);
        registerReceiver(pushOffReceiver, pushOffFilter);

        IntentFilter loginoutFilter = new IntentFilter("com.huawei.android.UnifiedAccount.Status");
        loginoutReceiver = new CloudPlusLoginoutReceiver(this);
        registerReceiver(loginoutReceiver, loginoutFilter);

        // Must be set before onStartCommand and connect(), which both dereference it without a
        // null check.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        BrowserUtils.logDebugMessage();
    }

    @Override
    public void onDestroy() {
        // The logout is sent first, while the connection and loggedIn are still valid; the
        // teardown below clears both.
        sendLogoutMessage();
        Toast.makeText(this, "\u4e91\u7a7f\u8d8a\u670d\u52a1\u5df2\u9000\u51fa\u3002", Toast.LENGTH_SHORT).show();
        BrowserUtils.logDebugMessage();
        super.onDestroy();

        if (heartbeatThread != null) {
            heartbeatThread.halt();
            heartbeatThread = null;
        }

        closeConnection();

        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }

        if (retryTimer != null) {
            retryTimer.cancel();
        }

        if (registerTimer != null) {
            registerTimer.cancel();
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        if (connStateReceiver != null) {
            unregisterReceiver(connStateReceiver);
            connStateReceiver = null;
        }

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        if (devTokenReceiver != null) {
            unregisterReceiver(devTokenReceiver);
            devTokenReceiver = null;
        }

        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }

        if (pushOffReceiver != null) {
            unregisterReceiver(pushOffReceiver);
            pushOffReceiver = null;
        }

        if (loginoutReceiver != null) {
            unregisterReceiver(loginoutReceiver);
            loginoutReceiver = null;
        }

        stopForeground(true);

        // These flags are static, so without this reset a later instance would inherit the
        // logged-in state and the first-start handling.
        loggedIn = false;
        useSocket = false;
        firstStart = true;
        connected = false;
        flushed = false;
        started = false;
        networkAvailable = false;
        initialized = false;

        xmlBody = null;
        urlContent = null;
        accountCache = "";
        userName = "";
        deviceToken = "";
        logoutMsg = null;
        loginMsg = null;
        screenOnMsg = null;
        screenOffMsg = null;
        heartbeatMsg = null;
        toastMessage = null;
        pendingMessage = null;
        BrowserUtils.logDebugMessage();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	BrowserUtils.logDebugMessage();

        super.onStartCommand(intent, flags, startId);

        String uriString = "content://com.huawei.android.pushagent/pushstatus";
        Uri uri = Uri.parse(uriString);
        ContentResolver contentResolver = this.getContentResolver();
        String[] projection = {"value"};
        String selections = "name = ?";
        String[] args = {"push_status"};
        // The provider is queried for the row whose name is push_status; an empty or null cursor
        // leaves pushStatus null and takes the exit branch.
        Cursor cursor = contentResolver.query(uri, projection, selections, args, null);

        String pushStatus = null;
        if ((cursor != null) && (cursor.moveToFirst())) {
            pushStatus = cursor.getString(cursor.getColumnIndexOrThrow("value"));
        }

        if ((pushStatus != null) && (pushStatus.equals("1"))) {
            BrowserUtils.logDebugMessage();

            networkAvailable = true;

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // networkAvailable is first set true and then cleared unless an active network exists
            // and is CONNECTED.
            if ((networkInfo == null) || ((networkInfo != null) && (NetworkInfo.State.CONNECTED != networkInfo.getState()))) {
                networkAvailable = false;
            }

            // 非首次启动且收到断网通知时只提示用户，不再尝试登录
            boolean networkLost = (!firstStart) && (intent != null) && (!intent.getBooleanExtra("com.belrerio.android.browser.c2dm.conn_state", true));

            if (!networkLost) {
                if ((!firstStart) && (intent != null) && (intent.getBooleanExtra("com.belrerio.android.browser.c2dm.conn_state", true)) && (!connected)) {
                    BrowserUtils.logDebugMessage();
                }

                // True when not logged in and the transport that useSocket selects is missing or
                // not connected. Only then does login setup start.
                if (!loggedIn && ((useSocket) || (channel == null) || (!channel.isConnected())) && ((!useSocket) || ((socket == null) || (!socket.isConnected())))) {
                    if (!networkAvailable) {
                    	BrowserUtils.logDebugMessage();
                        exitWithNotice("\u8fde\u7f51\u5931\u8d25\uff0c\u4e91\u7a7f\u8d8a\u670d\u52a1\u6682\u65f6\u4e0d\u53ef\u7528\uff01");
                        return START_STICKY;
                    }

                    // A device token in the intent replaces the cached one; an empty cached token
                    // means registration has not completed.
                    if ((intent != null) && (intent.getStringExtra("com.belrerio.android.browser.c2dm.device_token") != null)) {
                        deviceToken = intent.getStringExtra("com.belrerio.android.browser.c2dm.device_token");
                    }

                    if (deviceToken.equals("")) {
                    	BrowserUtils.logDebugMessage();
                        // With no token, a registration broadcast goes to the push agent package,
                        // and PushChannelCheckTask runs after 10 s on a daemon timer.
                        Intent registerIntent = new Intent("com.huawei.android.push.intent.REGISTER");
                        registerIntent.putExtra("pkg_name", "com.belrerio.android.browser");
                        registerIntent.setPackage("com.huawei.android.pushagent");
                        sendBroadcast(registerIntent);

                        registerTimer = new Timer(true);
                        registerTimer.schedule(new PushChannelCheckTask(this), 10000L);
                    } else {
                        // With a token, ConnectRetryTask runs on its own thread, so the main
                        // thread never waits on connection work.
                        new Thread(new ConnectRetryTask(this)).start();
                    }
                } else {
                	BrowserUtils.logDebugMessage();
                    // Already logged in or connected: only a toast reflecting network state, and
                    // only after the first start.
                    if ((!firstStart) && (networkAvailable)) {
                        toastMessage = "\u4eb2\u7231\u7684\u7528\u6237" + userName + "\uff0c\u7f51\u7edc\u53ef\u7528\uff0c\u4e91\u7a7f\u8d8a\u670d\u52a1\u5df2\u542f\u52a8\u3002";
                        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
                    } else if ((!firstStart) && (!networkAvailable)) {
                        toastMessage = "\u4eb2\u7231\u7684\u7528\u6237" + userName + "\uff0c\u7f51\u7edc\u4e2d\u65ad\uff0c\u4e91\u7a7f\u8d8a\u670d\u52a1\u6682\u65f6\u4e0d\u53ef\u7528\uff01";
                        Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
                    }

                }
            } else {
            	BrowserUtils.logDebugMessage();

                toastMessage = "\u4eb2\u7231\u7684\u7528\u6237" + userName + "\uff0c\u7f51\u7edc\u4e2d\u65ad\uff0c\u4e91\u7a7f\u8d8a\u670d\u52a1\u6682\u65f6\u4e0d\u53ef\u7528\uff01";
                Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
            }

            // 根据屏幕状态发送心跳消息
            if ((networkAvailable) && (intent != null) && (intent.getBooleanExtra("com.belrerio.android.browser.c2dm.screen_state", false)) && (loggedIn)) {
                if (screenOffMsg == null) {
                    String body = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<heartbeat_req>\n<account>%s</account>\n<client>\n<state>0</state>\n</client>\n</heartbeat_req>",
                            userName.toLowerCase());
                    String header = String.format("POST /cloudserver/server/PhoneHeartbeat HTTP/1.1\r\nHost: CloudServer\r\nContent-Length: %d\r\nContent-Type: text/xml; charset=utf-8\r\n\r\n",
                            Integer.valueOf(body.length()));
                    screenOffMsg = new StringBuilder(header).append(body).toString();
                    BrowserUtils.logDebugMessage();
                }

                sendMessage(screenOffMsg);
            } else if ((networkAvailable) && (intent != null) && (!intent.getBooleanExtra("com.belrerio.android.browser.c2dm.screen_state", false)) && (loggedIn)) {
                if (screenOnMsg == null) {
                    String body = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<heartbeat_req>\n<account>%s</account>\n<client>\n<state>1</state>\n</client>\n</heartbeat_req>",
                            userName.toLowerCase());
                    String header = String.format("POST /cloudserver/server/PhoneHeartbeat HTTP/1.1\r\nHost: CloudServer\r\nContent-Length: %d\r\nContent-Type: text/xml; charset=utf-8\r\n\r\n",
                            Integer.valueOf(body.length()));
                    screenOnMsg = new StringBuilder(header).append(body).toString();
                    BrowserUtils.logDebugMessage();
                }

                sendMessage(screenOnMsg);
            }

        	// Shown once, after the receiver thread has started. Clearing firstStart here enables
        	// the network toasts on later starts.
        	if (firstStart && started) {
                toastMessage = "\u4eb2\u7231\u7684\u7528\u6237\uff1a\"" + userName + "\"\uff0c\u4e91\u7a7f\u8d8a\u670d\u52a1\u542f\u52a8\u6210\u529f\u3002";
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
                firstStart = false;
            }
        	BrowserUtils.logDebugMessage();
        } else {
            BrowserUtils.logDebugMessage();
            exitWithNotice("\"Cloud+\u8bbe\u7f6e\"\u5e94\u7528\u7a0b\u5e8f\u7684\"\u63a8\u9001\u670d\u52a1\"\u672a\u5f00\u542f\uff0c\u4e91\u7a7f\u8d8a\u670d\u52a1\u4e0d\u53ef\u7528\uff01");
        }

        return START_STICKY;
    }

}

/*
 * Runs one HTTP exchange on a worker and hands the result to a callback chosen when the task was
 * built. The constructor sets requestType, and execute() uses it in two places: to shape the
 * request (timeouts, headers, upload body) and to decide how the body is consumed. Bodies can be
 * parsed as JSON, returned as text, bytes or a Bitmap, streamed into a file, or passed to the
 * download queue. Download state (the open RandomAccessFile, resume offset, byte counts) is set
 * through openOutputFile() and the fields before execute() runs. Another thread can end the
 * transfer by setting the paused or cancelled flags. Every exit from execute() goes through
 * cleanup(), which closes streams and shuts down the client.
 */
package com.belrerio.android.browser.service.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.manager.session.DownloadQueue;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.service.pool.Task;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.storage.MultipartUploader;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionHelper;
import com.belrerio.android.browser.util.BrowserException;
import com.belrerio.android.browser.util.BrowserNotice;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.GzipUtils;

/**
 * Each instance is meant for a single execute(); cleanup() nulls the client, streams and file
 * handle, so a second run would reopen nothing that openOutputFile() had set up.
 */
public final class HttpTask implements Task {
	boolean useInternalStorage = true;
	private boolean useSdcard = true;
	private HttpHost proxyHost;
	private HttpClient httpClient = null;
	private HttpUriRequest request;
	/**
	 * Used only as the connection-manager wait in execute(), and only for tasks that are neither
	 * downloads nor offline-mode requests with tag 44444; socket and connect timeouts are fixed at
	 * 5000 ms.
	 */
	private int timeout = 20000;
	HttpResponse response;
	private InputStream inputStream = null;
	/**
	 * Any value other than "post" produces an HttpGet, so "get", "GET" and "POST" all become GET
	 * requests.
	 */
	private String method = "post";
	private Handler handler;
	private String postBody = null;
	private int statusCode = 0;
	private String url = null;
	private int requestTag = 0;
	private boolean uploadFlag = true;
	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	private RequestCallback listener = null;
	/**
	 * Selects both the request setup and the body handler in execute(); the default constructor
	 * and the Handler constructor leave it at 0, so their responses fall into the default branches
	 * and the body is not read.
	 */
	int requestType;
	private String fileName;
	private boolean cancelled = false;
	private String uploadPath;
	private UploadCallback uploadCallback = null;
	private String referer;
	private String acceptCharset;
	private String acceptLanguage;
	private String rangeHeader;
	private String cookie;
	private String userAgent;
	private String accept;
	/**
	 * Held as a field so that cleanup() can close it even when readAllBytes() is interrupted by an
	 * exception.
	 */
	private ByteArrayOutputStream buffer = null;
	/**
	 * Passed unchanged as the third argument of the Bitmap callback for type 1111.
	 */
	private int extra = 0;
	private String acceptEncoding;
	boolean paused = false;
	DownloadCallback callback = null;
	private RandomAccessFile randomFile;
	private File outputFile;
	private String shortFileName;
	/**
	 * Number of bytes already present in the file for a resumed download; when it is nonzero,
	 * execute() adds a header such as "bytes=2048-" for an offset of 2048.
	 */
	long resumeOffset = 0;
	/**
	 * Length of the part still to be fetched, not of the whole file; callbacks add resumeOffset
	 * back to report the full size.
	 */
	long contentLength = 0;
	long downloadedLength = 0;
	/**
	 * Set only when the server answers 206 Partial Content; it controls whether the DownloadItem
	 * branch reads Content-Range.
	 */
	private boolean resumeSupported = false;
	/**
	 * When true, the download loop stops and the InterruptedException handler sends no pause,
	 * cancel or retry callback.
	 */
	private boolean aborted = false;
	int progressCount = 0;
	
	/**
	 * Drives a RequestTimeoutTask for this task once per second during downloadData();
	 * stopProgressTimer() cancels both objects and clears them.
	 */
	Timer timer;
	
	TimerTask timerTask;
	
	private static String toUtf8(byte[] input) throws UnsupportedEncodingException {
		return new String(input, "UTF-8");
	}

	/**
	 * Reduces a server-supplied name to its final path segment, so "dir/report.pdf" becomes
	 * "report.pdf"; returns null for null, empty, "." or "..", and the caller then keeps the
	 * current file.
	 */
	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		String base = new File(name).getName();
		if (base.length() == 0 || ".".equals(base) || "..".equals(base)) {
			return null;
		}
		return base;
	}

	public HttpTask() {

	}

	/**
	 * Builds a GET request of type 1120, whose body is delivered to the listener as a UTF-8
	 * string.
	 */
	public HttpTask(RequestCallback reqCallback, String url) {
		listener = reqCallback;
		requestTag = 0;
		requestType = 1120;
		method = "get";
		this.url = url;
	}

	public HttpTask(RequestCallback requestCallback, String url,
			int requestTag, String method) {
		this.listener = requestCallback;
		this.requestTag = requestTag;
		requestType = 1120;
		this.method = method;
		this.url = url;
	}

	/**
	 * Builds a type 1110 request that keeps the default "post" method; this is the only
	 * constructor that sets the connection-manager timeout.
	 */
	public HttpTask(String url, RequestCallback requestCallback,
			int requestTag, int timeout) {
		this.listener = requestCallback;
		this.requestTag = requestTag;
		this.timeout = timeout;
		requestType = 1110;
		this.url = url;
	}

	public HttpTask(String url, RequestCallback requestCallback,
			int requestTag, String method, int type) {
		this.listener = requestCallback;
		this.requestTag = requestTag;
		this.url = url;
		this.method = method;
		requestType = type;
	}

	/**
	 * Used with probeHost(), the only method that reads handler; requestType stays 0.
	 */
	public HttpTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	/**
	 * Builds a download of type 1112 and copies the cookies stored for the URL; openOutputFile()
	 * must be called before execute() unless the download is handed to DownloadItem.
	 */
	public HttpTask(DownloadCallback callback, String url, String method) {
		this.callback = callback;
		this.url = url;
		cookie = BrowserUtils.getCookies(url);
		requestTag = 0;
		this.method = method;
		requestType = 1112;
	}

	/**
	 * Builds a type 1123 upload with no target path; clearing uploadFlag makes execute() use
	 * prepareFileEntity() rather than prepare(). For example, "/sdcard/a/b.jpg" gives
	 * shortFileName "b.jpg".
	 */
	public HttpTask(UploadCallback uploadCallback, String url, String filePath) {
		this.uploadCallback = uploadCallback;
		this.url = url;
		fileName = filePath;
		uploadPath = null;
		requestType = 1123;
		method = "post";
		cookie = BrowserUtils.getCookies(url);
		requestTag = 38380;
		uploadFlag = false;
		int index = filePath.lastIndexOf("/");
		if (index >= 0) {
			shortFileName = filePath.substring(index + 1, filePath.length());
		} else {
			shortFileName = filePath;
		}
	}

	/**
	 * Same as the three-argument upload constructor except that uploadFlag stays true, so the
	 * multipart prepare() path is used, and requestTag stays 0.
	 */
	public HttpTask(UploadCallback uploadCallback, String url,
			String filePath, String uploadPath) {
		this.uploadCallback = uploadCallback;
		this.url = url;
		this.fileName = filePath;
		this.uploadPath = uploadPath;
		requestType = 1123;
		method = "post";
		cookie = BrowserUtils.getCookies(url);
		int index = filePath.lastIndexOf("/");
		if (index >= 0) {
			shortFileName = filePath.substring(index + 1, filePath.length());
		} else {
			shortFileName = filePath;
		}
	}

	/**
	 * Returns true without checking when external storage is not mounted. Otherwise free space is
	 * block size times available blocks minus bytes still owed to running downloads. Example: 4096
	 * * 1000 = 4,096,000 free, minus 1,000,000 owed, leaves 3,096,000, so a size of 3,100,000
	 * fails.
	 */
	private static boolean hasEnoughSpace(long fileSize) {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			// space still needed by unfinished downloads is reserved
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			if (fileSize > blockSize * availableBlocks - getUnfinishedBytes()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Errors raised while closing are swallowed, and the finally block nulls the handles whatever
	 * happened, so a close that throws early still leaves every field reset.
	 */
	private void cleanup() {
		try {
			if (randomFile != null)
				randomFile.close();
			if (inputStream != null) {
				inputStream.close();
			}
			if (fileInputStream != null) {
				fileInputStream.close();
			}

			if (dataOutput != null) {
				dataOutput.close();
			}

			shutdownClient();

			if (buffer != null) {
				buffer.close();
			}
			stopProgressTimer();

		} catch (Exception e) {

		} finally {
			randomFile = null;
			fileInputStream = null;
			inputStream = null;
			dataOutput = null;
			httpClient = null;
			buffer = null;
		}
	}

	/**
	 * Reads in 1024-byte chunks until end of stream or until cancel() sets the flag, then gunzips
	 * the whole buffer when the response headers mark it as gzip. A cancelled read therefore
	 * returns only the bytes received so far.
	 */
	private byte[] readAllBytes() throws IOException {
		buffer = new ByteArrayOutputStream();
		int numRead;
		byte[] data = new byte[1024];
		while ((numRead = inputStream.read(data)) != -1 && !cancelled) {
			buffer.write(data, 0, numRead);
		}
		byte[] tmp = buffer.toByteArray();
		if (GzipUtils.isGzipResponse(response)) {
			return GzipUtils.decompressGzip(new ByteArrayInputStream(tmp));
		}

		return tmp;
	}

	/**
	 * With no current activity, proxyHost keeps its previous value. On Wi-Fi, or when the system
	 * reports no proxy host, it is cleared; otherwise it becomes the system proxy host and port.
	 */
	private synchronized void initProxy() {
		BrowserUtils.noOp();
		if (AppState.currentActivity != null) {
			connectivityManager = (ConnectivityManager) AppState.currentActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				//in wifi
				proxyHost = null;
				return;
			}

			final String host = Proxy.getHost(AppState.currentActivity);
			final int port = Proxy.getPort(AppState.currentActivity);
			if (null == host) {
				proxyHost = null;
				return;
			}

			BrowserUtils.noOp();

			proxyHost = new HttpHost(host, port);
		}
	}

	/**
	 * Adds length minus downloaded length for entries with status 1 in the "download list",
	 * looping up to but not including the last entry; returns 0 when there is no current activity.
	 */
	private static long getUnfinishedBytes() {
		long ret = 0;
		if (AppState.currentActivity != null) {
			ArrayList<DownloadItem> list = DownloadTaskManager
					.getTaskList("download list");
			for (int i = 0; i < list.size()-1; i++) {
				DownloadItem item = list.get(i);
				if (item.getStatus() == 1)
					ret += item.getLength() - item.getDownLen();
			}
			return ret;
		}

		return ret;
	}

	/**
	 * Returns only the first value of a repeated header, or null when the header is absent;
	 * response must already be set.
	 */
	private String getHeader(String name) {
		String header = null;
		if (response.containsHeader(name)) {
			Header[] headers = response.getHeaders(name);
			if (headers.length > 0) {
				header = headers[0].getValue();
			}
		}
		return header;
	}

	FileInputStream fileInputStream;

	DataOutputStream dataOutput;

	/**
	 * Always throws after sending message 34, so callers never continue past it.
	 */
	private void abortNoSdcard() throws InterruptedException {
		callback.onReceiveMessage(34);
		throw new InterruptedException("sdcard is not unavailable");
	}
	
	/**
	 * The remaining length comes from Content-Length first, is 0 for a chunked body, and otherwise
	 * comes from the total after "/" in Content-Range minus resumeOffset. For "bytes 100-999/1000"
	 * with resumeOffset 100 that is 900, and progress is reported as 900 + 100 = 1000.
	 */
	private void downloadData() throws IOException, InterruptedException {
		/**
		 * 1.get contentlength 2.write data to the file 3.post progress
		 * 4.post download finished
		 */

		String contentLengthField = getHeader("Content-Length");
		new StringBuilder()
				.append("contentLength =")
				.append(contentLengthField).toString();
		BrowserUtils.noOp();
		
		if (contentLengthField != null && contentLengthField.length() > 0) {
			contentLength = Long.parseLong(contentLengthField.trim());
		} else if (response != null && response.getEntity() != null
				&& response.getEntity().isChunked()) {
			contentLength = 0L;
		} else {
			String rangeField = getHeader("Content-Range");
			new StringBuilder()
					.append("contentRange =")
					.append(rangeField).toString();
			BrowserUtils.noOp();
			if (rangeField != null) {
				String lenString = rangeField.split("/")[1].trim();
				contentLength = Long
						.parseLong(lenString)
						- resumeOffset;
			}
		}
		
		try {
			callback.onProgressChanged(downloadedLength + resumeOffset,
					contentLength + resumeOffset, false, true);
			callback.onReceiveMessage(39, contentLength + resumeOffset);
			// The free-space check uses the full size, including bytes already on disk, and
			// message 33 is sent before the interrupt.
			if (useSdcard && requestType == 1112) {
				if (!hasEnoughSpace(contentLength + resumeOffset)) {
					callback.onReceiveMessage(33);
					throw new InterruptedException("no enough memory for sdCard");
				}
			}
			byte[] data = new byte[1024];
			int readSize = 0;
			timer = new Timer();
			timerTask = new RequestTimeoutTask(this);
			// Starts immediately and repeats every 1000 ms; it must be stopped on every exit,
			// which cleanup() does through stopProgressTimer().
			timer.schedule(timerTask, 0, 1000);
			while ((readSize = inputStream.read(data)) != -1) {
				// The flags are checked once per chunk, so a pause or cancel from another thread
				// takes effect after at most one more 1024-byte read.
				if (cancelled || paused || aborted) {
					throw new InterruptedException();
				}
				if (readSize >= 0) {
					// Stops if the SD card goes away while it is in use, or if the output file was
					// deleted during the transfer.
					if ((useSdcard==true&&AppState.sdCardAvailable==false) || !outputFile.exists()) {
						abortNoSdcard();
						throw new InterruptedException("sdcard is not exist!!");
					}
					// Only the bytes actually read are copied, because the last read usually fills
					// less than the 1024-byte buffer.
					byte[] actuallyRead = new byte[readSize];
					System.arraycopy(data, 0, actuallyRead, 0, readSize);
					int writedSize = FileStorage.appendBytes(randomFile,
							actuallyRead);
					if (writedSize == -1) {
						throw new InterruptedException();
					}
					downloadedLength += writedSize;
					if(!AppState.isNetworkAvailable){
						throw new InterruptedException("network is not available");
					}
				}
			}
			stopProgressTimer();
			// A chunked body starts with contentLength 0, so the final size is taken from the
			// bytes written and the finished callback reports matching done and total values.
			if (contentLength != downloadedLength) {
				contentLength = downloadedLength;
			}
			callback.onProgressChanged(contentLength + resumeOffset,
					contentLength + resumeOffset, true, false);
		} catch (BrowserNotice ex) {
			abortNoSdcard();
		} catch (BrowserException ex) {
			callback.onReceiveMessage(33);
			throw new InterruptedException("no enough memory for sdCard");
		}
	}

	/**
	 * Shuts down the connection manager, which releases the connection and lets the body stream
	 * end; safe to call twice because the client is nulled.
	 */
	private void shutdownClient() {
		if (httpClient != null && httpClient.getConnectionManager()!=null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}

	/**
	 * Opens a raw socket to the URL's host and port, using the scheme default when the URL gives
	 * none, with a 30 s connect timeout. A connect failure posts message 38 to the handler; after
	 * a successful connect, message 37 is posted. The socket is closed in every case.
	 */
	public final void probeHost() {
		Socket socket = new Socket();
		try {
			URL probURl;
			try {
				probURl = new URL(url);
				SocketAddress address = new InetSocketAddress(
						probURl.getHost(), probURl.getPort() != -1
								? probURl.getPort() : probURl.getDefaultPort());
				socket.connect(address, 30000);
				try {
					socket.sendUrgentData(0xFF);
				} catch (IOException sendException) {
					handler.sendMessage(handler
							.obtainMessage(38));
				}
				handler.sendMessage(handler
						.obtainMessage(37));
			} catch (IOException connectException) {
				handler.sendMessage(handler
						.obtainMessage(38));
			}
		} finally {
			try {
				socket.close();
			} catch (IOException closeException) {

			}

		}
	}

	/**
	 * set post data
	 * 
	 * @param postData
	 */
	public final void setPostData(final String postData) {
		this.postBody = postData;
	}

	/**
	 * If the file cannot be opened, the exception is swallowed and randomFile keeps its previous
	 * value.
	 */
	public final void openOutputFile(String downloadDir, String fileName) {
		try {
			this.fileName = fileName;
			outputFile = FileStorage.ensureFile(downloadDir, fileName);
			randomFile = new RandomAccessFile(outputFile, "rw");
		} catch (FileNotFoundException e) {

		}
	}

	/**
	 * Only sets a flag that the read loops poll, so an execute() blocked in a network read does
	 * not stop until that read returns.
	 */
	public final void cancel() {
		cancelled = true;
		stopProgressTimer();
	}

	public final void setReferer(String referer) {
		this.referer = referer;
	}

	/**
	 * Like cancel(), but the interrupt handler then calls pauseCallback() instead of
	 * cancelCallback().
	 */
	public final void pause() {
		paused = true;
		stopProgressTimer();
	}

	public final void setRange(String range) {
		rangeHeader = range;
	}

	public final void disableSdcardCheck() {
		useSdcard = false;
	}

	public final void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public final void execute() {
		try {
			if (url != null) {
				BrowserUtils.noOp();
				
				// Downloads accept only URLs starting with "http", which also matches "https";
				// anything else is reported through the InterruptedException handler.
				if (requestType == 1112
						&& !url.startsWith("http")) {
					throw new InterruptedException("type error");
				}

				if (requestType == 1112) {
					// Without mounted external storage, and with useInternalStorage cleared, the
					// file goes to an app-private folder, or to "/data/app/" for .apk names, and
					// the new path is sent with message 1117. With the flag set, which is the
					// default, the download aborts with message 34.
					if (useSdcard && !Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED)) {
						// no sdcard for download
						if (!useInternalStorage) {
							if (!fileName.endsWith(".apk")) {
								outputFile = FileStorage.ensureFile(
										"/data/data/com.belrerio.android.browser/TTDownload/", fileName);
							} else {
								// file.apk
								outputFile = FileStorage.ensureFile(
										"/data/app/", fileName);
							}
							randomFile = new RandomAccessFile(outputFile, "rw");
							callback.onReceiveMessage(1117,
									outputFile.getPath());
						} else {
							abortNoSdcard();
						}
					}
				}

				/* initproxy */
				initProxy();

				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				if (null != proxyHost) {
					((HttpParams) httpParams).setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxyHost);
				}
				// The connection-manager wait is 3000 ms for tag 44444 in offline mode, 5000 ms
				// for downloads, and the timeout field otherwise.
				if (requestTag == 44444
						&& AppState.isOfflineMode) {
					ConnManagerParams.setTimeout(httpParams, 3000);
				} else {
					if (requestType == 1112) {
						ConnManagerParams.setTimeout(httpParams, 5000);
					} else {
						ConnManagerParams.setTimeout(httpParams, timeout);
					}
				}
				if ("post".equals(method)) {
					request = new HttpPost(url);
				} else {
					request = new HttpGet(url);
				}

				// setHeader matches names ignoring case, so an explicit range from setRange(),
				// applied below, replaces this computed "RANGE" value.
				if (resumeOffset != 0) {
					StringBuffer rangeHeader = new StringBuffer("bytes=");
					rangeHeader.append(resumeOffset).append("-");
					request.setHeader("RANGE", rangeHeader.toString());
				}
				if (null != userAgent) {
					request.setHeader("User-Agent", userAgent);
				}

				/* init client */
				httpClient = new DefaultHttpClient(httpParams);

				if (null != cookie) {
					request.setHeader("Cookie", cookie);
				}
				if (null != accept) {
					request.setHeader("Accept", accept);
				}
				if (null != acceptEncoding) {
					request.setHeader("Accept-Encoding", acceptEncoding);
				}
				if (null != acceptLanguage) {
					request.setHeader("Accept-Language", acceptLanguage);
				}
				if (null != acceptCharset) {
					request.setHeader("Accept-Charset", acceptCharset);
				}
				if (null != referer) {
					request.setHeader("Referer", referer);
				}
				if (null != rangeHeader) {
					request.setHeader("Range", rangeHeader);
				}
				// For downloads this replaces any agent given through setUserAgent(), as long as
				// an activity exists.
				if (requestType == 1112
						&& AppState.currentActivity != null) {
					request.setHeader("User-Agent",
							AppState.downloadUserAgent);
				}
				if (requestType == 1123) {
					BrowserUtils.noOp();
					MultipartUploader helper = new MultipartUploader(
							request, uploadCallback, uploadPath, fileName);
					if (uploadFlag) {
						helper.prepare();
					} else {
						helper.prepareFileEntity();
					}

					BrowserUtils.noOp();
				}

				// Added last so that an explicit setAcceptEncoding() value wins; gzip bodies are
				// later unpacked by readAllBytes() or the Bitmap branch.
				if (!request.containsHeader("Accept-Encoding")) {
					request.addHeader("Accept-Encoding", "gzip");
				}

				// A form body is attached only to POST requests; for an upload it replaces the
				// entity that MultipartUploader set on the request.
				if (null != postBody && request instanceof HttpPost) {
					new String(postBody);
					BrowserUtils.noOp();
					request.setHeader("Connection", "Keep-Alive");
					request.setHeader("Charset", "UTF-8");
					request.setHeader("Content-Type",
							"application/x-www-form-urlencoded");
					StringEntity postEntity = null;
					postEntity = new StringEntity(postBody, HTTP.UTF_8);
					((HttpPost) request).setEntity(postEntity);
				}

				BrowserUtils.noOp();
				response = httpClient.execute(request);

				new StringBuilder()
						.append(response.getStatusLine().getStatusCode())
						.append("======")
						.toString();
				BrowserUtils.noOp();
				switch (response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
					// For tags 77777 and 219623 a 200 reply only clears the related counters, and
					// the body is never read.
					if (requestTag == 77777) {
						AppState.countingMap.clear();
						return;
					}
					if (requestTag == 219623) {
						BrowserUtils.noOp();
						AttentionHelper.pvStats.clear();
						AttentionHelper.emptyCount = 0;
						return;
					}
					if (requestType == 1112) {
						// A 200 reply to a request that carried an offset means the server sent
						// the whole file from byte 0, so the data is not appended; message 40 is
						// sent and the task ends.
						if (resumeOffset != 0) {
							callback.onReceiveMessage(40);
							shutdownClient();
							return;
						} else {
							String requestName = "GET_FILENAME+Content-disposition:"
									+ request
											.containsHeader("Content-Disposition");
							BrowserUtils.noOp();
							String contentDisposition = getHeader("Content-disposition");
							new StringBuilder()
									.append("ContentDisposition =")
									.append(contentDisposition).toString();
							BrowserUtils.noOp();
							// When the server names the file, the pre-created file is deleted and
							// a new one is opened in the folder that FileStorage picks for that
							// name; if opening fails, randomFile stays null.
							if (contentDisposition != null) {
								String name = baseFileName(callback
										.changeFileName(contentDisposition));
								if (name != null) {
									outputFile.delete();
									try {
										if (randomFile != null) {
											randomFile.close();
											randomFile = null;
										}
									} catch (IOException e) {
									}
									outputFile = FileStorage.ensureFile(
											FileStorage.getDownloadDir(name),
											name);
									try {
										randomFile = new RandomAccessFile(
												outputFile, "rw");
									} catch (FileNotFoundException e) {
									}
								}
							}
						}
					}
					if (requestType == 1123) {
						uploadCallback.onUploadSuccess();
					}
					break;

				case HttpStatus.SC_MOVED_PERMANENTLY:
				case HttpStatus.SC_MOVED_TEMPORARILY:
				case HttpStatus.SC_SEE_OTHER:
				case HttpStatus.SC_TEMPORARY_REDIRECT:
					// 页面已经被转移到从属的URL
					/*
					 * the Location may be a relative URL.
					 */
					String location = getHeader("Location");
					URL myURL = new URL(url);

					if (location == null) {
						location = null;
					} else if (!location.startsWith("http://")
							&& !location.startsWith("https://")) {
						location = new URL(myURL, location).toString();
					}

					shutdownClient();

					BrowserUtils.noOp();
					if (listener != null) {
						listener.onResponse(1121, 0, 0,
								location);
					} else if (callback != null) {
						callback.onReceiveMessage(
								1121, location);
					} else if (uploadCallback != null
							&& requestType == 1123) {
						uploadCallback.onReceiveMessage(location);
					}
					return;

				// A 206 reply marks the download as resumable; WML content types end the task
				// without any callback.
				case HttpStatus.SC_PARTIAL_CONTENT:
					resumeSupported = true;
					String contentType = getHeader("Content-type");
					if (null != contentType) {
						if (contentType.startsWith("text/vnd.wap.wml")
								|| contentType
										.startsWith("application/vnd.wap.wmlc")) {
							shutdownClient();
							return;
						}
					}
					break;

				// Any other status, 404 for example, becomes an IOException and goes through the
				// network-failure callbacks below.
				default:
					throw new IOException("Connection response status not OK:"
							+ statusCode);
				}

				boolean handled = false;
				// A listener that implements ResponseHandler may consume the whole response;
				// returning true skips all body handling here.
				if (listener instanceof ResponseHandler) {
					handled = ((ResponseHandler) listener)
							.handleResponse(response);
				}

				if (handled) {
					BrowserUtils.noOp();
					shutdownClient();
				} else {

					if (response.getEntity() != null) { // 如果response存在
						inputStream = response.getEntity().getContent();
					}

					if (inputStream == null) {
						throw new IOException("inputstream return null");
					}

					switch (requestType) {
					case 1210:

						byte[] buffer = readAllBytes();

						String contentStr = toUtf8(buffer);
						// A single JSON object is wrapped in brackets, so "{"a":1}" parses as a
						// one-element array; type 1110 then passes element 0.
						if (!contentStr.startsWith("[")) {
							contentStr = "[" + contentStr + "]";
						}
						JSONArray jsonArray = new JSONArray(contentStr);
						new StringBuilder(jsonArray.toString());
						BrowserUtils.noOp();
						listener.onResponse(
								1210,
								requestTag, 0, jsonArray);
						break;

					case 1110:

						byte[] bytes = readAllBytes();

						String jsonStr = toUtf8(bytes);

						if (!jsonStr.startsWith("[")) {
							jsonStr = "[" + jsonStr + "]";
						}
						JSONArray jsonArray2 = new JSONArray(jsonStr);
						JSONObject jsonObject = jsonArray2.getJSONObject(0);
						jsonObject.toString();
						BrowserUtils.noOp();

						listener.onResponse(1110,
								requestTag, 0, jsonObject);
						break;

					case 1120:

						byte[] bytes6 = readAllBytes();

						String desCryptKey = toUtf8(bytes6);
						BrowserUtils.noOp();
						listener.onResponse(
								1120, 0, 0,
								desCryptKey);

						break;

					case 1123:

						byte[] bytes7 = readAllBytes();
						String imgURL = toUtf8(bytes7);
						BrowserUtils.noOp();
						uploadCallback.onGetData(imgURL, requestTag);
						break;

					case 1111:

						if (inputStream != null) {
							Bitmap newBitmap = null;
							if (GzipUtils.isGzipResponse(response)) {
								byte[] ret = GzipUtils
										.decompressGzip(inputStream);
								newBitmap = BitmapFactory.decodeByteArray(ret,
										0, ret.length);
							} else {

								newBitmap = BitmapFactory.decodeStream(inputStream);
							}

							try {
								inputStream.close();
							} catch (IOException e) {

							}
							listener.onResponse(1111,
									requestTag, extra, newBitmap);
						}

						break;
					// Without a DownloadItem the body is streamed straight into the open file.
					// With one, the task does not read the body: it reads the total size and hands
					// the item to DownloadQueue.
					case 1112: {
						DownloadItem item = null;
						if (callback instanceof DownloadItem)
							item = (DownloadItem) callback;
						if (item == null) {
							downloadData();
							return;
						} else {
							if (paused) {
								item.onReceiveMessage(5);
								return;
							}

							long length = 0;
							if (resumeSupported) {
								item.setResumeSupported(true);
								String rangeField = getHeader("Content-Range");
								new StringBuilder()
										.append("rangeField =")
										.append(rangeField).toString();
								BrowserUtils.noOp();
								// For "bytes 100000-100000/100001" the text after "/" gives
								// 100001; a result of -1 falls back to the entity's
								// Content-Length.
								String lenString = rangeField
										.substring(rangeField.indexOf("/") + 1);
								// Content-Range:bytes 100000-100000/100001
								length = BrowserUtils.parseIntOrDefault(lenString);
								if (length == -1 && response != null) {
									// for dynamic generated http.
									if (response.getEntity() != null) {
										length = response.getEntity()
												.getContentLength();
									}
								}
							}

							if (useSdcard
									&& requestType == 1112) {
								if (!hasEnoughSpace(length)) {
									callback.onReceiveMessage(33);
									throw new InterruptedException("no enough memory for sdCard");
								}
							}
							// Non-resumable replies leave length at 0, and unknown sizes are also
							// clamped to 0 before being stored as text on the item.
							if (length < 0) {
								length = 0;
							}

							new StringBuilder()
									.append("len =")
									.append(length).toString();
							BrowserUtils.noOp();
							item.length = String.valueOf(length);
							DownloadQueue.getInstance().addTask(item);
						}

					}
						break;
					case 1122:
						byte[] buf = null;
						buf = readAllBytes();
						listener.onResponse(1122, 0,
								0, buf);
						break;
					default:
						break;
					}
				}
			}
		} catch (UnknownHostException e) {
			// Each exception type maps to a failure code that depends on requestType. Downloads
			// instead send message 5 unless paused, and uploads report through onUploadError().
			if (requestType == 1110
					|| requestType == 1210) {
				listener.onFailure(1114,
						"net is not avaiable");
			} else if (requestType == 1120 || requestType == 1122) {
				listener.onFailure(1118,
						"host is unknown");
			} else if (requestType == 1111) {
				listener.onFailure(requestTag, "net is not avaiable");
			} else if (requestType == 1112) {
				if (!paused) {
					callback.onReceiveMessage(5);
				}
			} else if (requestType == 1123) {
				uploadCallback
						.onUploadError(1118,
								"host is unknown");
			}
			e.getMessage();
			BrowserUtils.noOp();
		} catch (SocketTimeoutException e) {
			if (requestType == 1110
					|| requestType == 1111
					|| requestType == 1210) {
				listener.onError(1113,
						"socket time out");
			} else if (requestType == 1120 || requestType == 1122) {
				listener.onError(1115,
						"socket time out");
			} else if (requestType == 1112) {
				if (!paused) {
					callback.onReceiveMessage(5);
				}
			} else if (requestType == 1123) {
				uploadCallback
						.onUploadError(1113,
								"socket time out");
			}
			e.getMessage();
			BrowserUtils.noOp();
		} catch (IOException e) {

			if (requestType == 1110
					|| requestType == 1210) {
				listener.onFailure(1114,
						"net is not avaiable");
			} else if (requestType == 1120 || requestType == 1122) {
				listener.onFailure(1116,
						"net is not avaiable");
			} else if (requestType == 1111) {
				listener.onFailure(requestTag, "net is not avaiable");
			} else if (requestType == 1112) {
				if (!paused) {
					callback.onReceiveMessage(5);
				}
			} else if (requestType == 1123) {
				uploadCallback
				.onUploadError(1114,
						"net is not avaiable");
			}
			e.getMessage();
			BrowserUtils.noOp();
		} catch (JSONException e) {

			if (requestType == 1110
					|| requestType == 1210) {
				listener.onFailure(1114,
						"net is not avaiable");
			}
		} catch (InterruptedException e) {
			// Aborted downloads report nothing. Otherwise pause takes precedence over cancel, and
			// any other interruption, such as a full disk or lost network, sends message 5.
			if (requestType == 1112 && !aborted) {
				if (paused) {
					callback.pauseCallback();
				} else if (cancelled) {
					callback.cancelCallback();
				} else {
					callback.onReceiveMessage(5);
				}
			}
			e.getMessage();
			BrowserUtils.noOp();
		} catch(Error error){
			new StringBuilder(String.valueOf(error.getMessage()));
			BrowserUtils.noOp();
		}finally {
			cleanup();
		}
	}

	public final void setCookie(String cookie) {
		this.cookie = cookie;
	}


	/**
	 * Synchronized because cancel() and pause() call it from another thread while execute() also
	 * calls it; clearing the fields makes repeated calls harmless.
	 */
	public final synchronized void stopProgressTimer() {
		if (timer != null) {
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
	}

	public final void setAccept(String accept) {
		this.accept = accept;
	}

	public final void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}

	public final void setAcceptEncoding(String acceptEncoding) {
		this.acceptEncoding = acceptEncoding;
	}

	public final void setAcceptCharset(String acceptCharset) {
		this.acceptCharset = acceptCharset;
	}

}

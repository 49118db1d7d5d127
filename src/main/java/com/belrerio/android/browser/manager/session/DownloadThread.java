/*
 * Downloads one inclusive byte range of a URL on a worker thread and writes it into a
 * RandomAccessFile at the matching offset. The owner sets the task and file, then calls
 * startDownload, which starts a new Thread that runs this object's run. stopDownload clears the
 * running flag, which the read loop checks between reads. Progress is kept as startOffset plus
 * downloadedBytes, so a later startDownload resumes from getOffset. Each outcome is reported to
 * the DownloadItem through addConnected, addPaused, addFinished, addDisconnected and
 * onReceiveMessage codes.
 */
package com.belrerio.android.browser.manager.session;

import android.text.TextUtils;

import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class DownloadThread extends Thread implements Serializable {

    HttpClient httpClient = null;
    /**
     * Not serialized, so it must be set again with setTask before a deserialized instance runs.
     */
    private transient DownloadItem task;
    private InputStream stream;
    private boolean running;
    private String url;
    private RandomAccessFile file;
    private long startOffset;
    private long endOffset;
    /**
     * Bytes written so far in this range; endOffset is inclusive, so a range of 0 to 999 is
     * complete at 1000.
     */
    private long downloadedBytes;
    private SocketAddress proxy;
    private Thread worker;
    
    /**
     * An end of -1 means the range has no known end and runs until the stream ends.
     */
    public DownloadThread(String url, int start, int end) {
        this.url = url;
        startOffset = start;
        endOffset = end;
        downloadedBytes = 0;
        proxy = null;
    }

    public final void startDownload() {
        try {
            // Any stream left from an earlier run is closed before a new worker starts.
            if (stream != null) {
                stream.close();
                stream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        running = true;
        
        // run executes on this new thread; the DownloadThread object is used only as its Runnable
        // and is never started itself.
        worker = new Thread(this);
        worker.start();
    }
    
    public final void setTask(DownloadItem newTask) {
        task = newTask;
    }
    
    public final void setFile(RandomAccessFile newFile) {
        file = newFile;
    }
    
    public final void stopDownload() {
        // With no worker active, no run will report anything, so the pause is reported here
        // directly.
        if (!running) {
            task.addConnected();
            task.addPaused();
        } else {
            running = false;
            // A running worker stops at its next loop check and reports its own pause; only a
            // range that is already complete is reported from here.
            if (downloadedBytes == endOffset - startOffset + 1) {
                task.addConnected();
                task.addPaused();
            }
        }
    }

    public final long getOffset() {
        // For a range starting at 1000 with 500 bytes done, the next byte to fetch is 1500.
        return startOffset + downloadedBytes;
    }

    public final void closeConnection() {
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }

    @Override
    public final void run() {
        HttpGet request = new HttpGet(url);
        String lastMessage = "download url =" + url;
        BrowserUtils.noOp();
        HttpParams params = new BasicHttpParams();
        // A completed bounded range is reported as finished without sending any request.
        if (downloadedBytes == endOffset - startOffset + 1 && endOffset != -1) {
            lastMessage = "completed  =" + downloadedBytes + ",end="
                    + endOffset + ",start=" + startOffset;
            BrowserUtils.noOp();
            task.addConnected();
            task.addFinished();
            return;
        }
        try {
            if (proxy != null) {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            if (task.isResumeSupported()) {
                ConnManagerParams.setTimeout(params, 5000);
            } else {
                // Without resume support the range is reset to begin at byte 0, so the whole body
                // is fetched again.
                startOffset = downloadedBytes = 0;
            }
            HttpConnectionParams.setSoTimeout(params, 5000);
            httpClient = new DefaultHttpClient(params);
            // The request starts at the first missing byte; resuming 0-999 after 400 bytes asks
            // for bytes=400-999.
            request.setHeader("Range", "bytes=" + (startOffset + downloadedBytes)
                    + "-" + endOffset);
            if (!TextUtils.isEmpty(task.referer)) {
                request.setHeader("Referer",task.referer);
            }
            
            // A stop that arrived during setup is reported as a pause before any request is sent.
            if (running) {
                HttpResponse response = httpClient.execute(request);
                int currentStatuCode = response.getStatusLine().getStatusCode();
                if (currentStatuCode == 200 || currentStatuCode == 206) {
                    if (response.getEntity() != null) {
                        stream = response.getEntity().getContent();
                        task.addConnected();
                        byte[] buffer = new byte[8192];
                        int readCount;
                        long writeSeek;
                        while (running && (readCount = stream.read(buffer)) != -1) {
                            writeSeek = startOffset+downloadedBytes;
                            if (writeSeek < 0
                                    || (endOffset != -1 && endOffset < writeSeek)) {
                            	task.addPaused();
                                task.onReceiveMessage(5);
                            	stream.close();
                                return;
                            }
                            // Seek and write happen as one step under the file's lock, so threads
                            // sharing this file object cannot interleave their positions.
                            synchronized (file) {
                                file.seek(writeSeek);
                                file.write(buffer, 0, readCount);
                            }
                            downloadedBytes += readCount;
                        }
                        if (!running) {
                        	task.addPaused();
                        } else {
                            // Reaching the end of the stream with exactly the range length counts
                            // as a finish. Falling short on a bounded range is a disconnect. An
                            // unbounded range is finished whenever the stream ends.
                            if (downloadedBytes == endOffset - startOffset + 1) {
                                task.addFinished();
                            } else if (endOffset != -1) {
                                task.addDisconnected();
                                return;
                            } else {
                                task.addFinished();
                            }
                        }
                        stream.close();
                    } else {
                    	task.addPaused();
                        task.onReceiveMessage(5);
                    }
                } else {
                    task.addPaused();
                    task.onReceiveMessage(5);
                }
            } else {
                task.addPaused();
            }
        }catch (SocketException e) {
            lastMessage = "pauseTask:" + e.getMessage();
            BrowserUtils.noOp();
            task.addPaused();
            if (running) {
                task.onReceiveMessage(5);
            }
        }
         catch (SocketTimeoutException e) {
             e.printStackTrace();
             task.addPaused();
             task.onReceiveMessage(5);
         } catch (IOException e) {
            e.printStackTrace();
            task.addPaused();
            task.onReceiveMessage(33);
        }
    }
}

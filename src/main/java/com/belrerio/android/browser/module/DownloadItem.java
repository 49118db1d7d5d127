/*
 * Models one download: its URL, size, folder and name, status and speed, the views showing it, and
 * the byte ranges used to fetch it over several threads and to resume it. allocateThreads splits
 * the file into per-thread ranges and opens the shared output file. beginMultiDownload then starts
 * the threads and a one-second timer whose task calls getCompleteLength and onProgressChanged.
 * Callbacks are turned into numbered messages on the Handler, most carrying this item, so
 * setHandler must come first. Ranges and status are saved under TB_DownloadItem through
 * SiteDataStore by update.
 */
package com.belrerio.android.browser.module;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.request.DownloadCallback;
import com.belrerio.android.browser.service.request.HttpTask;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadItem extends BaseItem implements DownloadCallback {
    public String downUrl;
    public String length;
    public String src;
    public String name;
    public String status;
    /**
     * Byte ranges still to fetch as start-end pairs joined by commas, one per thread, with the
     * last ending at length-1; allocateThreads and getCompleteLength rebuild it, and
     * allocateThreads parses it back on resume.
     */
    public String blocks="";    
    private String rate;
    public String playStatus="0";
    private Handler handler;
    private String tempUrl;
    private int childIndex;
    /**
     * Defaults to two; assertNetStatu may force one, and a stored blocks value overrides it with
     * its range count.
     */
    int threadCount = 2;
    String[] blockRanges = null;
    private long downLen;
    private TextView downRate;
    public String referer;
    private boolean isResumeSupported = false;
    private HttpTask task;
    public String killStatus;
    private boolean isBlock = false;
    private TextView nameView;
    private TextView killText;
    private TextView killLinkText;
    private int fileType;
    private TextView playText;
    private TextView cancelText;
    private TextView rateText;
    private ImageView statusIcon;
    private ImageView progressBar;
    private ImageView playButton;
    public String virusUrl;
    /**文件下载失败的类型 
     * 1：网络无法连接*/
    private int failType = -1;
    /**
     * 多线程下载相关的变量*/
    private com.belrerio.android.browser.manager.session.DownloadThread[] downloadThreads ;
    /**
     * Counters updated through addFinished, addConnected, addDisconnected and addPaused;
     * cancelTimerTask also zeroes finished.
     */
    int finished;
    private int connected;
    private int paused;
    private boolean destroyed;
    private RandomAccessFile dest;
    File destFile;
    boolean itemFinished = false;
    /**
     * Copied from length when the threads start; the progress task treats zero as an unknown
     * total.
     */
    int totalLength = 0;
    /**
     * 多线程下载 单片区块的大小*/
    int blockSize = 0;
    Timer timer = null;
    TimerTask timerTask = null;
    
    /**
     * A new Timer is made on each start, because cancelTimerTask cancels the old one and drops the
     * reference.
     */
    private void initTimer(){
        timer = new Timer();
        timerTask = new DownloadProgressTask(this);
    } 
    
    /**
     * Each call moves one connection to paused. Once paused reaches threadCount, the counters
     * reset and the shared file is closed, and it is deleted if destroyed is set. A failed close
     * returns before the gc request.
     */
    public void addPaused(){
        connected--;
        paused++;        
        if(paused == threadCount){
            finished = 0;
            connected = 0;
            paused = 0;
            if (dest != null) {
                try {
                    dest.close();
                    dest = null;
                    if (destroyed) {
                        destFile.delete();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            System.gc();
        }
    }
    
    /**
     * Each call posts empty message 1. After the last thread, the download is marked resumable and
     * the shared file is closed.
     */
    public void addFinished(){
        connected--;
        finished++;
        handler.sendEmptyMessage(1);
        if(finished == threadCount){
            isResumeSupported = true;
            if (dest != null) {
                try {
                    dest.close();
                    dest = null;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            System.gc();
        }
    }
    
    public void addConnected(){
        connected++;
    }
    
    public void addDisconnected(){
        connected--;
    }

    public int getThreadCount() {
        return threadCount;
    }
    
    /**
     * tempUrl, set by setTempUrl or a 1121 message, takes precedence over downUrl.
     */
    public String getConnectionUrl(){
        return tempUrl != null ? tempUrl : downUrl;
    }

    public void setDownLen(long len){
        this.downLen = len;
    }
    
    public void setDownRate(TextView text){
        this.downRate = text;
    }
    
    public long getDownLen(){
        return downLen;
    }
    
    public String getRate(){
        return rate == null ? "" : rate;
    }
    
    public void setStatus(int status){
        this.status = String.valueOf(status);
    }
    
    /**
     * Status is stored as text; null reads as 0 and non-numeric text throws NumberFormatException.
     */
    public int getStatus(){
        return status != null ? Integer.parseInt(status) : 0;
    }
    
    public void setKillStatus(int status){
        this.killStatus = String.valueOf(status);
    }
    
    public int getKillStatus(){
        return killStatus != null ? Integer.parseInt(killStatus) : 0;
    }
    
    public void setBlock(boolean isBlock){
        this.isBlock = isBlock;
    }
    
    public boolean isBlock(){
        return isBlock;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
	
	public Handler getHandler() {
        return handler;
    }    

    public void setRate(String rate) {
        this.rate = rate;
    }    
    
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }
    
    public TextView getDownRate(){
        return downRate;
    }
    
    public ImageView getStatusIcon() {
        return statusIcon;
    }

    public void setStatusIcon(ImageView status) {
        this.statusIcon = status;
    }

    public ImageView getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ImageView progressBar) {
        this.progressBar = progressBar;
    }

    public TextView getCancelText() {
        return cancelText;
    }

    public void setCancelText(TextView cancelText) {
        this.cancelText = cancelText;
    }

    public TextView getRateText() {
        return rateText;
    }

    public void setRateText(TextView time) {
        this.rateText = time;
    }
    
    public TextView getNameView() {
        return nameView;
    }

    public void setNameView(TextView name) {
        this.nameView = name;
    }

    public TextView getKillText() {
        return killText;
    }

    public void setKillText(TextView killText) {
        this.killText = killText;
    }
    
    public TextView getKillLinkText() {
        return killLinkText;
    }

    public void setKillLinkText(TextView killLinkText) {
        this.killLinkText = killLinkText;
    }
    
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
    
    public TextView getPlayText() {
        return playText;
    }

    public void setPlayText(TextView playText) {
        this.playText = playText;
    }
    
    public void setPlayButton(ImageView playButton) {
        this.playButton = playButton;
    }

    public ImageView getPlayButton() {
        return playButton;
    }
    
    public long getFailType() {
        return failType;
    }

    public void setFailType(int failType) {
        this.failType = failType;
    }
    
    public void setResumeSupported(boolean isResumeSupported) {
        this.isResumeSupported = isResumeSupported;
    }
    
    public boolean isResumeSupported() {
        return this.isResumeSupported;
    }

    public synchronized void setItemFinished(boolean isItemFinished) {
        this.itemFinished = isItemFinished;
    }
    
    public synchronized boolean isItemFinished() {
        return this.itemFinished;
    }

    @Override
    public void cancelCallback() {
    }

    @Override
    public void onReceiveMessage(int type, Object obj) {
        // obj must be a String[] holding the new src and name. The old src/name path is deleted
        // recursively before it is replaced.
        if (type == 35) {
            FileStorage.deleteRecursively(src + "/" + name);
            String[] nodeInfo = (String[]) obj;
            src = nodeInfo[0];
            name = nodeInfo[1];
            handler.sendMessage(handler.obtainMessage(type,this));
        }else if( type == 39 ){
            // Type 39 carries the total length as a Long; a zero value keeps the known length.
            Long length = (Long)obj;
            if(length.longValue() != 0) {
                setLength(length.longValue());
            }
            handler.sendMessage(handler.obtainMessage(type,this));
        }else if(type == 1121){
            // A null payload leaves the previous tempUrl in place; the handler is notified either
            // way.
            if(obj !=null)tempUrl =(String) obj;    
            handler.sendMessage(handler.obtainMessage(type,this));
        }
    }

    @Override
    public void onReceiveMessage(int type) {
        // Type 5 sets status 5 and calls BrowserUtils.updateExternalStorageState. It records
        // failType 1 when the network is down, then passes the item on.
        if (type == 5) {
            setStatus(5);
            BrowserUtils.updateExternalStorageState();
            if (!AppState.isNetworkAvailable) {
                failType = 1;
            } 
            handler.sendMessage(handler.obtainMessage(type,this));
        } else if (type == 40) {
            handler.sendMessage(handler.obtainMessage(type,this));
        } else {
            // Any type other than 5 and 40 is posted without the item attached.
            handler.sendMessage(handler.obtainMessage(type));
        }
    }

    /**
     * 下载进度变化的回调函数
     * 
     * @param len,
     *            已下载的长度
     * @param totalLen,
     *            文件的总长度
     * @param isFinished,
     *            下载是否完成
     */
    @Override
    public void onProgressChanged(long len, long totalLen, boolean isFinished, boolean isCompiled) {
        // Speed is the byte difference since the previous call. With the one-second timer, going
        // from downLen 100000 to len 150000 gives formatSize(50000) plus /S.
        setRate(DownloadTaskManager.formatSize(len - downLen, false) + "/S");
        downLen = len;
        // A zero total keeps the previously known length.
        if (totalLen != 0) {
            length = String.valueOf(totalLen);
        }
        if (getStatus() != 1)
            setStatus(1);
        // isCompiled wins over isFinished: message 6 first, else message 2 with length set to the
        // bytes received, else message 1 for plain progress.
        if (isCompiled) {
            handler.sendMessage(handler.obtainMessage(6, this));
        } else if (isFinished) {
            length = String.valueOf(len);
            handler.sendMessage(handler.obtainMessage(2, this));
        } else {
            handler.sendMessage(handler.obtainMessage(1, this));
        }
    }

    @Override
    public String changeFileName(final String contentDisposition) {
        // 文件名包含 #TTMINI则更新文件名
        if (name != null && name.contains("#TTMINI")) {
            // Only names containing #TTMINI are replaced. With no Content-Disposition value, the
            // name comes from tempUrl or else downUrl; otherwise it comes from that header.
            if (contentDisposition == null || "".equals(contentDisposition)) {
                if (tempUrl != null)
                    name = BrowserUtils.getFileName(tempUrl);
                else
                    name = BrowserUtils.getFileName(downUrl);
            } else {
                if (contentDisposition != null) {
                    name = BrowserUtils.extractFilename(contentDisposition);
                }
            }
            // The folder is derived from the new name, and the name is passed through
            // makeUniqueFileName for that folder. Message 41 tells the handler and the new name is
            // returned; null is returned when nothing changed.
            src =FileStorage.getDownloadDir(name);
            name = DownloadTaskManager.makeUniqueFileName(src, name);
            handler.sendMessage(handler.obtainMessage(41, this)); 
            
            return name;
        }
        return null;
    }
    
    public void setTempUrl(String url){
        tempUrl = url;
    }

    public String getTempUrl(){
        return tempUrl;
    }

    /***
     * 停止线程
     */
    public void passAll() {
        // Locks the thread array while stopping each thread and closing its connection, then stops
        // the timer and saves the item with status 4.
        if (downloadThreads != null) {
            synchronized (downloadThreads) {
                for (int i = 0; i < threadCount; i++) {
                    if(downloadThreads!=null&&downloadThreads[i]!=null){
                        downloadThreads[i].stopDownload();
                        downloadThreads[i].closeConnection();
                    }
                }
            }
        }
        cancelTimerTask();
        setStatus(4);
        SiteDataStore.getInstance().updateById("TB_DownloadItem",this);
    }
    
    /**下载被暂停时的回调函数*/    
	@Override
	public void pauseCallback() {
		setStatus(4);
		handler.sendMessage(handler.obtainMessage(4,
				this));
	}
    
    public void setChildIndex(int index){
        childIndex = index;
    }
    
    public int getChildIndex(){
        return childIndex;
    }
    
    public final void setLength(long len){
        this.length =  String.valueOf(len);
    }
    
    public final long getLength(){
        return length != null ?  Long.parseLong(length) : 0 ;
    }
    
    public void setPlayStatus(String status){
        this.playStatus = status;
    }
    public String getPlayStatus(){
        return this.playStatus ;
    }
    
    /**
     * Also zeroes finished; calling it when no timer exists changes nothing.
     */
    public synchronized void cancelTimerTask() {
        if (timer != null) {
            finished = 0;
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask =null;
        }
    }
    
    public void setDownloadThreads(com.belrerio.android.browser.manager.session.DownloadThread[] downloadThreads) {
        this.downloadThreads = downloadThreads;
    }

    public com.belrerio.android.browser.manager.session.DownloadThread[] getDownloadThreads() {
        return downloadThreads;
    }
    
    public void setTask(HttpTask task) {
        this.task = task;
    }

    public HttpTask getTask() {
        return task;
    }
    
    @Override
    public String toString(){
        return "id:"+id+"||name:"+name+"||length:"+length+"||downLen:"+downLen+"||status:"+status+"||blocks:"+blocks;
    }
    
    /**
     * Subtracts the sum of end minus start over the stored ranges from length. With length 1000
     * and blocks 200-499,700-999, that is 1000 - (299 + 299) = 402. Empty blocks or a parse error
     * yield 0.
     */
    public long getDownLength(){
        long length = 0;
        try {
            if(TextUtils.isEmpty(blocks))return 0;
            blockRanges = blocks.split(",");
            for(String line : blockRanges){
                String[] templet = line.split("-");
                long leng = Long.parseLong(templet[1]) - Long.parseLong(templet[0]);
                length += leng;
            }
        }catch (Exception e) {
            return 0;
        }
        // This parse lies outside the try, so a null or non-numeric length throws.
        return Long.parseLong(this.length) - length;
    }
    
    /**
     * Rebuilds blocks from each thread's current offset and counts bytes done as offset minus the
     * range's nominal start blockSize*i. With length 1000, two threads and offsets 300 and 800,
     * blocks becomes 300-499,800-999 and 600 is returned. The result is saved through update, and
     * it needs downloadThreads set and a numeric length.
     */
    public synchronized int getCompleteLength(){
        blocks = "";
        if(blockSize == 0){
            blockSize = Integer.parseInt(length)/threadCount;
        }
        int downloadLength = 0;
        long offset = 0;
        long threadDownLength = 0;
        for(int i = 0; i < threadCount; i ++){
            offset = downloadThreads[i].getOffset();
            if(i == threadCount - 1 ){
                blocks += offset + "-" + (Integer.parseInt(length)-1);
            }else{
                blocks += offset + "-" + (blockSize * (i+1) - 1)+",";
            }
            threadDownLength = offset - blockSize*i;
            downloadLength += threadDownLength;
        }
        update();
        return downloadLength;
    }
    
    /**
     * Must run before beginMultiDownload. A stored blocks value fixes threadCount to its range
     * count and marks the item resumable when there is more than one range; blocks is then rebuilt
     * from scratch.
     */
    public boolean allocateThreads() {
        assertNetStatu();
        if (TextUtils.isEmpty(blocks)) {
            blockRanges = null;
        } else {
            blockRanges = blocks.split(",");
            threadCount = blockRanges.length;
            if(threadCount > 1){
                setResumeSupported(true);   
            }
        }
        blocks = "" ;
        // With no thread count or no known length, no threads are created, but the item is still
        // saved and true is returned.
        if (threadCount != 0 && !TextUtils.isEmpty(length)) {
            destFile = new File(src + "/" + name);
            int leng = Integer.parseInt(length) ;
            // Integer division leaves any remainder to the last thread; a file shorter than
            // threadCount gets a block size of 1.
            blockSize = leng/threadCount ;
            if(blockSize == 0){
                blockSize = 1;
            }
            downloadThreads = new com.belrerio.android.browser.manager.session.DownloadThread[threadCount];
            try {
                dest = new RandomAccessFile(destFile,"rw");
               
            }catch (FileNotFoundException e1) {
                // If the output file cannot be opened, messages 34 and then 5 are sent and
                // allocation reports failure.
                e1.printStackTrace();
                onReceiveMessage(34);
                onReceiveMessage(5);
                return false;
            }
            // Fresh run example: length 1000 and two threads give ranges 0-499 and 500-999; the
            // last range always ends at length-1.
            for (int i = 0; i < threadCount; i++) {
                int blockStart = blockSize*i ;
                if(blockRanges != null ){
                    // On resume, a stored non-zero start replaces the nominal start, so stored
                    // 300-499,800-999 starts the threads at 300 and 800, while the ends are
                    // recomputed from blockSize.
                    int dense = Integer.parseInt(blockRanges[i].split("-")[0]);
                    if(dense != 0) blockStart = dense  ;
                }
                if(i == threadCount-1){
                    downloadThreads[i] = new com.belrerio.android.browser.manager.session.DownloadThread(downUrl,blockStart,leng-1) ;
                    blocks+= blockStart +"-"+(leng-1);
                }else{
                    downloadThreads[i] = new com.belrerio.android.browser.manager.session.DownloadThread(downUrl,blockStart,blockSize*(i+1)-1) ;
                    blocks+= blockStart +"-"+ (blockSize*(i+1)-1) + ",";
                }
            }
            if(blockRanges == null ){
                blockRanges = blocks.split(",");
            }
        }
        update();
        return true;
    }
    
    /**
     * Drops to one thread when resume is not supported or length is "0", and otherwise leaves
     * threadCount as it is; the second check needs a non-null length.
     */
    public void assertNetStatu(){
        if(!isResumeSupported){
            threadCount = 1 ;
        }else if(length.equals("0")){
        	threadCount = 1 ;
        }
    }
    
    /**
     * Hands each thread this item and the shared file opened by allocateThreads, records the
     * total, and starts the progress task at once and then every 1000 ms.
     */
    public void beginMultiDownload(){
        for (int i = 0; i < threadCount; i++) {
            downloadThreads[i].setTask(this);
            downloadThreads[i].setFile(dest);
            downloadThreads[i].startDownload();
        }
        totalLength = Integer.parseInt(length);
        initTimer();
        timer.schedule(timerTask,0,1000);
    }
    
    /**
     * Status 3 is written to the table as 4 and then restored in memory, so a stored row never
     * holds 3; every other status is saved as is.
     */
    public void update(){
        SiteDataStore itemDBController = SiteDataStore.getInstance();
        if(getStatus() == 3){
            setStatus(4);
        	itemDBController.updateById("TB_DownloadItem",this);
        	setStatus(3);
        }else{
        	itemDBController.updateById("TB_DownloadItem",this);
        }
    }
}

/*
 * Finds the image for one article position by trying, in order: a cached GIF file on the SD card,
 * the in-memory bitmapCache, the logo column of TB_AttentionList, and a network download. Each hit
 * reports to the activity's handler with what=820 and arg1=position; obj carries the raw bytes
 * when they came from the file or the network. Downloaded bytes are stored for next time, in the
 * database row for non-GIF positions and in the GIF cache otherwise. Nothing is done once
 * activity.isStopped is set.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

final class LogoLoadTask implements Runnable {
    final HomeAttentionContentActivity activity;
    /**
     * Index shared by HomeAttentionContentActivity.articleList, AttentionHelper.gifFlags and
     * activity.bitmapCache.
     */
    private final int position;
    /**
     * Both the address to download and the key that finds the article's row in TB_AttentionList.
     */
    private final String imageUrl;

    LogoLoadTask(HomeAttentionContentActivity activity, int position, String imageUrl) {
        this.activity = activity;
        this.position = position;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void run() {
        if (activity.isStopped) {
            return;
        }
        try {
            // The GIF path is taken only when gifFlags has an entry for this position and that
            // entry is true.
            if ((AttentionHelper.gifFlags != null)
                    && (position < AttentionHelper.gifFlags.size())
                    && ((Boolean) AttentionHelper.gifFlags.get(position))) {
                // The cache file name is gifCacheDir followed directly by the article's articleId,
                // with no separator added.
                String cachePath = AttentionHelper.gifCacheDir + ((ArticleItem) HomeAttentionContentActivity.articleList.get(position)).articleId;
                File file = new File(cachePath);
                // Without an SD card, or without the file, control falls through to the cache,
                // database and network steps below.
                if (AppState.sdCardAvailable
                        && (file.exists())) {
                    BrowserUtils.noOp();
                    InputStream is = new FileInputStream(cachePath);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Copies the file one byte at a time until read returns -1 at end of stream.
                    // The bytes go out in obj and are not decoded or put into bitmapCache here.
                    int i = 0;
                    while ((i = is.read()) != -1) {
                        bos.write(i);
                    }

                    byte[] data = bos.toByteArray();
                    bos.close();
                    is.close();
                    Message message = new Message();
                    message.what = 820;
                    message.arg1 = position;
                    message.obj = data;
                    activity.handler.sendMessage(message);
                    return;
                }
            }
            // A bitmapCache hit skips all loading and goes to the else branch, which reports the
            // position with no obj.
            if ((activity.bitmapCache.size() == 0) || (activity.bitmapCache.get(position) == null)) {
                // Only the logo column is read, limited to one row, matched on this image URL.
                ArrayList articles = activity.dbManager.queryFull("TB_AttentionList", new String[]{"logo"}, "articleImageUrl = ?", new String[]{imageUrl}, "id asc", String.valueOf(1), ArticleItem.class);

                ArticleItem item = null;

                if (!articles.isEmpty()) {
                    item = (ArticleItem) articles.get(0);
                }

                // A stored logo is put into bitmapCache and reported without obj; the network is
                // not contacted.
                if (item != null && item.logo != null) {
                    BrowserUtils.noOp();
                    activity.bitmapCache.put(position, item.logo);
                    Message message = new Message();
                    message.what = 820;
                    message.arg1 = position;
                    activity.handler.sendMessage(message);
                    return;
                }


                // With no network connection, no message is sent for this position.
                if (AttentionHelper.isNetworkConnected(activity.getApplicationContext())) {
                    URL url = new URL(imageUrl.trim());
                    BrowserUtils.noOp();
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    byte[] data = AttentionHelper.readStream(is);
                    Bitmap bitmap = null;
                    // Empty data leaves bitmap null. BitmapFactory.decodeByteArray also returns
                    // null for bytes it cannot decode, and then bitmapCache is left unchanged.
                    if (data.length != 0) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0,
                                data.length);
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (bitmap != null) {
                        activity.bitmapCache.put(position, bitmap);
                    }
                    // Sent whether or not decoding worked, with the raw bytes in obj.
                    Message message = new Message();
                    message.what = 820;
                    message.arg1 = position;
                    message.obj = data;
                    activity.handler.sendMessage(message);
                    if (AttentionHelper.gifFlags.size() != 0) {
                        if (!(Boolean) AttentionHelper.gifFlags.get(position)) {
                            ContentValues values = new ContentValues();
                            values.put("logo", data);
                            // Stores the downloaded bytes in the logo column of the rows with this
                            // URL, so the database lookup above finds them next time.
                            activity.dbManager.update("TB_AttentionList", values, "articleImageUrl = ?", new String[]{imageUrl});
                        } else if (AppState.sdCardAvailable) {
                            // GIF data is written to the SD-card cache, keyed by articleId, which
                            // is the file the first branch reads.
                            AttentionHelper.saveToCache(data, ((ArticleItem) HomeAttentionContentActivity.articleList
                                    .get(position)).articleId);
                        }
                    }
                }

            } else {
                BrowserUtils.noOp();
                Message message = new Message();
                message.what = 820;
                message.arg1 = position;
                activity.handler.sendMessage(message);
            }

        } catch (Exception e) {
            // Any failure, including I/O or a bad URL, is only printed, and no 820 message is
            // sent.
            e.printStackTrace();
        }
    }
}

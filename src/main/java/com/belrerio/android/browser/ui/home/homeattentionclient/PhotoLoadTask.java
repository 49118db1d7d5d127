/*
 * Loads the full picture for albumList[index] and reports it to the activity's handler in a
 * Bundle. The Bundle holds direct, index, albumId, bitmap, logopath and imageUrl. Sources are
 * tried in order: bitmapCache and an SD-card file (what=817), then a network download (what=816).
 * When neither gives a bitmap, a bare 553 message is sent. The task first moves currentFlagId to
 * the album of that item, so the cache paths and the reported albumId follow the item being shown.
 * isReady is set at the start and cleared only when an error is caught, and the downloadDialog is
 * dismissed then too.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import java.io.File;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

public final class PhotoLoadTask implements Runnable {
    final HomeAttentionContentActivity activity;
    /**
     * Position in albumList and key into bitmapCache.
     */
    int index;
    /**
     * Not read here; it is passed through unchanged in the Bundle for the handler.
     */
    int direct;

    public PhotoLoadTask(HomeAttentionContentActivity activity, int index, int direct) {
        this.activity = activity;
        this.index = 0;
        this.direct = 0;
        this.index = index;
        this.direct = direct;
    }

    @Override
    public final void run() {
        if (activity.isStopped) {
            return;
        }
        // Set before any work. Only the two catch blocks below clear it again.
        activity.isReady = true;
        try {
            // With an empty albumList this check is skipped, and the get on the next line throws
            // into the Exception handler, which clears isReady.
            if ((activity.albumList.size() != 0) && (!((AlbumItem) activity.albumList.get(index)).albumId.equals(activity.currentFlagId))) {
                activity.currentFlagId = ((AlbumItem) activity.albumList.get(index)).albumId;
                BrowserUtils.noOp();
            }

            String logoPath = ((AlbumItem) activity.albumList.get(index)).logoPath;

            // The download address is imageBaseUrl + the item's base + imageSuffix, each trimmed,
            // joined with no separator.
            String imageUrl = activity.imageBaseUrl.toString().trim() + ((AlbumItem) activity.albumList.get(index)).base.trim() + activity.imageSuffix.trim();

            // The size check comes first, so an empty cache never reaches get.
            if ((activity.bitmapCache.size() != 0) && (activity.bitmapCache.get(index) != null)) {

                BrowserUtils.noOp();
                Message message = new Message();
                message.what = 817;
                Bundle bundle = new Bundle();
                bundle.putInt("direct", direct);
                bundle.putInt("index", index);
                bundle.putString("albumId",
                        activity.currentFlagId);
                // Bitmap implements Parcelable, so the cached bitmap can be put into the Bundle as
                // is.
                bundle.putParcelable("bitmap",
                        (Parcelable) activity.bitmapCache.get(index));
                bundle.putString("logopath", logoPath);
                bundle.putString("imageUrl", imageUrl);
                message.setData(bundle);
                activity.handler.sendMessage(message);
            } else {
                // Cache files are named attentionDir + currentFlagId + logoPath + "max" or "mini", with
                // no separator added.
                String cachePath = HomeAttentionContentActivity.attentionDir + activity.currentFlagId + ((AlbumItem) activity.albumList.get(index)).logoPath + "max";
                File file = new File(cachePath);
                // Without an SD card no file is checked, and loading goes straight to the network.
                if (AppState.sdCardAvailable) {
                    // fall back to the small cached image when the large one is missing
                    if ((!activity.isMaxScreen) && (!file.exists())) {
                        // In max-screen mode this fallback is skipped, so only the "max" file can
                        // satisfy the request.
                        cachePath = HomeAttentionContentActivity.attentionDir + activity.currentFlagId + ((AlbumItem) activity.albumList.get(index)).logoPath + "mini";
                        file = new File(cachePath);
                    }

                    BrowserUtils.noOp();

                    if (file.exists()) {

                        BrowserUtils.noOp();
                        // The decoded file is cached under index, so the next request for this
                        // index takes the bitmapCache branch.
                        Bitmap bitmap = BitmapFactory.decodeFile(cachePath);
                        activity.bitmapCache.put(index, bitmap);
                        Message message = new Message();
                        message.what = 817;
                        Bundle bundle = new Bundle();
                        bundle.putInt("direct", direct);
                        bundle.putInt("index", index);
                        bundle.putString("albumId", activity.currentFlagId);
                        bundle.putParcelable("bitmap", bitmap);
                        bundle.putString("logopath", logoPath);
                        bundle.putString("imageUrl", imageUrl);
                        message.setData(bundle);
                        activity.handler.sendMessage(message);
                        return;
                    }
                }

                if (AttentionHelper.isNetworkConnected(activity.getApplicationContext())) {

                    Bitmap bitmap = null;
                    try {
                        // A failed download is only printed and leaves bitmap null, which leads to
                        // the 553 message below.
                        bitmap = AttentionHelper.downloadBitmap(imageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        activity.bitmapCache.put(index, bitmap);
                        Message message = new Message();
                        // 816 marks a bitmap fetched from the network; the two local sources use
                        // 817.
                        message.what = 816;
                        Bundle bundle = new Bundle();
                        bundle.putInt("direct", direct);
                        bundle.putInt("index", index);
                        bundle.putString("albumId", activity.currentFlagId);
                        bundle.putParcelable("bitmap", bitmap);
                        bundle.putString("logopath", logoPath);
                        bundle.putString("imageUrl", imageUrl);
                        message.setData(bundle);
                        activity.handler.sendMessage(message);
                        return;
                    }
                    // 553 carries no Bundle, so the handler is not told which index failed.
                    Message message = new Message();
                    message.what = 553;
                    activity.handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 553;
                    activity.handler.sendMessage(message);
                }
            }
        } catch (OutOfMemoryError error) {
            BrowserUtils.noOp();
            error.printStackTrace();
            activity.isReady = false;
            if (activity.downloadDialog.isShowing()) {
                activity.downloadDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.isReady = false;
            if (activity.downloadDialog.isShowing())
                activity.downloadDialog.dismiss();
        }
    }
}

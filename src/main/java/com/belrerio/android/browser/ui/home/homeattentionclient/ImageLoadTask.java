/*
 * Loads the album image at imageIndex for the zoom viewer and reports through the activity's
 * handler. It tries bitmapCache first (message 817), then an SD file named attentionDir + flagId +
 * logoPath + "max", or "mini" when not in max-screen mode and the max file is missing (817), then
 * a download (816 on success, 553 on failure or no network). isBusy is set true at the start;
 * ContentImageHandler clears it for those messages, while caught exceptions clear it here and
 * dismiss the progress dialog directly.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.File;

public final class ImageLoadTask implements Runnable {

    final HomeAttentionCollectContentActivity activity;
    /**
     * Index into loadedItems and bitmapCache, sent as arg2; ContentImageHandler also uses it to
     * pick the flipper child.
     */
    int imageIndex;
    /**
     * Sent as arg1, which ContentImageHandler reads but does not use.
     */
    int rowIndex;

    public ImageLoadTask(HomeAttentionCollectContentActivity activity, int imageIndex, int rowIndex) {
        super();
        this.activity = activity;
        this.imageIndex = 0;
        this.rowIndex = 0;
        this.imageIndex = imageIndex;
        this.rowIndex = rowIndex;
    }

    @Override
    public final void run() {
        if (activity.isStopped) {
            return;
        }
        activity.isBusy = true;
        try {
            // get returns null both for a missing key and for a cached null, so either case leads
            // to a reload.
            if (activity.bitmapCache.get(imageIndex) != null) {
                BrowserUtils.debugLog();
                Message message = new Message();
                message.what = 817;
                message.arg1 = rowIndex;
                message.arg2 = imageIndex;
                activity.handler.sendMessage(message);
            } else {
                // Example: attentionDir "/sd/att/", flagId 7 and logoPath "3" give
                // "/sd/att/73max".
                String path = new StringBuilder(String.valueOf(HomeAttentionCollectContentActivity.attentionDir))
                        .append(activity.flagId)
                        .append(((AlbumItem) activity.loadedItems.get(imageIndex)).logoPath)
                        .append("max").toString();
                File file = new File(path);
                // In max-screen mode only the max file is tried.
                if (AppState.sdCardAvailable) {
                    // Fall back to the small image when the large one is not cached
                    if (!activity.isMaxScreen && !file.exists()) {
                        path = new StringBuilder(String.valueOf(HomeAttentionCollectContentActivity.attentionDir))
                                .append(activity.flagId)
                                .append(((AlbumItem) activity.loadedItems.get(imageIndex)).logoPath)
                                .append("mini").toString();
                        file = new File(path);
                    }
                    (new StringBuilder("")).append(path);
                    BrowserUtils.debugLog();
                    // If neither file exists, or the SD card is unavailable, the network branch
                    // below runs.
                    if (file.exists()) {
                        BrowserUtils.debugLog();
                        // decodeFile may return null for an unreadable file; that null is cached
                        // and still reported as 817, and the handler then only clears the busy
                        // state.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        activity.bitmapCache.put(imageIndex, bitmap);
                        Message message = new Message();
                        message.what = 817;
                        message.arg1 = rowIndex;
                        message.arg2 = imageIndex;
                        activity.handler.sendMessage(message);
                        return;
                    }
                }
                // The download URL is imageBaseUrl + the item's base + imageSuffix, each trimmed.
                if (AttentionHelper.isNetworkConnected(activity.getApplicationContext())) {
                    Bitmap bitmap;
                    try {
                        bitmap = AttentionHelper.downloadBitmap(new StringBuilder(String.valueOf(activity.imageBaseUrl.toString().trim()))
                                .append(((AlbumItem) activity.loadedItems.get(imageIndex)).base.trim())
                                .append(activity.imageSuffix.trim()).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed download is treated like a missing image and reported as 553.
                        bitmap = null;
                    }
                    if (bitmap != null) {
                        activity.bitmapCache.put(imageIndex, bitmap);
                        Message message = new Message();
                        // 816 rather than 817 makes the handler also write this bitmap to the SD
                        // card.
                        message.what = 816;
                        message.arg1 = rowIndex;
                        message.arg2 = imageIndex;
                        activity.handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 553;
                        activity.handler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.what = 553;
                    activity.handler.sendMessage(message);
                }
            }
        } catch (OutOfMemoryError e) {
            // Large bitmaps can exhaust memory; the error is caught so the busy state and dialog
            // are still reset, with no message sent.
            BrowserUtils.debugLog();
            e.printStackTrace();
            activity.isBusy = false;
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.isBusy = false;
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }
}

/*
 * Fills the activity's albumList with the photos of the album named by activity.currentFlagId,
 * then sends a what=818 message to the activity's handler. Rows already stored in
 * TB_AttentionAlbum are used when any exist. Otherwise a HomeAttentionClient request is run, and
 * its static albumPhotoList is read right after startRequest returns. albumCountMap records how
 * many photos the album added.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;

import java.util.ArrayList;

import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Loads the photos of activity.currentFlagId from the database, or requests them when none are stored.
 * It merges them into albumPhotos and reports with message 818.
 */
final class AlbumLoadTask implements Runnable {
    final HomeAttentionContentActivity activity;
    /**
     * A value of 1 appends the loaded photos to albumList; any other value puts them in front of
     * the existing entries.
     */
    private final int mode;
    /**
     * Sent on as arg2 of the 818 message. On the database path, -1 is replaced by minus the number
     * of photos loaded.
     */
    private final int offset;

    AlbumLoadTask(HomeAttentionContentActivity activity, int mode, int offset) {
        this.activity = activity;
        this.mode = mode;
        this.offset = offset;
    }

    @Override
    public final void run() {
        // This task sets gettingAlbumsFlag but clears it only on exception.
        activity.gettingAlbumsFlag = true;
        try {
            ArrayList albumPhotoList = activity.dbManager.queryFull("TB_AttentionAlbum", null, "albumId = ?", new String[]{activity.currentFlagId},
                    "id asc", null, AlbumItem.class);

            if (albumPhotoList.isEmpty()) {
                String logText = "请求专辑：" + activity.currentFlagId;
                BrowserUtils.noOp();
                new HomeAttentionClient(activity.getApplicationContext(), activity.currentFlagId, (byte) 0).startRequest();
                if (HomeAttentionClient.albumPhotoList.size() != 0) {
                    logText = "新数据..." + HomeAttentionClient.albumPhotoList.size();
                    BrowserUtils.noOp();
                    activity.albumCountMap.put(activity.currentFlagId, HomeAttentionClient.albumPhotoList.size());
                    if (mode == 1) {
                        activity.albumList.addAll(HomeAttentionClient.albumPhotoList);
                    } else {
                        // Prepends by setting the old entries aside, refilling albumList with the
                        // new photos, then appending the old ones. For example, [x, y] with new
                        // photos [a, b] becomes [a, b, x, y].
                        ArrayList previous = new ArrayList();
                        previous.addAll(activity.albumList);
                        activity.albumList.clear();
                        activity.albumList.addAll(HomeAttentionClient.albumPhotoList);
                        activity.albumList.addAll(previous);
                        previous.clear();
                    }
                    Message message = new Message();
                    message.what = 818;
                    message.arg1 = mode;
                    message.arg2 = offset;
                    activity.handler.sendMessage(message);
                    return;
                }
                // The request gave no photos, so albumList is left as it was and the 818 message
                // goes out with arg1 and arg2 at their default of 0.
                BrowserUtils.noOp();
                Message message = new Message();
                message.what = 818;
                activity.handler.sendMessage(message);
            } else {
                String logText = "旧数据..." + activity.albumList.size();
                BrowserUtils.noOp();
                // A shallow copy of the query result, so the prepend case below can append the old
                // entries into it.
                ArrayList loaded = (ArrayList) albumPhotoList.clone();
                activity.albumCountMap
                        .put(activity.currentFlagId, loaded.size());
                int size = loaded.size();
                if (mode == 1) {
                    activity.albumList.addAll(loaded);
                } else {
                    // This branch replaces albumList instead of refilling it. The old list object
                    // is emptied, and the field then points at the copy, which holds the loaded
                    // photos followed by the old ones.
                    loaded.addAll(activity.albumList);
                    activity.albumList.clear();
                    activity.albumList = loaded;
                }
                logText = "旧数据..." + activity.albumList.size();
                BrowserUtils.noOp();
                Message message = new Message();
                message.what = 818;
                message.arg1 = mode;
                // For example, with 5 stored photos and offset -1, arg2 becomes -5; any other
                // offset is passed on unchanged.
                if (offset == -1)
                    message.arg2 = (0 - size);
                else {
                    message.arg2 = offset;
                }
                activity.handler.sendMessage(message);
            }
        } catch (Exception e) {
            activity.gettingAlbumsFlag = false;
            e.printStackTrace();
        }
    }
}

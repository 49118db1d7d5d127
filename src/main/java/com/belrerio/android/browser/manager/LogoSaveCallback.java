/*
 * Callback of an icon download that finds the matching grid item by aId, saves a rounded copy of
 * the icon as a PNG, updates the item in AppCenterManager and asks the grid listener to redraw.
 */
package com.belrerio.android.browser.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belrerio.android.browser.module.ShortcutItem;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.DrawableCallback;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Receives a downloaded app-center icon: rounds it, keeps it on the item with its aId (at pos unless the list
 * changed meanwhile), writes it to app_appCenIcon/<aId>.png (the item's new logopath) and refreshes the grid.
 */
final class LogoSaveCallback implements DrawableCallback {
    /**
     * aId identifies the item; pos is where it was when the download started.
     */
    private final AppCenterManager manager;
    private final String aId;
    private final int pos;

    LogoSaveCallback(AppCenterManager manager, String aId, int pos) {
        this.manager = manager;
        this.aId = aId;
        this.pos = pos;
    }

    public void onDrawableLoaded(Drawable drawable) {
        // Anything but a bitmap drawable with a bitmap is ignored.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return;
        }
        int at = pos;
        ShortcutItem item = manager.getItem(at);
        // An item removed while the icon loaded moves the later ones up: the icon goes to its own item.
        for (int i = 0; (item == null || !aId.equals(item.aId)) && i < manager.getCount(); i++) {
            item = manager.getItem(at = i);
        }
        // The item is gone, so nothing is saved or updated.
        if (item == null || !aId.equals(item.aId)) {
            return;
        }
        Bitmap icon = AppCenterManager.roundedCorners(((BitmapDrawable) drawable).getBitmap(), AppCenterManager.cornerRadius);
        String path = AppCenterManager.iconDirPath + aId + ".png";
        FileOutputStream out = null;
        try {
            // Called before the stream is opened on the icon path.
            FileStorage.ensureFile(AppCenterManager.iconDirPath, "");
            out = new FileOutputStream(path);
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            // logopath changes only after the PNG was written without an IOException.
            item.logopath = path;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, even when writing failed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The bitmap is kept on the item even when saving failed, so the grid still shows it while
        // logopath keeps its old value.
        item.setBitmap(icon);
        // Written back at the index where the item was found, not necessarily pos.
        manager.setItem(at, item);
        if (manager.listener != null) {
            manager.listener.notifyDataSetChanged();
        }
    }
}

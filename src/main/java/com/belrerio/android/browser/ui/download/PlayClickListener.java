/*
 * Toggles in-app audio playback on the shared DownloadAdapter.mediaPlayer. Tapping the item that
 * is playing stops it. Tapping another existing file first resets the row of whatever was playing,
 * which it finds through the adapter's static view maps, then prepares and starts the new file.
 * The player's mediaItem and each item's play status ("1" or "0") record what is playing, and file
 * type 0 or 1 decides whether an image button or a text label is updated.
 */
package com.belrerio.android.browser.ui.download;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.File;
import java.io.IOException;

final class PlayClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;

    PlayClickListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        DownloadAdapter.currentItem = (DownloadItem) v.getTag();
        if ((DownloadAdapter.currentItem == null)
                || (DownloadAdapter.mediaPlayer == null)) {
            return;
        }
        try {
            // Play status "1" marks this item as the one playing, so the tap stops playback and
            // clears the player's mediaItem.
            if (DownloadAdapter.currentItem.getPlayStatus().equals("1")) {
                DownloadAdapter.mediaPlayer.stop();
                DownloadAdapter.currentItem.setPlayStatus("0");
                DownloadAdapter.mediaPlayer.mediaItem = null;
                if (DownloadAdapter.currentItem.getFileType() == 0) {
                    v.setBackgroundResource(R.drawable.download_play_button_normal);
                } else {
                    DownloadAdapter.currentItem.getPlayText().setText(R.string.down_play);
                }
            } else if (DownloadAdapter.fileExists(DownloadAdapter.currentItem)) {
                DownloadItem item = DownloadAdapter.mediaPlayer.mediaItem;
                // Only one item plays at a time. The old item's row is found by its stored child
                // index in downloadViews or reDownloadViews, depending on its file type.
                if (item != null) {
                    item.setPlayStatus("0");
                    if (item.getFileType() == 0) {
                        adapter.playImage = ((ImageView) ((View) DownloadAdapter.downloadViews
                                .get(Integer.valueOf(item.getChildIndex())))
                                .findViewById(R.id.playButton));
                        adapter.playImage
                                .setBackgroundResource(R.drawable.download_play_button_normal);
                    } else {
                        adapter.playText = ((TextView) ((View) DownloadAdapter.reDownloadViews
                                .get(Integer.valueOf(item.getChildIndex())))
                                .findViewById(R.id.playTextView));
                        adapter.playText.setText(R.string.down_play);
                    }
                }
                // reset returns the player to its idle state so setDataSource can be called again;
                // prepare is synchronous and blocks until the file is ready.
                DownloadAdapter.mediaPlayer.reset();
                DownloadAdapter.mediaPlayer
                        .setDataSource(
                                adapter.context,
                                Uri.fromFile(new File(
                                        new StringBuilder(String
                                                .valueOf(DownloadAdapter.currentItem.src))
                                                .append(DownloadAdapter.currentItem.name)
                                                .toString())));
                DownloadAdapter.mediaPlayer.prepare();
                DownloadAdapter.mediaPlayer.start();
                // The playing flags are set only after start succeeds; if any of the calls above
                // throws, this item stays at "0".
                DownloadAdapter.currentItem.setPlayStatus("1");
                DownloadAdapter.mediaPlayer.mediaItem = DownloadAdapter.currentItem;
                if (DownloadAdapter.currentItem.getFileType() == 0)
                    v.setBackgroundResource(R.drawable.download_play_button_stop);
                else
                    DownloadAdapter.currentItem.getPlayText().setText(
                            R.string.down_stop);
            } else {
                Toast.makeText(adapter.context,
                        adapter.context.getString(R.string.notOpenfile),
                        Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            e.toString();
            BrowserUtils.noOp();
        } catch (IllegalStateException e) {
            e.toString();
            BrowserUtils.noOp();
        } catch (IOException e) {
            e.toString();
            BrowserUtils.noOp();
        }
    }
}

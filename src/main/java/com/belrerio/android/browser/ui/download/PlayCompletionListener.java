/*
 * Resets a download row's play control when its MediaItemPlayer finishes. It reads the
 * DownloadItem from the player and finds the row by the item's child index in one of
 * DownloadAdapter's two static view lists. It shows the idle play state there, marks the item as
 * not playing and detaches it from the player.
 */
package com.belrerio.android.browser.ui.download;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.DownloadItem;

final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    PlayCompletionListener(DownloadAdapter downloadAdapter) {
        outer = downloadAdapter;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        // Assumes the player is a MediaItemPlayer; any other MediaPlayer fails this cast.
        MediaItemPlayer mmediaPlayer = (MediaItemPlayer) mediaplayer;
        DownloadItem downloaditem = mmediaPlayer.mediaItem;

        if (downloaditem != null) {
            // Rows of file type 0 are in downloadViews and use an image button; all other rows are
            // in reDownloadViews and use a text label.
            if (downloaditem.getFileType() == 0) {
                outer.playImage = (ImageView) ((View) DownloadAdapter.downloadViews
                        .get(downloaditem.getChildIndex()))
                        .findViewById(R.id.playButton);
                outer.playImage
                        .setBackgroundResource(R.drawable.download_play_button_normal);
            } else {
                outer.playText = (TextView) ((View) DownloadAdapter.reDownloadViews
                        .get(downloaditem.getChildIndex()))
                        .findViewById(R.id.playTextView);
                outer.playText.setText(R.string.down_play);
            }
            // Clearing mediaItem makes a repeated completion for this player do nothing.
            downloaditem.setPlayStatus("0");
            ((MediaItemPlayer) mediaplayer).mediaItem = null;
        }

    }

    final DownloadAdapter outer;
}

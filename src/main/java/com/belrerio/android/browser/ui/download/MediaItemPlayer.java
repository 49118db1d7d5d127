/*
 * A MediaPlayer that carries the DownloadItem being played, read back when playback completes.
 */
package com.belrerio.android.browser.ui.download;

import android.media.MediaPlayer;

import com.belrerio.android.browser.module.DownloadItem;

public final class MediaItemPlayer extends MediaPlayer {

	public DownloadItem mediaItem;

}

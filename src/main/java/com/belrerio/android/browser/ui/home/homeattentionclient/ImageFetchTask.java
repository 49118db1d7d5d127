/*
 * Loads one article image for the content screen and posts it to the activity's handler as message
 * 820. Lookup order is the GIF cache file on the SD card when isImageCached, then the logo stored
 * in TB_AttentionList for this image URL, then a network download. A download is saved back either
 * to the SD cache or to the logo column. Cached-file and downloaded images are sent as raw bytes
 * when isImageCached, downloads as a decoded Bitmap otherwise.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

final class ImageFetchTask implements Runnable {

	final HomeAttentionCollectContentActivity activity;
	private final String imageUrl;

	ImageFetchTask(
			HomeAttentionCollectContentActivity activity, String s) {
		super();
		this.activity = activity;
		imageUrl = s;
	}

	@Override
	public final void run() {
		if (activity.isStopped) {
			return;
		}
		try {
			if (activity.isImageCached) {
				// The cache path is gifCacheDir followed directly by the articleId, with no
				// separator added here.
				String cachePath = (new StringBuilder(String.valueOf(AttentionHelper.gifCacheDir))).append(activity.articleInfo.articleId).toString();
				File file = new File(cachePath);
				// Use the cached image file when the SD card is enabled
				if (AppState.sdCardAvailable && file.exists()) {
					(new StringBuilder("从sd卡读取图片..."))
							.append(cachePath);
					BrowserUtils.debugLog();
					InputStream fileStream = new FileInputStream(cachePath);
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					// Reads the file one byte at a time into memory until read returns -1, then
					// sends the whole byte array and returns.
					do {
						int i = fileStream.read();
						if (i == -1) {
							byte cachedBytes[] = buffer
									.toByteArray();
							buffer.close();
							fileStream.close();
							Message message = new Message();
							message.what = 820;
							message.obj = cachedBytes;
							activity.handler.sendMessage(message);
							return;
						}
						buffer.write(i);
					} while (true);
				}
			}

			// 获取数据库数据
			ArticleItem articleitem;
			// Asks for only the logo column of the first row, ordered by id, whose articleImageUrl
			// matches, with a limit of 1.
			ArrayList rows = activity.attentionService.queryFull("TB_AttentionList",
					new String[] { "logo" },
					"articleImageUrl = ?",
					new String[] { imageUrl },
					"id asc", String.valueOf(1), ArticleItem.class);
			if (!rows.isEmpty()) {
				articleitem = (ArticleItem) rows.get(0);
			} else {
				articleitem = null;
			}
			// A row whose logo is null falls through to the download branch.
			if (articleitem != null && articleitem.logo != null) {
				BrowserUtils.debugLog();

				Bitmap bitmap = articleitem.logo;
				Message logoMessage = new Message();
				logoMessage.what = 820;
				logoMessage.obj = bitmap;
				activity.handler.sendMessage(logoMessage);
			} else if (AttentionHelper
					.isNetworkConnected(activity.getApplicationContext())) {
				URL url = new URL(imageUrl.trim());
				(new StringBuilder("下载图片: ")).append(url);
				BrowserUtils.debugLog();
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream responseStream = connection.getInputStream();
				byte imageBytes[] = AttentionHelper.readStream(responseStream);
				if (responseStream != null) {
					responseStream.close();
				}
				Message imageMessage = new Message();
				imageMessage.what = 820;
				if (activity.isImageCached) {
					imageMessage.obj = imageBytes;
				} else {
					Bitmap decoded;
					// An empty response yields no bitmap, and the task returns without posting any
					// message, leaving the screen unchanged.
					if (imageBytes.length != 0) {
						decoded = BitmapFactory.decodeByteArray(imageBytes, 0,
								imageBytes.length);
					} else {
						decoded = null;
					}
					if (decoded == null) {
						return;
					}
					imageMessage.obj = decoded;
				}
				activity.handler.sendMessage(imageMessage);
				// The message is sent before the save, so the image is shown without waiting for
				// the write.
				if (activity.isImageCached) {
					if (AppState.sdCardAvailable) {
						AttentionHelper.saveToCache(imageBytes,
								activity.articleInfo.articleId);
					}
				} else {
					// Stores the raw bytes in logo for every TB_AttentionList row with this URL,
					// so the next fetch for it takes the database branch.
					ContentValues values = new ContentValues();
					values.put("logo", imageBytes);
					activity.attentionService.update(
							"TB_AttentionList",
							values,
							"articleImageUrl = ?",
							new String[] { imageUrl });
				}
			}
		} catch (Exception e) {
			// Any failure, including network and file errors, is only printed; no failure message
			// is posted.
			e.printStackTrace();
		}
	}
}

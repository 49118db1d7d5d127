/*
 * Loads list thumbnails for one page of the saved-articles list on a worker thread. position is a
 * one-based page number turned into a range of article indexes. For each entry with an image URL,
 * it reuses a cached gif bitmap, reads a gif file from the SD card, or downloads over HTTP. It
 * stores the decoded bitmap in the static bitmapCache by index and posts code 549 to uiHandler,
 * with arg1 as the index and arg2 as the columnType. Any exception ends the rest of the page and
 * is only printed.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageDownloadTask implements Runnable {
	final HomeAttentionCollectListActivity activity;
    private final int position;

	ImageDownloadTask(HomeAttentionCollectListActivity l, int i) { 
		activity = l;
		position = i; 
	}
	
	@Override
	public final void run() {
		try {
			Bitmap img = null;
			InputStream is = null;
			URL urlConnection = null;
			int columnType = 0;
			// Example: with itemsPerPage 6 and position 3, indexes run from 12 up to 18 exclusive.
			// If page 3 is the last loaded page and lastPageItemCount is 2, the end becomes 14.
			int start_index = (position - 1) * HomeAttentionCollectListActivity.itemsPerPage;
			int end_index = position * HomeAttentionCollectListActivity.itemsPerPage;
			if ((activity.lastPageItemCount != 0) && (position == activity.loadedPageCount)) {// 最后一页不完整
				end_index = (position - 1) * HomeAttentionCollectListActivity.itemsPerPage + activity.lastPageItemCount;
			}
			
			// The loop also stops as soon as the activity is paused.
			for (int index = start_index; index < end_index && !activity.isPaused; index++) {
				columnType = Integer.valueOf(HomeAttentionCollectListActivity.articles.get(index).columnType);
				// In no-image mode, the first article that is not type 4 ends the whole task, not
				// just that item.
				if (AppState.isNoImageMode && columnType != 4) {
					return;
				}
				
				// imageUrls is indexed like articles; an empty list, a null URL or a blank URL
				// skips the entry.
				if (HomeAttentionCollectListActivity.imageUrls.size() != 0 && HomeAttentionCollectListActivity.imageUrls.get(index) != null
				&& !HomeAttentionCollectListActivity.imageUrls.get(index).trim().equals("")) {
					byte[] buff = null;
					img = null;
					if (AttentionHelper.gifFlags.size() != 0
							&& AttentionHelper.gifFlags.get(index)) {	

						// For gif entries, an existing cached bitmap is only posted again, with no
						// read or download.
						if (HomeAttentionCollectListActivity.bitmapCache.containsKey(index)
								&& HomeAttentionCollectListActivity.bitmapCache.get(index) != null) {// 已缓存过，不再处理
							BrowserUtils.noOp();
							Message message = new Message();
							message.what = 549;
							message.arg1 = index;
							message.arg2 = columnType;
							activity.uiHandler.sendMessage(message);
							continue;
						}
						String filePath = new StringBuilder(AttentionHelper.gifCacheDir).append(HomeAttentionCollectListActivity.articles.get(index).articleId).toString();
						File f = new File(filePath);
						if (AppState.sdCardAvailable && f.exists()) {// 从sd卡读取
							String str = new StringBuilder("从sd卡读取图片...").append(filePath).toString();
							BrowserUtils.noOp();
							
							is = new FileInputStream(filePath);
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// The file is copied into memory one byte at a time. An empty file
							// leaves img null, and that null is still cached and posted.
							for (int data; (data = is.read()) != -1; bos.write(data));
							byte[] bytes = bos.toByteArray();
							bos.close();
							is.close();
							if (bytes.length != 0) {
								img = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							}
							HomeAttentionCollectListActivity.bitmapCache.put(index, img);								
							Message message = new Message();
							message.what = 549;
							message.arg1 = index;
							message.arg2 = columnType;
							activity.uiHandler.sendMessage(message);
							continue;
						}
					}
					
					String url = "";
					// Types 4, 2 and 7 hold a path that is joined to the configured imageBaseUrl;
					// other types hold a full URL.
					if (4 == columnType || 2 == columnType || 7 == columnType) {
						url = new StringBuilder().append(ConfigManager.getInstance().imageBaseUrl).append(HomeAttentionCollectListActivity.articles.get(index).articleImageUrl.trim()).toString();
					} else {
						url = HomeAttentionCollectListActivity.articles.get(index).articleImageUrl.trim();
					}
					
					urlConnection = new URL(url);
					String text = new StringBuilder("下载图片: ").append(urlConnection).toString();
					BrowserUtils.noOp();

					HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
					connection.setDoInput(true);
					connection.connect();
					is = connection.getInputStream();
						
					buff = AttentionHelper.readStream(is);
					
					if (buff.length != 0) {
						img = BitmapFactory.decodeByteArray(buff, 0, buff.length);
					}
					if (is != null) {
						is.close();
					}

					HomeAttentionCollectListActivity.bitmapCache.put(index, img);
					
					Message message = new Message();
					message.what = 549;
					message.arg1 = index;
					message.arg2 = columnType;
					// Unlike the cache paths, this message also carries the raw downloaded bytes
					// in obj.
					message.obj = buff;
					activity.uiHandler.sendMessage(message);
					// Gif entries are saved as raw bytes under their articleId; others are saved
					// as a bitmap in attentionDir under the same name.
					if (AttentionHelper.gifFlags.size() != 0 && AttentionHelper.gifFlags.get(index) && AppState.sdCardAvailable) {//保存gif图片
						AttentionHelper.saveToCache(buff, HomeAttentionCollectListActivity.articles.get(index).articleId);
					} else if (AppState.sdCardAvailable){//保存非gif图片
						AttentionHelper.saveBitmap(img, AttentionHelper.attentionDir, HomeAttentionCollectListActivity.articles.get(index).articleId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

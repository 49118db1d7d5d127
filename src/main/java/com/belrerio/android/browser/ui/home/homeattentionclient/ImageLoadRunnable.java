/*
 * Fills bitmapCache for one page and posts message 549 per index so the handler can show each
 * image. For each article index on the page it skips empty URLs and reuses an in-memory bitmap,
 * then tries the SD card cache through loadImageFile. Only if those fail does it download the
 * image, decode it, cache it and save it to the SD card. The loop stops as soon as the activity is
 * paused, and any exception ends the rest of the page.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the images of one page of the list. For image types 4, 2 and 7 the article image URL
 * is relative to the configured image base URL; otherwise it is used as it is.
 */
final class ImageLoadRunnable implements Runnable {
	final HomeAttentionListActivity activity;
	private final int page;
	private final int imageType;
	
	ImageLoadRunnable(HomeAttentionListActivity homeattentionlistactivity, int pageNumber, int type) {
		activity = homeattentionlistactivity;
		page = pageNumber;
		imageType = type;
	}

	@Override
	public final void run()  {

	 try {
		Bitmap bitmap = null;
		
		// Pages are 1-based: with 6 items per page, page 2 covers indices 6 to 11. The last page
		// may hold fewer.
		int firstImageIndex = (page - 1) * HomeAttentionListActivity.itemsPerPage;
		int lastImageIndex = Math.min(page * HomeAttentionListActivity.itemsPerPage, HomeAttentionListActivity.articles.size());
		
		for(int i = firstImageIndex; i < lastImageIndex; i++) {	    		
					if(activity.paused) {
							break;
					}	    				
					// imageUrls is indexed like articles. A missing, blank or "null" entry skips
					// the index, though the URL fetched below is read from the article itself.
					if(HomeAttentionListActivity.imageUrls.size() == 0 ||
						HomeAttentionListActivity.imageUrls.get(i) == null ||
						HomeAttentionListActivity.imageUrls.get(i).trim().equals("") ||
						HomeAttentionListActivity.imageUrls.get(i).trim().equals("null")) {
						continue;
					}		    				
					
					// If the image is already in the cache, display it.
					 if(HomeAttentionListActivity.bitmapCache.containsKey(i) && 
							 HomeAttentionListActivity.bitmapCache.get(i) != null) {
						
						 	BrowserUtils.showDebugInfo();
							Message message = new Message();
							message.what = 549;
							message.arg1 = i;
							
							activity.imageHandler.sendMessage(message);
					 } else {   						
							bitmap = null;
							if(AppState.sdCardAvailable) {
								String cachePath;
								// An empty gifFlags list treats every image as a plain one; either
								// way the cache file is named by article id.
								if(AttentionHelper.gifFlags.size() != 0 && AttentionHelper.gifFlags.get(i)) {
									cachePath = AttentionHelper.gifCacheDir + HomeAttentionListActivity.articles.get(i).articleId;
								} else {
									cachePath = AttentionHelper.attentionDir + HomeAttentionListActivity.articles.get(i).articleId;
								}
								File f = new File(cachePath);
								if(f != null && f.exists()) {
									// loadImageFile takes over for this index, so no download
									// happens.
									activity.loadImageFile(cachePath, bitmap, i);
									continue;
								}
							}	
							
						String urlString = null;
						if(4 == imageType 
								|| 2 == imageType
								|| 7 == imageType) {
							urlString = ConfigManager.getInstance().imageBaseUrl + 
								HomeAttentionListActivity.articles.get(i).articleImageUrl.trim();
						} else {
							urlString = HomeAttentionListActivity.articles.get(i).articleImageUrl.trim();
						}							
						    				
						URL url = new URL(urlString);
						
		    			BrowserUtils.showDebugInfo();
		    			
		    			HttpURLConnection connection = null;								
						connection = (HttpURLConnection) url.openConnection();
						connection.setDoInput(true);	        						
						connection.connect();	        			
						InputStream is = connection.getInputStream();
						byte[] source = AttentionHelper.readStream(is);	    								    							
						// An empty body leaves bitmap null; it is still cached and announced, and
						// the 549 case shows nothing for a null entry.
						if(source.length != 0) {	    								
							bitmap = BitmapFactory.decodeByteArray(
									source, 
									0,
									source.length);

						}
		        				    				
						if(is != null) {
							is.close();
						}
						// The bitmap is cached before 549 is sent because the handler reads it
						// from bitmapCache, not from the message.
						HomeAttentionListActivity.bitmapCache.put(i, bitmap);
						Message message = new Message();
						message.what = 549;
						message.arg1 = i;
						
						activity.imageHandler.sendMessage(message);
						// Gif-flagged images are saved as the raw downloaded bytes through
						// saveToCache; others save the decoded bitmap under attentionDir.
						if(AttentionHelper.gifFlags.size() != 0 && AttentionHelper.gifFlags.get(i)) {
							if(AppState.sdCardAvailable) {
								AttentionHelper.saveToCache(source, HomeAttentionListActivity.articles.get(i).articleId);
							}							
						} else {
							if(AppState.sdCardAvailable) {
								AttentionHelper.saveBitmap(bitmap, AttentionHelper.attentionDir, HomeAttentionListActivity.articles.get(i).articleId);
							}							
						}
					}
				}
		} catch(Exception e) {
			// A failure at any index, such as a bad URL or a network error, abandons the remaining
			// indexes of the page.
			e.printStackTrace();
		}
	}
}

/*
 * Handler that turns background results into screen updates for HomeAttentionListActivity. 549
 * shows a cached page image, 550 appends a preloaded batch, and 545 replaces the list after a
 * refresh. 546, 547 and 548 finish an album tap, 551 follows a dismissed dialog, and 552 ends a
 * list save. Most cases read static results left in HomeAttentionClient and the activity's static
 * lists articles, imageHolders, bitmapCache and imageUrls, which share article indexes.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

final class AttentionListHandler extends Handler {
	final HomeAttentionListActivity activity;
	
	AttentionListHandler(HomeAttentionListActivity homeattentionlistactivity) {
		super();
		activity = homeattentionlistactivity;
	}

	@Override
	public final void handleMessage(Message msg) {
        // Every message is dropped while the activity is paused.
        if(!activity.paused) {	
            switch(msg.what) {
            	// a page image is ready in the bitmap cache
            	case 549 :
	            	if(!activity.paused && HomeAttentionListActivity.imageHolders != null && HomeAttentionListActivity.imageHolders.size() != 0) {
	            		final int pos = msg.arg1;
	            		// Types 4, 3 and 7 crop the image to fill its view; any other type, for
	            		// example 1, centres it unscaled. The parse happens before the try, so a
	            		// non-numeric type is not caught there.
	            		final int columnType = Integer.valueOf(HomeAttentionListActivity.columnType);
		            	try {
		            	if(HomeAttentionListActivity.bitmapCache.containsKey(pos) && HomeAttentionListActivity.bitmapCache.get(pos) != null) {
	            			if(columnType == 4 || columnType == 3 || columnType == 7) {
		            			(HomeAttentionListActivity.imageHolders.get(pos)).getImageView().setScaleType(ScaleType.CENTER_CROP);		            				
		            		} else {
		            			(HomeAttentionListActivity.imageHolders.get(pos)).getImageView().setScaleType(ScaleType.CENTER);
		            		}
	            			HomeAttentionListActivity.imageHolders.get(pos).getImageView().setImageBitmap(HomeAttentionListActivity.bitmapCache.get(pos));
		            	}
		            	} catch(IndexOutOfBoundsException e) {
		            		// pos can lie past the end of imageHolders; such a message is only
		            		// logged.
		            		BrowserUtils.showDebugInfo();
	            		}
	            	}
            	 		
            	 	break;
                    		
            	// the next batch of articles has been preloaded
                case 550 :
	                activity.findViewById(R.id.next_loading).setVisibility(View.GONE);              	
	                List<ArticleItem> articleItems = HomeAttentionClient.articleList;
	                // A null result only ends loading; an empty one also clears pageLoaded.
	                if(articleItems == null) {
	                	activity.loadingMore = false;
	                	break;
	            	}
	            	if(articleItems.size() == 0) {
	            		activity.loadingMore = false;
	            		activity.pageLoaded = false;
	            		break;
	            	}
	            	// A batch shorter than maxItems is taken as the last one: with maxItems 20, a
	            	// batch of 12 turns autoLoad off and a batch of 20 keeps it on.
	            	if(articleItems.size() < AttentionHelper.maxItems) {
	            		AttentionHelper.autoLoad = false;
	            	} else {
	            		AttentionHelper.autoLoad = true;
	            	}
		            HomeAttentionListActivity.articles.addAll(articleItems);
		            activity.articleCount=HomeAttentionListActivity.articles.size();
		            // The save runs in the background and keeps finishing set until message 552
		            // arrives, while pages are rebuilt at once.
		            new SaveListNotifyThread(this).start();	
		            	
		            activity.pageLoaded = true;	            	
		            activity.inflatePages();

		            activity.loadingMore = false;
	            	
            		break;                
	           
            	// the guide dialog was dismissed
            	 case 551 :
             		// The slide guide waits until the subscribe guide dialog is no longer showing.
             		if(!activity.subscribeGuideDialog.isShowing()) {
             			activity.showSlideGuide();
             		}
	            	break;
	            	
            	// the column refresh has finished
            	case 545 :
            		// loadingDialog was set by the refresh click before its ColumnUpdateThread
            		// started.
            		activity.loadingDialog.dismiss();
            		// sGuideShown decides success. Otherwise requestSucceeded picks the no-network
            		// or the no-update toast.
            		if(HomeAttentionListActivity.sGuideShown) {
            			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_update_success), Toast.LENGTH_SHORT).show();
		                HomeAttentionListActivity.articles.clear();
		                // The list is replaced by the refresh result rather than appended, then
		                // saved to the table.
		                HomeAttentionListActivity.articles.addAll(HomeAttentionClient.articleList);
		    			new SaveListThread(this).start();
		    			
		    			activity.articleCount=HomeAttentionListActivity.articles.size();
		    			
		            	// Paging state is reset before the pages are rebuilt from the replaced
		            	// list. pageCount is reset after the old pages' bitmaps are recycled.
		            	activity.currentPage = 0;
		            	activity.batchCount = 0;
		            	activity.viewFlipper.removeAllViews();
		            	if(HomeAttentionListActivity.bitmapCache != null && HomeAttentionListActivity.bitmapCache.size() != 0) {
		            		for(int i = 1; i <= activity.pageCount; i++) {
		            			activity.recycleBitmaps(i);
		            		}   		
		            	}   	
		            	activity.pageCount = 0;
		            	
		            	if(HomeAttentionListActivity.imageUrls != null) {
		            		HomeAttentionListActivity.imageUrls.clear();
		            	}
		            	if(HomeAttentionListActivity.imageHolders != null) {
		            		HomeAttentionListActivity.imageHolders.clear();
		    			}
		            	// These per-index lists are emptied because their indexes referred to the
		            	// replaced articles.
		            	AttentionHelper.gifFlags.clear();
		            	activity.inflatePages();
		
		            	// Either branch loads the images of page 1.
		            	if(activity.pageCount > 1) {
		            		activity.loadPageImages(1);        		          		          	     		          		          		        		          		        	
		            	} else {
		            		final int currentPage = 1;
		            		activity.loadPageImages(currentPage);   		          		          		          		        	
		            	}
            		} else {
            			if(!HomeAttentionClient.requestSucceeded) {
            				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT).show();
            			} else {
            				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_noupdate), Toast.LENGTH_SHORT).show();
            			}
            			
            		}
            		// Cleared in every outcome so the refresh button works again.
            		activity.needsReload = false;
	            	break;
	            	
            	// album data was requested from the server
            	case 546 : 
            		activity.loadingBar.setVisibility(View.GONE);
            		final List<AlbumItem> photoList = HomeAttentionClient.albumPhotoList;
            		// An empty album result shows a toast chosen by requestSucceeded instead of
            		// opening the content screen.
            		if(photoList.size() != 0) {
            			Bundle albumBundle = (Bundle) msg.obj;	    
            			HomeAttentionListActivity.markPendingResultOne(activity);
		                activity.launchActivity(HomeAttentionContentActivity.class, albumBundle);
            		} else {
            			if(!HomeAttentionClient.requestSucceeded) {
            				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT).show();
            			} else {
            				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_nodata), Toast.LENGTH_SHORT).show();
            			}
            			
            		}

	        		break;
	        		
            	// album data was found in the database
            	case 548 :
            		activity.loadingBar.setVisibility(View.GONE);
            		Bundle albumBundle1 = (Bundle) msg.obj;
            		// This bundle is the one built for 548, sent when the album was already
            		// stored.
            		activity.launchActivity(HomeAttentionContentActivity.class, albumBundle1);
	        		break;
	        		
            	// no network for the album request
            	case 547 :
            		activity.loadingBar.setVisibility(View.GONE);
            		Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT).show();
	        		break;
            	// the article list has been saved
            	case 552 :
            		// Clearing finishing lets list cells respond to taps again.
            		activity.finishing = false;
            		break;
            	default:
            		break;
            }
    	}
    }

}

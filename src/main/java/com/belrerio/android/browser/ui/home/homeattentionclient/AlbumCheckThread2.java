/*
 * Runs on a worker thread after an album-type cell is tapped. It checks TB_AttentionAlbum for rows
 * whose albumId matches the tapped article's flagID, then tells the activity's imageHandler how to
 * proceed. Stored rows yield message 548. A missing album with network starts a
 * HomeAttentionClient request and then sends 546, and no network yields 547. Both 548 and 546
 * carry a Bundle describing the article for HomeAttentionContentActivity.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Bundle;
import android.os.Message;

import java.util.List;

//  点击一个圈子或者图片集，先到数据库中查找专集的信息，如果缓存有数据将其加入到HomeAttentionContentActivity中，没有则到服务器上去下载
final class AlbumCheckThread2 extends Thread {
	final AttentionClickListener clickListener;
	private final int position;
	
	AlbumCheckThread2(AttentionClickListener attentionClickListener, int viewIndex) {
		super();
		clickListener = attentionClickListener;
		position = viewIndex;
	}
	@Override
	public final void run() {
	// Nothing is queried or sent once the activity is paused.
	if(!clickListener.activity.paused) {
		List<AlbumItem> list = (List<AlbumItem>) clickListener.activity.databaseService.queryFull("TB_AttentionAlbum", null, "albumId = ?", new String[]{HomeAttentionListActivity.articles.get(position).flagID.trim()}, "id asc", null, AlbumItem.class);
		Bundle bundle = new Bundle();
		bundle.putString("columnWebId", clickListener.activity.columnWebId);		
		bundle.putInt("currentNewsPath", position);
		bundle.putSerializable("articleInfo", HomeAttentionListActivity.articles.get(position)); 
		bundle.putInt("cellNum_perView", HomeAttentionListActivity.itemsPerPage);
		// The queried rows only decide the branch; they are not put in the bundle.
		if(list.isEmpty()) {
			
			if(AttentionHelper.isNetworkConnected(clickListener.activity.getApplicationContext())) {
				// The message below is sent only after startRequest returns.
				new HomeAttentionClient(clickListener.activity.getApplicationContext(), HomeAttentionListActivity.articles.get(position).flagID, ((byte) 0)).startRequest();				
				Message message = new Message();
        		message.obj = bundle;        		
        		message.what = 546;
        		clickListener.activity.imageHandler.sendMessage(message);
			} else {
				Message message = new Message();        		        		
        		message.what = 547;
        		clickListener.activity.imageHandler.sendMessage(message);
			}
		} else {			
			Message message = new Message();
    		message.obj = bundle;        		
    		message.what = 548;
    		clickListener.activity.imageHandler.sendMessage(message);

		}
	}
	}
}

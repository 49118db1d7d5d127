/*
 * Runs in the background to decide how an album article from the shared list should open. It looks
 * for stored album rows that match the article's trimmed flagID and reports the result to the list
 * activity's uiHandler as a message.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class AlbumCheckThread extends Thread {
    final HomeAttentionListClickListener listener;
    private final int position;

	AlbumCheckThread(HomeAttentionListClickListener l, int i) { 
		listener = l;
		position = i; 
	}

	@Override
	public final void run() {
		// Nothing is queried or sent while the activity is paused, so a tap made then gets no
		// reply message.
		if (!listener.activity.isPaused) {
			ArrayList<AlbumItem> list = listener.activity.storageService.queryFull(
					"TB_AttentionAlbum", null, "albumId = ?",
					new String[] { HomeAttentionCollectListActivity.articles.get(position).flagID.trim() },
					"id asc", null, AlbumItem.class);
			
			Bundle b = new Bundle();
			b.putSerializable("articleInfo", HomeAttentionCollectListActivity.articles.get(position));
			// With no stored rows and a network, an album request starts and code 546 carries the
			// article Bundle. With no network, code 547 is sent with no payload. Stored rows give
			// code 548 with the Bundle.
			if (list.isEmpty()) {
				if (AttentionHelper
						.isNetworkConnected(listener.activity
								.getApplicationContext())) {// 有网络
					HomeAttentionClient client = new HomeAttentionClient(listener.activity
							.getApplicationContext(), HomeAttentionCollectListActivity.articles.get(position).flagID, (byte)0);
					client.startRequest();

					Message msg = new Message();
					msg.obj = b;
					msg.what = 546;
					listener.activity.uiHandler.sendMessage(msg);
				} else {// 无网络

					Message msg = new Message();
					msg.what = 547;
					listener.activity.uiHandler.sendMessage(msg);
				}

			} else {// 有预下载数据

				Message msg = new Message();
				msg.obj = b;
				msg.what = 548;
				listener.activity.uiHandler.sendMessage(msg);
			}
		}
	}
}

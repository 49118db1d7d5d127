/*
 * Single click handler for the attention list screen, dispatching on the clicked view's id. Back
 * finishes the activity, and refresh starts one ColumnUpdateThread per stored row for the current
 * column. A list cell opens the tapped article in a way chosen by its columnType, and the add
 * image subscribes to the current column. Background results come back as messages to the
 * activity's imageHandler, while the activity's needsReload and finishing flags gate repeated
 * clicks.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

final class AttentionClickListener implements View.OnClickListener {
	final HomeAttentionListActivity activity;
	AttentionClickListener(HomeAttentionListActivity homeattentionlistactivity) {
		activity = homeattentionlistactivity;
	}

	@Override
	public final void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.attention_back:
		{
			activity.finish();
			break;
		}
		case R.id.attention_refresh:
		{
			// needsReload stays true until a refresh ends, so taps during a refresh do nothing. It
			// is cleared here when there is no network or no stored row, and otherwise by the 545
			// case in AttentionListHandler.
			if(!activity.needsReload) {
    			activity.needsReload = true;    	
    			// sGuideShown is cleared first because the 545 case reads it to choose between
    			// rebuilding the list and reporting failure.
    			HomeAttentionListActivity.sGuideShown = false;
    			List<ColumnItem> dbColumnList = (List<ColumnItem>) activity.databaseService.queryWhere("TB_AttentionColumn", "columnWebId = ?", new String[]{activity.columnWebId}, ColumnItem.class);
    			for(int i = 0; i < dbColumnList.size(); i++) {
    				ColumnItem ci = dbColumnList.get(i);					    				
    				if(AttentionHelper.isNetworkConnected(activity)) {
    					// Each matching row opens its own dialog and thread; loadingDialog keeps
    					// the latest one, which the 545 case dismisses.
    					activity.loadingDialog = ProgressDialog.show(activity, "", activity.getString(R.string.attention_update_loading), true, true);
    					new ColumnUpdateThread(this, ci).start();	
    				} else {
    					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT).show();
    					activity.needsReload = false;
    				}

    			}
    			if(dbColumnList.size() == 0) {
    				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_noupdate), Toast.LENGTH_SHORT).show();
    				activity.needsReload = false;
    			}
    		}
			
			break;
		}
		case R.id.list_cell:
		{
			// finishing is set by SaveListNotifyThread while the article list is being written and
			// cleared by message 552, so cell taps are ignored in between.
			if(!activity.finishing) {
				int viewIndex = -1;
	        	viewIndex = HomeAttentionListActivity.getArticleIndex(activity, v);
	        	AttentionHelper.recordPageView(activity.columnWebId, HomeAttentionListActivity.articles.get(viewIndex).articleId);
	    		String dbStatLog = "统计index:  " + viewIndex;
	    		BrowserUtils.showDebugInfo();
	    		dbStatLog = "统计id号:\n" + HomeAttentionListActivity.articles.get(viewIndex).articleId;
	    		BrowserUtils.showDebugInfo();
	    		String columnType = HomeAttentionListActivity.articles.get(viewIndex).flagID+ "";
	    		BrowserUtils.showDebugInfo();
	        	// columnType is parsed as an int, so a non-numeric value throws
	        	// NumberFormatException. 4 or 7 opens an album through AlbumCheckThread2, 3 needs
	        	// network and the Flash plugin, and 1 opens with no network check. Any other
	        	// value, for example 2, needs network and is opened as news.
	        	if(Integer.parseInt(HomeAttentionListActivity.articles.get(viewIndex).columnType) == 4 
		        	|| Integer.parseInt(HomeAttentionListActivity.articles.get(viewIndex).columnType) == 7) {
	        		activity.loadingBar.setVisibility(View.VISIBLE);
	        		new AlbumCheckThread2(this, viewIndex).start();
	        	} else if(Integer.parseInt(HomeAttentionListActivity.articles.get(viewIndex).columnType) == 3) {
	        		if(!AttentionHelper.isNetworkConnected(activity.getApplicationContext())) {
	        			Toast.makeText(activity, activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT).show();    
	        			return;
	        		}
	        		SettingManager settingManager = SettingManager.getInstance(activity);
	        		if(!settingManager.isFlashPluginInstalled()) {
	        			settingManager.showFlashPluginDialog();
	        			// break leaves the switch after the plugin dialog, so nothing is launched.
	        			break;
	        		}
	        		
	        		Bundle musicBundle = new Bundle();
            		musicBundle.putString("columnWebId", activity.columnWebId);
            		musicBundle.putString("columnTitle", activity.columnTitle);
        			musicBundle.putSerializable("articleInfo", HomeAttentionListActivity.articles.get(viewIndex));		        		
        			
            		activity.launchActivity(HomeAttentionContentActivity.class, musicBundle);
        		} else if(Integer.parseInt(HomeAttentionListActivity.articles.get(viewIndex).columnType) == 1) {
        			Bundle liveBundle = new Bundle();
        			liveBundle.putString("columnWebId", activity.columnWebId);
        			liveBundle.putString("columnTitle", activity.columnTitle);
        			liveBundle.putInt("currentNewsPath", viewIndex);
        			liveBundle.putSerializable("articleInfo", HomeAttentionListActivity.articles.get(viewIndex));	
        			liveBundle.putInt("cellNum_perView", HomeAttentionListActivity.itemsPerPage);
            		
            		activity.launchActivity(HomeAttentionContentActivity.class, liveBundle);
        		} else {
        			if(!AttentionHelper.isNetworkConnected(activity.getApplicationContext())) {
	        			Toast.makeText(activity, activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT).show();    
	        			return;
	        		}
        			Bundle newsBundle = new Bundle();
        			newsBundle.putString("columnWebId", activity.columnWebId);
        			newsBundle.putString("columnTitle", activity.columnTitle);
        			
        			// Only a null link adds an articleLink entry, as an empty string; otherwise
        			// the link is available only inside articleInfo.
        			if(HomeAttentionListActivity.articles.get(viewIndex).articleLink == null) {
        				newsBundle.putString("articleLink", "");
        			}
        			
        			newsBundle.putInt("currentNewsPath", viewIndex);		
        			HomeAttentionListActivity.markPendingResultTwo(activity);
        			newsBundle.putSerializable("articleInfo", HomeAttentionListActivity.articles.get(viewIndex));	
        			newsBundle.putInt("cellNum_perView", HomeAttentionListActivity.itemsPerPage);
            		
            		activity.launchActivity(HomeAttentionContentActivity.class, newsBundle);

        		}
			}
        	break;
		}
		case R.id.list_add_img:
		{
			List<ColumnItem> dbColumnList = (List<ColumnItem>) activity.databaseService.queryFull("TB_AttentionColumn", new String[] {"id"}, null, null, "id desc", null, ColumnItem.class);
			// Every row of TB_AttentionColumn is counted, so with 50 or more stored columns the
			// add is refused.
			if(dbColumnList.size() >= 50) {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_noadd), Toast.LENGTH_SHORT).show();
			} else {
				activity.addImageView.setVisibility(View.GONE);
				ContentValues values1 = new ContentValues();
				values1.put("hasFocused", String.valueOf(1));
				// The column is marked as followed in TB_AttentionMore before its row is added to
				// TB_AttentionColumn.
				activity.databaseService.update("TB_AttentionMore", values1, "columnWebId = ?", new String[] {activity.columnWebId});
				
				ColumnItem column = new ColumnItem();
				column.columnWebId = activity.columnWebId;
				column.columnType = HomeAttentionListActivity.columnType;
				column.hasFocused = String.valueOf(1);
				column.columnTitle = activity.columnTitle;
				// The new column is ordered last: with 12 stored rows its columnOrder is "12".
				column.columnOrder = String.valueOf(dbColumnList.size());
				column.id = null;
				column.columnImageUrl = null;
				column.logo = null;
				
				activity.databaseService.insert("TB_AttentionColumn", column);
				// The in-memory column list and the deleted-columns set are updated too, and
				// AttentionPanel.pendingRefresh is set to 1.
				AttentionPanel.columnList.add(column);
				
				AttentionHelper.deletedColumns.remove(column.columnWebId);
				AttentionPanel.pendingRefresh = 1;
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_add_success), Toast.LENGTH_SHORT).show();
			}	
			break;
		}
		default:
			break;
		}
	}
}

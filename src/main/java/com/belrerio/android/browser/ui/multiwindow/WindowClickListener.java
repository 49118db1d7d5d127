package com.belrerio.android.browser.ui.multiwindow;

import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

/**
 * Listener for close window action
 * 
 */
final class WindowClickListener implements View.OnClickListener{
	
	final MultiWindowAdapter adapter;
	
	WindowClickListener(MultiWindowAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {	
		Integer positionInteger = (Integer)v.getTag();
		// Blocks a second click from closing the same position again.
		v.setClickable(false);
		
		// close the tab in the view
		if(positionInteger.intValue()<TabManager.getInstance().getTabCount()&&TabManager.getInstance().getTabCount()>1){
			if(TabManager.getInstance().getTabAt(positionInteger.intValue()).hasTabs()){
				adapter.currentWebView = TabManager.getInstance().getTabAt(positionInteger.intValue()).getCurrentModule();
				if(adapter.currentWebView!=null){
					// stop loading the tab
					adapter.currentWebView.stopLoading();
				}				
			}
			
			// adjust the currentPage according to the current tabcount
			int currentPage;
			// currentPage becomes the page count after closing: 7 tabs leave 6, and at 3 per page
			// that is 2 pages. A multiWindowPageIndex of 2 then moves to page 1.
			int temp = TabManager.getInstance().getTabCount()-1;
			if(temp%adapter.pageSize==0){
				currentPage = temp/adapter.pageSize;
			}else{
				currentPage = temp/adapter.pageSize+1;
			}
			if(AppState.multiWindowPageIndex<currentPage){
				adapter.pager.setCurrentPage(AppState.multiWindowPageIndex);
			}else{
				AppState.multiWindowPageIndex = currentPage-1;
				adapter.pager.setCurrentPage(currentPage-1);
			}
			if(AppState.currentActivity!=null){
			   ((BrowserBaseActivity)AppState.currentActivity).onValueChanged(positionInteger);
			}
			HomeManager.getHomeManagerObject().showCurrentMutiWindowNum();
			// When a single tab with no tabs of its own remains, the shared web view references
			// are cleared.
			if(TabManager.getInstance().getTabCount()==1&&!TabManager.getInstance().getTabAt(0).hasTabs()){
				AppState.secondaryWebView = null;
				AppState.mainWebView = null;
			}
			AppState.currentTitle = null;			
		}else{			
			HomeManager.getHomeManagerObject().dissMultiWindow();
		}							
	}}

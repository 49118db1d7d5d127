/*
 * Handles the toolbar popup's actions after closing the shared popup: closing the current tab,
 * starting text selection, adding a bookmark, and sharing the page. Text selection, bookmarking
 * and sharing all work on AppState.mainWebView.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.ui.browser.SelectText;
import com.belrerio.android.browser.ui.menu.MenuActions;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

final class ToolbarClickListener implements View.OnClickListener {
    final BrowserTabController owner;

    ToolbarClickListener(BrowserTabController browsertabcontroller) {
        owner = browsertabcontroller;
    }

    @Override
    public final void onClick(View view) {
    	BrowserUtils.dismissPopup(BrowserTabController.popupWindow);
    	 switch(view.getId()){
    	  case R.id.browser_ll_close_window:
          	 owner.closeCurrentTab();
          	 return;
          	 
    	  case R.id.browser_ll_choicetext:
    		  // Below API 11 the app's SelectText view drives the selection and is looked up once,
    		  // then cached in AppState. On newer versions the web view is only switched into
    		  // text-selection mode, and a toast shows a long-press select-text message.
    		  if (Build.VERSION.SDK_INT < 11) {
	              Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.choicetext_success), Toast.LENGTH_LONG).show();
						if(AppState.mainWebView != null){
							if (null == AppState.selectTextView) {
				              AppState.selectTextView = (SelectText)AppState.currentActivity.findViewById(R.id.selectText);
				          }
				          AppState.selectTextView.setWebView(AppState.mainWebView);
				          AppState.selectTextView.startSelection();
						}    			  
			 }else{
				 Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.browser_longclick_select_text), Toast.LENGTH_LONG).show();
				 if(AppState.mainWebView != null){
					 AppState.mainWebView.isTextSelectionMode = true;
				 }
			 }
    		  return;
    		
    	  case R.id.browser_ll_add_bookmark:	  
    		  MenuActions menuActions = new MenuActions(owner.activity,AppState.mainWebView);
    		  menuActions.showAddBookmarkPopup(AppState.mainWebView);
    		  return;
    	  
    	  case R.id.share_web_pages_layout:
    		  // The URL and title are encoded as UTF-8; without a main web view the url parameter
    		  // stays an empty string and no title is added.
    		  String codedURL="";
    		  try {
    			   if(AppState.mainWebView != null){
    				   codedURL = URLEncoder.encode(owner.getCurrentUrl(), "UTF-8");
    			   }
  			  } catch (UnsupportedEncodingException e1) {
  				e1.printStackTrace();
  			  }   
				Map<String, String> shareParams = new HashMap<String, String>();
				shareParams.put("url", codedURL);
					try {
						if(AppState.mainWebView != null){
							String codedTitle = URLEncoder.encode(owner.getCurrentTitle(), "UTF-8");
							// An empty encoded title is left out of the share parameters.
							if(!"".equals(codedTitle)){
								shareParams.put("title", codedTitle);
							}
						}	
					} catch (UnsupportedEncodingException e) {
						String msg="UnsupportedEncodingException:" + e.getMessage();
						BrowserUtils.noOp();
					}
				BrowserActionManager.getInstance();
				BrowserActionManager.shareToTwitter(shareParams);
    		  return;
     
    	  default:
              return;
    	 }
       
    }
}

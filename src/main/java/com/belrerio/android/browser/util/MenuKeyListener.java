/*
 * Key listener that PopupHelper.attachContent installs on popup content. The search key closes the
 * popup and opens the browser's menu page instead, and the menu key closes the popup. Keys it
 * handles are consumed so that the activity does not also act on them.
 */
package com.belrerio.android.browser.util;

import android.view.KeyEvent;
import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.search.BrowserMenu;

/**
* @description 菜单按键监听器类
*/
final class MenuKeyListener implements View.OnKeyListener
{
	/**
	 * The helper whose popup and mode fields this listener reads.
	 */
	final PopupHelper owner;
	
	MenuKeyListener(final PopupHelper popupHelper)
	{
		owner = popupHelper;
	}
	
	/**
	* 处理popup上的搜索键和菜单键
	* @param v 菜单所属的view对象
	* @param keyCode 当前按键的键值
	* @param event 当前的按键事件
	* @return boolean 返回true或false决定这个按键事件是否要继续被处理
	*/
	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent event)
	{
		// In a mode-1 popup (opened by showFull) the key is still consumed, only without the
		// switch. Outside BrowserActivity the key falls through and returns false.
		if(keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			if(AppState.currentActivity instanceof BrowserActivity)
			{
				// showFull打开的窗口不响应搜索键
				if(owner.mode != 1)
				{
					owner.popup.dismiss();
					// The menu page is created the first time it is needed and reused afterwards.
					if(((BrowserActivity)AppState.currentActivity).guidePage == null)
					{
						((BrowserActivity)AppState.currentActivity).guidePage
						 = new BrowserMenu(((BrowserActivity)AppState.currentActivity).rootLayout
						 , ((BrowserActivity)AppState.currentActivity));
					}
					((BrowserActivity)AppState.currentActivity).guidePage.show();
					((BrowserActivity)AppState.currentActivity).guidePage.setSelection(0);
				}
				return true;
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			// Only the down event is consumed; the matching up event returns false.
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(owner.popup.isShowing())
				{
					owner.popup.dismiss();
				}
				return true;
			}
		}
		return false;
	}
}

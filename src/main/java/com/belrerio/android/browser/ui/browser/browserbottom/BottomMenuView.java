/*
 * Builds a second bottom button row inside a given view, looking up every id in that view instead
 * of in the activity. It themes the row background, loads the next-page tip, home, window and menu
 * images, and gives the five buttons one shared click listener and one shared touch listener. The
 * back and forward icons get no image here, and tabMenuLayout is never looked up, so it stays
 * null. dismissBrowserMenu closes the controller's browser menu with its animation.
 */
package com.belrerio.android.browser.ui.browser.browserbottom;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;
import com.belrerio.android.browser.util.BrowserUtils;

public final class BottomMenuView
{
	BrowserActivity activity;
	BrowserTabController controller;
	private LinearLayout bottomLayout;
	public LinearLayout includeMenu;
	private View view;

	public RelativeLayout backLayout = null;
	public ImageView backIcon = null;
	public RelativeLayout forwardLayout = null;
	public ImageView forwardIcon = null;
	
	public RelativeLayout homeLayout = null;
	public RelativeLayout windowLayout = null;
	public TextView windowNumText = null;
	public RelativeLayout menuLayout = null;	
	public RelativeLayout tabMenuLayout = null;	
	public ImageView nextPageTip = null;
    /**
     * These listeners receive this instance while the field initializers run, which is before the
     * constructor body, so at that moment every view field is still null and they can only reach
     * the views once construction has finished.
     */
    private View.OnTouchListener touchListener = new ButtonTouchListener(this);

    private View.OnClickListener clickListener = new BottomClickListener2(this);
    
    DialogInterface.OnDismissListener dismissListener = new MultiWindowDismissListener(this);
    
	public BottomMenuView(BrowserActivity activity, BrowserTabController controller, View view) {
		this.activity = activity;
		this.controller = controller;
		this.view = view;
		
		this.includeMenu = (LinearLayout)this.view.findViewById(R.id.browser_include_menu);
		bottomLayout = (LinearLayout)this.view.findViewById(R.id.browser_bottom);
		bottomLayout.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bottom_background));
		forwardLayout = (RelativeLayout)this.view.findViewById(R.id.browser_forward);
		forwardIcon = (ImageView)this.view.findViewById(R.id.browser_bottom_forward);
		nextPageTip = (ImageView)this.view.findViewById(R.id.next_page_forward_tip);
		// The tip image is loaded here, but its visibility is left as the layout defines it.
		nextPageTip.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.browser_next_page_tip_icon));
		
		backLayout = (RelativeLayout)this.view.findViewById(R.id.browser_back);
		backIcon = (ImageView)this.view.findViewById(R.id.browser_bottom_back);

		ImageView homeIcon = (ImageView)this.view.findViewById(R.id.browser_bottom_home);
		homeIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_home));
		
		ImageView windowIcon = (ImageView)this.view.findViewById(R.id.browser_bottom_window);
		windowIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_multinum_normal));
		
		ImageView menuIcon = (ImageView)this.view.findViewById(R.id.browser_bottom_menu);
		menuIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_menu));
		
		homeLayout = (RelativeLayout)this.view.findViewById(R.id.browser_home);
		menuLayout = (RelativeLayout)this.view.findViewById(R.id.browser_menu);
		windowLayout = (RelativeLayout)this.view.findViewById(R.id.browser_window);
		windowNumText = (TextView)this.view.findViewById(R.id.browser_widow_num);
		windowLayout.setOnClickListener(clickListener);
		forwardLayout.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);
		homeLayout.setOnClickListener(clickListener);
		menuLayout.setOnClickListener(clickListener);
		forwardLayout.setOnTouchListener(touchListener);
		backLayout.setOnTouchListener(touchListener);
		homeLayout.setOnTouchListener(touchListener);
		menuLayout.setOnTouchListener(touchListener);
		windowLayout.setOnTouchListener(touchListener);

	}

	/**
	 * Static and given the instance explicitly; it skips the call when controller is null but
	 * expects controller.browserMenu to be set.
	 */
	static void dismissBrowserMenu(BottomMenuView menuView) {
		if (menuView.controller != null) {
			menuView.controller.browserMenu.dismissWithAnimation();
		}
	}

}

/*
 * Shows browsing history as an expandable list of four range groups, loaded from a
 * HistoryBookmarkManager created in onCreate and rebuilt on each onStart. Listener objects hold
 * this activity and reach back into its package-private fields. The touch listener records the
 * press point, a long press on a child stores its positions and opens a popup at that point, and
 * the click listener then acts on the stored item. An empty tip replaces the list whenever every
 * group is empty.
 */
package com.belrerio.android.browser.ui.newhistory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HistoryBookmarkManager;
import com.belrerio.android.browser.module.HistoryItem;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.PopupHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class HistoryActivity extends BrowserBaseActivity{

	private RelativeLayout emptyTipLayout = null;
	public HistoryAdapter adapter;
	private ArrayList groups;
	private ExpandableListView historyList;
	private RelativeLayout returnLayout;
	public HistoryBookmarkManager historyManager = null;
	private AlertDialog confirmDialog;
	AlertDialog clearDialog;
	/**
	 * Set by onCreateContextMenu to the long-pressed child; HistoryClickListener reads them to
	 * find the row to remove.
	 */
	int groupPosition;
	int childPosition;
	Dialog dialog2;
	// 触摸事件的X,Y坐标
	static float touchRawX;
	static float touchRawY;
	PopupWindow popupWindow;
	private PopupHelper popupHelper;
	RelativeLayout clearLayout;

	/**
	 * Dismisses the popup and each dialog this screen may have opened before the activity goes
	 * away.
	 */
	protected void onDestroy () {
		BrowserUtils.dismissPopup(popupWindow);
		if(null != historyManager) {
			HistoryBookmarkManager.dismissDialog();
		}
		DialogUtils.dismissAlertDialog(clearDialog);
		DialogUtils.dismissAlertDialog(confirmDialog);
		DialogUtils.dismissDialog(dialog2);
		super.onDestroy();
	}
	
	/**
	 * Field initializers run before onCreate, so these listeners exist when onCreate wires up the
	 * views.
	 */
	ExpandableListView.OnChildClickListener childClickListener =new HistoryChildClickListener(this);
	private View.OnTouchListener touchListener = new HistoryTouchListener(this);
	
	/**
	 * @Description 加载四个分组的历史记录并设置到列表
	 * @return void
	 */
	void loadHistory() {
		groups = new ArrayList();
		ArrayList groupNames = historyManager.getGroups();
		Map myMap = new LinkedHashMap();
		// Group index i is passed as the range to queryHistoryByRange, so groupNames must hold at
		// least four names. The LinkedHashMap keeps groups in index order. If two names were
		// equal, the later put would replace the earlier list and fewer than four groups would
		// appear.
		for (int i = 0; i < 4; i++) {
			ArrayList children;
			children = historyManager.queryHistoryByRange(i);
			myMap.put(groupNames.get(i), children);	
		}
		groups.addAll(myMap.entrySet());
		// Each call creates a new adapter from fresh store data, replacing the lists the previous
		// adapter held.
		adapter = new HistoryAdapter( groups, false);
		historyList.setAdapter(adapter);
	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		BrowserUtils.dismissPopup(popupWindow);
	}
	
	protected void onResume() {
		super.onResume();
	}
	protected void onStop() {
		
		// Clears the shared bookmark selection flag whenever this screen stops.
		AppState.isBookmarkSelectMode = false;
		
		super.onStop();
	}

	View.OnClickListener clickListener = new HistoryClickListener(this);

	
	protected void onStart() {
		// Groups are rebuilt on every start, so coming back from another screen shows current
		// history. showListOrEmptyTip must run after loadHistory because it reads groups.
		historyManager.initGroups();
		loadHistory();
		adapter.notifyDataSetChanged() ;
		showListOrEmptyTip();
		super.onStart();
	}

	public void onCreate(Bundle icicle) {
		// Must run before content is set, because Android rejects window feature requests after
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.new_history);
		
		// HistoryAdapter gets its inflater from AppState.currentActivity, so this must be set
		// before loadHistory runs in onStart.
		AppState.currentActivity = this ;
		historyManager = new HistoryBookmarkManager();
		historyManager.initGroups();
		
		clearLayout = (RelativeLayout)findViewById(R.id.home_sub_bottom_clear_relativeLayout);
		emptyTipLayout = (RelativeLayout)findViewById(R.id.empty_content_tip_layout);
		
        int count = historyManager.countHistory();
		// With no history, the clear button starts hidden.
		if(count <= 0) {
			clearLayout.setVisibility(View.INVISIBLE);
		}
		
		
		returnLayout = ((RelativeLayout)findViewById(R.id.home_sub_bottom_return_relativeLayout));

		applyBottomBarSkin((View) returnLayout.getParent());
		
		historyList = (ExpandableListView) findViewById(R.id.history_list);
		clearLayout.setOnClickListener(clickListener);
		clearLayout.setOnTouchListener(menuButtonTouchListener);
		returnLayout.setOnClickListener(clickListener);
		returnLayout.setOnTouchListener(menuButtonTouchListener);
		historyList.setGroupIndicator(null);
		historyList.setOnChildClickListener(childClickListener);
		//获取TouCH坐标
		historyList.setOnTouchListener(touchListener);
		//注册后长按才会有效果
		registerForContextMenu(historyList);
		final View v = findViewById(R.id.new_history);
		popupHelper = new PopupHelper(v);

	}

	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only child long presses open the popup; a press on a group header gives a group type and
		// shows nothing.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
	    int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
	    int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
	    if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
	    	HistoryItem item=(HistoryItem)adapter.getChild( group,child );
	    	this.groupPosition = group;
			this.childPosition = child;
			HistoryBookmarkManager.setCurrentItem(item);
			LayoutInflater inflaterWeb = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout layout = (LinearLayout)inflaterWeb.inflate(R.layout.popup_long, null,false);
			final LinearLayout dirLayout = (LinearLayout)layout.findViewById(R.id.bookmark_add_dir);
			LinearLayout deleteLayout = (LinearLayout)layout.findViewById(R.id.bookmark_delete);
			dirLayout.setOnTouchListener(noImagePressTouchListener);
			deleteLayout.setOnTouchListener(noImagePressTouchListener);
			dirLayout.setOnClickListener(clickListener);
			deleteLayout.setOnClickListener(clickListener);
			// The popup holds add-bookmark and delete rows, both routed to clickListener, which
			// first dismisses this popup. It is shown at the last touch-down point and is centered
			// instead if it did not show there.
			popupWindow = popupHelper.attachContent(layout);
			popupHelper.showAtPointWide(touchRawX, touchRawY);
			BrowserUtils.performHaptic(v);
			if (!popupWindow.isShowing()) {
				popupHelper.showCenter();
			}
	    }
	}




	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled = true;
		// Both the centre key and Back close the screen and report the key as handled; other keys
		// fall through to the base class.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			HistoryActivity.this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			HistoryActivity.this.finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	} 

	
	
	/**
	 * Chooses between list and empty tip by scanning for the first non-empty group. Example: child
	 * sizes 0,0,3,0 stop the loop at index 2, so the list shows; all zeros leave flag true and
	 * show the tip. Requires groups to be set by loadHistory.
	 */
	public void showListOrEmptyTip(){
		ArrayList list =  this.groups;
		int count = list.size();
		Map.Entry e;
		boolean flag = true ;
		for( int  i = 0 ; i < count ; i++ ){
			e=(Map.Entry) list.get(i);
			if( ( (ArrayList)e.getValue() ).size() > 0 ){
				flag = false ;
				break;
			}
			
		}
		if( flag == false ){
			historyList.setVisibility(View.VISIBLE);
			emptyTipLayout.setVisibility(View.GONE);
		}else{
			historyList.setVisibility(View.GONE);
			emptyTipLayout.setVisibility(View.VISIBLE);
		}
	}
	
}

/*
 * Shows the account screen for the stored user: the saved user name in the title bar, a list of
 * entries built from a string array and a matching icon array, and a quick menu popup with
 * change-password and exit entries. Clicks on the list, the back area, the menu icon and the popup
 * entries go to listener classes in the package. Those classes call back through the static
 * helpers openActivity, openAppOrUrl and showQuickMenu. The popup is dismissed whenever the screen
 * stops.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.SearchAssociateHelper;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.PopupHelper;

public class UserCenterActivity extends BrowserBaseActivity {

	private RelativeLayout backLayout;
	ImageView menuImage;

	/**
	 * These six icons are handed to UserCenterAdapter together with the center_user_item_name
	 * strings read in onCreate.
	 */
	private int[] iconIds = new int[] { R.drawable.sync_icon_backup_cloud,
			R.drawable.sync_icon_restore_local,
			R.drawable.sync_icon_open_cloud, R.drawable.sync_icon_dbank,
			R.drawable.sync_icon_hotalk, R.drawable.sync_icon_hicloud };
	UserCenterAdapter adapter;

	/**
	 * Stays empty until onCreate reads the "username" preference, and stays the empty string if
	 * none was saved.
	 */
	String userName = "";

	private ListView listView;

	private PopupWindow quickMenu = null;
	PopupHelper quickMenuHelper = null;

	// 修改密码
	private LinearLayout updatePwdItem = null;
	// 退出
	private LinearLayout exitItem = null;

	private AdapterView.OnItemClickListener itemClickListener = new UserCenterItemClickListener(
			this);
	private OnClickListener clickListener = new UserCenterClickListener(this);
	
	private OnTouchListener menuTouchListener = new TitleTouchListener(this);

	static void openActivity(UserCenterActivity activity, Class cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/**
	 * 已安装应用则启动应用，否则打开对应网址
	 */
	static void openAppOrUrl(UserCenterActivity activity, String packageName,
			String url) {
		// The url is used only when the package is not installed. It first goes through
		// SearchAssociateHelper.ensureScheme and then to openUrl.
		if (BrowserUtils.isPackageInstalled(activity, packageName)) {
			new Intent();
			activity.startActivity(activity.getPackageManager()
					.getLaunchIntentForPackage(packageName));
		} else {
			activity.openUrl(2, SearchAssociateHelper.ensureScheme(url));
		}
	}

	static void showQuickMenu(UserCenterActivity activity) {
		activity.quickMenuHelper.showMenu(2);
	}

	public final void refreshList() {
		// Public so code holding this activity can redraw the list after the data behind the
		// adapter changes.
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws; the title bar
		// shown comes from the user_center layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		BrowserUtils.setPersistentFlag(this);

		setContentView(R.layout.user_center);
		AppState.currentActivity = this;
		// The name is read once here, so a name saved later appears only when the screen is
		// created again.
		userName = ConfigPrefs.getInstance().getString("username", "");

		// 设置标题
		((TextView) findViewById(R.id.title_text))
				.setText(R.string.user_center_str);

		// 设置账号名称
		menuImage = (ImageView) findViewById(R.id.menu_img);
		menuImage.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.right_img)).setVisibility(View.VISIBLE);

		TextView userNameTxt = (TextView) findViewById(R.id.user_center_name_title_txt);
		userNameTxt.setVisibility(View.VISIBLE);
		userNameTxt.setText(userName);

		listView = (ListView) findViewById(R.id.user_center_listview);
		String[] itemNames = this.getResources().getStringArray(
				R.array.center_user_item_name);

		adapter = new UserCenterAdapter(itemNames, iconIds);

		// back button
		backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
		applyBackButtonSkin((RelativeLayout) backLayout.getParent());
		// set adapter
		listView = (ListView) findViewById(R.id.user_center_listview);
		listView.setAdapter(adapter);

		// quick menu
		quickMenuHelper = new PopupHelper(
				findViewById(R.id.usercenter_layout));

		// The popup content is inflated with no parent, and its two entries are found in it before
		// attachContent hands it over. The returned PopupWindow is kept so onStop can dismiss it.
		LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.popup_quickmenu_usercenter, null);
		updatePwdItem = (LinearLayout) v.findViewById(R.id.usercenter_update_pwd);

		exitItem = (LinearLayout) v.findViewById(R.id.usercenter_exit);

		quickMenu = quickMenuHelper.attachContent(v);

		listView.setOnItemClickListener(itemClickListener);
		listView.setSelector(R.drawable.sync_category_bg_pressed);

		backLayout.setOnClickListener(clickListener);
		backLayout.setOnTouchListener(BrowserBaseActivity.menuButtonTouchListener);

		menuImage.setOnClickListener(clickListener);
		menuImage.setOnTouchListener(menuTouchListener);
		
		updatePwdItem.setOnClickListener(clickListener);
		exitItem.setOnClickListener(clickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按退出键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing on stop keeps the popup from staying attached to a window that is no longer
		// shown.
		BrowserUtils.dismissPopup(quickMenu);
	}
}

/*
 * Shows the help menu as a three-row list built from the parallel itemIcons and itemLabels arrays.
 * Taps go to HelpItemClickListener, and the title back button goes to FinishClickListener. The
 * static openActivity starts a chosen screen with FLAG_ACTIVITY_CLEAR_TOP. AboutActivity relies on
 * that nonzero flag to tell a launch from Help apart from one from settings.
 */
package com.belrerio.android.browser.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpActivity extends BrowserBaseActivity {
	// 功能图标
	private int[] itemIcons = { R.drawable.menu_icon_check_update,
			R.drawable.menu_icon_help, R.drawable.icon };

	// 功能文字
	private int[] itemLabels = { R.string.update,
			R.string.feedback, R.string.about };
	// 主界面控件
	private ListView helpList;

	// 主界面ListView容器
	private ArrayList items = null;

	private View.OnClickListener backClickListener = new FinishClickListener(
			this);

	private AdapterView.OnItemClickListener itemClickListener = new HelpItemClickListener(
			this);

	// 打开指定页面
	static void openActivity(HelpActivity activity, Class activityClass) {
		Intent intent = new Intent();
		intent.setClass(activity, activityClass);
		// Any nonzero flag here makes AboutActivity treat the launch as coming from Help and
		// return here on back.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	// 初始化菜单项
	private SimpleAdapter createAdapter() {
		// The row count comes from itemIcons, and row i pairs itemIcons[i] with itemLabels[i]. A
		// shorter label array would throw ArrayIndexOutOfBoundsException, and extra labels are
		// ignored.
		int amount = itemIcons.length;
		String text;

		// Clearing first keeps a rebuild from duplicating rows; items must already exist, which
		// onCreate ensures.
		this.items.clear();

		for (int i = 0; i < amount; i++) {
			HashMap map = new HashMap();
			map.put("itemImage", itemIcons[i]);
			text = getString(itemLabels[i]);
			map.put("itemText", text);
			this.items.add(map);
		}

		// 适配mainlist
		SimpleAdapter sAdapter = new SimpleAdapter(this, items, R.layout.help_item,
				new String[] { "itemImage", "itemText" }, new int[] {
						R.id.help_icon, R.id.hlep_item_text });

		// The "itemImage" and "itemText" keys map onto the help_icon and hlep_item_text views of
		// help_item.
		return sAdapter;

	}

	protected void onCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);

		setContentView(R.layout.help);
		BrowserUtils.setPersistentFlag(this);
		AppState.currentActivity = this;

		// Must be created before createAdapter runs, because createAdapter clears and fills this
		// list.
		items = new ArrayList();

		// 获取布局控件
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.help);

		helpList = (ListView) findViewById(R.id.help_list);

		helpList.setAdapter(createAdapter());

		RelativeLayout titleBackBtn = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
		// 设置返回按钮事件
		titleBackBtn.setOnClickListener(backClickListener);

		titleBackBtn.setOnTouchListener(menuButtonTouchListener);

		helpList.setOnItemClickListener(itemClickListener);

	}

	
	public boolean onKeyDown(int i, KeyEvent event) {
		// Finishes on the first back press, then still passes the key to the default handling.
		if ((i == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			this.finish();
		}
		return super.onKeyDown(i, event);
	}


	protected void onStop() {
		super.onStop();
	}

}

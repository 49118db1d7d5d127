/*
 * Shows the About screen. onCreate inflates the layout, fills the name and version lines from
 * FileStorage's system map, wires the title back button and then sizes the content area. Leaving
 * by the back key or by the title button (AboutBackListener) starts either SettingActivity or
 * HelpActivity, depending on fromSettings, and then finishes this activity. The About page
 * therefore never stays under the screen it returns to.
 */
package com.belrerio.android.browser.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.setting.SettingActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.Map;

public class AboutActivity extends BrowserBaseActivity {

	/**
	 * Set in onCreate when the launching intent carries no flags. Read by onKeyDown and
	 * AboutBackListener to choose the screen to return to.
	 */
	boolean fromSettings = false;

	private ScrollView scrollView;
	LinearLayout contentLayout;
	LinearLayout titleLayout;
	RelativeLayout bottomLayout;
	private TextView versionAboutTitle;
	private TextView versionAboutText;
	private TextView nameText;
	private TextView versionText;
	TextView titleText;
	RelativeLayout goBackLayout;

	public final void onThemeRefresh() {
		// here set height for scroll along with "bottomLayout"
		super.onThemeRefresh();
		// The content area gets whatever the title and bottom bars leave. For example, an 800 px
		// screen with a 50 px title and a 60 px bottom bar gives 800 - 50 - 60 = 690.
		ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
		params.height = AppState.screenHeight - titleLayout.getHeight()
				- bottomLayout.getHeight();
	}

	protected void onCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.about);
		BrowserUtils.setPersistentFlag(this);
		// Other screens (for example CheckUpdateActivity) start activities from
		// AppState.currentActivity, so the About page registers itself as the front screen.
		AppState.currentActivity = this;

		// Help starts this screen with FLAG_ACTIVITY_CLEAR_TOP (HelpActivity.openActivity).
		if (getIntent() != null && getIntent().getFlags() == 0) {
			// Any launch that sets some flag, not only the CLEAR_TOP launch from Help, leaves this
			// false and returns to Help.
			fromSettings = true;
		}
	
		scrollView = (ScrollView) findViewById(R.id.about_scroll);
		contentLayout = (LinearLayout) findViewById(R.id.about_content);
		titleLayout = (LinearLayout) findViewById(R.id.about_title);
		// title
		titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText(R.string.about);
		// title time
		versionAboutTitle = (TextView) this.findViewById(R.id.version_about);
		versionAboutTitle.setText(R.string.version_about);
		// name
		nameText = (TextView) this.findViewById(R.id.name_text);
		// version
		versionText = (TextView) this.findViewById(R.id.version_text);
		// versionTitle text
		versionAboutText = (TextView) this.findViewById(R.id.version_about_txt);
		bottomLayout = (RelativeLayout) this.findViewById(R.id.about_bottom);
		// back
		goBackLayout = (RelativeLayout) this
				.findViewById(R.id.goback_button_relativeLayout);

		goBackLayout.setOnClickListener(new AboutBackListener(this));
		goBackLayout.setOnTouchListener(menuButtonTouchListener);

		// The map supplies "ftname", "version" and "dc". A missing key is concatenated as the text
		// "null" rather than failing.
		Map m = FileStorage.loadSystemMap();
		// software name
		nameText.setText(getResources().getString(R.string.softname)
				+ (String) m.get("ftname"));
		// versionName
		String version = (String) m.get("version");
		String dc = (String) m.get("dc");
		// With version "3.1" and dc "20", this shows the versionId label, a space, then "3.1L20".
		versionText.setText(getResources().getString(R.string.versionId) + " "
				+ version + "L" + dc);
		// versionTitle text
		versionAboutText.setText(R.string.version_shuoming);

		// Called last so that the title and bottom bars have already been looked up when the
		// content height is computed.
		onThemeRefresh();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeats from a held key, so a long press navigates only
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Class jumpActivity = HelpActivity.class;
			if (fromSettings) {
				jumpActivity = SettingActivity.class;
			}

			Intent intent = new Intent();
			intent.setClass(AboutActivity.this, jumpActivity);
			this.startActivity(intent);

			this.finish();

			// Returning true consumes the key, so the default back handling does not finish the
			// activity a second time.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

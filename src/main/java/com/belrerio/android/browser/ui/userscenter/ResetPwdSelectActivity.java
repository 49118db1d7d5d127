/*
 * Lets the user choose whether to reset the password by e-mail or by phone. The matching activity
 * opens on top of this one without finishing it, so leaving either screen lands back here.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

public class ResetPwdSelectActivity extends BrowserBaseActivity implements
		OnClickListener {

	private Button emailButton;
	private Button telButton;
	// back button
	private RelativeLayout backLayout;

	private OnTouchListener touchListener = new ResetPwdSelectTouchListener(
			this);

	/**
	 * open activity by class
	 * 
	 * @param cls
	 */
	private void openActivity(Class cls) {
		// An explicit intent to a class in this app, with no extras passed.
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case (R.id.resetpwd_by_email):
			openActivity(ResetPwdByEmailActivity.class);
			break;
		case (R.id.resetpwd_by_tel):
			openActivity(ResetPwdByTelActivity.class);
			break;
		case (R.id.goback_button_relativeLayout):
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd_select);

		AppState.currentActivity = this;

		// 设置标题
		((TextView) findViewById(R.id.title_text)).setText(
				R.string.resetpwd_title);

		// 通过邮箱
		emailButton = (Button) findViewById(R.id.resetpwd_by_email);
		// 通过手机
		telButton = (Button) findViewById(R.id.resetpwd_by_tel);

		// back button
		backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
		// The back skin goes on the back area's parent layout rather than on the area itself.
		applyBackButtonSkin((RelativeLayout) backLayout.getParent());

		emailButton.setOnClickListener(this);
		telButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		
		emailButton.setOnTouchListener(touchListener);
		telButton.setOnTouchListener(touchListener);
		
		backLayout.setOnTouchListener(BrowserBaseActivity.menuButtonTouchListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按退出键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both choice buttons are reset to the normal drawable on every resume. This undoes
		// whatever background a touch left on them before the other screen opened.
		emailButton.setBackgroundResource(R.drawable.bookmark_button_normal);
		telButton.setBackgroundResource(R.drawable.bookmark_button_normal);
	}
}

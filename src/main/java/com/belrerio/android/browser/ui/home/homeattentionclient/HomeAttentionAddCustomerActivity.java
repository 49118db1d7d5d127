/*
 * Shows a title-less screen with one text field, capped at 12 characters, and an ok button. Clicks
 * go to a CustomerOkClickListener, text changes go to a CustomerTextWatcher, and a
 * SubscriptionHandler is kept in a field; each of the three is built with this activity as its
 * argument. The search key opens BrowserActivity unless the home screen is in full-screen mode.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;

public class HomeAttentionAddCustomerActivity extends Activity {

	// ----------------------------------------------LOG_TAG-----------------------------------------------
	private final String TAG = "==HomeAttentionAddCustomerActivity==";

	// ----------------------------------------------自定义变量--------------------------------------------
	private ArrayList<String> customers = new ArrayList<String>();
	/**
	 * Left null until onCreate, which fills it from SiteDataStore.getInstance() only when it is
	 * still unset.
	 */
	SiteDataStore attentionService = null;
	ProgressDialog progressDialog = null;
	EditText customerInput;
	TextView okButton;

	public static boolean isRunning = false;
	String customerText;

	// ----------------------------------------------点击事件------------------------------------------------
	View.OnClickListener clickListener = new CustomerOkClickListener(this);

	// ----------------------------------------------输入改变事件-------------------------------------------
	private TextWatcher inputWatcher = new CustomerTextWatcher(this);

	// ----------------------------------------------处理Handle类--------------------------------------------
	Handler handler = new SubscriptionHandler(this);

	// ==============================================活动共有方法===============================================

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BrowserUtils.applyWindowFlags(this);
		setContentView(R.layout.home_attention_more_customer);

		// Publishes this screen as the app-wide current activity, so code holding AppState can
		// reach it.
		AppState.currentActivity = this;

		if (attentionService == null) {

			attentionService = SiteDataStore.getInstance();
		}

		customerInput = (EditText) findViewById(R.id.customer_input);
		// The length filter cuts typed or pasted text at 12 characters, so the watcher and the
		// click listener never see a longer value.
		customerInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		customerInput.addTextChangedListener(inputWatcher);
		okButton = (TextView) findViewById(R.id.customer_ok);
		okButton.setOnClickListener(clickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The search key is always reported as handled, even when full-screen mode makes it do
		// nothing.
		boolean handle = true;
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {

			if (AppState.isHomeFullScreen) {

				return true;
			}

			// The "attention" extra tells BrowserActivity where the jump came from, and finish()
			// removes this screen from the back stack.
			Intent i = new Intent();
			i.putExtra("attention", true);
			i.setClass(this, BrowserActivity.class);
			startActivity(i);
			finish();
		} else {

			handle = super.onKeyDown(keyCode, event);
		}

		return handle;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Brightness is reapplied every time the screen becomes visible again, not only on first
		// creation.
		AttentionHelper.applyBrightness(this);
	}

}

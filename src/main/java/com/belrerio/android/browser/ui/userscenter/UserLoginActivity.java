/*
 * Logs a user in with a name and password, stores them in ConfigPrefs, and can log in again
 * automatically when the screen starts. The login button validates both fields, shows wait dialog
 * 0 and, when a network is present, sends LoginRequest2 with loginHandler as the reply target.
 * updateLoginButtonState, showToast, showLoginError and handleLoginSuccess are the package-visible
 * entry points for the watcher, listener and handler classes. On success the entered values are
 * saved. The screen then closes if it was opened with the menu_cloudrun extra, or moves on to
 * UserCenterActivity otherwise. The isExit extra turns off auto-login.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.service.request.LoginRequest2;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionHelper;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * this is a activity for user to login
 */
public class UserLoginActivity extends BrowserBaseActivity implements
		OnClickListener {

	/** true means exit mode */
	private boolean exitMode = false;

	/** true means from browser menu */
	private boolean fromMenu = false;

	/** input control */
	EditText nameInput;
	/** input control */
	EditText passwordInput;
	/** button control */
	private Button registerButton;
	/** button control */
	private Button loginButton;
	/** text view */
	private TextView forgetPwdText;

	/** error message */
	String errorMessage;
	/** check box control */
	private CheckBox autoLoginBox;

	// button panel
	private ImageView backImage;
	// logo
	private ImageView logoImage;

	// 用户输入框
	private RelativeLayout usernameRow;
	// 密码输入框
	private RelativeLayout passwordRow;

	/**
	 * Starts as the stored name. A manual login replaces it with the trimmed field text before
	 * startLogin uses it.
	 */
	private String loginName;

	/**
	 * Starts as the stored password. A manual login replaces it with the trimmed field text before
	 * startLogin sends it.
	 */
	private String loginPassword;

	/**
	 * The saved auto-login choice. onStart uses it, together with a stored name and password, to
	 * log in without a tap.
	 */
	private boolean autoLogin;
	// handler
	private Handler loginHandler;

	private TextWatcher inputWatcher = new LoginInputWatcher(this);

	// 密码输入框焦点事件
	private OnFocusChangeListener passwordFocusListener = new LoginPasswordFocusListener(
			this);

	private OnCheckedChangeListener autoLoginListener = new AutoLoginCheckListener(
			this);

	static void updateLoginButtonState(UserLoginActivity activity,
			boolean isEnabled) {
		activity.setLoginButtonState(isEnabled);
	}

	private void setLoginButtonState(boolean isEnabled) {
		// The look and setEnabled change together, so a greyed button also ignores clicks;
		// onCreate starts the button disabled.
		if (isEnabled) {
			loginButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sync_greenbutton_selecyor));
			loginButton.setTextColor(getResources().getColor(R.color.white));
			loginButton.setEnabled(true);
		} else {
			loginButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sync_greenbutton_un));
			loginButton.setTextColor(getResources().getColor(R.color.gray));
			loginButton.setEnabled(false);
		}
	}

	final void showToast(String message) {

		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		// Callers pass errorMessage in before calling, so the field holds a message only between
		// being set and being shown.
		errorMessage = null;
	}

	/**
	 * start to login
	 */
	private void startLogin() {
		// The wait dialog goes up before the network check, which is why the offline branch must
		// remove it again before showing the no-network toast.
		showDialog(0);
		if (AttentionHelper.isNetworkConnected(this)) {
			new LoginRequest2(this, loginName, loginPassword, loginHandler)
					.login();
		} else {
			this.removeDialog(0);
			errorMessage = this.getResources().getString(
					R.string.attention_nonet);
			showToast(errorMessage);
		}
	}

	/**
	 * 显示登录错误提示
	 * 
	 * @param errorMessage
	 *            错误信息
	 */
	protected final void showLoginError(String errorMessage) {
		// Closes wait dialog 0 and empties the password field before attaching the message to it,
		// so the user has to retype the password.
		this.removeDialog(0);
		// 清空密码输入框
		passwordInput.setText("");
		// 添加提示
		passwordInput.setError(errorMessage);
	}

	/**
	 * 登录后回调事件处理，保存用户信息到配置，关闭页面或跳转到用户中心页面
	 */
	protected final void handleLoginSuccess() {

		this.removeDialog(0);
		// 更新登录信息
		ConfigPrefs.getInstance().setString("username",
				nameInput.getText().toString());
		// The saved values are the field texts as typed, not the trimmed loginName and
		// loginPassword. onCreate and onStart read back the same "username", "passsword" and
		// "antoLogin" keys, so those keys must match.
		ConfigPrefs.getInstance().setString("passsword",
				passwordInput.getText().toString());
		// 是否选择自动登陆
		ConfigPrefs.getInstance().setBoolean("antoLogin",
				autoLoginBox.isChecked());

		if (fromMenu) {
			// When opened from the menu, the hasCheck preference decides the next step. If it is
			// false or missing, AppState.isUserVerified is set before the screen closes.
			boolean hasChecked = ConfigPrefs.getInstance().getBoolean(
					"hasCheck", false);
			if (!hasChecked) {
				AppState.isUserVerified = true;
			}
			finish();
		} else {
			// 跳转到用户中心页面
			Intent intent = new Intent(this, UserCenterActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback_button_backImg:// 如果是返回
			// The keyboard is hidden through nameInput's window token before finishing, so it does
			// not stay open over the previous screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
			finish();
			break;
		case R.id.forget_password: // 如果是找回密码
			Intent intent = new Intent(this, ResetPwdSelectActivity.class);
			startActivity(intent);
			break;
		case R.id.login: // 如果是登录
			boolean flag = true;
			// The name is checked first, then the password, and only the first failing field's
			// message is shown. isNotBlank sees the raw text, while the values kept for the
			// request are trimmed; for example, a name of " bob " is sent as "bob".
			if (!UserDataManager.getInstance().isNotBlank(
					nameInput.getText().toString())) {
				errorMessage = getResources().getString(R.string.login_name_null);
				flag = false;
			}
			// 检验密码
			else if (!UserDataManager.getInstance().isNotBlank(
					passwordInput.getText().toString())) {
				errorMessage = getResources().getString(
						R.string.login_password_null);
				flag = false;
			} else {
				loginName = nameInput.getText().toString().trim();
				loginPassword = passwordInput.getText().toString().trim();
			}

			if (flag) {
				// 开始登录
				startLogin();
			} else {
				showToast(errorMessage);
			}
			break;
		case R.id.register_now: // 注册新用户
			// This reuses the intent variable declared in the forget_password case, since all
			// cases of one Java switch share one scope.
			intent = new Intent(this, RegisterSelectActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_login);
		AppState.currentActivity = this;

		Bundle bundle = getIntent().getExtras();
		// Without extras, both exitMode and fromMenu stay false.
		if (bundle != null) {
			exitMode = bundle.getBoolean("isExit", false);
		}
		// 在菜单中提交注册
		if (bundle != null) {
			fromMenu = bundle.getBoolean("menu_cloudrun", false);
		}
		// 获取上次登录的用户名和密码
		loginName = ConfigPrefs.getInstance().getString("username", "");
		loginPassword = ConfigPrefs.getInstance().getString("passsword", "");

		// 获取上次是否选择自动登录
		autoLogin = ConfigPrefs.getInstance().getBoolean("antoLogin", false);

		// 用户输入框
		usernameRow = (RelativeLayout) findViewById(R.id.register_input_username_rela);
		usernameRow.setBackgroundDrawable(BrowserUtils
				.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
		// 密码输入框
		passwordRow = (RelativeLayout) findViewById(R.id.register_input_password_rela);
		passwordRow.setBackgroundDrawable(BrowserUtils
				.loadCachedDrawable(R.drawable.home_title_inputurl_normal));

		// 注册按钮
		registerButton = (Button) findViewById(R.id.register_now);

		// 登陆帐号输入框
		nameInput = (EditText) findViewById(R.id.login_name_edit);

		// 登录密码输入框
		passwordInput = (EditText) findViewById(R.id.login_password_edt);
		// checkbox
		autoLoginBox = (CheckBox) findViewById(R.id.is_auto_login);
		// 忘记密码
		forgetPwdText = (TextView) findViewById(R.id.forget_password);

		// 登录按钮
		loginButton = (Button) findViewById(R.id.login);

		// 返回按钮
		backImage = (ImageView) findViewById(R.id.goback_button_backImg);

		// logo
		logoImage = (ImageView) findViewById(R.id.login_logo);
		logoImage.setBackgroundDrawable(BrowserUtils
				.loadThemeDrawable(R.drawable.tiantianlogo));

		forgetPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// 设置标题
		((TextView) findViewById(R.id.title_text))
				.setText(getResources().getString(R.string.login_tittle));

		// 设置名称输入框值
		nameInput.setText(loginName);
		// 登录按钮及注册按钮配置样式
		this.setLoginButtonState(false);
		registerButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bookmark_button_background_selector));

		// Load button images
		findViewById(R.id.bellow_layout).setBackgroundDrawable(
				BrowserUtils.loadDrawable(R.drawable.bottom_background, false));

		backImage.setImageBitmap(BrowserUtils
				.loadBitmap(R.drawable.bottombar_return));

		// 设置记住密码状态
		if (!"".equals(loginName)) {
			// The checkbox is restored only when a name was saved; otherwise it keeps the layout's
			// default state.
			autoLoginBox.setChecked(autoLogin);
		}

		// add the button action handler
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		backImage.setOnClickListener(this);
		// The watchers are added after nameInput.setText(loginName), so the prefilled name does
		// not reach inputWatcher. The password set in onStart does reach it.
		nameInput.addTextChangedListener(inputWatcher);
		passwordInput.addTextChangedListener(inputWatcher);

		// 密码输入框获得焦点事件监听
		passwordInput.setOnFocusChangeListener(passwordFocusListener);
		// 是否选择自动登录
		autoLoginBox.setOnCheckedChangeListener(autoLoginListener);
		// handler
		loginHandler = new LoginHandler(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		// Id 0 is the wait dialog used by startLogin. Android builds it on the first showDialog
		// and reuses it, and removeDialog discards it so the next show builds a fresh one.
		case 0: // 等待对话框
			ProgressDialog waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(this.getResources().getString(
					R.string.login_please));
			return waitDialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, including a return from another screen. It needs the saved choice
		// on, a non-empty name and password, and no isExit extra. For example, with a stored name
		// and password, autoLogin true and isExit false, the password field is filled and login
		// starts at once.
		if (autoLogin && !"".equals(loginName) && !"".equals(loginPassword)
		// 非退出和注销模式
				&& !exitMode) {
			// 设置密码输入框
			passwordInput.setText(loginPassword);
			startLogin();
		}
	}
}

/*
 * Runs the change-password screen. onCreate binds the three password fields, the error label and
 * the submit button, whose click, touch and back listeners each hold this activity.
 * submitModifyPassword reads and trims the fields and shows the first failing check in errorView.
 * If every check passes, it clears errorView and sends a PasswordRequest with the stored cookie,
 * and the request reports back through the ModifyPassHandler built with the instance.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.service.request.PasswordRequest;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

/**
 * Changes the signed-in user's password. The fields are checked here; ModifyPassHandler shows the
 * server's answer in errorView.
 */
public class ModifyPassActivity extends BrowserBaseActivity {

	/** The reply's result value. */
	String result;
	/** Text shown before the next server error, then cleared. */
	String pendingErrorText = "";
	TextView errorView;
	Button submitButton;

	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	/**
	 * This handler is passed to every PasswordRequest, and the server's reply is delivered to it.
	 */
	private Handler handler = new ModifyPassHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_modify_pwd);
		AppState.currentActivity = this;
		((TextView) findViewById(R.id.title_text)).setText(R.string.user_center_modify_title);

		oldPwdInput = (EditText) findViewById(R.id.modify_old_pwd_edit);
		newPwdInput = (EditText) findViewById(R.id.modify_new_pwd_edit);
		confirmPwdInput = (EditText) findViewById(R.id.modify_confirm_pwd_edit);
		errorView = (TextView) findViewById(R.id.modify_error_txt);
		submitButton = (Button) findViewById(R.id.modify_sure_btn);
		// The background comes from BrowserUtils' drawable cache, not from the layout.
		submitButton.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.sync_greenbutton_normal));
		submitButton.setOnClickListener(new ModifyPassSubmitListener(this));
		submitButton.setOnTouchListener(new ModifyPassTouchListener(this));

		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
		applyBackButtonSkin((RelativeLayout) backLayout.getParent());
		backLayout.setOnClickListener(new ModifyPassNavListener(this));
		backLayout.setOnTouchListener(menuButtonTouchListener);
	}

	/**
	 * Checks the three fields in order (old password given, new one at least 6 characters of
	 * pattern 3, confirmation equal) and sends the change with the current token.
	 */
	final void submitModifyPassword() {
		// The inputs are trimmed, so leading and trailing spaces never count toward the length or
		// the comparison.
		String oldPwd = oldPwdInput.getEditableText().toString().trim();
		String newPwd = newPwdInput.getEditableText().toString().trim();
		String confirmPwd = confirmPwdInput.getEditableText().toString().trim();
		// Zero means no error; otherwise it holds the string resource to show. Only the first
		// failing check is reported: with old "abc", new "12345" and a different confirmation, the
		// length message shows.
		int error = 0;
		// An empty confirmation alone passes this check and then fails the equality test below.
		if ("".equals(oldPwd) || "".equals(newPwd)) {
			error = R.string.login_password_null;
		} else if (newPwd.length() < 6) {
			error = R.string.user_center_modify_pd_length_not_enough;
		} else if (!UserDataManager.getInstance().matchesPattern(newPwd, 3)) {
			error = R.string.user_center_modify_tips;
		} else if (!newPwd.equals(confirmPwd)) {
			error = R.string.user_center_modify_confirm_not_match;
		}
		if (error != 0) {
			errorView.setText(error);
			return;
		}
		// Clears any earlier message before the request is sent.
		errorView.setText("");
		// The token comes from AppState.lastCookie, and the second argument is always the literal
		// "1".
		PasswordRequest request = new PasswordRequest(AppState.lastCookie, "1", oldPwd, newPwd, handler);
		try {
			// If buildParams throws for an unsupported encoding, nothing is sent, and the catch
			// only calls BrowserUtils.noOp, so the user sees no message.
			request.submit(request.buildParams());
		} catch (UnsupportedEncodingException e) {
			BrowserUtils.noOp();
		}
	}
}

/*
 * Runs a two-step password reset by phone. The first panel takes the phone number and requests a
 * verification code. The second panel takes that code and the new password twice, then submits
 * them. Both requests go through UserDataManager with countdownHandler as the reply target, and
 * wait dialog 102 is shown before each. Listener classes in the package reach back through the
 * static methods and package-visible fields to restyle buttons, start the countdown or switch
 * panels. Back, from the key or the title bar area, returns from the second panel to the first and
 * closes the screen from the first.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * 通过手机重设密码界面
 */
public class ResetPwdByTelActivity extends BrowserBaseActivity implements OnClickListener
  {
	// 手机号码输入框
	EditText telInput ;
	// 手机验证码输入框
	EditText verifyInput ;
	// 新密码输入框
	EditText newPwdInput ;
	
	// 确认密码输入框
	EditText confirmPwdInput ;
	
	// 发送验证码按钮
	Button verifyCodeButton;
	
	// 确定按钮
	Button sureButton ; 
	
	// 修改密码界面------------------------------------------------
	// 返回按钮布局
	private RelativeLayout backLayout ;
	
	// 电话号码布局
	private RelativeLayout telRow;
	// 验证码布局
	private RelativeLayout verifyRow;
	// 新密码布局
	private RelativeLayout newPwdRow;
	// 确认密码布局
	private RelativeLayout confirmPwdRow ;
	
	// 操作布局：取消布局和提交布局
	private RelativeLayout telLayout ;
	// 修改密码操作布局
	private RelativeLayout modifyLayout ;
	
	// 按钮----------------------
	// 取消按钮
	private Button cancelButton ;
	
	// 操作按钮：修改密码提交按钮
	Button modifySureButton ; 
	// 取消按钮
	private Button modifyCancelButton ;
	
	// 倒计时
	Handler countdownHandler = new ResetPwdHandler(this);
	// 按钮触摸监听事件
	private OnTouchListener buttonTouchListener3 = new GreenButtonTouchListener(this);
	
	// 按钮触摸监听事件
	private OnTouchListener cancelTouchListener = new BookmarkButtonTouchListener(this);
    
	private TextWatcher telWatcher = new PhoneInputWatcher(this);
	/**
	 * This one watcher instance is attached in onCreate to the code, new password and confirm
	 * fields, so it sees changes from all three; the phone field has its own watcher.
	 */
	private TextWatcher pwdWatcher = new ResetPasswordWatcher(this);
	// 新密码失去焦点事件
	private OnFocusChangeListener newPwdFocusListener = new PasswordFocusListener(this);
	
	// 确认密码焦点事件监听
	private OnFocusChangeListener confirmFocusListener = new ConfirmPasswordFocusListener(this);
	
	/**
	 * 设置按钮状态
	 * 
	 * @param button
	 * @param isEnabled
	 */
	private void styleButton(Button button,boolean isEnabled) 
	  {
		// The enabled look is the green background with white text, and the disabled look is the
		// greyed background with grey text. setEnabled changes with the look, so a greyed button
		// also ignores clicks.
		if(isEnabled)
		  {
			button.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.sync_greenbutton_normal));
			button.setTextColor(getResources().getColor(R.color.white));
			button.setEnabled(true);
		  }
		else
		  {
			button.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.sync_greenbutton_un));
			button.setTextColor(getResources().getColor(R.color.gray));
			button.setEnabled(false);
		  }
	  }
	
	/**
	 * Static bridge that lets listener classes outside this class restyle a button through the
	 * private styleButton.
	 */
	static void updateButtonStyle(ResetPwdByTelActivity activity, Button button, boolean isEnabled)
	  {
		activity.styleButton(button, isEnabled);
	  }
	
	/**
	 * 切换密码提交面板
	 * 
	 * @param inputPanel 是否为输入页面：true为接受手机验证码所在页面，反之为提交密码所在页面
	 */
	private void showModifyPanel(boolean inputPanel)
	  { 
		// true goes back to the phone panel. It hides the modify panel, drops any pending message
		// 100 on countdownHandler so a queued countdown tick is not delivered, and clears the code
		// and both password fields so nothing typed carries over to a later attempt.
		if(inputPanel)
		 {
		   modifyLayout.setVisibility(View.GONE);
		   telLayout.setVisibility(View.VISIBLE);
		   countdownHandler.removeMessages(100);
		   newPwdInput.setText("");
		   confirmPwdInput.setText("");
		   verifyInput.setText("");
		 }
		else
		 {
		   modifyLayout.setVisibility(View.VISIBLE);
		   telLayout.setVisibility(View.GONE);
		 }
	  }
	
	static void enableVerifyButton(ResetPwdByTelActivity activity)
	  {
		activity.setVerifyButtonState(true);
	  }
	
	/**
	 * 设置验证码按钮
	 * 
	 * @param isEnabled true表示正常，false表示不可用
	 */
	private void setVerifyButtonState(boolean isEnabled)
	  {
		// The enabled look uses the same normal bookmark background as the cancel buttons, and the
		// disabled look uses the greyed green one.
		if(isEnabled)
		 {
		   verifyCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookmark_button_normal));
		   verifyCodeButton.setEnabled(true);
		 }
		else
		 {
           verifyCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_greenbutton_un));
           verifyCodeButton.setEnabled(false);
		 }
	  }
	
	// 切换到提交密码所在页面
	static void showPasswordPanel(ResetPwdByTelActivity activity)
	  {
		activity.showModifyPanel(false);
	  }
	
	/**
	 * 验证码已发送：提示用户，禁用验证码按钮并开始60秒倒计时
	 */
	static void startCountdown(ResetPwdByTelActivity activity)
	  {
		// The trimmed phone number is passed as the format argument of the sent-code string.
		Toast.makeText(activity,
				activity.getString(R.string.register_by_tel_send_code, activity.telInput.getEditableText().toString().trim()),
				Toast.LENGTH_LONG).show();
		activity.setVerifyButtonState(false);
		// The label starts at 60 seconds. The first message, with what 100 and arg1 60, is queued
		// one second later; showModifyPanel(true) removes messages with that same what code.
		activity.verifyCodeButton.setText(60 + "秒");
		activity.countdownHandler.sendMessageDelayed(activity.countdownHandler.obtainMessage(100, 60, 0), 1000L);
	  }
			
	public void onClick(View view)
	  {
		switch(view.getId())
		 {
		  case R.id.resetpwd_cancel: // 取消
			finish();
			break;
		  case R.id.vertifi_time_btn: // 获取验证码
		  case R.id.resetpwd_sure_btn: // 确定
			// The code button and the first panel's confirm button send the same request: the
			// trimmed phone number with type "1". Wait dialog 102 goes up first, and the reply
			// goes to countdownHandler.
			showDialog(102);
			UserDataManager.getInstance().sendAccountRequest(telInput.getEditableText().toString().trim(), 
					"1",countdownHandler);
			break;
		  case R.id.resetpwd_mofify_cancel:// 取消
			showModifyPanel(true);
			break;
		  case R.id.resetpwd_suremofify_btn:// 提交
			showDialog(102);
			// Submits type "2" with the trimmed phone number, code and new password; the confirm
			// field's text is not sent.
			UserDataManager.getInstance().sendRequest(countdownHandler, 
					telInput.getEditableText().toString().trim(), "2",
					verifyInput.getEditableText().toString().trim(),newPwdInput.getEditableText().toString().trim());
			break;
		  case (R.id.goback_button_relativeLayout):
			// The visible panel decides the step. From the phone panel, back leaves the activity;
			// from the modify panel, it returns to the phone panel.
			if(telLayout.getVisibility() == View.VISIBLE)
			  {
			    finish();
			  }
			else
			  {
				showModifyPanel(true);
			  }
			break;
		  default:
			break;
		 }
	  }

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd_by_tel);
		
		AppState.currentActivity = this;
		
		// 设置标题
		((TextView)findViewById(R.id.title_text)).setText(R.string.resetpwd_title);

		// 获取操作布局：取消布局和提交布局
		telLayout = (RelativeLayout) findViewById(R.id.resetpwd_by_tel_layout);
		// 修改密码操作布局
		modifyLayout = (RelativeLayout) findViewById(R.id.resetpwd_mofify_layout);
		
		// 电话号码布局
		telRow = (RelativeLayout) findViewById(R.id.resetpwd_tel_rela);
		telRow.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
		telInput = (EditText) findViewById(R.id.resetpwd_input_tel_etxt);
		
		// 新密码布局
		newPwdRow = (RelativeLayout) findViewById(R.id.resetpwd_newpwd_rela);
		newPwdRow.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
		newPwdInput = (EditText) findViewById(R.id.resetpwd_input_newpwd_edit);
		
		// 确认密码布局
		confirmPwdRow = (RelativeLayout) findViewById(R.id.resetpwd_conform_pwd_rela);
		confirmPwdRow.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
		confirmPwdInput = (EditText) findViewById(R.id.resetpwd_input_conform_pwd_edit);   
		
		// 验证码布局
		verifyRow = (RelativeLayout) findViewById(R.id.resetpwd_vertifi_rela);
		verifyRow.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
		verifyInput = (EditText) findViewById(R.id.resetpwd_input_vertifi_edit);
		
		
		// 确定按钮
		sureButton = (Button) findViewById(R.id.resetpwd_sure_btn);
		// Both submit buttons and the code button start disabled. Within this class they are
		// turned back on only through updateButtonStyle and enableVerifyButton.
		this.styleButton(sureButton,false);
		// 取消按钮
		cancelButton = (Button) findViewById(R.id.resetpwd_cancel);
		cancelButton.setBackgroundResource(R.drawable.bookmark_button_normal);
		
		// 获取验证码按钮
		verifyCodeButton = (Button) findViewById(R.id.vertifi_time_btn);
		setVerifyButtonState(false);
		
		// 操作按钮：修改密码提交按钮
	    modifySureButton = (Button) findViewById(R.id.resetpwd_suremofify_btn);
	    this.styleButton(modifySureButton,false);
		// 取消按钮
	    modifyCancelButton = (Button) findViewById(R.id.resetpwd_mofify_cancel);
	    modifyCancelButton.setBackgroundResource(R.drawable.bookmark_button_normal);
	    
	    // back button
 	    backLayout = (RelativeLayout)findViewById(R.id.goback_button_relativeLayout);
 	    // The back skin is applied to the back area's parent layout, not to the back area itself.
 	    applyBackButtonSkin((RelativeLayout)backLayout.getParent());
	    
	    // 设置事件处理器
	    sureButton.setOnClickListener(this);
	    cancelButton.setOnClickListener(this);
	    modifySureButton.setOnClickListener(this);
	    modifyCancelButton.setOnClickListener(this);
	    
	    backLayout.setOnClickListener(this);
	    verifyCodeButton.setOnClickListener(this);
		
	    //button 触摸
	    sureButton.setOnTouchListener(buttonTouchListener3);
	    cancelButton.setOnTouchListener(cancelTouchListener);
	    modifySureButton.setOnTouchListener(buttonTouchListener3);
	    modifyCancelButton.setOnTouchListener(cancelTouchListener);
	    backLayout.setOnTouchListener(BrowserBaseActivity.menuButtonTouchListener);
	    verifyCodeButton.setOnTouchListener(cancelTouchListener);
	    
	    telInput.addTextChangedListener(telWatcher);
	    // showModifyPanel(true) clears three of these fields with setText, which also calls
	    // pwdWatcher.
	    newPwdInput.addTextChangedListener(pwdWatcher);
	    confirmPwdInput.addTextChangedListener(pwdWatcher);
	    verifyInput.addTextChangedListener(pwdWatcher);
	    newPwdInput.setOnFocusChangeListener(newPwdFocusListener);
	    confirmPwdInput.setOnFocusChangeListener(confirmFocusListener);
	  }
	
	@Override
	protected Dialog onCreateDialog(int id) 
	  {
		// Only id 102 is built here. Android creates it on the first showDialog and reuses it
		// afterwards, so onDestroy removes it.
		switch (id)
		  {
		  case 102: // 等待对话框
			ProgressDialog waitDialog = new ProgressDialog(this);
		    waitDialog.setMessage(this.getResources().getString(R.string.ressetpwd_wait_hint));
		    return waitDialog; 
		  }
		return super.onCreateDialog(id);
	  }
	
	@Override
	protected void onDestroy() 
	  {
		super.onDestroy();
		removeDialog(102);
	  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	  {
		//按退出键
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		  {
			// 退回上步操作界面
			if(telLayout.getVisibility() == View.VISIBLE)
			  {
			    finish();
			  }
			else
			  {
		        showModifyPanel(true);
			  }
			return true;
		  }
		else
		  {
		    return super.onKeyDown(keyCode, event);
		  }
	  }
	
  }

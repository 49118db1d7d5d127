/*
 * Runs phone registration as two panels in one layout: a phone-and-password panel with next and
 * cancel, and a code panel with get-code, submit and cancel. switchPanel shows one panel and hides
 * the other; the screen starts on the phone panel, and showCodeInputPanel is the static way other
 * classes move to the code panel. Next sends the phone and password, get-code requests a code and
 * starts a countdown as message 100 on handler, and submit sends a BindAccountRequest with the
 * code. All of these share handler as the reply target and one progress dialog. Back moves from
 * the code panel to the phone panel and finishes only from the phone panel.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.service.request.BindAccountRequest;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

public class RegisterByTelphoneActivity extends BrowserBaseActivity implements View.OnClickListener {

	private RelativeLayout usernameLayout;
	EditText usernameEdit;
	private RelativeLayout passwordLayout;
	EditText passwordEdit;
	private RelativeLayout codeLayout;
	EditText codeEdit;
	private RelativeLayout backLayout;
    private RelativeLayout telInputLayout;
    private RelativeLayout codeInputLayout;
	Button nextButton;
	private Button cancelButton;
	Button getCodeButton;
	private CheckBox agreementBox;
	private TextView lookAgreementText;
	Button registerSubmitButton;
	private Button cancelSecondButton;
	private CheckBox showPasswordBox;
	/**
	 * Read only for the next button; the final submit on the code panel does not check it.
	 */
	boolean agreed = false;
    /**
     * One dialog serves both stages; showProgress changes only its message.
     */
    ProgressDialog progressDialog11 ;

	
	/**
	 * Message 100 is posted to this handler by sendCodeAndStartCountdown and removed again in
	 * switchPanel(true).
	 */
	Handler handler = new RegisterByTelphoneHandler(this);
	private CompoundButton.OnCheckedChangeListener login = new RegisterByTelphoneAgreeCheckListener(this);
	/**
	 * Both checkboxes get listeners built with this activity, like the watchers and touch
	 * listeners below.
	 */
	private CompoundButton.OnCheckedChangeListener isVisible = new RegisterByTelphonePasswordToggleListener(this);
	private View.OnTouchListener buttonTouchListener = new RegisterByTelphoneGreenTouchListener(this);
	private View.OnTouchListener buttonTouchListener3 = new RegisterByTelphoneBookmarkTouchListener(this);
	private View.OnFocusChangeListener focusListener = new RegisterByTelphoneFocusListener(this);
	/**
	 * Despite its name, this watcher is attached to both the phone field and the password field in
	 * onCreate.
	 */
	private TextWatcher passwordWatcher = new RegisterByTelphoneFormWatcher(this);
	/**
	 * Watches only the code field, separately from the first-panel fields.
	 */
	private TextWatcher codeWatcher = new RegisterByTelphoneCodeWatcher(this);

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.userscenter_register_by_tel);

		AppState.currentActivity = this;
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.register_by_tel);

		
		telInputLayout = (RelativeLayout) findViewById(R.id.tel_input_rela);
        codeInputLayout = (RelativeLayout) findViewById(R.id.code_input_rela);
		usernameLayout = (RelativeLayout) findViewById(R.id.register_input_username_rela);
		usernameLayout.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
		usernameEdit = (EditText) findViewById(R.id.register_input_username);
		passwordLayout = (RelativeLayout) findViewById(R.id.register_input_password_rela);
		passwordLayout.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
		passwordEdit = (EditText) findViewById(R.id.register_input_password);
		showPasswordBox = (CheckBox) findViewById(R.id.showPassword_CB);
		codeLayout = (RelativeLayout) findViewById(R.id.register_input_code_rela);
		codeLayout.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
		codeEdit = (EditText) findViewById(R.id.register_input_code);
		getCodeButton = (Button) findViewById(R.id.getcode);
		getCodeButton.setBackgroundResource(R.drawable.bookmark_button_normal);
		
		
		agreementBox = (CheckBox) findViewById(R.id.register_agreement);
		lookAgreementText = (TextView) findViewById(R.id.register_look);
		lookAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		nextButton = (Button) findViewById(R.id.register_next);
		// Both green buttons start disabled and are enabled only through updateButton.
		setButtonEnabled(nextButton, false);
		cancelButton = (Button) findViewById(R.id.register_cancel);
		cancelButton.setBackgroundResource(R.drawable.bookmark_button_normal);
		registerSubmitButton = (Button) findViewById(R.id.register_sure_btn);
		setButtonEnabled(registerSubmitButton, false);
		cancelSecondButton = (Button) findViewById(R.id.register_cancel_1);
		cancelSecondButton.setBackgroundResource(R.drawable.bookmark_button_normal);
		
		
		
		
		backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
		applyBackButtonSkin((RelativeLayout)backLayout.getParent());
		
		
		// set listeners
		lookAgreementText.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
        registerSubmitButton.setOnClickListener(this);
        cancelSecondButton.setOnClickListener(this);
		
		//set touch listener
		nextButton.setOnTouchListener(buttonTouchListener);
		cancelButton.setOnTouchListener(buttonTouchListener3);
		backLayout.setOnTouchListener(menuButtonTouchListener);
		// The get-code button shares the bookmark touch listener with the two cancel buttons,
		// matching its bookmark background.
		getCodeButton.setOnTouchListener(buttonTouchListener3);
		registerSubmitButton.setOnTouchListener(buttonTouchListener);
        cancelSecondButton.setOnTouchListener(buttonTouchListener3);
		
		//set focus listener
		usernameEdit.setOnFocusChangeListener(focusListener);
		passwordEdit.setOnFocusChangeListener(focusListener);
		
		
		//set text watcher
		usernameEdit.addTextChangedListener(passwordWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
		codeEdit.addTextChangedListener(codeWatcher);
		

		
		// set checkbox change listener
        agreementBox.setOnCheckedChangeListener(login);
        showPasswordBox.setOnCheckedChangeListener(isVisible);
        
        
        
        //set checked
        showPasswordBox.setChecked(true);
        
        // Runs last, after every view and the handler exist, because it clears codeEdit and
        // removes messages from handler.
        switchPanel(true);
    }
		
	
    /**
     * Same on/off styling as the email screen, but takes the button so it can serve both next and
     * submit.
     */
    private void setButtonEnabled(Button button, boolean enabled) {
        if (enabled) {
        	button.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_greenbutton_normal));
        	button.setTextColor(getResources().getColor(R.color.white));
        	button.setEnabled(true);
        } else {
        	button.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_greenbutton_un));
        	button.setTextColor(getResources().getColor(R.color.gray));
        	button.setEnabled(false);
        }
    }

    // Entry point for the listener classes, which cannot reach the private method.
    static void updateButton(RegisterByTelphoneActivity activity, Button button, boolean enabled) {
        activity.setButtonEnabled(button, enabled);
    }

	
    /**
     * true shows the phone panel, false shows the code panel; only the return to the phone panel
     * has side effects.
     */
    private void switchPanel(boolean showTelInputPanel) {
        if (showTelInputPanel) {
            telInputLayout.setVisibility(View.VISIBLE);
            codeInputLayout.setVisibility(View.GONE);
            // The code field is emptied on every return to the phone panel, so it is blank when
            // the code panel appears again.
            codeEdit.setText("");
            
            // cancel timer back
            handler.removeMessages(100);
        } else {
            telInputLayout.setVisibility(View.GONE);
            codeInputLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point that re-enables the get-code button from outside the class.
     */
    static void enableGetCodeButton(RegisterByTelphoneActivity activity) {
        activity.setGetCodeEnabled(true);
    }

    /**
     * true selects the activation wait text used by submit, false the register wait text used by
     * next; the dialog is created once and then only relabelled.
     */
    private void showProgress(boolean activationStage){
    	// display wait dialog
		if (this.progressDialog11 == null) {
			progressDialog11 = new ProgressDialog(AppState.currentActivity);
            DialogUtils.configureProgressDialog(progressDialog11);
		}
		String r = "";
		if (activationStage) {
			r = getResources().getString(
					R.string.register_activation_wait);
		} else {
			r = getResources().getString(
					R.string.register_wait);
		}
		progressDialog11.setMessage(r);
		progressDialog11.show();
    }
    
	
	/**
	 * Enabled uses the bookmark background and disabled the unavailable green drawable; unlike
	 * setButtonEnabled, the text colour is left unchanged.
	 */
	final void setGetCodeEnabled(boolean enabled) {
		if (enabled) {
			getCodeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bookmark_button_normal));
			getCodeButton.setEnabled(true);
		} else {
			getCodeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sync_greenbutton_un));
			getCodeButton.setEnabled(false);
		}
	}

    final void sendCodeAndStartCountdown() {
        String phonenum = usernameEdit.getEditableText().toString().trim();
        
        // The code request uses type "0" and the trimmed phone number.
        UserDataManager.getInstance().sendAccountRequest(phonenum,"0", handler);

        Toast.makeText(this, getString(R.string.register_by_tel_send_code, phonenum), Toast.LENGTH_LONG).show();
        setGetCodeEnabled(false);
        // The label switches to the seconds count at once, while the button is disabled for the
        // countdown.
        getCodeButton.setText(60 + "秒");
        // Message 100 carries 60 in arg1 and 0 in arg2 and arrives after 1000 ms; the following
        // ticks are up to the handler.
        handler.sendMessageDelayed(handler.obtainMessage(100, 60, 0), 1000);
    }

    /**
     * Static entry point to switch to the code panel; switchPanel(false) neither clears fields nor
     * touches the handler.
     */
    static void showCodeInputPanel(RegisterByTelphoneActivity activity) {
        activity.switchPanel(false);
    }
	
    @Override
    public final void onLayoutRefresh() {
        Intent intent = new Intent();
        intent.setClass(this, RegisterAgreementActivity.class);
        startActivity(intent);
    }
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.register_look:
			onLayoutRefresh();
			break;
		case R.id.register_next:
			// Only the agreement flag is checked here; the toast reuses the fill_info_error text
			// and the method returns before any request.
			if (!agreed) {
                Toast.makeText(this, getString(R.string.fill_info_error), Toast.LENGTH_LONG).show();
                return ;
            }
			this.showProgress(false);
			
			// The first-stage request sends the trimmed phone and password with type "2".
			UserDataManager.getInstance().sendAdRequest(handler, 
			        usernameEdit.getEditableText().toString().trim(), 
			        "2", 
			        passwordEdit.getEditableText().toString().trim());
			break;
		case R.id.register_cancel:
			this.finish();
		case R.id.register_cancel_1:
		    switchPanel(true);
			break;
		case R.id.goback_button_relativeLayout:
		    // The on-screen back button follows the same rule as the back key: finish on the phone
		    // panel, return to it from the code panel.
		    if (telInputLayout.getVisibility() == View.VISIBLE) {
		        this.finish();
		    } else {
		        switchPanel(true);
		    }
			break;
		case R.id.getcode: 
		    sendCodeAndStartCountdown();
			break;
		case R.id.register_sure_btn:
		    // Both values are trimmed, like the other inputs on this screen.
		    String code = codeEdit.getEditableText().toString().trim();
		    String phoneNum = usernameEdit.getEditableText().toString().trim();
		    
            showProgress(true);

		    UserDataManager.getInstance();
		    // The bind request takes the cookie in AppState.lastCookie, type "3", the phone number
		    // and the code, and replies through the same handler; buildParams is evaluated before
		    // send.
		    BindAccountRequest request = new BindAccountRequest(AppState.lastCookie,"3",phoneNum,code,handler);
		    request.send(request.buildParams());
			break;
		default:
			break;
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A first back press on the code panel returns to the phone panel, which also clears
            // the code and removes the countdown message.
            if (telInputLayout.getVisibility() == View.VISIBLE) {
                this.finish();
            } else {
                switchPanel(true);
            }
            
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
	
	

}

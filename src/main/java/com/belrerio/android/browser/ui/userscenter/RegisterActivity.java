/*
 * Runs the email registration screen, with username and password fields, an agreement checkbox, a
 * show-password box and a hint list under the username field. Each listener is built in a field
 * initializer with this activity and attached in onCreate. The sure button starts disabled and
 * changes state only through updateSureButton. On submit, onClick checks the fields and the
 * agreement flag, then the password rules, and only then shows a progress dialog and sends the
 * request with handler as the reply target. The back button and back key first hide a visible hint
 * list and finish the activity only when it is already hidden.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.util.ArrayList;

public class RegisterActivity extends BrowserBaseActivity implements View.OnClickListener{
    
	
	private Button sureButton;
	private Button cancelButton;
	private RelativeLayout usernameLayout;
	/**
	 * Package-private rather than private, unlike the buttons and layouts, so other classes in
	 * this package can reach it; the same holds for passwordEdit, agreed and the hint list fields.
	 */
	EditText usernameEdit;
	private RelativeLayout passwordLayout;
	EditText passwordEdit;
	private RelativeLayout backLayout;
	private CheckBox agreementBox;
	private TextView lookAgreementText;
	private CheckBox showPasswordBox;
	/**
	 * Starts false and is read by onClick as the agreement gate; no method of this class sets it
	 * to true, and being package-private it can be changed from elsewhere in the package.
	 */
	boolean agreed = false;
    /**
     * Created the first time a submit passes validation and reused on every later submit;
     * onDestroy hands it to DialogUtils.dismissProgressDialog.
     */
    ProgressDialog progressDialog10 ;
    RegisterInfoAdapter usernameHintAdapter;
    ListView usernameHintList;
    ArrayList usernameHints = new ArrayList();
    
    /**
     * Eight fixed domain strings; the array reference is final but its elements can still be
     * reassigned.
     */
    static final String[] emailDomains = {"qq.com", "163.com", 
                    "hotmail.com", "gmail.com", "139.com", "yahoo.com", "126.com", "sina.com"};
	
	/**
	 * Passed to sendAdRequest in onClick as the target for the registration reply.
	 */
	private Handler handler = new RegisterHandler(this);
	private View.OnTouchListener buttonTouchListener2 = new ButtonTouchListener(this);
	private View.OnTouchListener buttonTouchListener3 = new RegisterButtonTouchListener(this);
	private View.OnFocusChangeListener focusListener = new RegisterActivityFocusListener(this);
	/**
	 * The username and password fields get separate watchers, so a change to either one is handled
	 * by its own logic.
	 */
	private TextWatcher usernameWatcher = new RegisterEmailSuggestWatcher(this);
	private TextWatcher passwordWatcher = new RegisterFormWatcher(this);
	/**
	 * All of these are built during field initialization, so they exist before onCreate attaches
	 * them; each one holds this activity.
	 */
	private View.OnTouchListener hindTouchListener2 = new RegisterHideKeyboardTouchListener(this);
	private AdapterView.OnItemClickListener hintClickListener = new RegisterSuggestItemClickListener(this);
	private CompoundButton.OnCheckedChangeListener login = new RegisterAgreeCheckListener(this);
	private CompoundButton.OnCheckedChangeListener isVisible = new PasswordVisibilityListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate( savedInstanceState );
        setContentView(R.layout.userscenter_register);
        
        BrowserUtils.setPersistentFlag(this);

        // Must be set before any submit, because onClick builds the ProgressDialog with
        // AppState.currentActivity as its context.
        AppState.currentActivity = this;
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.register_by_email);
        
        // set view
        sureButton = (Button) findViewById(R.id.register_sure);
        // disable the GREEN button
        setSureButtonEnabled(false);
        cancelButton = (Button) findViewById(R.id.register_cancel);
        cancelButton.setBackgroundResource(R.drawable.bookmark_button_normal);
        usernameLayout = (RelativeLayout) findViewById(R.id.register_input_username_rela);
        // Both input backgrounds come from BrowserUtils.loadCachedDrawable instead of being
        // inflated per view.
        usernameLayout.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
        usernameEdit = (EditText) findViewById(R.id.register_input_username);
        usernameHintList = (ListView)findViewById(R.id.username_hint_list);
        passwordLayout = (RelativeLayout) findViewById(R.id.register_input_password_rela);
        passwordLayout.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
        passwordEdit = (EditText) findViewById(R.id.register_input_password);
        showPasswordBox = (CheckBox) findViewById(R.id.showPassword_CB);
        agreementBox = (CheckBox) findViewById(R.id.register_agreement);
        lookAgreementText = (TextView) findViewById(R.id.register_look);
        // Paint.setFlags replaces the whole flag set, so the text paint ends up with only the
        // underline flag and not the underline OR'ed onto existing flags.
        lookAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
        // The skin is applied to the back layout's parent, not to the clickable layout.
        applyBackButtonSkin((RelativeLayout)backLayout.getParent());
        // set listeners
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        lookAgreementText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        
        //set touch listener
        backLayout.setOnTouchListener(menuButtonTouchListener);
        // The green sure button and the cancel button use different touch listeners.
        sureButton.setOnTouchListener(buttonTouchListener2);
        cancelButton.setOnTouchListener(buttonTouchListener3);
        
        //set focus listener
        usernameEdit.setOnFocusChangeListener(focusListener);
        // One focus listener serves both input fields.
        passwordEdit.setOnFocusChangeListener(focusListener);
        
        usernameEdit.addTextChangedListener(usernameWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        
        // set checkbox change listener
        agreementBox.setOnCheckedChangeListener(login);
        // set checkbox change listener
        showPasswordBox.setOnCheckedChangeListener(isVisible);
        
       
        
        // Runs after the listener is attached, so if the box starts unchecked, isVisible is called
        // once with true during startup; calling it earlier would change the state without
        // notifying the listener.
        showPasswordBox.setChecked(true);
        
        
        usernameHintList.setOnTouchListener(hindTouchListener2);
        usernameHintList.setOnItemClickListener(hintClickListener);
    }

	// Entry point for the listener classes, which cannot reach the private method.
	static void updateSureButton(RegisterActivity activity, boolean enabled) {
		activity.setSureButtonEnabled(enabled);
	}

	/**
	 * Changes background, text colour and enabled state together so the look always matches
	 * whether the button can be tapped; false gives the gray text and the unavailable drawable.
	 */
	private void setSureButtonEnabled(boolean enabled) {
		if (enabled) {
			sureButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_greenbutton_normal));
	        sureButton.setTextColor(getResources().getColor(R.color.white));
	        sureButton.setEnabled(true);
		} else {
			sureButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_greenbutton_un));
			sureButton.setTextColor(getResources().getColor(R.color.gray));
			sureButton.setEnabled(false);
		}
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
		case R.id.register_sure:
			// Both values are trimmed, so input made only of spaces becomes "" and fails the first
			// check below.
			String username = usernameEdit.getEditableText().toString().trim();
			String psssword = passwordEdit.getEditableText().toString().trim();
			
			// Empty fields and missing agreement are checked first, so these report
			// fill_info_error even when the password would also break the length rule.
			if("".equals(username)||"".equals(psssword)||!agreed){
				Toast.makeText(this, getString(R.string.fill_info_error), Toast.LENGTH_LONG).show();
			}
			else if (psssword.length() < 6
					|| !UserDataManager.getInstance().matchesPattern(psssword, 3)) {
				Toast.makeText(this, getString(R.string.register_password_rule_tip), Toast.LENGTH_LONG).show();
			} else {
				if (this.progressDialog10 == null) {
					this.progressDialog10  = new ProgressDialog(AppState.currentActivity);
                    DialogUtils.configureProgressDialog(progressDialog10);
				}
				String r = getResources().getString(
						R.string.register_wait);
				progressDialog10.setMessage(r);
				progressDialog10.show();
				
				// The type argument here is "1". The progress dialog stays visible after this call
				// because nothing in this method dismisses it.
				UserDataManager.getInstance().sendAdRequest(handler, username, "1", psssword);
			} 
			break;
		case R.id.register_cancel:
			this.finish();
			break;
		case R.id.goback_button_relativeLayout:
			// The on-screen back button first collapses an open hint list and needs a second tap
			// to finish.
			if(usernameHintList.getVisibility() == View.VISIBLE){
				usernameHintList.setVisibility(View.GONE);
			}
			else{
				this.finish();
			}
			
			break;
		default:
			break;
		}
	}
	
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy; the field is still null if no submit
        // ever passed validation.
        DialogUtils.dismissProgressDialog(progressDialog10);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Checking for a repeat count of 0 means holding the back key acts only on the first
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	if(usernameHintList.getVisibility() == View.VISIBLE){
				usernameHintList.setVisibility(View.GONE);
				// Returns true to consume the key while keeping the activity open, so only the
				// hint list closes.
				return true;
			}
            this.finish();
            res = true;
        } else {
            // Every other key keeps the default handling.
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
	
	
	
    
}

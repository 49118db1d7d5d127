/*
 * Asks for an email address to start a password reset. A text watcher holds the enable state of
 * the sure button, which starts disabled. Submitting shows managed dialog 102, a progress dialog,
 * and sends the reset request with handler as the reply target. onCreateDialog builds dialog 100,
 * an alert whose OK button goes to positiveListener, and dialog 102; onDestroy removes both.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;

public class ResetPwdByEmailActivity extends BrowserBaseActivity implements View.OnClickListener{
    
	private Button sureButton;
	private Button cancelButton;
	private RelativeLayout emailLayout;
	/**
	 * Package-private so other classes in this package can read the email field.
	 */
	EditText emailEdit;
	private RelativeLayout backLayout;
	
	
	/**
	 * Passed to sendRequest in onClick and built with this activity.
	 */
	private Handler handler = new ResetPwdByEmailHandler(this);
	private View.OnTouchListener buttonTouchListener3 = new ResetPwdByEmailGreenTouchListener(this);
	private View.OnTouchListener buttonTouchListener4 = new ResetPwdByEmailBookmarkTouchListener(this);
	private TextWatcher emailWatcher = new ResetPwdByEmailTextWatcher(this);
	/**
	 * Used only as the OK action of dialog 100.
	 */
	private DialogInterface.OnClickListener positiveListener = new ResetPwdByEmailDialogClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate( savedInstanceState );
        setContentView(R.layout.resetpwd_by_email);
        
        AppState.currentActivity = this;
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.resetpwd_title);
        
        // set view
        emailLayout = (RelativeLayout) findViewById(R.id.resetpwd_email_rela);
        emailLayout.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.home_title_inputurl_normal));
        emailEdit = (EditText) findViewById(R.id.resetpwd_input_email_etxt);
        sureButton = (Button) findViewById(R.id.resetpwd_sure_btn);
        // Starts disabled until the watcher on emailEdit calls updateSureButton.
        setSureButtonEnabled(false);
        cancelButton = (Button) findViewById(R.id.resetpwd_cancel);
        cancelButton.setBackgroundResource(R.drawable.bookmark_button_normal);
        
        backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
        applyBackButtonSkin((RelativeLayout)backLayout.getParent());
        
        // set listeners
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        
        // set touch listeners
        sureButton.setOnTouchListener(buttonTouchListener3);
        cancelButton.setOnTouchListener(buttonTouchListener4);
        backLayout.setOnTouchListener(menuButtonTouchListener);
        
        //set text watcher
        emailEdit.addTextChangedListener(emailWatcher);
     
    }

	// Entry point for the listener classes, which cannot reach the private method.
	static void updateSureButton(ResetPwdByEmailActivity activity, boolean enabled) {
		activity.setSureButtonEnabled(enabled);
	}

	/**
	 * Changes background, text colour and enabled state together, the same styling as on the
	 * registration screens.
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
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.resetpwd_sure_btn:
			// The progress dialog is shown before the request is sent; with managed dialogs,
			// onCreateDialog runs only the first time id 102 is shown, and later calls reuse it.
			showDialog(102);
			// The reset request uses the trimmed email, type "1" and null for the last two
			// arguments.
			UserDataManager.getInstance().sendRequest(handler, emailEdit.getEditableText().toString().trim(), "1", null,null);
			break;
		case R.id.resetpwd_cancel:
			this.finish();
			break;
		case R.id.goback_button_relativeLayout:
            this.finish();
            break;
		default:
			break;
		}
	}
    
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        AlertDialog.Builder b;
        switch(id) {
        case 100:
            b = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.resetpwd_by_email_dialog_title))
            .setMessage(getString(R.string.resetpwd_by_email_dialog_hint))
            .setPositiveButton(getString(R.string.ok), positiveListener);
            dialog = b.create();
            break;
        // The case falls into default, which only breaks, so dialog2 is still returned.
        case 102:
        	ProgressDialog dialog2 = new ProgressDialog(this);
        	dialog2.setMessage(this.getResources().getString(R.string.ressetpwd_wait_hint));	
        	dialog = dialog2;
        default:
        	break;
        }
        
        return dialog;
    }
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managed dialogs are removed after super.onDestroy, whether or not they were ever
        // created.
        removeDialog(100);
        removeDialog(102);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Unlike the other screens, a first back press finishes and still passes the event to
        // super, and super's result is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        res = super.onKeyDown(keyCode, event);
        return res;
    }
	
	
	
    
}

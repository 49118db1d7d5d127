/*
 * Shows the registration agreement by loading a bundled HTML page into a WebView under the shared
 * title bar, with the same back-button skin as the other screens. A tap on the back layout or a
 * first press of the back key finishes the activity and returns to the screen that opened it.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;

public class RegisterAgreementActivity extends BrowserBaseActivity implements View.OnClickListener{
    
	private WebView agreementWebView;
	private RelativeLayout backLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate( savedInstanceState );
        setContentView(R.layout.userscenter_registeragreement);
        // This screen and the email registration screen both call setPersistentFlag; the phone and
        // selection screens do not.
        BrowserUtils.setPersistentFlag(this);
        
        // The current-activity reference points to this page while the agreement is shown.
        AppState.currentActivity = this;
        
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.register_agreement_title);
		
        agreementWebView = (WebView) findViewById(R.id.register_agreement_page);
        agreementWebView.loadUrl("file:///android_asset/register_agreement_page.html");
        backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
        // As on the register screens, the skin goes on the parent of the clickable back layout.
        applyBackButtonSkin((RelativeLayout)backLayout.getParent());
        backLayout.setOnClickListener(this);
        backLayout.setOnTouchListener(menuButtonTouchListener);
    }
    
    @Override
    public void onClick(View v){
    	switch(v.getId()){
    	case R.id.goback_button_relativeLayout:
            this.finish();
            break;
		default:
			break;
    		
    	}
    }
    
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Only the first back-key event finishes; other keys and repeats go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
    
	
	
    
}

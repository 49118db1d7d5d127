/*
 * Lets the user choose between email and phone registration. Each of the two buttons starts its
 * own activity and leaves this one on the back stack, so finishing either registration screen
 * returns here. The back layout finishes this screen, and onResume resets both button backgrounds
 * each time the screen comes back.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

public class RegisterSelectActivity extends BrowserBaseActivity implements View.OnClickListener{
    
	private Button emailButton;
	private Button telButton;
	private RelativeLayout backLayout;
	/**
	 * One touch listener is shared by both choice buttons.
	 */
	private View.OnTouchListener buttonTouchListener2 = new RegisterSelectTouchListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate( savedInstanceState );
        setContentView(R.layout.register_select);
        
        AppState.currentActivity = this;
        
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.register_title);
        
        
        emailButton = (Button) findViewById(R.id.register_by_email);
        telButton = (Button) findViewById(R.id.register_by_tel);
        backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
        // The skin goes on the parent of the back layout, as on the other user-centre screens.
        applyBackButtonSkin((RelativeLayout)backLayout.getParent());
        emailButton.setOnClickListener(this);
        telButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // set touch listeners
        emailButton.setOnTouchListener(buttonTouchListener2);
        telButton.setOnTouchListener(buttonTouchListener2);
        backLayout.setOnTouchListener(menuButtonTouchListener);
    }
    
    @Override
    public void onClick(View v){
    	switch(v.getId()){
		case R.id.register_by_email:
			// A new instance is started on each tap, and this activity is not finished here.
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);			
			break;
		case R.id.register_by_tel:
			Intent intent2 = new Intent(this, RegisterByTelphoneActivity.class);
			startActivity(intent2);
			break;
		case R.id.goback_button_relativeLayout:
            this.finish();
            break;
		default:
			break;
    		
    	}
    }

    @Override
    protected void onResume() {
    	// Resets both backgrounds to the normal drawable before super.onResume each time the
    	// screen is shown, replacing whatever background was set before the next screen opened.
    	emailButton.setBackgroundResource(R.drawable.bookmark_button_normal);
    	telButton.setBackgroundResource(R.drawable.bookmark_button_normal);
        super.onResume();
    }
   
}

/*
 * Shows a bottom-anchored picker of four web text sizes as soon as it is built. initView lays out
 * four option rows, highlights the size currently in effect and hands touches to
 * FontSizeTouchListener. That listener applies the choice through the static currentTextSize and
 * scale fields. The three-argument constructor first seeds currentTextSize from a sample text
 * view, so a choice made when no web view is present can be read back later.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.dialog.BaseDialog;
import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionContentActivity;
import com.belrerio.android.browser.ui.home.homeattentionclient.WebSettingsManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.HashMap;

public final class FontSizeDialog extends BaseDialog {
	LinearLayout leftMenu = null;
    LinearLayout centerMenu1 = null;
    LinearLayout centerMenu2 = null;
    LinearLayout rightMenu = null;
    TextView textView;
    TextView subTextView;
    /**
     * Static and shared across instances; it outlives the dialog and is the third source initView
     * consults.
     */
    public static TextSize currentTextSize; 
    private HashMap sizeMap = null;
    private Activity activity;
    
    public FontSizeDialog(Activity activity) {
    	this.activity = activity;
    	initView();
    }
    
    public FontSizeDialog(Activity activity, TextView text, TextView subText) {
    	this.activity = activity;
    	this.textView = text;
    	this.subTextView = subText;
		// derive the current size from the text size relative to the 26px base
		float dpi = subText.getTextSize();
		// Example: a 39px text gives 39 / 26 * 100 = 150, so LARGER. The int cast truncates, so
		// 38.9px gives 149, matches no case and leaves currentTextSize as it was.
		int percentage = (int) (dpi/26f*100);
		switch(percentage) {
		case 75:
			currentTextSize = TextSize.SMALLER;
			break;
		case 100:
			currentTextSize = TextSize.NORMAL;
			break;
		case 150:
			currentTextSize = TextSize.LARGER;
			break;
		case 200:
			currentTextSize = TextSize.LARGEST;
			break;
		}
    	initView();
    }
    
	private View.OnTouchListener createTouchListener(LinearLayout layout) {
		return new FontSizeTouchListener(this, layout);
	}
    
    private void initView() {
    	// The dialog is built here directly rather than through createDialog, with its own style.
    	dialog = new Dialog(activity, R.style.defaultDialog);
		dialog.setContentView(R.layout.font_size);
		leftMenu = (LinearLayout) dialog.findViewById(R.id.font_size_menu_left);
		rightMenu = (LinearLayout) dialog.findViewById(R.id.font_size_menu_right);
		centerMenu1 = (LinearLayout) dialog.findViewById(R.id.font_size_menu_center_1);
		centerMenu2 = (LinearLayout) dialog.findViewById(R.id.font_size_menu_center_2);
        dialog.setCanceledOnTouchOutside(true);
        // Maps each size to the id of its row; the id is compared below to pick the row to
        // highlight.
        if (sizeMap == null) {
			sizeMap = new HashMap();
			sizeMap.put(TextSize.SMALLER, R.id.font_size_menu_left);
			sizeMap.put(TextSize.NORMAL, R.id.font_size_menu_center_1);
			sizeMap.put(TextSize.LARGER, R.id.font_size_menu_center_2);
			sizeMap.put(TextSize.LARGEST, R.id.font_size_menu_right);
		}
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
        params.gravity = Gravity.BOTTOM;
        // With bottom gravity, this offset lifts the window 56dp above the bottom edge.
        params.y = BrowserUtils.dpIntToPx(56, AppState.currentActivity);  
        dialog.onWindowAttributesChanged(params);
        
        leftMenu.setOnTouchListener(createTouchListener(leftMenu));
		rightMenu.setOnTouchListener(createTouchListener(rightMenu));
		centerMenu1.setOnTouchListener(createTouchListener(centerMenu1));
		centerMenu2.setOnTouchListener(createTouchListener(centerMenu2));
        
        dialog.setOnKeyListener(new FontSizeKeyListener(this));
        
        // Priority: the attention page's size while it is loading, then the main web view's size,
        // then the last choice, then NORMAL. The first two tests match the order
        // FontSizeTouchListener uses when it applies a choice.
        TextSize textSize = null;
        if(HomeAttentionContentActivity.isLoading)
        	textSize = WebSettingsManager.textSize;
        else if(AppState.mainWebView != null)
        	textSize = AppState.mainWebView.textSize;
        else if (currentTextSize != null)
        	textSize = currentTextSize;
        else 
        	textSize = WebSettings.TextSize.NORMAL;
        if(textSize != null){
        	if(((Integer)sizeMap.get(textSize)).intValue() == R.id.font_size_menu_center_1)
        		highlight(centerMenu1);
        	else if(((Integer)sizeMap.get(textSize)).intValue() == R.id.font_size_menu_right)
        		highlight(rightMenu);
        	else if(((Integer)sizeMap.get(textSize)).intValue() == R.id.font_size_menu_center_2)
        		highlight(centerMenu2);
        	else
        		highlight(leftMenu);
        }
        // The dialog is shown from inside the constructor, so creating an instance is enough to
        // display it.
        dialog.show();
    }
    
    /**
     * The pressed state doubles as the selection mark: FontSizeTouchListener skips a row that is
     * already pressed, so touching the chosen row again applies nothing.
     */
    static void highlight(LinearLayout layout) {
		if(!layout.isPressed()) {
			layout.setPressed(true);
			layout.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.menu_icon_pressed));
		}
	}
	
    /**
     * Multiplier of the 26px base for the chosen size; FontSizeTouchListener sets it and reads it
     * only when no web view is present.
     */
    static float scale;

}

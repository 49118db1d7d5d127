/*
 * Keeps the URL screen in step with the box on each text change. It sets the access/cancel label
 * and the X visibility, reloads suggestions unless a one-shot skip is pending, and chooses which
 * hint set the four hint buttons show from the text before the caret.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.belrerio.android.browser.R;

final class UrlTextWatcher implements TextWatcher {
	final InputUrlActivity activity;

	UrlTextWatcher(InputUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable arg0) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
		//接收用户输入的内容
		String userInput = this.activity.urlEditView.getText().toString();
		
		//更新系统显示的按钮
		if ("".equals(userInput)) {
			// 设置URL输入项为空时显“取消”按钮,并且去除X按钮
			activity.accessOrCancelButton.setText(R.string.inputurl_btn_cancel);
			// Empty text hides the X. Whitespace-only text keeps the X but shows cancel, since
			// submitting trims it to empty. Anything else shows access.
			activity.deleteImageView.setVisibility(View.INVISIBLE);
		}
		else if(userInput.trim().equals("")) {
			// 设置URL输入项为空时显“取消”按钮
			activity.accessOrCancelButton.setText(R.string.inputurl_btn_cancel);
			//设置删除按钮生效
			activity.deleteImageView.setVisibility(View.VISIBLE);
		} else {
			// 设置URL输入项为非空时显“访问”按钮
			activity.accessOrCancelButton.setText(R.string.inputurl_btn_access);
			//设置删除按钮生效
			activity.deleteImageView.setVisibility(View.VISIBLE);
		}

		//显示推荐的网址
        if(activity.suppressNextSuggest.booleanValue()) {
            activity.loadSuggestions(userInput);
        } else {
        	// Skip consumed, so the next change reloads suggestions again.
        	activity.suppressNextSuggest = Boolean.valueOf(true);
        }
        
        //提示框的按钮设置
        int cursorLocation = this.activity.urlEditView.getSelectionStart();
        //新建一个地址
        if(userInput.trim().equals("")) {	
        	this.activity.currentHints = this.activity.prefixHints;
        } else {
        	//先确定要获取的子串部分
        	String substring = userInput.substring(0, cursorLocation);
        	if(substring.equals("")) {
        		this.activity.currentHints = this.activity.prefixHints;
        	} else {
        		char lastChar = substring.charAt(substring.length() - 1);
        		if(lastChar != '.') {
        			this.activity.currentHints = this.activity.suffixHints;
        		} else {
        			this.activity.currentHints = this.activity.domainHints;
        		}
        	}
        }
        this.activity.hintButton1.setText(this.activity.currentHints[0]);
        this.activity.hintButton2.setText(this.activity.currentHints[1]);
        this.activity.hintButton3.setText(this.activity.currentHints[2]);
        this.activity.hintButton4.setText(this.activity.currentHints[3]);

	}

}
